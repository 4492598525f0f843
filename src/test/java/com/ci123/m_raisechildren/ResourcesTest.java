/*
 * Two Robolectric checks that the app's resources match its code. The first inflates every layout
 * in R.layout. The second starts each listed activity or fragment with the extras its callers
 * send, idles the main looper, and reads the screen's $$ViewInjector source to learn which fields
 * it assigns. Any of those fields left null counts as a failure. Both tests collect every failure
 * into one message instead of stopping at the first, so a single run reports them all.
 */
package com.ci123.m_raisechildren;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.model.UploadImageInfo;
import com.ci123.m_raisechildren.ui.activity.album.RecordAlbumAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSAgeGroupAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSForumAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSListAty;
import com.ci123.m_raisechildren.ui.activity.family.AddBabyAty;
import com.ci123.m_raisechildren.ui.activity.family.BabyAty;
import com.ci123.m_raisechildren.ui.activity.family.BabyDoWhatAty;
import com.ci123.m_raisechildren.ui.activity.family.BabyRecordAty;
import com.ci123.m_raisechildren.ui.activity.family.BabyRecordDetailAty;
import com.ci123.m_raisechildren.ui.activity.family.BabyRecordVideoAty;
import com.ci123.m_raisechildren.ui.activity.family.ChangeCoverAty;
import com.ci123.m_raisechildren.ui.activity.family.ReceiveInvitationAty;
import com.ci123.m_raisechildren.ui.activity.family.RelativesAty;
import com.ci123.m_raisechildren.ui.activity.family.SendInvitationAty;
import com.ci123.m_raisechildren.ui.activity.login.ChooseAccountAndConfirm;
import com.ci123.m_raisechildren.ui.activity.login.Ci123LoginAty;
import com.ci123.m_raisechildren.ui.activity.login.GetBackPasswordAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.activity.login.RegisterNativeAty;
import com.ci123.m_raisechildren.ui.activity.trial.TrailReportAty;
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;
import com.ci123.m_raisechildren.ui.activity.upload.TimeLineAlbumAty;
import com.ci123.m_raisechildren.ui.activity.user.BindPhoneAty;
import com.ci123.m_raisechildren.ui.activity.user.ModifyDataAty;
import com.ci123.m_raisechildren.ui.activity.user.ModifyPasswordAty;
import com.ci123.m_raisechildren.ui.activity.user.UserCenter;
import com.ci123.m_raisechildren.ui.adapter.UploadAdapter;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.ui.fragment.BoxFragment;
import com.ci123.m_raisechildren.ui.fragment.CommunityForumFragment;
import com.ci123.m_raisechildren.ui.fragment.CommunityPostFragment;
import com.ci123.m_raisechildren.ui.fragment.FoundFragment;
import com.ci123.m_raisechildren.ui.fragment.LoginFragment;
import com.ci123.m_raisechildren.ui.fragment.MineFragment;
import com.ci123.m_raisechildren.ui.fragment.MsgFragment;
import com.ci123.m_raisechildren.ui.fragment.RegisterFragment;
import com.ci123.m_raisechildren.ui.fragment.TrialFragment;
import com.ci123.m_raisechildren.ui.service.ReceiveMsgService;
import com.ci123.m_raisechildren.util.tool.album.UploadAlbumAty;
import com.ci123.m_raisechildren.util.tool.image.viewer.GalleryViewerAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resources the code uses: every layout inflates, and every ButterKnife-injected screen finds its views. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void everyLayoutInflates() throws Exception {
        // A set-up activity supplies a themed context, so layouts that use theme attributes
        // resolve them.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        StringBuilder failed = new StringBuilder();
        // Each public static field of R.layout holds a layout id.
        for (Field layout : R.layout.class.getFields()) {
            try {
                // attached, so that <merge> layouts inflate too
                inflater.inflate(layout.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                failed.append(layout.getName()).append(": ").append(e).append(" / ").append(e.getCause()).append('\n');
            }
        }
        assertTrue(failed.toString(), failed.length() == 0);
    }

    /**
     * Takes alternating keys and values. A String value is stored as a string and an Integer as an
     * int; any other value must be a String[] and is stored as a string list, or the cast throws.
     * An odd number of arguments overruns the array.
     */
    private static Bundle extras(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof String) {
                bundle.putString((String) pairs[i], (String) pairs[i + 1]);
            } else if (pairs[i + 1] instanceof Integer) {
                bundle.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                bundle.putStringArrayList((String) pairs[i], new ArrayList<String>(Arrays.asList((String[]) pairs[i + 1])));
            }
        }
        return bundle;
    }

    /** The fields its checked-in $$ViewInjector sets, read from that file. */
    private static List<String> injectedFields(Class<?> screen) throws Exception {
        // The path is relative to the working directory. Example: class a.b.C is read from
        // src/main/java/a/b/C$$ViewInjector.java.
        String source = new String(Files.readAllBytes(Paths.get("src/main/java",
                screen.getName().replace('.', '/') + "$$ViewInjector.java")), "UTF-8");
        List<String> fields = new ArrayList<String>();
        // Each assignment such as "target.titleTxt =" yields the name titleTxt, once per
        // assignment found.
        Matcher m = Pattern.compile("target\\.(\\w+) =").matcher(source);
        while (m.find()) {
            fields.add(m.group(1));
        }
        return fields;
    }

    @Test
    public void everyInjectedScreenFindsItsViews() throws Exception {
        // Logs a user in before any screen starts, so screens that read the logged-in user have
        // one.
        standIn.logIn("mama");
        // BabyFragment binds the message service; BabyFragment sets the upload adapter before it opens UploadAlbumAty
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ReceiveMsgService.class),
                Robolectric.buildService(ReceiveMsgService.class).create().get().onBind(null));
        // An empty adapter is enough for the screen that reads it to start.
        MConstant.M_UPLOAD_ADAPTER = new UploadAdapter(new ArrayList<UploadImageInfo>(), new Handler());
        // Screen URLs are built on the site root plus the app version, as the callers build them.
        String site = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion();
        String[] photo = {site + "/p/1.jpg"};
        // each screen with the extras its callers send
        Object[][] screens = {
                {UploadAlbumAty.class, extras()},
                {GalleryViewerAty.class, extras("urls", photo, "pos", 0)},
                {BindPhoneAty.class, extras()},
                {UserCenter.class, extras("url", site + "/user/")},
                {ModifyDataAty.class, extras()},
                {ModifyPasswordAty.class, extras()},
                {AnchorAty.class, extras("url", site + "/box/#fourth:%E6%A0%87%E9%A2%98:no")},
                {AnchorSpecialAty.class, extras("url", site + "/box/")},
                {RecordAlbumAty.class, extras("from", "Anchor", "limit", 5)},
                {TimeLineAlbumAty.class, extras()},
                {BBSAgeGroupAty.class, extras("stage", "1", "babyage", "3", "groupname", "group")},
                {BBSDetailPageNativeAty.class, extras("url", site + "/bbs/post/1", "postid", "1", "fromtype", "1")},
                {BBSForumAty.class, extras("groupid", "98", "grouptitle", "group")},
                {BBSListAty.class, extras("url", site + "/bbs/")},
                {ChooseAccountAndConfirm.class, extras("userids", new String[] {"1"}, "usernames", new String[] {"mama"})},
                {GetBackPasswordAty.class, extras()},
                {Ci123LoginAty.class, extras()},
                {LoginAty.class, extras("GO_INDEX", "1")},
                {RegisterNativeAty.class, extras()},
                {BabyAty.class, extras()},
                {RelativesAty.class, extras("Avatar", photo[0])},
                {BabyDoWhatAty.class, extras()},
                {BabyRecordDetailAty.class, extras("FEEDID", "1")},
                {SendInvitationAty.class, extras("Avatar", photo[0], "RELID", "0")},
                {AddBabyAty.class, extras()},
                {ChangeCoverAty.class, extras()},
                {BabyRecordVideoAty.class, extras("thumb", photo[0], "feedId", "1", "tagId", 17, "recordType", "2",
                        "dated", "2014-05-20", "isClose", "0", "descContent", "")},
                {ReceiveInvitationAty.class, extras()},
                {BabyRecordAty.class, extras("isP", "1")},
                {TrialAty.class, extras("url", site + "/shiyong/")},
                {TrailReportAty.class, extras("APPLY_ID", "1")},
                // fragments, hosted as their screens host them
                {TrialFragment.class, extras("url", site + "/shiyong/")},
                {MsgFragment.class, extras("GOBACK", "1")},
                {RegisterFragment.class, extras()},
                {BabyFragment.class, extras()},
                {MineFragment.class, extras("GOBACK", "1")},
                {CommunityForumFragment.class, extras()},
                {FoundFragment.class, extras()},
                {CommunityPostFragment.class, extras("TYPE", "NEW")},
                {BoxFragment.class, extras("url", "http://m.parentapp.example/box/indexv4.php")},
                {LoginFragment.class, extras()},
        };
        StringBuilder failed = new StringBuilder();
        for (Object[] screen : screens) {
            Class<?> type = (Class<?>) screen[0];
            // An empty bundle becomes null, so those screens start with no extras or fragment
            // arguments, as when their callers pass none.
            Bundle extras = ((Bundle) screen[1]).isEmpty() ? null : (Bundle) screen[1];
            try {
                Object target;
                if (Fragment.class.isAssignableFrom(type)) {
                    // Each fragment gets a fresh host activity, so one screen's state cannot carry
                    // over to the next.
                    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                    Fragment fragment = (Fragment) type.newInstance();
                    fragment.setArguments(extras);
                    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
                    // Runs the commit at once, so the fragment's view exists before its fields are
                    // checked.
                    host.getSupportFragmentManager().executePendingTransactions();
                    target = fragment;
                } else {
                    Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
                    if (extras != null) {
                        intent.putExtras(extras);
                    }
                    // setup drives the activity through create, start and resume, where injection
                    // happens.
                    target = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
                }
                // Runs work the screen posted to the main thread during start-up before the fields
                // are read.
                shadowOf(Looper.getMainLooper()).idle();
                for (String name : injectedFields(type)) {
                    // getDeclaredField looks only at this class, so each name must be declared on
                    // the screen itself.
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    // A null field means its view was not found or the injection did not set it.
                    if (field.get(target) == null) {
                        failed.append(type.getSimpleName()).append('.').append(name).append(" is null\n");
                    }
                }
            } catch (Throwable e) {
                failed.append(type.getSimpleName()).append(": ").append(e).append(" / ").append(e.getCause()).append('\n');
            }
        }
        assertTrue(failed.toString(), failed.length() == 0);
    }
}
