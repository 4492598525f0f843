/*
 * Stores strings as UTF-8 files under the given name in the app's private files directory, either
 * replacing or appending, and reads them back whole. JSON objects go through the same files via
 * toString and are parsed again on read. Write failures are only printed. Read failures, including
 * a missing file, give null, and text that is not valid JSON also gives null from readJSONData.
 */
package com.ci123.m_raisechildren.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text caches kept as private files in the app's files dir, so lists can show their last data
 * offline. readData gives null when nothing was cached under that name.
 */
public class CacheUtils {
    private CacheUtils() {}

    public static void saveData(Context context, String name, String data) {
        write(context, name, data, Context.MODE_PRIVATE);
    }

    public static void saveDataAppend(Context context, String name, String data) {
        // Appends to the existing file, creating it if missing, so repeated calls join the texts
        // with no separator added.
        write(context, name, data, Context.MODE_APPEND);
    }

    public static String readData(Context context, String name) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until the end of the stream, so files of any length come back
            // whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes as UTF-8 to match the bytes that write produces.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static void saveJSONData(Context context, String name, JSONObject data) {
        saveData(context, name, data.toString());
    }

    public static JSONObject readJSONData(Context context, String name) {
        String data = readData(context, name);
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void write(Context context, String name, String data, int mode) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(name, mode);
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Close errors are swallowed so they never replace the caller's result or exception.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
