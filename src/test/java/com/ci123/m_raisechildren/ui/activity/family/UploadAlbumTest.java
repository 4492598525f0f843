package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.model.SingleRecord;
import com.ci123.m_raisechildren.ui.activity.upload.TimeLineAlbumAty;
import com.ci123.m_raisechildren.ui.adapter.TimeLineAdapter;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.tool.album.UploadAlbumAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Importing device photos into the timeline: TimeLineAlbumAty, then UploadUtilsAsync shown by UploadAlbumAty. */
@RunWith(RobolectricTestRunner.class)
public class UploadAlbumTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void importAllDevicePhotos() throws Exception {
        standIn.logIn("mama10");
        Family.addBaby("朵朵");
        Family.devicePhotos(3);
        BabyFragment fragment = Family.openAlbum();
        final View noRecord = fragment.getView().findViewById(R.id.noRecordImgVi);
        StandInRule.until(noRecord::isShown, 10000);
        noRecord.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albumBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(fragment.getActivity()).getNextStartedActivity();
        TimeLineAlbumAty album = Robolectric.buildActivity(TimeLineAlbumAty.class, pick).setup().get();
        final GridView grid = (GridView) album.findViewById(R.id.photoGriVi);
        StandInRule.until(() -> grid.getAdapter() != null, 10000);
        ViewGroup screen = (ViewGroup) grid.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) { // the screen's own 全选, not a grid row's
            if (screen.getChildAt(i).getId() == R.id.selectAllTxt) {
                screen.getChildAt(i).performClick();
            }
        }
        album.findViewById(R.id.confirmBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        shadowOf(fragment.getActivity()).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        Intent progress = shadowOf(fragment.getActivity()).getNextStartedActivity();
        UploadAlbumAty uploads = Robolectric.buildActivity(UploadAlbumAty.class, progress).setup().get();
        StandInRule.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        StandInRule.until(uploads::isFinishing, 5000);

        final ListView timeline = (ListView) fragment.getView().findViewById(R.id.timeLineListView);
        StandInRule.until(() -> timeline.getAdapter() instanceof TimeLineAdapter
                && "3".equals(((TimeLineAdapter) timeline.getAdapter()).records.get(0).pic_num), 10000);
        SingleRecord imported = ((TimeLineAdapter) timeline.getAdapter()).records.get(0);
        assertEquals("4", imported.type);
        assertEquals(1, ((TimeLineAdapter) timeline.getAdapter()).records.size());
    }
}
