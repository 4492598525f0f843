/*
 * Gathers a device location once per start, reports it to a start endpoint with the device ID and
 * push registration ID, and tags the push registration from the reply before stopping itself.
 * onCreate caches the device ID and version code, and onStart polls the location providers.
 * getlocationFromServ then saves the coordinates locally and posts the request, and its success
 * listener runs setJPushTag and then stopSelf. The network listener registered during polling is
 * shared state that onDestroy unregisters.
 */
package com.ci123.m_raisechildren.ui.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.UserLocation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends BaseService{
	private String IMEI;
	private String USER_OPENID;
	private Location location;
	/**
	 * Collects push tags; because it is a set, a duplicate tag is stored only once.
	 */
	private Set<String> TagInfo=new HashSet<String>();
	private String versionCode;
	/*
	 * 定义返回Json
	 */
	private UserLocation locationFromServ=new UserLocation();
	/**
	 * Created on the first network lookup and reused after that; onDestroy unregisters it and sets
	 * it back to null.
	 */
	private LocationListener networkListener;

	@Override
	public void onCreate(){
		TelephonyManager telephonyManager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEI=telephonyManager.getDeviceId();
		try {
			PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
			// Stored as text for use as a push tag; if the package lookup fails it stays null.
			versionCode=Integer.toString(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy(){
		System.out.println("service:destroy");
		if (networkListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(networkListener);
			networkListener = null;
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("Start Location Service");

		int count = 0;
		// Runs at most seven passes. Passes 1 to 3 read only the GPS last fix. From pass 4 on,
		// each pass also runs the network lookup, and its result replaces the GPS one. The break
		// after pass 7 ends the loop even when no location was found.
		while (location == null) {
			location = getUserCoordinates(true);
			count++;
			if (count > 3) { // 3次后使用network
				location = getUserCoordinates(false);
			}
			if (count > 6) {
				break;
			}
		}
		if (location != null) {
			getlocationFromServ("http://m.parenting.example/app/api_v2/o/start.php", location, IMEI);
		} else {
			System.out.println("Doesn't get Location");
			// The request is still sent without a location, and getlocationFromServ then sends the
			// string 1 for both coordinates.
			getlocationFromServ("http://m.parenting.example/app/api_v2/o/start.php", null, IMEI);
		}

	}

	/**
	 * 保存到SharedPreferences
	 *
	 * @param index
	 *            键名
	 * @param saveData
	 *            数据
	 */
	private void saveSharedPreferences(String index, double saveData) {
		SharedPreferences preferences = getSharedPreferences(
				"yuerwang_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Coordinates are narrowed to float, so only about seven significant digits survive;
		// commit writes synchronously.
		editor.putFloat(index, (float) saveData);
		editor.commit();
	}

	private Location getUserCoordinates(boolean gpsOn) {
		try {
			// GPS is used only when it is asked for and enabled. If it is asked for but disabled,
			// control falls to the network branch, while an enabled GPS with no last fix returns
			// null.
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			// 获取位置提供器，GPS或是NetWork
			if (gpsOn == true
					&& locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Location location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null)
					return location;
			} else {
				// 注册位置监听
				if (networkListener == null) networkListener =
						new LocationListener() {

							@Override
							public void onLocationChanged(Location location) {
							}

							@Override
							public void onProviderDisabled(String provider) {
							}

							@Override
							public void onProviderEnabled(String provider) {
							}

							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {
							}
						};
				// Asks for network updates every second with no minimum distance; the listener's
				// callbacks are all empty, so only getLastKnownLocation below supplies a result.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0,
						networkListener);
				// 获取位置
				Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					return location;
				}
			}
			return null;
		} catch (Exception e) {
			// Any failure, such as a missing location permission, yields null, and the polling
			// loop simply tries again.
			return null;
		}
	}

	/**
	 * 获取用户位置。
	 */
	private void getlocationFromServ(String API, Location location, String IMEI) {
		System.out.println("Calling appstart");
		// 定义Json Message
		JSONObject param = new JSONObject();
		JSONObject param_head = new JSONObject();
		JSONObject param_data = new JSONObject();
		try {
			param_head.put("token", MConstant.DEFAULT_TOKEN);
			param_head.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Stays 0.0 if the version name cannot be read.
		String appversion = "0.0";
		// 获取当前APP 版本
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
			appversion = pinfo.versionName;
		} catch (Exception e) {
		}

		if (location != null) {
			saveSharedPreferences("latitude", location.getLatitude());
			saveSharedPreferences("longitude", location.getLongitude());
		}
		try {
			param_data.put("registrationid",JPushInterface.getRegistrationID(GlobalApp.getInstance().getContext()));
			param_data.put("openid", IMEI);
			if (location != null) {
				param_data.put("lat", location.getLatitude());
				param_data.put("lng", location.getLongitude());
			} else {
				param_data.put("lat", "1");
				param_data.put("lng", "1");
			}

			param_data.put("version", appversion);
		} catch (Exception e) {

		}

		try {
			param.put("head", param_head);
			param.put("data", param_data);
		} catch (Exception e) {
		}
		// The body is a head object with token and debug and a data object with registrationid,
		// openid, lat, lng and version, serialised and sent as the single form field data.
		String strParam = param.toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", strParam);
		System.out.println("Start Data");
		// On success the reply is stored, tags are set from it and the service stops itself;
		// failures go to errorListener from the base class, and this code does not call stopSelf
		// on that path.
		executeRequest(new GsonRequest<UserLocation>(Request.Method.POST, API,
				UserLocation.class, GlobalApp.getInstance().getHeader(getApplicationContext()),
				new Response.Listener<UserLocation>() {
					@Override
					public void onResponse(UserLocation response) {
						locationFromServ = response;
						setJPushTag();
						LocationService.this.stopSelf();
					}
				}, errorListener(), params));

	}

	private void setJPushTag(){
		USER_OPENID=GlobalApp.getInstance().getUserOpenId();
		// Only ret values 1 and 0 set tags. 1 adds New, the version code, province and city; 0
		// adds just the version code; any other value leaves the push registration unchanged.
		if (locationFromServ.ret.equals("1")) {
			System.out.println("获取地址信息成功！");
			TagInfo.add("New");
			TagInfo.add(versionCode);
			TagInfo.add(locationFromServ.data.province);
			TagInfo.add(locationFromServ.data.city);
			// The alias is the user's open ID from GlobalApp, and the callback discards the
			// result.
			JPushInterface.setAliasAndTags(LocationService.this,
					USER_OPENID,
					TagInfo,
					new TagAliasCallback(){
						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {
						}});
		} else if (locationFromServ.ret.equals("0")) {
			System.out.println("信息未处理，定时重试");
			TagInfo.add(versionCode);
			JPushInterface.setAliasAndTags(LocationService.this,
					USER_OPENID,
					TagInfo,
					new TagAliasCallback(){
						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {

						}});
		}
	}
}
