/*
 * Binds the views of the main-post row's layout to the fields of a PostHolder, and can later clear
 * them. inject looks up each of 15 views in source by its resource id, casts it to the field's
 * type and stores it on target. reset sets the same 15 fields back to null. PostHolder's
 * constructor reaches inject through ButterKnife.inject, so every field is filled before the
 * adapter reads any of them.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

// Generated code from Butter Knife. Do not modify!
public class CommunityPostDetailAdapter$PostHolder$$ViewInjector {
  /**
   * findRequiredView throws an exception naming the quoted field when the id is missing from
   * source. A layout that lacks one of these views therefore stops binding at that lookup instead
   * of leaving a null field behind. Each cast must match the view's real class, or a
   * ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final CommunityPostDetailAdapter.PostHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.landlordAvatarImgVi, "field 'landlordAvatarImgVi'");
    target.landlordAvatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.landlordNickNameTxt, "field 'landlordNickNameTxt'");
    target.landlordNickNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.landlordBabyAgeTxt, "field 'landlordBabyAgeTxt'");
    target.landlordBabyAgeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.landlordPostTimeTxt, "field 'landlordPostTimeTxt'");
    target.landlordPostTimeTxt = (TextView) view;
    // The id is replyNumTxt but the field is replyNumbTxt. The lookup goes only by the id; the
    // quoted name serves just to label the error message.
    view = finder.findRequiredView(source, R.id.replyNumTxt, "field 'replyNumbTxt'");
    target.replyNumbTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.landlordConcertImgVi, "field 'landlordConcertImgVi'");
    target.landlordConcertImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.landlordLevelImgVi, "field 'landlordLevelImgVi'");
    target.landlordLevelImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.landlordLevelTxt, "field 'landlordLevelTxt'");
    target.landlordLevelTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.advertisementImgVi, "field 'advertisementImgVi'");
    target.advertisementImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.postTitleTxt, "field 'postTitleTxt'");
    target.postTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.postContentTxt, "field 'postContentTxt'");
    target.postContentTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.postAdvertisementLayout, "field 'postAdvertisementLayout'");
    target.postAdvertisementLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.postAdvertisementBlankLayout, "field 'postAdvertisementBlankLayout'");
    target.postAdvertisementBlankLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.concertLoadingBar, "field 'concertLoadingBar'");
    target.concertLoadingBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.adminTxt, "field 'adminTxt'");
    target.adminTxt = (TextView) view;
  }

  /**
   * Drops every view reference that target holds. Only these fields are touched, and no view is
   * detached from its layout.
   */
  public static void reset(CommunityPostDetailAdapter.PostHolder target) {
    target.landlordAvatarImgVi = null;
    target.landlordNickNameTxt = null;
    target.landlordBabyAgeTxt = null;
    target.landlordPostTimeTxt = null;
    target.replyNumbTxt = null;
    target.landlordConcertImgVi = null;
    target.landlordLevelImgVi = null;
    target.landlordLevelTxt = null;
    target.advertisementImgVi = null;
    target.postTitleTxt = null;
    target.postContentTxt = null;
    target.postAdvertisementLayout = null;
    target.postAdvertisementBlankLayout = null;
    target.concertLoadingBar = null;
    target.adminTxt = null;
  }
}
