/*
 * A Volley request that sends the given params as its body and decodes the JSON reply with Gson
 * into the caller's class. On the network thread, parseNetworkResponse first copies any Set-Cookie
 * header into the WebView CookieManager under the request URL, then decodes the body. Volley then
 * hands the decoded object to deliverResponse, which passes it to the listener on the main thread.
 */
package com.ci123.m_raisechildren.data;

import android.webkit.CookieManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends params as a form with the given headers and parses the reply with Gson into clazz.
 * A cookie the server sets (the login) goes to the WebView cookie store, where the app reads it.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> params) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When headers is null this falls back to Volley's default, which is an empty map.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes a non-empty map as the form body of a POST or PUT. A null or empty map
        // sends no body.
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The headers map holds one string per name, so only a single Set-Cookie value is read
            // here.
            String cookie = response.headers.get("Set-Cookie");
            if (cookie != null) {
                CookieManager.getInstance().setCookie(getUrl(), cookie);
            }
            // The charset comes from the Content-Type header. Without one, Volley falls back to
            // its default charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
