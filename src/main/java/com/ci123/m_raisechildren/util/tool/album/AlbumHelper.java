/*
 * getImagesDateBucketList runs one MediaStore query over all external images, newest first. In a
 * single pass it builds ImageItems, marks the ones listed in the upload cache, collects each new
 * album id and name, and groups items by local day. At the end it replaces idList, nameList, the
 * cached day list and MConstant.M_ALL_COUNT. Later calls return the cached list until refresh is
 * passed. The id lookups each run their own query and give null when no row matches.
 */
package com.ci123.m_raisechildren.util.tool.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.util.CacheUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Description: 读取系统相册 (reads the device's photos from MediaStore). A singleton; init must be
 * called with a context before anything is read.
 */
public class AlbumHelper {
    /**
     * Column order matters: the loop and dated read by index, from 0 (_ID) to 5 (DATE_ADDED).
     */
    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED};

    private static AlbumHelper instance;

    private Context context;
    /**
     * Result of the last full read; null until the first one, and returned as-is while refresh is
     * false.
     */
    private List<ImageDateBucket> dateBucketList;

    /** Device albums: ids and names at the same index; index 0 ("0") stands for all photos. */
    public List<String> idList = new ArrayList<String>();
    public ArrayList<String> nameList = new ArrayList<String>();

    private AlbumHelper() {}

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Keeps the context for every later query; a later call replaces it.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * All photos, newest first, in one bucket per day. Also fills idList/nameList and sets
     * MConstant.M_ALL_COUNT to the number of photos. Reads MediaStore again when refresh is true
     * or nothing was read yet.
     */
    public synchronized List<ImageDateBucket> getImagesDateBucketList(boolean refresh) {
        // The method is synchronized, so a concurrent caller waits and then gets the list the
        // first one built, unless it passes refresh.
        if (!refresh && dateBucketList != null) {
            return dateBucketList;
        }
        // Read once per rebuild, so a photo uploaded after this call keeps its old state until the
        // next refresh.
        Set<String> uploadedIds = readUploadedIds();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // LinkedHashMap keeps days in first-seen order, which with the descending sort means
        // newest day first.
        Map<String, ImageDateBucket> days = new LinkedHashMap<String, ImageDateBucket>();
        List<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        // Index 0 is the "all photos" entry, ahead of every real album.
        ids.add("0");
        names.add("所有照片");
        int total = 0;

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                item.imageBuckedId = cursor.getString(2);
                long dated = dated(cursor);
                item.imageDated = String.valueOf(dated);
                if (uploadedIds.contains(item.imageId)) {
                    item.uploadState = 2;
                }

                // Photos with a null bucket id are left out of the album lists but are still
                // grouped by day and counted.
                if (item.imageBuckedId != null && !ids.contains(item.imageBuckedId)) {
                    ids.add(item.imageBuckedId);
                    names.add(cursor.getString(3));
                }

                String day = dayFormat.format(new Date(dated));
                ImageDateBucket bucket = days.get(day);
                if (bucket == null) {
                    bucket = new ImageDateBucket();
                    bucket.bucketName = day;
                    bucket.imageList = new ArrayList<ImageItem>();
                    days.put(day, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
                total++;
            }
            cursor.close();
        }
        // The fields are replaced only after the loop, and the previous lists are not changed, so
        // readers holding them never see a half-built list.
        idList = ids;
        nameList = names;
        MConstant.M_ALL_COUNT = total;
        dateBucketList = new ArrayList<ImageDateBucket>(days.values());
        return dateBucketList;
    }

    public String getOriginalImagePath(String imageId) {
        return queryById(imageId, MediaStore.Images.Media.DATA);
    }

    /** When the photo was taken, in ms, as text (the form ImageItem.imageDated has). */
    public String getOriginalImageDated(String imageId) {
        // Asks for all COLUMNS even though only indexes 4 and 5 are used, because dated reads by
        // position.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                MediaStore.Images.Media._ID + " = ?", new String[]{imageId}, null);
        String dated = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                dated = String.valueOf(dated(cursor));
            }
            cursor.close();
        }
        return dated;
    }

    private String queryById(String imageId, String column) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{column},
                MediaStore.Images.Media._ID + " = ?", new String[]{imageId}, null);
        String value = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    /** DATE_TAKEN (ms), or DATE_ADDED (s) for photos without one. */
    private static long dated(Cursor cursor) {
        long taken = cursor.getLong(4);
        // When DATE_TAKEN is not positive, DATE_ADDED in seconds is scaled to ms; e.g. 1500 s
        // gives 1500000 ms, so both sources end up in ms.
        return taken > 0 ? taken : cursor.getLong(5) * 1000;
    }

    /**
     * Ids the upload task recorded as uploaded for the baby whose photos are being picked
     * (MConstant.M_UPLOAD_BABY_ID); none when no baby is set.
     */
    private Set<String> readUploadedIds() {
        Set<String> uploaded = new HashSet<String>();
        // The empty string means no baby is selected, and then no photo is marked uploaded.
        if (!"".equals(MConstant.M_UPLOAD_BABY_ID)) {
            // The cache key joins "U", the user id, "B", the baby id and "UPLOADEDIDS", so each
            // user and baby pair has its own list.
            String cache = CacheUtils.readData(context, "U" + GlobalApp.getInstance().getUserId_2()
                    + "B" + MConstant.M_UPLOAD_BABY_ID + "UPLOADEDIDS");
            if (cache != null) {
                // The cached text holds MediaStore ids separated by commas, matched against
                // ImageItem.imageId as strings.
                uploaded.addAll(Arrays.asList(cache.split(",")));
            }
        }
        return uploaded;
    }
}
