/*
 * Looks up every widget field of TimeLineAdapter.Holder by id under one row view, and can later
 * clear all of those fields. ButterKnife.inject(this, view), called in Holder's constructor, finds
 * this class by its name and calls inject with a Finder that searches the given view. reset sets
 * the same fields back to null. Every id listed here must exist in the row layout, because each
 * lookup uses findRequiredView.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;

public class TimeLineAdapter$Holder$$ViewInjector {
  /**
   * Fills the 40 fields one at a time, in the order listed, from views that finder finds under
   * source (the row view passed to Holder). Each cast must match the widget class the layout
   * declares for that id. On a mismatch the cast throws ClassCastException, so inject stops
   * partway and the remaining fields stay null.
   */
  public static void inject(ButterKnife.Finder finder, final TimeLineAdapter.Holder target, Object source) {
    View view;
    // The text argument only names the field in the error that findRequiredView raises when the id
    // is absent. A missing otherLayout id is therefore reported as field 'otherLayout' and ends
    // injection there.
    view = finder.findRequiredView(source, R.id.otherLayout, "field 'otherLayout'");
    target.otherLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.timeLineIconImgVi, "field 'timeLineIconImgVi'");
    target.timeLineIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.preYearLayout, "field 'preYearLayout'");
    target.preYearLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.preYearTxt, "field 'preYearTxt'");
    target.preYearTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.postTimeTxt, "field 'postTimeTxt'");
    target.postTimeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babyAgeTxt, "field 'babyAgeTxt'");
    target.babyAgeTxt = (TextView) view;
    // picOutLayout is cast to FrameLayout, unlike the other containers, which are RelativeLayout
    // or LinearLayout. The layout's element for this id must be a FrameLayout or a subclass of it.
    view = finder.findRequiredView(source, R.id.picOutLayout, "field 'picOutLayout'");
    target.picOutLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.videoIconImgVi, "field 'videoIconImgVi'");
    target.videoIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.postTitleTxt, "field 'postTitleTxt'");
    target.postTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.apploudNameTxt, "field 'apploudNameTxt'");
    target.apploudNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.apploudIconImgVi, "field 'apploudIconImgVi'");
    target.apploudIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.line1PicLayout, "field 'line1PicLayout'");
    target.line1PicLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.line2PicLayout, "field 'line2PicLayout'");
    target.line2PicLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.line3PicLayout, "field 'line3PicLayout'");
    target.line3PicLayout = (LinearLayout) view;
    // picImgVi is the single large image that getView uses for one-picture and video records.
    // pic1ImgVi to pic9ImgVi are the cells of the three-row grid that sits inside line1PicLayout
    // to line3PicLayout.
    view = finder.findRequiredView(source, R.id.picImgVi, "field 'picImgVi'");
    target.picImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic1ImgVi, "field 'pic1ImgVi'");
    target.pic1ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic2ImgVi, "field 'pic2ImgVi'");
    target.pic2ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic3ImgVi, "field 'pic3ImgVi'");
    target.pic3ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic4ImgVi, "field 'pic4ImgVi'");
    target.pic4ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic5ImgVi, "field 'pic5ImgVi'");
    target.pic5ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic6ImgVi, "field 'pic6ImgVi'");
    target.pic6ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic7ImgVi, "field 'pic7ImgVi'");
    target.pic7ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic8ImgVi, "field 'pic8ImgVi'");
    target.pic8ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic9ImgVi, "field 'pic9ImgVi'");
    target.pic9ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.contentLineLayout, "field 'contentLineLayout'");
    target.contentLineLayout = (RelativeLayout) view;
    // The five reply rows are looked up individually, not as a list. Each index shares its number
    // with one nickname TextView and one content TextView further down, and getView relies on that
    // pairing.
    view = finder.findRequiredView(source, R.id.reply1Layout, "field 'reply1Layout'");
    target.reply1Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.reply2Layout, "field 'reply2Layout'");
    target.reply2Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.reply3Layout, "field 'reply3Layout'");
    target.reply3Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.reply4Layout, "field 'reply4Layout'");
    target.reply4Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.reply5Layout, "field 'reply5Layout'");
    target.reply5Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.reply1PublisherNicknameTxt, "field 'reply1PublisherNicknameTxt'");
    target.reply1PublisherNicknameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply2PublisherNicknameTxt, "field 'reply2PublisherNicknameTxt'");
    target.reply2PublisherNicknameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply3PublisherNicknameTxt, "field 'reply3PublisherNicknameTxt'");
    target.reply3PublisherNicknameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply4PublisherNicknameTxt, "field 'reply4PublisherNicknameTxt'");
    target.reply4PublisherNicknameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply5PublisherNicknameTxt, "field 'reply5PublisherNicknameTxt'");
    target.reply5PublisherNicknameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply1Txt, "field 'reply1Txt'");
    target.reply1Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply2Txt, "field 'reply2Txt'");
    target.reply2Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply3Txt, "field 'reply3Txt'");
    target.reply3Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply4Txt, "field 'reply4Txt'");
    target.reply4Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply5Txt, "field 'reply5Txt'");
    target.reply5Txt = (TextView) view;
  }

  /**
   * Nulls exactly the 40 fields that inject assigned, in the same order. Afterwards the holder
   * cannot be bound again until inject runs on it once more, because getView uses these fields
   * without null checks.
   */
  public static void reset(TimeLineAdapter.Holder target) {
    target.otherLayout = null;
    target.timeLineIconImgVi = null;
    target.preYearLayout = null;
    target.preYearTxt = null;
    target.postTimeTxt = null;
    target.babyAgeTxt = null;
    target.picOutLayout = null;
    target.videoIconImgVi = null;
    target.postTitleTxt = null;
    target.apploudNameTxt = null;
    target.apploudIconImgVi = null;
    target.line1PicLayout = null;
    target.line2PicLayout = null;
    target.line3PicLayout = null;
    target.picImgVi = null;
    target.pic1ImgVi = null;
    target.pic2ImgVi = null;
    target.pic3ImgVi = null;
    target.pic4ImgVi = null;
    target.pic5ImgVi = null;
    target.pic6ImgVi = null;
    target.pic7ImgVi = null;
    target.pic8ImgVi = null;
    target.pic9ImgVi = null;
    target.contentLineLayout = null;
    target.reply1Layout = null;
    target.reply2Layout = null;
    target.reply3Layout = null;
    target.reply4Layout = null;
    target.reply5Layout = null;
    target.reply1PublisherNicknameTxt = null;
    target.reply2PublisherNicknameTxt = null;
    target.reply3PublisherNicknameTxt = null;
    target.reply4PublisherNicknameTxt = null;
    target.reply5PublisherNicknameTxt = null;
    target.reply1Txt = null;
    target.reply2Txt = null;
    target.reply3Txt = null;
    target.reply4Txt = null;
    target.reply5Txt = null;
  }
}
