/*
 * Walks the first-run setup. The guide's last page leads to ChooseIdentityAty, and a confirmed
 * identity opens SetPPPAty for a due date or SetBirthAty for a birthday. The chain ends on
 * IndexAty with the choice saved in the "yuerwang_user_info" preferences. The helper next builds
 * each screen from the intent the previous one started, so steps follow screen order, and shows
 * searches the view tree for a visible message. The last test checks that a past due date is
 * refused and the shown date is kept.
 */
package com.ci123.m_raisechildren.ui.activity.ppp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.welcome.Guide;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A first-time user goes from the guide through the identity choice and a due date to the main page. */
@RunWith(RobolectricTestRunner.class)
public class SetPPPAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void guideToPregnantWithDueDateReachesTheMainPageAndStoresTheDate() throws Exception {
        Intent toGuide = new Intent(Intent.ACTION_MAIN).setClassName("com.ci123.m_raisechildren", Guide.class.getName());
        Guide guide = Robolectric.buildActivity(Guide.class, toGuide.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The pager is moved to index 2 before the start image is tapped.
        guide.findViewById(R.id.iv_start).performClick();

        ChooseIdentityAty choose = next(guide);
        choose.findViewById(R.id.pregnantImgVi).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The identity needs confirming in a dialog, and idling lets the click's queued work start
        // the next screen before next(choose) reads it.
        shadowOf(Looper.getMainLooper()).idle();

        SetPPPAty set = next(choose);
        Calendar due = Calendar.getInstance();
        // A due date 40 days ahead means the confirm screen must report 40 days left.
        due.add(Calendar.DAY_OF_MONTH, 40);
        // onDateSet is called directly instead of through a picker, with a null view and
        // Calendar's zero-based month.
        set.onDateSet(null, due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        set.findViewById(R.id.nextStepBtn).performClick();

        ConfirmPPPAty confirm = next(set);
        // The expected text uses a two-digit month and day, the same form that is stored as
        // personalD.
        String dueText = new SimpleDateFormat("yyyy年MM月dd日").format(due.getTime());
        assertEquals(dueText, ((TextView) confirm.findViewById(R.id.pppTV)).getText().toString());
        assertEquals("今天离预产期还有40天", ((TextView) confirm.findViewById(R.id.pppDistanceTV)).getText().toString());
        confirm.findViewById(R.id.nextStepBtn).performClick();

        IndexAty index = next(confirm);
        assertEquals("1", index.getIntent().getStringExtra("START"));
        // The due-date screen has finished once the chain reaches the main page.
        assertTrue(set.isFinishing());
        SharedPreferences prefs = index.getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE);
        assertEquals(dueText, prefs.getString("personalD", ""));
        // Identity "2" is stored for the pregnant choice; the mother test expects "3".
        assertEquals("2", prefs.getString("identity", ""));
        assertEquals("1", prefs.getString("isPPPSetted", ""));
        // isFirstIn holds the app's version name after setup.
        assertEquals(index.getVersionName(), prefs.getString("isFirstIn", ""));
    }

    @Test
    public void aMotherWhoGoesOnAtOnceStoresTodayAsTheBirthday() throws Exception {
        ChooseIdentityAty choose = Robolectric.buildActivity(ChooseIdentityAty.class).setup().get();
        choose.findViewById(R.id.motherImgVi).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SetBirthAty set = next(choose);
        // No date is picked here, so the stored birthday is today's date.
        set.findViewById(R.id.nextStepBtn).performClick();

        IndexAty index = next(set);
        SharedPreferences prefs = index.getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), prefs.getString("personalD", ""));
        assertEquals("3", prefs.getString("identity", ""));
    }

    @Test
    public void dueDateBeforeTodayIsRefusedWithTheMessage() {
        SetPPPAty set = Robolectric.buildActivity(SetPPPAty.class).setup().get();
        // Keeps the date shown before the refused pick for the comparison at the end.
        String tomorrow = ((TextView) set.findViewById(R.id.enteredPPPTV)).getText().toString();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday lies before today and must be refused.
        set.onDateSet(null, past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        // Idling runs the queued display of the refusal message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(set.getWindow().getDecorView(), "预产期不能早于今天~"));
        assertEquals(tomorrow, ((TextView) set.findViewById(R.id.enteredPPPTV)).getText().toString());
    }

    /** Starts the screen the given one asked for, with its intent. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so each started screen is read once; the
        // class is loaded by name and cast to the caller's expected type, so a wrong type fails at
        // the caller's assignment.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static boolean shows(View v, String text) {
        // A matching TextView counts only if isShown, which needs it and all its ancestors
        // visible; otherwise the search goes depth-first through children, and a plain View with
        // no match returns false because the loop never runs.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isShown();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
