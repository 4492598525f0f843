/*
 * Binds fourteen views of BabyFragment by resource id and nulls them again in reset: texts,
 * buttons, layouts, an XScrollView, an ExpandableMenuOverlay and a ViewStub. inject has to run on
 * the fragment's inflated view before any of these fields is used, and reset runs once that view
 * is let go.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.widget.xlist.XScrollView;

import lt.lemonlabs.android.expandablebuttonmenu.ExpandableMenuOverlay;

public class BabyFragment$$ViewInjector {
  /**
   * Every lookup is required: if source lacks one of these ids, findRequiredView throws with the
   * quoted field name, and the fields after it are not assigned.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.fragment.BabyFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.babyNameTxt, "field 'babyNameTxt'");
    target.babyNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.timeLineLayout, "field 'timeLineLayout'");
    target.timeLineLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.inviteBtn, "field 'inviteBtn'");
    target.inviteBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.publishLayout, "field 'publishLayout'");
    target.publishLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.noBabyLayout, "field 'noBabyLayout'");
    target.noBabyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.contentScrollView, "field 'contentScrollView'");
    // The cast requires the layout to use the XScrollView class itself, or a subclass of it, at
    // this id.
    target.contentScrollView = (XScrollView) view;
    view = finder.findRequiredView(source, R.id.addEventBtn, "field 'addEventBtn'");
    // The same rule holds for the expandable-menu overlay from the lemonlabs library; a plain view
    // at this id would throw ClassCastException.
    target.addEventBtn = (ExpandableMenuOverlay) view;
    view = finder.findRequiredView(source, R.id.noBabyBgImgVi, "field 'noBabyBgImgVi'");
    target.noBabyBgImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nobabyAvatarBorderImgVi, "field 'nobabyAvatarBorderImgVi'");
    target.nobabyAvatarBorderImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nobabyAvatarImgVi, "field 'nobabyAvatarImgVi'");
    target.nobabyAvatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.noBodyAddBabyBtn, "field 'noBodyAddBabyBtn'");
    target.noBodyAddBabyBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.noBodyCodeTxt, "field 'noBodyCodeTxt'");
    target.noBodyCodeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    // This is the stub itself; once inflated it leaves the hierarchy, so this field no longer
    // points at the views that are shown.
    target.reloadLayout = (ViewStub) view;
  }

  /**
   * Nulling every field lets the released views be collected while the fragment itself lives on.
   */
  public static void reset(com.ci123.m_raisechildren.ui.fragment.BabyFragment target) {
    target.babyNameTxt = null;
    target.timeLineLayout = null;
    target.backBtn = null;
    target.inviteBtn = null;
    target.publishLayout = null;
    target.noBabyLayout = null;
    target.contentScrollView = null;
    target.addEventBtn = null;
    target.noBabyBgImgVi = null;
    target.nobabyAvatarBorderImgVi = null;
    target.nobabyAvatarImgVi = null;
    target.noBodyAddBabyBtn = null;
    target.noBodyCodeTxt = null;
    target.reloadLayout = null;
  }
}
