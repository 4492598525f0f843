/*
 * Binds the views of ReceiveInvitationAty's layout to its fields and later releases them. inject
 * looks up each view by id in source and casts it to the field's widget type; reset sets those
 * same fields back to null.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class ReceiveInvitationAty$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field description if
   * the id is absent from source. A view of the wrong type fails at the cast instead. Note that
   * R.id.invitationCodeTxt is bound to the field invitationTxt, so the id and the field name
   * differ.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.family.ReceiveInvitationAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.inviteImgVi, "field 'inviteImgVi'");
    target.inviteImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.codeLayout, "field 'codeLayout'");
    target.codeLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.invitationCodeTxt, "field 'invitationTxt'");
    target.invitationTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.codeIconImgVi, "field 'codeIconImgVi'");
    target.codeIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.welcomeTxt, "field 'welcomeTxt'");
    target.welcomeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.codeOkImgVi, "field 'codeOkImgVi'");
    target.codeOkImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.relationHeadLayout, "field 'relationHeadLayout'");
    target.relationHeadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.relationLayout, "field 'relationLayout'");
    target.relationLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.relationTxt, "field 'relationTxt'");
    target.relationTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.finishBtn, "field 'finishBtn'");
    target.finishBtn = (Button) view;
  }

  /**
   * Nulls every field that inject assigned, so the activity no longer holds the views after
   * unbinding.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.family.ReceiveInvitationAty target) {
    target.backBtn = null;
    target.inviteImgVi = null;
    target.codeLayout = null;
    target.invitationTxt = null;
    target.codeIconImgVi = null;
    target.welcomeTxt = null;
    target.codeOkImgVi = null;
    target.relationHeadLayout = null;
    target.relationLayout = null;
    target.relationTxt = null;
    target.finishBtn = null;
  }
}
