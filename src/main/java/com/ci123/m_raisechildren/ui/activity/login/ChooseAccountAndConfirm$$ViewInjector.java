/*
 * Binds the twelve views that ChooseAccountAndConfirm marks for injection. inject looks up each
 * view by resource id in source through the ButterKnife finder, casts it to the field's widget
 * type and stores it in the matching field. reset sets those same fields back to null. The
 * description string passed with each lookup names the field, which identifies it if its id is not
 * found.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class ChooseAccountAndConfirm$$ViewInjector {
  /**
   * Reached through ButterKnife.inject(this) in the activity's onCreate. Every id must exist in
   * the inflated layout: a missing one makes findRequiredView throw, and the fields after it stay
   * unset. Each cast must match the widget type declared in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.login.ChooseAccountAndConfirm target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.chooseGroup, "field 'chooseGroup'");
    target.chooseGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.accountOneBtn, "field 'accountOneBtn'");
    target.accountOneBtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.accountTwoBtn, "field 'accountTwoBtn'");
    target.accountTwoBtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.accountThreeBtn, "field 'accountThreeBtn'");
    target.accountThreeBtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.newPasswordTxt, "field 'newPasswordTxt'");
    target.newPasswordTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.confirmPasswordTxt, "field 'confirmPasswordTxt'");
    target.confirmPasswordTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.tipLayout, "field 'tipLayout'");
    target.tipLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tipTxt, "field 'tipTxt'");
    target.tipTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.submitBtn, "field 'submitBtn'");
    target.submitBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.newPasswordErrorImgVi, "field 'newPasswordErrorImgVi'");
    target.newPasswordErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.confirmPasswordErrorImgVi, "field 'confirmPasswordErrorImgVi'");
    target.confirmPasswordErrorImgVi = (ImageView) view;
  }

  /**
   * Undoes inject field by field and does nothing else, so any listeners the activity attached to
   * these views are left as they are.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.login.ChooseAccountAndConfirm target) {
    target.backBtn = null;
    target.chooseGroup = null;
    target.accountOneBtn = null;
    target.accountTwoBtn = null;
    target.accountThreeBtn = null;
    target.newPasswordTxt = null;
    target.confirmPasswordTxt = null;
    target.tipLayout = null;
    target.tipTxt = null;
    target.submitBtn = null;
    target.newPasswordErrorImgVi = null;
    target.confirmPasswordErrorImgVi = null;
  }
}
