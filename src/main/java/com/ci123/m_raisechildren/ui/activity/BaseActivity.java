/*
 * Shared base for fragment-hosting screens. Requests submitted through executeRequest are handed
 * to RequestManager together with this activity, and onDestroy passes the same activity to
 * RequestManager.cancelAll, so subclasses should submit through executeRequest. Helpers read app
 * state: the package version, connectivity and Wi-Fi, and login, found by parsing the cookie for
 * the app's cookie URL. Preferences are split by type: strings go in one file and booleans in
 * another. validateInput builds the head/data JSON body for the validation API and posts it,
 * handing the parsed ValidateData to the caller's listener.
 */
package com.ci123.m_raisechildren.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.RequestManager;
import com.ci123.m_raisechildren.model.Validate;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	/**
	 * 返回默认的错误监听
	 * 
	 * @return
	 */
	protected Response.ErrorListener errorListener() {
		// Failures are only printed to stdout and nothing is shown to the user, so callers that
		// must react need their own listener.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("Error:" + error.toString());
			}
		};
	}

	protected String getVersionName() {
		// Returned when the package lookup throws.
		String version = "0.0";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * 进入锚点页面
	 * 
	 * @param url
	 */
	protected void jumpToAnchorPage(String url, String origin_url) {
		// Only URLs containing "#third:" open the anchor screen; any other URL does nothing.
		if (url.contains("#third:")) {
			Intent intent = new Intent(BaseActivity.this, AnchorAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", origin_url);
			intent.putExtras(bundle);
			// Request code 2 lets onActivityResult tell this launch apart from others.
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	protected boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// A null context or no active network both give false; otherwise the active network's
			// availability is returned.
			if (mNetworkInfo != null) {
				System.out.println(mNetworkInfo.isAvailable());
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/*
	 * 检查是否为锚点类地址（锚点通常为#first、#second、#third、#fourth、#comment等形式）
	 */
	protected boolean isAnchorUrl(String url) {
		boolean isAnchor = false;
		// Only the "#third:" marker is checked here, matching jumpToAnchorPage.
		if (url.contains("#third:")) {
			isAnchor = true;
		} else {
			isAnchor = false;
		}
		return isAnchor;
	}

	protected void saveSharedPreferences(String key, String val) {
		// Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
		SharedPreferences settings = getSharedPreferences("yuerwang_user_info",
				0);
		SharedPreferences.Editor editor_set = settings.edit();
		editor_set.putString(key, val).commit();
	}

	/**
	 * Booleans go to a separate file from strings, and the readSharedPreferences overloads below
	 * read only the string file.
	 */
	protected void saveSharedPreferences(String key, boolean val) {
		SharedPreferences settings = getSharedPreferences(
				"yuerwang_reload_info", 0);
		SharedPreferences.Editor editor_set = settings.edit();
		editor_set.putBoolean(key, val).commit();
	}

	protected String readSharedPreferences(String str) {
		SharedPreferences settings = getSharedPreferences("yuerwang_user_info",
				MODE_MULTI_PROCESS);
		return settings.getString(str, "");
	}

	/**
	 * Reads a float from the string file with a as the default; for example, a missing key with a
	 * = 0 gives 0.0.
	 */
	protected Float readSharedPreferences(String str, int a) {
		SharedPreferences settings = getSharedPreferences("yuerwang_user_info",
				MODE_MULTI_PROCESS);
		return settings.getFloat(str, a);
	}

	/**
	 * Parses the cookie string for the app's cookie URL into name/value pairs and reports whether
	 * the user cookie has a non-empty value. A null cookie string or a missing key throws inside
	 * the try, which leaves the result false.
	 */
	protected boolean isLogined() {
		String cookieurl = GlobalApp.COOKIE_URL;
		boolean userIdLenght = false;
		try {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(this);
			cookieSyncManager.startSync();
			CookieManager cm = CookieManager.getInstance();
			String Cookiestr = cm.getCookie(cookieurl);
			Map<String, String> CookieContent = new HashMap<String, String>();
			String[] temp = Cookiestr.split(";");
			for (int i = 0; i < temp.length; i++) {
				// For example, "a=1; b" gives {a: "1", b: ""}; for "t=x=y" only "x" is kept, the
				// text between the first and second '='.
				String[] keyPair = temp[i].split("=");
				String key = keyPair[0].trim();
				CookieContent.put(key, keyPair.length > 1 ? keyPair[1].trim()
						: "");
			}
			userIdLenght = CookieContent.get("ci123").length() > 0;
		} catch (Exception e) {
		}
		return userIdLenght;
	}

	protected boolean isWiFiActive(Context inContext) {
		WifiManager mWifiManager = (WifiManager) inContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// Null connection info counts as IP 0, so Wi-Fi is active only when the radio is enabled
		// and an address is assigned.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
			System.out.println("**** WIFI is on");
			return true;
		} else {
			System.out.println("**** WIFI is off");
			return false;
		}
	}

	protected void goLogin(Activity aty) {
		Intent intent = new Intent(aty, LoginAty.class);
		aty.startActivity(intent);
		// The slide transition is set on this activity, not on aty.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Sends one field for server-side checking. The body is
	 * {"head":{"token","debug"},"data":{"types":"1","field","value"}}, where value is read from
	 * editTxt at call time. Failures to put data values are swallowed, so a field may be absent.
	 * The JSON string is sent as the single POST form parameter "data".
	 */
	protected void validateInput(String field, final EditText editTxt, Response.Listener<Validate.ValidateData> lsn) {
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			dataParam.put("types", "1");
			dataParam.put("field", field);
			dataParam.put("value", editTxt.getText().toString()); 
		} catch (Exception e) {
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}

		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);
		System.err.println("data:" + dataStr);
		// Headers come from GlobalApp for this context; success goes to lsn, and failures go to
		// the print-only default listener.
		GsonRequest<Validate.ValidateData> request = new GsonRequest<Validate.ValidateData>(Request.Method.POST,
				MAPI.APIS.get("VALIDATE"), Validate.ValidateData.class,
				GlobalApp.getInstance().getHeader(this), lsn, errorListener(), dataMap);
		executeRequest(request);
	}

}
