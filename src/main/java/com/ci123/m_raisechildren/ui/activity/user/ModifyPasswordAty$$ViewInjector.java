/*
 * Looks up each of seven widgets in the password-change layout by resource id and stores it in the
 * matching field of a ModifyPasswordAty. Calling inject fills the fields so the activity can use
 * them, and calling reset afterwards clears the same fields again.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class ModifyPasswordAty$$ViewInjector {
  /**
   * The source is what finder searches, such as an activity or a view, and the casts assume each
   * id resolves to the widget type of its field. findRequiredView fails when an id is absent, and
   * the quoted text names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.user.ModifyPasswordAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.oldPasswordTxt, "field 'oldPasswordTxt'");
    target.oldPasswordTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.newPasswordTxt, "field 'newPasswordTxt'");
    target.newPasswordTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.confirmPasswordTxt, "field 'confirmPasswordTxt'");
    target.confirmPasswordTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.newPasswordErrorImgVi, "field 'newPasswordErrorImgVi'");
    target.newPasswordErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.confirmPasswordErrorImgVi, "field 'confirmPasswordErrorImgVi'");
    target.confirmPasswordErrorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.saveBtn, "field 'saveBtn'");
    target.saveBtn = (Button) view;
  }

  /**
   * Nulls all seven fields that inject sets, so the target keeps no widget references.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.user.ModifyPasswordAty target) {
    target.backBtn = null;
    target.oldPasswordTxt = null;
    target.newPasswordTxt = null;
    target.confirmPasswordTxt = null;
    target.newPasswordErrorImgVi = null;
    target.confirmPasswordErrorImgVi = null;
    target.saveBtn = null;
  }
}
