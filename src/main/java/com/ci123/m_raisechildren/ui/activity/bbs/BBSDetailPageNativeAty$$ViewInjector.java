/*
 * Binds nineteen view fields of BBSDetailPageNativeAty to the views with the same ids, and reset
 * clears them. Every lookup goes through the finder against source, so inject needs the layout
 * already inflated there. The lookups are independent of each other, so their order does not
 * change the result.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.ci123.m_raisechildren.widget.xlist.XListView;

public class BBSDetailPageNativeAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BBSDetailPageNativeAty target, Object source) {
    View view;
    // Each findRequiredView fails with the quoted field name when its id is missing. Every one of
    // these nineteen ids must therefore exist in the layout.
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headTitleLayout, "field 'headTitleLayout'");
    target.headTitleLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.replyTypeTxt, "field 'replyTypeTxt'");
    target.replyTypeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.operateBtn, "field 'operateBtn'");
    target.operateBtn = (Button) view;
    // Two custom widgets are bound here, an XListView and a PullToRefreshWebView. Each cast
    // requires the layout to declare that class or a subclass, or injection throws
    // ClassCastException.
    view = finder.findRequiredView(source, R.id.postDetailListView, "field 'postDetailListView'");
    target.postDetailListView = (XListView) view;
    view = finder.findRequiredView(source, R.id.postDetailRefreshWebView, "field 'postDetailRefreshWebView'");
    target.postDetailRefreshWebView = (PullToRefreshWebView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.reloadImgVi, "field 'reloadImgVi'");
    target.reloadImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.replyContentTxt, "field 'replyContentTxt'");
    // The reply input is cast to EditText, so the layout element must be an EditText or a subclass
    // of it, not a plain TextView.
    target.replyContentTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.replyPicImgVi, "field 'replyPicImgVi'");
    target.replyPicImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.replyBtn, "field 'replyBtn'");
    target.replyBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.replyLayout, "field 'replyLayout'");
    target.replyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.replySubmitLayout, "field 'replySubmitLayout'");
    target.replySubmitLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.replyingImgVi, "field 'replyingImgVi'");
    target.replyingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.post404Layout, "field 'post404Layout'");
    target.post404Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
  }

  /**
   * Nulls the same nineteen fields that inject sets. After this the activity holds no view
   * references, and using them again needs a fresh inject.
   */
  public static void reset(BBSDetailPageNativeAty target) {
    target.backBtn = null;
    target.headTitleLayout = null;
    target.replyTypeTxt = null;
    target.headTitleTxt = null;
    target.operateBtn = null;
    target.postDetailListView = null;
    target.postDetailRefreshWebView = null;
    target.reloadLayout = null;
    target.reloadImgVi = null;
    target.replyContentTxt = null;
    target.replyPicImgVi = null;
    target.replyBtn = null;
    target.replyLayout = null;
    target.replySubmitLayout = null;
    target.replyingImgVi = null;
    target.loadingLayout = null;
    target.loadingImgVi = null;
    target.post404Layout = null;
    target.bodyLayout = null;
  }
}
