package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void addBabyFromTheEmptyAlbum() throws Exception {
        standIn.logIn("mama1");
        BabyFragment fragment = Family.openAlbum();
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

    @Test
    public void aBabyWithoutNicknameIsNotSent() throws Exception {
        standIn.logIn("mama2");
        AddBabyAty aty = Robolectric.buildActivity(AddBabyAty.class).setup().get();
        aty.onDateSet(null, 2013, 4, 20);
        aty.findViewById(R.id.momBtn).performClick();
        aty.findViewById(R.id.finishBtn).performClick();
        StandInRule.until(() -> Family.shows(aty.findViewById(R.id.bodyLayout), "昵称不能为空"), 5000);
        assertEquals(View.VISIBLE, aty.findViewById(R.id.finishBtn).getVisibility());
        assertEquals(0, Family.call("BABY_NEW", new JSONObject()).getInt("baby_num"));
    }
}
