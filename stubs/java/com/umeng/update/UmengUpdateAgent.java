/* Stand-in for the Umeng update SDK (com.umeng.update), which is not served: written from the app's
   calls. The update service is not rebuilt: a check always finds no newer version, so nothing pops up. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    /** Checks for a newer version: there is none, so there is nothing to show. */
    public static void update(Context context) {
    }
}
