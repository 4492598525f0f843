/*
 * Drives the video-publish screen under Robolectric through three cases: the preview play icon,
 * declining the mobile-data prompt, and giving the video up while it uploads. Every case builds
 * the screen from the intent that recorded() writes, and answer() clicks a dialog button and then
 * drains the main looper. The give-up case swaps the static BabyFragment.vcopClient for a subclass
 * whose upload blocks on a latch. The test then presses back and confirms while the upload is
 * held, releases it, and checks that no finished request on the shared Volley queue went to the
 * posting endpoint.
 */
package com.ci123.m_raisechildren.ui.activity.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.iqiyi.sdk.android.vcop.api.UploadResultListener;
import com.iqiyi.sdk.android.vcop.api.VCOPClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a recorded video: the mobile-data question and giving the video up. */
@RunWith(RobolectricTestRunner.class)
public class RecorderPublishAtyTest {

    /**
     * JUnit requires a field annotated with Rule to be public.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /** The intent the recorder opens the screen with, for this finished video. */
    private static Intent recorded(File video) throws Exception {
        // Writes a few bytes so that the path in the extras names a real file; each call rewrites
        // the file, so tests sharing the name walk.mp4 do not see each other's content.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return new Intent().putExtra("tag_id", 0).putExtra("tag_name", "").putExtra("is_open", 1)
                .putExtra("postTitle", "宝宝第一次走路").putExtra("path", video.getPath());
    }

    /** The screen as the recorder opens it with a finished video; the device is not on WiFi. */
    private static RecorderPublishAty open() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "walk.mp4");
        // setup() takes the activity through create, start and resume, so the screen is showing
        // before any click.
        return Robolectric.buildActivity(RecorderPublishAty.class, recorded(video)).setup().get();
    }

    private static void answer(int button) {
        // getLatestAlertDialog returns the most recently shown dialog, so this must follow the
        // click that raises the dialog being answered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the work the click posted to the main looper, so its effects are in place before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePlayIconPlaysThePreviewAndShowsAgainOnceItIsPaused() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "walk.mp4");
        // Registers a 2000 ms duration with no preparation delay for this path, so the shadow
        // media player knows the source the screen plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The controller is kept so that the test can drive pause and stop later.
        ActivityController<RecorderPublishAty> screen = Robolectric.buildActivity(RecorderPublishAty.class,
                recorded(video)).setup();
        RecorderPublishAty aty = screen.get();
        TextureView preview = (TextureView) aty.findViewById(R.id.preview_texture);
        // Robolectric creates no surface, so the test calls the listener itself with a fresh
        // texture at 135 by 135, as the framework would.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 135, 135);
        View play = aty.findViewById(R.id.previre_play);
        play.performClick();
        // Reads the private field by name, so renaming mediaPlayer breaks this line.
        MediaPlayer player = ReflectionHelpers.getField(aty, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, play.getVisibility());

        // After pause then stop, the player must no longer be playing and the play icon must be
        // back.
        screen.pause().stop();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void declinedMobileDataLeavesTheDescriptionEditable() throws Exception {
        RecorderPublishAty aty = open();
        // Off WiFi, the post button raises the mobile-data question that the next line declines.
        aty.findViewById(R.id.postBtn).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(aty.findViewById(R.id.postContentEdtTxt).isEnabled());
    }

    @Test
    public void aVideoGivenUpWhileItUploadsIsNotPosted() throws Exception {
        // Holds the upload thread until the test has given the video up, so the upload finishes
        // only after the screen is finishing.
        final CountDownLatch gaveUp = new CountDownLatch(1);
        // Atomic because the upload thread sets it and the test thread polls it.
        final AtomicBoolean uploaded = new AtomicBoolean();
        // Assigned before open() so that the screen's upload goes through this override.
        BabyFragment.vcopClient = new VCOPClient("k", "s", null) {
            @Override
            public String upload(String path, Map<String, String> metadata, UploadResultListener listener) {
                try {
                    gaveUp.await();
                } catch (InterruptedException e) {
                    // The overridden signature declares no InterruptedException, so the interrupt
                    // is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                // The real upload runs only after the latch opens; the flag is set only once it
                // returns.
                String id = super.upload(path, metadata, listener);
                uploaded.set(true);
                return id;
            }
        };
        // Copy-on-write, because the queue's listener may add URLs on a thread other than the one
        // reading the list.
        final List<String> sent = new CopyOnWriteArrayList<String>();
        RequestQueue queue = GlobalApp.getInstance().getRequestQueue();
        // Records the URL of each request that the queue finishes, including those started after
        // the give-up.
        queue.addRequestFinishedListener(request -> sent.add(request.getUrl()));

        RecorderPublishAty aty = open();
        aty.findViewById(R.id.postBtn).performClick();
        answer(DialogInterface.BUTTON_POSITIVE); // upload over mobile data
        // Back is pressed while the upload is still blocked, and this raises the give-up question.
        aty.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE); // give the video up
        assertTrue(aty.isFinishing());

        gaveUp.countDown();
        // Waits, with a 10000 limit, until the released upload has returned.
        StandInRule.until(uploaded::get, 10000);
        StandInRule.drive(queue, 10000);
        for (String url : sent) {
            // The URL doubles as the failure message, naming the request that was sent.
            assertFalse(url, url.endsWith("/upvideo.php"));
        }
    }
}
