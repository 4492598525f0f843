/*
 * Shows one guide article or recipe page in a pull-to-refresh WebView, with a title bar whose
 * right button either shares the page or opens a recipe collection screen. onCreate reads the url,
 * id and optional "isR" extras, and whether isRecipe is null decides the title text, the button's
 * role, and whether pulling pages through articles by id. Pulling loads the neighbouring
 * beiyunweek.php page and moves the static id along. SampleWebViewClient sends forum post and
 * recipe detail links to native activities and hides the loading animation when a page finishes.
 * Sharing builds content for each platform from the WebView's current URL and a snapshot of the
 * page.
 */
package com.ci123.m_raisechildren.ui.activity.knowledge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshBaseForPrepare;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebViewForPrepare;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.custom.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * The lint warning is suppressed because onCreate turns JavaScript on for the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PrepareKnowledgeDetailPage extends BaseAty {

    /**
     * 建立mController
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    public String preUrl = "http://m.parenting.example/";

    /**
     * Start address taken from the "url" extra; it stays empty if reading the extras fails, and
     * setShareContent falls back to it while the WebView has no URL yet.
     */
    public String url = "";

    public String year = "0";
    public String month = "0";
    public String week = "0";

    //显示相关的控件
    private RelativeLayout titleRL;     // 整个布局的最顶部

    private Button backBtn;             // 返回键
    private Button shareBtn;
    private TextView consultDayTV;
    private FrameLayout consultMain;

    //动画加载组件
    private ImageView loadingImgVi;
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;

    /**
     * A new popup is built on every share tap; showing it also dims the whole window to alpha 0.5.
     */
    private SharePopupWindow sharePopupWindow;

    PullToRefreshWebViewForPrepare mPullRefreshWebView;
    WebView mWebView;

    public static int pullDirection = 1;

    /**
     * Static, so the article index is shared by every instance of this page and outlives it;
     * onCreate overwrites it from the "id" extra, and the pull callbacks step it by one.
     */
    public static int id = 1;

    /**
     * Null unless the launching intent carries an "isR" string; the code only checks it against
     * null and never reads its value.
     */
    private String isRecipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_prepare_detailpage);
        titleRL = (RelativeLayout) findViewById(R.id.titleRL);
        consultDayTV = (TextView) findViewById(R.id.consultDay);
        shareBtn = (Button) findViewById(R.id.share);

        // 加载提示动画初始化
        loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
        backBtn = (Button) findViewById(R.id.returnBtn);

        consultMain = (FrameLayout) findViewById(R.id.consultMain);

        // The frame animation can run out of memory on large frames; if it does, loadingAnim stays
        // null, so onPageFinished has to check it before calling stop().
        try {
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        }catch (OutOfMemoryError o){}


        try {
            // If the intent has no extras, the exception is swallowed, leaving url as "", id at
            // its previous static value and isRecipe null; a missing "id" key makes getInt return
            // 0 instead.
            url = getIntent().getExtras().getString("url");// 获取url地址
            id = getIntent().getExtras().getInt("id");
            isRecipe = getIntent().getExtras().getString("isR");
        }catch (Exception e){}

        // Must run after isRecipe is read, since the title text depends on it.
        initialVariable();

        //用于屏蔽其他控件，防止用户对控件进行操作
        titleRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 移除以下支持的分享
        mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS, SHARE_MEDIA.DOUBAN,
                SHARE_MEDIA.RENREN, SHARE_MEDIA.TENCENT);
        // In recipe mode the button opens the recipe collection instead of sharing, and the pull
        // paging listener further down is never installed.
        if(isRecipe != null){
            shareBtn.setBackgroundResource(R.drawable.recipe);
            shareBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Swaps to the pressed drawable on ACTION_DOWN and back on ACTION_UP, and the
                    // navigation runs only on ACTION_UP.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        shareBtn.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(getResources(), R.drawable.recipe_2));
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                        shareBtn.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(getResources(), R.drawable.recipe));
                        // An empty user id from getUserId_2 sends the user to the login screen;
                        // otherwise the collection page opens. Both paths use request code 2.
                        if (getUserId_2().length() <= 0) {
                            // 用户之前没有登录

                            Intent recipeGuideIntent = new Intent(PrepareKnowledgeDetailPage.this, LoginAty.class);
                            Bundle loginBundle = new Bundle();
                            // Both URLs embed the app version from GlobalApp; with version "v5"
                            // the login url becomes .../v5/user/login?backurl=.../v5/.
                            loginBundle.putString("url", "http://m.parenting.example/" + ((GlobalApp) getApplication()).getVersion() +
                                    "/user/login?backurl=http://m.parenting.example/" + ((GlobalApp) getApplication()).getVersion() + "/");
                            loginBundle.putString("resourse_url", "http://m.parenting.example/" + ((GlobalApp) getApplication()).getVersion() +
                                    "/");
                            recipeGuideIntent.putExtras(loginBundle);
                            startActivityForResult(recipeGuideIntent, 2);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        } else {
                            // 用户之前登陆过
                            Intent recipeGuideIntent = new Intent(PrepareKnowledgeDetailPage.this, AnchorAty.class);
                            Bundle loginBundle = new Bundle();
                            loginBundle.putString("url",
                                    "http://m.parenting.example/guide/recipes/recollect_new.php#third:%e6%88%91%e7%9a%84%e6%94%b6%e8%97%8f");
                            recipeGuideIntent.putExtras(loginBundle);
                            startActivityForResult(recipeGuideIntent, 2);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the button's normal touch
                    // handling still runs.
                    return false;
                }
            });
        }else{
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must run before the popup is built, so that mController already holds this
                    // page's share media when a platform is picked.
                    setShareContent();
                    String smsContent = "原来备孕有这么多要注意的！我终于知道啦，你也来看看吧! http://m.parenting.example/wap/mdown.php";
                    sharePopupWindow = new SharePopupWindow(PrepareKnowledgeDetailPage.this, mController, smsContent,
                            "{\"actid\":\"2\"}", 0);
                    sharePopupWindow.showAtLocation((View) findViewById(R.id.pregnantKnowledgeMain), Gravity.BOTTOM, 0, 0);
                    // Dims the activity behind the popup.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                }
            });
        }

        //进行WebView的初始化
        mPullRefreshWebView = (PullToRefreshWebViewForPrepare) findViewById(R.id.pull_refresh_webview);

        // Only article mode pages by id; recipe pages get no refresh listener.
        if(isRecipe == null) {
            mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBaseForPrepare.OnRefreshListener() {

                @Override
                public void onRefresh() {

                    // notify stays empty for any id other than 1 or 42, and that empty text is
                    // still passed to ToastUtils.
                    String notify = "";
                    System.out.println("id:" + id);
                    if (id == 1) {
                        notify = "已经是第一篇了";

                    } else if (id == 42) {
                        notify = "已经是最后一篇了";
                    }
                    ToastUtils.showShort(notify, PrepareKnowledgeDetailPage.this, consultMain);
                }

                @Override
                public void onLoadPre() {
                    //下载上一页的内容
                    int preId = id - 1;
                    id--;
                    String preUrl = "http://m.parenting.example/guide/beiyunweek.php?id=" + preId;
                    System.out.println("preUrl:" + preUrl);
                    mPullRefreshWebView.refreshableView.loadUrl(preUrl);

                }

                @Override
                public void onLoadNext() {
                    //下载下一页的内容
                    int nextId = id + 1;
                    id++;
                    String nextUrl = "http://m.parenting.example/guide/beiyunweek.php?id=" + nextId;
                    mPullRefreshWebView.refreshableView.loadUrl(nextUrl);
                }
            });

        }



        //WebView
        mWebView = mPullRefreshWebView.refreshableView;

        //加入对绘图缓存的支持
        mWebView.setDrawingCacheEnabled(true);

        //设置支持JavaScript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new SampleWebViewClient());

        //增加自定义浏览器
        String ua = mWebView.getSettings().getUserAgentString();
        // Appends an app tag to the default user agent; a version name of "2.1" yields "...
        // Ci123/5.0(Android;Build 6;Version 2.1;)".
        mWebView.getSettings().setUserAgentString(ua + " Ci123/5.0(Android;Build 6;Version " + getVersionName() + ";)");
        // The first load; the loading animation keeps running until onPageFinished.
        mWebView.loadUrl(url);
    }

    /**
     * 进行分享内容相关参数的设置
     */
    private void setShareContent() {
        //目标内容的URL
        String shownUrl = mWebView.getUrl() != null ? mWebView.getUrl() : url;
        // Adds ad=1 with the right separator: ".../a.php?id=3" becomes ".../a.php?id=3&ad=1" and
        // ".../a.php" becomes ".../a.php?ad=1"; an empty url gives just "?ad=1".
        String contentUrl = shownUrl + (shownUrl.contains("?") ? "&" : "?") + "ad=1";
        //微信App地址
        String wxURL = "http://a.myapp.com/o/simple.jsp?pkgname=com.ci123.m_raisechildren&g_f=991653";
        // 分享标题
        String title = "宝贝园-AA虽易，备孕不易，快来看看备孕不得不知的那些事吧！";
        // 分享内容
        String content = "原来备孕有这么多要注意的！我终于知道啦，你也来看看吧! http://m.parenting.example/wap/mdown.php";
        String weiboContent = "AA虽易，备孕不易，快来看看备孕不得不知的那些事吧！分享自@宝贝园官方微博 http://m.parenting.example/wap/mdown.php";
        // Static image used for WeChat, Moments and QQ; QZone and Weibo use a page snapshot
        // instead.
        String picUrl = "http://m.parenting.example/guide/yuerzhishi.png";



        // 添加微信好友的支持
        UMWXHandler wxHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        // Handlers are created and registered again on every share tap, since this method runs
        // from the button's click listener.
        wxHandler.addToSocialSDK();
        wxHandler.setTitle(title);

        // 添加微信朋友圈的支持
        UMWXHandler wxCircleHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        // setToCircle makes this second handler, built with the same app id, target Moments rather
        // than a single chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        wxCircleHandler.setTitle(title);

        // 添加QQ空间的支持
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();

        // 添加QQ的支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();

        // 添加新浪微博的支持
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // 微信分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(this, picUrl));
        weixinContent.setShareContent(content);
        // Both WeChat targets link to wxURL, not to the article; only QZone, QQ and Weibo get
        // contentUrl.
        weixinContent.setTargetUrl(wxURL);
        // Each setShareMedia call registers content for one platform on mController, which the
        // popup reads when the user picks a target.
        mController.setShareMedia(weixinContent);

        // 朋友圈内容
        CircleShareContent circleMedia = new CircleShareContent(new UMImage(this, picUrl));
        circleMedia.setShareContent(content);
        circleMedia.setTargetUrl(wxURL);
        mController.setShareMedia(circleMedia);

        // 空间分享
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTargetUrl(contentUrl);
        qzone.setTitle(title);
        // captureWebView returns null when the snapshot has zero width or height, so this image
        // may be built from a null bitmap.
        qzone.setShareImage(new UMImage(this, captureWebView(mWebView)));
        mController.setShareMedia(qzone);

        // QQ好友
        QQShareContent qq = new QQShareContent();
        qq.setShareContent(content);
        qq.setTargetUrl(contentUrl);
        qq.setTitle(title);
        qq.setShareImage(new UMImage(this, picUrl));
        mController.setShareMedia(qq);

        // 新浪微博分享内容
        SinaShareContent sina = new SinaShareContent();
        sina.setShareContent(weiboContent);
        sina.setTargetUrl(contentUrl);
        sina.setTitle(title);
        sina.setShareImage(new UMImage(this, captureWebView(mWebView)));
        mController.setShareMedia(sina);

        // Default text for platforms without their own media entry.
        mController.setShareContent(content);
    }

    /**
     * Keeps every navigation inside this screen: matching links open native activities and all
     * others load in the same WebView.
     */
    private class SampleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link opens the native forum screen only if it contains both "bbs" and "post" and
            // neither "message" nor "group"; for ".../bbs/post/123" the postid passed on is "123".
            if (url.contains("bbs") && url.contains("post") && !url.contains("message") && !url.contains("group")) {
                // 如果是bbs的帖子页面
                Intent bbsDetailPageIntent = new Intent(PrepareKnowledgeDetailPage.this, BBSDetailPageNativeAty.class);
                Bundle bb = new Bundle();
                bb.putString("url", url);
                String postid = "";
                try {
                    // With no "/" present, lastIndexOf gives -1 and substring(0) returns the whole
                    // url.
                    postid = url.substring(url.lastIndexOf("/") + 1);
                } catch (Exception e) {
                }
                bb.putString("postid", postid);
                bb.putString("fromtype", "1");
                bbsDetailPageIntent.putExtras(bb);
                startActivityForResult(bbsDetailPageIntent, 2);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (url.contains("cook") && url.contains("recdetail")) {
                Intent recipeIntent = new Intent(PrepareKnowledgeDetailPage.this, AnchorAty.class);
                Bundle rb = new Bundle();
                rb.putString("url", url);
                recipeIntent.putExtras(rb);
                startActivityForResult(recipeIntent, 2);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else
                view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadingAnim != null) {
                loadingAnim.stop();
            }
            // Runs after every finished page, including later pulled pages, where the image is
            // already hidden.
            loadingImgVi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // finish comes first, and the right-slide transition mirrors the left-slide one used when
        // this page opens others.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    private void initialVariable() {
        if(isRecipe == null){
            // Title text for article mode; the else branch is for recipe mode.
            consultDayTV.setText("备孕知识");
        }else{
            consultDayTV.setText("备孕食谱");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity started here uses request code 2; a result goes to the share SDK only
        // when it has an SSO handler registered for that request code.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            return;
        }

    }

    /**
     * 进行页面的截屏，生成相应的bitmap对象
     *
     * @param v WebView对象
     * @return 页面截屏后生成的bitmap对象
     */
    private Bitmap captureWebView(WebView v) {
        // capturePicture records the whole page content, not just the visible part, so the bitmap
        // can be far taller than the screen.
        Picture snapShot = v.capturePicture();

        Bitmap bmp = null;
        // 解决网页截屏高度无效的问题
        if (snapShot.getHeight() > 0 && snapShot.getWidth() > 0) {
            bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            snapShot.draw(canvas);
        }
        return bmp;
    }


    @Override
    protected void onPause() {
        // The analytics pause here pairs with the resume call in onResume, so each visible period
        // of this page is reported.
        super.onPause();
        //进行页面跳转的相关统计分析
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进行页面跳转的相关统计分析
        MobclickAgent.onResume(this);
    }
}
