/*
 * Fills and clears the two view fields of the grid-tile Holder; the Holder constructor triggers
 * inject with its row view as the source, and each cell is looked up by id.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class BabyDoWhatAty$DoWhatAdapter$Holder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final BabyDoWhatAty.DoWhatAdapter.Holder target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.tagImgVi, "field 'tagImgVi'");
    target.tagImgVi = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.tagTxt, "field 'tagTxt'");
    target.tagTxt = ((TextView)view);
  }

  /**
   * Nulls both fields bound by inject.
   */
  public static void reset(BabyDoWhatAty.DoWhatAdapter.Holder target)
  {
    target.tagImgVi = null;
    target.tagTxt = null;
  }
}
