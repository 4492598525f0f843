/*
 * Shows a splash image, stores the screen size in GlobalApp and, when online, fetches a
 * replacement image URL that is then loaded over the bundled picture. One second after onCreate, a
 * runnable on tranHandler sends message 1 or 2 to timeHandler. The choice depends on whether the
 * stored isFirstIn value matches the current version name. Message 1 opens ChooseIdentityAty or
 * IndexAty, any other code opens Guide, and the splash then finishes. A touch release can send
 * message 1 early, and onDestroy cancels both the runnable and any pending messages.
 */
package com.ci123.m_raisechildren.ui.activity.welcome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.ppp.ChooseIdentityAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class Splash extends BaseAty {

	private final String REQUEST_TAG = "SPLASH";
	public ImageView splashImgVi;
	Timer timer = null;
	long startTime = 0;
	Boolean _active = true;
	String isNew = "";
	/**
	 * Sentinel for no remote image: getPic loads nothing while url is still "0", and url stays "0"
	 * when the response has no readable url field.
	 */
	private String url = "0";
	private Handler tranHandler = null;
	private Runnable runnable = null;
	private Bitmap splashBitmap;
	
	String picURL;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_splash);

		WindowManager wm = this.getWindowManager();
		Point outSize = new Point();
		int width, height;
		// Display.getSize needs API 13, so older devices fall back to the deprecated getWidth and
		// getHeight, which also report the display size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(outSize);
			width = outSize.x;
			height = outSize.y;
		} else {
			Display d = wm.getDefaultDisplay();
			width = d.getWidth();
			height = d.getHeight();
		}
		GlobalApp.setScreenWidth(width);
		GlobalApp.setScreenHeight(height);

		splashImgVi = (ImageView) findViewById(R.id.splashImgVi);
		// If setting the resource throws an Exception, the bitmap is decoded through
		// ImageProcessing and set as the background instead; it is kept in splashBitmap so
		// onDestroy can recycle it.
		try {
			splashImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
			splashImgVi.setImageResource(R.drawable.splash);
		} catch (Exception e) {
			splashBitmap = ImageProcessing.readBitMap(Splash.this, R.drawable.splash);
			splashImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), splashBitmap));
		}

		picURL = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/bbs/api/getstartimg.php?old=1";
		// Without a connection no request is made and the bundled image remains.
		if (isNetworkConnected(this)) {
			getPicInfo(picURL);
		}

		tranHandler = new Handler();
		// A stored value equal to the current version name selects message 1 (main flow); any
		// other value selects message 2 (guide).
		String isFirstIn = readSharedPreferences("isFirstIn", 1);
		if (isFirstIn.equals(getVersionName())) {
			runnable = new Runnable() {
				public void run() {
					timeHandler.sendEmptyMessage(1);
				}
			};

		} else {
			runnable = new Runnable() {
				public void run() {

					timeHandler.sendEmptyMessage(2);
				}
			};
		}
		tranHandler.postDelayed(runnable, 1000); // jump after 1s

	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable and both message codes stops a delayed navigation from
		// starting an activity after this one is gone.
		tranHandler.removeCallbacks(runnable);
		timeHandler.removeMessages(1);
		timeHandler.removeMessages(2);
		if (splashBitmap != null && !splashBitmap.isRecycled()) {
			splashBitmap.recycle();
			splashBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	private static class MyHandler extends Handler {
		WeakReference<Splash> mActivity = null;

		public MyHandler(Splash activity) {
			mActivity = new WeakReference<Splash>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}

	// 1: returning user, go to the main page; otherwise show the guide
	@SuppressLint("HandlerLeak")
	private final Handler timeHandler = new MyHandler(this) {
		// For message 1, an empty isPPPSetted opens ChooseIdentityAty; otherwise IndexAty opens
		// with the extra START set to "1". Any other code opens Guide with
		// FLAG_ACTIVITY_NO_HISTORY, so Guide is not kept on the back stack. Both paths finish the
		// splash.
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == 1) {
				Intent intent;
				String isPPPSetted = readSharedPreferences("isPPPSetted", 1);
				System.out.println("ispppsetted:" + isPPPSetted);
				if (isPPPSetted.equals("") || isPPPSetted == null) {
					intent = new Intent(Splash.this, ChooseIdentityAty.class);
				} else {
					intent = new Intent(Splash.this, IndexAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("START", "1");
					intent.putExtras(bundle);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {

				Intent intent = new Intent(Splash.this, Guide.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			finish();

		}
	};

	private void getPic() {
		if (!url.equals("0")) {
			FinalBitmapManager.LoadImage(splashImgVi, url);
		}
	}

	/**
	 * Queues a Volley GET (null body) tagged REQUEST_TAG, with headers from GlobalApp.getHeader. A
	 * failed lookup of "url" is swallowed and getPic still runs, skipping the load while url is
	 * "0". Network errors are ignored and the bundled image stays.
	 */
	public void getPicInfo(String apiURL) {
		JsonObjectRequest request = new JsonObjectRequest(apiURL, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				if (response != null) {
					try {
						url = response.getString("url");
					} catch (Exception e) {
					}
					getPic();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(Splash.this);
			};
		};

		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}

	/**
	 * Every event is consumed. On finger release, and only when isFirstIn matches the version,
	 * message 1 is sent at once and the delayed runnable is cancelled so it cannot navigate a
	 * second time.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String isFirstIn = readSharedPreferences("isFirstIn", 1);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isFirstIn.equals(getVersionName())) {
				timeHandler.sendEmptyMessage(1);
				tranHandler.removeCallbacks(runnable);
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause and resume lifecycle to JPushInterface and MobclickAgent.
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}
}
