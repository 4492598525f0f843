/*
 * Tests IndexAty under Robolectric against the server StandInRule provides: the logged-in header,
 * a due date kept on the server, the daily sign-in, tile, ad and post navigation, hidden tiles
 * when no identity is stored, the shake sensor being released, and the update offer. startIntent
 * writes the preferences before the intent is used, so the page reads them on create, and start
 * builds the page from that intent. Server-backed results are awaited with until, or by draining
 * GlobalApp's request queue with drive before a second visit reads them back.
 */
package com.ci123.m_raisechildren.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSAgeGroupAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSListAty;
import com.ci123.m_raisechildren.ui.activity.knowledge.PregnantKnowledgeDetailPage;
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.ci123.m_raisechildren.StandInRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexAtyTest {

    /**
     * A long, so that days * DAY is computed in long: dueIn(100) is 8,640,000,000 ms, beyond int
     * range.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Opens the main page as Splash does for a returning user whose start screens stored this identity and date. */
    public static IndexAty start(String identity, String personalD) {
        // setup() runs through resume, so the page's first requests are already sent when start
        // returns.
        return Robolectric.buildActivity(IndexAty.class, startIntent(identity, personalD)).setup().get();
    }

    /** Stores the identity and date as the start screens do, and gives Splash's intent for the main page. */
    private static Intent startIntent(String identity, String personalD) {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the values are in place before
        // the activity reads them.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("yuerwang_user_info", 0).edit().putString("isPPPSetted", "1")
                .putString("identity", identity).putString("personalD", personalD).commit();
        // "START" set to "1" is the extra that marks the launch as coming from the splash.
        return new Intent(app, IndexAty.class).putExtra("START", "1");
    }

    /** A due date this many days ahead, in the form the start screens store it. */
    public static String dueIn(int days) {
        // Formats now plus the given days in the default time zone, with the literal characters
        // between fields that the start screens store.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + days * DAY));
    }

    private static String text(IndexAty aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInHeaderShowsTheStandInsUser() throws Exception {
        standIn.logIn("mum");
        IndexAty aty = start("2", dueIn(100));
        // The logged-in block is filled only after the page's request returns, so the test waits
        // for it to show.
        until(() -> aty.findViewById(R.id.loginedRL).isShown(), 10000);

        assertEquals("mum", text(aty, R.id.nickName));
        assertEquals("备孕", text(aty, R.id.babyAge));
        assertFalse(aty.findViewById(R.id.noLoginRL).isShown());
        // With no sign-in yet today, the sign button is visible.
        assertTrue(aty.findViewById(R.id.newindex_sign).isShown());
    }

    @Test
    public void aDueDateSetOnThePhoneIsKeptOnTheServer() throws Exception {
        standIn.logIn("lily");
        String due = dueIn(100);
        // ConfirmPPPAty hands the new due date to the main page; the server still has the user preparing
        Intent fromConfirm = new Intent(RuntimeEnvironment.getApplication(), IndexAty.class).putExtra("ppp", due).putExtra("START", "1");
        Robolectric.buildActivity(IndexAty.class, fromConfirm).setup();
        // The page notices the mismatch and asks which date to keep; the test waits for that
        // dialog.
        until(() -> ShadowDialog.getLatestDialog() != null, 10000);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is labelled with the phone's new date, so clicking it keeps that
        // date.
        assertEquals(due, choice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the request queue for up to 10000 ms, so the server holds the new date before the
        // next visit.
        StandInRule.drive(GlobalApp.getInstance().getRequestQueue(), 10000);

        // the next visit shows the server's pregnancy (day 180 of 280) and opens that day's page
        IndexAty again = start("2", due);
        until(() -> again.findViewById(R.id.loginedRL).isShown(), 10000);
        // A due date 100 days ahead puts the pregnancy at day 280 - 100 = 180, which is 25 weeks
        // (175 days) plus 5 days.
        assertEquals("孕25周5天", text(again, R.id.babyAge));
        again.findViewById(R.id.relativeLayoutLine2Left).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(PregnantKnowledgeDetailPage.class.getName(), next.getComponent().getClassName());
        // The day tile passes that same day, 180, to the knowledge page.
        assertEquals("http://m.parenting.example/guide/day.php?day=180", next.getStringExtra("url"));
    }

    @Test
    public void signInCountsTheDayOnTheServer() throws Exception {
        standIn.logIn("dad");
        IndexAty aty = start("2", dueIn(100));
        until(() -> aty.findViewById(R.id.newindex_sign).isShown(), 10000);
        aty.findViewById(R.id.newindex_sign).performClick();

        // The count updates right after the click and before the queue is drained, so the screen
        // shows it without waiting for the server.
        assertEquals("已签到1天", text(aty, R.id.signedDay));
        assertTrue(aty.findViewById(R.id.signedDay).isShown());
        // The sign request must reach the server before a second page reads it back.
        StandInRule.drive(GlobalApp.getInstance().getRequestQueue(), 10000);
        // the next visit of the main page reads the sign from the server
        IndexAty again = start("2", dueIn(100));
        until(() -> again.findViewById(R.id.signedDay).isShown(), 10000);
        assertEquals("已签到1天", text(again, R.id.signedDay));
        // Once the day is signed, the sign button stays hidden.
        assertFalse(again.findViewById(R.id.newindex_sign).isShown());
    }

    @Test
    public void ageGroupTileOpensTheAgeGroupForTheStoredDate() {
        // No login and no server wait: this tile uses only the stored identity and date.
        IndexAty aty = start("2", "2027年03月01日");
        aty.findViewById(R.id.relativeLayoutLine1Middle).performClick();

        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(BBSAgeGroupAty.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("stage"));
        // The stored date is passed on in dashed year-month-day form, and the stored identity "2"
        // becomes the "stage" extra.
        assertEquals("2027-03-01", next.getStringExtra("babyage"));
    }

    @Test
    public void anAdOpensItsTarget() throws Exception {
        IndexAty aty = start("2", dueIn(100));
        ViewPager ads = (ViewPager) aty.findViewById(R.id.index_ad);
        // The adapter is set only after the ad list arrives.
        until(() -> ads.getAdapter() != null, 10000);
        ((View) ads.getAdapter().instantiateItem(ads, 0)).performClick();

        // the stand-in's first ad is a trial (type 2)
        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(TrialAty.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.parenting.example/v6/shiyong/", next.getStringExtra("url"));
    }

    @Test
    public void aRecommendedPostOpensThePost() throws Exception {
        // another member posts in the forum
        HttpURLConnection c = (HttpURLConnection) new URL("http://m.parenting.example/v6/bbs/api/pubpost.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "ci123=" + standIn.server().session("amy", "secret1"));
        try (OutputStream out = c.getOutputStream()) {
            // The body is a single form field, data=, carrying URL-encoded JSON in UTF-8.
            out.write(("data=" + URLEncoder.encode("{\"groupid\":\"2\",\"title\":\"孕中期补钙\",\"content\":\"每天喝奶\"}", "UTF-8")).getBytes("UTF-8"));
        }
        // getResponseCode sends the request and waits for it; 200 means the post was accepted.
        assertEquals(200, c.getResponseCode());

        IndexAty aty = start("2", dueIn(100));
        ListView posts = (ListView) aty.findViewById(R.id.indexlistview);
        until(() -> posts.getAdapter() != null, 10000);
        // getView builds row 0 directly from the adapter.
        View row = posts.getAdapter().getView(0, null, posts);
        assertEquals("孕中期补钙", ((TextView) row.findViewById(R.id.index_listitem_textview)).getText().toString());
        // The recommended-posts section is visible once it has rows.
        assertTrue(aty.findViewById(R.id.relativeLayoutLine6).isShown());
        posts.performItemClick(row, 0, 0);

        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(BBSDetailPageNativeAty.class.getName(), next.getComponent().getClassName());
        // The post id must be all digits, and the URL must end with that same id.
        assertTrue(next.getStringExtra("postid").matches("\\d+"));
        assertTrue(next.getStringExtra("url").endsWith("/bbs/post/" + next.getStringExtra("postid")));
    }

    @Test
    public void withNoIdentityStoredTheKnowledgeTilesStayHidden() {
        // a user who logged in from the identity screen has chosen no identity yet
        IndexAty aty = start("", "");

        assertFalse(aty.findViewById(R.id.relativeLayoutLine2Left).isShown());
        assertFalse(aty.findViewById(R.id.relativeLayoutTitleGuideInfo).isShown());
        aty.findViewById(R.id.relativeLayoutLine1Left).performClick();
        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(BBSListAty.class.getName(), next.getComponent().getClassName());
        // The forum tile still opens and passes the stored empty identity on as "stage".
        assertEquals("", next.getStringExtra("stage"));
    }

    @Test
    public void theMainAndWebScreensLetTheShakeSensorGoWhenTheyClose() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer, so that ShakeListener's constructor finds a sensor and registers;
        // without one it registers nothing and there is no listener to check.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // AnchorAty needs only a URL extra; buildActivity supplies the component.
        Intent web = new Intent().putExtra("url", "http://m.appsite.example/" + GlobalApp.getInstance().getVersion() + "/box/indexv4.php");
        ActivityController<?>[] screens = {
                Robolectric.buildActivity(IndexAty.class, startIntent("1", dueIn(100))).setup(),
                Robolectric.buildActivity(AnchorAty.class, web).setup()};
        for (ActivityController<?> screen : screens) {
            // Reads the private field "shakeListener" by reflection, so both screens must keep a
            // field of that name.
            SensorEventListener shake = ReflectionHelpers.getField(screen.get(), "shakeListener");
            assertTrue(shadowOf(sensors).hasListener(shake));
            // Runs the screen through pause, stop and destroy; by the end the screen must have
            // unregistered the listener.
            screen.pause().stop().destroy();
            // The failure message names the screen class that kept its listener.
            assertFalse(screen.get().getClass().getSimpleName(), shadowOf(sensors).hasListener(shake));
        }
    }

    @Test
    public void aNewerReleaseIsOfferedAndNoneOtherwise() throws Exception {
        start("2", dueIn(100));
        StandInRule.drive(GlobalApp.getInstance().getRequestQueue(), 10000);
        // With no newer release on the server, the drained queue must leave no dialog shown.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Makes the server announce release 7, which the next visit offers in its dialog text.
        standIn.server().release(7);
        try {
            start("2", dueIn(100));
            until(() -> ShadowDialog.getLatestDialog() != null, 10000);
            assertEquals("发现新版本: V7", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        } finally {
            // the stand-in keeps its state for the whole class: the later cases' screens must not be offered it
            standIn.server().release(0);
        }
    }
}
