/*
 * Binds the three views that CommunityForumFragment marks with @InjectView. inject looks each id
 * up in the source through the Finder and casts it onto the target's field. reset sets the same
 * three fields back to null.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class CommunityForumFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.ui.fragment.CommunityForumFragment target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is
    // missing from the source view.
    view = finder.findRequiredView(source, R.id.forumList, "field 'forumListView'");
    target.forumListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.guideLayout, "field 'guideLayout'");
    target.guideLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
  }

  public static void reset(com.ci123.m_raisechildren.ui.fragment.CommunityForumFragment target) {
    target.forumListView = null;
    target.guideLayout = null;
    target.loadingLayout = null;
  }
}
