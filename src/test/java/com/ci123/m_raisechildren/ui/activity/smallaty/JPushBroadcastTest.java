/*
 * Sends the broadcast the push library emits when a notification is opened and checks that
 * JPushBroadcast opens the post in BBSDetailPageNativeAty and tells the server the notice was
 * read. The notice id comes from the server and travels in the JSON extra, which is how the open
 * is tied to that notice.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.app.Application;
import android.content.Intent;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushBroadcastTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void anOpenedPostNotificationOpensThePostAndMarksItRead() throws Exception {
        // The notice is created for "mama", so that user is logged in first.
        standIn.logIn("mama");
        String noticeId = standIn.server().notify("mama", "你的帖子有新回复");
        Application app = RuntimeEnvironment.getApplication();

        // what the push service broadcasts when the user taps the notification
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"cid\":1,\"pid\":\"1024\",\"url\":\"\",\"notice_id\":\"" + noticeId + "\"}");
        // The extra carries pid 1024, which the asserts below expect as the postid and inside the
        // post URL.
        app.sendBroadcast(opened);
        // The read mark reaches the server after the broadcast returns, so the test polls for up
        // to 10000 ms.
        StandInRule.until(() -> standIn.server().noticeRead("mama", noticeId), 10000);

        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals(BBSDetailPageNativeAty.class.getName(), post.getComponent().getClassName());
        assertEquals("1024", post.getStringExtra("postid"));
        // The URL joins the app version segment and the pid.
        assertEquals("http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/bbs/post/1024", post.getStringExtra("url"));
        // The receiver has left the flag at 1 after opening the post.
        assertEquals(1, JPushBroadcast.MyReceiveFlag);
        JPushBroadcast.MyReceiveFlag = 0; // static: other screens' Back reads it
    }
}
