/*
 * Binds the views of an inflated register layout to the package-private view fields of
 * RegisterFragment, and later clears them. inject looks up each id in source through the
 * ButterKnife Finder, casts the view to the field's widget type and stores it on target. reset
 * sets the same eleven fields back to null, so the fragment keeps no references to a discarded
 * view tree.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class RegisterFragment$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field description if the id is
   * absent from source. The cast that follows fails if the layout declares a different widget
   * class for that id. Fields are filled in declaration order, so a failure leaves the later
   * fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.fragment.RegisterFragment target, Object source) {
    View phoneTxtView = finder.findRequiredView(source, R.id.phoneTxt, "field 'phoneTxt'");
    target.phoneTxt = (EditText) phoneTxtView;
    View passwordTxtView = finder.findRequiredView(source, R.id.passwordTxt, "field 'passwordTxt'");
    target.passwordTxt = (EditText) passwordTxtView;
    View getVCodeBtnView = finder.findRequiredView(source, R.id.getVCodeBtn, "field 'getVCodeBtn'");
    target.getVCodeBtn = (Button) getVCodeBtnView;
    View vCodeTxtView = finder.findRequiredView(source, R.id.vCodeTxt, "field 'vCodeTxt'");
    target.vCodeTxt = (EditText) vCodeTxtView;
    View registerBtnView = finder.findRequiredView(source, R.id.registerBtn, "field 'registerBtn'");
    target.registerBtn = (Button) registerBtnView;
    View vCodeErrorImgViView = finder.findRequiredView(source, R.id.vCodeErrorImgVi, "field 'vCodeErrorImgVi'");
    target.vCodeErrorImgVi = (ImageView) vCodeErrorImgViView;
    View phoneImgViView = finder.findRequiredView(source, R.id.phoneImgVi, "field 'phoneImgVi'");
    target.phoneImgVi = (ImageView) phoneImgViView;
    View passwordImgViView = finder.findRequiredView(source, R.id.passwordImgVi, "field 'passwordImgVi'");
    target.passwordImgVi = (ImageView) passwordImgViView;
    View phoneLayoutView = finder.findRequiredView(source, R.id.phoneLayout, "field 'phoneLayout'");
    target.phoneLayout = (RelativeLayout) phoneLayoutView;
    View passwordLayoutView = finder.findRequiredView(source, R.id.passwordLayout, "field 'passwordLayout'");
    target.passwordLayout = (RelativeLayout) passwordLayoutView;
    View enterVCodeLayoutView = finder.findRequiredView(source, R.id.enterVCodeLayout, "field 'enterVCodeLayout'");
    target.enterVCodeLayout = (RelativeLayout) enterVCodeLayoutView;
  }

  /**
   * After this call every bound field reads null until inject runs again, so no listener or
   * handler code should touch these views between the two calls.
   */
  public static void reset(com.ci123.m_raisechildren.ui.fragment.RegisterFragment target) {
    target.phoneTxt = null;
    target.passwordTxt = null;
    target.getVCodeBtn = null;
    target.vCodeTxt = null;
    target.registerBtn = null;
    target.vCodeErrorImgVi = null;
    target.phoneImgVi = null;
    target.passwordImgVi = null;
    target.phoneLayout = null;
    target.passwordLayout = null;
    target.enterVCodeLayout = null;
  }
}
