/*
 * Binds the seven views of AnchorSpecialAty to its matching fields by resource id, and clears them
 * again. inject looks each id up through the finder and casts the view to the field's type. reset
 * nulls all of those fields, so the activity no longer holds the views.
 */
package com.ci123.m_raisechildren.ui.activity.anchor;

import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class AnchorSpecialAty$$ViewInjector {
  /**
   * The finder fails if a required id is missing from source, and its message names the field.
   * Each cast must match the declared field type, or inject throws a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, AnchorSpecialAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
  }

  /**
   * After this runs, the fields stay null until inject is called again.
   */
  public static void reset(AnchorSpecialAty target) {
    target.reloadLayout = null;
    target.loadingImgVi = null;
    target.loadingLayout = null;
    target.backBtn = null;
    target.headTitleTxt = null;
    target.webView = null;
    target.bodyLayout = null;
  }
}
