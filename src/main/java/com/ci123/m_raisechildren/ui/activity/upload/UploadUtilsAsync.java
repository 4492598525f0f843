/*
 * Uploads one photo from a shared list to a multipart HTTP endpoint on a background thread and
 * reports the outcome to a Handler. The constructor picks the photo by position. onPreExecute, the
 * transfer callback and onProgressUpdate each check connectivity and the global pause flag; if
 * either fails, they cancel the task and send CONTINUE_TASK once, guarded by isCanceled.
 * doInBackground builds the form, wraps it in a progress-reporting entity and passes it to
 * uploadFile, whose result label sends onPostExecute into uploadSuccess or uploadFailed. Shared
 * state includes the photo's state and progress fields, static MConstant values and per-user cache
 * entries.
 */
package com.ci123.m_raisechildren.ui.activity.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.model.UploadImageInfo;
import com.ci123.m_raisechildren.util.CacheUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * The result type is a status label string, and progress values are whole percentages from 0 to
 * 100.
 */
public class UploadUtilsAsync extends AsyncTask<String, Integer, String> {

	/**
	 * This list is owned by the caller. This task writes the state and progress fields of its
	 * entry, and the adapter in MConstant displays them.
	 */
	private ArrayList<UploadImageInfo> photos;
	/**
	 * This list runs parallel to photos: ids.get(position) is the identifier recorded in the
	 * uploaded and selected caches.
	 */
	private ArrayList<Integer> ids;
	private Handler handler;

	private File file;
	private int position;
	/**
	 * Set in doInBackground before streaming starts and used as the divisor for percentage
	 * progress.
	 */
	private long totalSize;

	/**
	 * Ensures CONTINUE_TASK is sent at most once per task, even though several callbacks can each
	 * detect the same failure.
	 */
	private boolean isCanceled = false;

	/**
	 * Handler message codes. CONTINUE_TASK carries a Boolean in obj, and the other three carry no
	 * payload.
	 */
	private final int CONTINUE_TASK = 321;
	private final int ADD_TO_TASK_LINE = 306;
	private final int END_TASK = 307;
	private final int RESTART_TASK = 308;

	public UploadUtilsAsync(ArrayList<UploadImageInfo> photos, ArrayList<Integer> ids, int position, Handler h) {
		this.photos = photos;
		this.ids = ids;
		this.position = position;
		// position must be a valid index into photos, or this get throws.
		this.file = new File(this.photos.get(position).path);
		this.handler = h;
	}

