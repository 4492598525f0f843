/*
 * Shows a recorded video for review before it is posted, then uploads it and registers it with the
 * app server. The clip plays on a TextureView through a MediaPlayer, and the player only gets its
 * surface once the texture is ready. The user sets a description, a tag and a public or private
 * flag. Upload runs on a worker thread through the shared BabyFragment.vcopClient, and its
 * callbacks post messages to uploadHandler so all UI changes happen there. The isPublish flag
 * blocks editing while an upload is running and is cleared again if the upload fails.
 */
package com.ci123.m_raisechildren.ui.activity.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringPostRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.gallery.TagChoose;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.Util;
import com.ci123.m_raisechildren.widget.view.ProgressWheel;
import com.iqiyi.sdk.android.vcop.api.ReturnCode;
import com.iqiyi.sdk.android.vcop.api.UploadResultListener;
import com.iqiyi.sdk.android.vcop.api.VCOPException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class RecorderPublishAty extends Activity implements
		TextureView.SurfaceTextureListener, View.OnClickListener, MediaPlayer.OnCompletionListener {

	private Button cancelBtn;
	private Button postBtn;
	private ImageView chooseIV;
	private TextView tagNameTV;
	private ImageView rightIV;
	private ImageView imagePlay;
	private String path;
	private Float longitude;
	private MediaPlayer mediaPlayer;
	private Float latitude;
	private ImageView videoImage;
	private String tag_name = "";
	private int is_open = 1;// 1 公开 0, 不公开
	private int tag_id = 0;
	private String postTitle = "";
	private String desc = "";
	private EditText descET;
	private String fileid;
	private String apiString;
	private final String REQUEST_TAG = "RECORDER";
	private Map<String, String> metadata;
	/**
	 * Privilege value sent to the server, worked out from is_open in sendMessageToServe: 8 when
	 * private, 0 when public.
	 */
	private int isLock = 0;
	/**
	 * 0 while the user is still editing, 1 from the start of an upload until a failure resets it;
	 * while it is 1, the post, tag and lock clicks are ignored.
	 */
	private int isPublish = 0;
	/**
	 * Taken from the "fromC" extra; when it is non-zero, stop() finishes without reopening
	 * RecorderAty.
	 */
	private int isFromChooseVideo = 0;
	private LinearLayout uploadingLL;
	private ProgressWheel uploadingProgress;
	/**
	 * Static, so it is shared by every instance of this screen; uploadVideo resets it before each
	 * upload so progress increments start from zero.
	 */
	private static int lastProgress = 0;
	/**
	 * Request code used to match the TagChoose result in onActivityResult.
	 */
	private final int TAG_CHOOSE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder_publish);
		uploadingLL = (LinearLayout) this.findViewById(R.id.uploadingLL);
		uploadingProgress = (ProgressWheel) this
				.findViewById(R.id.uploadingProgress);
		// All of these reads share one try, so if there are no extras at all, every field keeps
		// its default and path stays null.
		try {
			tag_id = getIntent().getExtras().getInt("tag_id");
			tag_name = getIntent().getExtras().getString("tag_name");
			is_open = getIntent().getExtras().getInt("is_open");
			postTitle = getIntent().getExtras().getString("postTitle");

			path = getIntent().getStringExtra("path");
		} catch (Exception e) {
		}
		// Kept in its own try so that a failure here cannot undo the extras already read above.
		try {
			isFromChooseVideo = getIntent().getExtras().getInt("fromC");
		} catch (Exception e) {
		}
		initialControls();
	}

	private void initialControls() {
		cancelBtn = (Button) this.findViewById(R.id.cancelBtn);
		postBtn = (Button) this.findViewById(R.id.postBtn);
		chooseIV = (ImageView) this.findViewById(R.id.chooseIV);
		tagNameTV = (TextView) this.findViewById(R.id.tagnameTV);
		rightIV = (ImageView) this.findViewById(R.id.rightIV);
		imagePlay = (ImageView) findViewById(R.id.previre_play);
		((TextureView) findViewById(R.id.preview_texture)).setSurfaceTextureListener(this);
		videoImage = (ImageView) this.findViewById(R.id.preview_video);
		descET = (EditText) this.findViewById(R.id.postContentEdtTxt);
		descET.setText(postTitle);
		cancelBtn.setOnClickListener(this);
		// The micro thumbnail is cropped to 135x135 and stays visible until playback draws over
		// it.
		Bitmap bt = getVideoThumbnail(path, 135, 135,
				MediaStore.Images.Thumbnails.MICRO_KIND);
		videoImage.setImageBitmap(bt);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Written every time this screen opens, in the same preferences file that the location is
		// read from.
		saveSharedPreferences("isFirstRecord", "0");

		imagePlay.setOnClickListener(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		// Falls back to 1.0f when no coordinate has been stored; the int default is widened to
		// float.
		latitude = recorderReadSharedPreferences("latitude", 1);
		longitude = recorderReadSharedPreferences("longitude", 1);

		// Registration endpoint; sendMessageToServe posts the metadata here after a successful
		// upload.
		apiString = "https://m.app.example/cloud/api/all/upvideo.php";

		if (tag_name.equals("")) {
			chooseIV.setVisibility(View.VISIBLE);
			tagNameTV.setVisibility(View.GONE);
		} else {

			chooseIV.setVisibility(View.GONE);
			tagNameTV.setVisibility(View.VISIBLE);
			tagNameTV.setText(tag_name);
		}

		// Public (1) shows the unlocked icon and private shows the locked one; setIsLock keeps the
		// same mapping.
		rightIV.setBackgroundResource((is_open == 1) ? R.drawable.gallery_unlock
				: R.drawable.gallery_lock);

		rightIV.setOnClickListener(this);
		chooseIV.setOnClickListener(this);
		tagNameTV.setOnClickListener(this);
		postBtn.setOnClickListener(this);

	}

	/**
	 * Pauses rather than stops, so the prepared player can resume from the same point when play is
	 * tapped again.
	 */
	protected void onStop() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}

		super.onStop();
	}

	protected void saveSharedPreferences(String name, String data) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"yuerwang_user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(name, data);
		Boolean commit = editor.commit();
	}

	/**
	 * Called each time the texture becomes available. Reset returns the player to its idle state
	 * so a data source can be set again, and seekTo(0) puts the first frame on the surface without
	 * starting playback.
	 */
	private void prepare(Surface surface) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);

		} catch (Exception e) {
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// Wraps the texture in a Surface so MediaPlayer can render onto the TextureView.
		Surface surface1 = new Surface(surface);
		prepare(surface1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postBtn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(descET.getWindowToken(), 0);
			// The field is enabled again only when the description is too short, when the user
			// declines a non-WiFi upload, or when the upload fails.
			descET.setEnabled(false);
			if (isPublish == 0) {
				showNoticeDialog();
			}

			break;
		case R.id.chooseIV:
			if (isPublish == 0) {
				goToTagChoose();
			}
			break;
		case R.id.tagnameTV:
			if (isPublish == 0) {
				goToTagChoose();
			}

			break;
		case R.id.rightIV:
			if (isPublish == 0) {
				setIsLock();
			}
			break;
		case R.id.cancelBtn:
			// Cancel is not gated by isPublish, so the user can give up even during an upload; the
			// dialog wording changes with isPublish.
			showCancellDialog();

			break;
		case R.id.previre_play:
			imagePlay.setVisibility(View.GONE);
			mediaPlayer.start();
			break;
		default:
			break;
		}
	}

	private void goToTagChoose() {
		Intent intent = new Intent(RecorderPublishAty.this, TagChoose.class);
		Bundle bundle = new Bundle();
		bundle.putInt("tag_id", tag_id);
		intent.putExtras(bundle);
		startActivityForResult(intent, TAG_CHOOSE);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If data is null or has no extras, the exception is swallowed and tmpStr stays "". The
		// chooser icon then shows again and tag_id is left unchanged. tag_id changes only when a
		// non-empty name comes back.
		if (requestCode == TAG_CHOOSE) {
			String tmpStr = "";
			int tmpId = 0;
			try {
				tmpStr = data.getExtras().getString("tag_name");
				tmpId = data.getExtras().getInt("tag_id");

			} catch (Exception e) {
			}

			if (tmpStr.equals("")) {
				chooseIV.setVisibility(View.VISIBLE);
				tagNameTV.setVisibility(View.GONE);
			} else {
				chooseIV.setVisibility(View.GONE);
				tagNameTV.setVisibility(View.VISIBLE);
				tagNameTV.setText(tmpStr);
				tag_id = tmpId;

			}
		}
	}

	private Float recorderReadSharedPreferences(String name, int type) {

		SharedPreferences sharedPreferences = getSharedPreferences(
				"yuerwang_user_info", Activity.MODE_MULTI_PROCESS);
		return sharedPreferences.getFloat(name, type);

	}

	private void setIsLock() {
		// The icon is chosen from the old value before the flag flips, so it always shows the new
		// state. For example, is_open 1 shows the locked icon and then becomes 0.
		rightIV.setBackgroundResource((is_open == 1) ? R.drawable.gallery_lock
				: R.drawable.gallery_unlock);
		is_open = (is_open == 1) ? 0 : 1;
	}

	/**
	 * Ends the preview. When the screen was not opened from the video chooser, the user is sent
	 * back to the recorder.
	 */
	private void stop() {
		mediaPlayer.stop();
		if (this.isFromChooseVideo == 0) {
			Intent intent = new Intent(RecorderPublishAty.this,
					RecorderAty.class);
			startActivity(intent);
		}
		
		finish();

	}

	@SuppressLint("HandlerLeak")
	private void showCancellDialog() {

		// Util.showDialog reports the choice through the handler; in the handlers of this file,
		// what == 1 counts as confirm.
		Util.showDialog(RecorderPublishAty.this, "提示",
				(isPublish == 0) ? "确定要放弃本视频吗？" : "确定要放弃上传本视频吗？", 2, new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						if (msg.what == 1) {
							stop();
						}
					}
				});

	}

	@Override
	public void onBackPressed() {
		showCancellDialog();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.imagePlay.setVisibility(View.VISIBLE);

	}

	/**
	 * WiFi counts as active only when it is enabled and the connection has a non-zero IP. WiFi
	 * that is switched on but not connected reports IP 0, so this returns false.
	 */
	public static boolean isWiFiActive(Context inContext) {
		boolean isWiFi = false;
		WifiManager mWifiManager = (WifiManager) inContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();

		boolean isWiFiEnabled = mWifiManager.isWifiEnabled();
		if (isWiFiEnabled && ipAddress != 0) {
			System.out.println("**** WIFI is on");

			isWiFi = true;
		} else {
			System.out.println("**** WIFI is off");
		}

		return isWiFi;
	}

	@SuppressLint("HandlerLeak")
	private void showNoticeDialog() {
		// On WiFi the upload starts at once; otherwise the user is asked first, and declining
		// makes the description editable again.
		if (isWiFiActive(this.getApplicationContext())) {
			uploadVideo();
		} else {
			Util.showDialog(RecorderPublishAty.this, "提示",
					"您现在未连接wifi，确定继续上传吗？", 2, new Handler() {
						@Override
						public void dispatchMessage(Message msg) {
							if (msg.what == 1) {
								uploadVideo();
							} else {
								descET.setEnabled(true);
							}
						}
					});
		}

	}

	/**
	 * Only tells the user the description is too short. The OK button just dismisses, and
	 * uploadVideo has already restored the edit field.
	 */
	private void checkPublishLegality() {

		Dialog dialog = new AlertDialog.Builder(RecorderPublishAty.this)
				.setTitle("字数不足哦！").setMessage("您的描述不足3字符！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();

	}

	/**
	 * The description must be at least 3 characters: "ab" shows the warning and nothing is
	 * uploaded. A valid title becomes the upload's file_name.
	 */
	private void uploadVideo() {

		metadata = new HashMap<String, String>();

		postTitle = descET.getText().toString();

		if (postTitle.length() < 3) {
			checkPublishLegality();
			descET.setEnabled(true);
			descET.requestFocus();

		} else {

			metadata.put("file_name", postTitle);
			metadata.put("description", "示例网视频");

			// The wheel, lastProgress and isPublish are all reset before the overlay shows, so a
			// retry after a failure starts from an empty wheel.
			uploadingProgress.resetCount();
			lastProgress = 0;
			isPublish = 1;
			uploadingLL.setVisibility(View.VISIBLE);

			// The upload call runs off the UI thread, and its listener only posts Messages, so
			// uploadHandler does every view update.
			new Thread() {
				public void run() {
					// fileid is assigned when upload returns, and again from the 101 message that
					// onFinish posts with the same id, so sendMessageToServe reads it set.
					fileid = BabyFragment.vcopClient.upload(path, metadata,
							new UploadResultListener() {

								@SuppressLint("UseValueOf")
								@Override
								public void onProgress(String fileId,
										int progress) {
									Log.d("progeress", "上传进度:" + progress);
									System.out.println("progress:" + progress);
									Message msg = new Message();
									msg.arg1 = new Integer(progress);
									msg.what = 100;
									msg.obj = fileId;

									uploadHandler.sendMessage(msg);

								}

								@Override
								public void onFinish(String fileId, Bundle value) {
									Log.d("upload",
											"upload: " + value.getString("code"));
									// A success code sends 101 with the file id; any other code
									// sends 102 with the code itself as the error text.
									if (ReturnCode.isSuccess(value
											.getString("code"))) {
										Message msg = new Message();
										msg.what = 101;
										msg.obj = fileId;

										uploadHandler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 102;
										msg.obj = value.getString("code");

										uploadHandler.sendMessage(msg);
									}

								}

								@Override
								public void onError(VCOPException e) {
									e.printStackTrace();
									Message msg = new Message();
									msg.what = 102;
									// On an exception the error sent to the server is the local
									// file path rather than a return code.
									msg.obj = path;

									uploadHandler.sendMessage(msg);
								}
							});
				};
			}.start();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			// arg1 is only set for 100 messages. Converting it to float keeps progress / 100 from
			// dropping to zero through integer division.
			float progress = msg.arg1;
			switch (msg.what) {
			case 100:
				// Maps percent to the wheel's 360 units and passes on only the change. For
				// example, going from 25% (90) to 50% (180) adds 90.
				int incrementProgress = Math.round(progress / 100 * 360)
						- lastProgress;
				lastProgress = Math.round(progress / 100 * 360);

				uploadingProgress.incrementProgress(incrementProgress);

				break;

			// Upload succeeded: registers the video with the app server and closes the screen. The
			// registration request is queued in the global request queue, so it goes on after
			// finish. A video the user gave up while it uploaded is not registered.
			case 101:
				if (isFinishing()) {
					break;
				}
				uploadingLL.setVisibility(View.GONE);
				fileid = (String) msg.obj;
				sendMessageToServe();
				finish();
				break;

			// After a failure the overlay hides, the error is reported to the server, and
			// isPublish and the edit field are reset so the user can post again.
			case 102:
				uploadingLL.setVisibility(View.GONE);
				ToastUtils.showShort("上传失败，请稍后再试");
				String errorString = msg.obj.toString();
				sendErrorToServe(errorString);
				isPublish = 0;
				descET.setEnabled(true);

				break;
			}
		}

	};

	/**
	 * Takes the platform's thumbnail of the given kind and scales and crops it to width x height.
	 * OPTIONS_RECYCLE_INPUT frees the intermediate bitmap.
	 */
	private Bitmap getVideoThumbnail(String path, int width, int height,
			int kind) {

		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Sends the error as a JSON object {"error": ...} in the "data" form field. Both response
	 * callbacks ignore the result, so a report that fails is dropped.
	 */
	private void sendErrorToServe(String errorString) {
		JSONObject param = new JSONObject();

		try {
			param.put("error", errorString);
		} catch (Exception e) {
		}

		String data = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", data);

		String errorAPI = "https://m.app.example/cloud/api/all/video_error.php";

		StringPostRequest request = new StringPostRequest(errorAPI,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

				}, dataMap) {

			// Headers come from GlobalApp for each request, with this activity as context.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance()
						.getHeader(RecorderPublishAty.this);
			}

		};

		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}

	/**
	 * Reads the description again at send time and builds the registration JSON. tag_id goes as a
	 * string holding a one-element array, for example "[0]" when no tag was chosen. video_id is
	 * the fileid set from the 101 message.
	 */
	private void sendMessageToServe() {
		desc = descET.getText().toString();
		isLock = (is_open == 0) ? 8 : 0;
		JSONObject param = new JSONObject();
		JSONArray tagArray = new JSONArray();
		tagArray.put(tag_id);

		try {
			param.put("longitude", longitude);
			param.put("latitude", latitude);
			param.put("video_id", fileid);
			param.put("desc", desc);
			param.put("privilege", isLock);
			param.put("tag_id", tagArray.toString());
			param.put("platform", 2);
			param.put("version", 5);

		} catch (Exception e) {
		}

		String data = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", data);

		System.out.println("dataMap:" + dataMap);

		StringPostRequest strReq = new StringPostRequest(apiString,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

				}, dataMap) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				return GlobalApp.getInstance()
						.getHeader(RecorderPublishAty.this);
			}

		};

		// Tagged with REQUEST_TAG in the app-wide queue, so it is not tied to this activity's
		// lifetime.
		GlobalApp.getInstance().addToRequestQueue(strReq, REQUEST_TAG);
	}

}
