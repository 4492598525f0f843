/*
 * Runs the older activities under Robolectric and checks that they load a page whose path carries
 * GlobalApp's version segment. It also checks that a link no screen claims loads in the same page,
 * that retry works with no mobile network, that a forum list fills from the server StandInRule
 * provides, and that BBS_Inner replies reach the post. start builds each launch intent from
 * key/value string pairs, and screen reads the activity class back from it. loadedUrl walks a view
 * tree to the first WebView that has loaded a URL. The tests then either assert per screen or
 * gather every mismatch and assert once.
 */
package com.ci123.m_raisechildren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.image.zoom.Imageviewer;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.solo.pulldown.PullDownView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's screens open as their callers start them and load their page URL, built on
 * the new version string (GlobalApp.getVersion()).
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * JUnit applies this rule around every test; the tests use its server, its logIn and its
     * until/drive waits.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Reads extras as alternating key and value, so callers pass an even count: start(X, "url", u,
     * "resourse_url", r) puts two strings. With no extras the bundle stays empty, as for
     * BBS_Group.
     */
    private static Intent start(Class<?> screen, String... extras) {
        // The explicit class sets the intent's component, which screen() and getShortClassName
        // later read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        return intent.putExtras(bundle);
    }

    /**
     * Class.forName gives Class<?>, so the cast to an activity class is unchecked; it holds
     * because each intent built here names an activity.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** The URL the screen's WebView loaded (a layout may hold another version's WebView too). */
    private static String loadedUrl(View view) {
        // A WebView answers with its shadow's last loaded URL, and that URL is null if nothing was
        // loaded yet.
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        String url = null;
        // Depth-first over children, stopping at the first non-null URL. A WebView that loaded
        // nothing gives null, so the search goes on to its siblings and a second WebView in the
        // same layout can still supply the URL. A non-group leaf yields null.
        for (int i = 0; url == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            url = loadedUrl(((ViewGroup) view).getChildAt(i));
        }
        return url;
    }

    @Test
    public void eachOldScreenOpensAndLoadsItsVersionedPage() throws Exception {
        // URLs are built from whatever version the app reports, so the test follows GlobalApp
        // rather than a fixed segment.
        String v = GlobalApp.getInstance().getVersion();
        String site = "http://m.parenting.example/" + v;
        // The login page's backurl nests the versioned site, so the login URL carries the version
        // segment twice.
        String login = site + "/user/login?backurl=" + site + "/";
        Intent[] webScreens = {
                start(AnchorFirst.class, "url", site + "/user/#first:%E6%A0%87%E9%A2%98:no", "resourse_url", site + "/"),
                start(AnchorSecond.class, "url", site + "/bbs/#second:%E6%A0%87%E9%A2%98:no", "resourse_url", site + "/"),
                start(AnchorThird.class, "url", site + "/box/#third:%E6%A0%87%E9%A2%98:no", "resourse_url", site + "/"),
                start(AskList.class, "url", site + "/andask/"),
                start(AskList_Inner.class, "url", site + "/andask/ask.php?qid=1"),
                start(BBS_Group.class),
                start(BBS_Inner.class, "url", site + "/bbs/post/1"),
                start(HotList.class, "url", site + "/rec/"),
                start(Login.class, "url", login, "resourse_url", site + "/bbs/"),
                start(Mask.class, "url", site + "/andask/name/"),
                start(Mask_Inner.class, "url", site + "/andask/name/1"),
                start(QqLogin.class, "url", site + "/user/qqlogin", "resourse_url", site + "/"),
                start(Register.class, "url", site + "/user/reg", "resourse_url", site + "/"),
                start(SinaLogin.class, "url", site + "/user/sinalogin", "resourse_url", site + "/"),
        };
        // Mismatches are gathered rather than asserted one at a time, so one run lists every
        // screen that failed, each with its short class name and what it loaded.
        StringBuilder wrong = new StringBuilder();
        for (Intent intent : webScreens) {
            // setup() drives create, start and resume, so whatever load onCreate or onResume
            // starts has already happened.
            Activity activity = Robolectric.buildActivity(screen(intent), intent).setup().get();
            String url = loadedUrl(activity.getWindow().getDecorView());
            // Slashes on both sides make the version a whole path segment: a version "v6" matches
            // ".../v6/bbs/" but not ".../v60/bbs/". A null URL means no WebView in the tree loaded
            // anything.
            if (url == null || !url.contains("/" + v + "/")) {
                wrong.append(intent.getComponent().getShortClassName()).append(" loaded ").append(url).append('\n');
            }
        }
        // The gathered text is the failure message; the test passes only when nothing was
        // appended.
        assertTrue(wrong.toString(), wrong.length() == 0);

        // the list screens host ItemFragment(2) on their list URL
        Intent[] listScreens = {
                start(Original_BBS_List.class, "url", site + "/bbs/"),
                start(Original_BBS_Group.class, "url", site + "/bbs/api/getgrouplist.php", "groupid", "98"),
        };
        // A list screen holds its list fragment either directly in R.id.content or as the first
        // page of a ViewPager.
        for (Intent intent : listScreens) {
            FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(screen(intent), intent).setup().get();
            Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.content);
            if (list == null) {
                // "android:switcher:<pager id>:0" is the tag that FragmentPagerAdapter gives to
                // the fragment of page 0.
                list = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
            }
            // A non-null view shows that the fragment went through onCreateView and did not merely
            // get added.
            assertNotNull(list.getView());
            assertTrue(list.getArguments().getString("url").contains("/" + v + "/"));
        }

        // the image viewer shows the picture of the list it is given
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // Try-with-resources closes the stream before the viewer reads the file. An 8x8 PNG is
        // enough to decode into a real drawable.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> images = new ArrayList<String>();
        images.add(png.getPath());
        // "imagelist" holds the file paths and "id" is the index shown first; 0 picks the only
        // entry.
        Intent viewer = new Intent(RuntimeEnvironment.getApplication(), Imageviewer.class)
                .putStringArrayListExtra("imagelist", images).putExtra("id", 0);
        Activity shown = Robolectric.buildActivity(Imageviewer.class, viewer).setup().get();
        // A non-null drawable shows that the path was decoded and set on R.id.div_main.
        assertNotNull(((ImageView) shown.findViewById(R.id.div_main)).getDrawable());
    }

    @Test
    public void aLinkOnTheLoginOrRegisterPageThatNoScreenTakesOpensInItsPage() throws Exception {
        String site = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion();
        Intent[] screens = {
                start(Login.class, "url", site + "/user/login?backurl=" + site + "/", "resourse_url", site + "/"),
                start(Register.class, "url", site + "/user/reg", "resourse_url", site + "/"),
        };
        for (Intent intent : screens) {
            Activity activity = Robolectric.buildActivity(screen(intent), intent).setup().get();
            // The test calls the screen's own WebViewClient directly, as the WebView does when a
            // link is tapped.
            WebView page = (WebView) activity.findViewById(R.id.webview);
            // This path has no screen of its own, so the client should load it into the same
            // WebView.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, site + "/user/getpass");
            // The first argument names the screen in the failure message.
            assertEquals(intent.getComponent().getShortClassName(), site + "/user/getpass", loadedUrl(page));
        }
    }

    @Test
    public void retryOnAWifiOnlyDeviceReloadsThePage() throws Exception {
        // a wifi-only device has no mobile network: getNetworkInfo(TYPE_MOBILE) is null
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, network type, subtype, available flag and state: a
        // connected, available wifi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // A null entry models a device with no mobile radio, so the screens' retry must cope with
        // a null NetworkInfo for TYPE_MOBILE.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Wifi is the active network, so the retry sees a connection and reloads instead of
        // keeping the error view.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // One URL serves every screen, because only the retry behaviour is checked here.
        String url = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/andask/";
        Class<?>[] screens = {AnchorFirst.class, AnchorSecond.class, AnchorThird.class, AskList.class,
                AskList_Inner.class, BBS_Group.class, BBS_Inner.class, Login.class, Mask.class, Mask_Inner.class,
                QqLogin.class, Register.class, SinaLogin.class};
        for (Class<?> screen : screens) {
            Intent intent = start(screen, "url", url);
            Activity activity = Robolectric.buildActivity(screen(intent), intent).setup().get();
            // The reload overlay is shown by hand, so that the test can check a retry without
            // making a page load fail.
            View reload = activity.findViewById(R.id.reload);
            reload.setVisibility(View.VISIBLE);
            // Only an ACTION_UP at (0,0) is dispatched, so the test expects the retry image to
            // react to the up event alone.
            activity.findViewById(R.id.reload_img).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            // GONE, not INVISIBLE, is what a successful retry must leave behind.
            assertEquals(screen.getSimpleName(), View.GONE, reload.getVisibility());
        }
    }

    @Test
    public void oldForumListShowsTheServersPostsAndTappingOneOpensIt() throws Exception {
        String title = "旧版列表里的新帖";
        // post returns the new post's id, used below to check the URL that opens it.
        int id = standIn.server().post("mum", "2", title, "正文");
        String site = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion();
        FragmentActivity activity = Robolectric.buildActivity(Original_BBS_List.class,
                start(Original_BBS_List.class, "url", site + "/bbs/")).setup().get();
        // The first tab's fragment is found by FragmentPagerAdapter's tag for page 0.
        View tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        // PullDownView wraps the ListView that holds the rows.
        ListView list = ((PullDownView) tab.findViewById(R.id.listView1)).getListView();
        // Waits up to 10000 ms. Both a child and its R.id.ItemTitle are required, so the wait
        // lasts until a post row has actually been bound.
        StandInRule.until(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.ItemTitle) != null, 10000);

        View row = list.getChildAt(0);
        assertEquals(title, ((TextView) row.findViewById(R.id.ItemTitle)).getText().toString());
        // performItemClick with position 0 and id 0 runs the list's OnItemClickListener as a tap
        // would.
        list.performItemClick(row, 0, 0);
        // getNextStartedActivity pops the intent that the click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BBS_Inner.class.getName(), next.getComponent().getClassName());
        // The URL must end with the id the server returned, which ties the row to the post made
        // above.
        assertTrue(next.getStringExtra("url").endsWith("/bbs/post/" + id));
    }

    @Test
    public void oldPostScreensReplyIsStoredWithThePost() throws Exception {
        // The reply is sent logged in as a user other than the post's author.
        standIn.logIn("mum");
        int id = standIn.server().post("mama", "2", "旧版里的帖子", "正文");
        String url = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/bbs/post/" + id;
        Activity inner = Robolectric.buildActivity(BBS_Inner.class, start(BBS_Inner.class, "url", url)).setup().get();
        ((EditText) inner.findViewById(R.id.pub_content)).setText("旧版里的回复");
        View send = inner.findViewById(R.id.pub_reply);
        // A full down/up pair is sent, as a real tap delivers, before the screen sends the reply.
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // ShadowToast keeps the latest toast, so the wait ends once the success text appears.
        StandInRule.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // the new post screen lists it: rows are the pull header, the post, the reply, the load-more footer
        Activity detail = Robolectric.buildActivity(BBSDetailPageNativeAty.class, start(BBSDetailPageNativeAty.class,
                "url", url, "postid", String.valueOf(id), "fromtype", "1")).setup().get();
        // The newer post screen reads the same server, so its list is where the stored reply shows
        // up.
        ListView list = (ListView) detail.findViewById(R.id.postDetailListView);
        StandInRule.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000);
        // getView(2, null, list) inflates the reply row directly, without relying on which
        // children are on screen.
        View reply = list.getAdapter().getView(2, null, list);
        // trim drops whitespace around the shown text, so only the reply itself is compared.
        assertEquals("旧版里的回复", ((TextView) reply.findViewById(R.id.replyContentTxt)).getText().toString().trim());
    }

    @Test
    public void oldPostScreensReplyKeepsTheTextAfterASecondColon() throws Exception {
        standIn.logIn("mum");
        int id = standIn.server().post("mama", "2", "旧版里的帖子", "正文");
        String url = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/bbs/post/" + id;
        Activity inner = Robolectric.buildActivity(BBS_Inner.class, start(BBS_Inner.class, "url", url)).setup().get();
        ((EditText) inner.findViewById(R.id.pub_content)).setText("回复mama：我的答案：在第三页上");
        View send = inner.findViewById(R.id.pub_reply);
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        StandInRule.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // PullToRefreshWebView wraps the page's WebView, and getRefreshableView returns it.
        WebView page = ((PullToRefreshWebView) inner.findViewById(R.id.webbrowser)).getRefreshableView();
        // The screen hands the reply back to the page by loading a URL into it. The answer must
        // appear there whole and in single quotes.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("'我的答案：在第三页上'"));
    }
}
