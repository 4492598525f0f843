/*
 * Shows short messages either as platform toasts on the application context or, when an activity
 * is passed, as a styled in-app banner that a tap dismisses.
 */
package com.ci123.m_raisechildren.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.devspark.appmsg.AppMsg;

public class ToastUtils {
    private ToastUtils() {}

    public static void showShort(int resId) {
        Toast.makeText(GlobalApp.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * params is untyped: params[0] must be an Activity and an optional params[1] a ViewGroup
     * parent, so other types fail the casts at runtime, and a third argument makes the parent be
     * ignored.
     */
    public static void showShort(String msg, Object ... params) {
        AppMsg.Style style = new AppMsg.Style(3000, R.color.appmsg_sticky);
        if (params.length > 0) {
            AppMsg appMsg = AppMsg.makeText((Activity)params[0], msg, style, R.layout.widget_custom_toast);
            // Tapping the banner cancels it before its display time runs out.
            appMsg.getView().setOnClickListener(new CancelAppMsg(appMsg));
            if (params.length == 2) {
                appMsg.setParent((ViewGroup) params[1]);
            }
            appMsg.setAnimation(R.anim.push_top_in, R.anim.push_top_out);
            appMsg.show();
        } else {
            Toast.makeText(GlobalApp.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(int resId) {
        Toast.makeText(GlobalApp.getInstance().getContext(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(GlobalApp.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Holds the banner it closes, so each listener dismisses only its own message.
     */
    static class CancelAppMsg implements View.OnClickListener {
        private final AppMsg mAppMsg;

        CancelAppMsg(AppMsg appmsg) {
            mAppMsg = appmsg;
        }

        @Override
        public void onClick(View v) {
            mAppMsg.cancel();
        }
    }

}
