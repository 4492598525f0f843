package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.ui.service.ReceiveMsgService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Opens the family album as IndexAty does, with the network service bound, and waits for the fragment. */
    static BabyFragment openAlbum(StandInRule standIn) throws Exception {
        ServiceController<ReceiveMsgService> service = Robolectric.buildService(ReceiveMsgService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ReceiveMsgService.class),
                service.get().onBind(new Intent()));
        final BabyAty aty = Robolectric.buildActivity(BabyAty.class).setup().get();
        StandInRule.until(() -> aty.getSupportFragmentManager().findFragmentById(R.id.babyLayout) != null, 10000);
        return (BabyFragment) aty.getSupportFragmentManager().findFragmentById(R.id.babyLayout);
    }

    @Test
    public void addBabyFromTheEmptyAlbum() throws Exception {
        standIn.logIn("mama1");
        BabyFragment fragment = openAlbum(standIn);
        final View noBaby = fragment.getView().findViewById(R.id.noBabyLayout);
        StandInRule.until(() -> noBaby.getVisibility() == View.VISIBLE, 10000);
        fragment.getView().findViewById(R.id.noBodyAddBabyBtn).performClick();
        Intent add = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(AddBabyAty.class.getName(), add.getComponent().getClassName());

        AddBabyAty aty = Robolectric.buildActivity(AddBabyAty.class, add).setup().get();
        ((EditText) aty.findViewById(R.id.babyNickNameEdt)).setText("小米");
        aty.onDateSet(null, 2013, 4, 20);
        aty.findViewById(R.id.girlBtn).performClick();
        aty.findViewById(R.id.momBtn).performClick();
        aty.findViewById(R.id.finishBtn).performClick();
        StandInRule.until(aty::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());

        shadowOf(fragment.getActivity()).receiveResult(add, Activity.RESULT_OK, null);
        final View timeLine = fragment.getView().findViewById(R.id.timeLineLayout);
        StandInRule.until(() -> timeLine.getVisibility() == View.VISIBLE, 10000);
        assertEquals("小米", ((TextView) fragment.getView().findViewById(R.id.babyNameTxt)).getText().toString());
    }
}
