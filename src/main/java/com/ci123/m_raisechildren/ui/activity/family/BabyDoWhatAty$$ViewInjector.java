/*
 * Binds the activity's seven view fields to views found by id in the given source, and clears them
 * again. ButterKnife.inject(this) in the activity's onCreate reaches inject here, and reset sets
 * each field back to null.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.widget.custom.CustomGridView;

public class BabyDoWhatAty$$ViewInjector
{
  /**
   * Each lookup is required: the description string names the field in the error ButterKnife
   * raises if the id is absent, and each found view is cast to the field's declared type.
   */
  public static void inject(ButterKnife.Finder finder, final BabyDoWhatAty target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.closeBtn = ((Button)view);
    view = finder.findRequiredView(source, R.id.babyDoWhatGriVi, "field 'babyDoWhatGriVi'");
    target.babyDoWhatGriVi = ((CustomGridView)view);
    view = finder.findRequiredView(source, R.id.babyDoWhatExtraImgVi, "field 'babyDoWhatExtraImgVi'");
    target.babyDoWhatExtraImgVi = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.babyDoWhatExtraLayout, "field 'babyDoWhatExtraLayout'");
    target.babyDoWhatExtraLayout = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.babyFirstDoWhatGriVi, "field 'babyFirstDoWhatGriVi'");
    target.babyFirstDoWhatGriVi = ((CustomGridView)view);
    view = finder.findRequiredView(source, R.id.babyFirstDoWhatExtraImgVi, "field 'babyFirstDoWhatExtraImgVi'");
    target.babyFirstDoWhatExtraImgVi = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.babyFirstDoWhatExtraLayout, "field 'babyFirstDoWhatExtraLayout'");
    target.babyFirstDoWhatExtraLayout = ((RelativeLayout)view);
  }

  /**
   * Sets every field bound in inject to null so the target stops holding those views.
   */
  public static void reset(BabyDoWhatAty target)
  {
    target.closeBtn = null;
    target.babyDoWhatGriVi = null;
    target.babyDoWhatExtraImgVi = null;
    target.babyDoWhatExtraLayout = null;
    target.babyFirstDoWhatGriVi = null;
    target.babyFirstDoWhatExtraImgVi = null;
    target.babyFirstDoWhatExtraLayout = null;
  }
}
