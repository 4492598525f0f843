/*
 * Binds a phone number starting from the profile screen. The profile's bind row starts
 * BindPhoneAty for a result, and the code the rule's server issued for the number is read back and
 * entered. A successful bind is expected to store the number as the account's third field and
 * finish with RESULT_OK. Handing that result back to the profile must then show the number there.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.app.Activity;

import com.ci123.m_raisechildren.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.ci123.m_raisechildren.StandInRule.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void bindPhoneFromTheProfileShowsTheNumberThere() throws Exception {
        standIn.logIn("mum");
        // ModifyDataAtyTest.opened supplies a profile screen already open for mum.
        ModifyDataAty profile = ModifyDataAtyTest.opened("mum");
        profile.bindPhoneLayout.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        BindPhoneAty bind = Robolectric.buildActivity(BindPhoneAty.class, asked.intent).setup().get();

        bind.phoneTxt.requestFocus();
        bind.phoneTxt.setText("13900000004");
        bind.getVCodeBtn.performClick();
        // The code request is asynchronous; lastCode stays null until the server has issued one,
        // so it is polled for up to 5000 ms.
        until(() -> standIn.server().lastCode("13900000004") != null, 5000);
        bind.vCodeTxt.setText(standIn.server().lastCode("13900000004"));
        bind.bindBtn.requestFocus();
        bind.bindBtn.performClick();
        until(bind::isFinishing, 5000);

        assertEquals("绑定成功~", ShadowToast.getTextOfLatestToast());
        // Index 2 of the account array holds the phone; ModifyPasswordAtyTest reads index 1 as the
        // password.
        assertEquals("13900000004", standIn.server().account("mum")[2]);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bind screen's own result intent is passed on, so whatever it carries reaches the
        // profile.
        shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        until(() -> "13900000004".equals(profile.goBindPhoneTxt.getText().toString()), 5000);
    }
}
