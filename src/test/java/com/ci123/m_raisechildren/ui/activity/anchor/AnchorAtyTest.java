/*
 * Opens AnchorAty, and once AnchorSpecialAty, under Robolectric and drives them as their WebView
 * would. It feeds URLs to the screen's own WebViewClient and reads the intents started, calls
 * JSUtils bridge methods directly, hands back activity results, and idles the main looper to run
 * posted work. follow passes one link to the client and pops the next started intent, which is
 * null if the link started nothing. The PictureWebView shadow, applied through @Config, replaces
 * capturePicture for every WebView in these tests.
 */
package com.ci123.m_raisechildren.ui.activity.anchor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.Mask;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.DevicePhotos;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSForumAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.activity.user.UserCenter;
import com.ci123.m_raisechildren.ui.activity.user.UserNotificationAty;
import com.ci123.m_raisechildren.util.JSUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;


import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generic web screen: its links routed through JumpUtils, and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnchorAtyTest.PictureWebView.class)
public class AnchorAtyTest {
    /** A device's WebView gives an (empty) snapshot of its page; Robolectric's gives null. */
    @Implements(WebView.class)
    public static class PictureWebView extends ShadowWebView {
        /**
         * Returns an empty but non-null Picture, so code that captures the page gets an object to
         * work with.
         */
        @Implementation
        protected Picture capturePicture() {
            return new Picture();
        }
    }

    @Rule
    public StandInRule standIn = new StandInRule();

    private AnchorAty open(String url) {
        // The intent carries only "url"; buildActivity sets the component.
        Intent intent = new Intent().putExtra("url", url);
        return Robolectric.buildActivity(AnchorAty.class, intent).setup().get();
    }

    /** The page's link, as the WebView hands it to the screen's own client. */
    private static Intent follow(AnchorAty aty, String url) {
        WebView webView = (WebView) aty.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The result is ignored; the started intent, if any, shows where the link went.
        client.shouldOverrideUrlLoading(webView, url);
        return shadowOf(aty).getNextStartedActivity();
    }

    @Test
    public void linksToTheJoinedScreensStartThemWithTheirUrl() {
        String ver = GlobalApp.getInstance().getVersion();
        AnchorAty aty = open("http://m.appsite.example/" + ver + "/box/indexv4.php");

        String message = "http://mobile.parenting.example/" + ver + "/bbs/my/message";
        // A message link opens UserNotificationAty with the link itself as its URL.
        Intent notification = follow(aty, message);
        assertEquals(UserNotificationAty.class.getName(), notification.getComponent().getClassName());
        assertEquals(message, notification.getStringExtra("url"));

        Intent user = follow(aty, "app://user");
        assertEquals(UserCenter.class.getName(), user.getComponent().getClassName());
        assertEquals("http://mobile.parenting.example/" + ver + "/user/home", user.getStringExtra("url"));

        String named = "http://m.site.example/andask/getname.php?name=%E5%AE%9D%E5%AE%9D";
        // A getname.php link opens Mask with the URL unchanged.
        Intent mask = follow(aty, named);
        assertEquals(Mask.class.getName(), mask.getComponent().getClassName());
        assertEquals(named, mask.getStringExtra("url"));
    }

