/*
 * Hosts a WebView that loads the page named by the "url" intent extra and closes itself once a
 * user id becomes available. onCreate sets everything up: offline it shows only the reload panel,
 * and online it loads the page, revealing the WebView once load progress passes 20. Each
 * navigation the page attempts goes through shouldOverrideUrlLoading. If getUserId_2() is still
 * empty, that URL is loaded in place. Otherwise the activity saves reload flags in shared
 * preferences, picked by the "resourse_url" extra, and finishes with a slide-right animation.
 * Pause and resume are forwarded to Umeng analytics and JPush.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

public class QQLoginAty extends BaseAty {

    /**
     * Kept hidden during loading and made visible by the chrome client once progress exceeds 20.
     */
    private WebView webview;
    /**
     * Retry panel, shown when offline at creation or when a page load reports an error; touching
     * reload_img retries the load.
     */
    private RelativeLayout reload;
    /**
     * Start address from the "url" extra; stays "" when the intent carries no extras.
     */
    private String cur_url = "";
    /**
     * Value of the "resourse_url" extra, used only to choose which reload flags are saved before
     * finishing.
     */
    private String resourse_url = "";
    private ImageView reload_img;
    private Button back_btn;
    /**
     * Refreshed from getUserId_2() on every navigation; a non-empty value ends this activity.
     */
    private String uid = "";
    public static Tencent mTencent;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_qq);

        webview = (WebView) findViewById(R.id.webview);
        reload = (RelativeLayout) findViewById(R.id.reload);
        reload_img = (ImageView) findViewById(R.id.reload_img);
        back_btn = (Button) findViewById(R.id.top_back);

        webview.getSettings().setJavaScriptEnabled(true);// 启用JS脚本
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高webview加载优先级

        // Online: both the retry panel and the WebView start hidden, and onProgressChanged later
        // reveals the WebView.
        if (isNetworkConnected(this) == true) {
            reload.setVisibility(View.GONE);
            webview.setVisibility(View.GONE);
            // getExtras() returns null when the intent has no extras; the empty catch swallows the
            // resulting exception, so both fields keep their "" defaults.
            try {
                cur_url = getIntent().getExtras().getString("url");
                resourse_url = getIntent().getExtras().getString("resourse_url");
            } catch (Exception e) {
            }

            String ua = webview.getSettings().getUserAgentString();
            // Keeps the default agent and appends a marker, e.g. "<default agent>
            // Portal/5.0(Android;Build 6;Version <versionName>;)", with the name taken from
            // getVersionName().
            webview.getSettings().setUserAgentString(ua + " Portal/5.0(Android;Build 6;Version " +  getVersionName() + ";)");
            webview.loadUrl(cur_url);
        } else {
            reload.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
        }

        reload_img.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts. Returning true consumes every event, so no
                // click listener on the image would fire.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if (isNetworkConnected(getApplicationContext()) == true) {
                        reload.setVisibility(View.GONE);
                        webview.setVisibility(View.GONE);
                        // Re-reads both extras and reloads the same start page from scratch rather
                        // than the last visited URL.
                        cur_url = getIntent().getExtras().getString("url");
                        resourse_url = getIntent().getExtras().getString("resourse_url");
                        webview.loadUrl(cur_url);
                    } else {
                        ToastUtils.showShort("网络未连接，请连接网络后再使用！");
                    }
                }
                return true;
            }
        });

        webview.setOnTouchListener(webViListener);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                System.out.println(webview.getProgress());
                // Progress runs from 0 to 100, e.g. 15 keeps the WebView hidden and 25 shows it.
                // Nothing here hides it again on later loads.
                if (webview.getProgress() > 20) {
                    webview.setVisibility(View.VISIBLE);
                }
            }
        });

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Network images stay blocked from onPageStarted until this point, so they are
                // fetched only after the page has finished loading.
                webview.getSettings().setBlockNetworkImage(false);
                // Logs cur_url rather than the url argument, so it always prints the start
                // address.
                System.out.println("QQLogin OnPageFinish加载完成:" + cur_url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webview.getSettings().setBlockNetworkImage(true);
                System.out.println("QQLogin OnPageStart加载地址:" + cur_url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ToastUtils.showShort("网络不给力！");
                // Shows the retry panel over the content without changing the WebView's
                // visibility.
                reload.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Called for each navigation the page attempts. While no user id exists, the URL
                // is loaded here, which keeps login pages inside this WebView.
                uid = getUserId_2();
                if (uid.length() > 0) {
                    System.out.println("从OverrideUrlLoading结束");
                    // The substring test runs before every exact-match branch, so any resourse_url
                    // containing "anchor" is handled here. If it holds none of "first" to
                    // "fourth", nothing is saved, nothing is loaded and the activity stays open.
                    if (resourse_url.contains("anchor")) {
                        if (resourse_url.contains("first")) {
                            saveSharedPreferences("AnchorFirst_reload", true);
                            finish();// 如果返回后希望刷新，则关闭这个Activity即可
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        } else if (resourse_url.contains("second")) {
                            saveSharedPreferences("AnchorSecond_reload", true);
                            finish();// 如果返回后希望刷新，则关闭这个Activity即可
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        } else if (resourse_url.contains("third")) {
                            saveSharedPreferences("AnchorThird_reload", true);
                            finish();// 如果返回后希望刷新，则关闭这个Activity即可
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        } else if (resourse_url.contains("fourth")) {
                            saveSharedPreferences("AnchorFourth_reload", true);
                            finish();// 如果返回后希望刷新，则关闭这个Activity即可
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    } else if (resourse_url.equals("http://m.portal.example/" + ((GlobalApp) getApplication()).getVersion() + "/")) {
                        saveSharedPreferences("RootIndex_reload", true);
                        finish();// 如果返回后希望刷新，则关闭这个Activity即可
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (resourse_url.equals("http://m.portal.example/" + ((GlobalApp) getApplication()).getVersion() + "/bbs/")) {
                        saveSharedPreferences("RootIndex_reload", true);
                        saveSharedPreferences("BBS_reload", true);
                        finish();// 如果返回后希望刷新，则关闭这个Activity即可
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (resourse_url.equals("http://m.portal.example/" + ((GlobalApp) getApplication()).getVersion() + "/bbs/post/")) {
                        saveSharedPreferences("RootIndex_reload", true);
                        saveSharedPreferences("BBS_reload", true);
                        saveSharedPreferences("BBS_Inner_reload", true);
                        saveSharedPreferences("BBS_Group_reload", true);
                        finish();// 如果返回后希望刷新，则关闭这个Activity即可
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (resourse_url.equals("http://m.portal.example/" + ((GlobalApp) getApplication()).getVersion() + "/bbs/group/")) {
                        saveSharedPreferences("RootIndex_reload", true);
                        saveSharedPreferences("BBS_reload", true);
                        saveSharedPreferences("BBS_Group_reload", true);
                        finish();// 如果返回后希望刷新，则关闭这个Activity即可
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (resourse_url.equals("http://m.portal.example/" + ((GlobalApp) getApplication()).getVersion() + "/blog/")) {
                        saveSharedPreferences("RootIndex_reload", true);
                        saveSharedPreferences("BLOG_reload", true);
                        finish();// 如果返回后希望刷新，则关闭这个Activity即可
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (resourse_url.equals("http://m.portal.example/" + ((GlobalApp) getApplication()).getVersion() + "/blog/post/")) {
                        saveSharedPreferences("RootIndex_reload", true);
                        saveSharedPreferences("BLOG_reload", true);
                        saveSharedPreferences("BLOG_Inner_reload", true);
                        finish();// 如果返回后希望刷新，则关闭这个Activity即可
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (resourse_url.equals("http://m.portal.example/aos/rec.php")) {
                        saveSharedPreferences("RootIndex_reload", true);
                        saveSharedPreferences("HotList_reload", true);
                        finish();// 如果返回后希望刷新，则关闭这个Activity即可
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (resourse_url.equals("http://m.portal.example/shiyong/")) {
                        saveSharedPreferences("RootIndex_reload", true);
                        saveSharedPreferences("TryUse_reload", true);
                        finish();// 如果返回后希望刷新，则关闭这个Activity即可
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (resourse_url.equals("interface_360")) {
                        saveSharedPreferences("Interface_360_reload", true);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        saveSharedPreferences("AskList_reload", true);
                        saveSharedPreferences("BBS_reload", true);
                        saveSharedPreferences("BBS_Inner_reload", true);
                        saveSharedPreferences("BLOG_reload", true);
                        saveSharedPreferences("BLOG_Inner_reload", true);
                        saveSharedPreferences("HotList_reload", true);
                        saveSharedPreferences("RootIndex_reload", true);
                        saveSharedPreferences("Mask_reload", true);
                        saveSharedPreferences("UserMessage_reload", true);
                        finish();// 如果返回后希望刷新，则关闭这个Activity即可
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                } else {
                    webview.loadUrl(url);
                }
                // Always reports the navigation as handled, so the WebView never follows a link by
                // itself. The URL is either loaded explicitly above or dropped because the
                // activity is closing.
                return true;
            }
        });

        back_btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN shows the pressed drawable, and UP restores the normal one and closes. A
                // cancelled gesture leaves the pressed image in place.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                return true;
            }

        });
    }

    // 监听返回
    @Override
    public void onBackPressed() {
        // Closes immediately instead of stepping back through WebView history, so Back never
        // returns to an earlier page of the login flow.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume calls below, so analytics and push sessions match the
        // activity's foreground time.
        MobclickAgent.onPause(this);// 友盟统计
        JPushInterface.onPause(this);// 极光推送
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counterpart of onPause, run each time the activity returns to the foreground, including
        // the first start.
        MobclickAgent.onResume(this);// 友盟统计
        JPushInterface.onResume(this);// 极光推送
    }


}
