/*
 * Shows one forum thread and lets a signed-in user reply to it, quote other replies, follow
 * authors, collect the thread and share it. getPostInfo posts a JSON envelope to the detail API.
 * Its Volley listener stores the PostDetail and sends GETINFO_SUCCESS to contentHandler, and
 * initPostDetail then builds either a native XListView of replies (type "0") or a WebView page
 * (type "2"). Network listeners, the adapter and the popups report back through Handler messages
 * on the main thread, and contentHandler resets the shared reply state (targetId, quoteNum,
 * replyPosition, uploadedImgPath, imgPath) after each outcome. A reply goes through an optional
 * picture upload on a worker thread, then uploadContent, then REPLY_SUCCESS or REPLY_ERROR. The
 * flags canReply, canCollect, canConcert and isLocked allow one request of each kind at a time.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.AdvertisementInfo;
import com.ci123.m_raisechildren.model.ConcertInfo;
import com.ci123.m_raisechildren.model.MessageObj;
import com.ci123.m_raisechildren.model.PostDetail;
import com.ci123.m_raisechildren.model.QuoteReply;
import com.ci123.m_raisechildren.model.QuoteReply2;
import com.ci123.m_raisechildren.model.Reply;
import com.ci123.m_raisechildren.model.ReplyData;
import com.ci123.m_raisechildren.model.ReplyMore;
import com.ci123.m_raisechildren.model.UniversalReturn;
import com.ci123.m_raisechildren.model.UploadedImage;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.JPushBroadcast;
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;
import com.ci123.m_raisechildren.ui.activity.user.UserCenter;
import com.ci123.m_raisechildren.ui.adapter.CommunityPostDetailAdapter;
import com.ci123.m_raisechildren.ui.listener.WebViewDownLoadListener;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.JumpUtils;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.PhotoUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.image.viewer.MultipleViewerAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshBase;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.custom.BbsOperatePopupWindow;
import com.ci123.m_raisechildren.widget.custom.ReplyPopupWindow;
import com.ci123.m_raisechildren.widget.custom.SharePopupWindow;
import com.ci123.m_raisechildren.widget.xlist.XListView;
import com.google.gson.Gson;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list footer's pull-up calls onLoadMore for the next page of
 * replies; pull-down refresh is switched off in onCreate, which is why onRefresh is empty.
 */
public class BBSDetailPageNativeAty extends BaseActivity implements XListView.IXListViewListener {

