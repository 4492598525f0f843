/*
 * Binds the bind-phone screen's eight views to the fields of a BindPhoneAty. inject looks up each
 * view by its resource id in the given source and casts it into the matching field, and reset
 * nulls all eight fields again. inject must run before the activity touches those fields.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

// Generated code from Butter Knife. Do not modify!
public class BindPhoneAty$$ViewInjector {
  /**
   * Each findRequiredView throws, naming the field given in its last argument, when the id is
   * absent from source, so a layout lacking one of these ids stops injection at that view; a view
   * of another type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.user.BindPhoneAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.phoneTxt, "field 'phoneTxt'");
    target.phoneTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.getVCodeBtn, "field 'getVCodeBtn'");
    target.getVCodeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.vCodeTxt, "field 'vCodeTxt'");
    target.vCodeTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.bindBtn, "field 'bindBtn'");
    target.bindBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.phoneErrorImgVi, "field 'phoneErrorImgVi'");
    target.phoneErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.vCodeErrorImgVi, "field 'vCodeErrorImgVi'");
    target.vCodeErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
  }

  /**
   * Drops every view reference that inject set, so the fields read null until inject runs again.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.user.BindPhoneAty target) {
    target.backBtn = null;
    target.phoneTxt = null;
    target.getVCodeBtn = null;
    target.vCodeTxt = null;
    target.bindBtn = null;
    target.phoneErrorImgVi = null;
    target.vCodeErrorImgVi = null;
    target.headTitleTxt = null;
  }
}
