/*
 * Binds the header title and add-button views of a HeadHolder by id through findRequiredView, so
 * both ids must be present in the layout; reset nulls both fields again.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class BabyAdapter$HeadHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BabyAdapter.HeadHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headNameTxt, "field 'headNameTxt'");
    target.headNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.addBabyTxt, "field 'addBabyTxt'");
    target.addBabyTxt = (TextView) view;
  }

  public static void reset(BabyAdapter.HeadHolder target) {
    target.headNameTxt = null;
    target.addBabyTxt = null;
  }
}
