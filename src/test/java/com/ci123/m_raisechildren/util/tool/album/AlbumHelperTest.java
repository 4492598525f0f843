/*
 * Loads photos through AlbumHelper from a MediaStore answered by an in-memory SQLite table. It
 * checks that they are grouped into day buckets newest first and that MConstant.M_ALL_COUNT gets
 * the total. It also checks that the album picker lists an all-photos entry and then each device
 * album once, and that a photo's path and date are found again by its id. ImagesProvider is public
 * and static, so TrailReportAtyTest registers it too. setUp pins the default time zone to UTC and
 * resets two MConstant statics before each test.
 */
package com.ci123.m_raisechildren.util.tool.album;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.ci123.m_raisechildren.api.MConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The album screens' photo loader, reading a MediaStore with four photos. */
@RunWith(RobolectricTestRunner.class)
public class AlbumHelperTest {
    /** Stands in for the device's media provider: one images table. */
    public static class ImagesProvider extends ContentProvider {
        /**
         * Static so tearDown can close the database of whichever instance Robolectric created;
         * each registration runs onCreate and replaces it with a new one.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so every test starts with an empty table.
            db = SQLiteDatabase.create(null);
            // The column names match the MediaStore constants used for inserts, so values put
            // under those keys land in these columns.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String id = uri.getLastPathSegment();
            // Any other uri, such as the whole media table, runs the caller's selection unchanged.
            if (id.matches("\\d+")) { // a photo's own uri (.../images/media/2): that row only
                // concatenateWhere wraps both parts in parentheses, so an OR in the caller's
                // selection cannot bypass the id filter.
                selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
                args = DatabaseUtils.appendSelectionArgs(args, new String[]{id});
            }
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, 1 for the first photo, and that id becomes the
            // last segment of the returned uri, which TrailReportAtyTest's photo helper parses.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates and deletes change nothing and report zero rows; these tests only insert and
            // query.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The machine's default zone is saved in setUp and restored in tearDown, so other tests keep
     * it.
     */
    private TimeZone zone;

    /**
     * Inserts one row; taken is in milliseconds and added in seconds, matching how the MediaStore
     * columns hold them.
     */
    private static void photo(ContentResolver resolver, String path, String bucketId, String bucket,
                              long taken, long added) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Day bucket names are expected in the default zone, so pinning it to UTC fixes which day
        // each timestamp falls on.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Robolectric.setupContentProvider(ImagesProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Rows get ids 1 to 4 in insertion order, so c.jpg is id 3 and b.png id 2 below; the
        // bucket ids are 10, 20 and 30.
        photo(resolver, "/sdcard/DCIM/a.jpg", "10", "Camera", 1433246400000L, 1);     // 2015-06-02 12:00
        photo(resolver, "/sdcard/Shots/b.png", "20", "Screenshots", 1433160000000L, 1); // 2015-06-01 12:00
        photo(resolver, "/sdcard/DCIM/c.jpg", "10", "Camera", 1433250000000L, 1);     // 2015-06-02 13:00
        // d.jpg has a DATE_TAKEN of 0, so the helper is expected to fall back to date_added times
        // 1000: 1432123200 becomes 1432123200000 ms.
        photo(resolver, "/sdcard/Down/d.jpg", "30", "Download", 0, 1432123200L);     // no date taken: added 2015-05-20
        // These statics outlive a test, so they are reset to keep an earlier count out of the
        // assertion.
        MConstant.M_ALL_COUNT = 0;
        MConstant.M_UPLOAD_BABY_ID = "";
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Closing the static database ends this test's provider; the next setUp registers a new
        // one.
        ImagesProvider.db.close();
    }

    @Test
    public void loadsPhotosIntoDayBucketsNewestFirstAndSetsTheTotal() {
        AlbumHelper helper = AlbumHelper.getHelper();
        // init hands the helper the application before any query is made.
        helper.init(RuntimeEnvironment.getApplication());
        List<ImageDateBucket> buckets = helper.getImagesDateBucketList(true);

        assertEquals(4, MConstant.M_ALL_COUNT);
        // Four photos fall on three days: a and c share a day, while b and d each have their own.
        assertEquals(3, buckets.size());
        assertEquals("2015-06-02", buckets.get(0).bucketName);
        assertEquals(2, buckets.get(0).imageList.size());
        // Within a day, c (taken 1433250000000) comes before a (1433246400000), newest first; its
        // id "3" follows from being the third row inserted.
        ImageItem newest = buckets.get(0).imageList.get(0);
        assertEquals("/sdcard/DCIM/c.jpg", newest.imagePath);
        assertEquals("3", newest.imageId);
        assertEquals("10", newest.imageBuckedId);
        assertEquals("1433250000000", newest.imageDated);
        assertEquals("2015-06-01", buckets.get(1).bucketName);
        assertEquals("2015-05-20", buckets.get(2).bucketName);
        assertEquals("1432123200000", buckets.get(2).imageList.get(0).imageDated);

        // the album picker: "0" (all photos) first, then each device album once
        assertEquals(Arrays.asList("0", "10", "20", "30"), helper.idList);
        // Index 0 of nameList pairs with the all-photos id "0" and is not checked; Camera appears
        // once although it holds two photos.
        assertEquals(Arrays.asList("Camera", "Screenshots", "Download"), helper.nameList.subList(1, 4));

        // an interrupted upload finds its photos again by id
        assertEquals("/sdcard/Shots/b.png", helper.getOriginalImagePath("2"));
        // Dates come back as milliseconds in string form.
        assertEquals("1433160000000", helper.getOriginalImageDated("2"));
    }
}
