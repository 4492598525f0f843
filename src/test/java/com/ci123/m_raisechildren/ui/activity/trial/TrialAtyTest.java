package com.ci123.m_raisechildren.ui.activity.trial;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.tool.album.AlbumHelperTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(AlbumHelperTest.ImagesProvider.class, MediaStore.AUTHORITY);
        File photo = File.createTempFile("trial", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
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
