/*
 * Shows one baby record fetched by feed id and lets the viewer play its video, applaud, reply,
 * load older replies and, when allowed, edit, delete or share it. Each server call builds a JSON
 * body with a head part (token, debug) and a data part and posts it through executeRequest. Its
 * listener stores the parsed data in a field and sends a message code to detailHandler, which runs
 * the matching deal method on the main thread. dealData builds the whole screen from detailData
 * and wires the controls that trigger the other calls. needTimeLineRefresh records any change and
 * becomes RESULT_OK when the screen is left through onBackPressed.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.ImageCacheManager;
import com.ci123.m_raisechildren.model.ApplaudData;
import com.ci123.m_raisechildren.model.ApplaudRet;
import com.ci123.m_raisechildren.model.BabyDeleteRet;
import com.ci123.m_raisechildren.model.CommentMoreRet;
import com.ci123.m_raisechildren.model.RecordCommentData;
import com.ci123.m_raisechildren.model.RecordCommentRet;
import com.ci123.m_raisechildren.model.RecordDetailComment;
import com.ci123.m_raisechildren.model.RecordDetailData;
import com.ci123.m_raisechildren.model.RecordDetailPic;
import com.ci123.m_raisechildren.model.RecordDetailRet;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.JPushBroadcast;
import com.ci123.m_raisechildren.ui.adapter.DetailReplyAdapter;
import com.ci123.m_raisechildren.ui.adapter.PhotoAdapter;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.image.viewer.GalleryViewerAty;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.custom.CustomListView;
import com.ci123.m_raisechildren.widget.custom.DetailReplyPopupWindow;
import com.ci123.m_raisechildren.widget.custom.OperatePopupWindow;
import com.ci123.m_raisechildren.widget.custom.SharePopupWindow;
import com.ci123.m_raisechildren.widget.view.ConciseAlertDialog;
import com.iqiyi.sdk.android.vcop.api.DataRate;
import com.iqiyi.sdk.android.vcop.api.ReturnCode;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ru.denivip.android.video.VideoView;

/**
 * isNetworkConnected, executeRequest and errorListener are not declared here and come from
 * BaseActivity or its ancestors; every request below relies on them.
 */
