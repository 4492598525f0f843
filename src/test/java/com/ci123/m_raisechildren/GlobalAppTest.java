/*
 * Checks that the application singleton reads the user id and open id from the WebView cookie
 * store, and that a Volley request queued through the app sends those cookies. A local HTTP server
 * records the Cookie header it receives and replies "ok". The test idles the main looper until the
 * response arrives.
 */
package com.ci123.m_raisechildren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user from the site's cookies, sent with a request the way the screens queue it. */
@RunWith(RobolectricTestRunner.class)
public class GlobalAppTest {
    private String cookie, reply;

    @Test
    public void headerCarriesSiteCookiesThroughTheQueue() throws Exception {
        GlobalApp app = GlobalApp.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // With no cookies stored, the user id comes back as an empty string.
        assertEquals("", app.getUserId_2());

        CookieManager.getInstance().setCookie("http://m.parenting.example", "ci123=42");
        CookieManager.getInstance().setCookie("http://m.parenting.example", "ci_m_openid=op7");
        assertEquals("42", app.getUserId_2());
        assertEquals("op7", app.getUserOpenId());

        // Port 0 lets the system choose a free port, which is read back from the server's address
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                cookie = ex.getRequestHeaders().getFirst("Cookie");
                // A length of 2 matches the two bytes written below.
                ex.sendResponseHeaders(200, 2);
                OutputStream os = ex.getResponseBody();
                os.write("ok".getBytes("UTF-8"));
                os.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/userinfo.php";
            app.addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    reply = response;
                }
            }, null) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext());
                }
            }, "INDEX");
            // Volley delivers responses on the main looper, which under Robolectric runs posted
            // work only when the test idles it, so the loop idles it and sleeps until the reply
            // arrives or 10 seconds pass.
            long deadline = System.currentTimeMillis() + 10000;
            while (reply == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            server.stop(0);
        }
        assertEquals("ok", reply);
        // The two cookies arrive joined by "; " in the order they were set.
        assertEquals("ci123=42; ci_m_openid=op7", cookie);
    }
}
