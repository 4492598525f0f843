/*
 * Shows the user's forum messages and notices as web pages in a pull-to-refresh WebView, with two
 * header tabs switching between them. onCreateView does all the wiring: when online it loads the
 * message page, and when offline it inflates a tap-to-retry view; it then installs clients that
 * drive the loading animation and intercept link navigation. notifyURL is shared state: the tabs
 * set it, each page start overwrites it, and the retry listener reloads it. Intercepted links
 * either load in place or open another activity for result, and post links are first marked read
 * with a background request.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSPostAty;
import com.ci123.m_raisechildren.util.AnchorUtils;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.VersionUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;

import java.util.Map;

public class MsgFragment extends BaseFragment {

    @InjectView(R.id.nav1)           TextView navMsg;
    @InjectView(R.id.nav2)           TextView navNot;
    @InjectView(R.id.nav_in_bg)      TextView navBg;
    @InjectView(R.id.backBtn)        Button backBtn;
    @InjectView(R.id.clearBtn)       Button clearBtn;

    @InjectView(R.id.loadingImgVi)       ImageView loadingImgVi;
    @InjectView(R.id.pullToRefreshWebView)    PullToRefreshWebView pullToRefreshWebView;

    @InjectView(R.id.reloadLayout)   ViewStub reloadLayout;
    @InjectView(R.id.loadingLayout)  RelativeLayout loadingLayout;
    @InjectView(R.id.bodyLayout)     FrameLayout bodyLayout;
    /**
     * Stays null if building the frame animation runs out of memory, so every use of it is
     * null-checked.
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;

    /**
     * Read-marker URL taken from the last post link tapped; it persists between taps because it is
     * a field.
     */
    private String msgReadedURL;
    private WebView webview;
    public Boolean shouldRelode = false;

    /**
     * Target of the retry button; it holds the tab's URL or, once a page starts loading, that
     * page's URL.
     */
    private String notifyURL = "";
    /**
     * Holds "1" when the caller asked for a back button; it stays empty if there are no arguments.
     */
    private String showBackBtn = "";

    /** The reload view's retry, whether the page was opened offline or failed online. */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checks connectivity again at tap time, so an offline tap only shows the toast and
            // leaves the reload view in place.
            if(GlobalApp.getInstance().isNetOnworkConnected(getActivity())){
                loadingLayout.setVisibility(View.VISIBLE);
                if (loadingAnim != null) loadingAnim.start();
                pullToRefreshWebView.setVisibility(View.GONE);
                webview.loadUrl(notifyURL);
            }else{
                ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceStae) {
        View rootview = inflater.inflate(R.layout.fragment_msg,container,false);
        ButterKnife.inject(this, rootview);

        // Swallowing the OutOfMemoryError lets the page load without the animation.
        try{
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        }catch(OutOfMemoryError oom){

        }

        webview = pullToRefreshWebView.getRefreshableView();

        webview.getSettings().setJavaScriptEnabled(true);
        // Exposes a JSUtils object to page scripts under the name "posts".
        webview.addJavascriptInterface(new JSUtils(getActivity()), "posts");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setBackgroundColor(Color.parseColor("#F0F0F0"));
        webview.setVerticalScrollBarEnabled(false);

        // The app version sits in the path, so each tab URL is rebuilt from GlobalApp whenever it
        // is set.
        notifyURL = "http://m.app.example/" + GlobalApp.getInstance().getVersion() +"/bbs/my/message";

        if (GlobalApp.getInstance().isNetOnworkConnected(getActivity())) {
            // Kept hidden until the chrome client sees more than 20% progress or the page
            // finishes.
            pullToRefreshWebView.setVisibility(View.GONE);
            try {
                // getArguments() can be null; the resulting exception is swallowed and the back
                // button stays hidden.
                showBackBtn = getArguments().getString("GOBACK");
            } catch (Exception e) {}

            if ("1".equals(showBackBtn)) {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }

            String oldUserAgent = webview.getSettings().getUserAgentString();
            // Appends an app marker to the WebView's default user agent rather than replacing it;
            // this happens only on the online path.
            webview.getSettings().setUserAgentString(oldUserAgent + " AppClient/6.0(Android;Build 6;Version " + VersionUtils.getVersionName()+";)");
            webview.loadUrl(notifyURL);
        } else {
            ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
            if (loadingAnim != null) loadingAnim.stop();
            loadingLayout.setVisibility(View.GONE);
            pullToRefreshWebView.setVisibility(View.GONE);
            clearBtn.setVisibility(View.GONE);
            // The reload stub is inflated here because there is no page to load; its image then
            // gets the shared retry listener.
            Bitmap bitmap = ImageProcessing.readBitMap(getActivity(), R.drawable.reload);
            View view = reloadLayout.inflate();
            ImageView imageView = (ImageView) view.findViewById(R.id.reloadImgVi);
            imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            imageView.setOnClickListener(reloadClickListener);
        }

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the page's own readAll script, so the clear button works only on a page
                // that defines that function.
                webview.loadUrl("javascript:readAll(this);");
            }
        });

        navNot.setOnClickListener(navNotClickListener);
        navMsg.setOnClickListener(navMsgClickListener);

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reveals the WebView once progress passes 20 out of 100, before onPageFinished,
                // so partial content shows early.
                if (webview.getProgress() > 20) {
                    pullToRefreshWebView.setVisibility(View.VISIBLE);
                }
            }

        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingLayout.setVisibility(View.GONE);
                if (loadingAnim != null) loadingAnim.stop();
                pullToRefreshWebView.setVisibility(View.VISIBLE);
                // Undoes the image blocking set in onPageStarted, so images load only after the
                // page's text has finished.
                webview.getSettings().setBlockNetworkImage(false);
                pullToRefreshWebView.onRefreshComplete();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webview.getSettings().setBlockNetworkImage(true);
                // Records every started URL, so a retry after an error reloads the page that
                // failed rather than the tab's start page.
                notifyURL = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (loadingAnim != null) loadingAnim.stop();
                loadingLayout.setVisibility(View.GONE);
                pullToRefreshWebView.setVisibility(View.GONE);
                // Calling setVisibility on a ViewStub inflates it the first time; a later call
                // reuses the already inflated view.
                reloadLayout.setVisibility(View.VISIBLE);
                // A page that fails online inflates the reload view here, so it gets the retry too
                getView().findViewById(R.id.reloadImgVi).setOnClickListener(reloadClickListener);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("Override Url:"+url);

                // Order matters: anchor links and the publish link are checked before the broader
                // "bbs" plus "post" test, which would otherwise also match some of them.
                if (AnchorUtils.isAnchorUrl(url)) {
                    AnchorUtils.jumpToAnchorPage(url, notifyURL, getActivity());
                } else if (url.contains("app://bbs/publish")) {
                    Intent intent = new Intent(getActivity(), BBSPostAty.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    MsgFragment.this.startActivityForResult(intent, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.contains("bbs") && url.contains("post")) {
                    String from = "1";
                    // fromtype is "2" for links carrying site=baby and "1" otherwise.
                    if (url.contains("site=baby")) from="2";
                    // The link carries a read-marker URL followed by the actual post URL after "&url="
                    try {
                        msgReadedURL = url.split("&url\\=")[0];

                        url = url.split("&url\\=")[1];

                        url = url.split("aosbbs")[0] + GlobalApp.getInstance().getVersion() + "/bbs" + url.split("aosbbs")[1];
                    } catch (Exception e) {}

                    // The read request is fire-and-forget: both listeners ignore the result, and
                    // it sends the app's standard headers.
                    if(msgReadedURL != null){
                        StringRequest request = new StringRequest(msgReadedURL, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        }){
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return GlobalApp.getInstance().getHeader(getActivity());
                            }
                        };
                        GlobalApp.getInstance().addToRequestQueue(request);
                    }

                    String replyid = "";
                    try {

                        // With the example URL, replyid is "9"; if there is no "id=", the
                        // exception is caught and replyid stays empty.
                        replyid = url.split("id=")[1];
                    } catch (Exception e) {System.out.println("Not Read");}

                    saveSharedPreferences("UserMessage_reload", true);

                    final Intent intent = new Intent(getActivity(), BBSDetailPageNativeAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("replyid", replyid);
                    String postid = "";
                    try{
                        // Takes everything after the last slash, so the example gives postid
                        // "77?id=9", query included.
                        postid = url.substring(url.lastIndexOf("/") + 1);
                    }catch(Exception e){

                    }
                    System.out.println("FROM_TYPE:"+from);
                    bundle.putString("postid", postid);
                    bundle.putString("fromtype", from);
                    intent.putExtras(bundle);
                    // CLEAR_TOP reuses an existing detail activity in the task instead of stacking
                    // a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MsgFragment.this.startActivityForResult(intent, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if ("m.app.example".equals(Uri.parse(url).getHost()) && url.contains("bbs/my/message")) {
                    webview.loadUrl(url);
                } else {
                    saveSharedPreferences("UserMessage_reload", true);
                    Intent intent = new Intent(getActivity(), AnchorAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    MsgFragment.this.startActivityForResult(intent, 2);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // Returning true means the WebView never navigates by itself; in-place loads
                // happen only through the explicit loadUrl above.
                return true;
            }
        });

        return rootview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private View.OnClickListener navNotClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            headNavAnimation(1);
            // Removing the selected tab's own listener makes a repeat tap a no-op, and re-arming
            // the other tab allows switching back.
            navNot.setOnClickListener(null);
            navMsg.setOnClickListener(navMsgClickListener);
            navNot.setTextColor(getResources().getColor(R.color.nav_selected));
            navMsg.setTextColor(getResources().getColor(R.color.new_head_bg));
            // The clear-all button applies only to messages, so it is hidden on the notice tab.
            clearBtn.setVisibility(View.GONE);
            notifyURL = "http://m.app.example/" + GlobalApp.getInstance().getVersion() +"/bbs/my/notice";
            webview.loadUrl(notifyURL);
        }
    };

    private View.OnClickListener navMsgClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            headNavAnimation(0);
            navMsg.setOnClickListener(null);
            navNot.setOnClickListener(navNotClickListener);
            navNot.setTextColor(getResources().getColor(R.color.new_head_bg));
            navMsg.setTextColor(getResources().getColor(R.color.nav_selected));
            clearBtn.setVisibility(View.VISIBLE);
            notifyURL = "http://m.app.example/" + GlobalApp.getInstance().getVersion() +"/bbs/my/message";
            webview.loadUrl(notifyURL);
        }
    };

    private void headNavAnimation(int toIndex){
        // The initial values are overwritten by both branches below.
        int fromXDelta =0, endXDelta=1;
        if(toIndex == 1){
            fromXDelta =0;
            endXDelta=1;
        }else{
            fromXDelta = 1;
            endXDelta=0;
        }
        // The deltas are fractions of navBg's own width: 0 to 1 slides it one width right to the
        // notice tab, and 1 to 0 slides it back.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, fromXDelta, TranslateAnimation.RELATIVE_TO_SELF, endXDelta, TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);

        localTranslateAnimation.setDuration(150);
        // fillAfter keeps the highlight at its end position, since the animation does not move the
        // view's real layout.
        localTranslateAnimation.setFillAfter(true);
        localTranslateAnimation.setFillEnabled(true);
        navBg.startAnimation(localTranslateAnimation);
    }

    public void refreshPage(){
        try {
            // Exceptions are swallowed, so a call made before onCreateView has set webview does
            // nothing.
            webview.reload();
        } catch (Exception e) {}
    }
}
