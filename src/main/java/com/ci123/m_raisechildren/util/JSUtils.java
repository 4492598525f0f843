/*
 * Bridge object exposed to WebView JavaScript: each annotated method packs its arguments into a
 * Message or an Intent and passes it to the host activity. The host's type, tested with instanceof
 * in a fixed order, selects which Handler field receives the message, and a host of any other type
 * makes the call do nothing. WebView invokes these methods off the main thread, so work that
 * touches the UI goes through Handler objects or runOnUiThread.
 */
package com.ci123.m_raisechildren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;
import com.ci123.m_raisechildren.util.tool.image.viewer.SingleViewerAty;
import com.ci123.m_raisechildren.util.tool.image.viewer.MultipleViewerAty;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUtils {

    private Context context;
    private Activity aty;

    /**
     * The context must be an Activity; any other Context makes this cast throw ClassCastException
     * at construction.
     */
    public JSUtils(Context c) {
        this.context = c;
        aty = (Activity) context;
    }

    @JavascriptInterface
    public void shareAction(String datastr, String extendstr) {
        // If datastr is not valid JSON, the catch skips both puts and an empty object is still
        // sent; otherwise "data" holds the parsed object and "extend" the raw string.
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("data", new JSONObject(datastr));
            jsObj.put("extend", extendstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = Message.obtain();
        msg.obj = jsObj;
        // Only the first matching host type receives the message; AnchorSpecialAty is tested
        // before AnchorAty.
        if (aty instanceof AnchorSpecialAty) {
            AnchorSpecialAty anchor = (AnchorSpecialAty) aty;
            Handler h = anchor.shareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof AnchorAty) {
            AnchorAty anchor = (AnchorAty) aty;
            Handler h = anchor.shareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof TrialAty) {
            TrialAty trial = (TrialAty) aty;
            Handler h = trial.shareHandler;
            h.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void shareToWXSession(String title, String description, String clickUrl,
                                 String shareImage, String projectId) {
        // The message obj is a five-item list: a code fixed for each method first, then title,
        // description, clickUrl and shareImage, and projectId is not sent. E.g.
        // ("T","D","U","I","p") gives ["3","T","D","U","I"].
        ArrayList<String> values = new ArrayList<String>();
        values.add("3");
        values.add(title);
        values.add(description);
        values.add(clickUrl);
        values.add(shareImage);
        Message msg = Message.obtain();
        msg.obj = values;
        if (aty instanceof AnchorSpecialAty) {
            AnchorSpecialAty anchor = (AnchorSpecialAty) aty;
            Handler h = anchor.newShareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof AnchorAty) {
            AnchorAty anchor = (AnchorAty) aty;
            Handler h = anchor.newShareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof TrialAty) {
            TrialAty trial = (TrialAty) aty;
            Handler h = trial.newShareHandler;
            h.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void shareToWXTimeLine(String title, String description, String clickUrl,
                                  String shareImage, String projectId) {
        // Same list layout as shareToWXSession with code "2"; shareToQQ and shareToQzone follow it
        // with codes "6" and "4".
        ArrayList<String> values = new ArrayList<String>();
        values.add("2");
        values.add(title);
        values.add(description);
        values.add(clickUrl);
        values.add(shareImage);
        Message msg = Message.obtain();
        msg.obj = values;
        if (aty instanceof AnchorSpecialAty) {
            AnchorSpecialAty anchor = (AnchorSpecialAty) aty;
            Handler h = anchor.newShareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof AnchorAty) {
            AnchorAty anchor = (AnchorAty) aty;
            Handler h = anchor.newShareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof TrialAty) {
            TrialAty trial = (TrialAty) aty;
            Handler h = trial.newShareHandler;
            h.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void shareToQQ(String title, String description, String clickUrl,
                          String shareImage, String projectId) {
        ArrayList<String> values = new ArrayList<String>();
        values.add("6");
        values.add(title);
        values.add(description);
        values.add(clickUrl);
        values.add(shareImage);
        Message msg = Message.obtain();
        msg.obj = values;
        if (aty instanceof AnchorSpecialAty) {
            AnchorSpecialAty anchor = (AnchorSpecialAty) aty;
            Handler h = anchor.newShareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof AnchorAty) {
            AnchorAty anchor = (AnchorAty) aty;
            Handler h = anchor.newShareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof TrialAty) {
            TrialAty trial = (TrialAty) aty;
            Handler h = trial.newShareHandler;
            h.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void shareToQzone(String title, String description, String clickUrl,
                             String shareImage, String projectId) {
        ArrayList<String> values = new ArrayList<String>();
        values.add("4");
        values.add(title);
        values.add(description);
        values.add(clickUrl);
        values.add(shareImage);
        Message msg = Message.obtain();
        msg.obj = values;
        if (aty instanceof AnchorSpecialAty) {
            AnchorSpecialAty anchor = (AnchorSpecialAty) aty;
            Handler h = anchor.newShareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof AnchorAty) {
            AnchorAty anchor = (AnchorAty) aty;
            Handler h = anchor.newShareHandler;
            h.sendMessage(msg);
        } else if (aty instanceof TrialAty) {
            TrialAty trial = (TrialAty) aty;
            Handler h = trial.newShareHandler;
            h.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void openImage(String imgsrc) {
        // The single-image viewer gets the address under "url"; the same scale animation is used
        // for enter and exit.
        Intent intent = new Intent(aty, SingleViewerAty.class);
        Bundle b = new Bundle();
        b.putString("url", imgsrc);
        intent.putExtras(b);
        aty.startActivity(intent);
        aty.overridePendingTransition(R.anim.scale, R.anim.scale);
    }

    /**
     * Message codes for the hosts' handlers, which must use the same values to tell the requests
     * apart.
     */
    private final int UPLOAD_SINGLE_IMAGE = 1232;
    private final int UPLOAD_MULTI_IMAGE = 2343;
    private final int SHOW_TITLE = 2222;
    private final int SHOW_ICON = 3333;

    @JavascriptInterface
    public void pubImage() {
        // AnchorAty receives UPLOAD_SINGLE_IMAGE, while TrialAty gets an empty message with what
        // 0, so its handler never sees these codes.
        if (aty instanceof AnchorAty) {
            AnchorAty a = (AnchorAty) aty;
            Handler h = a.pubImageHandler;
            Message msg = Message.obtain();
            msg.what = UPLOAD_SINGLE_IMAGE;
            h.sendMessage(msg);
        } else if (aty instanceof TrialAty) {
            TrialAty t = (TrialAty) aty;
            t.pubImageHandler.sendEmptyMessage(0);
        }
    }

    @JavascriptInterface
    public void pubMultiImage(String url, int max) {
        // Only AnchorAty handles multi-image upload: url goes in obj and the limit max in arg1;
        // other hosts ignore the call.
        if (aty instanceof AnchorAty) {
            AnchorAty a = (AnchorAty) aty;
            Handler h = a.pubImageHandler;
            Message msg = Message.obtain();
            msg.obj = url;
            msg.arg1 = max;
            msg.what = UPLOAD_MULTI_IMAGE;
            h.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void showRightBtn(String json) {
        if (aty instanceof AnchorAty) {
            AnchorAty a = (AnchorAty) aty;
            Handler h = a.showRightBtnHandler;
            try {
                // The JSON needs "display", "title" and "icon"; a missing key or bad JSON throws,
                // and the empty catch drops the call.
                JSONObject object = new JSONObject(json);
                String display = object.getString("display");
                String rightBtnTitle = object.getString("title");
                String image = object.getString("icon");

                // A display of "0" sends nothing; otherwise a non-empty icon wins over the title,
                // and with both empty nothing is sent. E.g.
                // {"display":"1","title":"Save","icon":""} sends SHOW_TITLE with "Save".
                if (!"0".equals(display)) {
                    if (!"".equals(image)) {
                        // 显示图片
                        Message msg = Message.obtain();
                        msg.what = SHOW_ICON;
                        msg.obj = image;
                        h.sendMessage(msg);
                    } else if (!"".equals(rightBtnTitle)) {
                        Message msg = Message.obtain();
                        msg.what = SHOW_TITLE;
                        msg.obj = rightBtnTitle;
                        h.sendMessage(msg);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Gallery overload of openImage: imgsrcs holds all image URLs joined by a literal separator,
     * and position is the one shown first.
     */
    @JavascriptInterface
    public void openImage(String imgsrcs, int position) {
        // split takes a regex, but the separator has no special characters, so it matches
        // literally: "a.jpg" + separator + "b.jpg" gives ["a.jpg","b.jpg"], and a string without
        // it gives a one-item list.
        String[] image_urls = imgsrcs.split("ci123!@#");
        Intent intent = new Intent(aty, MultipleViewerAty.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", new ArrayList<String>(Arrays.asList(image_urls)));
        bundle.putInt("pos", position);
        bundle.putInt("type", 0);
        intent.putExtras(bundle);
        aty.startActivity(intent);
        aty.overridePendingTransition(R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out);
    }

    @JavascriptInterface
    public void addReply(String cur_targetid, String cur_nickname, String cur_floor) {
        // The reply target fields are sent only when the host is BBSDetailPageNativeAty; in any
        // other host the message is built but never sent.
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("cur_targetid", cur_targetid);
            jsObj.put("cur_nickname", cur_nickname);
            jsObj.put("cur_floor", cur_floor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = Message.obtain();
        msg.obj = jsObj;
        BBSDetailPageNativeAty bbsPage = null;
        if (aty instanceof BBSDetailPageNativeAty) {
            bbsPage = (BBSDetailPageNativeAty) aty;
            Handler bbsPageHandler = bbsPage.contentHandler;
            msg.what = 1212;
            bbsPageHandler.sendMessage(msg);
        }
    }


    @JavascriptInterface
    public void showSharePopWindow() {
        // Only AnchorAty reacts, with an empty message 0 to showWindowHandler.
        if (aty instanceof AnchorAty) {
            AnchorAty a = (AnchorAty) aty;
            a.showWindowHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Hosts other than AnchorAty ignore the request.
     */
    @JavascriptInterface
    public void goBack() {
        if (aty instanceof AnchorAty) {
            // Called on the WebView's JavaScript thread; the back step runs on the main thread.
            aty.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aty.onBackPressed();
                }
            });
        }
    }

}
