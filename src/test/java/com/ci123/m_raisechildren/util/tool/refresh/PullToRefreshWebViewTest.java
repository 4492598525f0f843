/*
 * Drives PullToRefreshWebView with synthetic drags and counts the onRefresh calls. A short drag is
 * ignored, a long one refreshes, a pull during a refresh does nothing, and onRefreshComplete
 * re-arms it.
 */
package com.ci123.m_raisechildren.util.tool.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pulling the page down refreshes it once; onRefreshComplete lets the next pull refresh again. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshWebViewTest {
    /**
     * The listener bumps this count; JUnit makes a new instance for each test, so it starts at 0.
     */
    private int refreshes;

    /**
     * Drags at x 50 from fromY to toY: down, a move to the midpoint, a move to toY, then up. The
     * main looper is then idled so work the view posted runs before the caller checks the count.
     */
    private static void pull(PullToRefreshWebView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownRefreshesUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshWebView view = new PullToRefreshWebView(activity, null);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });

        // A 40-pixel drag is too short to refresh, while the 380-pixel drag below is enough.
        pull(view, 20, 60);
        assertEquals(0, refreshes);
        pull(view, 20, 400);
        assertEquals(1, refreshes);
        pull(view, 20, 400);
        assertEquals(1, refreshes);

        view.onRefreshComplete();
        pull(view, 20, 400);
        assertEquals(2, refreshes);
    }
}
