/*
 * Checks that changing a password needs the right old one. A wrong old password must leave the
 * screen open and the stored password, account index 1, unchanged. The right old password must
 * replace it and close the screen.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import com.ci123.m_raisechildren.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ci123.m_raisechildren.StandInRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Fills the three fields in form order, focusing each before typing, then taps save; new and
     * confirm always match here, so only the old password decides the outcome.
     */
    private static void save(ModifyPasswordAty aty, String old, String password) {
        aty.oldPasswordTxt.setText(old);
        aty.newPasswordTxt.requestFocus();
        aty.newPasswordTxt.setText(password);
        aty.confirmPasswordTxt.requestFocus();
        aty.confirmPasswordTxt.setText(password);
        aty.saveBtn.performClick();
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        standIn.logIn("mum");
        ModifyPasswordAty aty = Robolectric.buildActivity(ModifyPasswordAty.class).setup().get();
        save(aty, "guess12", "newpass1");
        // The old password is checked by the server, so the error toast is polled for rather than
        // read at once.
        until(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        assertFalse(aty.isFinishing());
        assertEquals("secret1", standIn.server().account("mum")[1]);

        // The same screen is used for the second try, since the failed attempt must not have
        // closed it.
        save(aty, "secret1", "newpass1");
        until(aty::isFinishing, 5000);
        assertEquals("修改成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", standIn.server().account("mum")[1]);
    }
}
