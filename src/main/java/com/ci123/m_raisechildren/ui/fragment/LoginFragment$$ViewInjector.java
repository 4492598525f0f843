/*
 * Binds the views of the inflated login layout to the matching fields of LoginFragment, and clears
 * them again. inject looks up each field's id in source through the ButterKnife finder and casts
 * the result to the field's declared widget type. reset sets the same thirteen fields back to
 * null. Both methods cover the same field set, so a field added to one needs the same treatment in
 * the other.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class LoginFragment$$ViewInjector {
  /**
   * source is what the finder searches; in LoginFragment it is the root view passed to
   * ButterKnife.inject. findRequiredView fails with the quoted field description when an id is
   * absent. Each cast throws ClassCastException if the layout uses a different widget class, so
   * the layout's ids and widget types must match these fields.
   */
  public static void inject(ButterKnife.Finder finder, final LoginFragment target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.getPasswordTxt, "field 'getPasswordTxt'");
    target.getPasswordTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingTxt, "field 'loadingTxt'");
    target.loadingTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.loginLayout, "field 'loginLayout'");
    target.loginLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.userNameIconImgVi, "field 'userNameIconImgVi'");
    target.userNameIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.passwordIconImgVi, "field 'passwordIconImgVi'");
    target.passwordIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loginUserNameLayout, "field 'loginUserNameLayout'");
    target.loginUserNameLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loginPassWordLayout, "field 'loginPassWordLayout'");
    target.loginPassWordLayout = (RelativeLayout) view;
  }

  /**
   * Nulls every field that inject assigned, so the fragment stops holding views of a discarded
   * layout; it does nothing to the views themselves.
   */
  public static void reset(LoginFragment target) {
    target.userNameTxt = null;
    target.passwordTxt = null;
    target.qqLoginBtn = null;
    target.weiboLoginBtn = null;
    target.loginBtn = null;
    target.getPasswordTxt = null;
    target.loadingLayout = null;
    target.loadingTxt = null;
    target.loginLayout = null;
    target.userNameIconImgVi = null;
    target.passwordIconImgVi = null;
    target.loginUserNameLayout = null;
    target.loginPassWordLayout = null;
  }
}
