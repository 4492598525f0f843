/*
 * Covers three small screens: links from the AnchorAty box page open ExamAty or FeedBackAty, and
 * VideoPlayAty plays its key_url. follow builds the box screen, hands a link to its WebView client
 * as a tap would, checks which screen was started, and returns that screen's WebView so the test
 * can read the loaded URL.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The exam and feedback web pages as a page's link opens them, and the video player. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /** Follows a link of the box page, as the WebView hands it to AnchorAty's client, and starts the screen it opens. */
    private static WebView follow(String link) {
        AnchorAty box = Robolectric.buildActivity(AnchorAty.class, new Intent().putExtra("url",
                "http://m.appsite.example/" + GlobalApp.getInstance().getVersion() + "/box/indexv4.php")).setup().get();
        WebView page = (WebView) box.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        Intent next = shadowOf(box).getNextStartedActivity();
        // A link containing "m_route" is expected to open feedback and any other link the exam
        // page; the assert checks that the app agrees.
        Class<?> screen = link.contains("m_route") ? FeedBackAty.class : ExamAty.class;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return (WebView) Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next).setup().get()
                .findViewById(R.id.webview);
    }

    @Test
    public void anExamLinkOpensTheExamPage() {
        standIn.logIn("mama");
        String exam = "http://m.appsite.example/" + GlobalApp.getInstance().getVersion() + "/box/select.php";
        // The exam screen loads the link with a fixed encoded fragment appended.
        assertEquals(exam + "#third:%e8%be%a3%e5%a6%88%e8%80%83%e5%9c%ba", shadowOf(follow(exam)).getLastLoadedUrl());
    }

    @Test
    public void aFeedbackLinkOpensTheFeedbackForm() {
        String form = "http://tool.parenting.example/m_route.php?platform=2";
        assertEquals(form, shadowOf(follow(form)).getLastLoadedUrl());
    }

    @Test
    public void theVideoPlaysFromItsPath() {
        String video = "http://m.parenting.example/upload/first.mp4";
        // Registers the URL with a 3000 ms duration and no preparation delay so the player shadow
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The screen creates its own player, so the create listener collects each shadow for
        // inspection.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        VideoPlayAty aty = Robolectric.buildActivity(VideoPlayAty.class, new Intent().putExtra("key_url", video)).setup().get();
        // Idling lets the prepare and start steps run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(video), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The loading view is hidden once playback has started.
        assertEquals(View.GONE, aty.findViewById(R.id.loadingLayout).getVisibility());
    }
}
