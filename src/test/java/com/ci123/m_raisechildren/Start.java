package com.ci123.m_raisechildren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: {@code mvn -B -q test -Dtest=Start}. With the backend stand-in running,
 * it launches the manifest's MAIN/LAUNCHER activity as the launcher does, lets the splash's one second
 * pass, follows the screen it starts and prints where the user lands: first on a fresh install, then
 * on a device that already holds the user's dates.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Start {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Name order runs "fresh" before "returning". Both share one server state, because the server
     * resets only per class.
     */
    @Test
    public void fresh() throws Exception {
        land("fresh install");
    }

    @Test
    public void returning() throws Exception {
        // The preferences are written before launch so the splash reads them.
        storeDates();
        land("returning user, due date 2027年03月01日");
    }

    /** What a device holds once its user has been through the guide and set a due date. */
    public static void storeDates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // isFirstIn is stored as the installed versionName, so it matches the current install.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        app.getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE).edit()
                .putString("isFirstIn", version).putString("isPPPSetted", "1")
                .putString("identity", "2").putString("personalD", "2027年03月01日").commit();
    }

    /** Launches the launcher activity, passes the splash and returns the screen the user lands on. */
    public static Activity land(String run) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch activity is resolved from the manifest's MAIN/LAUNCHER entry rather than
        // named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = launch.resolveActivityInfo(app.getPackageManager(), 0);
        Activity splash = Robolectric.buildActivity(load(info.name), launch).setup().get();
        // 1100 ms is the splash's one second plus 100 ms of margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // If the splash started nothing, this is null and the next line throws
        // NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(load(next.getComponent().getClassName()), next).setup().get();
        // Waits until the screen's requests are answered. until's floor allows up to 30 s, not 10
        // s.
        StandInRule.drive(GlobalApp.getInstance().getRequestQueue(), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        visibleTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("[Start] " + run + ": launcher " + info.name + " -> " + screen.getClass().getName()
                + (next.getExtras() == null ? "" : " " + next.getExtras()) + "\n[Start] texts: " + texts);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void visibleTexts(View v, List<String> out) {
        // isShown also checks ancestors, so a hidden subtree is skipped in one step.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
