/*
 * Starts the splash frame animation that AnimationsContainer builds on an ImageView and moves the
 * paused main looper's clock with idleFor. Frames must change while it runs; after stop, the
 * listener fires exactly once and the image stays on one frame.
 */
package com.ci123.m_raisechildren.widget.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The loading animation turns its frames until stopped, then reports that it has stopped. */
@RunWith(RobolectricTestRunner.class)
public class AnimationsContainerTest {
    private int stops;

    @Test
    public void framesTurnUntilStopThenListenerIsCalledOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView loadingImgVi = new ImageView(activity);
        activity.setContentView(loadingImgVi);
        AnimationsContainer.FramesSequenceAnimation anim =
                AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
        anim.setOnAnimationStoppedListener(new OnAnimationStoppedListener() {
            @Override
            public void AnimationStopped() {
                stops++;
            }
        });

        anim.start();
        // The frame is sampled at 450 ms and compared with the one 200 ms later, so a frame change
        // must fall inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        Drawable frame = loadingImgVi.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotSame(frame, loadingImgVi.getDrawable());

        anim.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After stop and one second of idle time the listener has run once; the next second shows
        // that no later frame and no second call follow.
        assertEquals(1, stops);
        frame = loadingImgVi.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertSame(frame, loadingImgVi.getDrawable());
        assertEquals(1, stops);
    }
}
