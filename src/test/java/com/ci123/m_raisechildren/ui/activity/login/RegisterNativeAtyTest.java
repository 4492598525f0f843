/*
 * Covers sign-up by mobile. askCode opens RegisterNativeAty from the login screen, fills in mobile
 * and password and requests an SMS code. Each test then types back either the code the server
 * recorded or a different one. A correct code must land on IndexAty with the new user logged in; a
 * wrong one must leave the screen open with no account made.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.content.Intent;
import android.os.Looper;

import com.ci123.m_raisechildren.Screens;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.IndexAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.ci123.m_raisechildren.StandInRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterNativeAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Opens registration from the login screen, types the mobile and asks for the SMS code. */
    private RegisterNativeAty askCode(String mobile) throws Exception {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        login.registerTxt.performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterNativeAty aty = Robolectric.buildActivity(RegisterNativeAty.class, intent).setup().get();
        aty.phoneTxt.requestFocus();
        aty.phoneTxt.setText(mobile);
        aty.passwordTxt.requestFocus();
        aty.passwordTxt.setText("secret1");
        aty.getVCodeBtn.performClick();
        // Ready only when the server holds a code and the button shows the countdown suffix;
        // waiting on the code alone could return before the countdown starts.
        until(() -> standIn.server().lastCode(mobile) != null && aty.getVCodeBtn.getText().toString().endsWith("秒后重新获取"), 5000);
        return aty;
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        RegisterNativeAty aty = askCode("13900000001");
        // the resend countdown runs and gives the button back when it ends
        assertFalse(aty.getVCodeBtn.isClickable());
        // Idling the main looper for 60 seconds runs every countdown tick, after which the button
        // shows its first label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", aty.getVCodeBtn.getText().toString());

        aty.vCodeTxt.setText(standIn.server().lastCode("13900000001"));
        aty.registerBtn.requestFocus();
        aty.registerBtn.performClick();
        until(() -> shadowOf(aty).peekNextStartedActivity() != null, 5000);

        assertEquals(IndexAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
        String[] account = standIn.server().account(Screens.loginToken());
        // Index 2 holds the mobile and index 1 the password of the account the stored token names.
        assertEquals("13900000001", account[2]);
        assertEquals("secret1", account[1]);
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        RegisterNativeAty aty = askCode("13900000002");
        String code = standIn.server().lastCode("13900000002");
        // Whichever fixed code differs from the real one is typed, so the code is wrong whatever
        // the server generated.
        aty.vCodeTxt.setText(code.equals("123456") ? "654321" : "123456");
        aty.registerBtn.requestFocus();
        aty.registerBtn.performClick();
        until(() -> Screens.shown(aty, "验证码错误"), 5000);

        assertNull(shadowOf(aty).getNextStartedActivity());
        // Looked up by the mobile, the server holds no account, so a refused code created none.
        assertNull(standIn.server().account("13900000002"));
    }
}
