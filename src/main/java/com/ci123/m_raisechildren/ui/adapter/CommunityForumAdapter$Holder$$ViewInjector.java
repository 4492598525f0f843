/*
 * Binds the five child views of a forum list row to the matching fields of
 * CommunityForumAdapter.Holder, and clears them again. inject looks up each id through the
 * ButterKnife finder and casts the view to the field's widget type, while reset sets the same five
 * fields back to null.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class CommunityForumAdapter$Holder$$ViewInjector {
  /**
   * Every view is required, and the quoted field name is what the finder reports when an id is
   * missing from source.
   */
  public static void inject(ButterKnife.Finder finder, final CommunityForumAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forumTitleTxt, "field 'forumTitleTxt'");
    target.forumTitleTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.forumImgVi, "field 'forumImgVi'");
    target.forumImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.postTxt, "field 'postTxt'");
    target.postTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.userNumTxt, "field 'userNumTxt'");
    target.userNumTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.attentionBtn, "field 'attentionBtn'");
    target.attentionBtn = (android.widget.Button) view;
  }

  public static void reset(CommunityForumAdapter.Holder target) {
    target.forumTitleTxt = null;
    target.forumImgVi = null;
    target.postTxt = null;
    target.userNumTxt = null;
    target.attentionBtn = null;
  }
}
