package com.ci123.m_raisechildren.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ci123.m_raisechildren.GlobalApp;

public class VersionUtils {
    /**
     * Returns null when the package lookup fails.
     */
    public static String getVersionCode() {
        PackageInfo pi = null;
        String verCode = null;
        try {
            pi = GlobalApp.getInstance().getApplicationContext().getPackageManager().getPackageInfo(GlobalApp.getInstance().getApplicationContext()
                    .getPackageName(), 0);
            int versionCode = pi.versionCode;
            verCode = Integer.toString(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Returns "0.0" on any failure. Otherwise it returns the manifest versionName as is.
     */
    public static String getVersionName() {
        String version = "0.0";
        try {
            PackageManager manager = GlobalApp.getInstance().getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(GlobalApp.getInstance().getApplicationContext().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        return version;
    }
}