    @InjectView(R.id.postDetailListView)
    XListView postDetailListView;
    @InjectView(R.id.replyContentTxt)
    EditText replyContentTxt;
    @InjectView(R.id.replyPicImgVi)
    ImageView replyPicImgVi;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.replyBtn)
    Button replyBtn;
    @InjectView(R.id.reloadLayout)
    RelativeLayout reloadLayout;
    @InjectView(R.id.reloadImgVi)
    ImageView reloadImgVi;
    @InjectView(R.id.postDetailRefreshWebView)
    PullToRefreshWebView postDetailRefreshWebView;
    @InjectView(R.id.replyingImgVi)
    ImageView replyingImgVi;
    @InjectView(R.id.bodyLayout)
    FrameLayout bodyLayout;
    @InjectView(R.id.replyLayout)
    RelativeLayout replyLayout;
    @InjectView(R.id.replyTypeTxt)
    TextView replyTypeTxt;
    @InjectView(R.id.replySubmitLayout)
    LinearLayout replySubmitLayout;
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.operateBtn)
    Button operateBtn;
    @InjectView(R.id.headTitleLayout)
    RelativeLayout headTitleLayout;
    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    @InjectView(R.id.post404Layout)
    RelativeLayout post404Layout;

    /**
     * Inner WebView of postDetailRefreshWebView, assigned only in the type "2" branch of
     * initPostDetail; MOVE_TO_REPLY and showReply load JavaScript into it, so they rely on the
     * post being a web post.
     */
    private WebView postDetailWebView;
    /**
     * Frame animation on the loading screen; it stays null if building it ran out of memory in
     * onCreate, hence the null checks before stop().
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;

    /**
     * Message codes for contentHandler and operateHandler; PICK_PHOTO and TAKE_PHOTO are also the
     * startActivityForResult request codes, and COLLECT and SHARE are the two codes operateHandler
     * acts on. The values only need to differ from each other within one handler.
     */
    private final int CLICK_PIC = 2343;
    private final int GETINFO_SUCCESS = 1343;
    private final int GETINFO_ERROR = 8234;
    private final int QUOTE_REPLY = 8727;
    private final int GET_MORE_SUCCESS = 435;
    private final int GET_MORE_ERROR = 345;
    private final int PICK_PHOTO = 2345;
    private final int TAKE_PHOTO = 2347;
    private final int REPLY_ERROR = 1234;
    private final int REPLY_SUCCESS = 3565;
    private final int CLICK_REPLY_PIC = 2354;
    private final int GO_CONCERT = 9876;
    private final int UPDATE_CONCERT_SUCCESS = 1111;
    private final int UPDATE_CONCERT_ERROR = 4321;
    private final int CLICK_AVATAR = 6789;
    private final int MOVE_TO_REPLY = 7878;
    private final int WEBVIEW_QUOTE_REPLY = 1212;
    private final int AD_CLICK = 6767;
    private final int REPLY_TYPE_CHANGE = 9191;
    private final int CLICK_URL = 3737;
    private final int ADMIN_CLICK = 5858;
    private final int COLLECT = 312;
    private final int SHARE = 313;

    /**
     * Tag under which updateCollect adds its request to the app-wide Volley queue, so this
     * screen's requests can be grouped by it.
     */
    private final String REQUEST_TAG = "POST_DETAIL";
    /**
     * postId and fromType go into every API call; replyId is the reply to open at, taken from the
     * intent; lastPostId is the paging cursor returned by the server; order is the sort order, "0"
     * being earliest first as REPLY_TYPE_CHANGE shows.
     */
    private String postId,fromType,replyId,lastPostId,order;
    /**
     * 帖子类型，0:原生，2:网页
     */
    private String postType,postExist,quoteHead,replyContent,quoteReplyAuthor,quoteReplyContent,postUrl;
    /**
     * Collect state as "1" or "0", taken from the detail response's ismark; updateCollect sends it
     * and flips it once the server confirms.
     */
    private String isCollected;
    /**
     * Drop-down for choosing the reply sort order; created in initPostDetail for native posts only
     * and given contentHandler, and dismissed in GET_MORE_SUCCESS once a re-sorted page has
     * arrived.
     */
    ReplyPopupWindow popupWindow;
    /**
     * Collect/share menu built once in onCreate with operateHandler, whose COLLECT and SHARE cases
     * act on the choice.
     */
    private BbsOperatePopupWindow operatePopupWindow;
    private SharePopupWindow sharePopupWindow;
    /**
     * Share service from the social share SDK; setShareContent fills its media for each platform
     * and SharePopupWindow is given it.
     */
    private UMSocialService shareService;
    /**
     * Disabled look for the reply button, decoded once and wrapped in a new BitmapDrawable each
     * time the input is too short; onDestroy recycles it.
     */
    private Bitmap replyBtnBitmap;
    /**
     * imgURI用来记录拿照片的URI，imgPath用来记录文件路径。
     */
    private Uri imgURI;
    /**
     * uploadedImgPath holds "1" while no picture has been uploaded, else the URL from
     * parseReturnJSON; targetId is "0" for a reply to the post itself, else the quoted reply's id;
     * concertType is the last follow request's type, "0" meaning follow; showConcert and showAdmin
     * are "0"/"1" flags handed to the adapter.
     */
    private String imgPath,uploadedImgPath,targetId,concertType,quoteReplyFloor,showConcert,showAdmin;
    /**
     * Whole detail response; written in the detail listener's background step and read by
     * initPostDetail.
     */
    private PostDetail postDetail;
    /**
     * The thread's opening post; supplies the share text and title, and its isfollow is the one
     * changed for concertPosition 0.
     */
    PostDetail.Post post;
    /**
     * Replies shown in the native list; GET_MORE_SUCCESS appends pages, REPLY_TYPE_CHANGE swaps in
     * a fresh list and REPLY_SUCCESS inserts the user's own reply.
     */
    private ArrayList<Reply> replies;
    /**
     * Adapter over post, advertisement and replies; built in initPostDetail and rebuilt when the
     * sort order changes.
     */
    private CommunityPostDetailAdapter replyAdapter;
    /**
     * 刷新锁，使在刷新过程中不被误操作   false:未刷新     true:刷新中
     */
    private boolean isLocked, canReply, canCollect, canConcert, isChangeType, isPopupShow;
    /**
     * Advertisement block from the detail response, passed to every adapter that is built.
     */
    private PostDetail.Advertisement advertisement;
    /**
     * replyPosition is the list index taken from the quoted reply, 0 when replying to the post,
     * and REPLY_SUCCESS inserts there; concertPosition is 0 for the post's author or n for
     * replies[n - 1]; quoteNum is the length of the quote prefix in the input, 0 when not quoting.
     */
    private int replyPosition,concertPosition,quoteNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_detailpage_native);
        // Binds the @InjectView fields; every listener set up below uses them.
        ButterKnife.inject(this);

        // Defaults before the intent is read: empty ids, sort order "0", native post type, no
        // quote target and no uploaded picture.
        isLocked = false;
        canReply = true;
        postId = "";
        fromType = "";
        replyId = "";
        lastPostId = "";
        order = "0";
        postType = "0";
        postExist = "1";
        quoteHead = "";
        quoteNum = 0;
        imgURI = null; //用来存储拍照或选择照片的URI
        imgPath = null; //用来存储拍照或选择照片的文件路径
        uploadedImgPath = "1";
        targetId = "0";
        replyContent = "";
        quoteReplyAuthor = "";
        quoteReplyContent = "";
        canCollect = true;
        showConcert = "0";
        isCollected = "0";
        canConcert = true;
        concertType = "0";
        concertPosition = 0;
        postUrl = "";
        isPopupShow = false;
        popupWindow = null;
        operatePopupWindow = null;
        sharePopupWindow = null;
        // Same share service instance for the lifetime of the screen; setShareContent adds
        // handlers and media to it before each share.
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        showAdmin = "1";

        // getExtras() returns null when the intent has no bundle; the caught exception then leaves
        // postId as the empty string, and the same holds for fromType and replyId below.
        try {
            postId = this.getIntent().getExtras().getString("postid");
        } catch (Exception ignored) {}
        System.out.println("POST_ID:"+postId);
        try {
            fromType = this.getIntent().getExtras().getString("fromtype");
        } catch (Exception ignored) {}
        try {
            replyId = this.getIntent().getExtras().getString("replyid");
        } catch (Exception ignored) {}
        try {
            // OutOfMemoryError is caught so a failed frame animation only leaves loadingAnim null
            // instead of ending the screen.
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        } catch (OutOfMemoryError ignored) {}

        // The back button goes through onBackPressed so the push-flag and reply-lock handling
        // there applies to it too.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One menu instance is reused for every tap; isPopupShow records whether it is open
        // because the same button both opens and closes it.
        operatePopupWindow = new BbsOperatePopupWindow(this,operateHandler);
        operateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPopupShow is shared with the sort popup in initPostDetail, and operateHandler
                // clears it after a menu choice so the next tap opens the menu again.
                if(!isPopupShow){
                    isPopupShow = true;
                    operatePopupWindow.setCollectTxt(isCollected);
                    operatePopupWindow.showAsDropDown(operateBtn,0,0);
                }else{
                    isPopupShow = false;
                    operatePopupWindow.dismiss();
                }
            }
        });

        replyContentTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // quoteNum is the prefix length, so length + 1 == quoteNum means the text is
                // exactly one character short of the prefix, e.g. 5 characters for the 6-character
                // prefix of nickname "Amy". QUOTE_REPLY attaches the delete listener after
                // inserting the prefix, so a delete straight after quoting clears it all; once the
                // user types, this line removes the listener again.
                if (replyContentTxt.length() + 1 == quoteNum) {
                    replyContentTxt.setOnKeyListener(replyContentDeleteListener);
                } else {
                    replyContentTxt.setOnKeyListener(null);
                }
                System.out.println("QUOTE_NUM:" + quoteNum);
                if (quoteNum > 0) { //如果是引用回复，则根据敲的字数决定是否显示回复按钮
                    // In quote mode the button looks active once length + 1 - quoteNum > 3, that
                    // is at least 3 characters typed after the prefix: with quoteNum 6, length 9
                    // gives 4 (active) and length 8 gives 3 (off).
                    if (replyContentTxt.length()+1-quoteNum > 3) {
                        replyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.reply_press));
                    } else {
                        replyBtn.setBackgroundDrawable(new BitmapDrawable(getResources(), replyBtnBitmap));
                    }
                } else if (replyContentTxt.length() >= 3) {
                    replyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.reply_press));
                } else {
                    replyBtn.setBackgroundDrawable(new BitmapDrawable(getResources(), replyBtnBitmap));
                }
                // Emptying the input while quoting ends quote mode: the target goes back to "0",
                // quoteNum to 0 and the reply lock is released.
                if (replyContentTxt.length() == 0 && !targetId.equals("0")) {//引用回复的内容被清空则恢复原状
                    replyBtn.setBackgroundDrawable(new BitmapDrawable(getResources(), replyBtnBitmap));
                    canReply = true;
                    targetId = "0";
                    quoteNum = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        replyPicImgVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pictures are refused for quote replies; an empty or "0" target means a reply to
                // the post, where a picture is allowed.
                if (targetId.equals("") || targetId.equals("0")) {
                    replyAddPhoto();
                } else {
                    ToastUtils.showShort("引用回复不能添加照片哦！", BBSDetailPageNativeAty.this, bodyLayout);
                }
            }
        });

        reloadImgVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测网络连接状态
                ConnectivityManager con = (ConnectivityManager) BBSDetailPageNativeAty.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A Wi-Fi or mobile network that is connected or still connecting counts as
                // online; getNetworkInfo returns null for a network type the device lacks, hence
                // the null checks.
                boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                        && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                        && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                if (wifi | internet) {
                    reloadLayout.setVisibility(View.GONE);
                    getPostInfo();
                } else {
                    ToastUtils.showShort("网络未连接，请连接网络后再使用！",BBSDetailPageNativeAty.this, bodyLayout);
                }
            }
        });

        // Initial button look is the disabled bitmap until onTextChanged sees enough text.
        replyBtnBitmap = ImageProcessing.readBitMap(this, R.drawable.reply_btn_off);
        replyBtn.setBackgroundDrawable(new BitmapDrawable(getResources(), replyBtnBitmap));
        replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canReply blocks a second submit until REPLY_SUCCESS or REPLY_ERROR sets it back;
                // each early exit below sets it back itself.
                if (canReply) {
                    canReply = false;
                    // An empty user id means nobody is signed in; goLogin is called and the lock
                    // released without sending anything.
                    if (GlobalApp.getInstance().getUserId_2().length() < 1) {
                        goLogin(BBSDetailPageNativeAty.this);
                        canReply = true;
                    } else {
                        //取输入框中的回复内容，引用回复时去掉"回复xxx："前缀
                        String tmpContent = replyContentTxt.getText().toString();
                        String realContent = tmpContent;
                        // In quote mode everything up to the first full-width colon is the prefix
                        // and is cut off: "回复Amy：thanks" becomes "thanks". When no colon is left,
                        // indexOf gives -1 and substring(0) keeps the whole text.
                        if (!"0".equals(targetId)) {
                            try {
                                if (tmpContent.split("：").length > 0) {
                                    realContent = tmpContent.substring(tmpContent.indexOf("：") + 1, tmpContent.length());
                                }
                            } catch (Exception ignored) {}
                        }
                        replyContent = realContent.trim();

                        // Needs at least 3 characters after trimming and text other than the bare
                        // prefix; otherwise a toast says which rule failed and the lock is
                        // released.
                        if (replyContent.length() > 2 && !replyContent.equals(quoteHead)) {
                            KeyboardUtils.hideKeyboard(replyContentTxt);
                            replySubmitLayout.setVisibility(View.VISIBLE);
                            Animation operatingAnim = AnimationUtils.loadAnimation(BBSDetailPageNativeAty.this, R.anim.tip);
                            LinearInterpolator lin = new LinearInterpolator();
                            operatingAnim.setInterpolator(lin);
                            if (operatingAnim != null) {
                                replyingImgVi.startAnimation(operatingAnim);
                            }
                            System.out.println("Post Reply To Server");
                            // uploadPicToServer blocks on HTTP, so with a picture both it and
                            // uploadContent run on a new worker thread; uploadedImgPath is
                            // assigned before uploadContent reads it.
                            if (imgPath != null) {//有图片时先上传图片再回复
                                new Thread() {
                                    @Override
                                    public void run() {
                                        uploadedImgPath = parseReturnJSON(uploadPicToServer(imgPath));
                                        uploadContent(); //图片上传后提交回复内容
                                    }
                                }.start();
                            } else {//无图片，直接提交回复内容
                                System.out.println("Post Reply To Server Next");
                                uploadContent();
                            }
                            // The picture preview is reset at once while the request is still
                            // running; imgPath itself is cleared only in REPLY_SUCCESS or
                            // showReply.
                            replyPicImgVi.setImageResource(R.drawable.camera3);
                            replyPicImgVi.setBackgroundColor(0x00ffffff);
                            replyContentTxt.clearFocus();
                        } else {
                            if (replyContent.length() < 3 && (replyContent.length() > 0)) {
                                ToastUtils.showShort("回复内容不能少于3个字", BBSDetailPageNativeAty.this, bodyLayout);
                            } else {
                                ToastUtils.showShort("请输入回复内容", BBSDetailPageNativeAty.this, bodyLayout);
                            }
                            canReply = true;
                        }
                    }
                }
            }
        });

        // Only pull-up loading is used; onLoadMore pages through replies with lastPostId as
        // cursor.
        postDetailListView.setPullRefreshEnable(false);
        postDetailListView.setPullLoadEnable(true);
        postDetailListView.setVerticalScrollBarEnabled(false);
        postDetailListView.setXListViewListener(this);
        // Header label from getTime, set once when the screen opens.
        postDetailListView.setRefreshTime(getTime());

        // Offline at start shows the reload layout instead of requesting; its button rechecks
        // connectivity and then calls getPostInfo.
        if (isNetworkConnected(this)) {
            getPostInfo();
        } else {
            // The reload picture is decoded through ImageProcessing.readBitMap here and again in
            // the web error path, each time as a new bitmap.
            Bitmap reloadBitmap = ImageProcessing.readBitMap(this, R.drawable.reload);
            reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), reloadBitmap));
            reloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理选择照片或拍照返回后的信息。
     * 通过getPhotoURI获取照片的URI，再将URI转化为path并显示预览。
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker or camera leaves imgPath as it
        // was. A failure such as a null result Intent or an unreadable path is caught and printed.
        if (resultCode == RESULT_OK){
            try{
                if (requestCode == PICK_PHOTO ) {
                    data.getData();
                    getPhotoURI(requestCode,data);
                    // PhotoUtils.getPath turns the content URI into a file path, which both the
                    // preview and the later upload use.
                    imgPath = PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURI);//获取文件路径
                    showPhotoInView(imgPath);
                }
                else if (requestCode == TAKE_PHOTO) {
                    // For TAKE_PHOTO getPhotoURI does nothing: imgURI is still the MediaStore
                    // entry made in takeAPhoto, which the camera wrote to, so the result Intent is
                    // not read.
                    getPhotoURI(requestCode,data);
                    imgPath = PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURI);
                    showPhotoInView(imgPath);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending messages of the codes this screen uses and then nulls contentHandler;
        // handleMessage checks for null and isFinishing, and the detail, follow and reply
        // listeners wrap their send in a try for responses that arrive after this.
        postDetail = null;
        replies = null;
        contentHandler.removeMessages(REPLY_SUCCESS);
        contentHandler.removeMessages(ADMIN_CLICK);
        contentHandler.removeMessages(AD_CLICK);
        contentHandler.removeMessages(CLICK_AVATAR);
        contentHandler.removeMessages(CLICK_PIC);
        contentHandler.removeMessages(CLICK_REPLY_PIC);
        contentHandler.removeMessages(CLICK_URL);
        contentHandler.removeMessages(GETINFO_ERROR);
        contentHandler.removeMessages(GET_MORE_SUCCESS);
        contentHandler.removeMessages(GET_MORE_ERROR);
        contentHandler.removeMessages(GETINFO_SUCCESS);
        contentHandler.removeMessages(GO_CONCERT);
        contentHandler.removeMessages(MOVE_TO_REPLY);
        contentHandler.removeMessages(PICK_PHOTO);
        contentHandler.removeMessages(QUOTE_REPLY);
        contentHandler.removeMessages(REPLY_ERROR);
        contentHandler.removeMessages(REPLY_TYPE_CHANGE);
        contentHandler.removeMessages(TAKE_PHOTO);
        contentHandler.removeMessages(UPDATE_CONCERT_ERROR);
        contentHandler.removeMessages(UPDATE_CONCERT_SUCCESS);
        contentHandler.removeMessages(WEBVIEW_QUOTE_REPLY);
        contentHandler = null;
        // The shared disabled-button bitmap is recycled here, so no drawable may draw it after
        // destroy.
        if (replyBtnBitmap != null && !replyBtnBitmap.isRecycled()) {
            replyBtnBitmap.recycle();
            replyBtnBitmap = null;
        }

        // Clears the list's child views and drops the reference along with the adapter.
        if(postDetailListView!=null){
            postDetailListView.removeAllViewsInLayout();
            postDetailListView = null;
        }

        if(replyAdapter!=null){
            replyAdapter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When JPushBroadcast.MyReceiveFlag is non-zero and MConstant.M_UPLOAD_BABY_ID is empty,
        // the index screen is started with CLEAR_TOP and the flag reset to 0; otherwise the screen
        // finishes.
        if (JPushBroadcast.MyReceiveFlag != 0 && "".equals(MConstant.M_UPLOAD_BABY_ID)) {
            Intent intent = new Intent(this, IndexAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            JPushBroadcast.MyReceiveFlag = 0;
        } else {
            finish();
        }
        // The right-slide transition is applied only while no reply is being sent; with canReply
        // false only the branch above runs.
        if (canReply) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics SDK expects onResume and onPause to be reported in pairs for each screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Handles choices from the collect/share menu. MyHandler() binds to the Looper of the thread
     * that creates the activity, the main thread, so this runs on the UI thread.
     */
    private Handler operateHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COLLECT:
                    // Clears the toggle so the next operate tap opens the menu instead of trying
                    // to dismiss it.
                    isPopupShow = false;
                    // canCollect stays false until the collect request's listener or error
                    // listener answers; a second tap meanwhile only shows a toast.
                    if (canCollect) {
                        canCollect = false;
                        updateCollect(postId);
                    } else {
                        ToastUtils.showShort("正在执行操作中...", BBSDetailPageNativeAty.this, bodyLayout);
                    }
                    break;
                case SHARE:
                    isPopupShow = false;
                    doShare();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Main-thread dispatcher for results and clicks. The adapter, the sort popup, the JavaScript
     * bridge and the network listeners send it messages, and it resets the reply state after each
     * reply outcome.
     */
    public Handler contentHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Once onDestroy has nulled this field, or while the screen is finishing, late
            // messages are dropped.
            if (contentHandler != null && !isFinishing()) {
                switch (msg.what) {
                    case QUOTE_REPLY:
                        if (GlobalApp.getInstance().getUserId_2().length() > 0) {
                            QuoteReply quoteReply = (QuoteReply) msg.obj;
                            // quoteReplyAuthor and quoteReplyContent build the QuoteReply2 shown
                            // in the local reply; quoteHead and quoteNum describe the editable
                            // prefix, whose length is nickname + 3 (two characters before, a colon
                            // after), which is also where the cursor goes: nickname "Amy" gives 6.
                            quoteReplyAuthor = "回复 " + quoteReply.replyFloor + "楼 " + quoteReply.nickName + "：";
                            quoteReplyContent = quoteReply.replyContent;
                            quoteHead = "回复" + quoteReply.nickName + "：";
                            quoteNum = quoteHead.length();
                            replyContentTxt.setText("回复" + quoteReply.nickName + "：");
                            replyContentTxt.setSelection(quoteReply.nickName.length() + 3);
                            replyContentTxt.requestFocus();
                            KeyboardUtils.showKeyboard(replyContentTxt);
                            replyContentTxt.setOnKeyListener(replyContentDeleteListener);
                            // Setting targetId turns on quote mode for the submit and photo rules;
                            // replyPosition is where REPLY_SUCCESS will insert the answer.
                            targetId = quoteReply.targetId;
                            replyPosition = quoteReply.index;
                        } else {
                            ToastUtils.showShort("请先登录", BBSDetailPageNativeAty.this, bodyLayout);
                            goLogin(BBSDetailPageNativeAty.this);
                        }
                        break;

                    case WEBVIEW_QUOTE_REPLY:
                        // Same as QUOTE_REPLY but fed by the web page's JSON: the nickname arrives
                        // URL-encoded and the floor is kept in quoteReplyFloor for showQuoteReply;
                        // replyPosition is not set, as web replies are not put into the list.
                        JSONObject param = (JSONObject) msg.obj;
                        String webTargetId = null;
                        String webNickName = null;
                        String webFloor = null;
                        try {
                            webTargetId = param.getString("cur_targetid");
                            webNickName = param.getString("cur_nickname");
                            webFloor = param.getString("cur_floor");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (GlobalApp.getInstance().getUserId_2().length() > 0) {
                            String nickName = null;
                            try {
                                nickName = URLDecoder.decode(webNickName,"utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            quoteHead = "回复" + nickName + "：";
                            quoteNum = quoteHead.length();
                            replyContentTxt.setText("回复" + nickName + "：");
                            replyContentTxt.setSelection(nickName.length() + 3);
                            replyContentTxt.requestFocus();
                            KeyboardUtils.showKeyboard(replyContentTxt);
                            replyContentTxt.setOnKeyListener(replyContentDeleteListener);
                            targetId = webTargetId;
                            quoteReplyFloor = webFloor;
                        } else {
                            ToastUtils.showShort("请先登录", BBSDetailPageNativeAty.this, bodyLayout);
                            goLogin(BBSDetailPageNativeAty.this);
                        }
                        break;

                    case GET_MORE_SUCCESS:
                        ReplyMore response = (ReplyMore) msg.obj;
                        // A page with ismore "0" is the last one, so pull-up loading is switched
                        // off; lastPostId becomes the cursor for the next request.
                        if (response.data.ismore.equals("0")) {
                            postDetailListView.setPullLoadEnable(false);
                        }
                        replies.addAll(response.data.reply);
                        lastPostId = response.data.lastpostid;
                        isLocked = false;
                        // After a sort change replies refers to a new list, so a new adapter is
                        // built around it, wrapped in a scale-in animation, and the list jumps to
                        // position 2.
                        if (isChangeType) {
                            replyAdapter = new CommunityPostDetailAdapter(
                                    BBSDetailPageNativeAty.this, replies, post, advertisement, contentHandler, showConcert, showAdmin);
                            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(replyAdapter);
                            animationAdapter.setAbsListView(postDetailListView);
                            postDetailListView.setAdapter(animationAdapter);
                            postDetailListView.setSelection(2);
                            isChangeType = false;
                            isPopupShow = false;
                            // The sort popup is closed here, once the re-sorted page has arrived.
                            popupWindow.dismiss();
                        } else {
                            replyAdapter.notifyDataSetChanged();
                        }
                        break;

                    case GET_MORE_ERROR:
                        String getMoreErrorMsg = (String) msg.obj;
                        ToastUtils.showShort(getMoreErrorMsg, BBSDetailPageNativeAty.this, bodyLayout);
                        isLocked = false;
                        break;

                    case GETINFO_SUCCESS:
                        // GETINFO_SUCCESS carries the response, but initPostDetail reads
                        // postDetail, which the listener's background step assigned before this
                        // message was sent.
                        initPostDetail();
                        isLocked = false;
                        break;

                    case GETINFO_ERROR:
                        String getInfoErrorMsg = (String) msg.obj;
                        ToastUtils.showShort(getInfoErrorMsg, BBSDetailPageNativeAty.this, bodyLayout);
                        isLocked = false;
                        break;

                    case UPDATE_CONCERT_SUCCESS:
                        // concertType "0" is a follow request, so the author's isfollow becomes
                        // "1"; any other type is an unfollow and sets "0". Position 0 is the
                        // post's author and position n maps to replies[n - 1], e.g. position 3
                        // updates replies[2].
                        if (concertType.equals("0")) {
                            ToastUtils.showShort("关注成功",BBSDetailPageNativeAty.this,bodyLayout);
                        } else {
                            ToastUtils.showShort("取消关注成功", BBSDetailPageNativeAty.this, bodyLayout);
                        }
                        System.out.println("CONCERT-POSITION:"+concertPosition);
                        if (concertPosition == 0){
                            post.isfollow = concertType.equals("0")?"1":"0";
                        } else {
                            replies.get(concertPosition - 1).isfollow = concertType.equals("0")?"1":"0";
                        }
                        replyAdapter.notifyDataSetChanged();
                        canConcert = true;
                        System.out.println("CONCERT_SUCCESS");
                        break;

                    case UPDATE_CONCERT_ERROR:
                        // Releases the follow lock and shows the server's err_msg; isfollow is
                        // left unchanged.
                        replyAdapter.notifyDataSetChanged();
                        canConcert = true;
                        String concertErrorMsg = (String) msg.obj;
                        ToastUtils.showShort(concertErrorMsg, BBSDetailPageNativeAty.this, bodyLayout);
                        break;

                    case REPLY_TYPE_CHANGE:
                        String replyType = (String) msg.obj;
                        // Picking the current order does nothing. A new order resets the cursor to
                        // "0" and starts an empty list, and isChangeType makes GET_MORE_SUCCESS
                        // rebuild the adapter instead of appending.
                        if (!replyType.equals(order)) {
                            if ("0".equals(replyType)) {
                                replyTypeTxt.setText(getResources().getString(R.string.bbs_earlist_reply));
                            } else {
                                replyTypeTxt.setText(getResources().getString(R.string.bbs_latest_reply));
                            }
                            order = replyType;
                            lastPostId = "0";
                            isChangeType = true;
                            replies = null;
                            replies = new ArrayList<Reply>();
                            System.out.println("REPLY:"+replies.toString());
                            getMoreReplyInfo();
                        }
                        break;

                    case MOVE_TO_REPLY:
                        // Sent 100 ms after a web page finishes loading; it calls the page's own
                        // moveToReply function.
                        postDetailWebView.loadUrl("javascript:moveToReply();");
                        break;

                    case REPLY_ERROR: //回复失败
                        // Ends the submit: hides the progress overlay, stops its animation and
                        // unlocks the button, keeping the typed text and picture for another try.
                        String errorMsg = (String) msg.obj;
                        ToastUtils.showShort(errorMsg, BBSDetailPageNativeAty.this, bodyLayout);
                        replySubmitLayout.setVisibility(View.GONE);
                        replyingImgVi.clearAnimation();
                        canReply = true;
                        break;

                    case REPLY_SUCCESS:
                        Reply reply = (Reply) msg.obj;
                        System.out.println("Post Type:" + postType);
                        System.out.println("Reply Position:" + replyPosition);
                        // For native posts the reply goes into the list, at replyPosition when
                        // quoting and at the end otherwise; web posts instead hand the text to the
                        // page through showReply.
                        if (postType.equals("0")) { //原生帖子
                            System.out.println("原生贴回复");
                            if (replyPosition != 0) {//回复其他人
                                System.out.println("REPLY_POSITION:"+replyPosition);
                                replies.add(replyPosition, reply);
                            } else {
                                replies.add(reply);
                            }
                            replyAdapter.notifyDataSetChanged();
                            // A quote reply is selected at replyPosition + 1 at once; for an
                            // appended reply the jump to size + 2 is posted 200 ms later, e.g.
                            // position 12 with 10 replies.
                            if (replyPosition != 0){
                                postDetailListView.setSelection(replyPosition+1);
                            } else {
                                System.out.println("回复楼主跳转楼层");
                                System.out.println("Reply Size:"+replies.size());
                                final int replySize = replies.size();
                                try{
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            postDetailListView.setSelection(replySize+2);
                                        }
                                    },200);
                                }catch (Exception e){
                                    postDetailListView.setSelection(replySize+1);
                                }
                            }
                            replyPosition = 0;
                            isLocked = false;
                            replySubmitLayout.setVisibility(View.GONE);
                            replyingImgVi.clearAnimation();
                        } else { //Web 贴回复
                            showReply();
                        }
                        // Resets the reply state for the next reply: no picture, no quote target,
                        // empty input. Emptying the input also runs onTextChanged, which sets the
                        // disabled button look.
                        uploadedImgPath = "1";
                        targetId = "0";
                        imgPath = null;
                        imgURI = null;
                        replyContent = "";
                        replyContentTxt.setText("");
                        ToastUtils.showShort("回复成功", BBSDetailPageNativeAty.this, bodyLayout);
                        canReply = true;
                        break;

                    case ADMIN_CLICK:
                        // Opens the admin view for one reply in AnchorAty; the URL carries that
                        // reply's postid, this thread's postId as parentid, and fromType.
                        Intent intent4 = new Intent(BBSDetailPageNativeAty.this, AnchorAty.class);
                        String postid = (String) msg.obj;
                        String url4 = "http://m.parenting.example/bbs/a/admin.view.php?postid=" + postid
                                + "&parentid=" + postId +"&fromtype=" + fromType;
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("url", url4);
                        intent4.putExtras(bundle4);
                        startActivity(intent4);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;

                    case AD_CLICK: //点击广告
                        AdvertisementInfo advertisementInfo = (AdvertisementInfo) msg.obj;
                        // The ad's type string must be numeric; Integer.parseInt throws
                        // NumberFormatException otherwise.
                        advertisementClick(Integer.parseInt(advertisementInfo.type), advertisementInfo.url);
                        break;

                    case CLICK_AVATAR:
                        String userId = (String) msg.obj;
                        // The profile URL is built from the app version in GlobalApp and the
                        // clicked user's id.
                        String userUrl = "http://m.parenting.example/"+ GlobalApp.getInstance().getVersion()+"/user/show/" + userId;
                        Intent intent2 = new Intent(BBSDetailPageNativeAty.this, UserCenter.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", userUrl);
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;

                    case CLICK_URL: //点击URL进入相应页面
                        // The URL comes from the span itself when it is a URLSpan; for any other
                        // ClickableSpan the text of the temporary SpannableString is used. The
                        // part after the last slash is taken as a post id: a URL ending in /123
                        // opens another thread screen with postid 123 and fromtype "1", while one
                        // ending in a slash gives an empty id and opens AnchorAty.
                        ClickableSpan span2 = (ClickableSpan) msg.obj;
                        SpannableString spStr = new SpannableString("示例博客-->http://blog.example");
                        spStr.setSpan(span2, 0, spStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        String url = span2 instanceof URLSpan ? ((URLSpan) span2).getURL() : spStr.toString();
                        String postid2 = "";
                        try{
                            postid2 = url.substring(url.lastIndexOf("/") + 1);
                        }catch (Exception ignored){}
                        System.out.println("NORMAL_URL:" + url);
                        if (!"".equals(postid2) && postid2 != null) {
                            Intent intent3 = new Intent(BBSDetailPageNativeAty.this, BBSDetailPageNativeAty.class);
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("url", url);
                            bundle3.putString("postid", postid2);
                            bundle3.putString("fromtype", "1");
                            intent3.putExtras(bundle3);
                            startActivity(intent3);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            Intent anchorIntent = new Intent(BBSDetailPageNativeAty.this, AnchorAty.class);
                            Bundle anchorBundle = new Bundle();
                            anchorBundle.putString("url", url);
                            anchorIntent.putExtras(anchorBundle);
                            startActivity(anchorIntent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        break;

                    case GO_CONCERT: //关注
                        // One follow request at a time; its type and position are kept so
                        // UPDATE_CONCERT_SUCCESS knows whose isfollow to change.
                        if (canConcert) {
                            canConcert = false;
                            ConcertInfo concertInfo = (ConcertInfo) msg.obj;
                            concertType = concertInfo.types;
                            concertPosition = concertInfo.position;
                            updateConcert(concertInfo.to_userid, concertInfo.types);
                        } else {
                            ToastUtils.showShort("正在处理关注中...",BBSDetailPageNativeAty.this,bodyLayout);
                        }
                        break;

                    case CLICK_REPLY_PIC: //点击回复中的图片进入多图浏览
                        // Opens the multi-image viewer on the reply's image list, starting at the
                        // first picture.
                        Intent intent = new Intent(BBSDetailPageNativeAty.this, MultipleViewerAty.class);
                        Bundle bundle = new Bundle();
                        ArrayList<String> replyImageList = (ArrayList<String>) msg.obj;
                        bundle.putStringArrayList("urls", replyImageList);
                        bundle.putInt("pos", 0);
                        bundle.putInt("type", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
                        break;

                    case CLICK_PIC:
                        MessageObj mObj = (MessageObj) msg.obj;
                        Object span = mObj.imageSpan;
                        ArrayList<String> imageList = mObj.imageList;
                        // Only ImageSpan clicks open the viewer; msg.arg1 is the starting position
                        // within imageList.
                        if (span instanceof ImageSpan) {
                            intent = new Intent(BBSDetailPageNativeAty.this, MultipleViewerAty.class);
                            bundle = new Bundle();
                            bundle.putStringArrayList("urls", imageList);
                            bundle.putInt("pos", msg.arg1);
                            bundle.putInt("type", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
                        }
                        break;

                }
            }
        }
    };

    //--------------列表相关信息--------------------

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // isLocked skips the request while a page is still loading; GET_MORE_SUCCESS or
        // GET_MORE_ERROR unlocks it.
        if (!isLocked) {
            isLocked = true;
            getMoreReplyInfo();
        }
    }

    /**
     * Builds the detail listener: doInBackground stores the response in postDetail, then
     * onPostExecute on the main thread sends GETINFO_SUCCESS. ret is not looked at here;
     * initPostDetail decides from data.has.
     */
    private Response.Listener<PostDetail> getPostInfoResponseListener() {
        return new Response.Listener<PostDetail>() {
            @Override
            public void onResponse(final PostDetail response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        postDetail = response;
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        try {
                            Message msg = Message.obtain();
                            msg.what = GETINFO_SUCCESS;
                            msg.obj = response;
                            // The try absorbs the NullPointerException when onDestroy nulled
                            // contentHandler before the response arrived.
                            contentHandler.sendMessage(msg);
                            super.onPostExecute(o);
                        } catch (Exception ignored) {}

                    }
                });
            }
        };
    }

    /**
     * Turns the follow response into UPDATE_CONCERT_SUCCESS when ret is "1", and into
     * UPDATE_CONCERT_ERROR carrying err_msg otherwise.
     */
    private Response.Listener<UniversalReturn> updateConcertResponseListener() {
        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        try {
                            if ("1".equals(response.ret)) {
                                Message msg = Message.obtain();
                                msg.what = UPDATE_CONCERT_SUCCESS;
                                contentHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = UPDATE_CONCERT_ERROR;
                                msg.obj = response.err_msg;
                                contentHandler.sendMessage(msg);
                            }
                        } catch (Exception ignored) {}

                    }
                });
            }
        };
    }

    /**
     * Page-of-replies listener: ret "1" sends the ReplyMore as GET_MORE_SUCCESS, any other value
     * sends err_msg as GET_MORE_ERROR.
     */
    private Response.Listener<ReplyMore> getMoreReplyInfoResponseListener() {
        return new Response.Listener<ReplyMore>() {
            @Override
            public void onResponse(final ReplyMore response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if ("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.what = GET_MORE_SUCCESS;
                            msg.obj = response;
                            contentHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = GET_MORE_ERROR;
                            msg.obj = response.err_msg;
                            contentHandler.sendMessage(msg);
                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    /**
     * Reply listener. It reports only when a picture was uploaded (uploadedImgPath is not "1");
     * success here means ret "0" and data.isadd "1", and the server's reply object goes to
     * REPLY_SUCCESS. Text-only replies are shown from the local Reply built in uploadContent, so
     * their server answer does not become a message.
     */
    private Response.Listener<ReplyData> replyResponseListener() {
        return new Response.Listener<ReplyData>() {
            @Override
            public void onResponse(final ReplyData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        try {
                            if (!"1".equals(uploadedImgPath)) {
                                if(response.ret.equals("0")&&response.data.isadd.equals("1")){
                                    Message msg = Message.obtain();
                                    msg.obj = response.data.reply;
                                    msg.what = REPLY_SUCCESS;
                                    contentHandler.sendMessage(msg);
                                }else {
                                    Message msg = Message.obtain();
                                    msg.what = REPLY_ERROR;
                                    msg.obj = response.message;
                                    contentHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception ignored) {}
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    /**
     * 引用回复时按删除键，清空输入框中的引用内容
     */
    private View.OnKeyListener replyContentDeleteListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 67 is KeyEvent.KEYCODE_DEL; on a delete key event the whole input is emptied, and
            // onTextChanged then leaves quote mode because the length is 0.
            if (keyCode ==67) {
                //把"回复xxxx："整体删除
                replyContentTxt.setText("");
                replyContentTxt.requestFocus();
            }
            return false;//返回false，删除事件继续交给输入框处理
        }
    };


    /**
     * Base for the screen's handlers: its own handleMessage does nothing and each anonymous
     * subclass supplies the dispatch; it holds the activity through a WeakReference.
     */
    private static class MyHandler extends Handler {
        WeakReference<BBSDetailPageNativeAty> mActivity = null;

        public MyHandler(BBSDetailPageNativeAty mActivity) {
            this.mActivity = new WeakReference<BBSDetailPageNativeAty>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Picture for the two chat-app share media (WeiXinShareContent and CircleShareContent); while
     * it is empty the launcher icon is shared instead.
     */
    public String shareFirstPic = "";
    /**
     * Opens the share sheet, using fallback text until the post has loaded. The popup is built
     * only once, so its text is whatever the first call passed, while setShareContent refreshes
     * the service's media on every call; the window is dimmed to half alpha behind the popup.
     */
    private void doShare() {
        String shareContent = "";
        if(post==null){
            shareContent = "我在育儿网的新动态，大家快来围观呀!";
        }else{
            shareContent = post.share_content;
        }
        setShareContent();
        if (sharePopupWindow == null) {
            sharePopupWindow = new SharePopupWindow(this, shareService, shareContent, "{\"actid\":\"8\"}", 0);
        }
        sharePopupWindow.showAtLocation(bodyLayout, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

    }

    /**
     * Registers the SSO handler for each platform and gives every platform's share media the same
     * text, title and link; the link is postUrl, which for web posts follows the page in
     * onPageStarted.
     */
    private void setShareContent() {
        String contentUrl = postUrl;
        String shareContent = "";
        String shareTitle = "";
        if(post==null){
            shareContent = "我在育儿网的新动态，大家快来围观呀!";
            shareTitle = "育儿网，最fashion的社区～";
        }else{
            shareContent = post.share_content;
            shareTitle = post.title;
        }
        //配置SSO
        UMWXHandler wxHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        // WeChat chats and Moments each need their own handler; setToCircle(true) marks the second
        // one as Moments.
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 添加QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();

        // 添加新浪微博
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());

        //QQ设置参数
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(BBSDetailPageNativeAty.this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();

        //微信设置参数
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // Only the two chat-app media get a picture; QZone, QQ and Sina shares carry text, title
        // and link only.
        if(!"".equals(shareFirstPic)){
            weixinContent.setShareImage(new UMImage(BBSDetailPageNativeAty.this, shareFirstPic));
        }else{
            weixinContent.setShareImage(new UMImage(BBSDetailPageNativeAty.this, R.drawable.ic_launcher));
        }
        weixinContent.setTargetUrl(contentUrl);
        weixinContent.setTitle(shareTitle);
        weixinContent.setShareContent(shareContent);
        shareService.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        if(!"".equals(shareFirstPic)){
            circleMedia.setShareImage(new UMImage(this, shareFirstPic));
        }else{
            circleMedia.setShareImage(new UMImage(this, R.drawable.ic_launcher));
        }
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(shareTitle);
        circleMedia.setTargetUrl(contentUrl);
        shareService.setShareMedia(circleMedia);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareContent);
        qzone.setTitle(shareTitle);
        qzone.setTargetUrl(contentUrl);
        shareService.setShareMedia(qzone);

        QQShareContent qq = new QQShareContent();
        qq.setShareContent(shareContent);
        qq.setTitle(shareTitle);
        qq.setTargetUrl(contentUrl);
        shareService.setShareMedia(qq);

        SinaShareContent sina = new SinaShareContent();
        sina.setShareContent(shareContent);
        sina.setTitle(shareTitle);
        sina.setTargetUrl(contentUrl);
        shareService.setShareMedia(sina);


        // 设置分享的文字
        shareService.setShareContent(shareContent);
    }

    /**
     * Requests the thread: the envelope {head: {token, debug}, data: {postid, fromtype, id,
     * order}} is serialized and sent as the single form field "data" to the detail endpoint. The
     * path continues through getPostInfoResponseListener, GETINFO_SUCCESS and initPostDetail.
     */
    private void getPostInfo() {
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            dataParam.put("postid", postId);
            dataParam.put("fromtype",fromType);
            dataParam.put("id", replyId);
            dataParam.put("order", order);
        } catch (Exception ignored) {}

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception ignored) {}

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        GsonRequest gsonRequest = new GsonRequest(
                Request.Method.POST,
                MAPI.APIS.get("BBS_DETAIL"),
                PostDetail.class,
                GlobalApp.getInstance().getHeader(this),
                getPostInfoResponseListener(),
                errorListener(), dataMap);

        // executeRequest comes from BaseActivity; errorListener() there handles failures of this
        // request.
        executeRequest(gsonRequest);

    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initPostDetail() {
        // data.has "0" means the thread does not exist: the 404 view replaces the loading screen
        // and the menu button is hidden.
        postExist = postDetail.data.has;
        if(postExist.equals("0")){
            if (loadingAnim != null) loadingAnim.stop();
            loadingLayout.setVisibility(View.GONE);
            post404Layout.setVisibility(View.VISIBLE);
            operateBtn.setVisibility(View.GONE);
        }else{
            postType = postDetail.data.type; //帖子类型(0表示原生，2表示网页)
            isCollected = postDetail.data.ismark;
            System.out.println("Collected:"+isCollected);
            operateBtn.setVisibility(View.VISIBLE);
            // A missing type is treated as native; types other than "0" and "2" match neither
            // branch below.
            if (postType == null) {
                postType = "0";
            }
            if (postType.equals("0")) {//显示原生页面
                headTitleLayout.setVisibility(View.VISIBLE);
                headTitleTxt.setVisibility(View.GONE);
                // The share URL and fromType are read again from the intent; without extras
                // fromType falls back to "1", and an empty URL falls back to the site's forum
                // index.
                try {
                    postUrl = this.getIntent().getExtras().getString("url");
                    fromType = this.getIntent().getExtras().getString("fromtype");
                } catch (Exception e) {
                    fromType = "1";
                }
                if(postUrl.length()<1){
                    postUrl = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/bbs/";
                }

                // Any value other than "0" turns the follow and admin controls on in the adapter.
                if (postDetail.data.showfollow.equals("0")) {
                    showConcert = "0";
                } else {
                    showConcert = "1";
                }
                if (postDetail.data.isadmin.equals("0")) {
                    showAdmin = "0";
                } else {
                    showAdmin = "1";
                }
                // The sort popup exists only for native posts; the title bar toggles it and shares
                // isPopupShow with the operate menu.
                popupWindow = new ReplyPopupWindow(this,contentHandler);
                headTitleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isPopupShow){
                            isPopupShow = true;
                            popupWindow.showAsDropDown(v,-4,0);
                        }else{
                            isPopupShow = false;
                            popupWindow.dismiss();
                        }
                    }
                });
                // Seeds the list and the paging cursor from the first page; ismore "0" means there
                // is nothing to page.
                replies = postDetail.data.reply;
                post = postDetail.data.post;
                advertisement = postDetail.data.ad;
                lastPostId = postDetail.data.lastpostid;
                if (postDetail.data.ismore.equals("0")) {
                    postDetailListView.setPullLoadEnable(false);
                }
                replyAdapter = new CommunityPostDetailAdapter(
                        BBSDetailPageNativeAty.this, replies,post,advertisement, contentHandler, showConcert,showAdmin);
                postDetailListView.setAdapter(replyAdapter);
                System.out.println("REPLYID:"+replyId);
                // When opened for a specific reply, the list starts at position 2 instead of the
                // top.
                if(!"".equals(replyId) && replyId!=null){
                    postDetailListView.setSelection(2);
                }
                // Resets the footer and page lock in case a load-more was running.
                postDetailListView.stopLoadMore();
                isLocked = false;
                if (loadingAnim != null) loadingAnim.stop();
                loadingLayout.setVisibility(View.GONE);
            }else if(postType.equals("2")){//显示网页页面
                post = postDetail.data.post;
                headTitleLayout.setVisibility(View.GONE);
                headTitleTxt.setVisibility(View.VISIBLE);
                isCollected = postDetail.data.ismark;
                postDetailRefreshWebView.setVisibility(View.VISIBLE);
                // Web post: the page is shown in the pull-to-refresh WebView, and a pull reloads
                // it.
                postDetailWebView = postDetailRefreshWebView.getRefreshableView();
                postDetailRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        postDetailWebView.setVisibility(View.VISIBLE);
                        postDetailWebView.reload();
                    }
                });
                // JavaScript is needed for the page functions called later and for the JSUtils
                // bridge, which the page reaches under the name posts; caching is off so each load
                // fetches the page again.
                postDetailWebView.getSettings().setJavaScriptEnabled(true);
                postDetailWebView.getSettings().setDomStorageEnabled(true);
                postDetailWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高网页渲染的优先级
                postDetailWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
                if (Build.VERSION.SDK_INT >= 11) {
                    // From API 11 the WebView renders in a software layer.
                    postDetailWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                //跟JS交互
                postDetailWebView.addJavascriptInterface(new JSUtils(this), "posts");
                postDetailWebView.setDownloadListener(new WebViewDownLoadListener(BBSDetailPageNativeAty.this));
                String userAgent = postDetailWebView.getSettings().getUserAgentString();
                // Appends an app marker and the version from getVersionName() to the WebView's own
                // user agent.
                postDetailWebView.getSettings().setUserAgentString(userAgent + " ParentingApp/6.0(Android;Build 6;Version "+getVersionName()+";)");
                //Web视图
                postDetailWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // After each load: network images are unblocked, the pull refresh is
                        // ended, and the page's hideReply and hideQuoteReply functions are called.
                        super.onPageFinished(view, url);
                        postDetailWebView.setVisibility(View.VISIBLE);
                        if (loadingAnim != null) loadingAnim.start();
                        loadingLayout.setVisibility(View.GONE);
                        postDetailWebView.getSettings().setBlockNetworkImage(false);
                        postDetailRefreshWebView.onRefreshComplete();

                        postDetailWebView.loadUrl("javascript:hideReply();");
                        postDetailWebView.loadUrl("javascript:hideQuoteReply();");

                        // The 100 ms wait runs on a worker thread so the UI thread is not held;
                        // MOVE_TO_REPLY brings the moveToReply call back to the main thread.
                        new Thread() { //延迟后滚动到回复位置
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                    Message msg = Message.obtain();
                                    msg.what = MOVE_TO_REPLY;
                                    contentHandler.sendMessage(msg);
                                } catch (Exception ignored) {
                                }
                            }

                        }.start();
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        reloadLayout.setVisibility(View.GONE);
                        // Network images are blocked while the page loads and unblocked in
                        // onPageFinished; postUrl follows each page started, so sharing and link
                        // jumps use the current URL.
                        postDetailWebView.getSettings().setBlockNetworkImage(true);
                        postUrl = url;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // A load error shows the same reload layout as being offline at start.
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        ToastUtils.showShort("网络不给力！",BBSDetailPageNativeAty.this, bodyLayout);
                        Bitmap reloadBitmap = ImageProcessing.readBitMap(BBSDetailPageNativeAty.this, R.drawable.reload);
                        reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), reloadBitmap));
                        reloadLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // JumpUtils receives the clicked url and the current postUrl; a true
                        // result means the WebView does not load the link itself.
                        return JumpUtils.WebViewJumpUtils(postDetailWebView, BBSDetailPageNativeAty.this, null, url, postUrl, "", "BBS");
                    }

                });
                // The intent's URL is used only when online; offline the reload layout replaces
                // the WebView.
                if (isNetworkConnected(this)) {
                    try {
                        postUrl = this.getIntent().getExtras().getString("url");
                        fromType = this.getIntent().getExtras().getString("fromtype");
                    } catch (Exception ignored) {
                        fromType = "1";
                    }
                    if(postUrl.length()<1){
                        postUrl = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/bbs/";
                    }
                    // postId is the URL's last path segment; unless fromType is "1" any query is
                    // cut off, so a last segment 123?a=b gives 123, while with fromType "1" the
                    // whole segment is kept.
                    postId = postUrl.substring(postUrl.lastIndexOf("/") + 1);
                    if(!"1".equals(fromType)){
                        postId = postId.split("\\?")[0];
                    }
                    postDetailWebView.loadUrl(postUrl);
                } else {
                    Bitmap reloadBitmap = ImageProcessing.readBitMap(this, R.drawable.reload);
                    reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), reloadBitmap));
                    reloadLayout.setVisibility(View.VISIBLE);
                    postDetailWebView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Fetches the next page of replies: the same envelope as getPostInfo plus lastpostid as
     * cursor, with order deciding the sort. Callers either hold isLocked or have just reset
     * lastPostId to "0" for a new order.
     */
    private void getMoreReplyInfo() {
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            dataParam.put("postid", postId);
            dataParam.put("fromtype",fromType);
            dataParam.put("id", replyId);
            dataParam.put("lastpostid",lastPostId);
            dataParam.put("order",order);
        } catch (Exception ignored) {}

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception ignored) {}

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        System.out.println("GET_MORE_REPLY:"+dataStr);

        // The answer reaches GET_MORE_SUCCESS or GET_MORE_ERROR through
        // getMoreReplyInfoResponseListener.
        GsonRequest gsonRequest = new GsonRequest(
                Request.Method.POST,
                MAPI.APIS.get("BBS_MORE_REPLY"),
                ReplyMore.class,
                GlobalApp.getInstance().getHeader(this),
                getMoreReplyInfoResponseListener(),
                errorListener(), dataMap);

        executeRequest(gsonRequest);

    }

    /**
     * Refresh-time label in MM-dd HH:mm form, two digits for each field and a 24-hour clock.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    //------------------发表回复相关操作----------------------

    /**
     * 弹出选择框：拍照、从相册选取或移除已选照片。
     */
    private void replyAddPhoto() {

        // The item index decides the action, so the remove item must stay third; it is offered
        // only while a picture is chosen.
        String[] addPhoto = {"拍照", "相册", "移除照片"};
        //如果图片是空的，移除照片选项就不显示
        if (imgPath == null) {
            addPhoto = new String[]{"拍照", "相册"};
        }

        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle("选择照片").setItems(addPhoto, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                if (id == 0) {//第一项，拍照。
                    takeAPhoto();
                } else if (id == 1) {//第二项，相册。
                    chooseFromAlbum();
                } else if (id == 2) {//第三项，移除照片。
                    cancelAddPhoto();
                }
            }
        });

        dialog.show();

    }

    /**
     * 用照相机进行照相，设置好文件路径与文件，之后跳转至相机。
     */
    private void takeAPhoto() {

        // Inserts an empty row into the external MediaStore to get a content URI and tells the
        // camera through EXTRA_OUTPUT to write the photo there; onActivityResult later turns
        // imgURI into a file path. Without mounted external storage no camera starts.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();//实例化ContentValues
            imgURI = BBSDetailPageNativeAty.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgURI);
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.showShort("内存卡不存在",this, bodyLayout);
        }


    }

    /**
     * 打开本地照片
     */
    private void chooseFromAlbum() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back in onActivityResult as PICK_PHOTO, with the chosen item in
        // data.getData().
        startActivityForResult(intent, PICK_PHOTO);
    }

    /**
     * 收回照片
     */
    private void cancelAddPhoto() {
        // With imgPath cleared the next submit skips the upload and uploadedImgPath stays "1".
        imgURI = null;
        imgPath = null;
        replyPicImgVi.setImageResource(R.drawable.camera3);
        replyPicImgVi.setBackgroundColor(0x00ffffff);
    }

    /**
     * 获取对应操作的URI
     *
     * @param requestCode 请求码
     * @param data        返回的参数
     */
    private void getPhotoURI(int requestCode, Intent data) {
        // Only the album result is read from the Intent; the camera's URI was stored by
        // takeAPhoto. A null URI is reported by toast and PhotoUtils.getPath then gets null.
        if (requestCode == PICK_PHOTO) {
            Uri uri = data.getData();
            imgURI = uri;
            if (imgURI == null) {
                ToastUtils.showShort("选择图片文件出错", BBSDetailPageNativeAty.this, bodyLayout);
            }
        }
    }

    /**
     * 按缩小采样加载图片并显示在预览框中
     *
     * @param fileName 图片文件名
     */
    private void showPhotoInView(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Preview-only decode: RGB_565 uses 2 bytes per pixel, and inSampleSize 5 is rounded down
        // by the decoder to the power of two 4, so a 4000x3000 photo comes out near 1000x750,
        // about 1.5 MB instead of 48 MB at full ARGB size.
        options.inTempStorage = new byte[100 * 1024];
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inSampleSize = 5;
        options.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeFile(fileName, options);
        replyPicImgVi.setImageBitmap(bm);
        replyPicImgVi.setBackgroundResource(R.drawable.border);

    }

    /**
     * 向服务器上传图片，有sd卡时先压缩再上传。
     *
     * @param uploadFile 上传的文件名
     * @return 服务器返回的内容
     */
    private String uploadPicToServer(String uploadFile) {

        // Runs on the worker thread started by the reply button. The cookies that the WebView
        // cookie store holds for the site are read here and sent as the Cookie header of the
        // upload.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager cm = CookieManager.getInstance();
        String Cookiestr = cm.getCookie("http://m.parenting.example");

        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception ignored) {
        }

        // The envelope's data object is empty; it travels as the "data" part next to the picture.
        String paramStr = param.toString();
        StringBody dataStr = null;
        try {
            dataStr = new StringBody(paramStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String result = "";
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        //与服务器建立联系
        HttpPost httppost = new HttpPost(MAPI.APIS.get("UPLOAD_IMG"));

        //压缩文件
        File file;
        // With mounted external storage the picture is compressed by ImageProcessing before
        // sending; otherwise the original file is sent.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            System.out.println("sd卡存在，图片压缩后上传！");
            file = ImageProcessing.compressImage(uploadFile);
        } else {
            System.out.println("sd卡不存在，无法压缩再上传！");
            file = new File(uploadFile);
        }

        // Multipart body: the picture as part "Img" with type image/jpg and the envelope as part
        // "data".
        MultipartEntity mpEntity = new MultipartEntity(); //文件传输
        ContentBody cbFile = new FileBody(file, "image/jpg");
        mpEntity.addPart("Img", cbFile);
        mpEntity.addPart("data", dataStr);
        httppost.setEntity(mpEntity);
        httppost.setHeader("Cookie", Cookiestr);


        HttpResponse response = null;
        // Any failure leaves result as the empty string, from which parseReturnJSON gets no URL.
        try {
            response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());
            response.getEntity().consumeContent();
        } catch (Exception ignored) {
        }
        System.out.println("result:"+result);
        return result;
    }

    /**
     * Reads data.url from the upload response; text Gson cannot parse, or a missing data object,
     * gives null, which then becomes uploadedImgPath.
     */
    private String parseReturnJSON(String result) {
        UploadedImage image = null;
        try {
            Gson gson = new Gson();
            image = gson.fromJson(result, UploadedImage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image != null && image.data != null ? image.data.url : null;
    }

    /**
     * 向服务器上传评论信息，根据拍照和回复等情况进行相应的响应
     */
    private void uploadContent() {

        // Unlike the other calls, the reply is sent without the head envelope: postid, targetid
        // ("0" for the post), content without the quote prefix, img (the uploaded URL or "1") and
        // fromType as posttype.
        JSONObject param = new JSONObject();

        try {
            param.put("postid", postId);
            param.put("targetid", targetId);
            param.put("content", replyContent);
            param.put("img", uploadedImgPath);
            param.put("posttype", fromType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataStr = param.toString();
        System.out.println("debug-content:" + dataStr);
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        GsonRequest gsonRequest = new GsonRequest(
                Request.Method.POST,
                MAPI.APIS.get("BBS_REPLY"),
                ReplyData.class,
                GlobalApp.getInstance().getHeader(this),
                replyResponseListener(),
                errorListener(), dataMap);

        // Sent before the local reply below is built, so the request is already queued whichever
        // way the reply is shown.
        executeRequest(gsonRequest);

        // Profile fields for the local reply are loaded through readSharedPreferences when the
        // nickname held in memory is empty.
        if ("".equals(MConstant.M_NICKNAME)) {
            MConstant.M_AVATAR = readSharedPreferences("M_AVATAR");
            MConstant.M_NICKNAME = readSharedPreferences("M_NICKNAME");
            MConstant.M_LEVEL = readSharedPreferences("M_LEVEL");
            MConstant.M_BABYAGE = readSharedPreferences("M_BABYAGE");
        }
        // Without a picture the reply is shown at once: a Reply with the current profile, "刚刚" as
        // its time and the quote when quoting goes to REPLY_SUCCESS without waiting for the
        // server; with a picture replyResponseListener reports the server's reply instead.
        if ("1".equals(uploadedImgPath)){
            QuoteReply2 quote = null;
            if (!targetId.equals("0")) {
                quote = new QuoteReply2(quoteReplyAuthor, quoteReplyContent);
            }
            Reply reply = new Reply(postId,replyContent,
                    MConstant.M_NICKNAME,
                    GlobalApp.getInstance().getUserId_2(),
                    "刚刚",
                    MConstant.M_BABYAGE,
                    MConstant.M_LEVEL,
                    MConstant.M_AVATAR,"0","0","0",quote);

            Message msg = Message.obtain();
            msg.obj = reply;
            msg.what = REPLY_SUCCESS;
            contentHandler.sendMessage(msg);
        }
    }

    /**
     * 向服务器传输帖子收藏
     *
     * @param postid 帖子id
     */
    private void updateCollect(String postid) {

        JSONObject param = new JSONObject();

        try {
            param.put("postid", postid);
            // isCollected "1" is sent as ismark 1 and any other value as 0, next to type 2.
            param.put("type", 2);
            param.put("ismark", isCollected.equals("1")?1:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        JsonObjectPostRequest request = new JsonObjectPostRequest(MAPI.APIS.get("BBS_COLLECT"),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response!=null){
                                // ret "1" means done: the toast names the action just taken and
                                // isCollected flips, e.g. "1" becomes "0" after an uncollect.
                                // canCollect is released for a parsed response and on a network
                                // error.
                                if(response.getString("ret").equals("1")){
                                    ToastUtils.showShort(isCollected.equals("1") ? "取消收藏成功" : "收藏成功");
                                    isCollected = isCollected.equals("1") ? "0" : "1";
                                } else {
                                    ToastUtils.showShort("操作失败，请稍后再试", BBSDetailPageNativeAty.this, bodyLayout);
                                }
                                canCollect = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canCollect = true;
            }
        }, dataMap) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from GlobalApp on each send, as for the other requests.
                return GlobalApp.getInstance().getHeader(BBSDetailPageNativeAty.this);
            }
        };

        // Uses the shared queue directly with REQUEST_TAG instead of executeRequest.
        GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }

    /**
     * 向服务器传输关注信息
     *
     * @param concertUserId 被关注的用户id
     * @param type          关注类型
     */
    private void updateConcert(String concertUserId,String type) {
        // Follow or unfollow: types "0" is reported as a follow and any other value as an unfollow
        // by UPDATE_CONCERT_SUCCESS; to_userid names the author.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            dataParam.put("types", type);
            dataParam.put("to_userid", concertUserId);
        } catch (Exception ignored) {}

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception ignored) {}

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        System.out.println("DATASTR:"+dataStr);

        GsonRequest gsonRequest = new GsonRequest(
                Request.Method.POST,
                MAPI.APIS.get("BBS_CONCERT"),
                UniversalReturn.class,
                GlobalApp.getInstance().getHeader(this),
                updateConcertResponseListener(),
                errorListener(), dataMap);

        executeRequest(gsonRequest);

    }

    /**
     * 转义文本，使其可放入JS单引号字符串中
     */
    private static String escapeJs(String text) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again: it's becomes it\'s and a line break becomes \n; null stays null.
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 显示回复内容
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showReply() {
        // Passes the reply to the web page: a reply to the post calls showNewReply with content,
        // postId, targetId and picture, and a quote reply calls showQuoteReply with the floor
        // saved by WEBVIEW_QUOTE_REPLY. Only the content goes through escapeJs.
        postDetailWebView.getSettings().setJavaScriptEnabled(true);
        ToastUtils.showShort("回复成功", BBSDetailPageNativeAty.this, bodyLayout);
        if (targetId.equals("0")) {
            postDetailWebView.loadUrl("javascript:showNewReply('" + escapeJs(replyContent) + "','" + postId + "','" + targetId + "','" + uploadedImgPath + "')");
            replyContentTxt.setText("");
            imgURI = null;
            imgPath = null;
        } else {
            postDetailWebView.loadUrl("javascript:showQuoteReply('" + quoteReplyFloor + "','" + escapeJs(replyContent) + "','" + uploadedImgPath + "')");
            replyContentTxt.setText("");
            targetId = "0";
            imgURI = null;
            imgPath = null;

        }
        // Resets the picture marker for the next reply and hides the progress overlay.
        uploadedImgPath = "1";
        replySubmitLayout.setVisibility(View.GONE);
        replyingImgVi.clearAnimation();
    }

    /**
     * 广告模块跳转
     *
     * @param type 广告类型
     * @param url  广告链接
     */
    private void advertisementClick(int type, String url) {
        System.out.println("ADVERTISEMENT_URL:" + url);
        // Type 1 opens another thread screen with the postid taken after the URL's last slash; 2
        // opens the trial screen; 3 opens AnchorAty with a fixed fragment appended to the URL; 4
        // and 5 open AnchorSpecialAty without the slide transition. Other types do nothing.
        switch (type) {
            case 1:
                Intent intent = new Intent(this, BBSDetailPageNativeAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                String postid = "";
                try{
                    postid = url.substring(url.lastIndexOf("/") + 1);
                }catch (Exception ignored){}
                bundle.putString("postid", postid);
                bundle.putString("fromtype", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 2:
                Intent intent2 = new Intent(this, TrialAty.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", url);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 3:
                Intent intent3 = new Intent(this, AnchorAty.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("url", url + "#third:%e7%99%be%e5%ae%9d%e7%ae%b1");
                intent3.putExtras(bundle3);
                startActivity(intent3);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 4:
            case 5:
                Intent intent4 = new Intent(this, AnchorSpecialAty.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("url", url);
                intent4.putExtras(bundle4);
                startActivity(intent4);
                break;
        }
    }
}
