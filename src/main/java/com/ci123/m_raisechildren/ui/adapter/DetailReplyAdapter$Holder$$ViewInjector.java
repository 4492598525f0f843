/*
 * Binds the five child views of a reply row to DetailReplyAdapter.Holder fields and clears them
 * again: an ImageView, three TextViews and a RelativeLayout. inject looks up each id through the
 * ButterKnife finder and casts it, and reset nulls the same five fields.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class DetailReplyAdapter$Holder$$ViewInjector {
  /**
   * A missing id fails with the quoted field description, and a view of another type fails at the
   * cast.
   */
  public static void inject(ButterKnife.Finder finder, final DetailReplyAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarImgVi, "field 'avatarImgVi'");
    target.avatarImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.nicknameTxt, "field 'nicknameTxt'");
    target.nicknameTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
    target.timeTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.contentTxt, "field 'contentTxt'");
    target.contentTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.lineLayout, "field 'lineLayout'");
    target.lineLayout = (android.widget.RelativeLayout) view;
  }

  public static void reset(DetailReplyAdapter.Holder target) {
    target.avatarImgVi = null;
    target.nicknameTxt = null;
    target.timeTxt = null;
    target.contentTxt = null;
    target.lineLayout = null;
  }
}
