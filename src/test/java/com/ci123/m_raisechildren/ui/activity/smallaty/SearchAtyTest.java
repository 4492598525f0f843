/*
 * Checks SearchAty: a blank keyword gets a toast, and a hot-word button, once its label arrives
 * from the server, starts SearchResultAty, whose list shows the one matching post. Two posts are
 * added first, and only one of them holds the word.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching the forum: an empty keyword is refused, a hot word finds the posts that hold it. */
@RunWith(RobolectricTestRunner.class)
public class SearchAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aHotWordFindsThePostsThatHoldIt() throws Exception {
        standIn.server().post("mama", "3", "宝宝发烧三天了", "体温三十八度");
        standIn.server().post("mama", "4", "辅食添加顺序", "先米粉后菜泥");
        SearchAty aty = Robolectric.buildActivity(SearchAty.class).setup().get();
        ((TextView) aty.findViewById(R.id.keyET)).setText("  ");
        // Two spaces count as an empty keyword, so the input is trimmed before the check.
        aty.findViewById(R.id.searchBtn).performClick();
        assertEquals("请输入关键词~", ShadowToast.getTextOfLatestToast());

        final Button hotWord = (Button) aty.findViewById(R.id.keyBtn11);
        // Hot words arrive after the screen opens, so the test waits until button 11 shows the
        // word.
        StandInRule.until(() -> "发烧".equals(hotWord.getText().toString()), 10000);
        hotWord.performClick();
        Intent results = shadowOf(aty).getNextStartedActivity();
        assertEquals(SearchResultAty.class.getName(), results.getComponent().getClassName());

        SearchResultAty found = Robolectric.buildActivity(SearchResultAty.class, results).setup().get();
        final ListView list = (ListView) found.findViewById(R.id.listView1);
        // rows: the pull header, the one post found, the load-more footer
        StandInRule.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        // Position 1 skips the header row to reach the post.
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ItemTitle);
        assertEquals("宝宝发烧三天了", title.getText().toString().trim());
    }
}
