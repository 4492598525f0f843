/*
 * Binds every view field of AddBabyAty to its view in the layout, and clears those fields again.
 * inject looks up each id through the ButterKnife Finder on the given source. It casts the found
 * view to the field's declared widget type and assigns it straight to the target's field, which is
 * why those fields cannot be private in the activity. reset sets the same fields back to null, so
 * the activity no longer holds the views.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class AddBabyAty$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so an id missing from the layout fails during injection
   * instead of leaving a null field. The quoted string names the field in that failure. Each cast
   * must match the widget type in the layout; for example, babySexLayout must be a LinearLayout,
   * or the assignment throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final AddBabyAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.finishBtn, "field 'finishBtn'");
    target.finishBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.finishBar, "field 'finishBar'");
    target.finishBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.avatarLayout, "field 'avatarLayout'");
    target.avatarLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.nickNameImgVi, "field 'nickNameImgVi'");
    target.nickNameImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nickNameLayout, "field 'nickNameLayout'");
    target.nickNameLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.babyDayLayout, "field 'babyDayLayout'");
    target.babyDayLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.babyDayRightLayout, "field 'babyDayRightLayout'");
    target.babyDayRightLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.babyAvatarImgVi, "field 'babyAvatarImgVi'");
    target.babyAvatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.babyNickNameEdt, "field 'babyNickNameEdt'");
    target.babyNickNameEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.babyDayBtn, "field 'babyDayBtn'");
    target.babyDayBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.boyBtn, "field 'boyBtn'");
    target.boyBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.girlBtn, "field 'girlBtn'");
    target.girlBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.momBtn, "field 'momBtn'");
    target.momBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.dadBtn, "field 'dadBtn'");
    target.dadBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.otherBtn, "field 'otherBtn'");
    target.otherBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.babySexLayout, "field 'babySexLayout'");
    target.babySexLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sexPreLayout, "field 'sexPreLayout'");
    target.sexPreLayout = (TextView) view;
  }

  /**
   * Nulls exactly the 21 fields that inject assigns. A field added to or removed from one method
   * must get the same change in the other.
   */
  public static void reset(AddBabyAty target) {
    target.backBtn = null;
    target.finishBtn = null;
    target.finishBar = null;
    target.avatarLayout = null;
    target.nickNameImgVi = null;
    target.nickNameLayout = null;
    target.babyDayLayout = null;
    target.babyDayRightLayout = null;
    target.bodyLayout = null;
    target.babyAvatarImgVi = null;
    target.babyNickNameEdt = null;
    target.babyDayBtn = null;
    target.boyBtn = null;
    target.girlBtn = null;
    target.momBtn = null;
    target.dadBtn = null;
    target.otherBtn = null;
    target.loadingLayout = null;
    target.loadingImgVi = null;
    target.babySexLayout = null;
    target.sexPreLayout = null;
  }
}
