/*
 * Tests BabyRecordAty, reached from the empty timeline's photo button. The cases are a text record
 * tagged through BabyDoWhatAty, a record retried after the session cookie is dropped, an empty
 * record refused, and two album photos uploaded with a description. Each test adds a baby, opens
 * the album and builds the record screen from the intent the timeline started. On success it
 * replays RESULT_OK to the album so the album reloads, and the new record is read from the
 * timeline or from the server with Family.call. After confirm, the positive button of the dialog
 * that appears goes ahead with the send.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.model.SingleRecord;
import com.ci123.m_raisechildren.ui.activity.album.RecordAlbumAty;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyRecordAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void textRecordAppearsOnTheTimeline() throws Exception {
        standIn.logIn("mama3");
        Family.addBaby("豆豆");
        BabyFragment fragment = Family.openAlbum();
        Intent intent = Family.fromEmptyTimeline(fragment, R.id.takePhotoBtn);
        // On an empty timeline, takePhotoBtn leads to BabyRecordAty.
        assertEquals(BabyRecordAty.class.getName(), intent.getComponent().getClassName());

        BabyRecordAty aty = Robolectric.buildActivity(BabyRecordAty.class, intent).setup().get();
        ((EditText) aty.findViewById(R.id.recordContentTxt)).setText("今天会翻身了");
        aty.findViewById(R.id.babyDoWhatTxt).performClick();
        Intent doWhat = shadowOf(aty).getNextStartedActivity();
        // The tag screen is run for real; tapping cell 0 sets its result.
        BabyDoWhatAty tags = Robolectric.buildActivity(BabyDoWhatAty.class, doWhat).setup().get();
        ((GridView) tags.findViewById(R.id.babyDoWhatGriVi)).performItemClick(null, 0, 0);
        // Its result code and intent are handed back to the record screen as the system would pass
        // them.
        shadowOf(aty).receiveResult(doWhat, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        // The tag label is read before confirming, and it must be non-empty after the pick.
        String tag = ((TextView) aty.findViewById(R.id.babyDoWhatTxt)).getText().toString();
        aty.findViewById(R.id.confirmBtn).performClick();
        AlertDialog notWifi = ShadowAlertDialog.getLatestAlertDialog();
        notWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.until(aty::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());

        // Replaying the result of the original request makes the album reload its timeline.
        shadowOf(fragment.getActivity()).receiveResult(intent, Activity.RESULT_OK, null);
        SingleRecord record = Family.timeline(fragment, 1).records.get(0);
        assertEquals("今天会翻身了", record.desc);
        assertTrue(tag.length() > 0);
        // tag_id is read from the server, so the check covers what was stored rather than what is
        // shown.
        assertEquals("17", Family.call("RECORD_DETAIL_NEW", new JSONObject().put("feedid", record.feedid))
                .getJSONObject("record").getString("tag_id")); // the first of "what the baby did"
    }

    @Test
    public void aTextRecordTheServerRefusesCanBeSentAgain() throws Exception {
        standIn.logIn("mama5");
        Family.addBaby("乐乐");
        BabyFragment fragment = Family.openAlbum();
        Intent intent = Family.fromEmptyTimeline(fragment, R.id.takePhotoBtn);
        BabyRecordAty aty = Robolectric.buildActivity(BabyRecordAty.class, intent).setup().get();
        ((EditText) aty.findViewById(R.id.recordContentTxt)).setText("会叫妈妈了");
        CookieManager.getInstance().removeAllCookie(); // the session ended meanwhile
        aty.findViewById(R.id.confirmBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused send ends in a toast. The confirm button stays visible, so the same screen
        // can try again.
        StandInRule.until(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(View.VISIBLE, aty.findViewById(R.id.confirmBtn).getVisibility());

        // A fresh login restores the session, and the second confirm on the same activity then
        // succeeds.
        standIn.logIn("mama5");
        aty.findViewById(R.id.confirmBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.until(aty::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
    }

    @Test
    public void anEmptyRecordIsRefused() throws Exception {
        standIn.logIn("mama12");
        String babyId = Family.addBaby("多多");
        BabyFragment fragment = Family.openAlbum();
        Intent intent = Family.fromEmptyTimeline(fragment, R.id.takePhotoBtn);
        BabyRecordAty aty = Robolectric.buildActivity(BabyRecordAty.class, intent).setup().get();
        aty.findViewById(R.id.confirmBtn).performClick();
        // With neither text nor a picture, confirm shows the hint in the body layout and the
        // screen stays open.
        StandInRule.until(() -> Family.shows(aty.findViewById(R.id.bodyLayout), "至少填写一段描述或者上传一张图片"), 5000);
        assertFalse(aty.isFinishing());
        // Page 1 of the server timeline for this baby is still empty, so nothing was sent.
        assertEquals(0, Family.call("RECORD_TIMELINE", new JSONObject().put("baby_id", babyId).put("page", "1"))
                .getJSONArray("record").length());
    }

    @Test
    public void photoRecordFromTheAlbumUploadsAndAppears() throws Exception {
        standIn.logIn("mama4");
        String babyId = Family.addBaby("果果");
        // Two photos are put on the device for the album screen to list.
        Family.devicePhotos(2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BabyFragment fragment = Family.openAlbum();
        Intent intent = Family.fromEmptyTimeline(fragment, R.id.takePhotoBtn);
        BabyRecordAty aty = Robolectric.buildActivity(BabyRecordAty.class, intent).setup().get();
        // Built with no picture, the record screen opens its source chooser at once, so the latest
        // dialog is that chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 我的相册
        Intent pick = shadowOf(aty).getNextStartedActivity();
        RecordAlbumAty album = Robolectric.buildActivity(RecordAlbumAty.class, pick).setup().get();
        final GridView grid = (GridView) album.findViewById(R.id.photoGriVi);
        StandInRule.until(() -> grid.getAdapter() != null, 10000);
        for (int position : new int[]{4, 5}) { // the day's header row takes cells 0-3
            // Each photo is selected through its image view's click, built fresh from the grid
            // adapter.
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.gridImgVi).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        album.findViewById(R.id.confirmBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // The album result carries null data, yet the screen ends up with two photos. The picks
        // therefore reach it through state the album left rather than through the intent.
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, null);
        // Lets the screen's delayed main-thread work run for one second before the grid is
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ((GridView) aty.findViewById(R.id.recordPicGriVi)).getAdapter().getCount()); // two photos and "+"

        ((EditText) aty.findViewById(R.id.recordContentTxt)).setText("公园");
        aty.findViewById(R.id.confirmBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A longer wait, 20 seconds, since two photo uploads come before the screen finishes.
        StandInRule.until(aty::isFinishing, 20000);

        shadowOf(fragment.getActivity()).receiveResult(intent, Activity.RESULT_OK, null);
        SingleRecord record = Family.timeline(fragment, 1).records.get(0);
        assertEquals("公园", record.desc);
        // Both photos were stored with the record, and the album stays on the baby just added.
        assertEquals(2, record.pics.size());
        assertEquals(babyId, BabyFragment.babyId);
    }
}
