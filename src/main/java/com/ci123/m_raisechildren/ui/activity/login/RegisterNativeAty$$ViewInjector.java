/*
 * Binds the registration screen's ten view fields by resource id and later clears them. inject
 * looks each id up in the given source through the ButterKnife finder, casts the view to the
 * field's declared type and stores it on the target. reset sets every one of those fields back to
 * null.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class RegisterNativeAty$$ViewInjector {
  /**
   * Each lookup is a required one, so a layout missing any of these ids fails here instead of
   * leaving a null field. The cast assumes the view in the layout has the matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final RegisterNativeAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.phoneTxt, "field 'phoneTxt'");
    target.phoneTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.passwordTxt, "field 'passwordTxt'");
    target.passwordTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.getVCodeBtn, "field 'getVCodeBtn'");
    target.getVCodeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.vCodeTxt, "field 'vCodeTxt'");
    target.vCodeTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.registerBtn, "field 'registerBtn'");
    target.registerBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.phoneErrorImgVi, "field 'phoneErrorImgVi'");
    target.phoneErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.passwordErrorImgVi, "field 'passwordErrorImgVi'");
    target.passwordErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.vCodeErrorImgVi, "field 'vCodeErrorImgVi'");
    target.vCodeErrorImgVi = (ImageView) view;
  }

  /**
   * Nulls the same ten fields inject set, so the target no longer holds references to views.
   */
  public static void reset(RegisterNativeAty target) {
    target.backBtn = null;
    target.bodyLayout = null;
    target.phoneTxt = null;
    target.passwordTxt = null;
    target.getVCodeBtn = null;
    target.vCodeTxt = null;
    target.registerBtn = null;
    target.phoneErrorImgVi = null;
    target.passwordErrorImgVi = null;
    target.vCodeErrorImgVi = null;
  }
}
