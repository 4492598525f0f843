/*
 * Puts a ListView over a RelationAdapter of four relation names into a plain activity and checks
 * that each row's text matches its entry, in order.
 */
package com.ci123.m_raisechildren.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The relation popup's list shows one row a relation, in order. */
@RunWith(RobolectricTestRunner.class)
public class RelationAdapterTest {

    @Test
    public void listShowsEveryRelation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        ArrayList<String> relations = new ArrayList<String>(Arrays.asList("爷爷", "奶奶", "外公", "外婆"));
        listView.setAdapter(new RelationAdapter(relations));
        // The list must be attached as the activity's content before layout creates any child
        // rows.
        activity.setContentView(listView);
        // Idling the main looper runs the pending layout; without it the list would have no
        // children to count.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, listView.getChildCount());
        for (int i = 0; i < relations.size(); i++) {
            // Each child must itself be a TextView, not a layout wrapping one, or the cast fails.
            assertEquals(relations.get(i), ((TextView) listView.getChildAt(i)).getText().toString());
        }
    }
}
