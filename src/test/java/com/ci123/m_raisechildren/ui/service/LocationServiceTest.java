/*
 * Checks the location service the main page starts. With a GPS fix and a device id available, its
 * start report on the rule's server must carry the push registration id, the device id as openid
 * and the coordinates. Those coordinates must also be kept in the yuerwang_user_info preferences.
 * Without GPS, the second test checks that destroying the service leaves no location listener
 * registered. Permissions, telephony and location are set through Robolectric shadows before the
 * service is created.
 */
package com.ci123.m_raisechildren.ui.service;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theStartReportCarriesLocationAndPushIdAndKeepsTheCoordinates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only READ_PHONE_STATE is granted here, so the device id can be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.05);
        here.setLongitude(118.78);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A last known GPS fix is set so a location is available without any update arriving.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // the main page, started after the splash with START "1", asks for the service by its action
        Robolectric.buildActivity(IndexAty.class, new Intent().putExtra("START", "1")).create();
        Intent start = shadowOf(app).getNextStartedService();
        // The intent names an action, not a class, so the package manager resolves it to check
        // that it reaches LocationService.
        ResolveInfo resolved = app.getPackageManager().resolveService(start, 0);
        assertEquals(LocationService.class.getName(), resolved.serviceInfo.name);
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);

        StandInRule.until(() -> !standIn.server().starts().isEmpty(), 10000);
        JsonObject report = standIn.server().starts().get(0);
        // The expected registration id is read from JPushInterface in the same run, so its value
        // is not fixed by the test.
        assertEquals(JPushInterface.getRegistrationID(app), report.get("registrationid").getAsString());
        assertEquals("860000000000017", report.get("openid").getAsString());
        assertEquals(32.05, report.get("lat").getAsDouble(), 1e-6);
        assertEquals(118.78, report.get("lng").getAsDouble(), 1e-6);
        // The preferences hold floats, so the coordinates come back with float precision, hence
        // the looser 1e-4 tolerance.
        assertEquals(32.05f, app.getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE).getFloat("latitude", 0), 1e-4);
        assertEquals(118.78f, app.getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE).getFloat("longitude", 0), 1e-4);
    }

    @Test
    public void withoutGpsTheNetworkUpdatesEndWithTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // Built without an intent and started with start id 1.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // its start report (without a location) is in before the service ends, and must not reach the other case
        StandInRule.until(() -> !standIn.server().starts().isEmpty(), 10000);
        // The report being in before destroy means any request for network updates has already
        // been made and must now be removed.
        service.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        standIn.server().reset();
    }
}
