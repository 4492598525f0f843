package com.ci123.m_raisechildren.ui.activity.family;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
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
import com.ci123.m_raisechildren.util.tool.album.AlbumHelperTest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the family-album tests share: the album as IndexAty opens it, and a call to the stand-in as the app makes it. */
final class Family {

    private Family() {
    }

    /** Opens BabyAty with the network service bound, as the app does, and waits for its BabyFragment. */
    static BabyFragment openAlbum() throws Exception {
        // The service is bound before BabyAty is built, so the activity's bindService gets this
        // service's binder instead of finding nothing.
        ReceiveMsgService service = Robolectric.buildService(ReceiveMsgService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ReceiveMsgService.class), service.onBind(new Intent()));
        final BabyAty aty = Robolectric.buildActivity(BabyAty.class).setup().get();
        // The fragment is attached after setup returns, so this polls for up to 10000 ms before
        // the cast below.
        StandInRule.until(() -> aty.getSupportFragmentManager().findFragmentById(R.id.babyLayout) != null, 10000);
        return (BabyFragment) aty.getSupportFragmentManager().findFragmentById(R.id.babyLayout);
    }

    /** The timeline's adapter once it shows at least n records. */
    static TimeLineAdapter timeline(BabyFragment fragment, final int n) throws Exception {
        final View root = fragment.getView();
        // Each check guards the cast in the next one: the view must exist, then its adapter must
        // be a TimeLineAdapter, then it must hold at least n records.
        StandInRule.until(() -> root.findViewById(R.id.timeLineListView) != null
                && ((ListView) root.findViewById(R.id.timeLineListView)).getAdapter() instanceof TimeLineAdapter
                && ((TimeLineAdapter) ((ListView) root.findViewById(R.id.timeLineListView)).getAdapter()).records.size() >= n, 10000);
        return (TimeLineAdapter) ((ListView) root.findViewById(R.id.timeLineListView)).getAdapter();
    }

    /** Posts {"head":{},"data":data} to a MAPI endpoint with the logged-in cookie and returns the answer's data. */
    static JSONObject call(String api, JSONObject data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MAPI.APIS.get(api)).openConnection();
        c.setDoOutput(true);
        // This reuses the cookie of whoever logged in last, so call logIn first.
        c.setRequestProperty("Cookie", GlobalApp.getInstance().getHeader(RuntimeEnvironment.getApplication()).get("Cookie"));
        // The whole JSON goes in one form field named data, encoded as UTF-8 and then URL-encoded.
        String body = "data=" + URLEncoder.encode(new JSONObject().put("head", new JSONObject()).put("data", data).toString(), "UTF-8");
        // The body is written and its stream closed before any reading; getInputStream is what
        // sends the request and waits for the answer.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // read gives -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) {
                bytes.write(b, 0, n);
            }
        }
        // optJSONObject gives null when the answer has no data object, so a caller that chains
        // getString gets a NullPointerException.
        return new JSONObject(bytes.toString("UTF-8")).optJSONObject("data");
    }

    /** A baby of the logged-in user, made on the stand-in; returns its id. */
    static String addBaby(String name) throws Exception {
        return call("BABY_ADD", new JSONObject().put("name", name).put("sex", "1").put("babyage", "2013-5-20")
                .put("avatar", "").put("rel_name", "妈妈")).getString("baby_id");
    }

    /** Whether a view under root shows this text (ToastUtils' in-screen messages land there). */
    static boolean shows(View root, String text) {
        return withText(root, text) != null;
    }

    /** The first text view under root that shows this text, or null. */
    static View withText(View root, String text) {
        // This is a depth-first search in child order and matches only the whole text exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the empty timeline's picture, then this button of its popup (takePhotoBtn, albumBtn); returns the intent started. */
    static Intent fromEmptyTimeline(BabyFragment fragment, int button) throws Exception {
        final View root = fragment.getView();
        StandInRule.until(() -> root.findViewById(R.id.noRecordImgVi) != null
                && root.findViewById(R.id.noRecordImgVi).hasOnClickListeners(), 10000);
        // The tap opens a popup, which is then found as the application's latest popup window.
        root.findViewById(R.id.noRecordImgVi).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        // Idling the main looper runs work the button posts, so the started intent exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent and gives null if nothing was started.
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    /** Device photos in the media store (AlbumHelperTest's provider), each a real picture file; returns their paths. */
    static List<String> devicePhotos(int n) throws Exception {
        // The provider is registered under the media store's authority, so the inserts below and
        // the album's queries reach it.
        Robolectric.setupContentProvider(AlbumHelperTest.ImagesProvider.class, MediaStore.AUTHORITY);
        List<String> paths = new ArrayList<String>();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "photo" + i + ".jpg");
            Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Each photo gets its own colour. Green is 40 * i, which stays within 0-255 only for i
            // up to 6.
            bmp.eraseColor(Color.rgb(200, 40 * i, 90));
            try (OutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getPath());
            // All photos share one bucket.
            v.put(MediaStore.Images.Media.BUCKET_ID, "10");
            v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            // Each photo is taken one second before the previous one, so photo0 is the newest.
            v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() - i * 1000L);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            paths.add(f.getPath());
        }
        return paths;
    }
}
