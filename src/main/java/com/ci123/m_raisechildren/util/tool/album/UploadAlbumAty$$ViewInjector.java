/*
 * Wires the upload screen's six widgets into an UploadAlbumAty. inject looks each one up by id
 * through the Finder on the given source and casts it to the field's widget type. reset sets the
 * same six fields back to null so the activity no longer holds the views. inject must run before
 * any code reads these fields.
 */
package com.ci123.m_raisechildren.util.tool.album;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.widget.custom.GifMovieView;

public class UploadAlbumAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.util.tool.album.UploadAlbumAty target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from source,
    // so every field is non-null once inject returns.
    view = finder.findRequiredView(source, R.id.uploadListView, "field \'uploadListView\'");
    target.uploadListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.operatorImgVi, "field \'operatorImgVi\'");
    target.operatorImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.gifVi, "field \'gifVi\'");
    target.gifVi = (GifMovieView) view;
    view = finder.findRequiredView(source, R.id.stateTxt, "field \'stateTxt\'");
    target.stateTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field \'backBtn\'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.deleteTxt, "field \'deleteTxt\'");
    target.deleteTxt = (TextView) view;
  }

  public static void reset(com.ci123.m_raisechildren.util.tool.album.UploadAlbumAty target) {
    target.uploadListView = null;
    target.operatorImgVi = null;
    target.gifVi = null;
    target.stateTxt = null;
    target.backBtn = null;
    target.deleteTxt = null;
  }
}
