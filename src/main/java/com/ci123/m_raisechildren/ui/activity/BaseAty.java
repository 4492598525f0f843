/*
 * Base for plain Activity screens that bundles shared helpers. These cover connectivity checks, a
 * no-network dialog that closes an activity, and login state and user id read from the cookie for
 * the app's cookie URL. They also cover preferences split across a string file and a boolean file,
 * version lookups, and anchor URL detection and launching. It builds intents for picking a file or
 * taking a photo into a BabyHome folder, parses the image server's JSON reply, and hands Volley
 * requests to RequestManager together with this activity.
 */
package com.ci123.m_raisechildren.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.RequestManager;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAty extends Activity {

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isNetworkConnected(this)) {
		}
	}

	/**
	 * 返回默认的错误监听
	 * 
	 * @return
	 */
	protected Response.ErrorListener errorListener() {
		// Failures are only logged to stdout.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("Error:" + error.toString());
			}
		};
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it returns
	 * the active network's availability.
	 */
	protected boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				System.out.println(mNetworkInfo.isAvailable());
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * The confirm button finishes the activity passed in, which need not be this one.
	 */
	protected void noNetWorkDialog(final Activity activity) {
		Dialog dialog = new AlertDialog.Builder(activity).setTitle("无网络")
				.setMessage("请打开网络后使用!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Exit
						activity.finish();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Returns the user cookie value, or "" when offline, when the cookie cannot be read, or when
	 * the key is absent. Parsing splits on ';' then '=', so "a=1; b" gives {a: "1", b: ""}.
	 */
	protected String getUserId_2() {
		String encode_user_id = "";
		boolean isnet = isNetworkConnected(this.getBaseContext());
		if (isnet) {
			String cookieurl = GlobalApp.COOKIE_URL;
			// stays null when reading the cookie fails, so parsing is skipped
			String Cookiestr = null;
			try {
				CookieSyncManager cookieSyncManager = CookieSyncManager
						.createInstance(this);
				cookieSyncManager.startSync();
				CookieManager cm = CookieManager.getInstance();
				Cookiestr = cm.getCookie(cookieurl);
			} catch (Exception e) {
				System.out.println("cookie error:" + e.toString());
			}
			try {
				Map<String, String> CookieContent = new HashMap<String, String>();
				// A null cookie string throws here and is swallowed, leaving encode_user_id empty.
				String[] temp = Cookiestr.split(";");
				for (int i = 0; i < temp.length; i++) {
					String[] keyPair = temp[i].split("=");
					String key = keyPair[0].trim();
					CookieContent.put(key,
							keyPair.length > 1 ? keyPair[1].trim() : "");
				}
				// A missing key yields null, which the return converts to "".
				encode_user_id = CookieContent.get("ci123");
				System.out.println("通过Cookie取得的uid:" + encode_user_id);
			} catch (Exception e) {
			}
		}
		return encode_user_id == null ? "" : encode_user_id;
	}

	/*
	 * 判断登录状态， 是则返回TRUE, 否则返回FALSE
	 */
	protected boolean isLogined() {
		// True only when the user cookie exists with a non-empty value; any exception, such as a
		// null cookie string or a missing key, leaves it false.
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

	/**
	 * Writes to the string file; mode 0 is MODE_PRIVATE, and commit blocks until the write is
	 * done.
	 */
	protected void saveSharedPreferences(String key, String val) {
		SharedPreferences settings = getSharedPreferences("yuerwang_user_info",
				0);
		SharedPreferences.Editor editor_set = settings.edit();
		editor_set.putString(key, val);
		Boolean success = editor_set.commit();
	}

	/**
	 * Booleans live in a separate file, which only readSharedPreferences(String) reads.
	 */
	protected void saveSharedPreferences(String key, boolean val) {
		SharedPreferences settings = getSharedPreferences(
				"yuerwang_reload_info", 0);
		SharedPreferences.Editor editor_set = settings.edit();
		editor_set.putBoolean(key, val);
		editor_set.commit();
	}

	/**
	 * The parameter a is unused and only selects this overload; the default is "" except for
	 * nickname, whose default is a connecting placeholder.
	 */
	public String readSharedPreferences(String str, int a) {
		SharedPreferences settings = getSharedPreferences("yuerwang_user_info",
				MODE_MULTI_PROCESS);
		String loadString = "";
		if ("nickname".equals(str)) {
			loadString = "连接中...";
		}
		return settings.getString(str, loadString);
	}

	/**
	 * Reads from the boolean file with false as the default, opening it with MODE_PRIVATE while
	 * string reads use MODE_MULTI_PROCESS.
	 */
	protected boolean readSharedPreferences(String str) {
		SharedPreferences settings = getSharedPreferences(
				"yuerwang_reload_info", MODE_PRIVATE);
		return settings.getBoolean(str, false);
	}

	/*
	 * 检查是否为锚点类地址（锚点通常为#first、#second、#third、#fourth、#comment等形式）
	 */
	protected boolean isAnchorUrl(String url) {
		boolean isAnchor = false;
		// Four markers count, each with a trailing colon: #first:, #second:, #third: and #fourth:,
		// so #comment or a bare #third does not.
		if (url.contains("#first:") || url.contains("#second:")
				|| url.contains("#third:") || url.contains("#fourth:")) {
			isAnchor = true;
			System.out.println("锚点类地址----->URL:" + url);
		} else {
			isAnchor = false;
		}
		return isAnchor;
	}

	/**
	 * Returns versionCode as a string, for example 12 becomes "12", or null if the package lookup
	 * fails.
	 */
	protected String getVersionCode(Context context) {
		String version = null;

		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = Integer.toString(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 触摸时让视图获取焦点
	 */
	public View.OnTouchListener webViListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Focus is requested on both press and release; returning false leaves the event to
			// the view's own handlers.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if (!view.hasFocus()) {
					view.requestFocus();
				}
				break;
			}
			return false;
		}
	};

	/**
	 * 解析图片服务器返回的JSON数据，返回图片的URL
	 * 
	 * @param result
	 */
	protected String parseReturnJSON(String result) {
		// Returns img_url only when ret is 0; ret 1 or 2 prints the error, any other value is
		// silent, and all of these give null. img_url is read before ret is checked, so a reply
		// without it throws JSONException and also returns null.
		JSONObject ImageServerUrl;
		String imgurl;
		try {
			ImageServerUrl = new JSONObject(result);
			imgurl = ImageServerUrl.getString("img_url");
			if (ImageServerUrl.getInt("ret") == 0) {
				System.out.println("图片上传成功！图片地址：" + imgurl);
				return imgurl;
			} else if (ImageServerUrl.getInt("ret") == 1) {
				System.out.println("图片上传失败！");
				System.out.println("错误信息：" + ImageServerUrl.getString("err_msg"));
			} else if (ImageServerUrl.getInt("ret") == 2) {
				System.out.println("请求参数出错!----" + ImageServerUrl.getString("err_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	protected String replaceBlank(String str) {
		// Only leading and trailing whitespace is removed; inner spaces stay.
		return str.trim();
	}

	public String getVersionName() {
		// Returned if the package lookup throws.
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

	protected Intent createDefaultOpenableIntent(String mCameraFilePath) {
		// Create and return a chooser with the default OPENABLE
		// action and the camera.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		// The camera intent becomes the chooser's extra option and the GET_CONTENT intent its main
		// target, so the user sees the file pickers plus the camera.
		Intent chooser = createChooserIntent(createCameraIntent(mCameraFilePath));
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}

	protected Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		// Intents given here are offered as extra choices beside the main intent that the caller
		// sets through EXTRA_INTENT; the title is fixed.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "选择照片");
		return chooser;
	}

	protected Intent createCameraIntent(String mCameraFilePath) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The BabyHome folder at the external storage root is created if absent, even when an
		// explicit path elsewhere is given.
		File cameraDataDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "BabyHome");
		if (!cameraDataDir.exists()) {
			cameraDataDir.mkdirs();
		}
		// The capture is written to the given path; without one (null or empty), it gets a
		// millisecond timestamp name under BabyHome on external storage, so earlier photos are not
		// overwritten.
		String s = mCameraFilePath != null && mCameraFilePath.length() > 0 ? mCameraFilePath
				: cameraDataDir.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg";
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(s)));
		return cameraIntent;

	}

	/**
	 * 进入锚点页面
	 * 
	 * @param url
	 */
	protected void jumpToAnchorPage(String url, String cur_url) {
		// Only "#third:" URLs open the anchor screen, though isAnchorUrl accepts four markers;
		// request code 2 identifies this launch in onActivityResult.
		if (url.contains("#third:")) {
			System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:" + url);
			Intent intent = new Intent(BaseAty.this, AnchorAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	// 默认请求
	protected void executeRequest(Request<?> request) {
		// Passes this activity with the request to RequestManager, as BaseActivity does.
		RequestManager.addRequest(request, this);
	}
}
