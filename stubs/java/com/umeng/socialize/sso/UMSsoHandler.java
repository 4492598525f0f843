/* Stand-in for the Umeng social SDK (com.umeng.socialize), which is not served: written from the app's calls. */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/** A platform's sign-on handler. Sign-on is not rebuilt: the activity result is taken and dropped. */
public abstract class UMSsoHandler {

    /** The request code of the activity result this handler answers. */
    public abstract int getRequestCode();

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
