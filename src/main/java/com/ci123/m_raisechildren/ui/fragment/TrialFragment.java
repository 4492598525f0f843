/*
 * Shows the trial web page in a WebView, with a frame animation while it loads and a tap-to-retry
 * image when the device is offline. onCreateView binds the views and sets up JavaScript, a bridge
 * object and the user agent, then either loads the page or inflates the retry stub; the
 * WebViewClient it installs reveals the page when loading finishes. trialUrl is shared state: it
 * starts as the argument or default URL, each page that starts loading replaces it, and it is
 * passed to the jump helper as the current page when a link is tapped.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.JumpUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.VersionUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;

/**
 * The bound views are set only after onCreateView runs ButterKnife.inject, so refreshPage depends
 * on that call having happened.
 */
@SuppressLint("JavascriptInterface")
public class TrialFragment extends BaseFragment {

    // 试用Url
    private String trialUrl = "";
    // 试用Web浏览器
    @InjectView(R.id.trialWebView)
    WebView trialWebView;
    @InjectView(R.id.bodyLayout)
    FrameLayout bodyLayout;
    // 正在加载
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    // 重新加载Layout
    @InjectView(R.id.reloadLayout)
    ViewStub reloadLayout;

    // loading加载动画
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trial, container, false);
        ButterKnife.inject(this, rootView);

        // 启用支持javascript
        WebSettings settings = trialWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        // 提高优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // JS接口
        trialWebView.addJavascriptInterface(new JSUtils(getActivity()), "posts");
        // If decoding the animation frames runs out of memory, the error is swallowed and
        // loadingAnim stays null, which is why every later start or stop checks it for null.
        try {
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        } catch (OutOfMemoryError e) {

        }
        if (GlobalApp.getInstance().isNetOnworkConnected(getActivity())) {
            // 加载完成前先隐藏浏览器
            trialWebView.setVisibility(View.GONE);
            // 加载试用参数
            try {
                // A missing arguments bundle throws here and is caught, which leaves trialUrl as
                // the empty string so the default below applies.
                trialUrl = getArguments().getString("url");
            } catch (Exception e) {
            }
            if (trialUrl == null || trialUrl.length() < 1) {
                // The default path embeds the app version from GlobalApp, so a version value v
                // gives a path ending in /v/shiyong/.
                trialUrl = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/";
            }

            // 统一Android的UserAgent
            String user_agent = trialWebView.getSettings().getUserAgentString();
            // The page sees the WebView's own default agent followed by a fixed app tag that
            // carries this build's version name.
            trialWebView.getSettings().setUserAgentString(user_agent + " Ci123/6.0(Android;Build 6;Version "
                    + VersionUtils.getVersionName() + ";)");
            trialWebView.loadUrl(trialUrl);
        } else {
            ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
            trialWebView.setVisibility(View.GONE);
            if (loadingAnim != null) loadingAnim.stop();
            loadingLayout.setVisibility(View.GONE);

            // Offline path: the retry view is inflated from its stub only here, and its image is
            // decoded through ImageProcessing and set as the background.
            Bitmap bitmap = ImageProcessing.readBitMap(getActivity(), R.drawable.reload);
            View reloadView = reloadLayout.inflate();
            ImageView reloadImgVi = (ImageView) reloadView.findViewById(R.id.reloadImgVi);
            reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            reloadImgVi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (GlobalApp.getInstance().isNetOnworkConnected(getActivity())) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        if (loadingAnim != null) loadingAnim.start();
                        trialWebView.setVisibility(View.GONE);
                        // Unlike the first load, this read is not wrapped in try, so it relies on
                        // the arguments bundle existing.
                        trialUrl = getArguments().getString("url");
                        if (trialUrl == null || trialUrl.length() < 1) {
                            trialUrl = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/";
                        }
                        trialWebView.loadUrl(trialUrl);
                    } else {
                        ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
                    }
                }
            });
        }

        // 禁用滚动条 Disables the vertical scroll bar
        trialWebView.setVerticalScrollBarEnabled(false);
        trialWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // 在一窗口打开页面
        trialWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setVisibility(View.VISIBLE);

                // 从右侧300像素处滑入，时长200毫秒
                Animation mAnimation = new TranslateAnimation(300, 0, 0, 0);
                mAnimation.setDuration(200);
                view.startAnimation(mAnimation);

                // 停止加载动画
                if (loadingAnim != null) loadingAnim.stop();
                // onPageStarted never shows the loading overlay again, so after the first page
                // finishes, later navigations only block and unblock images.
                loadingLayout.setVisibility(View.GONE);

                trialWebView.setVisibility(View.VISIBLE);
                // 显示图片
                trialWebView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Hides the retry view as soon as any load begins, including a load started from
                // its click handler.
                reloadLayout.setVisibility(View.GONE);
                // 暂不加载图片加快网页打开速度
                trialWebView.getSettings().setBlockNetworkImage(true);

                // Records the page now loading, so shouldOverrideUrlLoading passes it on as the
                // current page.
                trialUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error only the WebView is hidden; the loading overlay is left as it
                // is.
                trialWebView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("Trail Url:" + trialUrl);
                // The helper decides how the link is handled: true tells the WebView the app took
                // care of it and it must not load the URL, and false lets the WebView load it
                // itself.
                return JumpUtils.WebViewJumpUtils(trialWebView, getActivity(), null, url, trialUrl, "", "NewTrial");
            }
        });

        return rootView;
    }

    /**
     * Reloads whatever page the WebView shows now, which after navigation may differ from the
     * first trialUrl.
     */
    public void refreshPage() {
        trialWebView.reload();
    }
}
