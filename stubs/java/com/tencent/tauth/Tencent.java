/* Stand-in for the Tencent open SDK (com.tencent.tauth), which is not served: written from the app's calls.
   QQ sign-in is not rebuilt: login completes at once on the device, with no server. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            // the same app on the same install always gets the same openid; each login a new token
            String openId = md5(appId + "/" + context.getPackageName()).toUpperCase();
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", md5(openId + "/" + scope + "/" + System.nanoTime()).toUpperCase());
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
        listener.onComplete(response);
        return 0;
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        return login(fragment.getActivity(), scope, listener);
    }

    /** login finishes without another activity, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
