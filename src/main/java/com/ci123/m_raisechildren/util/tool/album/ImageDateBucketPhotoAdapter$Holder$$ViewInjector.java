/*
 * Fills the two image fields of ImageDateBucketPhotoAdapter.Holder from a cell's views through the
 * ButterKnife finder, failing if either id is missing from source; reset nulls both fields again.
 */
package com.ci123.m_raisechildren.util.tool.album;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class ImageDateBucketPhotoAdapter$Holder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.util.tool.album.ImageDateBucketPhotoAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridImgVi, "field 'gridImgVi'");
    target.gridImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.selectImgVi, "field 'selectImgVi'");
    target.selectImgVi = (ImageView) view;
  }

  public static void reset(com.ci123.m_raisechildren.util.tool.album.ImageDateBucketPhotoAdapter.Holder target) {
    target.gridImgVi = null;
    target.selectImgVi = null;
  }
}
