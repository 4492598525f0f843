/*
 * Binds the seven views that ChangeCoverAty uses from its inflated layout into that activity's
 * fields, and clears them again on reset.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class ChangeCoverAty$$ViewInjector {
  /**
   * Each view is looked up with findRequiredView, which fails when the id is absent and takes the
   * field name for its error text. The cast that follows fixes each id to one widget class, so a
   * layout that changes a view's type breaks here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ChangeCoverAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choosePicTxt, "field 'choosePicTxt'");
    target.choosePicTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.takePicTxt, "field 'takePicTxt'");
    target.takePicTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.defaultCoverGriVi, "field 'defaultCoverGriVi'");
    target.defaultCoverGriVi = (GridView) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn'");
    target.confirmBtn = (Button) view;
  }

  /**
   * Nulls every field that inject set, so the activity keeps no view references after reset.
   */
  public static void reset(ChangeCoverAty target) {
    target.choosePicTxt = null;
    target.takePicTxt = null;
    target.defaultCoverGriVi = null;
    target.backBtn = null;
    target.loadingLayout = null;
    target.loadingImgVi = null;
    target.confirmBtn = null;
  }
}
