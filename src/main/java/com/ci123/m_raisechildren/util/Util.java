package com.ci123.m_raisechildren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class Util {
    private Util() {}

    /**
     * Shows a title/message dialog. type 2 has a confirm and a cancel button, any other type only
     * a confirm button. The handler receives what == 1 on confirm and what == 0 on cancel.
     */
    public static void showDialog(Context context, String title, String message, int type,
                                  final Handler handler) {
        // handler must not be null, since both buttons send to it. Closing the dialog with the
        // back key sends nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(1);
                    }
                });
        // Only type 2 has a cancel button, so only then can the handler receive 0.
        if (type == 2) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(0);
                }
            });
        }
        // The context must be able to show a window, which usually means an Activity.
        builder.create().show();
    }
}
