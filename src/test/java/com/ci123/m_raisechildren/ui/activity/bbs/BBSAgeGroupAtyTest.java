package com.ci123.m_raisechildren.ui.activity.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The age-group circle: posts of parents at the user's stage, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class BBSAgeGroupAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void showsTheStagesPostsAndPagesOnLoadMore() throws Exception {
        // Titles run from day 1 to day 22, so each row can be told apart by its title.
        for (int i = 1; i <= 22; i++) {
            standIn.server().post("mama", "1", "备孕第" + i + "天", "叶酸吃了吗");
        }
        // as the main page's age-group tile sends it
        Intent intent = new Intent(GlobalApp.getInstance(), BBSAgeGroupAty.class);
        // Stage "1" matches the stage of the seeded posts; babyage is left empty.
        intent.putExtra("stage", "1");
        intent.putExtra("babyage", "");
        intent.putExtra("groupname", "备孕圈");
        BBSAgeGroupAty aty = Robolectric.buildActivity(BBSAgeGroupAty.class, intent).setup().get();
        final ListView list = (ListView) aty.findViewById(R.id.listView1);
        // The first page arrives asynchronously, so the test polls the adapter until its count
        // reaches 22.
        StandInRule.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22, 10000);
        assertEquals(View.VISIBLE, aty.findViewById(R.id.postLayout).getVisibility());
        assertEquals("备孕圈", ((TextView) aty.findViewById(R.id.headTitleTxt)).getText().toString());

        BBSListAtyTest.footer(list).performClick();
        // After the footer click the count grows from 22 to 24.
        StandInRule.until(() -> list.getAdapter().getCount() == 24, 10000);
        TextView last = (TextView) BBSListAtyTest.row(list, 22).findViewById(R.id.ItemTitle);
        // Row 22 now holds 备孕第1天, the first post seeded.
        assertEquals("备孕第1天", last.getText().toString().trim());
    }
}
