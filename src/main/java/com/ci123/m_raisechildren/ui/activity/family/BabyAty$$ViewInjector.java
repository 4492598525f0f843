/*
 * Binds the four views of the baby screen layout to the activity's fields by resource id, and
 * reset clears those same fields again.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class BabyAty$$ViewInjector {
  /**
   * findRequiredView throws instead of returning null when the id is absent from the source, so
   * after inject each field holds its view cast to the declared widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.family.BabyAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.babyLayout, "field 'babyLayout'");
    target.babyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.downloadWebView, "field 'downloadWebView'");
    target.downloadWebView = (WebView) view;
  }

  /**
   * Nulls every field that inject set, so the activity stops referring to its views.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.family.BabyAty target) {
    target.babyLayout = null;
    target.loadingImgVi = null;
    target.loadingLayout = null;
    target.downloadWebView = null;
  }
}
