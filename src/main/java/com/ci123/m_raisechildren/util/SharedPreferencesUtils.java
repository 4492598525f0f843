/*
 * Writes single values to the app's private preferences through the shared application context,
 * with strings and booleans kept in two separate files.
 */
package com.ci123.m_raisechildren.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ci123.m_raisechildren.GlobalApp;

public class SharedPreferencesUtils {
    public static void saveSharedPreferences(String key, String value) {
        SharedPreferences pre = GlobalApp.getInstance().getContext()
                .getSharedPreferences("yuerwang_user_info", Activity.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread, so the value is stored before the
        // method returns.
        pre.edit().putString(key, value).commit();
    }

    public static void saveSharedPreferences(String key, boolean value) {
        SharedPreferences pre = GlobalApp.getInstance().getContext()
                .getSharedPreferences("yuerwang_reload_info", Activity.MODE_PRIVATE);
        pre.edit().putBoolean(key, value).commit();
    }
}
