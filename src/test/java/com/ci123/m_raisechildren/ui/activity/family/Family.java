package com.ci123.m_raisechildren.ui.activity.family;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.ui.adapter.TimeLineAdapter;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.ui.service.ReceiveMsgService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/** What the family-album tests share: the album as IndexAty opens it, and a call to the stand-in as the app makes it. */
final class Family {

    private Family() {
    }

    /** Opens BabyAty with the network service bound, as the app does, and waits for its BabyFragment. */
    static BabyFragment openAlbum() throws Exception {
        ReceiveMsgService service = Robolectric.buildService(ReceiveMsgService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ReceiveMsgService.class), service.onBind(new Intent()));
        final BabyAty aty = Robolectric.buildActivity(BabyAty.class).setup().get();
        StandInRule.until(() -> aty.getSupportFragmentManager().findFragmentById(R.id.babyLayout) != null, 10000);
        return (BabyFragment) aty.getSupportFragmentManager().findFragmentById(R.id.babyLayout);
    }

    /** The timeline's adapter once it shows at least n records. */
    static TimeLineAdapter timeline(BabyFragment fragment, final int n) throws Exception {
        final ListView list = (ListView) fragment.getView().findViewById(R.id.timeLineListView);
        StandInRule.until(() -> list.getAdapter() instanceof TimeLineAdapter
                && ((TimeLineAdapter) list.getAdapter()).records.size() >= n, 10000);
        return (TimeLineAdapter) list.getAdapter();
    }

    /** Posts {"head":{},"data":data} to a MAPI endpoint with the logged-in cookie and returns the answer's data. */
    static JSONObject call(String api, JSONObject data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MAPI.APIS.get(api)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", GlobalApp.getInstance().getHeader(RuntimeEnvironment.getApplication()).get("Cookie"));
        String body = "data=" + URLEncoder.encode(new JSONObject().put("head", new JSONObject()).put("data", data).toString(), "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                bytes.write(b, 0, n);
            }
        }
        return new JSONObject(bytes.toString("UTF-8")).optJSONObject("data");
    }

    /** A baby of the logged-in user, made on the stand-in; returns its id. */
    static String addBaby(String name) throws Exception {
        return call("BABY_ADD", new JSONObject().put("name", name).put("sex", "1").put("babyage", "2013-5-20")
                .put("avatar", "").put("rel_name", "妈妈")).getString("baby_id");
    }

    /** Whether a view under root shows this text (ToastUtils' in-screen messages land there). */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
