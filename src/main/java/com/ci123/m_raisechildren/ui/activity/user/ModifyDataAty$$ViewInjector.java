/*
 * Binds each view field of ModifyDataAty to the view with the matching id in a given source, and
 * later clears those fields. inject must run before the activity touches any of these fields, and
 * reset returns them all to null.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class ModifyDataAty$$ViewInjector {
  /**
   * Each field is filled in two steps. findRequiredView looks up the id in source and fails when
   * it is missing, using the quoted field name in its message. The view is then cast to the
   * field's declared type, so a layout element of a different class throws ClassCastException at
   * this point rather than later. The lookup order has no effect on the result, because each
   * assignment is independent of the others.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.user.ModifyDataAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.avatarLayout, "field 'avatarLayout'");
    target.avatarLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.accountTypeLayout, "field 'accountTypeLayout'");
    target.accountTypeLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.accountDateLayout, "field 'accountDateLayout'");
    target.accountDateLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bindPhoneLayout, "field 'bindPhoneLayout'");
    target.bindPhoneLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.passwordLayout, "field 'passwordLayout'");
    target.passwordLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.avatarImgVi, "field 'avatarImgVi'");
    target.avatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.accountNumTxt, "field 'accountNumTxt'");
    target.accountNumTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.modifyNicknameTxt, "field 'modifyNicknameTxt'");
    target.modifyNicknameTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.modifyTypeSpn, "field 'modifyTypeSpn'");
    target.modifyTypeSpn = (Spinner) view;
    view = finder.findRequiredView(source, R.id.accountDateTxt, "field 'accountDateTxt'");
    target.accountDateTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.modifyAccountDateTxt, "field 'modifyAccountDateTxt'");
    target.modifyAccountDateTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.goBindPhoneTxt, "field 'goBindPhoneTxt'");
    target.goBindPhoneTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.saveBtn, "field 'saveBtn'");
    target.saveBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingTxt, "field 'loadingTxt'");
    target.loadingTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.bindArrowImgVi, "field 'bindArrowImgVi'");
    target.bindArrowImgVi = (ImageView) view;
  }

  /**
   * Sets all eighteen fields bound by inject back to null, which drops the activity's references
   * to its views. Any later use of these fields, such as a handler message arriving after reset,
   * would throw NullPointerException.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.user.ModifyDataAty target) {
    target.backBtn = null;
    target.avatarLayout = null;
    target.accountTypeLayout = null;
    target.accountDateLayout = null;
    target.bindPhoneLayout = null;
    target.passwordLayout = null;
    target.avatarImgVi = null;
    target.accountNumTxt = null;
    target.modifyNicknameTxt = null;
    target.modifyTypeSpn = null;
    target.accountDateTxt = null;
    target.modifyAccountDateTxt = null;
    target.goBindPhoneTxt = null;
    target.saveBtn = null;
    target.loadingLayout = null;
    target.bodyLayout = null;
    target.loadingTxt = null;
    target.bindArrowImgVi = null;
  }
}
