/*
 * Checks the profile-editing screen against the server that StandInRule provides. logIn prepares
 * an account, and opened() builds the screen and waits until the account field shows that user.
 * The tests edit fields through the package-visible views, tap save, and wait for the success text
 * with Screens.shown. They then read the stored record from standIn.server().account(user).
 * Further cases cover a profile load with no login, an avatar taken from the album, and the date
 * rules that change with the type spinner.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ci123.m_raisechildren.Screens;
import com.ci123.m_raisechildren.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static com.ci123.m_raisechildren.StandInRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyDataAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The profile screen once USER_DATA has filled it in. */
    static ModifyDataAty opened(String user) throws Exception {
        ModifyDataAty aty = Robolectric.buildActivity(ModifyDataAty.class).setup().get();
        // The profile fills in after setup() returns, so the test waits for the account field
        // before touching the form.
        until(() -> user.equals(aty.accountNumTxt.getText().toString()), 5000);
        return aty;
    }

    @Test
    public void changeNicknameSavesOnlyWhatChanged() throws Exception {
        standIn.logIn("mum");
        ModifyDataAty aty = opened("mum");
        // Saving with nothing edited is expected to give the no-change toast.
        aty.saveBtn.performClick();
        assertEquals("没有修改", ShadowToast.getTextOfLatestToast());

        aty.modifyNicknameTxt.setText("小宝妈");
        aty.saveBtn.performClick();
        until(() -> Screens.shown(aty, "保存成功"), 5000);
        // The server record for the account is expected to hold the new nickname at index 3.
        assertEquals("小宝妈", standIn.server().account("mum")[3]);
    }

    @Test
    public void aRefusedProfileLoadEndsTheLoadingScreen() throws Exception {
        // No logIn here, so the profile load is refused; the test waits for any toast before
        // checking the layouts.
        ModifyDataAty aty = Robolectric.buildActivity(ModifyDataAty.class).setup().get();
        until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(View.GONE, aty.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, aty.bodyLayout.getVisibility());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndSaved() throws Exception {
        standIn.logIn("dad");
        ModifyDataAty aty = opened("dad");
        File photo = File.createTempFile("photo", ".png");
        // A real 64 by 64 PNG is written, so the picked file can be read as an image.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
        aty.avatarLayout.performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the chooser is the album entry that this test relies on.
        shadowOf(chooser).clickOnItem(1);
        Intent pick = shadowOf(aty).getNextStartedActivityForResult().intent;
        // Hands the pick intent back with RESULT_OK and the photo's file Uri, as the album would.
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        until(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        aty.saveBtn.performClick();
        until(() -> Screens.shown(aty, "保存成功"), 5000);
        // Index 4 of the record must no longer hold the old avatar path once the save succeeds.
        assertNotEquals("/upload/avatar.png", standIn.server().account("dad")[4]);
    }

    @Test
    public void dueDateMustBeLaterAndBirthdayNotLaterThanToday() throws Exception {
        standIn.logIn("gran");
        ModifyDataAty aty = opened("gran");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Position 1 switches the date label to the due-date wording; the wait lets the selection
        // listener run.
        aty.modifyTypeSpn.setSelection(1);
        until(() -> "预产期".equals(aty.accountDateTxt.getText().toString()), 2000);
        // Called directly with a null picker; months are zero-based, so 0 is January, and January
        // 1 of last year is before today and is refused.
        aty.onDateSet(null, year - 1, 0, 1);
        assertEquals("预产期必须迟于今天哦~", ShadowToast.getTextOfLatestToast());
        aty.onDateSet(null, year + 1, 0, 1);
        // The accepted date is shown as year, month and day, with the month and day zero-padded.
        assertEquals((year + 1) + "-01-01", aty.modifyAccountDateTxt.getText().toString());

        // Position 2 flips the rule: a birthday may not be later than today, so next year is
        // refused and last year is accepted.
        aty.modifyTypeSpn.setSelection(2);
        until(() -> "宝宝生日".equals(aty.accountDateTxt.getText().toString()), 2000);
        aty.onDateSet(null, year + 1, 0, 1);
        assertEquals("宝宝生日不能迟于今天哦~", ShadowToast.getTextOfLatestToast());
        aty.onDateSet(null, year - 1, 0, 1);
        aty.saveBtn.performClick();
        until(() -> Screens.shown(aty, "保存成功"), 5000);
        // After the save, index 5 is expected to hold "3" and index 6 the birthday string.
        assertEquals("3", standIn.server().account("gran")[5]);
        assertEquals((year - 1) + "-01-01", standIn.server().account("gran")[6]);
    }
}
