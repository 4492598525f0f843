package com.ci123.m_raisechildren;

import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.webkit.CookieManager;

import com.android.volley.RequestQueue;

import org.junit.rules.ExternalResource;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.server.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's server for tests: {@code @Rule public StandInRule standIn = new StandInRule();} starts the
 * backend stand-in (stubs/server) on 127.0.0.1:80 once per JVM and gives each test class fresh state.
 * The hosts file set in surefire's argLine sends every host name of the app there.
 */
public class StandInRule extends ExternalResource {

    /**
     * System properties are shared by every class loader in the JVM. They are how each sandbox
     * finds the server another loader started, and which test class ran last.
     */
    private static final String RUNNING = "stubs.server.running";
    private static final String LAST_CLASS = "stubs.server.testClass";
    /**
     * 180000 ms is 3 minutes. At one try per 500 ms, that allows up to 360 attempts to bind.
     */
    private static final long PORT_WAIT_MS = 180000;

    /** One per class loader; Robolectric loads this class again in each sandbox. */
    private static BackendStandIn server;

    /**
     * Frame 0 is this constructor and frame 1 is its caller, the test class whose field
     * initializer creates the rule.
     */
    private final String testClass = new Throwable().getStackTrace()[1].getClassName();

    public BackendStandIn server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        // A new server is started when this loader has none, or when the one registered for the
        // JVM is not this loader's.
        if (server == null || System.getProperties().get(RUNNING) != server) {
            // a stand-in that another class loader started in this JVM, before or since ours, holds the port
            Object other = System.getProperties().get(RUNNING);
            if (other instanceof Closeable) {
                ((Closeable) other).close();
            }
            // A new server starts from the seed file, so its state is fresh.
            server = new BackendStandIn(new File("stubs/server/seed.json"));
            long deadline = System.currentTimeMillis() + PORT_WAIT_MS;
            while (true) {
                try {
                    server.start(80);
                    break;
                } catch (BindException busy) {
                    // another worktree's test run holds port 80: wait for it
                    if (System.currentTimeMillis() > deadline) {
                        throw new IOException("port 80 stayed busy", busy);
                    }
                    Thread.sleep(500);
                }
            }
            // Registered so that a later class loader closes it before binding port 80 itself.
            System.getProperties().put(RUNNING, server);
        } else if (!testClass.equals(System.getProperty(LAST_CLASS))) {
            // Same server, new test class: it is reset to the seed. Tests within one class share
            // its state.
            server.reset();
        }
        System.setProperty(LAST_CLASS, testClass);
    }

    /** What a test leaves running must not reach the next one: the requests still in flight are dropped, and the
     *  windows it opened are taken down, so that the app's own timers (IndexAty's ad pager) have nothing left to lay out. */
    @Override
    protected void after() {
        if (GlobalApp.getInstance() == null) {
            return; // a test without the app
        }
        RequestQueue queue = GlobalApp.getInstance().getRequestQueue();
        // Dropping every pending request keeps their answers from being delivered into the next
        // test. stop() then ends the queue's threads.
        queue.cancelAll(request -> true);
        queue.stop();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Every root view still attached is removed immediately, whichever activity added it.
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Logs the app in as this user (made on the stand-in if new), as the login answer's cookie does. */
    public void logIn(String username) {
        // The user is created with password "secret1" if new. The cookie is stored where the app
        // reads the logged-in user from.
        CookieManager.getInstance().setCookie(GlobalApp.COOKIE_URL, "ci123=" + server.session(username, "secret1"));
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs, but never before 30 s,
     *  so that a slow machine's answers still arrive. */
    public static void until(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The floor is 30 s: until(c, 10000) still waits up to 30000 ms before failing.
        long deadline = System.currentTimeMillis() + Math.max(timeoutMs, 30000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(String.format("condition not reached in %d ms (%tT; the stand-in's last answers: %s)",
                        Math.max(timeoutMs, 30000), new java.util.Date(), server == null ? "none" : server.recent()));
            }
            // Idling the main looper delivers Volley answers and posted work. The sleep gives
            // network threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more idle after success, so work posted by the last delivery also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every request of the queue has been answered and delivered. */
    public static void drive(RequestQueue queue, long timeoutMs) throws Exception {
        // Reflection on a private Volley field that holds every request not yet finished. A
        // renamed field throws NoSuchFieldException.
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        final Set<?> current = (Set<?>) f.get(queue);
        until(() -> {
            // Locks the set because Volley's threads change it while it is being read.
            synchronized (current) {
                return current.isEmpty();
            }
        }, timeoutMs);
    }
}
