/*
 * Drives the password-recovery flow from start to finish. The login screen's link opens
 * GetBackPasswordAty, the SMS code that the server records for the mobile is typed back,
 * ChooseAccountAndConfirm sets a new password, and a fresh LoginAty then logs in with it. Each
 * screen is built from the intent the previous one started, so the steps only work in this order.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.content.Intent;

import com.ci123.m_raisechildren.Screens;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.IndexAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ci123.m_raisechildren.StandInRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetBackPasswordAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void resetByPhoneThenLogInWithTheNewPassword() throws Exception {
        // The account and its bound mobile must exist before the flow starts, since the confirm
        // screen is expected to offer "mum" for that number.
        standIn.server().session("mum", "forgotten1");
        standIn.server().setMobile("mum", "13900000003");
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        login.getPasswordTxt.performClick();
        GetBackPasswordAty getBack = Robolectric.buildActivity(GetBackPasswordAty.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        // Focus comes before the text, as in LoginAtyTest.logIn, because a field is checked when
        // it loses focus.
        getBack.phoneTxt.requestFocus();
        getBack.phoneTxt.setText("13900000003");
        getBack.getVCodeBtn.performClick();
        // The code request completes off the test's thread, so the test waits up to 5000 ms for
        // the server to hold a code for this number before typing it back.
        until(() -> standIn.server().lastCode("13900000003") != null, 5000);
        getBack.vCodeTxt.setText(standIn.server().lastCode("13900000003"));
        getBack.nextStepBtn.requestFocus();
        getBack.nextStepBtn.performClick();
        until(() -> shadowOf(getBack).peekNextStartedActivity() != null, 5000);

        Intent choose = shadowOf(getBack).getNextStartedActivity();
        ChooseAccountAndConfirm confirm = Robolectric.buildActivity(ChooseAccountAndConfirm.class, choose).setup().get();
        assertEquals("mum", confirm.accountOneBtn.getText().toString());
        confirm.newPasswordTxt.requestFocus();
        confirm.newPasswordTxt.setText("newpass1");
        confirm.confirmPasswordTxt.requestFocus();
        confirm.confirmPasswordTxt.setText("newpass1");
        confirm.submitBtn.performClick();
        until(() -> shadowOf(confirm).peekNextStartedActivity() != null, 5000);
        assertEquals(IndexAty.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // Index 1 of the server's account array is compared with the password here and in the
        // other tests.
        assertEquals("newpass1", standIn.server().account("mum")[1]);

        LoginAty again = Robolectric.buildActivity(LoginAty.class).setup().get();
        LoginAtyTest.logIn(again, "mum", "newpass1");
        until(again::isFinishing, 5000);
        // The second login stores a token that the server resolves to an account, which shows the
        // new password was accepted.
        assertNotNull(standIn.server().account(Screens.loginToken()));
    }
}
