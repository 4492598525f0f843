/*
 * Round-trips values through CacheUtils with the application context. A plain save replaces the
 * earlier value, and saveDataAppend joins exactly what it is given. The JSON pair stores and
 * restores an object, and reading an unsaved key gives null.
 */
package com.ci123.m_raisechildren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline caches the lists and the photo upload keep. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {
    /**
     * Each test runs with a fresh Robolectric application, so no cache written by one test is seen
     * by another.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listCacheRoundTripsAndIsNullBeforeFirstSave() {
        assertNull(CacheUtils.readData(context, "hot_Last_Posts"));
        CacheUtils.saveData(context, "hot_Last_Posts", "[{\"title\":\"宝宝\"}]");
        // A second save under the same key must replace the value, not append to it.
        CacheUtils.saveData(context, "hot_Last_Posts", "[{\"title\":\"新的\"}]");
        assertEquals("[{\"title\":\"新的\"}]", CacheUtils.readData(context, "hot_Last_Posts"));
    }

    @Test
    public void appendBuildsTheSelectedIdList() {
        CacheUtils.saveDataAppend(context, "U1B2SELECTEDIDS", "3");
        // The caller passes the comma itself; "3" followed by ",7" reads back as "3,7", so no
        // separator is added.
        CacheUtils.saveDataAppend(context, "U1B2SELECTEDIDS", ",7");
        assertEquals("3,7", CacheUtils.readData(context, "U1B2SELECTEDIDS"));
    }

    @Test
    public void jsonCacheRoundTrips() throws Exception {
        assertNull(CacheUtils.readJSONData(context, "json1.txt"));
        CacheUtils.saveJSONData(context, "json1.txt", new JSONObject("{\"data\":[1,2]}"));
        assertEquals(2, CacheUtils.readJSONData(context, "json1.txt").getJSONArray("data").length());
    }
}
