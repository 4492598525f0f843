/*
 * A base Activity that gives its subclasses shared helpers: a network check with a toast at
 * creation, reading single values from the WebView cookie string, two SharedPreferences files
 * (user-info strings and reload flags), app version lookup, the last cached location, and blocking
 * Apache HttpClient POSTs. The upload path runs in order: uploadPictureToServer calls
 * compressImage, which calls calculateInSampleSize. It then sends the resulting file as multipart.
 * bbs_publish copies the WebView cookie into a Cookie header and sends the post as JSON inside a
 * form field. Each HTTP method concatenates the response lines without line breaks, and most
 * return an error message or null instead of throwing.
 */
package com.ci123.m_raisechildren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.ci123.m_raisechildren.location.SItude;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity  {

	/**
	 * Static, so one list is shared by every instance of this class and its subclasses, and it
	 * lives as long as the process does.
	 */
	public static List<Activity> sAllActivity = new LinkedList<Activity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//如果没有网络，提示，不结束，其他处理都正常显示
		if (!isNetworkConnected(this))
		{
			Toast.makeText(BaseActivity.this.getBaseContext(), "网络不给力，请检查网络", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns false for a null context, and when no network is active (getActiveNetworkInfo
	 * returns null); otherwise it returns the active network's isAvailable().
	 */
	public boolean isNetworkConnected(Context context)
	{
		boolean net_status = false;
		
		if (context != null)
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null)
			{
				System.out.println(mNetworkInfo.isAvailable());
				net_status = mNetworkInfo.isAvailable();
			}
		}
		return net_status;
	}
	
	/**
	 * The OK button finishes the activity passed in, which need not be this one; the dialog has no
	 * other button.
	 */
	public void noNetWorkDialog(Activity activity)
	{
		final Activity this_activity = activity;
		Dialog dialog = new AlertDialog.Builder(activity).setTitle("无网络").setMessage("请打开网络后使用!").setPositiveButton("确定",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						this_activity.finish();
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * On a press or release it gives the touched view focus if it lacks it. It returns false so
	 * the event is not consumed, and the view's own touch handling still runs.
	 */
	public View.OnTouchListener listener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if (!v.hasFocus())
				{
					v.requestFocus();
				}
				break;
			}
			return false;
		}
	};
	
	// 定义一个LocationListener
	LocationListener locationListener = new LocationListener()
	{
		// 当坐标改变时触发此函数
		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				Log.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
			}
		}

		public void onProviderDisabled(String provider)
		{
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

	};
	
	/*
	 * 从Cookie中获取openid
	 * Cookie以分号分隔的键值对形式保存,要分割
	 */
	public String getUserOpenId()
	{
		// Offline, this method returns "" without touching the cookie store.
		String encode_user_id = "";
		
		boolean isnet = isNetworkConnected(BaseActivity.this.getBaseContext());
		
		if (isnet)
		{
			String cookieurl = GlobalApp.COOKIE_URL;
			String Cookiestr;

			try
			{
				// createInstance and startSync come before getInstance so the cookie store is
				// ready before the cookie string is read for COOKIE_URL.
				CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
				cookieSyncManager.startSync();
				CookieManager cm = CookieManager.getInstance();
				Cookiestr = cm.getCookie(cookieurl);
			}
			catch (Exception e2)
			{
				System.out.println("cookie error:" + e2.toString());
				return encode_user_id;
			}

			try
			{
				Map<String, String> CookieContent = new HashMap<String, String>();
				// The cookie string looks like "a=1; ci_m_openid=xyz". Splitting on ";" and then
				// "=" gives the map {a:1, ci_m_openid:xyz}. Keys and values are trimmed. A value
				// that contains "=", as in "k=ab=c", is stored only up to the second "=", so the
				// map holds "ab". If the cookie string is null, split throws, the empty catch
				// swallows it, and "" is returned.
				String[] temp = Cookiestr.split(";");

				for (int i = 0; i < temp.length; i++)
				{
					String[] keyPair = temp[i].split("=");
					String key = keyPair[0].trim();
					{
						CookieContent.put(key, keyPair.length > 1 ? keyPair[1].trim() : "");
					}
				}

				encode_user_id = CookieContent.get("ci_m_openid");
				System.out.println("通过Cookie取得的openid:" + encode_user_id);
			}
			catch (Exception e)
			{
				
			}
		}
		
		// A missing ci_m_openid key makes get return null; this turns that into "", so callers
		// never get null.
		if (encode_user_id == null)
		{
			encode_user_id = "";
		}
		return encode_user_id;
	}
	
	/**
	 * Does the same as getUserOpenId, but reads the "ci123" cookie key.
	 */
	public String getUserId_2()
	{
		String encode_user_id = "";
		
		boolean isnet = isNetworkConnected(BaseActivity.this.getBaseContext());
		
		if (isnet)
		{
			String cookieurl = GlobalApp.COOKIE_URL;
			String Cookiestr;

			try
			{
				CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
				cookieSyncManager.startSync();
				CookieManager cm = CookieManager.getInstance();
				Cookiestr = cm.getCookie(cookieurl);
			}
			catch (Exception e2)
			{
				System.out.println("cookie error:" + e2.toString());
				return encode_user_id;
			}

			try
			{
				Map<String, String> CookieContent = new HashMap<String, String>();
				String[] temp = Cookiestr.split(";");

				for (int i = 0; i < temp.length; i++)
				{
					String[] keyPair = temp[i].split("=");
					String key = keyPair[0].trim();
					{
						CookieContent.put(key, keyPair.length > 1 ? keyPair[1].trim() : "");
					}
				}

				encode_user_id = CookieContent.get("ci123");
				System.out.println("通过Cookie取得的uid:" + encode_user_id);
			}
			catch (Exception e)
			{
				
			}
		}
		
		if (encode_user_id == null)
		{
			encode_user_id = "";
		}
		return encode_user_id;
	}
	
	public void saveSharedPreferences(String name, String data)  //用于存储用户信息
	{
		// Strings go to the "yuerwang_user_info" file and are written synchronously with commit,
		// so the value is on disk when the method returns.
		SharedPreferences sharedPreferences = BaseActivity.this.getSharedPreferences("yuerwang_user_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(name, data);
		editor.commit();
	}
	
	public void saveSharedPreferences(String name, boolean data)//用于存储界面是否要重新加载的信息（如果用户退出需要重新加载数据）
	{
		// Booleans go to a separate file, "yuerwang_reload_info", so these flags do not share keys
		// with the user-info strings.
		SharedPreferences sharedPreferences = BaseActivity.this.getSharedPreferences("yuerwang_reload_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(name, data);
		editor.commit();
	}
	
	
	public String readSharedPreferences(String name, int i) //返回字符串
	{
		String ret = "";
		// Opens the same user-info file with MODE_MULTI_PROCESS. The default for a missing key is
		// "连接中..." for "nickname" and "" for any other name.
		SharedPreferences sharedPreferences = BaseActivity.this.getSharedPreferences("yuerwang_user_info", Context.MODE_MULTI_PROCESS);
		if ("nickname".equals(name))//还没有获取用户呢称或者是正在获取
		{
			ret = "连接中...";
		}
		return sharedPreferences.getString(name, ret);
	}
	
	public boolean readSharedPreferences(String name)
	{
		// A missing flag reads as false.
		SharedPreferences sharedPreferences = BaseActivity.this.getSharedPreferences("yuerwang_reload_info", MODE_PRIVATE);
		return sharedPreferences.getBoolean(name, false);
	}
	
	//判断是否是锚点类地址
	public boolean isAnchorUrl(String url)
	{
		boolean isAnchor = false;
		
		//url含有这些锚点标记，证明是锚点类地址
		if (url.contains("#first:") || url.contains("#second:") || url.contains("#third:") || url.contains("#fourth:"))
		{
			isAnchor = true;
			System.out.println("锚点类地址----->URL:" + url);
		}
		
		return isAnchor;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	/*
	 * 获取版本号1
	 */
	public String getVersionName()
	{
		// "0.0" is returned if the package lookup throws.
		String version = "0.0";
		try
		{
			// ---get the package info---
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		}
		catch (Exception e)
		{

		}
		return version;
	}
	
	
	/*
	 * 获取版本号2
	 */
	public static String getVersionCode(Context context)

	{
		// Returns versionCode as a decimal string, for example "12". It returns null if the
		// package is not found.
		String s = null;
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			s = Integer.toString(pi.versionCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return s;
	}
	
	/*
	 * 获取是User的位置信息(经度和维度)
	 */
	public SItude getUserSItude()
	{
			SItude itude1 = new SItude();
	        LocationManager lm;  
	        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
	        
	        // The loop only logs every provider name, enabled or not.
	        List<String> lp = lm.getAllProviders();  
	        for(final String item:lp)  
	        	Log.i("8023","可用位置服务：" + item);  

			// The criteria ask for coarse accuracy with no cost allowed. getBestProvider(criteria,
			// true) considers only enabled providers and returns null when none fits.
			Criteria criteria = new Criteria();
			criteria.setCostAllowed(false);
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			String providerName = lm.getBestProvider(criteria, true);
			Log.i("8023","最优的位置服务：" + providerName);  
			
			if(providerName != null)  
			{  
				// No updates are requested, so the result is whatever fix the provider has cached.
				// It can be null on a device that has not located recently.
				Location location = lm.getLastKnownLocation(providerName);  
				if (location == null)  
				{
					System.out.println("获取经纬度失败！");
					itude1.latitude = null;
					itude1.longitude = null;
				}
				else
				{
					Log.i("8023111","-------" + location);  
					itude1.latitude = Double.toString(location.getLatitude());
					itude1.longitude = Double.toString(location.getLongitude());
					Log.i("8023","定位方式： " + providerName + "  纬度：" + itude1.latitude + "  经度：" + itude1.longitude);  
				}
			}
			else
			{
				System.out.println("获取经纬度失败！");
				itude1.latitude = null;
				itude1.longitude = null;
			}
			// The returned SItude is never null; on failure both latitude and longitude are null,
			// and on success they hold Double.toString values such as "32.05".
			return itude1;
	}
	
	
	/*
	 * 网址:/user/api/place
	 * 功能:获取User位置信息
	 */
	public String getUserLocation(String openid, String imei, String lat, String lng)
	{
		String strUrl = "http://m.parenting-site.example/user/api/place";
		BasicNameValuePair basicNameValuePair_1 = new BasicNameValuePair("openid",openid);
		BasicNameValuePair basicNameValuePair_2 = new BasicNameValuePair("imei",imei);
		BasicNameValuePair basicNameValuePair_3 = new BasicNameValuePair("lat",lat);
		BasicNameValuePair basicNameValuePair_4 = new BasicNameValuePair("lng",lng);
		
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(basicNameValuePair_1);
		pairList.add(basicNameValuePair_2);
		pairList.add(basicNameValuePair_3);
		pairList.add(basicNameValuePair_4);
		
		try
		{
			// The four fields are sent as a UTF-8 form body. A null lat or lng from a failed
			// location lookup is passed through unchanged.
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(strUrl);
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			
			if (response != null)
			{
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				String result = "";
				// Lines are joined with no separators, so a two-line reply "a" and "b" comes back
				// as "ab".
				while ((line = reader.readLine()) != null)
				{
					result += line;
				}
				System.out.println("从服务器获得的数据：" + result);
				return result;
			}
			else
			{
				System.out.println("response为空！！");
			}
		}
		catch (Exception e)
		{
			System.out.println("获取数据失败！！");
			e.printStackTrace();
		}
		// Reached only when the response is null or an exception occurred.
		return null;
	}
	
	/*
	 * 上传图片,返回服务器的响应内容,出错时返回异常信息
	 */
	public String uploadPictureToServer(String actionUrl, String uploadFile)
	{
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(actionUrl);
		//把图片压缩成小于500K
		File file = null;
		// Compression only runs when external storage is mounted, because compressImage may write
		// a temp file there. Otherwise the original file is sent at its full size.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		if(sdCardExist)
		{
			System.out.println("sd卡存在，图片压缩后上传！");
			file = compressImage(uploadFile);
		}
		else
		{
			System.out.println("sd卡不存在，无法压缩再上传！");
			file = new File(uploadFile);
		}
		
		// compressImage returns null when writing the temp file fails; this returns a fixed
		// message instead of throwing.
		if (file == null)
		{
			result = "图片压缩失败";
			return result;
		}
		
		//需要上传的文件
		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file, "image/jpg");
		// The image goes in the multipart part named "Img" with type image/jpg.
		mpEntity.addPart("Img", cbFile);
		
		httppost.setEntity(mpEntity);
		HttpResponse response;
		try
		{
			System.out.println("httppost" + httppost.getRequestLine());
			response = httpclient.execute(httppost);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			result = e.getMessage();
			// A failed request returns the exception's message, so callers cannot tell an error
			// from a server reply just by the return type.
			return result;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = e.getMessage();
			return result;
		}
		
		HttpEntity resEntity = response.getEntity();
		if (resEntity != null)
		{
			try
			{
				InputStream is = resEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				
				while ((line = reader.readLine()) != null)
				{
					result += line;
				}
				System.out.println("服务器返回的数据：" + result);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				result = e.getMessage();
				return result;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = e.getMessage();
				return result;
			}
		}

		//关闭连接
		httpclient.getConnectionManager().shutdown();

		return result;
	}
	
	/*
	 * 网址:/bbs/api/pubpost.php
	 * 功能:发表话题
	 * 请求参数: 带上登录用户的Cookie,
	 * openid、title、content和图片网址数组img组成JSON后放在data字段中提交
	 */
	public String bbs_publish(String openid, String title, String content, ArrayList<String> imageUrlList)
	{
		
		// The version segment of the path comes from GlobalApp, so the same call reaches a
		// different path for each value getVersion returns.
		String actionUrl = "http://m.parenting-site.example/" + GlobalApp.getInstance().getVersion() + "/bbs/api/pubpost.php";
		String result = "";

		/*获取登录用户的Cookie*/
		String Cookiestr;
		
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(BaseActivity.this);
		cookieSyncManager.startSync();
		CookieManager cm = CookieManager.getInstance();
		// The cookie is read for the site root and copied into the request header, which is how
		// the server sees the logged-in user.
		Cookiestr = cm.getCookie("http://m.parenting-site.example");
		System.out.println("Cookie:"+Cookiestr);
		
		//组成Json数据
		JSONObject param = new JSONObject();

		try
		{
			param.put("openid", openid);
			param.put("title", title);
			param.put("content", content);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		JSONArray jsonArray = new JSONArray(); 
		// Each URL is placed at its index. An empty list still produces "img":[] in the JSON.
		int count = imageUrlList.size();
		
		for (int i = 0;i < count;i++)
		{
			try
			{
				jsonArray.put(i, imageUrlList.get(i));
			}
			catch (JSONException e)
			{
				System.out.println("上传时创建jsonarray失败！");
				e.printStackTrace();
			}
		}
		
		try
		{
			param.put("img", jsonArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		System.out.println("最终组成的JOSN数据：" + param.toString());

		// The whole JSON object, for example
		// {"openid":"x","title":"t","content":"c","img":["u1"]}, is sent as the single form field
		// "data".
		String data = param.toString();

		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("data",data);

		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(basicNameValuePair);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(actionUrl);
		httppost.setHeader("Cookie",Cookiestr);

		/* 设置请求参数 */
		try
		{
			// If UTF-8 encoding fails the entity stays unset and the POST is still executed, with
			// no body.
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
			httppost.setEntity(requestHttpEntity);
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		HttpResponse response;
		try
		{
			response = httpclient.execute(httppost);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			result = e.getMessage();
			return result;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = e.getMessage();
			return result;
		}

		HttpEntity resEntity = response.getEntity();
		if (resEntity != null)
		{
			try
			{
				InputStream is = resEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				
				while ((line = reader.readLine()) != null)
				{
					result += line;
				}
				System.out.println("服务器返回的数据：" + result);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				result = e.getMessage();
				return result;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = e.getMessage();
				return result;
			}
		}

		// 关闭连接
		httpclient.getConnectionManager().shutdown();

		return result;
	}
	
	/**
	 * Returns 1 when both sides fit inside the request. Otherwise it divides the shorter side by
	 * the matching requested size and rounds. For a 3000×4000 image with a 480×800 request, width
	 * is not greater than height, so the result is round(3000/480) = round(6.25) = 6.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{
			if (width > height)
			{
				inSampleSize = Math.round((float) height / (float) reqHeight);
			}
			else
			{
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
				/* 压缩图片 */
			private File compressImage(String imagepath)
			{
				File imageFile = null;
				String filename = imagepath.substring(imagepath.lastIndexOf("/") + 1);
				System.out.println("所压缩图片的名字:" + filename);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode with inJustDecodeBounds returns no bitmap; it only fills
				// outWidth and outHeight, which calculateInSampleSize needs before the real,
				// subsampled decode.
				opts.inJustDecodeBounds = true;
				Bitmap bitmap1 = BitmapFactory.decodeFile(imagepath, opts);
				opts.inSampleSize = calculateInSampleSize(opts,480,800);
				opts.inJustDecodeBounds = false;
				bitmap1 = BitmapFactory.decodeFile(imagepath, opts);
				ByteArrayOutputStream baos = null;
				baos = new ByteArrayOutputStream();
				bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// The subsampled bitmap is encoded at quality 100. Below 500 KB the original path
				// is returned and no temp file is written.
				if (baos.toByteArray().length / 1024 < 500)
				{// 图片小于500千字节时不压缩
					System.out.println("不压缩");
					bitmap1.recycle();
					imageFile = new File(imagepath);
				}
				else
				{
					// The loop tries quality 99, 89, 79 and so on down to 9, at most ten passes.
					// It stops once the output is at most 500 KB or the quality would drop to -1,
					// so the last encoding may still be above 500 KB.
					int options = 99;
					
					while (baos.toByteArray().length / 1024 > 500 && options > 0)
					{ //循环判断如果压缩后图片是否大于500kb,大于继续压缩
						
							baos.reset();// 重置baos即清空baos
							System.out.println("=======================");
							bitmap1.compress(Bitmap.CompressFormat.JPEG, options, baos);
							options -= 10;// 每次都减少10
						
					}
					System.out.println("baos size" + baos.toByteArray().length);
					ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
					bitmap1.recycle();
					// This re-decoded bitmap only backs the final recycle; the file is written
					// from the compressed bytes in baos.
					Bitmap resizebitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
					System.out.println("SD卡路径：" + Environment.getExternalStorageDirectory());
					File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ParentApp" + File.separator + "temp");
					if (!dir.exists())
					{
						System.out.println("dir not exists");
						dir.mkdirs();
					}
					
					// The temp file keeps the source file's name in ParentApp/temp on external
					// storage, so a later image with the same name replaces it.
					imageFile = new File(dir + File.separator + filename);
					System.out.println("临时图片路径：" + imageFile);
					
					try
					{
						imageFile.createNewFile();
						FileOutputStream fOut = new FileOutputStream(imageFile);
						fOut.write(baos.toByteArray());
						fOut.flush();
						fOut.close();
					}
					catch (IOException e)
					{
						// On a write failure null is returned, which uploadPictureToServer reports
						// as a compression failure.
						imageFile = null;
						e.printStackTrace();
					}
					resizebitmap.recycle();
				}
				
				return imageFile;
			}
	
	public byte[] getBitmapByte(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap is encoded as JPEG at quality 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		
		try
		{
			out.flush();
			// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
			// returns the encoded bytes afterwards.
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		System.out.println("array:" + out.toByteArray());
		return out.toByteArray();
	}
	
	/**
	 * Only leading and trailing characters up to U+0020 are removed; blanks inside the string
	 * stay. A null str throws.
	 */
	public static String replaceBlank(String str)
	{  
	    return str.trim();  
	}
}
