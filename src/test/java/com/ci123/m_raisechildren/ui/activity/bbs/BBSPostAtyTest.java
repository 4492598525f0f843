/*
 * Exercises BBSPostAty end to end. The first test checks the title-length rule, attaches one album
 * photo and publishes from a forum. It then reopens BBSForumAty with the same intent to see the
 * post listed with an image marker. The second test publishes with no forum chosen, then checks
 * that reopening restores the draft and offers to continue. publish() holds the shared steps: it
 * presses post, starts PostService by hand from the captured service intent, and waits for
 * notification id 1.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.DevicePhotos;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.ui.service.PostService;

import java.util.ArrayList;
import java.util.Arrays;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Publishing from a forum: a post with a photo from the album goes through PostService into the forum's list. */
@RunWith(RobolectricTestRunner.class)
public class BBSPostAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aPostWithOnePhotoIsPublishedIntoTheForum() throws Exception {
        standIn.logIn("mama");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent forumIntent = new Intent(GlobalApp.getInstance(), BBSForumAty.class);
        // groupid and grouptitle name the forum whose list is checked at the end; the same intent
        // reopens it there.
        forumIntent.putExtra("groupid", "4");
        forumIntent.putExtra("grouptitle", "育儿心得");
        BBSForumAty forum = Robolectric.buildActivity(BBSForumAty.class, forumIntent).setup().get();
        forum.findViewById(R.id.pubBtn).performClick();
        // Built from the intent the forum's publish button started, so the forum extras carry over
        // to the post screen.
        BBSPostAty aty = Robolectric.buildActivity(BBSPostAty.class, shadowOf(forum).getNextStartedActivity()).setup().get();
        final View groups = aty.findViewById(R.id.groupSpn);
        // The forum spinner turning visible is the sign that the screen has finished loading its
        // forum choices.
        StandInRule.until(() -> groups.getVisibility() == View.VISIBLE, 10000);

        ((TextView) aty.findViewById(R.id.postTitleEdtTxt)).setText("晒");
        // A one-character title is refused with a dialog before anything is sent.
        BBSPublishAtyTest.tap(aty.findViewById(R.id.postBtn));
        assertEquals("您的标题不足3字符!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((TextView) aty.findViewById(R.id.postTitleEdtTxt)).setText("晒晒宝宝的新玩具");
        ((TextView) aty.findViewById(R.id.postContentEdtTxt)).setText("今天买的积木，玩了一下午");
        // one photo picked in the album screen, which hands back MediaStore ids
        Uri row = DevicePhotos.add("toy.jpg");
        aty.findViewById(R.id.choosePicBtn).performClick();
        // Item 1 of the chooser is the album. Its activity is only captured, never run, and its
        // result is faked below.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent album = shadowOf(aty).getNextStartedActivity();
        // The post screen takes the picked photos from the static MConstant.M_PHOTOS, as
        // MediaStore ids. The id is the last path segment of the inserted row's Uri, and it must
        // be set before receiveResult delivers the album's result.
        MConstant.M_PHOTOS = new ArrayList<Integer>(Arrays.asList(Integer.valueOf(row.getLastPathSegment())));
        shadowOf(aty).receiveResult(album, Activity.RESULT_OK, null);
        // One child in the gallery strip shows the single photo was taken in.
        assertEquals(1, ((ViewGroup) aty.findViewById(R.id.imgGalleryLL)).getChildCount());

        // On success the notification's content intent opens the new post's detail screen.
        Notification done = publish(aty, "帖子发布成功");
        Intent view = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(BBSDetailPageNativeAty.class.getName(), view.getComponent().getClassName());

        forum = Robolectric.buildActivity(BBSForumAty.class, forumIntent).setup().get();
        final ListView list = (ListView) forum.findViewById(R.id.postListView);
        // Three rows are header, the one post and footer, so the new post is row 1.
        StandInRule.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        View post = BBSListAtyTest.row(list, 1);
        assertEquals("晒晒宝宝的新玩具", ((TextView) post.findViewById(R.id.postTitleTxt)).getText().toString().trim());
        // The image marker on the row shows that the photo was published with the post.
        assertEquals(View.VISIBLE, post.findViewById(R.id.hasImageImgVi).getVisibility());
    }

    @Test
    public void aFailedPublishKeepsTheDraft() throws Exception {
        standIn.logIn("mama");
        // Built directly with a from extra rather than through a forum, so no forum is
        // preselected, and this user follows none.
        Intent intent = new Intent(GlobalApp.getInstance(), BBSPostAty.class).putExtra("from", "1");
        BBSPostAty aty = Robolectric.buildActivity(BBSPostAty.class, intent).setup().get();
        final View groups = aty.findViewById(R.id.groupSpn);
        StandInRule.until(() -> groups.getVisibility() == View.VISIBLE, 10000);
        // no forum followed, so none is chosen
        ((TextView) aty.findViewById(R.id.postTitleEdtTxt)).setText("断奶经验分享");
        ((TextView) aty.findViewById(R.id.postContentEdtTxt)).setText("每天少喂一次");
        // PostService still runs, and it reports failure in the ticker; the content text names the
        // missing forum.
        Notification failed = publish(aty, "帖子发布失败，请联系管理员");
        assertEquals("请选择版块", shadowOf(failed).getContentText().toString());

        // A second build with the same intent restores the saved title and raises the
        // continue-editing dialog.
        aty = Robolectric.buildActivity(BBSPostAty.class, intent).setup().get();
        assertEquals("断奶经验分享", ((TextView) aty.findViewById(R.id.postTitleEdtTxt)).getText().toString());
        assertEquals("是否继续上次未完成的编辑？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Presses publish and runs PostService as the system would; the notification it ends with. */
    private static Notification publish(BBSPostAty aty, final String ticker) throws Exception {
        BBSPublishAtyTest.tap(aty.findViewById(R.id.postBtn));
        // The screen finishes as soon as the post is handed off, before PostService has done any
        // work.
        assertTrue(aty.isFinishing());
        // Robolectric does not run started services by itself. The intent the screen sent is taken
        // from the application shadow and run here, with flags 0 and start id 1.
        Intent start = shadowOf(GlobalApp.getInstance()).getNextStartedService();
        Robolectric.buildService(PostService.class, start).create().startCommand(0, 1);
        final NotificationManager notices = (NotificationManager) GlobalApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls id 1 until its ticker equals the expected text, so only the wanted outcome ends
        // the wait. String.valueOf turns a null ticker into "null" rather than throwing.
        StandInRule.until(() -> {
            Notification n = shadowOf(notices).getNotification(1);
            return n != null && ticker.equals(String.valueOf(n.tickerText));
        }, 20000);
        return shadowOf(notices).getNotification(1);
    }
}
