/*
 * Shows a question-and-answer web page inside a pull-to-refresh WebView, loading the "url" extra
 * from the launching intent or a default ask index page, and swaps in a reload panel when there is
 * no network. Link taps inside the page are routed by substring tests to other screens, several of
 * them started for a result with request code 2, while question pages load in place. When such a
 * screen returns, a stored preference flag decides whether the last started page is loaded again.
 * Pages can open images through a JavaScript bridge named "posts", and a quick-ask button calls a
 * page script.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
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

import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.FeedBackAty;
import com.ci123.m_raisechildren.util.tool.image.viewer.SingleViewerAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AskList_Inner extends BaseActivity {
	private WebView webview;
	private Button back_btn;
	private RelativeLayout reload;
	private ImageView reload_img;
	private PullToRefreshWebView pullrefreshwebview;
	private String TAG = "AskList_Inner";
	/**
	 * Last URL handed to loadUrl or reported by onPageStarted; reloads, retries and child screens
	 * ("resourse_url") all use it to come back to the current page.
	 */
	private String cur_url = "";
	private String cookie = "";
	private Button pub_btn;
	private TextView top_title;
	/**
	 * Static, so one value is shared by every instance of this screen; onActivityResult refreshes
	 * it from preferences.
	 */
	public static Boolean shouldRelode = false;
	
	/**
	 * Pending upload callback from the page; while it is non-null, further file-chooser requests
	 * are ignored.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private String mCameraFilePath = "";
	/**
	 * Request code for the file chooser, distinct from code 2, which is used for the child screens
	 * this page opens.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	
	// 定时器
	private Timer timer = new Timer();
	// 定时器计时
	private long timeout = 15000;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_list_inner);

		reload = (RelativeLayout) this.findViewById(R.id.reload);
		reload_img = (ImageView) this.findViewById(R.id.reload_img);
		back_btn = (Button) this.findViewById(R.id.top_back);
		top_title = (TextView) this.findViewById(R.id.top_title);
		pub_btn = (Button) this.findViewById(R.id.top_pub);
		pullrefreshwebview = (PullToRefreshWebView) this
				.findViewById(R.id.webbrowser);
		webview = pullrefreshwebview.getRefreshableView();

		webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach JavaScriptInterface as the global object "posts", e.g.
		// posts.openImage(src).
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		if (isNetworkConnected(AskList_Inner.this)) {
			// The pull-to-refresh container stays hidden while loading and is shown by
			// onProgressChanged once progress passes 20.
			pullrefreshwebview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			// When the intent has no extras, getExtras() returns null and the exception is
			// swallowed, leaving cur_url as "" so the default page below is used.
			try {
				cur_url = getIntent().getExtras().getString("url");
			} catch (Exception e) {
				
			}
			
			if (cur_url.length() < 1) {
				cur_url = "http://m.parenting.example/ask/index.php";
			}
			cookie = getUserId_2();
			System.out.println("AskList_Inner_TryToLoad_cur_url:" + cur_url);
			webview.loadUrl(cur_url);
		} else {
			pub_btn.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}

		// 快速提问
		pub_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("onClick():" + cur_url);
				// Runs quickAskButton() defined by the loaded page; it has no effect if the
				// current page does not define it.
				webview.loadUrl("javascript:quickAskButton();");
			}
		});


		back_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only the button's background changes with the event type; finish() below runs
				// for every touch event reaching this listener, so the first ACTION_DOWN already
				// closes the screen.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back3));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back2));
				}
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				return true;
			}
		});

		reload_img.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acting only on ACTION_UP makes one tap start a single retry instead of one per
				// touch event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ConnectivityManager con = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					boolean wifi = con.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI) != null
							&& con.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI)
							.isConnectedOrConnecting();
					boolean internet = con.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE) != null
							&& con.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE)
							.isConnectedOrConnecting();
					// Either connected or still-connecting Wi-Fi or mobile data counts as online;
					// both flags were already computed, so the non-short-circuit | changes
					// nothing.
					if (wifi | internet) {
						reload.setVisibility(View.GONE);
						pullrefreshwebview.setVisibility(View.GONE);
						webview.setVisibility(View.VISIBLE);
						// The retry reads the launch extras again rather than cur_url, so it
						// restarts from the originally requested page or the default.
						String url = getIntent().getExtras() != null ? getIntent().getExtras().getString("url") : null;
						cur_url = (url != null && url.length() > 0) ? url : "http://m.parenting.example/ask/index.php";
						pub_btn.setVisibility(View.VISIBLE);
						webview.loadUrl(cur_url);
					} else {
						Toast.makeText(getApplicationContext(),
								"网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});

		webview.setDownloadListener(new MyWebViewDownLoadListener());
		webview.setOnTouchListener(listener);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Images were blocked in onPageStarted so the text renders first; unblocking here
				// loads them once the page is done, and also ends any pull-to-refresh spinner.
				webview.getSettings().setBlockNetworkImage(false);
				pullrefreshwebview.onRefreshComplete();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webview.getSettings().setBlockNetworkImage(true);
				// Tracks redirects and in-page navigation, so later reloads and "resourse_url"
				// values point at the page actually shown.
				cur_url = url;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(AskList_Inner.this, "网络不给力!", Toast.LENGTH_SHORT)
						.show();
				// Only the reload panel is shown; the WebView keeps its visibility, and a later
				// retry hides the panel again.
				reload.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Branch order decides the target: anchor URLs are tested first, then "andask"
				// URLs by "questions" and "name", then "bbs", "blog", login, "m_route", and
				// anything else opens another copy of this screen. For example
				// ".../andask/questions/5" skips the first two "andask" branches because it
				// contains "questions" and is loaded here, while ".../andask/name" opens Mask.
				if (isAnchorUrl(url)) {
					AnchorCenter(url);
				} else if (url.contains("andask") && !url.contains("questions") && !url.contains("name")) {
					Log.i(TAG, "跳转至问答，URL：" + url);
					Intent intent = new Intent(AskList_Inner.this,
							AskList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("andask") && !url.contains("questions") && url.contains("name")) {
					Log.i(TAG, "跳转至起名测名，URL：" + url);
					Intent intent = new Intent(AskList_Inner.this, Mask.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("andask") && url.contains("questions")) {
					Log.i(TAG, "问答内页直接加载，URL：" + url);
					webview.loadUrl(url);
				} else if (url.contains("bbs")) {
					// Any URL containing "bbs" lands here, including login or feedback URLs that
					// also contain it, because this test comes before those branches.
					Log.i(TAG, "跳转至BBS，URL：" + url);
					Intent intent = new Intent(AskList_Inner.this,
							Original_BBS_List.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("blog")) {
					Log.i(TAG, "跳转至BLOG，URL：" + url);
					Intent intent = new Intent(AskList_Inner.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("user/login?")) {
					Log.i(TAG, "用户登录，URL：" + url);
					Intent intent = new Intent(AskList_Inner.this, Login.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					// The login screen also receives the page shown now, so it can be reloaded
					// after logging in.
					bundle.putString("resourse_url",cur_url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("m_route")) {
					System.out.println("跳转至用户反馈，URL：" + url);
					Intent intent = new Intent(AskList_Inner.this,
							FeedBackAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url",cur_url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					// The fallback pushes a new instance of this activity for the URL instead of
					// loading it in this WebView, so each such link adds one screen to the back
					// stack.
					Log.i(TAG, "其他跳转（BBS之内），URL：" + url);
					Intent intent = new Intent(AskList_Inner.this,
							AskList_Inner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				// Returning true for every URL means the WebView itself never follows a link; each
				// branch either starts another screen or calls loadUrl itself.
				return true;
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					System.out.println(webview.getProgress());
					// Reads progress from the WebView instead of newProgress; with more than 20
					// percent loaded the container becomes visible and stays visible afterwards.
					if (webview.getProgress() > 20) {
						System.out
								.println("pullrefreshwebview.setVisibility(View.VISIBLE)");
						pullrefreshwebview.setVisibility(View.VISIBLE);
					}
				
			}

	        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
	      	  System.out.println("in open file chooser");
	            // While one chooser is pending, later requests are dropped and the earlier
	            // callback is kept.
	            if(mUploadMessage != null) return;
	        
	            mUploadMessage = uploadMsg;
	            startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
	        }
	        
	    	// Older WebView releases call these unannotated openFileChooser overloads by
	    	// signature; both forward to the two-argument version.
	    	public void openFileChooser( ValueCallback<Uri> uploadMsg ){
	    		openFileChooser(uploadMsg,"");
	    	}
	    	 
	    	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
	    		openFileChooser(uploadMsg, acceptType);
	    	}
	    	
	    	private Intent createDefaultOpenableIntent() {
	    		return null;
	    	}
		});
	}

	// 根据锚点类型跳转至对应处理页面
	protected void AnchorCenter(String url) {
		// Tests run in order and the first matching marker wins; a URL with none of the four
		// markers opens nothing.
		if (url.contains("#first:")) {
			System.out.println("AnchorCenter_启动AnchorFirst处理程序---->URL:" + url);
			Intent intent = new Intent(AskList_Inner.this, AnchorFirst.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url",cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (url.contains("#second:")) {
			System.out.println("AnchorCenter_启动AnchorSecond处理程序---->URL:" + url);
			Intent intent = new Intent(AskList_Inner.this, AnchorSecond.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url",cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (url.contains("#third:")) {
			System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:" + url);
			Intent intent = new Intent(AskList_Inner.this, AnchorThird.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url",cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (url.contains("#fourth:")) {
			System.out.println("AnchorCenter_启动AnchorFourth处理程序---->URL:" + url);
			// The "#fourth:" marker is handled by AnchorAty, while the other three go to the
			// correspondingly named Anchor activities.
			Intent intent = new Intent(AskList_Inner.this, AnchorAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url",cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} 
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	final class JavaScriptInterface {
		@JavascriptInterface
		public void openImage(String src) {
			Intent intent = new Intent(AskList_Inner.this, SingleViewerAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", src);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.scale, R.anim.scale);
		}

	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			Log.i("download", "url=" + url);
			Log.i("download", "userAgent=" + userAgent);
			Log.i("download", "contentDisposition=" + contentDisposition);
			Log.i("download", "mimetype=" + mimetype);
			Log.i("download", "contentLength=" + contentLength);
			// The download is handed to whatever app handles ACTION_VIEW for that URL, and this
			// screen is closed right after.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			AskList_Inner.this.startActivity(intent);
			AskList_Inner.this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Called for both the file chooser and the child screens, regardless of request or result
		// code; the flag read here decides whether cur_url is loaded again.
		shouldRelode = readSharedPreferences("AskList_reload");
		if (shouldRelode) {
			System.out.println("AskList_cur_url:" + cur_url);
			reload.setVisibility(View.GONE);
			reload_img.setVisibility(View.GONE);
			pub_btn.setVisibility(View.VISIBLE);
			saveSharedPreferences("AskList_Inner_reload", false);
			webview.loadUrl(cur_url);
		}
	}
	
	/*启动定时器*/
	private void startTimer() {
		// 重新实例化
		timer = new Timer();
		// 设置定时器执行的程序
		TimerTask tt = new TimerTask() {
			// Scheduled 15000 ms after startTimer with a 1 ms period; on each run, if the page is
			// still below 100 percent, the timer is cancelled, otherwise it keeps firing.
			public void run() {
				// 如果页面没有加载完成，停止定时器
				if (webview.getProgress() < 100) {
					timer.cancel();
					timer.purge();
				}
			}
		};

		// 开启定时器
		timer.schedule(tt, timeout, 1);
	}
	
	/*停止定时器*/
	private void stopTimer() {
		// Cancel plus purge stops pending runs and drops cancelled tasks from the queue;
		// startTimer then creates a new Timer, because a cancelled one cannot be scheduled again.
		if(timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics sessions are paired: onResume starts the page timing and onPause ends it.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Push notification tracking is paired with onStop, so the push SDK is told when this
		// screen becomes visible and hidden.
		JPushInterface.activityStarted(AskList_Inner.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(AskList_Inner.this);
	}
	
}
