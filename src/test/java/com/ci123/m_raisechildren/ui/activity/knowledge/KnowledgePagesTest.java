/*
 * Tests the pregnancy knowledge screens reached from IndexAty's weekly tile. A list of forty weeks
 * opens on the mother's current week and keeps working offline from what an earlier load left.
 * Tapping a row opens a week page whose WebView can be pulled to the next or previous week. Links
 * inside that page are turned into native post screens. The helpers pull and shows imitate a
 * finger drag and search the view tree for a text.
 */
package com.ci123.m_raisechildren.ui.activity.knowledge;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.IndexAtyTest;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebViewForPreg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ci123.m_raisechildren.StandInRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowledgePagesTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The weekly tile of a mother due in 100 days (day 180 of 280, week 26) opens the pregnancy list. */
    private static PregnantKnowledgeListAty openWeekList() throws Exception {
        IndexAty index = IndexAtyTest.start("2", IndexAtyTest.dueIn(100));
        index.findViewById(R.id.relativeLayoutLine2Middle).performClick();
        Intent toList = shadowOf(index).getNextStartedActivity();
        // The tile passes the current week as an int extra.
        assertEquals(26, toList.getIntExtra("week", 0));
        PregnantKnowledgeListAty list = Robolectric.buildActivity(PregnantKnowledgeListAty.class, toList).setup().get();
        // The list frame becomes visible only once its data is in.
        until(() -> list.findViewById(R.id.listFL).getVisibility() == View.VISIBLE, 10000);
        return list;
    }

    private static String row(PregnantKnowledgeListAty list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // Reads the row's title from the adapter's item rather than from a view.
        return ((PregnantKnowledgeListAty.ItemBeen) lv.getAdapter().getItem(position)).title;
    }

    @Test
    public void weekListShowsTheStandInsWeeksAndTheCacheOffline() throws Exception {
        PregnantKnowledgeListAty list = openWeekList();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        assertEquals(80, lv.getAdapter().getCount()); // 40 weeks, each under its header
        // Header and week alternate, so week 26's header sits at (26 - 1) * 2 = 50 and its row at
        // 51.
        assertEquals("    孕期第26周", row(list, 50));
        assertEquals("孕26周", row(list, 51));

        // offline: no network and no server
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With both the network and the server off, the 80 rows below can only come from the
        // first, online load.
        standIn.server().close();
        try {
            PregnantKnowledgeListAty offline = Robolectric.buildActivity(PregnantKnowledgeListAty.class,
                    new Intent().putExtra("week", 3)).setup().get();
            until(() -> offline.findViewById(R.id.listFL).getVisibility() == View.VISIBLE, 10000);
            assertEquals(80, ((ListView) offline.findViewById(R.id.listview)).getAdapter().getCount());
            // Row 79, the last, is week 40.
            assertEquals("孕40周", row(offline, 79));
        } finally {
            // Restarts the server on port 80 whether or not the offline checks pass.
            standIn.server().start(80);
        }
    }

    /** Taps a row of the list and opens the page it starts. */
    private static PregnantKnowledgeDetailPage openRow(PregnantKnowledgeListAty list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // The row's view is built by the adapter so the click carries a real view along with its
        // position.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return Robolectric.buildActivity(PregnantKnowledgeDetailPage.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static void pull(View view, float fromY, float toY) {
        // All four events share one down time; the moves go halfway and then all the way, 10 ms
        // apart.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
        // Runs whatever the gesture posted before the caller checks the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View v, String text) {
        // Walks the tree depth first and returns true at the first TextView whose text matches
        // exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void weekPagesTurnUntilTheFortiethWeek() throws Exception {
        // Row 79 opens week 40, the last.
        PregnantKnowledgeDetailPage page = openRow(openWeekList(), 79);
        View pullView = page.findViewById(R.id.pull_refresh_webview);
        WebView web = ((PullToRefreshWebViewForPreg) pullView).getRefreshableView();
        TextView title = (TextView) page.findViewById(R.id.consultDay);
        assertEquals("孕40周", title.getText().toString());

        pull(pullView, 400, 20); // up at the last week: nothing further
        // The last-week notice appears inside the page's main layout.
        assertTrue(shows(page.findViewById(R.id.consultMain), "已经到最后一周了~"));
        // The WebView stays on week 40.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/guide/week.php?week=40"));
        pull(pullView, 20, 400); // down: the week before
        assertEquals("孕39周", title.getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/guide/week.php?week=39"));
    }

    @Test
    public void postLinkInAWeekPageOpensTheNativePost() throws Exception {
        PregnantKnowledgeDetailPage page = openRow(openWeekList(), 51);
        WebView web = ((PullToRefreshWebViewForPreg) page.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
        assertEquals("孕26周", ((TextView) page.findViewById(R.id.consultDay)).getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/guide/week.php?week=26"));

        String post = "http://m.parenting.example/v6/bbs/post/1234";
        // Returning true means the WebView does not load the post itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, post));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BBSDetailPageNativeAty.class.getName(), next.getComponent().getClassName());
        // The post id is the last path segment of the link, and the full link is passed along as
        // well.
        assertEquals("1234", next.getStringExtra("postid"));
        assertEquals(post, next.getStringExtra("url"));
    }
}
