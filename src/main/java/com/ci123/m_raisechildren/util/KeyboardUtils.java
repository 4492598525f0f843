package com.ci123.m_raisechildren.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Android softkeyboard management.
 */
public class KeyboardUtils {

    /**
     * Hides the input method.
     *
     * @param views the views whose windows should lose the keyboard
     */
    public static void hideKeyboard(final View... views) {
        // Each view supplies its own window token. With no views, nothing happens.
        for (int i = 0; i < views.length; i++) {
            InputMethodManager imm = (InputMethodManager) views[i].getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hiding is skipped when the input method is not active.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(views[i].getWindowToken(), 0);
            }
        }
    }

    /**
     * Shows the soft keyboard
     */
    public static void showKeyboard(final View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Has no effect unless the view can take input focus.
        inputMethodManager.showSoftInput(view, 0);
    }

}
