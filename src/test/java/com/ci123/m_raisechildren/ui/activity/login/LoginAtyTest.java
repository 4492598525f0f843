/*
 * Exercises LoginAty's ways in: name and password against the rule's server, a refused password,
 * the QQ button and the Weibo web page. The tests share logIn, which GetBackPasswordAtyTest also
 * calls. Each test waits with until, because the replies arrive after the click returns. Success
 * is judged by the screen finishing and by Screens.loginToken() naming an account on the server.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.Screens;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.IndexAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static com.ci123.m_raisechildren.StandInRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Types name and password as a user does (each field validated when it loses focus) and taps log in. */
    static void logIn(LoginAty aty, String name, String password) throws Exception {
        // Text is set while a field holds focus, then focus moves on, so each field's focus-loss
        // check sees the typed value; the button takes focus last so the password field is checked
        // too.
        aty.userNameTxt.requestFocus();
        aty.userNameTxt.setText(name);
        aty.passwordTxt.requestFocus();
        aty.passwordTxt.setText(password);
        aty.loginBtn.requestFocus();
        aty.loginBtn.performClick();
    }

    @Test
    public void logInWithAccountStoresTheUserAndGoesBack() throws Exception {
        standIn.server().session("mum", "secret1");
        LoginAty aty = Robolectric.buildActivity(LoginAty.class, new Intent()).setup().get();
        logIn(aty, "mum", "secret1");
        // Finishing marks a completed login; the wait is capped at 5000 ms.
        until(aty::isFinishing, 5000);

        // The token saved on the device resolves on the server to an account whose index 0 is the
        // user name.
        assertEquals("mum", standIn.server().account(Screens.loginToken())[0]);
        // The empty default makes a missing preference entry fail the assert rather than throw.
        assertEquals("mum", aty.getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE).getString("CI123_USERNAME", ""));
        // the next login screen is filled in
        LoginAty again = Robolectric.buildActivity(LoginAty.class).setup().get();
        // The password is remembered along with the name, since a new screen shows it without any
        // typing.
        assertEquals("secret1", again.passwordTxt.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        standIn.server().session("dad", "secret1");
        LoginAty aty = Robolectric.buildActivity(LoginAty.class).setup().get();
        // "12345" has five characters, so the local length check on focus loss fires as well as
        // the server's refusal.
        logIn(aty, "dad", "12345");
        // the password field was checked when it lost focus and the login still goes out: both answers'
        // messages show, one after the other in the order the answers come
        Set<String> seen = new HashSet<String>();
        until(() -> {
            // Each poll advances the main looper 200 ms so queued messages get displayed; seen
            // collects them across polls because the two show one after the other, not at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (String message : new String[] {"密码长度为6-16位", "密码错误"}) {
                if (Screens.shown(aty, message)) {
                    seen.add(message);
                }
            }
            // Waiting for the loading view to hide as well makes the asserts below run only after
            // the request has ended.
            return seen.size() == 2 && aty.loadingLayout.getVisibility() == View.GONE;
        }, 15000);

        assertFalse(aty.isFinishing());
        // A refused login leaves no token stored.
        assertNull(Screens.loginToken());
    }

    @Test
    public void qqLoginRunsOpenLoginAndGoesToIndexWhenAsked() throws Exception {
        // The GO_INDEX extra set to "1" is what the final asserts tie to IndexAty being started.
        Intent intent = new Intent().putExtra("GO_INDEX", "1");
        LoginAty aty = Robolectric.buildActivity(LoginAty.class, intent).setup().get();
        aty.qqLoginBtn.performClick();
        until(aty::isFinishing, 5000);

        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(IndexAty.class.getName(), next.getComponent().getClassName());
        // IndexAty receives START "1" from the login screen.
        assertEquals("1", next.getStringExtra("START"));
        // Index 3 of the account is the name the server gives the QQ user, which begins with that
        // prefix.
        assertTrue(standIn.server().account(Screens.loginToken())[3].startsWith("QQ用户"));
    }

    @Test
    public void sinaLoginEndsWhenThePageHasSetTheLoginCookie() throws Exception {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        login.weiboLoginBtn.performClick();
        SinaLoginAty sina = Robolectric.buildActivity(SinaLoginAty.class, shadowOf(login).getNextStartedActivity()).setup().get();
        WebView web = (WebView) sina.findViewById(R.id.webview);
        // The address the web page returns to after its open login; the client is handed it twice.
        String back = "http://m.parenting.example/android/v6/user/login/open";

        // The first return comes before any login cookie exists, so the screen must stay open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        assertFalse(sina.isFinishing());
        // the weibo page logs the user in: the site's answer sets the login cookie
        CookieManager.getInstance().setCookie(GlobalApp.COOKIE_URL, "ci123=" + standIn.server().session("weibo", "secret1"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);

        assertTrue(sina.isFinishing());
        // This login intent had no GO_INDEX extra, and nothing further is started.
        assertNull(shadowOf(sina).getNextStartedActivity());
        assertEquals("weibo", standIn.server().account(Screens.loginToken())[0]);
    }
}
