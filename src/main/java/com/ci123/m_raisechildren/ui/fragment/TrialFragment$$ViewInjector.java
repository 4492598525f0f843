/*
 * Binds and unbinds the five view fields of TrialFragment: inject looks up each view by its
 * resource ID in the given source and casts it to the field's type, and reset sets every one of
 * those fields back to null.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class TrialFragment$$ViewInjector {
  /**
   * Each lookup is required, so a layout that lacks any of these IDs fails here instead of leaving
   * a null field; the description string names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.fragment.TrialFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trialWebView, "field 'trialWebView'");
    target.trialWebView = (android.webkit.WebView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (android.view.ViewStub) view;
  }

  public static void reset(com.ci123.m_raisechildren.ui.fragment.TrialFragment target) {
    target.trialWebView = null;
    target.bodyLayout = null;
    target.loadingLayout = null;
    target.loadingImgVi = null;
    target.reloadLayout = null;
  }
}
