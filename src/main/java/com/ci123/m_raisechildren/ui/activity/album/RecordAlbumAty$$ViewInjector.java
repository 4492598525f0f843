/*
 * Binds six views from RecordAlbumAty's layout to its fields and clears them again. inject looks
 * up each id through the ButterKnife finder in the given source and casts the result to the
 * field's widget type. reset sets the same six fields back to null.
 */
package com.ci123.m_raisechildren.ui.activity.album;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class RecordAlbumAty$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, RecordAlbumAty target, Object source)
  {
    // The quoted text names the field in the error that findRequiredView reports when the id is
    // not in the source.
    View backView = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = ((Button)backView);
    View gridView = finder.findRequiredView(source, R.id.photoGriVi, "field 'photoGriVi'");
    target.photoGriVi = ((GridView)gridView);
    View confirmView = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn'");
    target.confirmBtn = ((Button)confirmView);
    View selectAllView = finder.findRequiredView(source, R.id.selectAllTxt, "field 'selectAllTxt'");
    target.selectAllTxt = ((TextView)selectAllView);
    View albumView = finder.findRequiredView(source, R.id.albumTxt, "field 'albumTxt'");
    target.albumTxt = ((TextView)albumView);
    View titleView = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = ((TextView)titleView);
  }

  /**
   * Mirrors inject field for field, so the activity keeps no references to its views after it is
   * unbound.
   */
  public static void reset(RecordAlbumAty target)
  {
    target.backBtn = null;
    target.photoGriVi = null;
    target.confirmBtn = null;
    target.selectAllTxt = null;
    target.albumTxt = null;
    target.headTitleTxt = null;
  }
}
