/*
 * Binds the five view fields of a FamilyHeadAdapter.Holder from a source view and clears them
 * again: inject fills each field by id, and reset sets every field back to null.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class FamilyHeadAdapter$Holder$$ViewInjector {
  /**
   * Each lookup is required, so a layout that lacks any of these five ids fails here instead of
   * leaving a field null. Ids and field names pair one to one.
   */
  public static void inject(ButterKnife.Finder finder, final FamilyHeadAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userAvatarImgVi, "field 'userAvatarImgVi'");
    target.userAvatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.userNickNameTxt, "field 'userNickNameTxt'");
    target.userNickNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.userAgeTxt, "field 'userAgeTxt'");
    target.userAgeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.concernTxt, "field 'concernTxt'");
    target.concernTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.borderImgVi, "field 'borderImgVi'");
    target.borderImgVi = (ImageView) view;
  }

  public static void reset(FamilyHeadAdapter.Holder target) {
    target.userAvatarImgVi = null;
    target.userNickNameTxt = null;
    target.userAgeTxt = null;
    target.concernTxt = null;
    target.borderImgVi = null;
  }
}
