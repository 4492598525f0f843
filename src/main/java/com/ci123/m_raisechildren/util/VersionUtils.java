/*
 * Reads this app's own package data through the application context's package manager: the version
 * code and name as strings, and whether an APK file has this package name and the same signing
 * certificates. Lookup failures are caught and give a fallback result.
 */
package com.ci123.m_raisechildren.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ci123.m_raisechildren.GlobalApp;

import java.io.File;
import java.util.Arrays;

public class VersionUtils {
    public static String getVersionCode() {
        PackageInfo pi = null;
        // Stays null if the package lookup fails, so callers must handle a null result.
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

    public static String getVersionName() {
        // Returned only when the lookup throws; otherwise versionName is returned as read.
        String version = "0.0";
        try {
            PackageManager manager = GlobalApp.getInstance().getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(GlobalApp.getInstance().getApplicationContext().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    /** Whether the package file apkFile is this app, signed with the installed app's signatures. */
    public static boolean hasSameSignatures(File apkFile) {
        try {
            PackageManager pm = GlobalApp.getInstance().getApplicationContext().getPackageManager();
            String packageName = GlobalApp.getInstance().getApplicationContext().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // An unreadable or unsigned archive, or one for another package, is rejected before
            // the installed app is queried.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so both
            // must have the same count and sequence.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
