/*
 * Gives started services the request helpers of the base activities: requests are tagged with this
 * service, onDestroy cancels those still pending, and errors are only printed. Binding is refused.
 */
package com.ci123.m_raisechildren.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.m_raisechildren.data.RequestManager;

/**
 * Base for the started services: the request helpers of the base activities.
 */
public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same tag that executeRequest passes, so only this service's requests are
        // cancelled.
        RequestManager.cancelAll(this);
    }

    protected void executeRequest(Request<?> request) {
        RequestManager.addRequest(request, this);
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Error:" + error.toString());
            }
        };
    }
}
