/*
 * Binds backBtn, pubBtn and the title text of BBSForumAty to their views, and reset clears them.
 * Each lookup fails with the quoted name when its id is absent, and the title field keeps its
 * capital-T spelling throughout.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class BBSForumAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BBSForumAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.pubBtn, "field 'pubBtn'");
    target.pubBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxT'");
    target.headTitleTxT = (TextView) view;
  }

  public static void reset(BBSForumAty target) {
    target.backBtn = null;
    target.pubBtn = null;
    target.headTitleTxT = null;
  }
}
