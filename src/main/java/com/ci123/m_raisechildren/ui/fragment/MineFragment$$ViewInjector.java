/*
 * Fills MineFragment's back button, refresh web view, reload stub, loading views and body
 * container from views found in source by id, and reset clears all six to null. inject must run
 * before the fragment uses these fields. Each lookup fails with ButterKnife's error when the id is
 * missing, and a view of the wrong type fails at its cast.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;

public class MineFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.fragment.MineFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.pullToRefreshWebView, "field 'pullToRefreshWebView'");
    target.pullToRefreshWebView = (PullToRefreshWebView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    // The field holds the ViewStub itself, so reloadLayout refers to the stub and not to any
    // layout inflated from it.
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
  }

  /**
   * After this call each field is null, so code running after the views are released must check
   * them before use.
   */
  public static void reset(com.ci123.m_raisechildren.ui.fragment.MineFragment target) {
    target.backBtn = null;
    target.pullToRefreshWebView = null;
    target.reloadLayout = null;
    target.loadingImgVi = null;
    target.loadingLayout = null;
    target.bodyLayout = null;
  }
}
