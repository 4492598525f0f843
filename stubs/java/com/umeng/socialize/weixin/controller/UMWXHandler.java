/* Stand-in for the Umeng social SDK (com.umeng.socialize), which is not served: written from the app's calls. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat (or, with setToCircle(true), Moments). */
public class UMWXHandler extends UMSsoHandler {
    public final String appId;
    private boolean toCircle;
    private String title;

    public UMWXHandler(Context context, String appId) {
        this.appId = appId;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getRequestCode() {
        return toCircle ? 0x5A05 : 0x5A04;
    }
}
