/*
 * Binds the five view fields of BBSAgeGroupAty to the views with matching ids, and reset clears
 * them again. inject looks each view up through the finder on source, so the layout must already
 * be set there; reset nulls every field so the activity holds no view references.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class BBSAgeGroupAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BBSAgeGroupAty target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field in that failure. Each cast assumes the layout declares that widget type.
    view = finder.findRequiredView(source, R.id.postLayout, "field 'postLayout'");
    target.postLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.pubBtn, "field 'pubBtn'");
    target.pubBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
  }

  public static void reset(BBSAgeGroupAty target) {
    target.postLayout = null;
    target.backBtn = null;
    target.pubBtn = null;
    target.loadingImgVi = null;
    target.headTitleTxt = null;
  }
}
