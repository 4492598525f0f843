/*
 * An Android screen that shows a registration web page in a WebView and decides, from the login
 * state and the page the user came from, where to go next. onCreate loads the "url" extra, keeps
 * the WebView hidden until loading is past 20%, and shows a reload panel when there is no network
 * or a load fails. Every page start and every link click asks getUserId_2 for a user id. Once an
 * id exists, the screen compares resourse_url with a fixed set of app-host pages, sets the
 * matching "_reload" flags in shared preferences, and finishes. Without an id, links open other
 * screens according to their URL text.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.FeedBackAty;
import com.ci123.m_raisechildren.util.tool.image.viewer.SingleViewerAty;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class Register extends BaseActivity {
	private String TAG = "Register";
	private WebView webview;
	private RelativeLayout reload;
	private ImageView reload_img;
	private Button back_btn;
	private TextView top_title;
	/**
	 * URL of the page most recently started in the WebView. It is updated in onPageStarted and
	 * handed to FeedBackAty as its "resourse_url".
	 */
	private String cur_url = "";
	/**
	 * URL of the page that opened this screen. Once a user id exists, it is compared with the
	 * known app-host pages to choose which screens get their reload flag set.
	 */
	private String resourse_url = "";
	/**
	 * Refreshed from getUserId_2 at every page start and every intercepted link. An empty string
	 * means no user is logged in yet.
	 */
	private String uid = "";

	// 建立timer控制超时加载
	private Timer timer = new Timer();
	/**
	 * 15 × 1000 = 15,000 ms, used by startTimer as the delay before the timer task first runs.
	 */
	private long timeout = 1000 * 15;

	/**
	 * Enabling JavaScript is what lets the page call the "posts" bridge registered below.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		webview = (WebView) findViewById(R.id.webview);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		top_title = (TextView) findViewById(R.id.top_title);
		back_btn = (Button) findViewById(R.id.top_back);
		webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts can call posts.openImage(src) to open a tapped image in the full-screen
		// viewer.
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webview.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		top_title.setText("注册");
		// Both the WebView and the reload panel start hidden. The progress callback shows the
		// WebView later, so a blank page is not shown while loading begins.
		if (isNetworkConnected(this)) {
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			// If the intent has no extras, the exception is swallowed and both URLs keep their
			// empty defaults.
			try {
				Bundle extras = getIntent().getExtras();
				cur_url = extras.getString("url");
				resourse_url = extras.getString("resourse_url");
			} catch (Exception ex) {
			}
			System.out.println("Register_TryToLoad_cur_url:" + cur_url);
			System.out
					.println("Register_TryToLoad_resourse_url:" + resourse_url);
			webview.loadUrl(cur_url);
		} else {
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
		}

		//重加载
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifiInfo = con.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI);
					boolean wifi = wifiInfo != null
							&& wifiInfo.isConnectedOrConnecting();
					NetworkInfo mobileInfo = con.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE);
					boolean internet = mobileInfo != null
							&& mobileInfo.isConnectedOrConnecting();
					// Both flags are already computed, so the non-short-circuit | gives the same
					// result as ||. Either Wi-Fi or mobile that is connected or connecting is
					// enough to reload.
					if (wifi | internet) {
						reload.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						// The reload starts again from the "url" extra the screen was opened with,
						// not from the last visited cur_url.
						cur_url = getIntent().getExtras().getString("url");
						webview.loadUrl(cur_url);
					} else {
						Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！"
								, Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});

		webview.setOnTouchListener(listener);
		
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println(webview.getProgress());
				// The WebView is shown once progress passes 20. For example, it stays hidden at 15
				// and becomes visible at 25, and it stays visible on later pages.
				if(webview.getProgress()>20){
					System.out.println("webview.setVisibility(View.VISIBLE)");
					webview.setVisibility(View.VISIBLE);
				}
			}			
		});
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Undoes the image block set in onPageStarted, so network images load only after
				// the page text has finished.
				webview.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Being logged in is checked at every page start, not only on link clicks. A
				// redirect the server makes after login or registration is therefore caught here,
				// even when it does not go through shouldOverrideUrlLoading.
				uid = getUserId_2();
				if (uid.length() > 0) {
					System.out.println("从onPageStart结束");
					// Each known source page has its own set of "_reload" flags. For example, a
					// source ending in the version segment followed by "/bbs/post/" sets
					// RootIndex, BBS, BBS_Inner and BBS_Group. The screen then finishes with a
					// slide-right animation. This chain matches the one in
					// shouldOverrideUrlLoading except for its fallback.
					if (resourse_url.equals("http://m.app-host.example/" + GlobalApp.getInstance().getVersion()
							+ "/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						saveSharedPreferences("RootIndex_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/bbs/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/bbs/post/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Inner刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Inner_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/bbs/group/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/blog/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/blog/post/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						Log.i(TAG, resourse_url + "-> BLOG_Inner刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						saveSharedPreferences("BLOG_Inner_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example"
							+ "/aos/rec.php")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> HotList刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("HotList_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example"
							+ "/shiyong/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> TryUse刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("TryUse_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else {
						// If the source matches no known page, nine screens are flagged for
						// reload, so every listed screen refreshes to the new login state.
						Log.i(TAG, "QQLOGIN已获得uid，置所有页面reload为true");
						saveSharedPreferences("AskList_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Inner_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						saveSharedPreferences("BLOG_Inner_reload", true);
						saveSharedPreferences("HotList_reload", true);
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("Mask_reload", true);
						saveSharedPreferences("UserMessage_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
					// The WebView stops loading so the page that triggered the check does not keep
					// loading while the activity closes.
					webview.stopLoading();
				}
				// Network images are blocked for each new page, which lets the text render first;
				// onPageFinished unblocks them.
				webview.getSettings().setBlockNetworkImage(true);
				cur_url = url;
				System.out.println("surl:" + cur_url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(Register.this, "网络不给力！", Toast.LENGTH_SHORT)
						.show();
				reload.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("OverrideUrlLoading----->" + url);
				// The user id decides between two routing tables. With no user, links are sent to
				// other screens or loaded in place. With a user, the flag table applies, as in
				// onPageStarted.
				uid = getUserId_2();
				if (uid.length() == 0) {
					// The checks run in order and the first substring match wins. For example, a
					// URL containing both "bbs" and "user/login" opens Original_BBS_List, not
					// Login.
					if (url.contains("andask")) {
						Log.i(TAG, "跳转至问答，URL：" + url);
						Intent intent = new Intent(Register.this, AskList.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (url.contains("bbs")) {
						Log.i(TAG, "跳转至BBS，URL：" + url);
						Intent intent = new Intent(Register.this,
								Original_BBS_List.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (url.contains("blog")) {
						Log.i(TAG, "跳转至BLOG，URL：" + url);
						Intent intent = new Intent(Register.this, AnchorSpecialAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (url.contains("m_route")) {
						System.out.println("跳转至用户反馈，URL：" + url);
						Intent intent = new Intent(Register.this, FeedBackAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						// The feedback screen gets the page the user is on now as its source,
						// while the Login branch below passes on the original resourse_url.
						bundle.putString("resourse_url", cur_url);
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}else if (url.contains("user/login")) {
						System.out.println("跳转至登录，URL：" + url);
						Intent intent = new Intent(Register.this, Login.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("resourse_url", resourse_url);
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						// URLs that match no keyword are loaded here in the same WebView. Because
						// the method returns true, this explicit load is what keeps normal in-page
						// navigation working.
						webview.loadUrl(url);
					}
				} else {
					// Same source-page table as in onPageStarted. Any URL clicked after login
					// closes this screen, and the flags chosen depend only on resourse_url, not on
					// the clicked URL.
					if (resourse_url.equals("http://m.app-host.example/" + GlobalApp.getInstance().getVersion()
							+ "/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						saveSharedPreferences("RootIndex_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/bbs/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/bbs/post/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Inner刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Inner_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/bbs/group/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/blog/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/blog/post/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						Log.i(TAG, resourse_url + "-> BLOG_Inner刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						saveSharedPreferences("BLOG_Inner_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example"
							+ "/aos/rec.php")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> HotList刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("HotList_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.app-host.example"
							+ "/shiyong/")) {
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> TryUse刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("TryUse_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else {
						// The fallback here differs from onPageStarted. Instead of flagging every
						// screen, it opens IndexAty with the clicked URL before finishing.
						Log.i(TAG, "LOGIN 其他跳转，跳至首页");
						Intent intent = new Intent(Register.this, IndexAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				}
				// Always returning true means the WebView never follows a link on its own. Every
				// navigation goes through one of the branches above.
				return true;
			}

		});
		back_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN shows the pressed image back3. ACTION_UP restores back2 and then
				// leaves the screen.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back3));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back2));
					// Going back from registration opens the login page, with the versioned
					// app-host root as both its backurl and its resourse_url, and finishes this
					// screen. onBackPressed does the same.
					Intent intent = new Intent(Register.this, Login.class);
					Bundle bundle = new Bundle();
					bundle.putString(
							"url",
							"http://m.app-host.example/"
									+ GlobalApp.getInstance().getVersion()
									+ "/user/login?backurl=http://m.app-host.example/"
									+ GlobalApp.getInstance().getVersion() + "/");
					bundle.putString("resourse_url", "http://m.app-host.example/"
							+ GlobalApp.getInstance().getVersion() + "/");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					
				}
				// Returning true consumes every touch on the button, so only this listener handles
				// it.
				return true;
			}

		});
	}

	@Override
	public void onBackPressed() {
		// The hardware back key does not go back in WebView history. It always replaces this
		// screen with Login, using the same bundle as the top back button.
		Log.i("Register", "cur_url::::::" + cur_url);
		Intent intent = new Intent(Register.this, Login.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://m.app-host.example/" + GlobalApp.getInstance().getVersion()
				+ "/user/login?backurl=http://m.app-host.example/" + GlobalApp.getInstance().getVersion()
				+ "/");
		bundle.putString("resourse_url", "http://m.app-host.example/" + GlobalApp.getInstance().getVersion()
				+ "/");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	private void startTimer() {
		// A new Timer is created each time because a Timer that has been cancelled cannot schedule
		// further tasks.
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// 超时后加载进度仍小于100时停止计时
				if (webview.getProgress() < 100) {
					timer.cancel();
					timer.purge();
				}
			}
		};
		// The task first runs after timeout (15,000 ms) and then repeats every 1 ms until the
		// timer is cancelled.
		timer.schedule(tt, timeout, 1);
	}

	private void stopTimer() {
		// The null check lets this run even when no timer has been created. cancel stops future
		// runs, and purge removes the cancelled tasks from the queue.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	// 图片放大
	final class JavaScriptInterface {
		@JavascriptInterface
		public void openImage(String src) {
			Intent intent = new Intent();
			intent.setClass(Register.this, SingleViewerAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", src);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.scale, R.anim.scale);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// JPush is told when this activity starts, and the call in onStop matches it.
		JPushInterface.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计，统计应用时长
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}
}
