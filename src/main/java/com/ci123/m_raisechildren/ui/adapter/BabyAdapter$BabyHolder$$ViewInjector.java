/*
 * Binds the six row views of a BabyHolder by resource id, and clears them again in reset.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class BabyAdapter$BabyHolder$$ViewInjector {
  /**
   * Each findRequiredView call looks the id up in source through finder and reports the quoted
   * field name if the view is missing, so every id must exist in the inflated item layout.
   */
  public static void inject(ButterKnife.Finder finder, final BabyAdapter.BabyHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.babyNameTxt, "field 'babyNameTxt'");
    target.babyNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babyAgeTxt, "field 'babyAgeTxt'");
    target.babyAgeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babyRecordTxt, "field 'babyRecordTxt'");
    target.babyRecordTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babySexImgVi, "field 'babySexImgVi'");
    target.babySexImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.borderImgVi, "field 'borderImgVi'");
    target.borderImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.babyAvatarImgVi, "field 'babyAvatarImgVi'");
    target.babyAvatarImgVi = (ImageView) view;
  }

  /**
   * Nulls every bound field so the holder stops referencing the row's views.
   */
  public static void reset(BabyAdapter.BabyHolder target) {
    target.babyNameTxt = null;
    target.babyAgeTxt = null;
    target.babyRecordTxt = null;
    target.babySexImgVi = null;
    target.borderImgVi = null;
    target.babyAvatarImgVi = null;
  }
}
