/* Stand-in for the Umeng analytics SDK (com.umeng.analytics), which is not served: written from the
   app's calls. Analytics is not rebuilt: nothing is recorded or sent. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
