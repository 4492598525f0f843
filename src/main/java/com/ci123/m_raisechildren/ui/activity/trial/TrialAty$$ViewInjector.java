/*
 * Binds the trial screen's eight view fields through ButterKnife: inject looks up each id in the
 * source with the finder, casts the view to the field's widget type and stores it on the target,
 * and reset sets the same fields back to null. inject has to run after the layout holding these
 * ids is in place, because every lookup is required.
 */
package com.ci123.m_raisechildren.ui.activity.trial;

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

public class TrialAty$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null when an id is absent, and the quoted field
   * name goes into that failure's message, so a layout missing any id stops injection at that
   * field.
   */
  public static void inject(ButterKnife.Finder finder, final TrialAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn'");
    target.loginBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.trialWebView, "field 'trialWebView'");
    target.trialWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
  }

  /**
   * Drops every injected view reference so the target stops holding views that are no longer
   * shown.
   */
  public static void reset(TrialAty target) {
    target.backBtn = null;
    target.loginBtn = null;
    target.trialWebView = null;
    target.bodyLayout = null;
    target.loadingLayout = null;
    target.loadingImgVi = null;
    target.reloadLayout = null;
    target.headTitleTxt = null;
  }
}
