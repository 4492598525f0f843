/*
 * Binds each view field of BabyRecordVideoAty to the view with the matching layout id, and clears
 * those fields again. inject looks up every id through the Finder against source and casts the
 * view to the field's declared type. reset sets the same seventeen fields back to null. The fields
 * are package-private so this class, in the same package, can assign them directly.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.widget.view.ProgressWheel;

public class BabyRecordVideoAty$$ViewInjector {
  /**
   * Every lookup is required, so inject has to run after the layout holding these ids is in place.
   * findRequiredView fails on any id missing from source and names the field in its message, so
   * injection stops there instead of leaving a null field. Each cast assumes the layout view has
   * the declared type; a different type throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.family.BabyRecordVideoAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.closeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn'");
    target.confirmBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.privacyImgVi, "field 'privacyImgVi'");
    target.privacyImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.privacyTxt, "field 'privacyTxt'");
    target.privacyTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babyDoWhatTxt, "field 'babyDoWhatTxt'");
    target.babyDoWhatTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.uploadLayout, "field 'uploadLayout'");
    target.uploadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.uploadingProgress, "field 'uploadingProgress'");
    target.uploadingProgress = (ProgressWheel) view;
    view = finder.findRequiredView(source, R.id.uploadTxt, "field 'uploadTxt'");
    target.uploadTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.previewImgVi, "field 'previewImgVi'");
    target.previewImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.playImgVi, "field 'playImgVi'");
    target.playImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.descTxt, "field 'descTxt'");
    target.descTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.finishBar, "field 'finishBar'");
    target.finishBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.privacyLayout, "field 'privacyLayout'");
    target.privacyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.recordTimeLayout, "field 'recordTimeLayout'");
    target.recordTimeLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.recordTimeTxt, "field 'recordTimeTxt'");
    target.recordTimeTxt = (TextView) view;
  }

  /**
   * Drops every reference inject set, so the activity no longer holds its views. reset names the
   * same fields in the same order as inject, so a field added to one belongs in the other as well.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.family.BabyRecordVideoAty target) {
    target.closeBtn = null;
    target.confirmBtn = null;
    target.headTitleTxt = null;
    target.bodyLayout = null;
    target.privacyImgVi = null;
    target.privacyTxt = null;
    target.babyDoWhatTxt = null;
    target.uploadLayout = null;
    target.uploadingProgress = null;
    target.uploadTxt = null;
    target.previewImgVi = null;
    target.playImgVi = null;
    target.descTxt = null;
    target.finishBar = null;
    target.privacyLayout = null;
    target.recordTimeLayout = null;
    target.recordTimeTxt = null;
  }
}
