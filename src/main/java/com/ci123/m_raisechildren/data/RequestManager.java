package com.ci123.m_raisechildren.data;

import com.android.volley.Request;
import com.ci123.m_raisechildren.GlobalApp;

/**
 * Tagged requests on the app's one Volley queue, so a screen can cancel its own.
 */
public class RequestManager {

    public static void addRequest(Request<?> request, Object tag) {
        // A null tag leaves the request's existing tag. cancelAll matches tags by identity.
        if (tag != null) {
            request.setTag(tag);
        }
        GlobalApp.getInstance().getRequestQueue().add(request);
    }

    public static void cancelAll(Object tag) {
        GlobalApp.getInstance().getRequestQueue().cancelAll(tag);
    }
}
