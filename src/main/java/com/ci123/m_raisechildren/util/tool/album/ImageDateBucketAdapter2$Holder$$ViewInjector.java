/*
 * Binds the six view fields of ImageDateBucketAdapter2.Holder to the child views of one grid cell,
 * and clears them again. inject looks up each id in source through the ButterKnife finder and
 * casts the view to the field's type. reset sets every field back to null so the holder stops
 * referencing the views.
 */
package com.ci123.m_raisechildren.util.tool.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class ImageDateBucketAdapter2$Holder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.util.tool.album.ImageDateBucketAdapter2.Holder target, Object source) {
    View view;
    // findRequiredView fails, quoting the given field description, when source has no view with
    // this id, so the cell layout must contain all six ids.
    view = finder.findRequiredView(source, R.id.uploadedGridImgVi, "field 'uploadedGridImgVi'");
    target.uploadedGridImgVi = (ImageView) view;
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

  public static void reset(com.ci123.m_raisechildren.util.tool.album.ImageDateBucketAdapter2.Holder target) {
    target.uploadedGridImgVi = null;
    target.gridImgVi = null;
    target.selectImgVi = null;
    target.dateTxt = null;
    target.gridLayout = null;
    target.selectAllTxt = null;
  }
}