    @Test
    public void aForumLinkOpensThatForumsPosts() throws Exception {
        // The two posts go to groups 5 and 1, so the forum screen must show only the group in the
        // link.
        standIn.server().post("mama", "5", "周末穿搭", "今天穿什么");
        standIn.server().post("mama", "1", "备孕吃什么", "叶酸");
        String ver = GlobalApp.getInstance().getVersion();
        AnchorAty aty = open("http://m.appsite.example/" + ver + "/box/indexv4.php");

        Intent forum = follow(aty, "http://m.parenting.example/" + ver + "/bbs/group/5");
        // The intent returned by follow builds the forum screen, so the extras it carries are what
        // the screen uses.
        BBSForumAty screen = Robolectric.buildActivity(BBSForumAty.class, forum).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.postListView);
        // rows: the pull header, the forum's one post, the load-more footer
        StandInRule.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        assertEquals("周末穿搭", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.postTitleTxt)).getText().toString());
    }

    @Test
    public void aPageShareReachesTheShareServiceAndIsReported() throws Exception {
        AnchorAty aty = open("http://m.appsite.example/" + GlobalApp.getInstance().getVersion() + "/box/indexv4.php");

        // the page calls posts.shareAction(json, extend) for a WeChat share (sns 3)
        new JSUtils(aty).shareAction("{\"title\":\"宝宝食谱\",\"content\":\"一周辅食安排\",\"pic\":\"http://m.appsite.example/upload/avatar.png\","
                + "\"url\":\"http://m.appsite.example/box/recipe.php\",\"sns\":3}", "recipe-7");
        // The server's shares log records an entry as "<sns> <extend>", so this waits until the
        // share is reported with sns 3 and the extend argument.
        StandInRule.until(() -> standIn.server().shares().contains("3 recipe-7"), 10000);

        // The WEIXIN media in the share service registered as "com.umeng.share" holds the title
        // and target URL from the JSON.
        assertEquals("宝宝食谱", UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(SHARE_MEDIA.WEIXIN).getTitle());
        assertEquals("http://m.appsite.example/box/recipe.php",
                UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(SHARE_MEDIA.WEIXIN).getTargetUrl());
    }

    @Test
    public void aPictureThePagePicksIsUploadedAndHandedBackToThePage() throws Exception {
        // DevicePhotos.add returns a Uri for a picture the gallery can hand back.
        Uri picked = DevicePhotos.add("pick.jpg");
        AnchorAty aty = open("http://m.appsite.example/" + GlobalApp.getInstance().getVersion() + "/bbs/admin/edit.php");

        // the page calls posts.pubImage(); the user picks "相册" and a photo in the gallery
        new JSUtils(aty).pubImage();
        // pubImage shows a choice dialog; the test waits up to 1000 ms for it.
        StandInRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000);
        // Item 1 is the gallery choice, which starts an ACTION_GET_CONTENT request for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(aty).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The result carries the picked Uri, which the screen then uploads.
        shadowOf(aty).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        WebView webView = (WebView) aty.findViewById(R.id.webView);
        // After the upload the screen loads a callback into the page, with status '1' and the
        // uploaded picture's URL.
        StandInRule.until(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:upimgCallback('1','http"), 10000);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/upload/"));
    }

    @Test
    public void aPageThatAsksForTheLoginIsLoadedAgainOnReturnFromIt() {
        String page = "http://m.appsite.example/" + GlobalApp.getInstance().getVersion() + "/box/indexv4.php";
        AnchorAty aty = open(page);
        WebView webView = (WebView) aty.findViewById(R.id.webView);
        // onPageStarted records the URL in progress, query included; this is the URL the screen
        // reloads later.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page + "?tab=2", null);
        // An "applogincallback:" link asks the screen to start the login screen for a result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "applogincallback:1");
        ShadowActivity.IntentForResult started = shadowOf(aty).getNextStartedActivityForResult();
        Intent login = started.intent;
        assertEquals(LoginAty.class.getName(), login.getComponent().getClassName());
        assertTrue("a device hands a result back only to a request code", started.requestCode >= 0);
        // Even a cancelled login reloads the page.
        shadowOf(aty).receiveResult(login, Activity.RESULT_CANCELED, null);
        // The reload uses the URL recorded at page start, not the one the screen was opened with.
        assertEquals(page + "?tab=2", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aSpecialPageLoadsItsUrlAndTakesItsTitleFromIt() {
        // the intent every caller sends (a banner, a post's link, a push): the page's url
        String url = "http://m.appsite.example/" + GlobalApp.getInstance().getVersion()
                + "/box/special.php#special:%E8%82%B2%E5%84%BF%E4%B8%93%E9%A2%98";
        // Only the "url" extra is given, as every caller sends.
        AnchorSpecialAty aty = Robolectric.buildActivity(AnchorSpecialAty.class, new Intent().putExtra("url", url)).setup().get();
        WebView webView = (WebView) aty.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        // The header title is taken from the percent-encoded text after "special:" in the URL's
        // fragment, decoded when the page starts.
        assertEquals("育儿专题", ((TextView) aty.findViewById(R.id.headTitleTxt)).getText().toString());
    }

    @Test
    public void thePagesBackCallClosesTheScreenOnTheMainThread() throws Exception {
        AnchorAty aty = open("http://m.appsite.example/" + GlobalApp.getInstance().getVersion() + "/box/indexv4.php");
        // the WebView calls posts.goBack() on its own JavaScript thread
        Thread page = new Thread(() -> new JSUtils(aty).goBack());
        page.start();
        // join waits until goBack has returned, so anything it posted is now queued on the main
        // looper.
        page.join();
        // The finish was posted rather than run, so the screen is not finishing yet.
        assertFalse(aty.isFinishing());
        // Idling the main looper runs the posted finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(aty.isFinishing());
    }

    @Test
    public void aDownloadThatIsNoPackageOfThisAppIsNotInstalled() throws Exception {
        AnchorAty aty = open("http://m.appsite.example/" + GlobalApp.getInstance().getVersion() + "/box/indexv4.php");
        // the update download broke off after its first bytes
        File apk = new File(Environment.getExternalStorageDirectory(), "m_raisechildren.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // The four bytes begin a ZIP archive, as an APK does, but no package can be read from
        // them.
        out.write(new byte[]{'P', 'K', 3, 4});
        out.close();
        aty.updateHandler.sendEmptyMessage(2); // what DownloadTask's down() sends when it ends
        // The message is handled only when the main looper runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // No install screen is started for an unreadable package.
        assertNull(shadowOf(aty).getNextStartedActivity());
        // The broken download is deleted as well.
        assertFalse(apk.exists());
    }
}
