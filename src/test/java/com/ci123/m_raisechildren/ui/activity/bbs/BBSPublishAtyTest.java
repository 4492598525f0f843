/*
 * Tests BBSPublishAty's refusal of short text and its photo chooser, and provides tap(), the
 * touch-based click the BBS tests share. The first test sends a two-character title, then a
 * one-character content, and reads each refusal from the latest dialog. The second backs out of
 * unsaved text, picks the dialog's neutral button, and checks that the camera can still be
 * started.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.DevicePhotos;
import com.ci123.m_raisechildren.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BBSPublishAtyTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /** A tap on a button that acts on its touch events, as the finger gives them. */
    public static void tap(View button) {
        // Both events share one timestamp and sit at (0,0), metaState 0. A DOWN then an UP gives
        // views that act in onTouch a whole tap, which performClick alone never dispatches.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aShortTitleOrContentIsRefused() {
        standIn.logIn("mama");
        BBSPublishAty aty = Robolectric.buildActivity(BBSPublishAty.class,
                new Intent().putExtra("groupid", "1").putExtra("grouptitle", "备孕交流")).setup().get();
        ((EditText) aty.findViewById(R.id.postTitleEdtTxt)).setText("求助");
        ((EditText) aty.findViewById(R.id.postContentEdtTxt)).setText("宝宝发烧三十八度五");
        // 求助 is two characters, one short of the three-character minimum, so the title is refused.
        tap(aty.findViewById(R.id.postBtn));
        assertEquals("您的标题不足3字符!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) aty.findViewById(R.id.postTitleEdtTxt)).setText("宝宝发烧怎么办");
        ((EditText) aty.findViewById(R.id.postContentEdtTxt)).setText("急");
        // The title now has 7 characters, so the content check is the one that fires on 急, a
        // single character.
        tap(aty.findViewById(R.id.postBtn));
        assertEquals("您的内容不足3字符!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theCameraStillOpensAfterTheUserKeepsEditing() throws Exception {
        DevicePhotos.add("old.jpg"); // a device with storage and a media store
        BBSPublishAty aty = Robolectric.buildActivity(BBSPublishAty.class).setup().get();
        ((EditText) aty.findViewById(R.id.postContentEdtTxt)).setText("宝宝发烧三十八度五");
        aty.onBackPressed();
        // Back with text in the content field raises a dialog. Its neutral button is the choice
        // that leaves the user on the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        tap(aty.findViewById(R.id.choosePicBtn));
        // Item 0 of the chooser is the camera; it must be started for a result with
        // ACTION_IMAGE_CAPTURE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(aty).getNextStartedActivityForResult().intent.getAction());
    }
}
