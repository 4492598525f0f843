/*
 * Binds the detail screen's views to the fields of a BabyRecordDetailAty. inject looks up each
 * view by its resource id in the given source through the ButterKnife finder, casts it to the
 * field's type and stores it. reset sets every one of those fields back to null. Both methods
 * cover the same 42 fields, so a field added to one must also be added to the other. inject has to
 * run after the layout is set and before any field is read, which is why the activity's onCreate
 * calls ButterKnife.inject right after setContentView.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.widget.custom.CustomListView;

import ru.denivip.android.video.VideoView;

/**
 * Holds only static methods and keeps no state of its own, so the same target can be injected
 * again after reset.
 */
public class BabyRecordDetailAty$$ViewInjector {
  /**
   * source is the object the finder searches; it is the activity itself when this runs through
   * ButterKnife.inject(this). The one local view is reused for every lookup before it is cast and
   * stored. Lookups run in field declaration order, so the first id missing from the layout stops
   * the method and leaves every later field unassigned.
   */
  public static void inject(ButterKnife.Finder finder, final BabyRecordDetailAty target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field in that failure so the broken binding can be traced.
    view = finder.findRequiredView(source, R.id.operateBtn, "field 'operateBtn'");
    target.operateBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.moreCommentTxt, "field 'moreCommentTxt'");
    target.moreCommentTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.detailReplyListView, "field 'detailReplyListView'");
    // The cast requires the layout to declare the app's own CustomListView at this id; a plain
    // ListView there would throw ClassCastException at inject time.
    target.detailReplyListView = (CustomListView) view;
    view = finder.findRequiredView(source, R.id.detailScrollView, "field 'detailScrollView'");
    target.detailScrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.avatarImgVi, "field 'avatarImgVi'");
    target.avatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nickNameTxt, "field 'nickNameTxt'");
    target.nickNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babyAgeTxt, "field 'babyAgeTxt'");
    target.babyAgeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.publisherPeopleTxt, "field 'publisherPeopleTxt'");
    target.publisherPeopleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.locationTxt, "field 'locationTxt'");
    target.locationTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
    target.timeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.locationIconImgVi, "field 'locationIconImgVi'");
    target.locationIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detailContentTxt, "field 'detailContentTxt'");
    target.detailContentTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.apploudCountTxt, "field 'apploudCountTxt'");
    target.apploudCountTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.detailApploudLayout, "field 'detailApploudLayout'");
    target.detailApploudLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.detailLineLayout, "field 'detailLineLayout'");
    target.detailLineLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.apploudAvatarLayout, "field 'apploudAvatarLayout'");
    target.apploudAvatarLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.apploud2AvatarLayout, "field 'apploud2AvatarLayout'");
    target.apploud2AvatarLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.commentLayout, "field 'commentLayout'");
    target.commentLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.replyCountTxt, "field 'replyCountTxt'");
    target.replyCountTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.detailReplyLayout, "field 'detailReplyLayout'");
    target.detailReplyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.picDescLayout, "field 'picDescLayout'");
    target.picDescLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.picDescImgVi, "field 'picDescImgVi'");
    target.picDescImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.picDescTxt, "field 'picDescTxt'");
    target.picDescTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.picDescPreLayout, "field 'picDescPreLayout'");
    target.picDescPreLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tagLayout, "field 'tagLayout'");
    target.tagLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tagTxt, "field 'tagTxt'");
    target.tagTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    // This VideoView is the ru.denivip class, not android.widget.VideoView, so the layout element
    // with this id must be that type for the cast to succeed.
    target.videoView = (VideoView) view;
    view = finder.findRequiredView(source, R.id.videoIconImgVi, "field 'videoIconImgVi'");
    target.videoIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.videoImgVi, "field 'videoImgVi'");
    target.videoImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.surfaceLayout, "field 'surfaceLayout'");
    target.surfaceLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.videoProgressBar, "field 'videoProgressBar'");
    target.videoProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.apploudImgVi, "field 'apploudImgVi'");
    target.apploudImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detailPicLayout, "field 'detailPicLayout'");
    target.detailPicLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    // A ViewStub leaves the hierarchy once it is inflated, so this reference is only good for the
    // single inflate the activity performs on its offline path.
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.contentBodyLayout, "field 'contentBodyLayout'");
    target.contentBodyLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.contentFeetLayout, "field 'contentFeetLayout'");
    target.contentFeetLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.importLayout, "field 'importLayout'");
    target.importLayout = (RelativeLayout) view;
    // The grid is bound for every record even though only imported-photo records fill it, because
    // every binding here is required no matter the record type.
    view = finder.findRequiredView(source, R.id.photoGriVi, "field 'photoGriVi'");
    target.photoGriVi = (GridView) view;
  }

  /**
   * Only nulls fields and touches no view, so calling it twice does no harm. Afterwards any code
   * that still reads one of these fields gets null.
   */
  public static void reset(BabyRecordDetailAty target) {
    target.operateBtn = null;
    target.backBtn = null;
    target.moreCommentTxt = null;
    target.bodyLayout = null;
    target.detailReplyListView = null;
    target.detailScrollView = null;
    target.avatarImgVi = null;
    target.nickNameTxt = null;
    target.babyAgeTxt = null;
    target.publisherPeopleTxt = null;
    target.locationTxt = null;
    target.timeTxt = null;
    target.locationIconImgVi = null;
    target.detailContentTxt = null;
    target.apploudCountTxt = null;
    target.detailApploudLayout = null;
    target.detailLineLayout = null;
    target.apploudAvatarLayout = null;
    target.apploud2AvatarLayout = null;
    target.commentLayout = null;
    target.replyCountTxt = null;
    target.detailReplyLayout = null;
    target.picDescLayout = null;
    target.picDescImgVi = null;
    target.picDescTxt = null;
    target.picDescPreLayout = null;
    target.tagLayout = null;
    target.tagTxt = null;
    target.videoView = null;
    target.videoIconImgVi = null;
    target.videoImgVi = null;
    target.surfaceLayout = null;
    target.videoProgressBar = null;
    target.apploudImgVi = null;
    target.detailPicLayout = null;
    target.loadingLayout = null;
    target.loadingImgVi = null;
    target.reloadLayout = null;
    target.contentBodyLayout = null;
    target.contentFeetLayout = null;
    target.importLayout = null;
    target.photoGriVi = null;
  }
}
