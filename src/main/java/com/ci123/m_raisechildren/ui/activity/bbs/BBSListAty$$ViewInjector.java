/*
 * Binds the five view fields of BBSListAty (the two buttons, the pager, its tab strip and the root
 * layout), and reset clears them. Lookups go through the finder against source, so the layout must
 * be set first, and each absent id fails with the quoted field name.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.ci123.m_raisechildren.R;

public class BBSListAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BBSListAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.pubBtn, "field 'pubBtn'");
    target.pubBtn = (Button) view;
    // The pager and tab strip are cast to ViewPager and PagerSlidingTabStrip, so the layout must
    // declare those classes.
    view = finder.findRequiredView(source, R.id.listPager, "field 'listPager'");
    target.listPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.bbsLayout, "field 'bbsLayout'");
    target.bbsLayout = (LinearLayout) view;
  }

  public static void reset(BBSListAty target) {
    target.backBtn = null;
    target.pubBtn = null;
    target.listPager = null;
    target.indicator = null;
    target.bbsLayout = null;
  }
}
