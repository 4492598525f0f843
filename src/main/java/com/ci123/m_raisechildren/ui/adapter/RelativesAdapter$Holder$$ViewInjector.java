/*
 * Wires the six views of a relatives row into RelativesAdapter.Holder by resource id and clears
 * them again; inject must run before the holder's fields are read, and reset undoes it.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class RelativesAdapter$Holder$$ViewInjector {
  /**
   * Each findRequiredView call fails, naming the quoted field, when the id is not found under
   * source; the cast then fixes the widget type, so a layout using another view class fails here.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.adapter.RelativesAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.borderImgVi, "field 'borderImgVi'");
    target.borderImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.avatarImgVi, "field 'avatarImgVi'");
    target.avatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.masterImgVi, "field 'masterImgVi'");
    target.masterImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nameTxt, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.lastTimeTxt, "field 'lastTimeTxt'");
    target.lastTimeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.visitTimesTxt, "field 'visitTimesTxt'");
    target.visitTimesTxt = (TextView) view;
  }

  public static void reset(com.ci123.m_raisechildren.ui.adapter.RelativesAdapter.Holder target) {
    target.borderImgVi = null;
    target.avatarImgVi = null;
    target.masterImgVi = null;
    target.nameTxt = null;
    target.lastTimeTxt = null;
    target.visitTimesTxt = null;
  }
}
