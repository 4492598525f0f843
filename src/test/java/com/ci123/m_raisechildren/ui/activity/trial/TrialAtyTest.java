package com.ci123.m_raisechildren.ui.activity.trial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.DevicePhotos;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.util.JSUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        Uri picked = DevicePhotos.add("trial.jpg");
        TrialAty trial = Robolectric.buildActivity(TrialAty.class, new Intent().putExtra("url",
                "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/good_info.php?good_id=1")).setup().get();

        // the page calls posts.pubImage(); the user picks "相册" and a photo
        new JSUtils(trial).pubImage();
        StandInRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(trial).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(trial).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        WebView page = (WebView) trial.findViewById(R.id.trialWebView);
        StandInRule.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:upimgCallback('1','http"), 10000);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/upload/"));
    }
}
