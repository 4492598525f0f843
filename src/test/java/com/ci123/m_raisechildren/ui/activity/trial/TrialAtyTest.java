/*
 * Checks two flows of the trials web screen. In the first, the page's JavaScript bridge asks for a
 * picture and the user picks one from the gallery. The screen is then expected to upload it and
 * call the page's upimgCallback with a URL on an upload path. In the second, a page reported as
 * started shows the login button, and tapping it opens LoginAty for a result. The login is
 * completed in a separately built activity, and handing its result back must hide the button and
 * reload that started page.
 */
package com.ci123.m_raisechildren.ui.activity.trial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.DevicePhotos;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.util.JSUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrialAtyTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aPhotoForTheTrialPageIsUploadedAndHandedBackToThePage() throws Exception {
        standIn.logIn("mama");
        // DevicePhotos.add gives a content uri that the gallery result later carries back as its
        // data.
        Uri picked = DevicePhotos.add("trial.jpg");
        TrialAty trial = Robolectric.buildActivity(TrialAty.class, new Intent().putExtra("url",
                "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/good_info.php?good_id=1")).setup().get();

        // the page calls posts.pubImage(); the user picks "相册" and a photo
        new JSUtils(trial).pubImage();
        StandInRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000);
        // Index 1 is the gallery entry, confirmed by the ACTION_GET_CONTENT check that follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(trial).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(trial).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        WebView page = (WebView) trial.findViewById(R.id.trialWebView);
        // The upload is asynchronous; the callback arrives as a javascript: URL whose first
        // argument is '1' and whose second begins with http.
        StandInRule.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:upimgCallback('1','http"), 10000);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/upload/"));
    }

    @Test
    public void loggingInFromTheLoginButtonHidesItAndReloadsThePage() throws Exception {
        // Only a server session is created, not a login, so the screen starts logged out and the
        // button can show.
        standIn.server().session("mama", "secret1");
        String site = "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/";
        TrialAty trial = Robolectric.buildActivity(TrialAty.class, new Intent().putExtra("url", site + "good_info.php?good_id=1")).setup().get();
        WebView page = (WebView) trial.findViewById(R.id.trialWebView);
        // the user has gone on to her trials, a page the WebView reports as it starts it
        shadowOf(page).getWebViewClient().onPageStarted(page, site + "my_try.php", null);
        assertEquals(View.VISIBLE, trial.findViewById(R.id.loginBtn).getVisibility());

        trial.findViewById(R.id.loginBtn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(trial).getNextStartedActivityForResult();
        assertEquals(LoginAty.class.getName(), asked.intent.getComponent().getClassName());
        assertTrue("a device hands a result back only to a request code of 0 or more", asked.requestCode >= 0);
        // LoginAty is built from the requested intent so it sees the same extras; each field takes
        // focus before text is typed, as a user would do it.
        LoginAty login = Robolectric.buildActivity(LoginAty.class, asked.intent).setup().get();
        login.findViewById(R.id.userNameTxt).requestFocus();
        ((EditText) login.findViewById(R.id.userNameTxt)).setText("mama");
        login.findViewById(R.id.passwordTxt).requestFocus();
        ((EditText) login.findViewById(R.id.passwordTxt)).setText("secret1");
        login.findViewById(R.id.loginBtn).requestFocus();
        login.findViewById(R.id.loginBtn).performClick();
        StandInRule.until(login::isFinishing, 5000);

        // The login's result code and intent are handed to the trials screen by hand, since the
        // two activities were built separately.
        shadowOf(trial).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(View.GONE, trial.findViewById(R.id.loginBtn).getVisibility());
        // The reload must target the page reported as started, not the url the screen was opened
        // with.
        assertEquals(site + "my_try.php", shadowOf(page).getLastLoadedUrl());
    }
}
