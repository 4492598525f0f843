/*
 * Binds the record screen's views into the activity's fields and clears them again. inject looks
 * up each view by resource id through the ButterKnife finder and casts it to the field's widget
 * type. reset sets the same fifteen fields back to null. inject needs the layout to be set first,
 * which the activity's onCreate does before calling ButterKnife.inject.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class BabyRecordAty$$ViewInjector {
  /**
   * findRequiredView takes the source (here the activity itself), the id and a description used in
   * its error text. A required view missing from the layout makes the lookup fail instead of
   * leaving a null field. Each cast must match the widget type in the layout, or a
   * ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.family.BabyRecordAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.closeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn'");
    target.confirmBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.babyDoWhatTxt, "field 'babyDoWhatTxt'");
    target.babyDoWhatTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.privacyImgVi, "field 'privacyImgVi'");
    target.privacyImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.privacyTxt, "field 'privacyTxt'");
    target.privacyTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.recordPicGriVi, "field 'recordPicGriVi'");
    target.recordPicGriVi = (GridView) view;
    view = finder.findRequiredView(source, R.id.recordPicProBar, "field 'recordPicProBar'");
    target.recordPicProBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.recordTimeLayout, "field 'recordTimeLayout'");
    target.recordTimeLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.recordTimeTxt, "field 'recordTimeTxt'");
    target.recordTimeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.recordContentTxt, "field 'recordContentTxt'");
    target.recordContentTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.finishBar, "field 'finishBar'");
    target.finishBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.privacyLayout, "field 'privacyLayout'");
    target.privacyLayout = (RelativeLayout) view;
    // The layout id here is uploadLayout while the field is uploadlLayout, and the description
    // string follows the field name, so a rename has to touch the id, the string and the activity
    // field together.
    view = finder.findRequiredView(source, R.id.uploadLayout, "field 'uploadlLayout'");
    target.uploadlLayout = (RelativeLayout) view;
  }

  /**
   * Nulls the same fields that inject filled, dropping the activity's references to the views; any
   * later use of these fields throws NullPointerException until inject runs again.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.family.BabyRecordAty target) {
    target.closeBtn = null;
    target.confirmBtn = null;
    target.headTitleTxt = null;
    target.bodyLayout = null;
    target.babyDoWhatTxt = null;
    target.privacyImgVi = null;
    target.privacyTxt = null;
    target.recordPicGriVi = null;
    target.recordPicProBar = null;
    target.recordTimeLayout = null;
    target.recordTimeTxt = null;
    target.recordContentTxt = null;
    target.finishBar = null;
    target.privacyLayout = null;
    target.uploadlLayout = null;
  }
}
