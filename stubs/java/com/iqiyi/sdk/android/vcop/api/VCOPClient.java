/* Stand-in for the iQiyi video cloud SDK (com.iqiyi.sdk.android.vcop), which is not served: written from
   the app's calls. The video cloud is not rebuilt: files "uploaded" stay where they are on the device. */
package com.iqiyi.sdk.android.vcop.api;

import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.sdk.android.vcop.authorize.Authorize2AccessToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * upload names a file by the SHA-1 of its bytes and remembers where it lies; the virtual URL of
 * that id turns back into the file's own URI, which a VideoView can play.
 */
public class VCOPClient {
    private static final String VIRTUAL_SCHEME = "vcop://";
    private static final Map<String, String> UPLOADED = new ConcurrentHashMap<String, String>();

    private final String key;
    private final String secret;
    private Authorize2AccessToken token;

    public VCOPClient(String key, String secret, Authorize2AccessToken token) {
        this.key = key;
        this.secret = secret;
        this.token = token;
    }

    /** Always grants: a fresh token made from the key, the secret and the time. */
    public ReturnCode authorize() {
        long now = System.currentTimeMillis();
        try {
            token = new Authorize2AccessToken(sha1Hex((key + ":" + secret + ":" + now).getBytes("UTF-8")), now);
        } catch (IOException e) {
            return new ReturnCode("500", e.getMessage());
        }
        return new ReturnCode(ReturnCode.SUCCESS, "authorized");
    }

    public Authorize2AccessToken getToken() {
        return token;
    }

    /** Blocks until the whole file is read; returns its id, or null when it cannot be read. */
    public String upload(String path, Map<String, String> metadata, UploadResultListener listener) {
        File file = new File(path);
        String fileId;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            long total = Math.max(file.length(), 1);
            long read = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[64 * 1024];
            InputStream in = new FileInputStream(file);
            try {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    digest.update(buffer, 0, n);
                    read += n;
                    int percent = (int) (read * 99 / total);
                    if (percent != lastPercent) {
                        listener.onProgress(null, percent);
                        lastPercent = percent;
                    }
                }
            } finally {
                in.close();
            }
            fileId = toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            listener.onError(new VCOPException("cannot read " + path, e));
            return null;
        }
        UPLOADED.put(fileId, file.getAbsolutePath());
        listener.onProgress(fileId, 100);
        Bundle value = new Bundle();
        value.putString("code", ReturnCode.SUCCESS);
        value.putString("file_id", fileId);
        listener.onFinish(fileId, value);
        return fileId;
    }

    /**
     * {"return_code": ReturnCode, "url": {"mp4": {"1": virtual url}}} for a file uploaded here;
     * a file this device never uploaded is not found.
     */
    public Map<String, Object> getVideoVirtualUrl(String fileId, DataRate rate) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (fileId == null || !UPLOADED.containsKey(fileId)) {
            result.put("return_code", new ReturnCode(ReturnCode.NOT_FOUND, "no such file: " + fileId));
            return result;
        }
        Map<String, Object> mp4 = new HashMap<String, Object>();
        mp4.put("1", VIRTUAL_SCHEME + fileId + "/" + rate.name().toLowerCase());
        Map<String, Object> url = new HashMap<String, Object>();
        url.put("mp4", mp4);
        result.put("return_code", new ReturnCode(ReturnCode.SUCCESS, "ok"));
        result.put("url", url);
        return result;
    }

    /** The playable URI of the file behind a virtual url, or null. */
    public String virtualUrlToRealUrl(String virtualUrl) {
        if (virtualUrl == null || !virtualUrl.startsWith(VIRTUAL_SCHEME)) {
            return null;
        }
        String rest = virtualUrl.substring(VIRTUAL_SCHEME.length());
        int slash = rest.indexOf('/');
        String path = UPLOADED.get(slash < 0 ? rest : rest.substring(0, slash));
        return path == null ? null : Uri.fromFile(new File(path)).toString();
    }

    private static String sha1Hex(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
