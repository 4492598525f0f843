/*
 * Binds the three views that CommunityPostFragment marks with @InjectView. inject finds each id in
 * the source through the Finder and casts it, with postListView becoming the custom XListView.
 * reset sets those three fields back to null.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.widget.xlist.XListView;

public class CommunityPostFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.fragment.CommunityPostFragment target, Object source) {
    View view;
    // The description string names the field in ButterKnife's error if the id is absent.
    view = finder.findRequiredView(source, R.id.postListView, "field 'postListView'");
    target.postListView = (XListView) view;
    view = finder.findRequiredView(source, R.id.postFragmentLayout, "field 'postFragmentLayout'");
    target.postFragmentLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.jumpToFirstImgVi, "field 'jumpToFirstImgVi'");
    target.jumpToFirstImgVi = (ImageView) view;
  }

  public static void reset(com.ci123.m_raisechildren.ui.fragment.CommunityPostFragment target) {
    target.postListView = null;
    target.postFragmentLayout = null;
    target.jumpToFirstImgVi = null;
  }
}
