/*
 * Binds the views of one reply row to the fields of a ReplyHolder, and can clear them again.
 * inject finds 18 views in source by resource id, casts each one to its field's type and assigns
 * it. reset writes null to the same 18 fields. It runs from ReplyHolder's constructor by way of
 * ButterKnife.inject, before getView touches the holder.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

// Generated code from Butter Knife. Do not modify!
public class CommunityPostDetailAdapter$ReplyHolder$$ViewInjector {
  /**
   * Every lookup is required. A missing id ends binding with an exception that names the quoted
   * field, and a view of the wrong class ends it with a ClassCastException at the cast. The steps
   * do not depend on one another, so their order only decides which failure shows up first.
   */
  public static void inject(ButterKnife.Finder finder, final CommunityPostDetailAdapter.ReplyHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userAvatarImgVi, "field 'userAvatarImgVi'");
    target.userAvatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nickNameTxt, "field 'nickNameTxt'");
    target.nickNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.replyUserLevelImgVi, "field 'replyUserLevelImgVi'");
    target.replyUserLevelImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.replyUserLevelTxt, "field 'replyUserLevelTxt'");
    target.replyUserLevelTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babyAgeTxt, "field 'babyAgeTxt'");
    target.babyAgeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.replyFloorTxt, "field 'replyFloorTxt'");
    target.replyFloorTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.replyContentTxt, "field 'replyContentTxt'");
    target.replyContentTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.quoteReplyLayout, "field 'quoteReplyLayout'");
    target.quoteReplyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.quoteReplyNickNameTxt, "field 'quoteReplyNickNameTxt'");
    target.quoteReplyNickNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.quoteReplyContentTxt, "field 'quoteReplyContentTxt'");
    target.quoteReplyContentTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.replyTimeTxt, "field 'replyTimeTxt'");
    target.replyTimeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.replyPicImgVi, "field 'replyPicImgVi'");
    target.replyPicImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.replyBtn, "field 'replyBtn'");
    target.replyBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.isLandLordImgVi, "field 'isLandLordImgVi'");
    target.isLandLordImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.replyConcertImgVi, "field 'replyConcertImgVi'");
    target.replyConcertImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.replyConcertLoadingBar, "field 'replyConcertLoadingBar'");
    target.replyConcertLoadingBar = (ProgressBar) view;
    // adminTxt has the same id name as in the main-post row. Each holder looks it up only inside
    // its own inflated row, so the two never mix.
    view = finder.findRequiredView(source, R.id.adminTxt, "field 'adminTxt'");
    target.adminTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.replyOpreatorLayout, "field 'replyOpreatorLayout'");
    target.replyOpreatorLayout = (RelativeLayout) view;
  }

  /**
   * Only the annotated view fields are cleared. ReplyHolder's two ImageContainer fields are not
   * set by inject and are left as they are here.
   */
  public static void reset(CommunityPostDetailAdapter.ReplyHolder target) {
    target.userAvatarImgVi = null;
    target.nickNameTxt = null;
    target.replyUserLevelImgVi = null;
    target.replyUserLevelTxt = null;
    target.babyAgeTxt = null;
    target.replyFloorTxt = null;
    target.replyContentTxt = null;
    target.quoteReplyLayout = null;
    target.quoteReplyNickNameTxt = null;
    target.quoteReplyContentTxt = null;
    target.replyTimeTxt = null;
    target.replyPicImgVi = null;
    target.replyBtn = null;
    target.isLandLordImgVi = null;
    target.replyConcertImgVi = null;
    target.replyConcertLoadingBar = null;
    target.adminTxt = null;
    target.replyOpreatorLayout = null;
  }
}
