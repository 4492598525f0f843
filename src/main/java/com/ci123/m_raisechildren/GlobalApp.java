package com.ci123.m_raisechildren;

import cn.jpush.android.api.JPushInterface;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: one instance, one Volley queue, and the state every screen shares (the
 * logged-in user from the site's cookies, the API version, the screen size).
 */
public class GlobalApp extends Application {

    public static final String TAG = "GlobalApp";

    /**
     * The site whose cookies carry the login: "ci123" is the user id, "ci_m_openid" the open id.
     */
    public static final String COOKIE_URL = "http://m.parenting.example";

    /**
     * Path segment after the host in every API and page URL, e.g. http://m.parenting.example/v6/user.
     */
    private static final String VERSION = "v6";

    /**
     * Set in onCreate, and getInstance returns null before that. Static initializers that call it,
     * such as MAPI's HOST, must not run earlier.
     */
    private static GlobalApp instance;

    private static int screenWidth;
    private static int screenHeight;

    private RequestQueue mRequestQueue;

    private String pre;
    private String next;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance works for everything started from here on.
        instance = this;
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public static GlobalApp getInstance() {
        return instance;
    }

    public Context getContext() {
        return this;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created on first use with the application context, so the one queue never holds on
            // to an Activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty or null tag falls back to TAG, so every request carries a tag that cancelAll
        // can match.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    /**
     * Headers of every request: the site's cookies, so the server knows the logged-in user.
     */
    public Map<String, String> getHeader(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = getCookie(context);
        // No Cookie header at all when the store has nothing for COOKIE_URL.
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    public String getVersion() {
        return VERSION;
    }

    /**
     * The "ci123" cookie, or "" when logged out or offline.
     */
    public String getUserId_2() {
        return getCookieValue("ci123");
    }

    /**
     * The "ci_m_openid" cookie, or "" when logged out or offline.
     */
    public String getUserOpenId() {
        return getCookieValue("ci_m_openid");
    }

    private String getCookieValue(String name) {
        String value = null;
        // Offline always gives "", even when the cookie is stored.
        if (isNetOnworkConnected(this)) {
            try {
                Map<String, String> cookieContent = new HashMap<String, String>();
                // For example, "ci123=42; ci_m_openid=abc" gives {ci123=42, ci_m_openid=abc}, and
                // a part with no "=" maps to "". A null cookie string throws here and also ends as
                // "".
                String[] temp = getCookie(this).split(";");
                for (int i = 0; i < temp.length; i++) {
                    String[] keyPair = temp[i].split("=");
                    cookieContent.put(keyPair[0].trim(), keyPair.length > 1 ? keyPair[1].trim() : "");
                }
                value = cookieContent.get(name);
            } catch (Exception e) {
            }
        }
        return value == null ? "" : value;
    }

    private String getCookie(Context context) {
        // On older Android versions, CookieSyncManager must exist before CookieManager is used.
        CookieSyncManager.createInstance(context.getApplicationContext()).startSync();
        return CookieManager.getInstance().getCookie(COOKIE_URL);
    }

    public boolean isNetOnworkConnected(Context context) {
        // A null context, or no active network, counts as offline.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * The system's HTTP user agent (the base that screens add their own suffix to).
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    /**
     * Labels of the previous/next buttons of the knowledge pages.
     */
    public void setPre(String pre) {
        this.pre = pre;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
