/*
 * Shows the user-centre page in a pull-to-refresh WebView and turns the page's link taps into
 * native screens. onCreateView wires the views and starts a frame animation over a loading layout.
 * When the network is up, it loads a URL taken from the host activity's intent, or a default built
 * from the app version; offline, it inflates a reload view instead. The WebViewClient swaps the
 * loading layout for the WebView when a page finishes, shows the reload view on errors, and
 * records each started URL in userCenterURL, which the retry listener and anchor jumps reuse.
 * Every link the page tries to open is routed to an activity by substring tests on its URL.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.user.ModifyDataAty;
import com.ci123.m_raisechildren.ui.activity.user.UserNotificationAty;
import com.ci123.m_raisechildren.ui.activity.user.UserPostReplyInfo;
import com.ci123.m_raisechildren.util.AnchorUtils;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.VersionUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;

public class MineFragment extends BaseFragment {

    /**
     * Null when creating the animation ran out of memory, which is why every start and stop call
     * is guarded.
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;
    private WebView webview;
    /**
     * Starts as the intent's url or the default, then follows each page the WebView starts
     * loading, so a retry reloads the latest page rather than the first one.
     */
    private String userCenterURL = "";
    /**
     * Set from the fragment argument GOBACK; only the value "1" shows the back button.
     */
    private String showBackBtn = "";

    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.pullToRefreshWebView)
    PullToRefreshWebView pullToRefreshWebView;
    @InjectView(R.id.reloadLayout)
    ViewStub reloadLayout;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.bodyLayout)
    FrameLayout bodyLayout;

    /** The reload view's retry, whether the page was opened offline or failed online. */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Rechecks connectivity at tap time, so a retry while still offline only shows the
            // toast and leaves the views as they are.
            if (GlobalApp.getInstance().isNetOnworkConnected(getActivity())) {

                loadingLayout.setVisibility(View.VISIBLE);
                if (loadingAnim != null) loadingAnim.start();

                // Keeps the WebView hidden behind the loading layout until onPageFinished reveals
                // it again.
                pullToRefreshWebView.setVisibility(View.GONE);
                webview.loadUrl(userCenterURL);
            }
            // 提示网络断开
            else {
                ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
            }

        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Must run before any use of the injected views below, which are null until then.
        ButterKnife.inject(this, view);

        webview = pullToRefreshWebView.getRefreshableView();
        webview.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JSUtils under the global name posts; this needs the JavaScript
        // setting enabled on the line above.
        webview.addJavascriptInterface(new JSUtils(getActivity()), "posts");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setVerticalScrollBarEnabled(false);
        webview.setBackgroundColor(Color.parseColor("#F0F0F0"));

        // 加载动画
        try {
            // Creating or starting the frame animation can throw OutOfMemoryError; it is swallowed
            // so the page still loads, leaving loadingAnim null if creation itself failed.
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        } catch (OutOfMemoryError e) {

        }

        // 是否有网络，有则载入对应页面
        if (GlobalApp.getInstance().isNetOnworkConnected(getActivity())) {

            // Hidden while loading, so only the loading layout shows until the first page
            // finishes.
            pullToRefreshWebView.setVisibility(View.GONE);

            // 得到传递过来的URL
            try {
                // Reads the host activity's intent, not the fragment arguments; a missing extras
                // bundle throws and falls back to the empty string, which the default-URL check
                // below replaces.
                userCenterURL = getActivity().getIntent().getExtras().getString("url");
            } catch (Exception e) {
                userCenterURL = "";
            }

            // 设置是否显示return
            try {
                // Missing arguments throw here and are ignored, leaving showBackBtn empty so the
                // back button is not made visible.
                showBackBtn = getArguments().getString("GOBACK");
            } catch (Exception e) {

            }

            if ("1".equals(showBackBtn)) {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the whole host activity, not just this fragment.
                        getActivity().finish();
                    }
                });
            }

            // 判断链接是否有误
            if (userCenterURL == null || userCenterURL.length() < 1)
                userCenterURL = "http://m.parentapp.example/" + GlobalApp.getInstance().getVersion() + "/user/";

            // By here userCenterURL is non-empty: a null or empty value was replaced just above
            // with the default user path built from the app version.
            System.out.println("Load Url:" + userCenterURL);

            // add user agent
            String UA = webview.getSettings().getUserAgentString();
            // Requests from this WebView carry the stock user agent followed by an app tag with
            // the version name.
            webview.getSettings().setUserAgentString(UA + " ParentApp/6.0(Android;Build 6;Version " + VersionUtils.getVersionName() + ";)");

            webview.loadUrl(userCenterURL);
        }
        // 提示网络断开
        else {

            ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);

            // Offline at creation: the animation started above is stopped and both the loading and
            // web views are hidden, leaving only the reload view.
            if (loadingAnim != null) loadingAnim.stop();
            loadingLayout.setVisibility(View.GONE);
            pullToRefreshWebView.setVisibility(View.GONE);

            Bitmap loadingImg = ImageProcessing.readBitMap(getActivity(), R.drawable.reload);
            // inflate() replaces the stub with the reload layout and returns it; a ViewStub can be
            // inflated only once, and that holds here because this runs during view creation.
            ImageView reloadimgvi = (ImageView) reloadLayout.inflate().findViewById(R.id.reloadImgVi);
            reloadimgvi.setBackgroundDrawable(new BitmapDrawable(getResources(), loadingImg));
            // Tapping the image retries through reloadClickListener.
            reloadimgvi.setOnClickListener(reloadClickListener);
        }

        // 开始载入页面，停止loading的动画，显示webview
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs for each finished page, including retries and pull-to-refresh reloads, and
                // swaps the loading layout for the WebView.
                loadingLayout.setVisibility(View.GONE);
                if (loadingAnim != null) loadingAnim.stop();
                pullToRefreshWebView.setVisibility(View.VISIBLE);
                // Undoes the image block set in onPageStarted, so the page renders first and
                // network images are fetched only after it finishes.
                webview.getSettings().setBlockNetworkImage(false);

                // Ends the pull-to-refresh indicator if a pull gesture triggered this load.
                pullToRefreshWebView.onRefreshComplete();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webview.getSettings().setBlockNetworkImage(true);
                // Tracks the current page so that retries and anchor jumps use it.
                userCenterURL = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // A failed load hides both the loading and web views and shows the reload view;
                // the listener is set again on each error, so repeated failures just reassign it.
                if (loadingAnim != null) loadingAnim.stop();
                loadingLayout.setVisibility(View.GONE);
                pullToRefreshWebView.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);
                // A page that fails online inflates the reload view here, so it gets the retry too
                getView().findViewById(R.id.reloadImgVi).setOnClickListener(reloadClickListener);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlSource) {

                // Anchor URLs go to AnchorUtils along with the current page URL, except
                // setting/info, which must fall through to ModifyDataAty further down. The tests
                // run in this order and the first substring match wins; for example, a non-anchor
                // URL containing both my/reply and tree opens the reply list.
                if (AnchorUtils.isAnchorUrl(urlSource) && !urlSource.contains("setting/info")) {
                    // 对应引导URL
                    AnchorUtils.jumpToAnchorPage(urlSource, userCenterURL, getActivity());
                }
                // 我的收藏
                else if (urlSource.contains("my/mark")) {
                    Intent it = new Intent(getActivity(), AnchorAty.class);
                    Bundle bundle = new Bundle();
                    // Appends a fixed #third: fragment before handing the URL to AnchorAty; the
                    // tree, exam, recollect and invite branches do the same, and recollect uses
                    // the same fragment text as this branch.
                    bundle.putString("url", urlSource + "#third:%e6%88%91%e7%9a%84%e6%94%b6%e8%97%8f");
                    it.putExtras(bundle);
                    getActivity().startActivityForResult(it, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // 我的帖子
                else if (urlSource.contains("my/topic")) {
                    Intent it = new Intent(getActivity(), UserPostReplyInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlSource);
                    // The topic and reply branches differ only in the type extra, 1 here and 2
                    // below.
                    bundle.putString("type", "1");
                    it.putExtras(bundle);
                    getActivity().startActivity(it);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // 我的评论
                else if (urlSource.contains("my/reply")) {
                    Intent it = new Intent(getActivity(), UserPostReplyInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlSource);
                    bundle.putString("type", "2");
                    it.putExtras(bundle);
                    getActivity().startActivity(it);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // 用户BBS主题
                else if (urlSource.contains("bbs") && urlSource.contains("post")) {

                    System.out.println("跳转至BBS_Inner，URL：" + urlSource);

                    Intent bbsInfo = new Intent(getActivity(), BBSDetailPageNativeAty.class);
                    Bundle bundle = new Bundle();
                    String articleID = "";
                    try {
                        // Takes the text after the last slash as the post id; for .../bbs/post/123
                        // that gives 123, and a URL ending in a slash gives an empty id.
                        articleID = urlSource.substring(urlSource.lastIndexOf("/") + 1);
                    } catch (Exception e) {

                    }

                    bundle.putString("postid", articleID);
                    bundle.putString("fromtype", "1");
                    bundle.putString("url", urlSource);
                    bbsInfo.putExtras(bundle);
                    getActivity().startActivityForResult(bbsInfo, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // 好孕树
                else if (urlSource.contains("tree")) {
                    Intent it = new Intent(getActivity(), AnchorAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlSource + "#third:%e5%a5%bd%e5%ad%95%e6%a0%91");
                    it.putExtras(bundle);
                    getActivity().startActivityForResult(it, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                //育儿盒子-考试
                else if (urlSource.contains("box/exam")) {
                    Intent it = new Intent(getActivity(), AnchorAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlSource + "#third:%e8%be%a3%e5%a6%88%e8%80%83%e5%9c%ba");
                    it.putExtras(bundle);
                    // Only the exam branch stores this flag, through an inherited helper, before
                    // launching AnchorAty.
                    saveSharedPreferences("AnchorThird_reload", true);
                    getActivity().startActivityForResult(it, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // 系统推送消息
                else if (urlSource.contains("message")) {
                    Intent it = new Intent(getActivity(), UserNotificationAty.class);
                    Bundle bundle = new Bundle();
                    // Passes an empty url, so the notification screen gets no address from the
                    // tapped link.
                    bundle.putString("url", "");
                    it.putExtras(bundle);
                    getActivity().startActivityForResult(it, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // 浏览记录
                else if (urlSource.contains("recollect")) {
                    Intent it = new Intent(getActivity(), AnchorAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlSource + "#third:%e6%88%91%e7%9a%84%e6%94%b6%e8%97%8f");
                    it.putExtras(bundle);
                    getActivity().startActivityForResult(it, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // 完善个人信息
                else if (urlSource.contains("setting/info")) {
                    Intent it = new Intent(getActivity(), ModifyDataAty.class);
                    getActivity().startActivity(it);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // 邀请好友
                else if (urlSource.contains("invite")) {
                    Intent it = new Intent(getActivity(), AnchorAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlSource + "#third:%e9%82%80%e8%af%b7%e5%a5%bd%e5%8f%8b");
                    it.putExtras(bundle);
                    getActivity().startActivityForResult(it, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // 跳转至引导页
                else {
                    // Any link that matches none of the tests opens AnchorAty with the URL
                    // unchanged.
                    Intent it = new Intent(getActivity(), AnchorAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlSource);
                    it.putExtras(bundle);
                    getActivity().startActivityForResult(it, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

                // Returning true for every URL means the WebView never navigates by itself; each
                // tap leaves this page in place and opens another screen.
                return true;
            }
        });

        return view;
    }
}
