/*
 * Configures social sharing for one page and immediately shares it to a single platform chosen by
 * a numeric code. The constructor loads title, link, text and images into the shared
 * UMSocialService, then dispatches: code 1 opens the device SMS composer, and codes 2 to 6 post
 * through the service. Posting results are passed back to the page's JavaScript through webView,
 * and each posting path also sends its code and the extend string to a callback endpoint through
 * Volley.
 */
package com.ci123.m_raisechildren.util.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.webkit.WebView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.api.MConstant;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 分享公用类
 */
public class ShareTool {
    /**
     * Shared social controller; setShareContent fills it with handlers and media, and the share
     * methods then post from it.
     */
    private UMSocialService service;
    private Activity aty;
    /**
     * Code that picks the share path in the constructor; the values 2 to 6 match the sns numbers
     * that shareSuccess sends.
     */
    private int platform;
    /**
     * Page that receives the onShareFinished calls and supplies the snapshot image for the SINA
     * entry.
     */
    private WebView webView;
    /**
     * Endpoint that shareSuccess posts each report to.
     */
    private String callBackApi = "http://m.site.example/app/api/aos/share_return.php";

    public ShareTool(Activity maty, WebView mWebView, String appID, String contentUrl, String title, String content, String wxURL, String weiboContent, String picUrl, String SMSContent, UMSocialService mservice, int mPlatForm, String extend) {
        this.aty = maty;
        this.service = mservice;
        this.platform = mPlatForm;
        this.webView = mWebView;
        //設置分享的內容
        setShareContent(aty, mWebView, appID, contentUrl, title, content, wxURL, weiboContent, picUrl);
        // A code outside 1 to 6 matches no case, so content is configured but nothing is shared.
        switch (platform) {
            case 1://短信
                shareSMS(SMSContent, extend);
                break;
            case 2://微信朋友圈
                shareWXcircle(extend);
                break;
            case 3://微信
                shareWX(extend);
                break;
            case 4://QQ空间
                shareQZone(extend);
                break;
            case 5://新浪微博
                shareSina(extend);
                break;
            case 6://QQ好友
                shareQQ(extend);
                break;
        }
    }

    /**
     * Opens the SMS composer with smsContent prefilled as sms_body; unlike the other paths it
     * reports nothing to callBackApi or to the page.
     */
    public void shareSMS(String smsContent, String extend) {
        if (!"".equals(smsContent)) {
            smsContent = smsContent;
        } else {
            smsContent = "";
        }
        // An smsto: URI with no number leaves the recipient to be picked in the composer.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsContent);
        aty.startActivity(intent);
    }

