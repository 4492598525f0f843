/*
 * Gives fragments the request plumbing of the base activities. Requests are queued through
 * RequestManager tagged with this fragment, so onDestroy can cancel every one still pending, and
 * the default error listener only prints the Volley error. String preferences are written to and
 * read from "yuerwang_user_info", while boolean ones are written to "yuerwang_reload_info".
 * validateInput builds the JSON for the server-side field check and sends it through
 * executeRequest, so its request is cancelled along with the rest.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.RequestManager;
import com.ci123.m_raisechildren.model.Validate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the fragments: the request and preference helpers of the base activities.
 */
public class BaseFragment extends Fragment {

    /**
     * Cancels this fragment's requests, so their callbacks don't run after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAll gets the same tag (this) that executeRequest passes to addRequest, so requests
        // queued under another tag are not touched here.
        RequestManager.cancelAll(this);
    }

    protected void executeRequest(Request<?> request) {
        // Tagging with this fragment is what lets onDestroy find and cancel the request later.
        RequestManager.addRequest(request, this);
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed to stdout and nothing is shown to the user; callers that
                // need a visible failure pass their own listener.
                System.out.println("Error:" + error.toString());
            }
        };
    }

    protected void saveSharedPreferences(String key, String val) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously on the calling thread, and its
        // boolean result is not checked.
        SharedPreferences settings = getActivity().getSharedPreferences("yuerwang_user_info", 0);
        settings.edit().putString(key, val).commit();
    }

    protected void saveSharedPreferences(String key, boolean val) {
        // Booleans go to a different file from the strings, so readSharedPreferences, which reads
        // only "yuerwang_user_info", never sees them.
        SharedPreferences settings = getActivity().getSharedPreferences("yuerwang_reload_info", 0);
        settings.edit().putBoolean(key, val).commit();
    }

    /**
     * Reads a string as BaseAty does: the int is unused, and "nickname" falls back to "连接中...".
     */
    protected String readSharedPreferences(String str, int a) {
        // MODE_MULTI_PROCESS asks the framework to reload the file when another process has
        // changed it.
        SharedPreferences settings = getActivity().getSharedPreferences("yuerwang_user_info",
                Context.MODE_MULTI_PROCESS);
        return settings.getString(str, "nickname".equals(str) ? "连接中..." : "");
    }

    /**
     * Posts {"head":{token,debug},"data":{types:"1",field,value}} to the VALIDATE API, the value
     * being the current text of editTxt.
     */
    protected void validateInput(String field, EditText editTxt, Response.Listener<Validate.ValidateData> lsn) {
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
            dataParam.put("types", "1");
            dataParam.put("field", field);
            dataParam.put("value", editTxt.getText().toString());
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed, and the request is still sent with
            // whatever fields were put before the failure.
            e.printStackTrace();
        }
        HashMap<String, String> dataMap = new HashMap<String, String>();
        // The whole JSON document is passed as the single "data" entry of the params map given to
        // GsonRequest.
        dataMap.put("data", param.toString());
        // Headers come from GlobalApp for the current activity. lsn receives the parsed
        // Validate.ValidateData, and failures go to the printing errorListener.
        executeRequest(new GsonRequest<Validate.ValidateData>(Request.Method.POST,
                MAPI.APIS.get("VALIDATE"), Validate.ValidateData.class,
                GlobalApp.getInstance().getHeader(getActivity()), lsn, errorListener(), dataMap));
    }
}
