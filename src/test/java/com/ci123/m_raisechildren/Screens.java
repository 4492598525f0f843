package com.ci123.m_raisechildren;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the user sees of the account jobs: messages on the screen and the login the app keeps. */
public final class Screens {
    /**
     * Static helpers only; no instances.
     */
    private Screens() {
    }

    /** The "ci123" login cookie the app keeps, or null when logged out. */
    public static String loginToken() {
        // The cookie string has the form "a=1; ci123=abc".
        String cookie = CookieManager.getInstance().getCookie(GlobalApp.COOKIE_URL);
        if (cookie != null) {
            for (String kv : cookie.split(";")) {
                // Splits on the first '=' only, so a value that contains '=' stays whole. For
                // example, "ci123=x=y" gives "x=y".
                String[] p = kv.trim().split("=", 2);
                // An empty value, as in "ci123=", counts as logged out.
                if (p[0].equals("ci123") && p.length > 1 && !p[1].isEmpty()) {
                    return p[1];
                }
            }
        }
        return null;
    }

    /** Whether the screen shows a text view with exactly this text (an AppMsg that
     *  ToastUtils.showShort(msg, activity, ...) puts up, or a label). */
    public static boolean shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first over the whole tree, hidden views included. It returns at the first exact match.
     */
    private static boolean find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
