/*
 * Binds the four views that RelativesAty marks with @InjectView to its fields by resource id, and
 * clears them again. ButterKnife.inject(this) in the activity reaches this class.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class RelativesAty$$ViewInjector {
  /**
   * findRequiredView throws when source lacks an id, so injection either sets every field or
   * fails. Each cast assumes the layout declares that widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.activity.family.RelativesAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.relativesListView, "field 'relativesListView'");
    target.relativesListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.inviteGriVi, "field 'inviteGriVi'");
    target.inviteGriVi = (GridView) view;
    view = finder.findRequiredView(source, R.id.inviteBtn, "field 'inviteBtn'");
    target.inviteBtn = (Button) view;
  }

  /**
   * Nulls every bound field so the activity no longer refers to its views.
   */
  public static void reset(com.ci123.m_raisechildren.ui.activity.family.RelativesAty target) {
    target.backBtn = null;
    target.relativesListView = null;
    target.inviteGriVi = null;
    target.inviteBtn = null;
  }
}
