package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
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
        StandInRule.until(() -> fragment.getView().findViewById(R.id.noRecordImgVi).isShown(), 10000);
        fragment.getView().findViewById(R.id.noRecordImgVi).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.takePhotoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(BabyRecordAty.class.getName(), intent.getComponent().getClassName());

        BabyRecordAty aty = Robolectric.buildActivity(BabyRecordAty.class, intent).setup().get();
        ((EditText) aty.findViewById(R.id.recordContentTxt)).setText("今天会翻身了");
        aty.findViewById(R.id.confirmBtn).performClick();
        AlertDialog notWifi = ShadowAlertDialog.getLatestAlertDialog();
        notWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.until(aty::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());

        shadowOf(fragment.getActivity()).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("今天会翻身了", Family.timeline(fragment, 1).records.get(0).desc);
    }
}
