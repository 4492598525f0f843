/*
 * Tests BabyRecordDetailAty on a record opened from the timeline. The cases are commenting and
 * applauding, loading comments beyond the first ten, deleting, and playing and editing a video
 * record. openRecord seeds the data with Family.call, opens the album, taps row 0 and builds the
 * detail screen from the started intent. It keeps that intent and the album fragment in fields, so
 * tests can later replay the detail screen's result to the album and check the timeline. The video
 * test first uploads a small file with VCOPClient to get the video id the record refers to.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.model.SingleRecord;
import com.ci123.m_raisechildren.ui.adapter.TimeLineAdapter;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;

import com.iqiyi.sdk.android.vcop.api.UploadResultListener;
import com.iqiyi.sdk.android.vcop.api.VCOPClient;
import com.iqiyi.sdk.android.vcop.api.VCOPException;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyRecordDetailAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by openRecord; tests read it after the detail screen is done to check the timeline.
     */
    private BabyFragment fragment;
    /**
     * Set by openRecord; replayed with the detail screen's result and read for its FEEDID extra.
     */
    private Intent detailIntent;

    /** A baby with one text record; the user opens the album and taps the record on the timeline. */
    private BabyRecordDetailAty openRecord(String user, String type, String videoId, int comments) throws Exception {
        standIn.logIn(user);
        String babyId = Family.addBaby("乐乐");
        // type and video_id come from the caller: "3" with an empty id in the text tests, "2" with
        // the uploaded id in the video test.
        String feedId = Family.call("RECORD_ADD", new JSONObject().put("baby_id", babyId).put("type", type).put("desc", "第一次笑")
                .put("privilege", "4").put("video_id", videoId)).getString("feedid");
        // Comments are added on the server before the screen opens, so the first fetch of the
        // detail screen already includes them.
        for (int i = 1; i <= comments; i++) {
            Family.call("RECORD_DETAIL_COMMENT", new JSONObject().put("feedid", feedId).put("content", "评论" + i));
        }
        fragment = Family.openAlbum();
        // Waits for the single record to be listed before row 0 is tapped.
        Family.timeline(fragment, 1);
        ListView list = (ListView) fragment.getView().findViewById(R.id.timeLineListView);
        list.performItemClick(null, 0, 0);
        detailIntent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        final BabyRecordDetailAty aty = Robolectric.buildActivity(BabyRecordDetailAty.class, detailIntent).setup().get();
        final TextView content = (TextView) aty.findViewById(R.id.detailContentTxt);
        // The content text matching the seeded desc shows the detail fetch has completed.
        StandInRule.until(() -> "第一次笑".equals(content.getText().toString()), 10000);
        return aty;
    }

    @Test
    public void commentAndApplaudARecord() throws Exception {
        BabyRecordDetailAty aty = openRecord("mama5", "3", "", 0);
        aty.findViewById(R.id.commentLayout).performClick();
        // The comment box is a popup window, reached through the application shadow's latest
        // popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.commentEdt)).setText("好可爱");
        popup.findViewById(R.id.confirmTxt).performClick();
        final TextView replies = (TextView) aty.findViewById(R.id.replyCountTxt);
        // The reply count goes from 0 to 1 once the comment is accepted.
        StandInRule.until(() -> "1".equals(replies.getText().toString()), 10000);

        aty.findViewById(R.id.apploudImgVi).performClick();
        final TextView applauds = (TextView) aty.findViewById(R.id.apploudCountTxt);
        StandInRule.until(() -> "1".equals(applauds.getText().toString()), 10000);

        aty.onBackPressed();
        // The result back produces is handed to the album as the system would deliver it.
        shadowOf(fragment.getActivity()).receiveResult(detailIntent, shadowOf(aty).getResultCode(), shadowOf(aty).getResultIntent());
        final ListView list = (ListView) fragment.getView().findViewById(R.id.timeLineListView);
        // zan_num reaching "1" in the album's adapter shows the applause carried back to the
        // timeline.
        StandInRule.until(() -> "1".equals(((TimeLineAdapter) list.getAdapter()).records.get(0).zan_num), 10000);
        SingleRecord record = ((TimeLineAdapter) list.getAdapter()).records.get(0);
        assertTrue(record.comment.get(0).content.endsWith("好可爱"));
    }

    @Test
    public void moreComments() throws Exception {
        BabyRecordDetailAty aty = openRecord("mama15", "3", "", 12);
        final ListView replies = (ListView) aty.findViewById(R.id.detailReplyListView);
        // Twelve comments are seeded, and the first page holds 10, read straight after opening.
        assertEquals(10, replies.getAdapter().getCount());
        aty.findViewById(R.id.moreCommentTxt).performClick();
        // The more link loads the other 2 and is hidden once nothing remains.
        StandInRule.until(() -> replies.getAdapter().getCount() == 12, 10000);
        assertEquals(View.GONE, aty.findViewById(R.id.moreCommentTxt).getVisibility());
    }

    @Test
    public void deleteARecord() throws Exception {
        BabyRecordDetailAty aty = openRecord("mama6", "3", "", 0);
        aty.findViewById(R.id.operateBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.deleteTxt).performClick();
        // Idles the main looper after the delete tap so its confirmation dialog is the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.until(aty::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());

        // RESULT_OK passed back makes the album reload, and with its one record gone the empty
        // layout shows.
        shadowOf(fragment.getActivity()).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(aty).getResultIntent());
        final View noRecord = fragment.getView().findViewById(R.id.noRecordLayout);
        StandInRule.until(() -> noRecord.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, Family.call("RECORD_TIMELINE", new JSONObject().put("baby_id", BabyFragment.babyId).put("page", "1"))
                .getJSONArray("record").length());
    }

    @Test
    public void playAndEditAVideoRecord() throws Exception {
        // a video the recorder put on the video cloud (the iQiyi stand-in) before posting the record
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "first.mp4");
        // A small file is written to the app's external files directory to be uploaded.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The listener callbacks are left empty, since the test needs only the id that upload
        // returns.
        String videoId = new VCOPClient("k", "s", null).upload(video.getPath(), new HashMap<String, String>(),
                new UploadResultListener() {
                    public void onProgress(String fileId, int progress) {
                    }

                    public void onFinish(String fileId, Bundle value) {
                    }

                    public void onError(VCOPException e) {
                    }
                });
        BabyRecordDetailAty aty = openRecord("mama11", "2", videoId, 0);
        final View play = aty.findViewById(R.id.videoIconImgVi);
        play.performClick();
        // The play icon is hidden once playback starts.
        StandInRule.until(() -> play.getVisibility() == View.GONE, 10000);

        aty.findViewById(R.id.operateBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.editTxt).performClick();
        // Idles the main looper after the edit tap so the editor's start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // For a video record, edit starts BabyRecordVideoAty.
        Intent edit = shadowOf(aty).getNextStartedActivity();
        BabyRecordVideoAty editor = Robolectric.buildActivity(BabyRecordVideoAty.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.descTxt)).setText("第一次笑出声");
        editor.findViewById(R.id.confirmBtn).performClick();
        StandInRule.until(editor::isFinishing, 10000);
        // The FEEDID extra of the detail intent names the record to read back. Its desc changes
        // while video_id keeps the uploaded id.
        JSONObject record = Family.call("RECORD_DETAIL_NEW", new JSONObject().put("feedid", detailIntent.getExtras().getString("FEEDID")))
                .getJSONObject("record");
        assertEquals("第一次笑出声", record.getString("desc"));
        assertEquals(videoId, record.getString("video_id"));
    }
}
