/*
 * Wires the login screen's views into LoginAty and releases them again. inject looks up each view
 * by id in the given source through the Butter Knife finder, casts it to the field's widget type
 * and stores it on the target. reset sets those same fourteen fields back to null. inject is
 * called first, from LoginAty.onCreate through ButterKnife.inject(this), and reset only makes
 * sense after it, when the views should no longer be held.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

// Generated code from Butter Knife. Do not modify!
public class LoginAty$$ViewInjector {
  /**
   * Each findRequiredView call fails at once if the layout has no view with that id, and the
   * quoted text names the field in that failure. The cast after each lookup throws
   * ClassCastException if the view in the layout is a different widget class. The lookups are
   * independent, so their order does not matter.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.login.LoginAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.userNameTxt, "field 'userNameTxt'");
    target.userNameTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.passwordTxt, "field 'passwordTxt'");
    target.passwordTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.qqLoginBtn, "field 'qqLoginBtn'");
    target.qqLoginBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.weiboLoginBtn, "field 'weiboLoginBtn'");
    target.weiboLoginBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn'");
    target.loginBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.registerTxt, "field 'registerTxt'");
    target.registerTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.getPasswordTxt, "field 'getPasswordTxt'");
    target.getPasswordTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.passwordErrorImgVi, "field 'passwordErrorImgVi'");
    target.passwordErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.userNameErrorImgVi, "field 'userNameErrorImgVi'");
    target.userNameErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingTxt, "field 'loadingTxt'");
    target.loadingTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.loginLayout, "field 'loginLayout'");
    target.loginLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loginLogoLayout, "field 'loginLogoLayout'");
    target.loginLogoLayout = (RelativeLayout) view;
  }

  /**
   * Nulls all fourteen fields that inject filled, so the activity stops holding its views. Any use
   * of a widget after this would hit a null reference.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.login.LoginAty target) {
    target.backBtn = null;
    target.userNameTxt = null;
    target.passwordTxt = null;
    target.qqLoginBtn = null;
    target.weiboLoginBtn = null;
    target.loginBtn = null;
    target.registerTxt = null;
    target.getPasswordTxt = null;
    target.passwordErrorImgVi = null;
    target.userNameErrorImgVi = null;
    target.loadingLayout = null;
    target.loadingTxt = null;
    target.loginLayout = null;
    target.loginLogoLayout = null;
  }
}