    /**
     * Posts to WEIXIN_CIRCLE and reports code 2.
     */
    public void shareWXcircle(final String extend) {
        service.postShare(aty, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                // The report goes out when posting starts, before the result is known, so it is
                // sent even if the share later fails.
                shareSuccess(2, extend);
            }

            @Override
            public void onComplete(SHARE_MEDIA SHARE_MEDIA, int stCode, SocializeEntity entity) {
                // Only status 200 tells the page it succeeded, with onShareFinished(1); any other
                // status passes 0.
                if (stCode == 200) {
                    webView.loadUrl("javascript:onShareFinished(1)");
                } else {
                    webView.loadUrl("javascript:onShareFinished(0)");
                }
            }
        });
    }

    /**
     * Same flow as shareWXcircle, with WEIXIN and code 3, also reporting from onStart.
     */
    public void shareWX(final String extend) {
        service.postShare(aty, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                shareSuccess(3, extend);
            }

            @Override
            public void onComplete(SHARE_MEDIA SHARE_MEDIA, int stCode, SocializeEntity entity) {
                if (stCode == 200) {
                    webView.loadUrl("javascript:onShareFinished(1)");
                } else {
                    webView.loadUrl("javascript:onShareFinished(0)");
                }
            }
        });
    }

    /**
     * QZONE path: nothing happens on start, and the report with code 4 is sent after the page is
     * told the outcome.
     */
    public void shareQZone(final String extend) {
        service.postShare(aty, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA SHARE_MEDIA, int stCode, SocializeEntity entity) {
                if (stCode == 200) {
                    webView.loadUrl("javascript:onShareFinished(1)");
                } else {
                    webView.loadUrl("javascript:onShareFinished(0)");
                }
                // Runs for every status code, so failed posts are reported as well.
                shareSuccess(4, extend);
            }
        });
    }

    /**
     * SINA path, in the same order as shareQZone, reporting code 5.
     */
    public void shareSina(final String extend) {
        service.postShare(aty, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA SHARE_MEDIA, int stCode, SocializeEntity entity) {
                if (stCode == 200) {
                    webView.loadUrl("javascript:onShareFinished(1)");
                } else {
                    webView.loadUrl("javascript:onShareFinished(0)");
                }
                shareSuccess(5, extend);
            }
        });
    }

    /**
     * QQ path, in the same order as shareQZone, reporting code 6.
     */
    public void shareQQ(final String extend) {
        service.postShare(aty, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA SHARE_MEDIA, int stCode, SocializeEntity entity) {
                if (stCode == 200) {
                    webView.loadUrl("javascript:onShareFinished(1)");
                } else {
                    webView.loadUrl("javascript:onShareFinished(0)");
                }
                shareSuccess(6, extend);
            }
        });
    }

    /**
     * Sends one report per call as a POST with a single form field; for example, sns 4 with extend
     * "abc" gives data={"sns":4,"extend":"abc"}. The response is only printed, and the error
     * listener does nothing.
     */
    private void shareSuccess(int sns, String extend) {
        JSONObject param = new JSONObject();
        try {
            param.put("sns", sns);
            param.put("extend", extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("share success");
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        JsonObjectPostRequest request = new JsonObjectPostRequest(callBackApi, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("share response:" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, dataMap) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request takes its headers from GlobalApp for this activity.
                return GlobalApp.getInstance().getHeader(aty);
            }
        };
        // Queued on the app-wide Volley queue, so the post runs asynchronously and this method
        // returns at once.
        GlobalApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Registers each platform's handler, then sets one media object per platform on service. The
     * WEIXIN, circle, QZONE and QQ content all use title, contentUrl, content and picUrl, while
     * the SINA entry uses weiboContent and a snapshot of mWebView.
     */
    private void setShareContent(Activity aty, WebView mWebView, String appID, String contentUrl, String title, String content, String wxURL, String weiboContent, String picUrl) {

        // 微信分享
        UMWXHandler wxHandler = new UMWXHandler(aty, MConstant.WX_APP_ID);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(aty, MConstant.WX_APP_ID);
        // Marks the second handler for the circle, so WEIXIN and WEIXIN_CIRCLE each get their own
        // handler with the same app id.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        //设置QQ空间的分享内容
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(aty, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();

        //新浪微博设置
        service.getConfig().setSsoHandler(new SinaSsoHandler());

        //qq好友
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(aty, MConstant.QQ_APP_ID,
                MConstant.QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();

        //微信设置
        WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(aty, picUrl));
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(contentUrl);
        weixinContent.setShareContent(content);
        service.setShareMedia(weixinContent);

        //微信朋友圈设置
        CircleShareContent circleMedia = new CircleShareContent(new UMImage(aty, picUrl));
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(contentUrl);
        circleMedia.setShareContent(content);
        service.setShareMedia(circleMedia);

        //QQ空间设置
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTargetUrl(contentUrl);
        qzone.setTitle(title);
        qzone.setShareImage(new UMImage(aty, picUrl));
        service.setShareMedia(qzone);

        //QQ好友设置
        QQShareContent qq = new QQShareContent();
        qq.setShareContent(content);
        qq.setTargetUrl(contentUrl);
        qq.setTitle(title);
        qq.setShareImage(new UMImage(aty, picUrl));
        service.setShareMedia(qq);

        //新浪微博
        SinaShareContent sina = new SinaShareContent();
        sina.setShareContent(weiboContent);
        sina.setTargetUrl(contentUrl);
        sina.setTitle(title);
        // Uses a bitmap of the page as it is currently drawn rather than picUrl; if the page has
        // no size yet, captureWebView returns null.
        sina.setShareImage(new UMImage(aty, captureWebView(mWebView)));
        service.setShareMedia(sina);

        //设置分享的内容
        service.setShareContent(content);
    }

    /*
     * 截取webView内容的截图，内容为空时返回null
     */
    private Bitmap captureWebView(WebView webView) {
        // capturePicture records the whole page content, not only the visible area.
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = null;
        if (snapShot.getHeight() > 0 && snapShot.getWidth() > 0) {
            // ARGB_8888 takes four bytes per pixel, so a 720 by 3000 capture allocates 720*3000*4
            // = 8,640,000 bytes.
            bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            snapShot.draw(canvas);
        }
        return bmp;
    }

}