	@Override
	protected void onPreExecute() {
		System.out.println("Start Position:" + position);
		// If the device is offline or the user has paused, the task is cancelled before any upload
		// work begins.
		if (!GlobalApp.getInstance().isNetOnworkConnected(
				GlobalApp.getInstance().getContext())
				|| MConstant.M_PAUSE) {
			if (!isCanceled) {
				this.cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			// M_PAUSE is cleared once it has been acted on, so one pause request stops only the
			// task that sees it.
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
		} else {
			photos.get(position).state = "正在上传";
			super.onPreExecute();
		}
	}

	@SuppressLint("InlinedApi")
	private Float readSharedPreferences(String key, int defValue) {
		SharedPreferences sharedPreferences = GlobalApp.getInstance()
				.getContext()
				.getSharedPreferences("yuerwang_user_info",
						Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getFloat(key, defValue);
	}

	@Override
	protected String doInBackground(String... params) {

		MultipartEntity entity = new MultipartEntity();
		try {
			ContentBody cbFile = new FileBody(file, "image/*");
			entity.addPart("photo1", cbFile);
			entity.addPart("pj_id", new StringBody("141"));
			entity.addPart("p_type", new StringBody("3"));
			entity.addPart("photo_num", new StringBody("1"));
			entity.addPart("action", new StringBody("upload"));
			entity.addPart("platform", new StringBody("2"));
			entity.addPart("version", new StringBody("6.1"));
			entity.addPart("latitude", new StringBody(readSharedPreferences(
					"latitude", 1).toString()));
			entity.addPart("longitude", new StringBody(readSharedPreferences(
					"longitude", 1).toString()));
			entity.addPart("desc", new StringBody(""));
			entity.addPart("tag_id", new StringBody(""));
			entity.addPart("baby_id", new StringBody(
					MConstant.M_UPLOAD_BABY_ID));
			// The stored value is parsed as milliseconds and sent as whole seconds, truncating, so
			// 12345678 becomes 12345. A non-numeric value throws here.
			long dated = Long.parseLong(photos.get(position).dated) / 1000;
			entity.addPart("post_dated", new StringBody(dated + ""));
			entity.addPart("privilege", new StringBody(""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The length is taken from the unwrapped entity so progress can be reported as a fraction
		// of the real body size.
		totalSize = entity.getContentLength();

		ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(
				entity, new ProgressOutHttpEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						// This runs on the worker thread as bytes are written, so a lost network
						// or a pause stops the upload mid-stream.
						if (!GlobalApp
								.getInstance()
								.isNetOnworkConnected(
										GlobalApp.getInstance().getContext())
								|| MConstant.M_PAUSE) {
							if (!isCanceled) {
								UploadUtilsAsync.this.cancel(true);
								Message msg = Message.obtain();
								msg.what = CONTINUE_TASK;
								msg.obj = false;
								handler.sendMessage(msg);
								isCanceled = true;
							}
							// cancel(true) is repeated on every later callback, which keeps
							// interrupting the worker until the stream stops.
							UploadUtilsAsync.this.cancel(true);
							if (MConstant.M_PAUSE) {
								MConstant.M_PAUSE = false;
							}

						} else {
							// The percentage is computed in long arithmetic. With totalSize 200000
							// and num 50000, this gives 100*50000/200000 = 25.
							publishProgress((int) (100L * num / totalSize));
						}
					}
				});

		return uploadFile(progressHttpEntity);

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!GlobalApp.getInstance().isNetOnworkConnected(
				GlobalApp.getInstance().getContext())
				|| MConstant.M_PAUSE) {
			if (!isCanceled) {
				this.cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
		} else {
			// At 100 percent every byte has been sent but the response is still pending, so the
			// state switches to the processing label.
			if (values[0] == 100) {
				photos.get(position).state = "处理中";
			}
			photos.get(position).progress = values[0];
			MConstant.M_UPLOAD_ADAPTER.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("Result:" + result);
		// Success requires all three conditions: network still up, the exact success label from
		// uploadFile, and no pause requested.
		if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())
				&& result.equals("上传成功")
				&& !MConstant.M_PAUSE) {
			System.out.println("Upload Success");
			uploadSuccess(result);
			super.onPostExecute(result);
		} else {
			System.out.println("Upload Failed");
			uploadFailed(result);
		}
		// The pause flag is cleared again here, so it does not leak into the next task.
		if (MConstant.M_PAUSE) {
			MConstant.M_PAUSE = false;
		}
		if (position == photos.size()) {
			photos.get(position).state = result;
			Message msg = Message.obtain();
			msg.what = RESTART_TASK;
			handler.sendMessage(msg);
		}
		System.out.println("M_PAUSE:" + MConstant.M_PAUSE);
	}

	private void uploadSuccess(String result) {
		System.out.println("Success Position:" + position);
		photos.get(position).progress = 100;
		photos.get(position).state = result;
		// The first recorded id is written bare and later ids get a leading comma, so the cache
		// holds a comma-separated list such as 4,9,12.
		if(!fileIsExists()){
            CacheUtils.saveDataAppend(GlobalApp.getInstance().getContext(),
                    "U" + GlobalApp.getInstance().getUserId_2() + "B" +
                            MConstant.M_UPLOAD_BABY_ID + "UPLOADEDIDS", "" + String.valueOf(ids.get(position)));
        }else{
			CacheUtils.saveDataAppend(GlobalApp.getInstance().getContext(),
					"U" + GlobalApp.getInstance().getUserId_2() + "B" +
							MConstant.M_UPLOAD_BABY_ID + "UPLOADEDIDS", "," + String.valueOf(ids.get(position)));
		}
		String cache = CacheUtils.readData(
				GlobalApp.getInstance().getContext(), "U"
						+ GlobalApp.getInstance().getUserId_2() + "B" +
						MConstant.M_UPLOAD_BABY_ID + "SELECTEDIDS"
		);

		// The id is removed from the selected list in whichever position it sits. For 3,7,9 and id
		// 7 the middle match gives 3,9; id 3 matches the head and gives 7,9; id 9 matches the foot
		// and gives 3,7; a lone 7 becomes empty.
		String middle = "," + String.valueOf(ids.get(position)) + ",";
		String head = String.valueOf(ids.get(position)) + ",";
		String foot = "," + String.valueOf(ids.get(position));

		System.out.println("Head:" + head + " Middle:" + middle + " Foot:" + foot);

		if (!(cache == null)) {
			if (cache.contains(middle)) {
				cache = cache.replace(middle, ",");
			} else if (cache.startsWith(head)) {
				cache = cache.substring(head.length());
			} else if (cache.endsWith(foot)) {
				cache = cache.substring(0, cache.length() - foot.length());
			} else if (cache.equals(""+String.valueOf(ids.get(position)))) {
				cache = cache.replace(""+String.valueOf(ids.get(position)), "");
			}
		}
		// The cache is written back even when it was null or nothing matched.
		CacheUtils.saveData(GlobalApp.getInstance().getContext(), "U"
                + GlobalApp.getInstance().getUserId_2() + "B" +
                MConstant.M_UPLOAD_BABY_ID + "SELECTEDIDS", cache);
		
		// This is a static counter shared across tasks, which is how the last task knows the whole
		// batch is finished.
		MConstant.M_UPLOAD_COUNT++;
		System.out.println("Uploaded Count:" + MConstant.M_UPLOAD_COUNT);
		MConstant.M_UPLOAD_ADAPTER.notifyDataSetChanged();
		// Asks the caller to queue the next upload after each success unless a pause is pending.
		if (photos.size() >= 1 && !MConstant.M_PAUSE) {
			Message msg = Message.obtain();
			msg.what = ADD_TO_TASK_LINE;
			handler.sendMessage(msg);
		}
		// END_TASK is sent only when the shared counter equals the list size exactly.
		if (MConstant.M_UPLOAD_COUNT == photos.size()) {
			Message msg = Message.obtain();
			msg.what = END_TASK;
			handler.sendMessage(msg);
		}
	}

	private void uploadFailed(String result) {

		// Clears the global upload-running flag, so the caller treats the batch as stopped.
		MConstant.M_UPLOAD_STATE = false;

		if (!isCanceled) {
			this.cancel(true);
			Message msg = Message.obtain();
			msg.what = CONTINUE_TASK;
			// uploadFile only returns the success or failure label. So obj is true for a non-200
			// response, and false when the upload succeeded but was rejected here because of
			// network loss or a pause.
			if (result.equals("上传失败")) {
				msg.obj = true;
			} else {
				msg.obj = false;
			}
			handler.sendMessage(msg);
			isCanceled = true;
		}
		System.out.println("Fail Position:" + position);
	}

	/**
	 * Reports whether the per-user, per-baby uploaded-id cache has any content, so that
	 * uploadSuccess knows whether a separator is needed.
	 */
	private boolean fileIsExists(){
		String cache = CacheUtils.readData(GlobalApp.getInstance().getContext(), "U"
				+ GlobalApp.getInstance().getUserId_2() + "B" +
				MConstant.M_UPLOAD_BABY_ID + "UPLOADEDIDS");
		if(cache == null || "".equals(cache)){
			return false;
		}else{
			return true;
		}
	}

	@SuppressWarnings("deprecation")
	public String uploadFile(ProgressOutHttpEntity entity) {

		// The result stays the failure label unless the server answers with status 200.
		String result = "上传失败";

		// Copies the cookies that the WebView's CookieManager holds for COOKIE_URL into the
		// request, so the upload carries those cookies.
		CookieSyncManager
				.createInstance(GlobalApp.getInstance().getContext());
		CookieSyncManager.getInstance().startSync();
		String Cookiestr = CookieManager
				.getInstance().getCookie(
						GlobalApp.COOKIE_URL);
		HttpClient httpClient = new DefaultHttpClient();

		httpClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// Only the connect timeout, 10000 ms, is set. Reads have no timeout configured here.
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

		String url = MAPI.APIS.get("UPLOAD_MULTI_IMG");
		HttpPost httpPost = new HttpPost(url);

		httpPost.setHeader("Cookie", Cookiestr);
		httpPost.setEntity(entity);

		try {
			HttpResponse response = httpClient.execute(httpPost);

			int res_code = response.getStatusLine().getStatusCode();
			// The response body is read and logged but not parsed. Any 200 counts as success.
			if (res_code == 200) {
				String resultStr = EntityUtils.toString(response.getEntity());
				System.err.println("Result:" + resultStr);
				result = "上传成功";
			}

		} catch (ClientProtocolException e) {
			// Each catch branch below does the same thing: cancel once, send CONTINUE_TASK with
			// false, clear the pause flag and leave the failure label as the result.
			if (!isCanceled) {
				this.cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
		} catch (ConnectTimeoutException e) {
			if (!isCanceled) {
				this.cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
		} catch (Exception e) {
			if (!isCanceled) {
				this.cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
		} finally {
			// A new client is created per call, so its connection manager is shut down here to
			// release its connections whatever the outcome.
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;

	}
}
