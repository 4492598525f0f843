/*
 * Binds BoxFragment's body frame, reload ViewStub, loading image, loading layout and WebView by
 * id, and clears them in reset.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class BoxFragment$$ViewInjector {
  /**
   * Runs on the fragment's inflated view before the web view is configured; any missing id makes
   * findRequiredView throw with the quoted field name.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.fragment.BoxFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
  }

  /**
   * Nulling the fields, the WebView included, drops these view references from the fragment.
   */
  public static void reset(com.ci123.m_raisechildren.ui.fragment.BoxFragment target) {
    target.bodyLayout = null;
    target.reloadLayout = null;
    target.loadingImgVi = null;
    target.loadingLayout = null;
    target.webView = null;
  }
}
