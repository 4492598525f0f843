/*
 * Binds UserCenter's five view fields to views found in a source by id, and sets them back to null
 * on reset. inject looks up each view through the ButterKnife finder and casts it to the field's
 * declared type. reset undoes every one of those assignments so the views are no longer held by
 * the target.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;

public class UserCenter$$ViewInjector {

    /**
     * findRequiredView fails with the given field description when an id is missing from the
     * source, so all five views must exist in the layout for inject to finish.
     */
    public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.user.UserCenter target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
        target.backBtn = (Button) view;
        view = finder.findRequiredView(source, R.id.pullToRefreshWebView, "field 'pullToRefreshWebView'");
        target.pullToRefreshWebView = (PullToRefreshWebView) view;
        view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
        target.reloadLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
        target.loadingImgVi = (ImageView) view;
        view = finder.findRequiredView(source, R.id.reloadImgVi, "field 'reloadImgVi'");
        target.reloadImgVi = (ImageView) view;
    }

    /**
     * After this runs, any use of these five fields on the target sees null until inject is called
     * again.
     */
    public static void reset(com.ci123.m_raisechildren.ui.activity.user.UserCenter target) {

        target.backBtn = null;
        target.pullToRefreshWebView = null;
        target.reloadLayout = null;
        target.loadingImgVi = null;
        target.reloadImgVi = null;
    }
}
