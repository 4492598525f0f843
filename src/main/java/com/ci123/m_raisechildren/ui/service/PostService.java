/*
 * Publishes a post in the background and reports progress through one status-bar notification.
 * onStart shows the "publishing" notification and reads the post fields from the start intent.
 * When image paths are given, it uploads them one by one on a worker thread and collects the
 * returned URLs in imgURLList, then upImgHandler brings control back to the main thread to call
 * postPublish. postPublish sends one Volley request whose callbacks post a success or failure
 * notification, clear or save a draft and stop the service. onCreate must run first because every
 * notification method uses nManager.
 */
package com.ci123.m_raisechildren.ui.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringPostRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostService extends Service {

	public PostService() {

	}

	/**
	 * Started only; returning null means a bind request gets no interface.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		// Cached here because every notification helper uses it, and onCreate runs before onStart.
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on the main thread for each start command; each call resets imgURLList and overwrites
	 * the post fields, so a second start replaces the data of the first.
	 */
	public void onStart(Intent intent, int startId) {
		imgURLList = new ArrayList<String>();
		showStartNotification();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				imgList = bundle.getStringArrayList("imglist");
				userOpenId = bundle.getString("openid");
				postTitle = bundle.getString("posttitle");
				postContent = bundle.getString("postcontent");
				// getInt returns 0 when "groupid" is absent.
				groupId = bundle.getInt("groupid");
				from = bundle.getString("from");

				// A bundle without "imglist" is treated like an empty list and publishes directly.
				if (imgList != null && imgList.size() > 0) {
					// Uploads are blocking HTTP calls, so they run off the main thread, one after
					// another in list order; an image whose upload or reply parsing fails adds
					// nothing, so imgURLList keeps only successful URLs, in upload order.
					new Thread() {
						public void run() {
							for (int i = 0; i < imgList.size(); i++) {
								parseUploadImageReturnJSON(
										uploadPictureToServer(imgList.get(i)));
							}
							// The message is sent only after every upload has returned, so
							// postPublish on the main thread sees the complete imgURLList.
							upImgHandler.sendEmptyMessage(0);
						}
					}.start();
				} else {
					//没有图片，直接发布帖子
					postPublish(userOpenId, postTitle, postContent, groupId,
                            imgURLList, from);
				}
			}
		}
	}

	/**
	 * Expects a JSON reply such as {"ret":0,"img_url":"..."}, and only ret 0 adds the URL. Because
	 * img_url is read before ret is checked, a reply without img_url falls into the catch and adds
	 * nothing whatever its ret; non-JSON text, such as an exception message from
	 * uploadPictureToServer, is dropped the same way.
	 */
	private void parseUploadImageReturnJSON(String result) {
		String imgurl;
		try {
			JSONObject ImageServerUrl = new JSONObject(result);
			imgurl = ImageServerUrl.getString("img_url");

			if (ImageServerUrl.getInt("ret") == 0) {
				imgURLList.add(imgurl);
			} else if (ImageServerUrl.getInt("ret") == 1) {

			} else if (ImageServerUrl.getInt("ret") == 2) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发布图片结果Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler upImgHandler = new Handler() {
		// The handler is created during field initialisation while the service is built on the
		// main thread, so this runs on the main looper; the message content is ignored.
		public void handleMessage(Message msg) {

			postPublish(userOpenId, postTitle, postContent, groupId, imgURLList, from);
		}
	};

    /**
     * Builds the request from the parameters, but on failure saves the draft from the postTitle
     * and postContent fields rather than from title and content. imgStringList must be non-null,
     * and onStart creates imgURLList before any call.
     */
    @SuppressWarnings("deprecation")
    private void postPublish(final String openid, String title, String content,
                                 int groupid, ArrayList<String> imgStringList, String from) {
		String moudle = "bbs";
		String api = "pubpost.php";
		String post_url = "http://app.example/" + ((GlobalApp) getApplication()).getVersion()
				+ "/" + moudle + "/api/" + api;

		// put request data into JSON
		JSONObject data = new JSONObject();
		try {
			data.put("openid", openid);
			data.put("title", title);
			data.put("content", content);
			data.put("groupid", groupid);
			data.put("from", from);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

        // Copies the URLs into a JSON array by index, keeping upload order; an empty list still
        // sends "img" as [].
        JSONArray imgJsonArray = new JSONArray();
        int imgStringCount = imgStringList.size();
        for(int i = 0; i < imgStringCount; i++){
            try {
                imgJsonArray.put(i, imgStringList.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            data.put("img", imgJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON travels as the single form field "data", e.g.
        // data={"openid":"o1","title":"T",...,"img":["u1"]}.
        String initDataString = data.toString();
		HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("data", initDataString);

        StringPostRequest request = new StringPostRequest(post_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            System.out.println("response:" + response);
                            try {
                                JSONObject getJson = new JSONObject(response);
                                // ret 0 means success, and msg carries the new post's URL; an
                                // empty msg gives no notification and the service is not stopped.
                                if (getJson.getInt("ret") == 0) {
                                    String postURL = getJson.getString("msg");
                                    if (!"".equals(postURL)) {
                                        showOverNotification(postURL);
                                    }
                                } else {
                                    // For any other ret, msg is shown as the failure reason and
                                    // the draft is saved under the postTitle and postContent keys.
                                    String errorMessage = getJson.getString("msg");
                                    saveSharedPreferences("postTitle", postTitle);
                                    saveSharedPreferences("postContent", postContent);

                                    showErrorNotification(errorMessage);
                                }
                            } catch (JSONException e) {
                                // Unparseable replies are only logged: the notification is left as
                                // it was and the service is not stopped.
                                System.out.println("解析出错！！");
                            }
                        } else {
                            // A null reply saves the draft but leaves the start notification
                            // showing and the service running.
                            saveSharedPreferences("postTitle", postTitle);
                            saveSharedPreferences("postContent", postContent);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network or HTTP errors save the draft and show a fixed network-failure message.
                saveSharedPreferences("postTitle", postTitle);
                saveSharedPreferences("postContent", postContent);

                showErrorNotification("网络出现异常，发布失败");
            }
        }, mapData) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries the app-wide headers from GlobalApp.
                return GlobalApp.getInstance().getHeader(PostService.this);
            }

        };

        GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}

	/**
	 * Blocking multipart upload of one image, called from the worker thread in onStart. It returns
	 * the server's response body, or the exception's message on any failure, and both come back as
	 * a plain String.
	 */
	public String uploadPictureToServer(String uploadFile) {
		String moudle = "bbs";
		String api = "upimg.php";
		String downloadUrl = "http://app.example/" + GlobalApp.getInstance().getVersion()
				+ "/" + moudle + "/api/" + api;
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(downloadUrl);

		File file = null;
		String status = android.os.Environment.getExternalStorageState();
		// With external storage mounted, the file returned by ImageProcessing.compressImage is
		// uploaded; otherwise the file at uploadFile is sent as it is.
		if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
			System.out.println("sd卡存在，图片压缩后上传！");
			file = ImageProcessing.compressImage(uploadFile);
		} else {
			System.out.println("sd卡不存在，无法压缩再上传！");
			file = new File(uploadFile);
		}
		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file, "image/jpg");
		// The server reads the image from the multipart part named "Img".
		mpEntity.addPart("Img", cbFile);
		httppost.setEntity(mpEntity);

		HttpResponse response;

		try {
			System.out.println("httppost" + httppost.getRequestLine());
			response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();
			String backInfo = EntityUtils.toString(resEntity);
			// Releases the entity's stream once the body has been read into backInfo.
			resEntity.consumeContent();
			return backInfo;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * Notification id 1 is shared by all three notification helpers, so each new one replaces the
	 * one before; this one has no FLAG_AUTO_CANCEL and stays until it is replaced.
	 */
	@SuppressWarnings("deprecation")
	private void showStartNotification() {
		CharSequence tickerText = "帖子正在发布中...";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(1, tickerText, when);
		notification.icon = R.drawable.umeng_socialize_comment_normal;

		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notification.setLatestEventInfo(this, "帖子正在发布中...", "请耐心等候", pi);
		nManager.notify(1, notification);
	}

	@SuppressWarnings("deprecation")
	private void showErrorNotification(String error) {
		// Cancelling id 1 first removes the in-progress notification before the failure one is
		// posted under the same id.
		nManager.cancel(1);
		CharSequence tickerText = "帖子发布失败，请联系管理员";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(1, tickerText, when);
		notification.icon = R.drawable.umeng_socialize_comment_normal;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notification.setLatestEventInfo(this, "帖子发布失败", error, pi);
		nManager.notify(1, notification);

		// Failure ends the service; the caller has already saved the draft.
		stopSelf();
	}

	@SuppressWarnings("deprecation")
	private void showOverNotification(String postURL) {
		// Success clears the saved draft by storing empty strings under the same keys.
		saveSharedPreferences("postTitle", "");
		saveSharedPreferences("postContent", "");

		nManager.cancel(1);
		CharSequence tickerText = "帖子发布成功";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(1, tickerText, when);
		notification.icon = R.drawable.umeng_socialize_oauth_check_on;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent viewIntent = new Intent(this, BBSDetailPageNativeAty.class);
		Bundle viewBundle = new Bundle();
		viewBundle.putString("url", postURL);
		String postid = "";
		try {
			// The post id is the text after the last slash, e.g. ".../post/4567" gives "4567"; a
			// URL without a slash gives the whole string, because lastIndexOf returns -1.
			postid = postURL.substring(postURL.lastIndexOf("/") + 1);
		} catch (Exception e) {

		}
		viewBundle.putString("postid", postid);
		viewBundle.putString("fromtype", "1");
		viewIntent.putExtras(viewBundle);
		System.out.println("debug-url:" + postURL);

		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
		// 0, so a tap opens the newest post URL rather than an older one.
		PendingIntent pi = PendingIntent.getActivity(this, 0, viewIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(this, "帖子发布成功", "点我去查看吧~", pi);
		nManager.notify(1, notification);

		stopSelf();
	}

	/**
	 * Writes one string into the "yuerwang_user_info" preferences file; commit writes
	 * synchronously on the calling thread.
	 */
	private void saveSharedPreferences(String keyString, String valueString) {
		String SETTING_INFOS = "yuerwang_user_info";// 所有设置的信息存储的地方
		SharedPreferences sharedPreferences = getSharedPreferences(
				SETTING_INFOS, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(keyString, valueString);

		// 将Preferences改动提交到本地文件上
		editor.commit();
	}

	private final String REQUEST_TAG = "BBS_POST";
	private ArrayList<String> imgList;
	/**
	 * Server URLs of uploaded images, filled by the worker thread and read on the main thread
	 * after upImgHandler's message.
	 */
	private ArrayList<String> imgURLList;
	private String postTitle;
	private String postContent;
	private int groupId;
	private String userOpenId;
	private String from;

	private NotificationManager nManager;

}
