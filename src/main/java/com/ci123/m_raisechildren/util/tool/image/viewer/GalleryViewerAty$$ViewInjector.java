/*
 * Binds the viewer pager and the position label of GalleryViewerAty by view id when inject runs,
 * and clears both fields in reset. If an id is absent, findRequiredView fails and reports the
 * field description given with it.
 */
package com.ci123.m_raisechildren.util.tool.image.viewer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class GalleryViewerAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.m_raisechildren.util.tool.image.viewer.GalleryViewerAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewer, "field 'viewer'");
    target.viewer = (GalleryViewPager) view;
    view = finder.findRequiredView(source, R.id.posTxt, "field 'posTxt'");
    target.posTxt = (TextView) view;
  }

  public static void reset(com.ci123.m_raisechildren.util.tool.image.viewer.GalleryViewerAty target) {
    target.viewer = null;
    target.posTxt = null;
  }
}
