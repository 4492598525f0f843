/*
 * Binds the eight invitation-screen views into the matching fields of a SendInvitationAty, looking
 * each one up by its resource id in the given source, and clears them again in reset.
 * SendInvitationAty's onCreate starts the binding through ButterKnife.inject(this), right after
 * setContentView, so every id must already exist in the inflated layout.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class SendInvitationAty$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which throws if the id is absent, so a layout missing any
   * of these views fails here rather than leaving a null field; the casts must match the view
   * types in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.family.SendInvitationAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.inviteImgVi, "field 'inviteImgVi'");
    target.inviteImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.inviteTxt, "field 'inviteTxt'");
    target.inviteTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.invitePBar, "field 'invitePBar'");
    target.invitePBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.smsBtn, "field 'smsBtn'");
    target.smsBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.wechatBtn, "field 'wechatBtn'");
    target.wechatBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.qqBtn, "field 'qqBtn'");
    target.qqBtn = (Button) view;
  }

  /**
   * Nulls every field that inject set, in the same order, so the activity holds no view references
   * afterwards.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.family.SendInvitationAty target) {
    target.backBtn = null;
    target.bodyLayout = null;
    target.inviteImgVi = null;
    target.inviteTxt = null;
    target.invitePBar = null;
    target.smsBtn = null;
    target.wechatBtn = null;
    target.qqBtn = null;
  }
}
