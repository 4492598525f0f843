/*
 * Tests importing device photos into an empty baby timeline. importThreePhotos puts three pictures
 * in the media store and opens the album. From the empty timeline it walks through
 * TimeLineAlbumAty and returns UploadAlbumAty, which shows the upload's progress. importedRecord
 * then waits for pending requests and refreshes the timeline to read the single resulting record.
 * The fragment field links the two helpers, so importThreePhotos must run first. The pause test
 * also has the server hold uploads to catch one in flight.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.model.SingleRecord;
import com.ci123.m_raisechildren.ui.activity.upload.TimeLineAlbumAty;
import com.ci123.m_raisechildren.ui.adapter.TimeLineAdapter;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.tool.album.UploadAlbumAty;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Importing device photos into the timeline: TimeLineAlbumAty, then UploadUtilsAsync shown by UploadAlbumAty. */
@RunWith(RobolectricTestRunner.class)
public class UploadAlbumTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by importThreePhotos and read by importedRecord and deleteAnImportedPhoto.
     */
    private BabyFragment fragment;

    /** Three device photos; the user taps the cells pickedFirst, then imports them all from the empty timeline; returns the progress screen. */
    private UploadAlbumAty importThreePhotos(String user, int... pickedFirst) throws Exception {
        standIn.logIn(user);
        Family.addBaby("朵朵");
        // Photos go into the media store before the album opens, so the picker finds them.
        Family.devicePhotos(3);
        fragment = Family.openAlbum();
        Intent pick = Family.fromEmptyTimeline(fragment, R.id.albumBtn);
        TimeLineAlbumAty album = Robolectric.buildActivity(TimeLineAlbumAty.class, pick).setup().get();
        final GridView grid = (GridView) album.findViewById(R.id.photoGriVi);
        StandInRule.until(() -> grid.getAdapter() != null, 10000);
        for (int position : pickedFirst) { // the day's header row takes cells 0-3
            // The cell view is made fresh by the adapter; tapping its image runs the same handler
            // a tap on screen would.
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.gridImgVi).performClick();
        }
        // Lets posted work from the taps run before the select-all tap.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup screen = (ViewGroup) grid.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) { // the screen's own 全选, not a grid row's
            if (screen.getChildAt(i).getId() == R.id.selectAllTxt) {
                screen.getChildAt(i).performClick();
            }
        }
        album.findViewById(R.id.confirmBtn).performClick();
        // Confirming sets RESULT_OK on the picker before the result is handed to the album.
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        shadowOf(fragment.getActivity()).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        // Given the picker's result, the album starts the upload screen; its intent is built into
        // the activity returned.
        Intent progress = shadowOf(fragment.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(UploadAlbumAty.class, progress).setup().get();
    }

    /** Once the timelines asked for during the upload are in, the user pulls to refresh: the one imported record. */
    private SingleRecord importedRecord() throws Exception {
        // Waits for the requests queued during the upload to finish, so the refresh below reads
        // the final state.
        StandInRule.drive(GlobalApp.getInstance().getRequestQueue(), 10000);
        fragment.onRefresh();
        final ListView timeline = (ListView) fragment.getView().findViewById(R.id.timeLineListView);
        // Waits until the first record counts at least three pictures, since the timeline may
        // first show it part-way through.
        StandInRule.until(() -> timeline.getAdapter() instanceof TimeLineAdapter
                && Integer.parseInt(((TimeLineAdapter) timeline.getAdapter()).records.get(0).pic_num) >= 3, 10000);
        assertEquals(1, ((TimeLineAdapter) timeline.getAdapter()).records.size());
        // The imported photos form one record of type "4", not one record per photo.
        assertEquals("4", ((TimeLineAdapter) timeline.getAdapter()).records.get(0).type);
        return ((TimeLineAdapter) timeline.getAdapter()).records.get(0);
    }

    @Test
    public void importAllDevicePhotos() throws Exception {
        final UploadAlbumAty uploads = importThreePhotos("mama10");
        // Uploading three photos can take longer, so this wait allows 20 seconds.
        StandInRule.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        StandInRule.until(uploads::isFinishing, 5000);
        assertEquals("3", importedRecord().pic_num);
    }

    @Test
    public void aPhotoPickedBeforeSelectAllIsImportedOnce() throws Exception {
        // Cell 4 is the first photo after the header's cells 0-3; select-all must then not add it
        // twice, giving 3 rather than 4.
        importThreePhotos("mama15", 4);
        StandInRule.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("3", importedRecord().pic_num);
    }

    @Test
    public void pauseAfterTheFirstPhotoAndResume() throws Exception {
        standIn.server().answerUploads(1); // the second photo stays in flight until released
        final UploadAlbumAty uploads = importThreePhotos("mama13");
        // Pauses only once the server holds the second upload, so a photo is surely in flight.
        StandInRule.until(standIn.server()::uploadHeld, 10000);
        View operator = uploads.findViewById(R.id.operatorImgVi);
        operator.performClick(); // pause
        // Lets the pause reach both screens before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView state = (TextView) uploads.findViewById(R.id.stateTxt);
        assertEquals("亲，累了吗？休息一会，等您召唤哦～", state.getText().toString());
        // The album's upload list line also reports the pause.
        assertEquals("已暂停上传，点击查看详情",
                ((TextView) fragment.getView().findViewById(R.id.uploadListTxt)).getText().toString());
        operator.performClick(); // resume is refused until the photo in flight has stopped
        assertEquals("正在暂停中...请稍后", ShadowToast.getTextOfLatestToast());

        // Releases the held upload.
        standIn.server().answerUploads(-1);
        StandInRule.until(() -> !MConstant.M_PAUSE, 10000); // its answer came and the paused task dropped it
        operator.performClick(); // resume
        // Resuming is allowed only after M_PAUSE has cleared.
        StandInRule.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // Three photos plus the one sent twice make 4.
        assertEquals("4", importedRecord().pic_num); // the photo in flight when pausing was sent again
    }

    @Test
    public void deleteAnImportedPhoto() throws Exception {
        importThreePhotos("mama14");
        StandInRule.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        importedRecord();
        ((ListView) fragment.getView().findViewById(R.id.timeLineListView)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        BabyRecordDetailAty detail = Robolectric.buildActivity(BabyRecordDetailAty.class, intent).setup().get();
        final GridView photos = (GridView) detail.findViewById(R.id.photoGriVi);
        StandInRule.until(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3, 10000);
        // The long-click listener is called directly on position 0, which opens a dialog.
        photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
        // The dialog's delete entry is found by its text anywhere under the dialog's window.
        Family.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        StandInRule.until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(2, photos.getAdapter().getCount());
        // The server also keeps two pictures for the record whose FEEDID the detail screen was
        // opened with.
        assertEquals(2, Family.call("RECORD_DETAIL_NEW", new JSONObject().put("feedid", intent.getExtras().getString("FEEDID")))
                .getJSONObject("record").getJSONArray("pics").length());
    }
}
