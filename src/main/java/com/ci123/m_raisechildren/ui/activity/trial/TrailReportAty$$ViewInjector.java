/*
 * Binds each view field of TrailReportAty to a view in its layout through ButterKnife's Finder,
 * and clears those fields again. inject looks up every id as a required view on the given source
 * and casts it to the field's declared widget type. reset undoes inject by setting the same fields
 * back to null, so the target holds no view references until it is injected again.
 */
package com.ci123.m_raisechildren.ui.activity.trial;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class TrailReportAty$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout without one of these ids fails here
   * with a message naming the field (the quoted string), instead of leaving that field null. Each
   * cast relies on the layout declaring the matching widget class at that id, for example an
   * EditText at trailTitleTxt.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.trial.TrailReportAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.postBtn, "field 'postBtn'");
    target.postBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.addPicImgVi, "field 'addPicImgVi'");
    target.addPicImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.picGalleryLayout, "field 'picGalleryLayout'");
    target.picGalleryLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.trailGoodImgVi, "field 'trailGoodImgVi'");
    target.trailGoodImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.trailGoodDesTxt, "field 'trailGoodDesTxt'");
    target.trailGoodDesTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.trailRatingBar, "field 'trailRatingBar'");
    target.trailRatingBar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.trailGoodDateTxt, "field 'trailGoodDateTxt'");
    target.trailGoodDateTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.trailTitleTxt, "field 'trailTitleTxt'");
    target.trailTitleTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.trailFeelingTxt, "field 'trailFeelingTxt'");
    target.trailFeelingTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.trailAdvantageTxt, "field 'trailAdvantageTxt'");
    target.trailAdvantageTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.loadingTxt, "field 'loadingTxt'");
    target.loadingTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reportCountTxt, "field 'reportCountTxt'");
    target.reportCountTxt = (TextView) view;
  }

  /**
   * Nulls the same fourteen fields that inject assigns, so the target stops referencing its views.
   * Any use of them after this needs a new inject call first.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.trial.TrailReportAty target) {
    target.backBtn = null;
    target.postBtn = null;
    target.addPicImgVi = null;
    target.picGalleryLayout = null;
    target.loadingLayout = null;
    target.trailGoodImgVi = null;
    target.trailGoodDesTxt = null;
    target.trailRatingBar = null;
    target.trailGoodDateTxt = null;
    target.trailTitleTxt = null;
    target.trailFeelingTxt = null;
    target.trailAdvantageTxt = null;
    target.loadingTxt = null;
    target.reportCountTxt = null;
  }
}
