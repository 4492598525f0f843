/*
 * Shows a web page whose address arrives in the launching intent. A frame animation covers the
 * page while it loads, and a tap-to-retry view appears when there is no network. onCreate
 * configures the WebView, its JavaScript bridge and its clients, then either loads the page or
 * inflates the retry stub. Page callbacks keep pageUrl and the header title in step with
 * navigation, and hide the placeholder once loading finishes. Three handlers receive share and
 * photo requests as messages and open the share tool, the share popup or an image-source dialog.
 */
package com.ci123.m_raisechildren.ui.activity.anchor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.JPushBroadcast;
import com.ci123.m_raisechildren.ui.listener.WebViewDownLoadListener;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.JumpUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.ShareTool;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.custom.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorSpecialAty extends BaseAty {

    @InjectView(R.id.reloadLayout)
    ViewStub reloadLayout;

    /**
     * Address being shown. It is set from the intent's url extra, then overwritten on every page
     * start so that retry and link handling use the latest one.
     */
    private String pageUrl = "";

    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.webView)
    WebView webView;
    @InjectView(R.id.bodyLayout)
    FrameLayout bodyLayout;

    /**
     * Filled from the last shareHandler message. extend is also passed by newShareHandler, which
     * never sets it itself.
     */
    private String share_title;
    private String share_content;
    private String share_url;
    private String share_picUrl;
    private int share_type;
    private String extend;

    /**
     * Stays null when building the frames ran out of memory, which is why every start and stop
     * checks it first.
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;//空页面正在加载
    private SharePopupWindow sharePopupWindow;

    /**
     * MediaStore row created before the camera is launched, so the capture is written to that
     * location.
     */
    private Uri imgURI;
    private String imgPath;
    /**
     * Request codes passed to startActivityForResult for the camera and the gallery picker.
     */
    private int TAKE_PHOTO = 111;
    private int PICK_PHOTO = 112;

    /**
     * Umeng social service shared by ShareTool, SharePopupWindow and the SSO callback in
     * onActivityResult.
     */
    private UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_special);
        // Must run after setContentView so the injected fields resolve against this layout. Every
        // later view access depends on it.
        ButterKnife.inject(this);
        //1). 使用localStorage则必须打开
        webView.getSettings().setDomStorageEnabled(true);
        //2). setJavaScriptEnabled(true)：开启javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages are always fetched from the network rather than the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes a JSUtils instance to page scripts under the name posts.
        webView.addJavascriptInterface(new JSUtils(this), "posts");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Switches the WebView to a software layer, but only from Honeycomb on, because
            // setLayerType does not exist below that level.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setBackgroundColor(Color.parseColor("#f0f0f0"));

        try {
            // If the intent has no extras, the exception is swallowed and pageUrl keeps its empty
            // default.
            pageUrl = getIntent().getExtras().getString("url");
        } catch (Exception e) {
        }

        //页面正在加载动画
        try {
            // An OutOfMemoryError while creating the animation is caught, so the page still opens
            // without it.
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        } catch (OutOfMemoryError error) {
        }

        if (isNetworkConnected(this)) {
            // The WebView stays hidden until load progress passes 20, so the placeholder shows
            // instead of a blank page.
            webView.setVisibility(View.GONE);
            String ua = webView.getSettings().getUserAgentString();
            // Appends an app marker and the current version name to the default user agent string.
            webView.getSettings().setUserAgentString(ua + " Ci123/6.0(Android;Build 6;Version "+ getVersionName() +";)");
            webView.loadUrl(pageUrl);
        } else {
            if (loadingAnim != null) loadingAnim.stop();
            loadingLayout.setVisibility(View.GONE);
            Bitmap reloadBitmap = ImageProcessing.readBitMap(this, R.drawable.reload);
            // Offline: the stub is inflated here, and its image retries the load when tapped, but
            // only once the network is back.
            View view = reloadLayout.inflate();
            ImageView reloadImgVi = (ImageView) view.findViewById(R.id.reloadImgVi);
            reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), reloadBitmap));
            reloadImgVi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isNetworkConnected(AnchorSpecialAty.this)) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        if (loadingAnim != null) loadingAnim.start();
                        webView.setVisibility(View.GONE);
                        // Retry shows the placeholder again and relies on onPageFinished to hide
                        // it.
                        webView.loadUrl(pageUrl);
                    } else {
                        ToastUtils.showShort("网络未连接，请连接网络后再使用", AnchorSpecialAty.this, bodyLayout);
                    }
                }
            });
            webView.setVisibility(View.GONE);
        }
        webView.setDownloadListener(new WebViewDownLoadListener(this));
        webView.setOnTouchListener(webViListener);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reads the WebView's own progress: 15 keeps it hidden, 25 reveals it. Later calls
                // only set VISIBLE again.
                if (webView.getProgress() > 20) {
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the placeholder and re-enables the network images that onPageStarted
                // blocked, so text renders before images are fetched.
                if (loadingAnim != null) loadingAnim.stop();
                loadingLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The title comes from the new URL. pageUrl is updated so the retry button and
                // JumpUtils see the page that is actually loading.
                setTitle(url);
                webView.getSettings().setBlockNetworkImage(true);
                pageUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error shows the no-network toast, whatever the error code.
                ToastUtils.showShort("网络未连接，请连接网络后再使用", AnchorSpecialAty.this, bodyLayout);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // JumpUtils decides for each link whether the WebView loads it (false) or the app
                // takes it over (true), given the current pageUrl.
                return JumpUtils.WebViewJumpUtils(webView, AnchorSpecialAty.this, null, url, pageUrl, "", "Anchor");
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

    }

    //返回
    @Override
    public void onBackPressed() {
        // When MyReceiveFlag is nonzero and no upload baby id is set, the index screen is started
        // with CLEAR_TOP instead of just finishing. The flag is then reset so later back presses
        // simply finish.
        if (JPushBroadcast.MyReceiveFlag != 0 && "".equals(MConstant.M_UPLOAD_BABY_ID)) {
            Intent intent = new Intent(this, IndexAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            JPushBroadcast.MyReceiveFlag = 0;
        } else {
            finish();
        }
        // The slide-right transition applies on both branches.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = service.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(webView!=null){
            // Pauses the WebView's page processing while the screen is in the background.
            webView.onPause();
        }
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume for Umeng session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    //截取页面标题
    private void setTitle(String url) {
        try {
            // Takes the third colon-separated part of the URL and URL-decodes it as UTF-8, so
            // 'app:title:Hello%20World' gives 'Hello World'. A URL with fewer than three parts
            // throws; the exception is logged and the title is left unchanged, as it is when the
            // decoded part is empty.
            String title = URLDecoder.decode(url.split(":")[2], "UTF-8");
            if (title.length() > 0) {
                headTitleTxt.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler shareHandler = new MyHandler(this){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a JSONObject whose data object holds title, content, pic, url and an
            // int sns, plus a top-level extend string. A missing key stops parsing at that point,
            // and the remaining fields keep their earlier values.
            JSONObject param = (JSONObject) msg.obj;
            try {
                JSONObject share_data_JsonObject = param.getJSONObject("data");
                share_title = share_data_JsonObject.getString("title");
                share_content = share_data_JsonObject.getString("content");
                share_picUrl = share_data_JsonObject.getString("pic");
                share_url = share_data_JsonObject.getString("url");
                share_type = share_data_JsonObject.getInt("sns");

                extend = param.getString("extend");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Weibo text is the content followed by a fixed app mention and download link.
            // shareContent joins title and URL with no separator.
            String weiboContent = share_content + "分享自@示例应用官方微博 http://m.app.example/wap/mdown.php";
            String shareContent = share_title + share_url;

            new ShareTool(AnchorSpecialAty.this, webView, MConstant.WX_APP_ID, share_url, share_title, share_content, share_url, weiboContent, share_picUrl, shareContent, service, share_type, extend);
            // Only share types 0, 11 and 12 also open the popup at the bottom of anchorMain,
            // dimming the window to half opacity.
            if (share_type == 0 || share_type == 11 || share_type==12) {
                sharePopupWindow = new SharePopupWindow(AnchorSpecialAty.this, service, shareContent, extend, share_type);
                sharePopupWindow.showAtLocation((View) findViewById(R.id.anchorMain), Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
            }
        }
    };


    //第二种分享
    public Handler newShareHandler = new MyHandler(this){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            ArrayList<String> data = (ArrayList<String>) msg.obj;
            // msg.obj is a string list: index 0 is the sns type parsed as an int, 1 the title, 2
            // the content, 3 the URL and 4 the picture URL. The content fills the text, weibo and
            // plain share slots alike. A non-numeric index 0 throws NumberFormatException.
            new ShareTool(AnchorSpecialAty.this, webView, MConstant.WX_APP_ID, data.get(3), data.get(1), data.get(2), data.get(3), data.get(2), data.get(4), data.get(2), service, Integer.parseInt(data.get(0)), extend);
        }
    };

    //添加照片
    public Handler pubImageHandler = new MyHandler(this){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message here opens the photo source dialog; the message content is ignored.
            addPhoto();
        }
    };

    private void addPhoto() {
        String[] addPhoto = {"拍照", "相册"};
        if (imgPath == null) {
            addPhoto = new String[]{"拍照", "相册"};
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(AnchorSpecialAty.this);
        dialog.setTitle("选择照片");
        dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Item indexes follow the array order: 0 is the camera, 1 the album.
                if (id == 0) {//拍照
                    takeAPhoto();
                } else if (id == 1) {//相册
                    chooseFromAlbum();
                }

            }
        });

        dialog.show();
    }

    //使用系统自带的方法调用相机
    private void takeAPhoto() {
        // The camera is launched only when external storage is mounted; otherwise a toast asks for
        // an SD card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED/*判断SD卡是否存在*/)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            // Inserts an empty image row to get a content URI and passes it as EXTRA_OUTPUT. The
            // camera writes the full-size photo there, and imgURI keeps its location.
            imgURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgURI);
            this.startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.showShort("请确保你的SD卡存在", AnchorSpecialAty.this, bodyLayout);
        }
    }

    //从相册中选择图片
    private void chooseFromAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(intent, PICK_PHOTO);
    }

    /**
     * Base class for the three handlers. It holds the activity only through a WeakReference and
     * handles nothing itself, so each subclass supplies the real work.
     */
    private static class MyHandler extends Handler{
        WeakReference<AnchorSpecialAty> mActivity = null;

        public MyHandler(AnchorSpecialAty activity){
            mActivity = new WeakReference<AnchorSpecialAty>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }

    }
}
