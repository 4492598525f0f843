/*
 * Fills the seven view fields of one invite-grid cell holder from that cell's inflated item view,
 * and nulls them in reset. The Holder constructor's ButterKnife.inject(this, view) reaches this
 * class with the item view as the source that is searched.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class RelativesAty$InViteAdapter$Holder$$ViewInjector {
  /**
   * Every lookup is required, so an item layout missing any of these ids stops injection with an
   * error rather than leaving a null field. Each found view is cast to the declared field type.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.family.RelativesAty.InViteAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.borderImgVi, "field 'borderImgVi'");
    target.borderImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.avatarImgVi, "field 'avatarImgVi'");
    target.avatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.outLayout, "field 'outLayout'");
    target.outLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.inviteTxt, "field 'inviteTxt'");
    target.inviteTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.alreadyInImgVi, "field 'alreadyInImgVi'");
    target.alreadyInImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.visitTimesTxt, "field 'visitTimesTxt'");
    target.visitTimesTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.lastTimeTxt, "field 'lastTimeTxt'");
    target.lastTimeTxt = (TextView) view;
  }

  /**
   * Drops every view reference the holder kept, after which the holder no longer points into its
   * item view.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.family.RelativesAty.InViteAdapter.Holder target) {
    target.borderImgVi = null;
    target.avatarImgVi = null;
    target.outLayout = null;
    target.inviteTxt = null;
    target.alreadyInImgVi = null;
    target.visitTimesTxt = null;
    target.lastTimeTxt = null;
  }
}
