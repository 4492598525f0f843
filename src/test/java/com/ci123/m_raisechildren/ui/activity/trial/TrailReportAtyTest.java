/*
 * Drives the trial report form end to end under Robolectric. One test reaches the form through the
 * trials page link and fills it in. It expects the post to be refused with two pictures and stored
 * on the rule's server once there are three. The other test saves a draft through the back dialog,
 * then reopens forms for two applications to check which one gets the draft back. Photos are files
 * in a temporary folder registered through AlbumHelperTest's images provider. The album pick is
 * simulated by filling MConstant.M_PHOTOS and handing an OK result back. Each form is waited on
 * until its loading layout is gone before its fields are touched.
 */
package com.ci123.m_raisechildren.ui.activity.trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.ui.activity.album.RecordAlbumAty;
import com.ci123.m_raisechildren.util.tool.album.AlbumHelperTest;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrailReportAtyTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    /** A photo on the device: a file and its MediaStore row; returns its id. */
    private int photo(String name) throws Exception {
        // The file goes into the rule-managed temporary folder, which JUnit deletes after each
        // test.
        File f = sdcard.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        // A real 40x30 JPEG is written so the path holds a decodable image rather than an empty
        // file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        // The returned uri ends with the new row id, for example .../images/media/3 for the third
        // photo, and that last segment is the id later put into MConstant.M_PHOTOS; the caller
        // must have registered the images provider first.
        String id = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row).getLastPathSegment();
        return Integer.parseInt(id);
    }

    /** The user taps "+", picks "我的相册" and comes back from the album with these photos. */
    private static void pickFromAlbum(TrailReportAty aty, Integer... ids) {
        aty.findViewById(R.id.addPicImgVi).performClick();
        // Index 1 is the album entry of the add-picture dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(aty).getNextStartedActivityForResult().intent;
        assertEquals(RecordAlbumAty.class.getName(), album.getComponent().getClassName());
        // The album screen is never actually run; its selection is simulated by adding ids to the
        // shared M_PHOTOS list, which the form is expected to read when the result arrives.
        MConstant.M_PHOTOS.addAll(Arrays.asList(ids));
        // The data intent is null, so the result itself carries no photos.
        shadowOf(aty).receiveResult(album, Activity.RESULT_OK, null);
    }

    /**
     * Repeats an 11-character sentence until at least n characters; the length is checked only
     * before each append, so text(160) stops after 15 appends at 165 characters.
     */
    private static String text(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) {
            b.append("宝宝用了一周皮肤很好。");
        }
        return b.toString();
    }

    @Test
    public void aReportWithTooFewPicturesIsRefusedAndAFullOneIsStored() throws Exception {
        standIn.logIn("mama");
        // Mounted external storage plus the images provider under the MediaStore authority let
        // photo() insert rows that the form's album path can read back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(AlbumHelperTest.ImagesProvider.class, MediaStore.AUTHORITY);
        int a = photo("a.jpg");
        int b = photo("b.jpg");
        int c = photo("c.jpg");

        // the trials page links to the report form of application 1
        Activity trial = Robolectric.buildActivity(TrialAty.class, new Intent().putExtra("url",
                "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/my_try.php")).setup().get();
        WebView page = (WebView) trial.findViewById(R.id.trialWebView);
        // Calling the WebView client directly simulates the page following the report link for
        // apply_id 1; the trials screen is expected to start the form for a result instead of
        // loading the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/report_publish.php?apply_id=1");
        // The started intent is handed unchanged to the form, so every extra the trials screen put
        // on it reaches TrailReportAty.
        Intent form = shadowOf(trial).getNextStartedActivityForResult().intent;
        ActivityController<TrailReportAty> controller = Robolectric.buildActivity(TrailReportAty.class, form).setup();
        TrailReportAty aty = controller.get();
        // The form loads in the background; its loading layout turning GONE is the signal waited
        // on, up to 10000 ms.
        StandInRule.until(() -> aty.findViewById(R.id.loadingLayout).getVisibility() == View.GONE, 10000);

        ((EditText) aty.findViewById(R.id.trailTitleTxt)).setText("温和不刺激的护肤套装");
        ((EditText) aty.findViewById(R.id.trailFeelingTxt)).setText(text(160));
        ((EditText) aty.findViewById(R.id.trailAdvantageTxt)).setText(text(160));
        // With only two photos the post must be refused by a toast, and nothing may be stored for
        // application 1 and user mama.
        pickFromAlbum(aty, a, b);
        aty.findViewById(R.id.postBtn).performClick();
        assertEquals("至少上传3张图片", ShadowToast.getTextOfLatestToast());
        assertNull(standIn.server().trialReport("1", "mama"));

        // A third photo brings the count to three, the minimum the refusal toast names.
        pickFromAlbum(aty, c);
        aty.findViewById(R.id.postBtn).performClick();
        // Posting runs asynchronously, so the server is polled for up to 20000 ms, and then the
        // form must finish itself.
        StandInRule.until(() -> standIn.server().trialReport("1", "mama") != null, 20000);
        StandInRule.until(aty::isFinishing, 10000);

        JsonObject report = standIn.server().trialReport("1", "mama");
        assertEquals("温和不刺激的护肤套装", report.get("report_title").getAsString());
        assertEquals(3, report.getAsJsonArray("report_pic").size());
        // The feeling text is expected as the first entry of report_content.
        assertEquals(text(160), report.getAsJsonArray("report_content").get(0).getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After a successful post the draft key 1_TITLE must hold an empty string; a removed key
        // would return the default "x" and fail this check.
        assertTrue(aty.getSharedPreferences("yuerwang_user_info", 0).getString("1_TITLE", "x").isEmpty());
        // Destroying the controller runs the form's teardown before the test ends.
        controller.destroy();
    }

    /**
     * Opens the form directly with an APPLY_ID extra, skipping the trials page, and returns only
     * once loading is done.
     */
    private TrailReportAty report(String applyId) throws Exception {
        TrailReportAty aty = Robolectric.buildActivity(TrailReportAty.class, new Intent().putExtra("APPLY_ID", applyId)).setup().get();
        StandInRule.until(() -> aty.findViewById(R.id.loadingLayout).getVisibility() == View.GONE, 10000);
        return aty;
    }

    @Test
    public void aDraftIsKeptForItsOwnApplication() throws Exception {
        standIn.logIn("baba");
        TrailReportAty first = report("2");
        ((EditText) first.findViewById(R.id.trailTitleTxt)).setText("绘本很受欢迎");
        // Back on a form that has text is expected to show a dialog whose positive button saves a
        // draft.
        first.findViewById(R.id.backBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "存草稿"
        // Saving the draft is expected to close the form.
        StandInRule.until(first::isFinishing, 1000);

        // A new form for application 2 must restore the draft title while one for application 1
        // starts empty, so drafts are keyed by APPLY_ID.
        assertEquals("绘本很受欢迎", ((EditText) report("2").findViewById(R.id.trailTitleTxt)).getText().toString());
        assertEquals("", ((EditText) report("1").findViewById(R.id.trailTitleTxt)).getText().toString());
    }
}
