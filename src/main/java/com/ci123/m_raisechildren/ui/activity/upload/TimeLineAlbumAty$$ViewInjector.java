/*
 * Looks up the four views that TimeLineAlbumAty uses by their ids and stores them in its fields,
 * and clears those fields again.
 */
package com.ci123.m_raisechildren.ui.activity.upload;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class TimeLineAlbumAty$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, whose last argument names the field for its error
   * message, and the result is cast to the type of that field, so a view of another class under
   * the same id fails on the cast.
   */
  public static void inject(ButterKnife.Finder finder, final TimeLineAlbumAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.photoGriVi, "field 'photoGriVi'");
    target.photoGriVi = (GridView) view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn'");
    target.confirmBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.selectAllTxt, "field 'selectAllTxt'");
    target.selectAllTxt = (TextView) view;
  }

  /**
   * Setting the fields to null drops the activity's references to the views, so anything that
   * calls reset must not touch those fields afterwards.
   */
  public static void reset(TimeLineAlbumAty target) {
    target.backBtn = null;
    target.photoGriVi = null;
    target.confirmBtn = null;
    target.selectAllTxt = null;
  }
}
