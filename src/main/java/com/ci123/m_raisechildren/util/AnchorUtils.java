/*
 * Detects URLs that carry the "#third:" marker and opens them in AnchorAty with a left-slide
 * transition.
 */
package com.ci123.m_raisechildren.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;

public class AnchorUtils {

    public static boolean isAnchorUrl(String url) {
        boolean isAnchor = false;
        // A plain substring test anywhere in the URL; a null url throws NullPointerException.
        if (url.contains("#third:")) {
            isAnchor = true;
            System.out.println("Loading Anchor URL:" + url);
        }
        return isAnchor;
    }

    public static void jumpToAnchorPage(String _url,
                                        String _old_url, Activity aty) {
        Intent intent = new Intent(aty, AnchorAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", _url);
        bundle.putString("resourse_url", _old_url);
        intent.putExtras(bundle);
        // Request code 2 lets the calling activity's onActivityResult recognise the return from
        // AnchorAty.
        aty.startActivityForResult(intent, 2);
        aty.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
