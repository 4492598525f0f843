/*
 * Shows the baby screen: it plays a frame loading animation, then posts a check-new request whose
 * reply becomes a message for babyHandler. Depending on that message, the handler either adds the
 * local timeline fragment or opens a page in the WebView. The handler and the WebView callbacks
 * share loadingAnim and the injected views to hide the loading overlay. Views must be injected in
 * onCreate before any of that code runs.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.CheckNewRet;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyAty extends BaseActivity {

    /**
     * Message codes for babyHandler; checkResponseListener picks one of them from the server
     * reply.
     */
    private final int ERROR = 101;
    private final int LOAD_TIMELINE = 102;
    private final int DOWNLOAD_BABYCOMING = 103;

    @InjectView(R.id.babyLayout)
    RelativeLayout babyLayout;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.downloadWebView)
    WebView downloadWebView;
    /**
     * Stays null if creating the animation runs out of memory, which is why every stop call below
     * is null-checked.
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby);
        // Injection must follow setContentView, because the injector looks the views up in the
        // inflated layout, and the animation below needs loadingImgVi bound.
        ButterKnife.inject(this);
        try {
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        } catch (OutOfMemoryError oo) {
        }
        // The request is sent last, so a reply always finds the views injected.
        checkNew();
    }

    /**
     * Created on the activity's main thread, so its messages run there and may touch views.
     * Whatever the code, the tail after the switch stops the animation, hides the loading image
     * and shows babyLayout. For example, DOWNLOAD_BABYCOMING leaves loadingLayout visible until
     * onPageFinished hides it.
     */
    @SuppressLint("HandlerLeak")
    public Handler babyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR:
                    if (loadingAnim != null) loadingAnim.stop();
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case LOAD_TIMELINE:
                    if (loadingAnim != null) loadingAnim.stop();
                    loadingLayout.setVisibility(View.GONE);
                    babyLayout.setVisibility(View.VISIBLE);
                    loadTimeLine();
                    break;
                case DOWNLOAD_BABYCOMING:
                    downloadWebView.setVisibility(View.VISIBLE);
                    // msg.obj carries the url that checkResponseListener put there.
                    loadWebView((String) msg.obj);
                    break;
            }
            if (loadingAnim != null) loadingAnim.stop();
            loadingImgVi.setVisibility(View.GONE);
            babyLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Adds a fresh BabyFragment into babyLayout. commitAllowingStateLoss lets the commit proceed
     * even after the activity state was saved, but the saved state then does not record it.
     */
    private void loadTimeLine() {
        Fragment fragment = new BabyFragment();
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().add(R.id.babyLayout, fragment).commitAllowingStateLoss();
    }


    /**
     * Configures the WebView before loading: DOM storage and JavaScript are enabled, and JSUtils
     * is exposed to page scripts as the global object posts.
     */
    private void loadWebView(String url) {
        downloadWebView.getSettings().setDomStorageEnabled(true);
        downloadWebView.getSettings().setJavaScriptEnabled(true);
        downloadWebView.addJavascriptInterface(new JSUtils(this), "posts");
        downloadWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        downloadWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For the page path, the loading overlay is cleared here rather than in the
                // handler.
                if (loadingAnim != null) loadingAnim.stop();
                loadingLayout.setVisibility(View.GONE);
                downloadWebView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Network images are blocked while a page loads and unblocked once it finishes, so
                // text renders before images arrive.
                downloadWebView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows a short notice that the network is disconnected and should be checked.
                ToastUtils.showShort("网络已断开，请检查网络");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed inside the page is handed to the system as an ACTION_VIEW
                // intent. Returning true stops the WebView from loading it itself.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
        });
        downloadWebView.loadUrl(url);
    }

    /**
     * Builds a body with head holding token and debug and data as an empty object. It serialises
     * that body and sends it as the single form field data in a POST to the CHECK_NEW endpoint,
     * parsing the reply into CheckNewRet.
     */
    private void checkNew() {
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
        } catch (Exception e) {

        }
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        GsonRequest<CheckNewRet> checkRequest = new GsonRequest<CheckNewRet>(Request.Method.POST, MAPI.APIS.get("CHECK_NEW"), CheckNewRet.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), checkResponseListener(), errorListener(), dataMap);
        executeRequest(checkRequest);
    }

    /**
     * Maps the parsed reply to one handler message. For example, ret "1" with upnewapp "1" sends
     * DOWNLOAD_BABYCOMING with the url. Ret "1" with any other upnewapp sends LOAD_TIMELINE, and
     * any other ret sends ERROR.
     */
    private Response.Listener<CheckNewRet> checkResponseListener() {
        return new Response.Listener<CheckNewRet>() {
            @Override
            public void onResponse(final CheckNewRet response) {
                // The background step does nothing; the decision is made in onPostExecute, which
                // runs on the main thread.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        try {
                            // Comparing from the literal keeps a null ret or upnewapp from
                            // throwing. A null data throws instead, the catch below absorbs it,
                            // and no message is sent.
                            if ("1".equals(response.ret)) {
                                // 返回1 ，跳转
                                if ("1".equals(response.data.upnewapp)) {
                                    // 1 加载下载页面
                                    Message msg = Message.obtain();
                                    msg.what = DOWNLOAD_BABYCOMING;
                                    msg.obj = response.data.url;
                                    babyHandler.sendMessage(msg);
                                } else {
                                    // 0 返回本地宝宝来了内容
                                    babyHandler.sendEmptyMessage(LOAD_TIMELINE);
                                }
                            } else {
                                Message msg = Message.obtain();
                                msg.what = ERROR;
                                // The handler's ERROR branch does not read obj; only the codes
                                // decide what is shown.
                                msg.obj = response.err_msg;
                                babyHandler.sendMessage(msg);
                            }

                        } catch (Exception e) {

                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }


}
