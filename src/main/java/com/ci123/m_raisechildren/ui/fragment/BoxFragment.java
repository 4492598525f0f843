/*
 * Hosts a web page in a fragment. The address comes from the url argument or a versioned fallback,
 * and the page loads with scripting, a script bridge and an extended user agent while a frame
 * animation plays. When offline, a reload stub is inflated instead, and its image retries the
 * load. The chrome client reveals the page past 20 percent progress, and the view client tracks
 * the current address, ends the loading state and passes link clicks to JumpUtils.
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
import android.view.WindowManager;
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
import com.ci123.m_raisechildren.ui.listener.WebViewDownLoadListener;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.JumpUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.VersionUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;

/**
 * 宝盒内webView载入类
 */
public class BoxFragment extends BaseFragment
{
    @InjectView(R.id.bodyLayout)
    FrameLayout bodyLayout;
    /**
     * Stub for the offline retry screen; it is inflated at most once, in onCreateView.
     */
    @InjectView(R.id.reloadLayout)
    ViewStub reloadLayout;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    //WebView组件
    @InjectView(R.id.webView)
    WebView webView;
    //重新载入标签
    public Boolean shouldRelode = false;
    //最后停留WebView加载的Url,设置默认WebView加载的Url
    private String pageUrl = "";

    /**
     * Null when creating the frames ran out of memory, so every use is guarded.
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;
    /**
     * Passed to JumpUtils on each link; it is not assigned anywhere in this class, so it stays
     * null.
     */
    private String callBack = null;

    /**
     * Address that was first loaded, kept apart from pageUrl, which follows later navigation.
     */
    private String orinalUrl = "";

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_box, container, false);
        ButterKnife.inject(this, view);

        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        //WebView使用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach a JSUtils bound to the host activity under the name posts.
        webView.addJavascriptInterface(new JSUtils(getActivity()), "posts");
        //设置渲染优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置WebView背景颜色
        webView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        // Missing arguments throw here and the exception is swallowed, leaving pageUrl at its
        // empty default so the fallback below applies.
        try
        {
            orinalUrl = pageUrl = getArguments().getString("url");
            System.out.println("Anchor Url:" + orinalUrl);
        }
        catch (Exception e)
        {

        }

        if (pageUrl.length() < 1)
        {
            // Fallback address with the app version as its path segment.
            pageUrl = "http://m.site.example/" + GlobalApp.getInstance().getVersion() + "/";
            orinalUrl = pageUrl;
        }

        if (pageUrl.contains("plan"))
        {
            // Addresses containing "plan" switch on hardware acceleration for the whole host
            // window, not just this view.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // An OutOfMemoryError while loading the frames is caught, so the page still loads without
        // the animation.
        try
        {
            //初始化动画
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            //启动动画
            loadingAnim.start();
        }
        catch (OutOfMemoryError error)
        {

        }

        //网络请求URL
        if (GlobalApp.getInstance().isNetOnworkConnected(getActivity()))
        {
            // Kept hidden until onProgressChanged sees progress above 20.
            webView.setVisibility(View.GONE);

            //设置User-Agent
            String userAgent = webView.getSettings().getUserAgentString();
            // The default agent string is kept, and an app token with the version name is appended
            // to it.
            webView.getSettings().setUserAgentString(userAgent + " Ci123/6.0(Android;Build 6;Version " + VersionUtils.getVersionName() + ";)");

            webView.loadUrl(pageUrl);
        }
        else
        {
            ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);

            // Offline path: the animation stops, the loading layer is removed and the reload stub
            // is inflated.
            if (loadingAnim != null) loadingAnim.stop();
            loadingLayout.setVisibility(View.GONE);

            //从资源中读取指定图片
            Bitmap reloadBitmap = ImageProcessing.readBitMap(getActivity(), R.drawable.reload);
            //重新加载额
            View reloadView = reloadLayout.inflate();
            ImageView reloadImgVi = (ImageView) reloadView.findViewById(R.id.reloadImgVi);
            reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), reloadBitmap));
            // A tap rechecks the network and, if connected, shows the loading layer again and
            // reloads pageUrl; the reload view is not removed, and the page stays hidden until it
            // passes 20 percent.
            reloadImgVi.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (GlobalApp.getInstance().isNetOnworkConnected(getActivity()))
                    {
                        loadingLayout.setVisibility(View.VISIBLE);
                        if (loadingAnim != null) loadingAnim.start();
                        webView.setVisibility(View.GONE);
                        webView.loadUrl(pageUrl);
                    }
                    else
                    {
                        ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
                    }
                }
            });
            webView.setVisibility(View.GONE);
        }

        //设置滚动调不显示
        webView.setVerticalScrollBarEnabled(false);
        //监听下载连接
        webView.setDownloadListener(new WebViewDownLoadListener(getActivity()));

        //监听浏览进度
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // Reads the view's own progress; above 20 the page is made visible, which also
                // ends the hiding once a retried load moves forward.
                if (webView.getProgress() > 20)
                {
                    webView.setVisibility(View.VISIBLE);
                }

            }
        });

        //监听加载情况
        webView.setWebViewClient(new WebViewClient()
        {
            //当WebView加载完成后
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // On finish the animation stops, the loading layer goes, the page's
                // showAppRightButton script is called, and network images, blocked when the load
                // started, are allowed again.
                if (loadingAnim != null) loadingAnim.stop();
                loadingLayout.setVisibility(View.GONE);
                webView.loadUrl("javascript:showAppRightButton()");
                webView.getSettings().setBlockNetworkImage(false);
            }

            //WebView开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                webView.getSettings().setBlockNetworkImage(true);//是否显示所有图片
                // pageUrl follows each page that starts, so a retry reloads the latest page and
                // JumpUtils sees it as the current address.
                pageUrl = url;
            }

            //WebView载入错误
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every load error shows the same disconnected toast, whatever the error code.
                ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
            }

            //连接跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true tells the WebView that JumpUtils handled the address itself;
                // false lets the WebView load it.
                return JumpUtils.WebViewJumpUtils(webView, getActivity(), null, url, pageUrl, callBack, "Anchor");
            }


        });

        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only forwards to BaseFragment; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
