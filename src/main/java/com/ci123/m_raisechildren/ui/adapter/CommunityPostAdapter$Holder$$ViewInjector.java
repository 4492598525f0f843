/*
 * Binds the nine child views of a post list row to CommunityPostAdapter.Holder fields and clears
 * them again. inject finds each id through the ButterKnife finder and casts it to the field's
 * widget type, two ImageViews and seven TextViews. reset nulls all nine so the holder drops its
 * references to the row.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class CommunityPostAdapter$Holder$$ViewInjector {
  /**
   * The lookups run in field order and each is required. The quoted description names the field
   * when an id is absent from source, and a view of another type fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final CommunityPostAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recommendPostTxt, "field 'recommendPostTxt'");
    target.recommendPostTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.topPostTxt, "field 'topPostTxt'");
    target.topPostTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.userAvatarImgVi, "field 'userAvatarImgVi'");
    target.userAvatarImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.postTitleTxt, "field 'postTitleTxt'");
    target.postTitleTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.replyNumTxt, "field 'replyNumTxt'");
    target.replyNumTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.babyAgeTxt, "field 'babyAgeTxt'");
    target.babyAgeTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.postDateTxt, "field 'postDateTxt'");
    target.postDateTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.userNameTxt, "field 'userNameTxt'");
    target.userNameTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hasImageImgVi, "field 'hasImageImgVi'");
    target.hasImageImgVi = (android.widget.ImageView) view;
  }

  /**
   * Nulls each field that inject set, in the same order.
   */
  public static void reset(CommunityPostAdapter.Holder target) {
    target.recommendPostTxt = null;
    target.topPostTxt = null;
    target.userAvatarImgVi = null;
    target.postTitleTxt = null;
    target.replyNumTxt = null;
    target.babyAgeTxt = null;
    target.postDateTxt = null;
    target.userNameTxt = null;
    target.hasImageImgVi = null;
  }
}
