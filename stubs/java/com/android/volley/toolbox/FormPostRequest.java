/*
 * Stand-in base of the request classes the app placed in Volley's package (volley 1.0.19 has none such):
 * POSTs params as a form and hands the parsed reply to the listener.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

abstract class FormPostRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private final Map<String, String> params;

    FormPostRequest(String url, Response.Listener<T> listener,
                    Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /** The reply's text in the charset its headers name. */
    static String text(NetworkResponse response) throws UnsupportedEncodingException {
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
