/*
 * Binds the upload row's layout, circular progress bar and finished-count text into
 * UploadAdapter.Holder, and clears them in reset.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

public class UploadAdapter$Holder$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field name if an id is missing from source; each cast
   * must match the widget class used in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.adapter.UploadAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.uploadLayout, "field 'uploadLayout'");
    target.uploadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (HoloCircularProgressBar) view;
    view = finder.findRequiredView(source, R.id.finishCountTxt, "field 'finishCountTxt'");
    target.finishCountTxt = (TextView) view;
  }

  /**
   * Nulling drops the view references.
   */
  public static void reset(com.ci123.m_raisechildren.ui.adapter.UploadAdapter.Holder target) {
    target.uploadLayout = null;
    target.progressBar = null;
    target.finishCountTxt = null;
  }
}
