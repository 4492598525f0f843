package com.ci123.m_raisechildren;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The in-screen messages (AppMsg) that ToastUtils.showShort(msg, activity, ...) puts up. */
public final class AppMsgs {
    private AppMsgs() {
    }

    /** Whether the screen shows a text view with exactly this text. */
    public static boolean shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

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
