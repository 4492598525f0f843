/*
 * Covers the baby album and AddBabyAty. The tests add a baby from the empty album, refuse one
 * without a nickname, check the date picker's top year, switch babies from the side menu and page
 * the timeline, and check which baby a relative with only followed babies lands on. Family helpers
 * open the album fragment and seed babies, records and invitations with call(). The same calls
 * read server state back after the screens act. Each test logs in its own user name.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        // The empty layout appears once the album has loaded and found no baby for this user.
        StandInRule.until(() -> noBaby.getVisibility() == View.VISIBLE, 10000);
        fragment.getView().findViewById(R.id.noBodyAddBabyBtn).performClick();
        Intent add = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(AddBabyAty.class.getName(), add.getComponent().getClassName());

        AddBabyAty aty = Robolectric.buildActivity(AddBabyAty.class, add).setup().get();
        String photo = Family.devicePhotos(1).get(0);
        aty.findViewById(R.id.babyAvatarImgVi).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        Intent pick = shadowOf(aty).getNextStartedActivity();
        // The gallery result is a file Uri to a device photo. The screen uploads it and reports
        // success in its body layout before the form is filled.
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
        StandInRule.until(() -> Family.shows(aty.findViewById(R.id.bodyLayout), "上传头像成功"), 10000);
        ((EditText) aty.findViewById(R.id.babyNickNameEdt)).setText("小米");
        // onDateSet is called directly, skipping the picker dialog.
        aty.onDateSet(null, 2013, 4, 20);
        aty.findViewById(R.id.girlBtn).performClick();
        aty.findViewById(R.id.momBtn).performClick();
        aty.findViewById(R.id.finishBtn).performClick();
        // Finishing with RESULT_OK is the add screen's success signal.
        StandInRule.until(aty::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());

        // Hands the album the result the system would deliver for the add request; it then reloads
        // and shows the timeline with the new name.
        shadowOf(fragment.getActivity()).receiveResult(add, Activity.RESULT_OK, null);
        final View timeLine = fragment.getView().findViewById(R.id.timeLineLayout);
        StandInRule.until(() -> timeLine.getVisibility() == View.VISIBLE, 10000);
        assertEquals("小米", ((TextView) fragment.getView().findViewById(R.id.babyNameTxt)).getText().toString());
        String avatar = Family.call("BABY_NEW", new JSONObject()).getJSONArray("baby_my").getJSONObject(0).getString("avatar");
        assertTrue(avatar.contains("/upload/") && !avatar.endsWith("/upload/avatar.png")); // the uploaded one, not the default
    }

    @Test
    public void aBabyWithoutNicknameIsNotSent() throws Exception {
        standIn.logIn("mama2");
        AddBabyAty aty = Robolectric.buildActivity(AddBabyAty.class).setup().get();
        aty.onDateSet(null, 2013, 4, 20);
        aty.findViewById(R.id.momBtn).performClick();
        aty.findViewById(R.id.finishBtn).performClick();
        // Without a nickname the form reports the error in its body layout and sends nothing.
        StandInRule.until(() -> Family.shows(aty.findViewById(R.id.bodyLayout), "昵称不能为空"), 5000);
        assertEquals(View.VISIBLE, aty.findViewById(R.id.finishBtn).getVisibility());
        // The finish button stays visible, and the server count for this user is still 0.
        assertEquals(0, Family.call("BABY_NEW", new JSONObject()).getInt("baby_num"));
    }

    @Test
    public void aBirthdayThisYearCanBePicked() throws Exception {
        standIn.logIn("mama6");
        AddBabyAty aty = Robolectric.buildActivity(AddBabyAty.class).setup().get();
        aty.findViewById(R.id.babyDayBtn).performClick();
        // DialogFragment.show commits asynchronously, so the main looper is idled before
        // findFragmentByTag can find the picker.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) aty.getSupportFragmentManager().findFragmentByTag(aty.DATEPICKER_TAG);
        // The top year must reach the current one, or no birthday this year could be chosen.
        assertTrue(picker.getMaxYear() >= Calendar.getInstance().get(Calendar.YEAR));
    }

    @Test
    public void switchBabyInTheMenuAndLoadMoreOfItsTimeline() throws Exception {
        standIn.logIn("mama12");
        Family.addBaby("大宝");
        String second = Family.addBaby("二宝");
        // Twelve records go to the second baby. With 10 per page, the first load shows 10 and one
        // load-more adds the other 2.
        for (int i = 1; i <= 12; i++) {
            Family.call("RECORD_ADD", new JSONObject().put("baby_id", second).put("type", "3").put("desc", "第" + i + "天")
                    .put("privilege", "4"));
        }
        BabyFragment fragment = Family.openAlbum();
        final TextView name = (TextView) fragment.getView().findViewById(R.id.babyNameTxt);
        StandInRule.until(() -> "大宝".equals(name.getText().toString()), 10000);
        ListView menu = (ListView) fragment.getActivity().findViewById(R.id.babyListView);
        // Position 1 is 大宝 and position 2 is 二宝, the baby that owns the records.
        menu.performItemClick(null, 2, 2); // row 0 heads "my babies"
        StandInRule.until(() -> "二宝".equals(name.getText().toString()), 10000);
        // BabyFragment.babyId is static and follows the selection.
        assertEquals(second, BabyFragment.babyId);
        assertEquals(10, Family.timeline(fragment, 10).records.size());

        fragment.onLoadMore(); // the timeline pulled up at its end
        // Gives the main thread half a second of time for the work onLoadMore leaves behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Records come newest first, so index 11 of the 12 is the first one added, 第1天.
        assertEquals("第1天", Family.timeline(fragment, 12).records.get(11).desc);
    }

    @Test
    public void aRelativeWithoutOwnBabiesSwitchesToTheLastFollowedBaby() throws Exception {
        standIn.logIn("mama14");
        // Two babies each issue an invitation code with rel_id 3. nainai14 then accepts both
        // codes, so it follows two babies and owns none.
        String code1 = Family.call("GET_INVITATION", new JSONObject().put("baby_id", Family.addBaby("甲甲")).put("rel_id", "3")).getString("code");
        String code2 = Family.call("GET_INVITATION", new JSONObject().put("baby_id", Family.addBaby("乙乙")).put("rel_id", "3")).getString("code");
        standIn.logIn("nainai14");
        Family.call("VERIFY_INVITATION", new JSONObject().put("code", code1).put("rel_name", "奶奶"));
        Family.call("VERIFY_INVITATION", new JSONObject().put("code", code2).put("rel_name", "奶奶"));
        // last is the second entry of baby_other, the baby the test expects to end up on.
        String last = Family.call("BABY_NEW", new JSONObject()).getJSONArray("baby_other").getJSONObject(1).getString("name");
        BabyFragment fragment = Family.openAlbum();
        final TextView name = (TextView) fragment.getView().findViewById(R.id.babyNameTxt);
        // The first load must show a followed baby other than last, so the later switch can be
        // seen.
        StandInRule.until(() -> name.getText().length() > 0 && !last.equals(name.getText().toString()), 10000);
        ListView menu = (ListView) fragment.getActivity().findViewById(R.id.babyListView);
        // Position 4 is the second followed baby, which is last.
        menu.performItemClick(null, 4, 4); // rows: my babies' head, none of mine, followed babies' head, the two
        StandInRule.until(() -> last.equals(name.getText().toString()), 10000);
    }
}
