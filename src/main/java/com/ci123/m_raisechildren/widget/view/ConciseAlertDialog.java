/*
 * Builds an AlertDialog through a chained Builder that sets the title, message, cancelability and
 * positive, neutral and negative buttons on one dialog instance. create returns that instance.
 */
package com.ci123.m_raisechildren.widget.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Alert dialog built in one chain: title or message and up to three buttons; a button click
 * runs its listener and closes the dialog.
 */
public class ConciseAlertDialog extends AlertDialog {

    protected ConciseAlertDialog(Context context) {
        super(context);
    }

    /**
     * The dialog exists from the moment the Builder does; each setter changes it at once, so
     * create returns the same object however often it is called.
     */
    public static class Builder {
        private final ConciseAlertDialog dialog;

        public Builder(Context context) {
            dialog = new ConciseAlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            dialog.setButton(BUTTON_NEUTRAL, text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public ConciseAlertDialog create() {
            return dialog;
        }
    }
}
