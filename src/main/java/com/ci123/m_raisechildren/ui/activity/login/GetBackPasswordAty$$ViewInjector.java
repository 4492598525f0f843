/*
 * Binds the seven view fields of the password-recovery activity to the views with matching ids,
 * and clears them again. inject looks up each id through the given finder and casts the result to
 * the field's widget type. reset sets every one of those fields back to null.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class GetBackPasswordAty$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id does not silently leave a field null. The
   * quoted field name goes into the finder's error message. A view whose widget class differs from
   * the field type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.login.GetBackPasswordAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.phoneTxt, "field 'phoneTxt'");
    target.phoneTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.getVCodeBtn, "field 'getVCodeBtn'");
    target.getVCodeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.vCodeTxt, "field 'vCodeTxt'");
    target.vCodeTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.nextStepBtn, "field 'nextStepBtn'");
    target.nextStepBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.phoneErrorImgVi, "field 'phoneErrorImgVi'");
    target.phoneErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.vCodeErrorImgVi, "field 'vCodeErrorImgVi'");
    target.vCodeErrorImgVi = (ImageView) view;
  }

  /**
   * Nulls the same seven fields that inject assigns, so the activity stops holding references to
   * the views.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.login.GetBackPasswordAty target) {
    target.backBtn = null;
    target.phoneTxt = null;
    target.getVCodeBtn = null;
    target.vCodeTxt = null;
    target.nextStepBtn = null;
    target.phoneErrorImgVi = null;
    target.vCodeErrorImgVi = null;
  }
}
