/*
 * Fills FoundFragment's two tab labels, highlight bar and mine button from views found in source
 * by id, and reset clears them to null. inject must run before the fragment uses these fields. A
 * view of another type under one of these ids fails at its cast.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class FoundFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.fragment.FoundFragment target, Object source) {
    View view;
    // The quoted field name is the description ButterKnife puts in its error when no view with
    // this id is found.
    view = finder.findRequiredView(source, R.id.nav1, "field 'navTrial'");
    target.navTrial = (TextView) view;
    view = finder.findRequiredView(source, R.id.nav2, "field 'navBox'");
    target.navBox = (TextView) view;
    view = finder.findRequiredView(source, R.id.nav_in_bg, "field 'navBg'");
    target.navBg = (TextView) view;
    view = finder.findRequiredView(source, R.id.mineBtn, "field 'mineBtn'");
    target.mineBtn = (Button) view;
  }

  public static void reset(com.ci123.m_raisechildren.ui.fragment.FoundFragment target) {
    target.navTrial = null;
    target.navBox = null;
    target.navBg = null;
    target.mineBtn = null;
  }
}
