/* Stand-in for AlertDialogPro (com.alertdialogpro), which is not served with its dependencies: written
   from the app's calls. Its Builder is the platform's AlertDialog.Builder with the theme given. */
package com.alertdialogpro;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogPro {

    private AlertDialogPro() {
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context, int theme) {
            super(context, theme);
        }
    }
}
