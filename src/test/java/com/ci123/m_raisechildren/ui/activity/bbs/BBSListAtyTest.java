/*
 * Drives BBSListAty under Robolectric with data seeded through standIn. One test seeds 25 posts
 * and checks that the newest tab pages by its load-more footer. The other checks that following a
 * forum while signed out opens LoginAty. Once logged in, the followed forum becomes the only
 * choice on BBSPostAty. page() reaches a ViewPager page, and row() and footer() build list rows
 * straight from each adapter, so assertions read what would render without any scrolling.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.Screens;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forum lists: newest posts paged by load-more, and following a forum from the forums tab. */
@RunWith(RobolectricTestRunner.class)
public class BBSListAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void newestTabShowsPostsAndPagesOnLoadMore() throws Exception {
        // Posts are seeded oldest first, 1 to 25, so a newest-first list must put 帖子25 at the top
        // and 帖子1 at the end.
        for (int i = 1; i <= 25; i++) {
            standIn.server().post("mama", "1", "帖子" + i, "今天宝宝很乖" + i);
        }
        BBSListAty aty = Robolectric.buildActivity(BBSListAty.class).setup().get();
        final ListView list = (ListView) page(aty, 0).getView().findViewById(R.id.postListView);
        // rows: the pull header, the posts, the load-more footer
        StandInRule.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22, 10000);
        assertEquals("帖子25", ((TextView) row(list, 1).findViewById(R.id.postTitleTxt)).getText().toString());

        // The footer is the last adapter row, and clicking it asks for the next page. The count
        // then grows from 22 to 27, which is all 25 posts plus header and footer.
        footer(list).performClick();
        StandInRule.until(() -> list.getAdapter().getCount() == 27, 10000);
        // Row 25 is the 25th post counting from row 1, so it is the oldest, 帖子1.
        assertEquals("帖子1", ((TextView) row(list, 25).findViewById(R.id.postTitleTxt)).getText().toString());

        // A third load finds nothing left, so the list stops growing and shows the end-of-list
        // text.
        footer(list).performClick();
        StandInRule.until(() -> Screens.shown(aty, "没有更多了~"), 10000);
    }

    @Test
    public void followingAForumNeedsLoginThenListsItForPublishing() throws Exception {
        BBSListAty aty = Robolectric.buildActivity(BBSListAty.class).setup().get();
        // Position 2 of the pager is the forums tab; five forum rows are expected once it loads.
        View forumTab = page(aty, 2).getView();
        final ListView forums = (ListView) forumTab.findViewById(R.id.forumList);
        StandInRule.until(() -> forums.getAdapter() != null && forums.getAdapter().getCount() == 5, 10000);
        // Signed out, the follow button starts LoginAty rather than following.
        row(forums, 0).findViewById(R.id.attentionBtn).performClick();
        assertEquals(LoginAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
        aty.finish();

        standIn.logIn("mama");
        // The screen is rebuilt after logIn so its forum list is fetched with the session in
        // place.
        aty = Robolectric.buildActivity(BBSListAty.class).setup().get();
        final ListView followable = (ListView) page(aty, 2).getView().findViewById(R.id.forumList);
        StandInRule.until(() -> followable.getAdapter() != null && followable.getAdapter().getCount() == 5, 10000);
        View second = row(followable, 1);
        assertEquals("孕期讨论", ((TextView) second.findViewById(R.id.forumTitleTxt)).getText().toString());
        second.findViewById(R.id.attentionBtn).performClick();
        // Runs the app's request queue so the follow request has finished before publish is
        // pressed.
        StandInRule.drive(GlobalApp.getInstance().getRequestQueue(), 10000);

        // the forums one follows are the ones the publish screen offers
        aty.findViewById(R.id.pubBtn).performClick();
        // The publish button starts BBSPostAty; the captured intent is replayed to build it.
        Intent publish = shadowOf(aty).getNextStartedActivity();
        assertEquals(BBSPostAty.class.getName(), publish.getComponent().getClassName());
        final BBSPostAty post = Robolectric.buildActivity(BBSPostAty.class, publish).setup().get();
        final Spinner groups = (Spinner) post.findViewById(R.id.groupSpn);
        StandInRule.until(() -> groups.getVisibility() == View.VISIBLE, 10000);
        // Only the forum followed above, the second row, is offered, so the spinner holds exactly
        // one entry.
        assertEquals(1, groups.getCount());
        assertEquals("孕期讨论", groups.getItemAtPosition(0));
    }

    /**
     * Asks the FragmentStatePagerAdapter for the fragment at the position. It returns the fragment
     * it already holds there, or creates one, so tests act on the live page.
     */
    static Fragment page(BBSListAty aty, int position) {
        ViewPager pager = (ViewPager) aty.findViewById(R.id.listPager);
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
    }

    /**
     * Builds the row fresh with no recycled view, so rows not laid out on screen can be read. Any
     * listeners the adapter attaches in getView are live on it.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Callers wait for a non-empty adapter first, since a count of 0 would ask for position -1.
     */
    static View footer(ListView list) {
        return row(list, list.getAdapter().getCount() - 1);
    }
}
