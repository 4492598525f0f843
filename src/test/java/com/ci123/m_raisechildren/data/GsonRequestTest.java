/*
 * Runs a JDK HttpServer on a free local port that records the body, Content-Type and Cookie of
 * each request and answers JSON, or "<html>" for paths ending in bad.php, always with a ci123
 * Set-Cookie. send queues a GsonRequest through RequestManager and pumps the main looper until one
 * of its listeners fires. The tests then compare what the server recorded with what the listeners
 * received.
 */
package com.ci123.m_raisechildren.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.m_raisechildren.model.UniversalReturn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login request as the login screen sends it, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
    /**
     * Set by the server's handler thread during the exchange and read by the test after send
     * returns.
     */
    private HttpServer server;
    private String body, contentType, cookie;
    /**
     * Exactly one of these two is filled per request, and send stops waiting as soon as either is
     * non-null.
     */
    private UniversalReturn result;
    private VolleyError error;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so url() has to read the real one back from
        // the server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                body = read(ex.getRequestBody());
                contentType = ex.getRequestHeaders().getFirst("Content-Type");
                cookie = ex.getRequestHeaders().getFirst("Cookie");
                boolean bad = ex.getRequestURI().getPath().endsWith("bad.php");
                // "<html>" cannot be parsed into UniversalReturn, which is what sends the bad.php
                // request to the error listener.
                byte[] out = (bad ? "<html>" : "{\"ret\":\"1\",\"err_msg\":\"\"}").getBytes("UTF-8");
                // Sent on both answers; the success test checks that Volley's response handling
                // leaves it in CookieManager.
                ex.getResponseHeaders().add("Set-Cookie", "ci123=42; path=/");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postsFormAndHeadersAndDeliversModel() throws Exception {
        send("login.php");
        assertEquals("1", result.ret);
        assertNull(error);
        // startsWith because a charset parameter may follow the media type.
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        // Volley ends the form with '&'
        assertEquals("data={\"head\":{\"token\":\"t\"}}&", URLDecoder.decode(body, "UTF-8"));
        // The header map handed to the request reaches the server unchanged.
        assertEquals("a=b", cookie);
        // the login cookie is kept where the app reads the logged-in user from
        assertTrue(CookieManager.getInstance().getCookie(url("login.php")).contains("ci123=42"));
    }

    @Test
    public void badBodyGoesToErrorListener() throws Exception {
        send("bad.php");
        // A parse failure reaches only the error listener, so the model stays null.
        assertNull(result);
        assertTrue(error instanceof ParseError);
    }

    /**
     * Both maps are built as the login screen builds them: one Cookie header and one data form
     * field.
     */
    private void send(String path) throws InterruptedException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", "a=b");
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", "{\"head\":{\"token\":\"t\"}}");
        RequestManager.addRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, url(path),
                UniversalReturn.class, headers, new Response.Listener<UniversalReturn>() {
                    @Override
                    public void onResponse(UniversalReturn response) {
                        result = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        error = e;
                    }
                }, params), this);
        // Volley delivers on the main looper, which Robolectric only advances when idled; the loop
        // stops at the first callback or after 10 s, so a lost answer fails on the null fields
        // instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (result == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, and the > 0 check stops the loop there.
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }
}
