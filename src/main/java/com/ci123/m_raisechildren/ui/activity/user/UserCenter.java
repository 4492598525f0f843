/*
 * Shows a user-center web page inside a pull-to-refresh WebView and turns most links it follows
 * into native screens. onCreate loads a URL passed in the intent, or a default built from the app
 * version. The WebViewClient tracks the current page in userCenterURL, hides the web view until a
 * page finishes, and shows the reload layout on errors. shouldOverrideUrlLoading matches links by
 * substring and starts other activities; links that can change this page set refresh, and
 * onActivityResult then reloads the page once. The same onActivityResult also hands files picked
 * in the page's upload chooser back to the page.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSListAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.viewer.SingleViewerAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.umeng.analytics.MobclickAgent;

public class UserCenter extends BaseAty {

    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.pullToRefreshWebView)
    PullToRefreshWebView pullToRefreshWebView;
    @InjectView(R.id.reloadLayout)
    RelativeLayout reloadLayout;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.reloadImgVi)
    ImageView reloadImgVi;
    /**
     * Frame animation on loadingImgVi; it stays null when building it runs out of memory, which is
     * why onPageFinished checks it before stopping it.
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;
    private WebView webview;
    /**
     * Pending upload callback from the page; it is non-null only while a file chooser is open, and
     * onActivityResult clears it so a later request can open a chooser.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the file chooser; screens started from links use 2, so their results never
     * reach the upload callback.
     */
    private final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Page the reload button loads; onPageStarted overwrites it with each page the web view
     * starts, so it follows navigation.
     */
    private String userCenterURL = "";
    private String mCameraFilePath = "";
    /**
     * Set when a link opens a screen that may change this page's content; onActivityResult reloads
     * the web view once and clears it.
     */
    private boolean refresh = false;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Must run after setContentView so the injected fields exist before pullToRefreshWebView
        // is used on the next line.
        ButterKnife.inject(this);
        webview = pullToRefreshWebView.getRefreshableView();
        webview.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach openImage through the name posts; JavaScript is enabled on the line
        // above so the object can be called.
        webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setBackgroundColor(Color.parseColor("#F0F0F0"));

        // Running out of memory while building the frames is swallowed, so the page still loads,
        // just without the loading animation.
        try {
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        } catch (OutOfMemoryError e) {
        }

        if (isNetworkConnected(UserCenter.this)) {
            // The web view stays hidden until onPageFinished makes it visible, so the loading
            // animation is what the user sees meanwhile.
            pullToRefreshWebView.setVisibility(View.GONE);
            try {
                // Reads the url extra; when the intent has no extras, the exception is ignored and
                // the empty default stays.
                userCenterURL = getIntent().getExtras().getString("url");
            } catch (Exception e) {
            }
            // An empty value falls back to the default user page for the app's version.
            if (userCenterURL.length() < 1) {
                userCenterURL = "http://m.parenting.example/" + ((GlobalApp) getApplication()).getVersion() + "/user";
            }
            System.out.println("UserCenter_TryToLoad_cur_url:" + userCenterURL);
            String userAgent = webview.getSettings().getUserAgentString();
            // Appends an app token with the version name to the stock user agent, so the server
            // can tell that requests come from this app.
            webview.getSettings().setUserAgentString(userAgent + " Ci123/5.0(Android;Build 6;Version " + getVersionName() + ";)");
            webview.loadUrl(userCenterURL);
        } else {
            pullToRefreshWebView.setVisibility(View.GONE);
        }

        reloadImgVi.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the finger lifting counts as a tap; returning true consumes every event,
                // including the down that starts it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isNetworkConnected(getApplicationContext())) {
                        reloadLayout.setVisibility(View.GONE);
                        pullToRefreshWebView.setVisibility(View.GONE);
                        // keep the current page when no url was passed in
                        Bundle extras = getIntent().getExtras();
                        String extraUrl = extras != null ? extras.getString("url") : null;
                        // A non-empty url extra wins over the tracked page; otherwise the last
                        // page started is loaded again.
                        if (extraUrl != null && extraUrl.length() > 0) {
                            userCenterURL = extraUrl;
                        }
                        webview.loadUrl(userCenterURL);
                    } else {
                        ToastUtils.showShort("网络未连接，请连接网络后再使用！");
                    }
                }
                return true;
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webview.setOnTouchListener(webViListener);

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // The one- and three-argument overloads forward here, so capture is dropped; a second
            // request while one is still pending is ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                System.out.println("in open file chooser");
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    startActivityForResult(createDefaultOpenableIntent(mCameraFilePath),
                            FILECHOOSER_RESULTCODE);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                pullToRefreshWebView.setVisibility(View.VISIBLE);
                // Images were blocked in onPageStarted so text renders first; they are allowed
                // again once the page is done, and the pull-to-refresh indicator is released.
                webview.getSettings().setBlockNetworkImage(false);
                pullToRefreshWebView.onRefreshComplete();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webview.getSettings().setBlockNetworkImage(true);
                // Records every page the web view starts, including in-place loads from the
                // fallback in shouldOverrideUrlLoading, for the reload button.
                userCenterURL = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ToastUtils.showShort("网络不给力！");
                // Swaps the web view for the reload layout; the touch listener on reloadImgVi
                // hides it again and retries.
                pullToRefreshWebView.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Anchor links go to jumpToAnchorPage along with the current page, except
                // setting/info links, which fall through to the chain below and open
                // ModifyDataAty.
                if (isAnchorUrl(url)){
                    if (!url.contains("setting/info")){
                        jumpToAnchorPage(url,userCenterURL);
                        return true;
                    }
                }
            // Branches are tried in order and the first substring match wins, so order settles
            // overlaps; for example, ".../bbs/post/88" fails the list test because it contains
            // post and opens the detail screen, while a url with both bbs and message skips both
            // bbs branches and reaches the message branch.
            if (url.contains("my/mark")) {//收藏
                    Intent intent = new Intent(UserCenter.this, AnchorAty.class);
                    Bundle mbundle = new Bundle();
                    // The fragment is appended to the clicked url unchanged for AnchorAty to
                    // receive.
                    mbundle.putString("url", url + "#third:%e6%88%91%e7%9a%84%e6%94%b6%e8%97%8f");
                    intent.putExtras(mbundle);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (url.contains("my/topic")) {//发帖
                    Intent intent = new Intent(UserCenter.this, UserPostReplyInfo.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putString("url", url);
                    mbundle.putString("type", "1");
                    intent.putExtras(mbundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (url.contains("my/reply")) {//回帖
                    Intent intent = new Intent(UserCenter.this, UserPostReplyInfo.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putString("url", url);
                    mbundle.putString("type", "2");
                    intent.putExtras(mbundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (url.contains("bbs") && !url.contains("post") && !url.contains("message")) {
                    System.out.println("跳转至BBS列表页，URL：" + url);
                    Intent intent = new Intent(UserCenter.this, BBSListAty.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putString("url", url);
                    intent.putExtras(mbundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (url.contains("bbs") && url.contains("post")) {
                    System.out.println("跳转至BBS_Inner，URL：" + url);
                    Intent intent = new Intent(UserCenter.this, BBSDetailPageNativeAty.class);
                    Bundle mbundle = new Bundle();
                    String postid = "";
                    try {
                        // The post id is the text after the last slash: for ".../bbs/post/88" it
                        // is "88", and for a url ending in a slash it is empty.
                        postid = url.substring(url.lastIndexOf("/") + 1);
                    } catch (Exception e) {
                    }
                    mbundle.putString("postid", postid);
                    mbundle.putString("fromtype", "1");
                    mbundle.putString("url", url);
                    intent.putExtras(mbundle);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (url.contains("tree")) {
                    Intent intent = new Intent(UserCenter.this, AnchorAty.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putString("url", url + "#third:%e5%a5%bd%e5%ad%95%e6%a0%91");
                    intent.putExtras(mbundle);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (url.contains("box/exam")) {
                    // The exam screen can change the user page, so the page reloads when it
                    // returns.
                    refresh = true;
                    Intent intent = new Intent(UserCenter.this, AnchorAty.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putString("url", url + "#third:%e8%be%a3%e5%a6%88%e8%80%83%e5%9c%ba");
                    intent.putExtras(mbundle);
                    saveSharedPreferences("AnchorThird_reload", true);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (url.contains("message")) {
                    refresh = true;
                    Intent intent = new Intent(UserCenter.this, UserNotificationAty.class);
                    Bundle mbundle = new Bundle();
                    // The message screen gets an empty url rather than the clicked one.
                    mbundle.putString("url", "");
                    intent.putExtras(mbundle);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (url.contains("recollect")) {
                    Intent intent = new Intent(UserCenter.this, AnchorAty.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putString("url", url + "#third:%e6%88%91%e7%9a%84%e6%94%b6%e8%97%8f");
                    intent.putExtras(mbundle);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (url.contains("setting/info")) {//个人数据变更
                    refresh = true;
                    Intent intent = new Intent(UserCenter.this, ModifyDataAty.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }else if (url.contains("invite")) {
                    Intent intent = new Intent(UserCenter.this, AnchorAty.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putString("url", url + "#third:%e9%82%80%e8%af%b7%e5%a5%bd%e5%8f%8b");
                    intent.putExtras(mbundle);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    // Any other link loads in this same web view.
                    webview.loadUrl(url);
                }
                // Always true: every link is handled here, either natively or by the explicit
                // loadUrl, so the WebView never loads it a second time itself.
                return true;
            }

        });
    }

    /**
     * Capture WebView's javascript invocation.
     */
    final class JavaScriptInterface {

        JavaScriptInterface() {
        }

        /**
         * Called from page script on a thread owned by the WebView; opens the tapped image full
         * screen, passing src as the url extra.
         */
        @JavascriptInterface
        public void openImage(String src) {
            Intent intent = new Intent(UserCenter.this, SingleViewerAty.class);
            Bundle mbundle = new Bundle();
            mbundle.putString("url", src);
            intent.putExtras(mbundle);
            startActivity(intent);
            overridePendingTransition(R.anim.scale,
                    R.anim.scale);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with a slide-right animation, the reverse of the push-left used when
        // screens open from links.
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            // A cancelled pick or a missing result intent hands the page null, so its upload
            // request ends instead of waiting.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing it lets openFileChooser accept the next request.
            mUploadMessage = null;
        }
        // Runs for any request code, so the return of any child screen triggers the pending reload
        // once.
        if (refresh){
            webview.reload();
            refresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; paired with MobclickAgent.onResume in onResume.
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