public class BabyRecordDetailAty extends BaseActivity{
    /**
     * View fields stay package-private because the injector class in the same package assigns them
     * directly; making them private would break that binding.
     */
    @InjectView(R.id.operateBtn)
    Button operateBtn;
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.moreCommentTxt)
    TextView moreCommentTxt;
    @InjectView(R.id.bodyLayout)
    FrameLayout bodyLayout;
    @InjectView(R.id.detailReplyListView)
    CustomListView detailReplyListView;
    @InjectView(R.id.detailScrollView)
    ScrollView detailScrollView;
    @InjectView(R.id.avatarImgVi)
    ImageView avatarImgVi;
    @InjectView(R.id.nickNameTxt)
    TextView nickNameTxt;
    @InjectView(R.id.babyAgeTxt)
    TextView babyAgeTxt;
    @InjectView(R.id.publisherPeopleTxt)
    TextView publisherPeopleTxt;
    @InjectView(R.id.locationTxt)
    TextView locationTxt;
    @InjectView(R.id.timeTxt)
    TextView timeTxt;
    @InjectView(R.id.locationIconImgVi)
    ImageView locationIconImgVi;
    @InjectView(R.id.detailContentTxt)
    TextView detailContentTxt;
    @InjectView(R.id.apploudCountTxt)
    TextView apploudCountTxt;
    @InjectView(R.id.detailApploudLayout)
    RelativeLayout detailApploudLayout;
    @InjectView(R.id.detailLineLayout)
    RelativeLayout detailLineLayout;
    @InjectView(R.id.apploudAvatarLayout)
    LinearLayout apploudAvatarLayout;
    @InjectView(R.id.apploud2AvatarLayout)
    LinearLayout apploud2AvatarLayout;
    @InjectView(R.id.commentLayout)
    RelativeLayout commentLayout;
    @InjectView(R.id.replyCountTxt)
    TextView replyCountTxt;
    @InjectView(R.id.detailReplyLayout)
    RelativeLayout detailReplyLayout;
    @InjectView(R.id.picDescLayout)
    RelativeLayout picDescLayout;
    @InjectView(R.id.picDescImgVi)
    ImageView picDescImgVi;
    @InjectView(R.id.picDescTxt)
    TextView picDescTxt;
    @InjectView(R.id.picDescPreLayout)
    RelativeLayout picDescPreLayout;
    @InjectView(R.id.tagLayout)
    RelativeLayout tagLayout;
    @InjectView(R.id.tagTxt)
    TextView tagTxt;
    @InjectView(R.id.videoView)
    VideoView videoView;
    @InjectView(R.id.videoIconImgVi)
    ImageView videoIconImgVi;
    @InjectView(R.id.videoImgVi)
    ImageView videoImgVi;
    @InjectView(R.id.surfaceLayout)
    FrameLayout surfaceLayout;
    @InjectView(R.id.videoProgressBar)
    ProgressBar videoProgressBar;
    @InjectView(R.id.apploudImgVi)
    ImageView apploudImgVi;
    @InjectView(R.id.detailPicLayout)
    LinearLayout detailPicLayout;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.reloadLayout)
    ViewStub reloadLayout;
    @InjectView(R.id.contentBodyLayout)
    LinearLayout contentBodyLayout;
    @InjectView(R.id.contentFeetLayout)
    RelativeLayout contentFeetLayout;
    @InjectView(R.id.importLayout)
    RelativeLayout importLayout;
    @InjectView(R.id.photoGriVi)
    GridView photoGriVi;

    /**
     * Frame animation on the loading image. It stays null when building it runs out of memory,
     * which is why every caller checks it before start or stop.
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;
    /**
     * Last successful detail body. It is assigned inside the response listener's background step
     * and read on the main thread by dealData and the other handlers after GET_DATA.
     */
    private RecordDetailData detailData;
    /**
     * Adapter over importPhotos; it must be notified after any change to that list so the grid
     * redraws.
     */
    private PhotoAdapter importPhotosAdapter;
    /**
     * Thumbnail urls shown in the import grid and the matching full-size urls handed to the
     * gallery. The two lists stay index-aligned, including after a deletion, so a tapped position
     * opens the right picture.
     */
    private ArrayList<String> importPhotos;
    private ArrayList<String> importOriginPhotos;

    //更新时间线标记
    private boolean needTimeLineRefresh;

    private DetailReplyAdapter replyAdapter;
    /**
     * The reply just posted, as returned by the server; dealReply copies its fields into a new
     * comment entry.
     */
    private RecordCommentData commentData;

    /**
     * Edit/delete/share menu. It is created in dealData only when the record can be updated, and
     * isPopupShow tracks whether it is open so the button toggles it.
     */
    private OperatePopupWindow operatePopupWindow;

    /**
     * Reply input popup, rebuilt on every tap of the comment bar.
     */
    private DetailReplyPopupWindow popupWindow;

    /**
     * Share popup, built on the first share and reused afterwards.
     */
    private SharePopupWindow sharePopupWindow;

    //umeng
    private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Cleared by the EDIT, DELETE and SHARE messages as well as by the toggle itself, so after an
     * action the next tap on the button opens the menu again.
     */
    private boolean isPopupShow = false;

    /**
     * Scratch holder for the most recent bitmap read from resources; each use overwrites it.
     */
    private Bitmap bitmap;
    private Drawable defaultAvatarDrawable;

    /**
     * Applause response whose avatar is added to the rows by dealApplaud.
     */
    private ApplaudData applaudData;
    /**
     * Record id sent as feedid in every request. It keeps "0" when the intent has no extras.
     */
    private String feedId = "0";
    /**
     * Applause total after the latest local increment, computed from the count text.
     */
    private int applaudCount;
    /**
     * Page of older comments from the last comment-more call, appended by dealCommentMore.
     */
    private ArrayList<RecordDetailComment> moreComments;

    /**
     * Confirmation dialog for deleting an imported photo; the reference is kept so the button
     * listeners can dismiss it.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * Message codes for detailHandler. Values 311 to 322 are all distinct, so each listener and
     * popup can name exactly one action.
     */
    private final int EDIT = 311;
    private final int DELETE = 312;
    private final int SHARE = 313;

    /**
     * GET_DATA builds the screen; ERROR only hides the loader, whatever the call that failed.
     */
    private final int GET_DATA = 314;
    private final int ERROR = 315;

    /**
     * REPLY comes from the reply popup carrying the text; GET_REPLY follows once the server
     * accepts it.
     */
    private final int REPLY = 316;
    private final int GET_REPLY = 317;

    /**
     * PLAY_VIDEO carries the resolved stream url from the worker thread.
     */
    private final int PLAY_VIDEO = 318;

    private final int APPLAUD = 319;

    private final int COMMENT_MORE = 320;

    /**
     * Both delete-success codes flag the timeline for refresh; only a full-record delete always
     * closes the screen.
     */
    private final int DELETE_SUC = 321;

    private final int DELETE_PHOTO_SUC = 322;

    //编辑记录
    private final int EDIT_RECORD = 101;

    /**
     * Server counters kept as strings: the comment total, the id to page from, and "1" when older
     * comments exist.
     */
    private String commentCount = "0";

    private String lastId = "0";
    private String hasMore = "0";

    private boolean deleteMode;

    /**
     * Pending load of the baby's avatar. It is cancelled before a reload starts a new one, so only
     * the latest request stays active.
     */
    ImageLoader.ImageContainer imageRequest;

    /**
     * Row counts for the applause avatars that dealApplaud checks to decide whether another avatar
     * is added.
     */
    int line1Count=0;
    int line2Count=0;

    /**
     * Given to the video view together with the video URI. Any message it receives hides the
     * progress bar and the thumbnail so the playing video shows.
     */
    @SuppressLint("HandlerLeak")
    private Handler playHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            videoProgressBar.setVisibility(View.GONE);
            videoImgVi.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };

    /**
     * Main-thread dispatcher. It is created with the activity, on its thread, so network
     * listeners, popups and the video worker thread post here before touching views.
     */
    @SuppressLint("HandlerLeak")
    private Handler detailHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                // Menu actions clear isPopupShow so the operate button's next tap opens the menu
                // again instead of trying to dismiss it.
                case EDIT:
                    isPopupShow = false;
                    doEdit();
                    break;
                case DELETE:
                    isPopupShow = false;
                    doDelete();
                    break;
                case SHARE:
                    isPopupShow = false;
                    doShare();
                    break;
                // Builds the screen; it runs again on every reload, for example after an edit
                // returns.
                case GET_DATA:
                    dealData();
                    break;
                // Only hides the loader; the response's err_msg, when present in msg.obj, is not
                // shown.
                case ERROR:
                    loadingLayout.setVisibility(View.GONE);
                    break;
                // msg.obj must be the reply text as a String, and sending a reply also marks the
                // timeline for refresh.
                case REPLY:
                    needTimeLineRefresh = true;
                    doReply((String)msg.obj);
                    break;
                case GET_REPLY:
                    dealReply();
                    break;
                // msg.obj is the playable url resolved on the worker thread. The play icon is
                // hidden and the spinner shown until playHandler gets its message.
                case PLAY_VIDEO:
                    videoIconImgVi.setVisibility(View.GONE);
                    videoProgressBar.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(Uri.parse((String)msg.obj), playHandler);

                    videoView.start();
                    videoView.requestFocus();
                    break;
                case APPLAUD:
                    dealApplaud();
                    break;
                case COMMENT_MORE:
                    dealCommentMore();
                    break;
                // Leaving through onBackPressed lets the refresh flag turn into RESULT_OK for the
                // caller.
                case DELETE_SUC:
                    ToastUtils.showShort("删除成功！");
                    needTimeLineRefresh = true;
                    BabyRecordDetailAty.this.onBackPressed();
                    break;
                // The screen stays while imported photos remain. Deleting the last one leaves
                // nothing to show, so the screen closes.
                case DELETE_PHOTO_SUC:
                    ToastUtils.showShort("删除成功！");
                    needTimeLineRefresh = true;
                    if(importPhotos.size()==0){
                        BabyRecordDetailAty.this.onBackPressed();
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_record_detail);
        ButterKnife.inject(this);

        //获取屏幕宽度
        WindowManager wm = (this).getWindowManager();
        Point size = new Point();
        // getSize exists from HONEYCOMB_MR2 (API 13) on. Older devices use the Display width and
        // height getters. Either way, the global screen size is refreshed before it is used for
        // layout below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            wm.getDefaultDisplay().getSize(size);
            GlobalApp.setScreenWidth(size.x);
            GlobalApp.setScreenHeight(size.y);
        }
        else{
            Display display = wm.getDefaultDisplay();
            GlobalApp.setScreenWidth(display.getWidth());
            GlobalApp.setScreenHeight(display.getHeight());
        }

        // Must follow ButterKnife.inject because it starts the animation on loadingImgVi.
        initVariables();

        backBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                BabyRecordDetailAty.this.onBackPressed();
            }
        });

        if(isNetworkConnected(this)){
            getData();
        }else{
            // Offline: the loader is stopped and hidden so the reload button is the only thing
            // shown.
            ToastUtils.showShort("网络已断开，请检查网络", BabyRecordDetailAty.this, bodyLayout);
            if (loadingAnim != null) loadingAnim.stop();
            loadingLayout.setVisibility(View.GONE);

            // The stub can be inflated only once; its button stays in place and handles any number
            // of retries.
            Bitmap reloadBitmap = ImageProcessing.readBitMap(this, R.drawable.reload);
            ImageView reloadImgVi = (ImageView) reloadLayout.inflate().findViewById(R.id.reloadImgVi);
            reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),reloadBitmap));
            reloadImgVi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry shows the loader and fetches again. initView hides the loader and
                    // shows the content once the data arrives.
                    if(isNetworkConnected(BabyRecordDetailAty.this)){
                        loadingLayout.setVisibility(View.VISIBLE);
                        if (loadingAnim != null) loadingAnim.start();
                        getData();
                    }else{
                        ToastUtils.showShort("网络已断开，请检查网络", BabyRecordDetailAty.this, bodyLayout);
                    }
                }
            });

            // Content areas stay hidden until initView shows them after a successful load.
            contentBodyLayout.setVisibility(View.GONE);
            contentFeetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public  void onBackPressed() {
        if(JPushBroadcast.MyReceiveFlag != 0 && "".equals(MConstant.M_UPLOAD_BABY_ID)){
            Intent intent = new Intent(this, IndexAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            JPushBroadcast.MyReceiveFlag = 0;
        }else{
            if(needTimeLineRefresh){
                // RESULT_OK has to be set before finish so the caller receives it.
                setResult(RESULT_OK);
            }
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.suspend();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            needTimeLineRefresh = true;
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the feed id and starts the loading animation, swallowing failures in both. With no
     * extras feedId keeps "0"; with extras but no FEEDID key, Bundle.getString gives null. An
     * OutOfMemoryError leaves loadingAnim null.
     */
    private void initVariables(){
        try{
            feedId = getIntent().getExtras().getString("FEEDID");
        }catch(Exception e){}
        try{
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        }catch(OutOfMemoryError e){
        }
        // Placeholder used while avatars load and when a load fails.
        defaultAvatarDrawable  = GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.avatar_loading);
    }

    /**
     * Switches from the loader to the content and wires the comment bar; dealData calls it on
     * every load.
     */
    private void initView(){
        loadingLayout.setVisibility(View.GONE);
        contentBodyLayout.setVisibility(View.VISIBLE);
        contentFeetLayout.setVisibility(View.VISIBLE);
        detailReplyListView.setVerticalScrollBarEnabled(false);
        // The 100 ms delay lets the new content lay out first, then puts the scroll view back at
        // the top.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                detailScrollView.scrollTo(0, 0);
            }
        }, 100);
        commentLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                // A fresh reply popup on each tap. It is given detailHandler so the entered text
                // comes back as a REPLY message, and the window behind it is dimmed to half
                // opacity.
                popupWindow = new DetailReplyPopupWindow(BabyRecordDetailAty.this, detailHandler);
                popupWindow.showAtLocation(bodyLayout, Gravity.BOTTOM, 0, 0);
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
            }
        });
    }



    /**
     * Posts {"head":{"token","debug"},"data":{"feedid"}} as the form field data to the
     * record-detail API. getDataResponseListener handles the reply and the shared errorListener
     * handles failures.
     */
    private void getData(){
        JSONObject param = new JSONObject();
        JSONObject headParam =new JSONObject();
        JSONObject dataParam =new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each part's puts sit in their own try, so one failure still leaves the other parts in
        // the body.
        try{
            dataParam.put("feedid", feedId);
        }catch(Exception e){}
        try {
            param.put("head",headParam);
            param.put("data",dataParam);
        } catch (Exception e) {}
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<RecordDetailRet>(Method.POST, MAPI.APIS.get("RECORD_DETAIL_NEW"), RecordDetailRet.class, GlobalApp.getInstance().getHeader(this),  getDataResponseListener(), errorListener(), dataMap));
    }

    /**
     * Stores the body in detailData off the main thread. onPostExecute then sends GET_DATA when
     * ret is "1" and ERROR otherwise. A null response sends nothing, so the loader stays up.
     */
    private  Response.Listener<RecordDetailRet> getDataResponseListener(){
        return new Response.Listener<RecordDetailRet>() {
            @Override
            public void onResponse(final RecordDetailRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
                    @Override
                    protected Object doInBackground(Object... params) {
                        if(response!=null){
                            detailData = response.data;
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Object result) {
                        if(response!=null){
                            if(response.ret.equals("1")){
                                try{
                                    Message msg = Message.obtain();
                                    msg.what = GET_DATA;
                                    detailHandler.sendMessage(msg);
                                }catch(Exception e){

                                }
                            }else{
                                try{
                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    detailHandler.sendMessage(msg);
                                }catch(Exception e){

                                }
                            }
                        }
                        super.onPostExecute(result);
                    }
                });
            }
        };
    }

    /**
     * Builds the screen from detailData. Type "4" records show only the imported-photo grid; every
     * other type fills the header, tag, video, pictures, applause and replies. The operate button
     * is set up last for every type: a menu when can_up is "1", a direct share otherwise.
     */
    private void dealData(){
        // show_edit "1" opens the editor right away and finishes this screen.
        if(detailData.show_edit.equals("1")){
            //显示编辑菜单
            doEdit();
            //注意调用finish
            finish();
        }
        initView();
        //导入图片
        if(detailData.type.equals("4")){
            //关闭显示操作界面
            importLayout.setVisibility(View.VISIBLE);
            contentFeetLayout.setVisibility(View.GONE);
            contentBodyLayout.setVisibility(View.GONE);
            //加载图片
            importPhotos = new ArrayList<String>();
            importOriginPhotos = new ArrayList<String>();
            for(int i = 0 ;i<detailData.record.pics.size();i++){
                System.out.println("Thumbnail:"+detailData.record.pics.get(i).url_nail);
                importPhotos.add(detailData.record.pics.get(i).url_nail);
                importOriginPhotos.add(detailData.record.pics.get(i).url);
            }
            importPhotosAdapter = new PhotoAdapter(importPhotos);
            // Transparent selector so a tapped cell shows no highlight.
            photoGriVi.setSelector(new ColorDrawable(0));
            photoGriVi.setAdapter(importPhotosAdapter);
            photoGriVi.setOnItemClickListener(new OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> adapterView,View view, int i, long l) {
                    Intent intent = new Intent(BabyRecordDetailAty.this, GalleryViewerAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urls", importOriginPhotos);
                    bundle.putInt("pos", i);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
                }
            });

            //删除图片
            photoGriVi.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    // A long press asks for confirmation. On delete it sends the server request
                    // for that item, then removes the item locally at once without waiting for the
                    // reply.
                    mMaterialDialog = new MaterialDialog(BabyRecordDetailAty.this)
                            .setTitle("∑( ° △ °|||)")
                            .setMessage("是否删除选中图片")
                            .setPositiveButton("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    System.out.println("Delete Item Position:"+i);
                                    // The item id is read before the entry at i is removed, so
                                    // detailData's pics list and both url lists lose the same
                                    // position.
                                    doImportPhotoDelete(detailData.record.pics.get(i).itemid);
                                    detailData.record.pics.remove(i);

                                    //多图删除逻辑
                                    if(i!=importPhotos.size()-1){
                                        // Shifts later entries down one place and then drops the
                                        // last, which removes index i from both lists. For [a,b,c]
                                        // with i=0 the list becomes [b,c,c], then [b,c].
                                        for(int j = i ;j<importPhotos.size()-1;j++){
                                            importPhotos.set(j, importPhotos.get(j+1));
                                            importOriginPhotos.set(j, importOriginPhotos.get(j+1));
                                        }
                                    }
                                    importPhotos.remove(importPhotos.size()-1);
                                    importOriginPhotos.remove(importOriginPhotos.size()-1);

                                    // The adapter redraws from the shortened importPhotos list.
                                    importPhotosAdapter.notifyDataSetChanged();
                                    mMaterialDialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMaterialDialog.dismiss();
                                }
                            });
                    mMaterialDialog.show();
                    return true;
                }
            });
        }else{
            // Non-import records show the normal body and footer instead of the grid.
            importLayout.setVisibility(View.GONE);
            contentBodyLayout.setVisibility(View.VISIBLE);
            contentFeetLayout.setVisibility(View.VISIBLE);

            // Kept for later use: commentCount grows in dealReply and sizes the adapter in
            // dealCommentMore, and lastId is where the next page starts.
            commentCount = detailData.comment_num;
            lastId = detailData.comment_lastid;
            hasMore = detailData.comment_more;
            // The more link works once: it hides itself and asks for up to 100 older comments.
            if(hasMore.equals("1")){
                moreCommentTxt.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        doLoadMoreReply();
                        moreCommentTxt.setVisibility(View.GONE);
                    }
                });
            }else{
                moreCommentTxt.setVisibility(View.GONE);
            }
            // A non-empty avatar url is loaded rounded through the image cache after the previous
            // load is cancelled. Otherwise the bundled default avatar is rounded locally.
            if(!"".equals(detailData.baby.avatar)){
                if(imageRequest!=null){
                    imageRequest.cancelRequest();
                }

                imageRequest = ImageCacheManager.loadImage(detailData.baby.avatar, ImageCacheManager.getRoundImageListener(avatarImgVi, defaultAvatarDrawable,defaultAvatarDrawable),0, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 240));
            }else{
                bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.default_avatar), 2.0f);
                avatarImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),bitmap));
            }
            nickNameTxt.setText(detailData.baby.name);
            babyAgeTxt.setText(detailData.baby.bstage);

            System.out.println("Tag Title:"+detailData.record.tag_title);
            if(!"".equals(detailData.record.tag_title)){
                // Types "2" and "3" show the tag as a sentence picked from a string array by
                // tag_id. Ids above 32 index baby_first_do_what from 33, so 35 picks entry 2;
                // smaller ids index baby_do_what from 17, so 20 picks entry 3. Other types show
                // tag_title with its picture instead.
                if(detailData.type.equals("3") || detailData.type.equals("2")){
                    tagLayout.setVisibility(View.VISIBLE);
                    int tagId = Integer.parseInt(detailData.record.tag_id);
                    if(tagId>32){
                        String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_first_do_what);
                        tagTxt.setText("#宝宝在"+babyDoWhatArray[tagId-33]+"#");
                    }else{
                        String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_do_what);
                        tagTxt.setText("#宝宝第一次"+babyDoWhatArray[tagId-17]+"#");
                    }
                }else{
                    picDescLayout.setVisibility(View.VISIBLE);
                    picDescPreLayout.setVisibility(View.VISIBLE);
                    picDescTxt.setText(detailData.record.tag_title);
                    FinalBitmapManager.LoadImage(picDescImgVi, detailData.record.tag_pic);
                }
            }

            publisherPeopleTxt.setText(detailData.record.rel_name);
            // An empty city hides both the location icon and the text instead of leaving a blank
            // row.
            if(!"".equals(detailData.record.city)){
                locationTxt.setText(detailData.record.city);
            }else{
                locationIconImgVi.setVisibility(View.GONE);
                locationTxt.setVisibility(View.GONE);
            }
            timeTxt.setText(detailData.record.dated);
            detailContentTxt.setText(detailData.record.desc);

            // A non-empty video_id shows a square player as wide as the screen minus 42 dp. The
            // thumbnail and play icon sit over it until playback starts.
            if(!"".equals(detailData.record.video_id)){
                surfaceLayout.setVisibility(View.VISIBLE);

                //视频宽度
                int picWidth = GlobalApp.getScreenWidth()-DensityUtils.dip2px(this, 42);
                float tmpWidth = picWidth;
                float tmpHeight = tmpWidth;
                int picHeight = (int)tmpHeight;
                FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(picWidth, picHeight);
                picParams.gravity = Gravity.CENTER_HORIZONTAL;

                // After playback ends the thumbnail and play icon come back, so a tap resolves the
                // url again and replays.
                videoView.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer media) {
                        videoImgVi.setVisibility(View.VISIBLE);
                        videoIconImgVi.setVisibility(View.VISIBLE);
                    }
                });

                videoImgVi.setLayoutParams(picParams);
                videoView.setLayoutParams(picParams);
                FinalBitmapManager.LoadImage(videoImgVi, detailData.record.thumb);
                bitmap =ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_ic_video);
                videoIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),bitmap));
                videoIconImgVi.setVisibility(View.VISIBLE);
                // The url lookup runs on a new thread, off the main thread. It asks for the
                // MOBILE_MP4_HDV rate, reads url, then mp4, then "1" from the result, converts
                // that virtual url to a real one and posts PLAY_VIDEO. Any failure is swallowed
                // and the icon stays visible.
                videoIconImgVi.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        new Thread(){
                            @Override
                            public void run(){
                                try {
                                    Map<String, Object> res = BabyFragment.vcopClient.getVideoVirtualUrl(detailData.record.video_id,DataRate.MOBILE_MP4_HDV);
                                    System.out.println("res:"+res.toString());
                                    ReturnCode code = (ReturnCode)res.get("return_code");
                                    if (code != null && code.isSuccess() ) {
                                        @SuppressWarnings("unchecked")
                                        String vurl = (String) ((Map<String,Object>)((Map<String,Object>) res.get("url")).get("mp4")).get("1");
                                        String realUrl = BabyFragment.vcopClient.virtualUrlToRealUrl(vurl);

                                        System.out.println("Real Url:"+realUrl);

                                        Message msg = Message.obtain();
                                        msg.what = PLAY_VIDEO;
                                        msg.obj = realUrl;
                                        detailHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {}
                            }
                        }.start();
                    }
                });

            }

            // Each picture gets its own ImageView in the column, and the column is cleared and
            // rebuilt on every load.
            int picCount = detailData.record.pics.size();
            System.out.println("Pics:"+detailData.record.pics.toString());
            if(picCount>0){
                ImageView[] imgVis = new ImageView[picCount];
                detailPicLayout.removeAllViews();
                for(int i = 0 ;i<picCount;i++){
                    //图片宽度
                    int picWidth = GlobalApp.getScreenWidth()-DensityUtils.dip2px(this, 42);
                    float tmpWidth = picWidth;
                    // Height keeps the server's aspect ratio. With a 1038 px column and an 800 by
                    // 600 picture, 1038 / 800 × 600 = 778.5, cut to 778 px. Width and height must
                    // be numeric strings for parseInt.
                    float tmpHeight = tmpWidth/Integer.parseInt(detailData.record.pics.get(i).width)*Integer.parseInt(detailData.record.pics.get(i).height);
                    int picHeight = (int)tmpHeight;
                    int picMargin = DensityUtils.dip2px(this,10);

                    LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(picWidth, picHeight);
                    picParams.setMargins(0,picMargin,0,0);
                    picParams.gravity = Gravity.CENTER_HORIZONTAL;

                    imgVis[i] = new ImageView(this);
                    imgVis[i].setLayoutParams(picParams);
                    imgVis[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.index_dot));
                    // Sets the loading placeholder before each picture's load.
                    FinalBitmapManager.changeLoadingImage(R.drawable.default_loading);
                    FinalBitmapManager.LoadImage(imgVis[i], detailData.record.pics.get(i).url);

                    detailPicLayout.addView(imgVis[i]);
                }
            }

            // zan_num must parse as an integer. Above zero the applause avatars are laid out; at
            // zero the whole applause block is hidden.
            if(Integer.parseInt(detailData.zan_num)>0){
                apploudAvatarLayout.removeAllViews();
                apploud2AvatarLayout.removeAllViews();
                //点赞标志头像
                int apploudAvatarWidth = DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 27);
                int apploudAvatarMargin = DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 3);

                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(apploudAvatarWidth, apploudAvatarWidth);
                dotParams.setMargins(0, 0, apploudAvatarMargin, 0);
                dotParams.gravity = Gravity.CENTER_VERTICAL;
                int apploudCount = detailData.zans.size();
                ImageView[] apploudAvatars = new ImageView[apploudCount];
                ImageLoader.ImageContainer[] imageRequests = new ImageLoader.ImageContainer[apploudCount];
                int line1Count = 0;
                int line2Count = 0;

                for(int j = 0 ;j<apploudCount;j++){
                    apploudAvatars[j] = new ImageView(GlobalApp.getInstance().getApplicationContext());
                    apploudAvatars[j].setLayoutParams(dotParams);
                    imageRequests[j] = ImageCacheManager.loadImage(detailData.zans.get(j), ImageCacheManager.getRoundImageListener(apploudAvatars[j], defaultAvatarDrawable,defaultAvatarDrawable),0, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 30));

                    //超出屏幕宽度时放到第二行
                    if(DensityUtils.dip2px(this, 83+(j+1)*30)> GlobalApp.getScreenWidth()){
                        // An avatar moves to the second row once 83 dp plus 30 dp per avatar so
                        // far exceeds the screen width in pixels. On a 360 dp wide screen, index 9
                        // gives 83 + 10 × 30 = 383, so avatars from index 9 on go down. The second
                        // row stops when it matches the first, so at most twice the first row's
                        // count are shown.
                        apploud2AvatarLayout.addView(apploudAvatars[j]);
                        apploud2AvatarLayout.setVisibility(View.VISIBLE);
                        line2Count ++;
                        if(line2Count==line1Count){
                            break;
                        }
                    }else{
                        apploudAvatarLayout.addView(apploudAvatars[j]);
                        line1Count ++;
                    }


                }
                // The text shows the server total, which can exceed the number of avatars shown.
                apploudCountTxt.setText(detailData.zan_num);
            }else{
                detailApploudLayout.setVisibility(View.GONE);
            }

            // If the viewer has already applauded, the icon shows the on state and gets no click
            // handler. Otherwise a tap sends the applause and switches the icon at once, before
            // the server answers.
            if(detailData.zan_has.equals("1")){
                bitmap =ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.record_apploud_on);
                apploudImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),bitmap));
            }else{
                apploudImgVi.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        //can update list
                        needTimeLineRefresh = true;

                        doApplaud();
                        bitmap =ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.record_apploud_on);
                        apploudImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),bitmap));
                    }
                });
            }

            // With comments, the count and list are shown. With none, the divider and reply
            // section are hidden until dealReply adds the first comment.
            if(Integer.parseInt(detailData.comment_num)>0){
                replyCountTxt.setText(detailData.comment_num);
                replyAdapter = new DetailReplyAdapter(detailData.comments);
                detailReplyListView.setAdapter(replyAdapter);
            }else{
                detailLineLayout.setVisibility(View.GONE);
                detailReplyLayout.setVisibility(View.GONE);
            }
        }


        // can_up "1" turns the button into a toggle for the operate menu, built with true for
        // imported-photo records and false for the rest. Without it the button shares directly.
        if(detailData.can_up.equals("1")){
            operateBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_operate_press));
            if(detailData.type.equals("4")){
                operatePopupWindow = new OperatePopupWindow(BabyRecordDetailAty.this, detailHandler,true);
            }else{
                operatePopupWindow = new OperatePopupWindow(BabyRecordDetailAty.this, detailHandler,false);
            }
            operateBtn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    System.out.println("ISPOPUPSHOW:"+isPopupShow);
                    if(!isPopupShow){
                        //显示菜单
                        isPopupShow = true;
                        operatePopupWindow.showAsDropDown(operateBtn, 0, 0);
                    }else{
                        //隐藏菜单
                        isPopupShow = false;
                        operatePopupWindow.dismiss();
                    }
                }
            });
        }else{
            operateBtn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    doShare();
                }
            });
        }
    }

    /**
     * Sends item_id to the imported-photo delete API. Success, meaning ret and suc are both "1",
     * posts DELETE_PHOTO_SUC; anything else posts ERROR.
     */
    private void doImportPhotoDelete(String itemId){
        JSONObject param = new JSONObject();
        JSONObject headParam =new JSONObject();
        JSONObject dataParam =new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            dataParam.put("item_id", itemId);
        }catch(Exception e){}
        try {
            param.put("head",headParam);
            param.put("data",dataParam);
        } catch (Exception e) {}
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<BabyDeleteRet>(Method.POST, MAPI.APIS.get("RECORD_DETAIL_IMPORT_PHOTO_DEL"), BabyDeleteRet.class, GlobalApp.getInstance().getHeader(this),  doImportPhotoDeleteResponseListener(), errorListener(),dataMap));
    }

    /**
     * Does no background work; onPostExecute only inspects the result, and its try also catches a
     * response that has no data.
     */
    private  Response.Listener<BabyDeleteRet> doImportPhotoDeleteResponseListener(){
        return new Response.Listener<BabyDeleteRet>() {
            @Override
            public void onResponse(final BabyDeleteRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Object result) {
                        if(response!=null){
                            try{
                                if(response.ret.equals("1") && response.data.suc.equals("1")){
                                    Message msg = Message.obtain();
                                    msg.what = DELETE_PHOTO_SUC;
                                    detailHandler.sendMessage(msg);
                                }else{
                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    detailHandler.sendMessage(msg);
                                }
                            }catch(Exception e){}
                        }
                        super.onPostExecute(result);
                    }
                });
            }
        };
    }

    /**
     * Posts feedid and the reply text. doReplyResponseListener stores the returned comment and
     * posts GET_REPLY.
     */
    private void doReply(String content){
        JSONObject param = new JSONObject();
        JSONObject headParam =new JSONObject();
        JSONObject dataParam =new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            dataParam.put("feedid", feedId);
            dataParam.put("content", content);
        }catch(Exception e){}
        try {
            param.put("head",headParam);
            param.put("data",dataParam);
        } catch (Exception e) {}
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<RecordCommentRet>(Method.POST, MAPI.APIS.get("RECORD_DETAIL_COMMENT"), RecordCommentRet.class, GlobalApp.getInstance().getHeader(this),  doReplyResponseListener(), errorListener(),dataMap));
    }

    /**
     * On failure the server's err_msg rides along as msg.obj, though the ERROR case only hides the
     * loader.
     */
    private  Response.Listener<RecordCommentRet> doReplyResponseListener(){
        return new Response.Listener<RecordCommentRet>() {
            @Override
            public void onResponse(final RecordCommentRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
                    @Override
                    protected Object doInBackground(Object... params) {
                        if(response!=null){
                            commentData = response.data;
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Object result) {
                        if(response!=null){
                            if(response.ret.equals("1")){
                                try{
                                    Message msg = Message.obtain();
                                    msg.what = GET_REPLY;
                                    detailHandler.sendMessage(msg);
                                }catch(Exception e){

                                }
                            }else{
                                try{
                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    msg.obj = response.err_msg;
                                    detailHandler.sendMessage(msg);
                                }catch(Exception e){
                                }
                            }
                        }
                        super.onPostExecute(result);
                    }
                });
            }
        };
    }

    /**
     * Posts feedid to the applause API. A result with ret and suc both "1" leads to dealApplaud;
     * anything else leads to ERROR.
     */
    private void doApplaud(){
        JSONObject param = new JSONObject();
        JSONObject headParam =new JSONObject();
        JSONObject dataParam =new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            dataParam.put("feedid", feedId);
        }catch(Exception e){}
        try {
            param.put("head",headParam);
            param.put("data",dataParam);
        } catch (Exception e) {}
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<ApplaudRet>(Method.POST, MAPI.APIS.get("RECORD_DETAIL_APPLAUD"), ApplaudRet.class, GlobalApp.getInstance().getHeader(this),  doApplaudResponseListener(), errorListener(),dataMap));
    }

    private  Response.Listener<ApplaudRet> doApplaudResponseListener(){
        return new Response.Listener<ApplaudRet>() {
            @Override
            public void onResponse(final ApplaudRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
                    @Override
                    protected Object doInBackground(Object... params) {
                        if(response!=null){
                            applaudData = response.data;
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Object result) {
                        if(response!=null){
                            if(response.ret.equals("1")){
                                // ret "1" only means the call went through; suc decides whether
                                // the applause counted.
                                if(response.data.suc.equals("1")){
                                    try{
                                        Message msg = Message.obtain();
                                        msg.what = APPLAUD;
                                        detailHandler.sendMessage(msg);
                                    }catch(Exception e){

                                    }
                                }else{
                                    try{
                                        Message msg = Message.obtain();
                                        msg.what = ERROR;
                                        msg.obj = response.err_msg;
                                        detailHandler.sendMessage(msg);
                                    }catch(Exception e){
                                    }
                                }
                            }else{
                                try{
                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    msg.obj = response.err_msg;
                                    detailHandler.sendMessage(msg);
                                }catch(Exception e){
                                }
                            }
                        }
                        super.onPostExecute(result);
                    }
                });
            }
        };
    }

    /**
     * Requests up to 100 comments after lastId; dealCommentMore appends the result.
     */
    private void doLoadMoreReply(){
        JSONObject param = new JSONObject();
        JSONObject headParam =new JSONObject();
        JSONObject dataParam =new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            dataParam.put("feedid",feedId);
            dataParam.put("lastid",lastId);
            dataParam.put("limit","100");
        }catch(Exception e){}
        try {
            param.put("head",headParam);
            param.put("data",dataParam);
        } catch (Exception e) {}
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<CommentMoreRet>(Method.POST, MAPI.APIS.get("RECORD_DETAIL_COMMENT_MORE"), CommentMoreRet.class, GlobalApp.getInstance().getHeader(this),  doCommentMoreResponseListener(), errorListener(),dataMap));
    }

    /**
     * Stores the page in moreComments off the main thread and posts COMMENT_MORE when ret is "1".
     */
    private  Response.Listener<CommentMoreRet> doCommentMoreResponseListener(){
        return new Response.Listener<CommentMoreRet>() {
            @Override
            public void onResponse(final CommentMoreRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
                    @Override
                    protected Object doInBackground(Object... params) {
                        if(response!=null){
                            moreComments = response.data.comments;
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Object result) {
                        if(response!=null){
                            if(response.ret.equals("1")){
                                try{
                                    Message msg = Message.obtain();
                                    msg.what = COMMENT_MORE;
                                    detailHandler.sendMessage(msg);
                                }catch(Exception e){

                                }
                            }else{
                                try{
                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    msg.obj = response.err_msg;
                                    detailHandler.sendMessage(msg);
                                }catch(Exception e){
                                }
                            }
                        }
                        super.onPostExecute(result);
                    }
                });
            }
        };
    }

    /**
     * Appends the page to the list the adapter already shows and resizes its requests array to
     * commentCount plus the new page, so 5 existing and 10 more give 15 slots.
     */
    private void dealCommentMore(){
        detailData.comments.addAll(moreComments);

        replyAdapter.requests = new ImageLoader.ImageContainer[Integer.parseInt(commentCount)+moreComments.size()];
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the viewer's avatar to the applause rows once the server accepts. The click handler is
     * removed first so the applause cannot be sent twice. The rest is skipped when line1Count is
     * positive and equals line2Count; otherwise the block is shown, the avatar loaded and the
     * count bumped.
     */
    private void dealApplaud(){
        apploudImgVi.setOnClickListener(null);
        System.out.println("Applaud Count:"+apploudCountTxt.getText().toString());

        if(!(line1Count>0&&line1Count==line2Count)){
            detailApploudLayout.setVisibility(View.VISIBLE);
            int apploudAvatarWidth = DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 27);
            int apploudAvatarMargin = DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 3);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(apploudAvatarWidth, apploudAvatarWidth);
            dotParams.setMargins(0, 0, apploudAvatarMargin, 0);
            dotParams.gravity = Gravity.CENTER_VERTICAL;
            ImageView applaudImgVi = new ImageView(this);
            applaudImgVi.setLayoutParams(dotParams);
            ImageCacheManager.loadImage(applaudData.avatar, ImageCacheManager.getRoundImageListener(applaudImgVi, defaultAvatarDrawable,defaultAvatarDrawable),0, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 30));
            // Computes count + 1 from the current text, which must be numeric, so "4" becomes 5.
            // The text "-1" is treated as no applause yet: it shows 1 and puts the avatar in the
            // first row.
            applaudCount = Integer.parseInt(apploudCountTxt.getText().toString())+1;
            if(apploudCountTxt.getText().toString().equals("-1")){
                apploudCountTxt.setText("1");
                apploudAvatarLayout.addView(applaudImgVi);
            }else{
                apploudCountTxt.setText(applaudCount+"");
                //超出屏幕宽度时放到第二行
                if(DensityUtils.dip2px(this, 83+(applaudCount+1)*30)> GlobalApp.getScreenWidth()){
                    // Same width test as dealData, using applaudCount + 1. On a 360 dp screen a
                    // total of 9 gives 83 + 10 × 30 = 383, which is over 360, so the avatar goes
                    // to the second row.
                    apploud2AvatarLayout.addView(applaudImgVi);
                    apploud2AvatarLayout.setVisibility(View.VISIBLE);
                }else{
                    apploudAvatarLayout.addView(applaudImgVi);
                }
            }
        }
    }

    /**
     * Appends the server's copy of the new reply to detailData.comments and bumps commentCount. If
     * the list already has an adapter, its requests array is resized to the new size and the list
     * refreshed. Otherwise this is the first reply, so the adapter is created and the hidden reply
     * section shown.
     */
    private void dealReply(){
        RecordDetailComment newComment = new RecordDetailComment();
        newComment.avatar = commentData.avatar;
        newComment.content = commentData.content;
        newComment.dated = commentData.dated;
        newComment.rel_name = commentData.rel_name;

        detailData.comments.add(newComment);
        // commentCount is a string, so it is parsed, incremented and turned back into text: "3"
        // becomes "4".
        commentCount = (Integer.parseInt(commentCount)+1)+"";

        if(replyAdapter!=null){
            replyAdapter.requests = new ImageLoader.ImageContainer[detailData.comments.size()];
            replyAdapter.notifyDataSetChanged();
            replyCountTxt.setText(commentCount);
        }else{
            replyAdapter = new DetailReplyAdapter(detailData.comments);
            replyCountTxt.setText(commentCount);
            detailReplyListView.setAdapter(replyAdapter);
            detailLineLayout.setVisibility(View.VISIBLE);
            detailReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the editor that matches the record type: "2" goes to BabyRecordVideoAty, "1" to
     * BabyRecordAty with the full-size picture urls, and anything else to BabyRecordAty without
     * them. Each case passes the thumb, feed id, tag id, type, date, privilege as isClose and the
     * text. The result comes back through onActivityResult.
     */
    private void doEdit(){
        Intent intent;
        ArrayList<String> picArr = null;
        System.out.println("Type:"+detailData.type);
        if(detailData.type.equals("2")){
            //视频
            intent = new Intent(this, BabyRecordVideoAty.class);
        }else if(detailData.type.equals("1")){
            //多图
            intent = new Intent(this, BabyRecordAty.class);

            picArr = new ArrayList<String>();
            for(RecordDetailPic p : detailData.record.pics){
                picArr.add(p.url);
            }
            System.out.println("Pics:"+picArr.toString());

        }else{
            //文字和相册导入
            intent = new Intent(this, BabyRecordAty.class);
        }
        Bundle bundle = new Bundle();
        if(picArr!=null){
            bundle.putStringArrayList("picArr", picArr);
        }
        bundle.putString("thumb", detailData.record.thumb);
        bundle.putString("feedId", feedId);
        // tag_id is parsed here, so it must be a numeric string even for records without a tag.
        bundle.putInt("tagId", Integer.parseInt(detailData.record.tag_id));
        bundle.putString("recordType", detailData.type);
        bundle.putString("dated", detailData.record.dated);
        bundle.putString("isClose", detailData.record.privilege);
        bundle.putString("descContent", detailData.record.desc);
        intent.putExtras(bundle);
        startActivityForResult(intent, EDIT_RECORD);
    }

    /**
     * Asks for confirmation. Only the positive button calls confirmDelete; the other button just
     * dismisses the dialog.
     */
    private void doDelete(){
        Dialog dialog = new ConciseAlertDialog.Builder(this).setMessage("确认删除此条记录？")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        confirmDelete();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Posts feedid to the record delete API. When ret and suc are both "1", DELETE_SUC shows a
     * toast, flags the refresh and leaves the screen.
     */
    private void confirmDelete(){
        JSONObject param = new JSONObject();
        JSONObject headParam =new JSONObject();
        JSONObject dataParam =new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            dataParam.put("feedid", feedId);
        }catch(Exception e){}
        try {
            param.put("head",headParam);
            param.put("data",dataParam);
        } catch (Exception e) {}
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<BabyDeleteRet>(Method.POST, MAPI.APIS.get("RECORD_DETAIL_DELETE"), BabyDeleteRet.class, GlobalApp.getInstance().getHeader(this),  doDeleteResponseListener(), errorListener(),dataMap));
    }

    /**
     * Same result handling as the imported-photo delete, but success posts DELETE_SUC, which
     * always closes the screen.
     */
    private  Response.Listener<BabyDeleteRet> doDeleteResponseListener(){
        return new Response.Listener<BabyDeleteRet>() {
            @Override
            public void onResponse(final BabyDeleteRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Object result) {
                        if(response!=null){
                            try{
                                if(response.ret.equals("1") && response.data.suc.equals("1")){
                                    Message msg = Message.obtain();
                                    msg.what = DELETE_SUC;
                                    detailHandler.sendMessage(msg);
                                }else{
                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    detailHandler.sendMessage(msg);
                                }
                            }catch(Exception e){}
                        }
                        super.onPostExecute(result);
                    }
                });
            }
        };
    }

    /**
     * Refreshes the share content and platforms on every call, but builds the share popup only
     * once and reuses it. The window is dimmed to half opacity while the popup shows.
     */
    private void doShare(){
        String shareContent = "我家宝贝又有新动态了，是朋友就来点个赞!";
        setShareContent();
        if(sharePopupWindow==null){
            sharePopupWindow = new SharePopupWindow(BabyRecordDetailAty.this, shareService, shareContent, "{\"actid\":\"6\"}", 0);
        }
        sharePopupWindow.showAtLocation(bodyLayout, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    /**
     * Registers the WeChat, WeChat Moments, QZone, Sina and QQ handlers with the app ids from
     * MConstant. It then gives each platform the same title, text and a link that ends with this
     * feedid; the WeChat and Moments entries also use the launcher icon as their image.
     */
    private void setShareContent(){
        String contentUrl = "http://share.example/app/baby_share.php?feedid="+feedId;
        String shareContent = "我家宝贝又有新动态了，是朋友就来点个赞!";
        String shareTitle = "宝宝来了，最专业的萌宝云记录";
        //微信设置
        UMWXHandler wxHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        wxHandler.addToSocialSDK();
        // A second WeChat handler with setToCircle(true) targets Moments, separately from the chat
        // handler above.
        UMWXHandler wxCircleHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        //qzone
        QZoneSsoHandler qZoneSsoHandler=new QZoneSsoHandler(BabyRecordDetailAty.this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();
        //新浪
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
        //QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(BabyRecordDetailAty.this,MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();


        WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(BabyRecordDetailAty.this, R.drawable.ic_launcher));
        weixinContent.setTargetUrl(contentUrl);
        weixinContent.setTitle(shareTitle);
        weixinContent.setShareContent(shareContent);
        shareService.setShareMedia(weixinContent);

        //设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent(new UMImage(BabyRecordDetailAty.this, R.drawable.ic_launcher));
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(shareTitle);
        circleMedia.setTargetUrl(contentUrl);
        shareService.setShareMedia(circleMedia);


        //设置qzone分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareContent);
        qzone.setTitle(shareTitle);
        qzone.setTargetUrl(contentUrl);
        shareService.setShareMedia(qzone);

        //设置qq分享内容
        QQShareContent qq = new QQShareContent();
        qq.setShareContent(shareContent);
        qq.setTitle(shareTitle);
        qq.setTargetUrl(contentUrl);
        shareService.setShareMedia(qq);

        //设置新浪分享内容
        SinaShareContent sina = new SinaShareContent();
        sina.setShareContent(shareContent);
        sina.setTitle(shareTitle);
        sina.setTargetUrl(contentUrl);
        shareService.setShareMedia(sina);

        // The same text is also set on the service itself, apart from the per-platform media.
        shareService.setShareContent(shareContent);
    }

}
