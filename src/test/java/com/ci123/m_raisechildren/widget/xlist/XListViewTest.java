/*
 * Exercises XListView's header and footer with a three-item ArrayAdapter in a visible activity.
 * setUp enables the footer and counts the listener's onRefresh and onLoadMore calls. pullDown
 * drags the header out and footer() finds the footer as the last child. Each test checks that a
 * second trigger does nothing until stopRefresh or stopLoadMore.
 */
package com.ci123.m_raisechildren.widget.xlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Pulling the list down refreshes it and its footer loads more, each until the owner stops it. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private XListView listView;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        listView = new XListView(controller.get());
        // Turns on loading more, which the footer test relies on; that test turns it off again at
        // the end to show clicks are then ignored.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        listView.setAdapter(new ArrayAdapter<String>(controller.get(),
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        controller.get().setContentView(listView);
        // The activity was only created above; start, resume and visible attach the list so that
        // touches and getChildAt reach real views.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves to 60, 160 and 310, then up at 310: a 300-pixel pull in three steps.
        float[] ys = {10, 60, 160, 310};
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private XListViewFooter footer() {
        // Relies on the footer being the list's last child after layout.
        return (XListViewFooter) listView.getChildAt(listView.getChildCount() - 1);
    }

    @Test
    public void pullDownRefreshesOnceUntilStopRefresh() {
        XListViewHeader header = (XListViewHeader) listView.getChildAt(0);
        pullDown();
        assertEquals(1, refreshes);
        assertEquals(XListViewHeader.STATE_REFRESHING, header.getState());
        pullDown();
        assertEquals(1, refreshes);

        listView.stopRefresh();
        // stopRefresh must hide the header at once, because the height is checked with no looper
        // idle in between.
        assertEquals(0, header.getVisibleHeight());
        pullDown();
        assertEquals(2, refreshes);
    }

    @Test
    public void footerLoadsMoreOnceUntilStopLoadMore() {
        footer().performClick();
        footer().performClick();
        assertEquals(1, loads);

        listView.stopLoadMore();
        footer().performClick();
        assertEquals(2, loads);

        listView.stopLoadMore();
        // With loading disabled, a footer click no longer calls onLoadMore, so the count stays at
        // 2.
        listView.setPullLoadEnable(false);
        footer().performClick();
        assertEquals(2, loads);
    }
}
