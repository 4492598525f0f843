/*
 * Binds the five view fields of a RecordAlbumAdapter.Holder from a source view and clears them
 * again: inject fills each field by id, and reset sets every field back to null.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class RecordAlbumAdapter$Holder$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here rather than leaving a
   * field null. gridLayout is cast to RelativeLayout.
   */
  public static void inject(ButterKnife.Finder finder, final RecordAlbumAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridImgVi, "field 'gridImgVi'");
    target.gridImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.selectImgVi, "field 'selectImgVi'");
    target.selectImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.dateTxt, "field 'dateTxt'");
    target.dateTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.gridLayout, "field 'gridLayout'");
    target.gridLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.selectAllTxt, "field 'selectAllTxt'");
    target.selectAllTxt = (TextView) view;
  }

  public static void reset(RecordAlbumAdapter.Holder target) {
    target.gridImgVi = null;
    target.selectImgVi = null;
    target.dateTxt = null;
    target.gridLayout = null;
    target.selectAllTxt = null;
  }
}
