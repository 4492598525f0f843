/*
 * Hosts a WebView that opens the page named by the launching intent's "url" extra, or a fixed
 * default page when that extra is missing or empty, and sends the links that page follows to other
 * activities by matching substrings of the URL. cur_url is updated in onPageStarted and passed on
 * as "resourse_url" to the screens that need to know which page a link came from. Each page start
 * blocks network images and each page finish unblocks them and dismisses the progress dialog. The
 * WebView stays hidden until loading passes 20 percent. The page can call openImage on the "posts"
 * bridge to show an image, and any download is handed to an external ACTION_VIEW intent.
 */
package com.ci123.m_raisechildren;

import CustomProgressDialog.CustomProgressDialog_2;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class Mask extends BaseActivity {

	private TextView top_title;
	private RelativeLayout reload;
	private WebView webview;
	private ImageView reload_img;
	private Button back_btn;
	private String TAG = "Mask";
	/**
	 * Starts as the intent URL and then follows every page start, so it holds the page most
	 * recently begun, not the one most recently finished.
	 */
	private String cur_url = "";
	private String UserID = "";
	public static Boolean shouldRelode = false;

	private Timer timer = new Timer();
	/**
	 * Delay in milliseconds before the first run of the task in startTimer; 15000 ms is 15
	 * seconds.
	 */
	private long timeout = 15000;
	private String mCameraFilePath = "";

	/**
	 * Pending upload callback from the page; while it is non-null, openFileChooser ignores new
	 * requests.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;

	private CustomProgressDialog_2 progressDialog = null;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mask);
		webview = (WebView) findViewById(R.id.webview);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		webview.getSettings().setJavaScriptEnabled(true);
		// JavaScript must be enabled for the page to reach this bridge, which it sees as the
		// global object "posts".
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webview.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		progressDialog = CustomProgressDialog_2.createDialog(Mask.this);
		progressDialog.setMessage("正在加载中...");

		// Both views start hidden when online: the WebView appears in onProgressChanged and the
		// reload panel only after an error.
		if (isNetworkConnected(this)) {
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			// getExtras() returns null when no extras were passed; the resulting exception is
			// swallowed and cur_url stays "", which the check below then replaces with the default
			// page.
			try {
				cur_url = getIntent().getExtras().getString("url");
			} catch (Exception e) {
			}
			// getString returns null when the key is absent, so both null and empty fall back to
			// the default page.
			if (cur_url == null || cur_url.length() < 1) 
				cur_url = "http://m.parenting.example/andask/getname.php";
			UserID = getUserId_2();
			System.out.println("Mask_TryToLoad_cur_url:" + cur_url);
			webview.loadUrl(cur_url);
		} else {
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
		}

		// Each touch event this listener receives ends in finish(), so the background swap and a
		// right-slide exit both happen on the first touch.
		back_btn
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							back_btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.back3));
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							back_btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.back2));
						}
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						return true;
					}
				});

		reload_img.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Acting only on ACTION_UP means one tap starts one reload attempt.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					ConnectivityManager con = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
					// getNetworkInfo can return null on a device without that radio type; the null
					// check makes that count as not connected.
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
					if (wifi | internet) {
						reload.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						// The URL is read again from the launching intent, not from cur_url, so a
						// reload restarts at the page this activity was opened with.
						Bundle extras = getIntent().getExtras();
						String url = extras == null ? null : extras.getString("url");
						cur_url = (url == null || url.length() < 1)
								? "http://m.parenting.example/andask/getname.php" : url;
						webview.loadUrl(cur_url);
					} else {
						
						Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！",
								Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
		
		webview.setDownloadListener(new MyWebViewDownLoadListener());//加载软件下载的监听
		
		
		webview.setOnTouchListener(listener);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// This is the matching dismiss for the progress dialog shown in
				// shouldOverrideUrlLoading.
				progressDialog.dismiss();
				
				// Undoes the image block set in onPageStarted, so text can render before images
				// are fetched.
				webview.getSettings().setBlockNetworkImage(false);
				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("Mask_OnPageStart,加载页面url：" + url);
				super.onPageStarted(view, url, favicon);
				// This is a plain substring test, so any URL with "app" anywhere in it, in the
				// path or the query, leaves this screen for Mask_Inner. After finish() the two
				// lines below still run.
				if(url.contains("app")){
					System.out.println("跳转至起名测名结果页Mask_Inner，URL：" + url);
					
					Intent intent = new Intent(Mask.this, Mask_Inner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putBoolean("openMaskFlag", true);
					intent.putExtras(bundle);
					webview.stopLoading();
					startActivity(intent);
					finish();
					
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				webview.getSettings().setBlockNetworkImage(true);
				cur_url = url;
				
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(Mask.this, "网络不给力!", Toast.LENGTH_SHORT).show();
				// The reload panel is shown over the WebView, but the WebView's own visibility is
				// left as it is.
				reload.setVisibility(View.VISIBLE);
			}

			// The branches are tested in order and the first match wins: a URL containing both
			// "bbs" and "blog" opens the BBS list. Returning true means this WebView never loads a
			// link by itself; only the getname/examname branch calls loadUrl here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (isAnchorUrl(url)) {
					AnchorCenter(url);

				} else if (url.contains("andask/getname")
						|| url.contains("andask/examname")) {
					System.out.println("起名--测名互转，Mask直接加载");
					progressDialog.show();
					// A page switch inside this WebView, so the dialog stays up until
					// onPageFinished.
					webview.loadUrl(url);

				} else {
					
					// This is an exact match, so a deeper andask path falls through to the later
					// checks.
					if (url.equals("http://m.parenting.example/andask/")) {
						Log.i(TAG, "跳转至问答，URL："
								+ url);
						Intent intent = new Intent(Mask.this, AskList.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}

					else if (url.contains("bbs")) {
						Log.i(TAG, "跳转至BBS，URL："
								+ url);
						Intent intent = new Intent(Mask.this,
								Original_BBS_List.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						// Request code 2 is shared by every child started for a result, and
						// onActivityResult only calls super, so their results are not handled
						// here.
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					} else if (url.contains("blog")) {
						Log.i(TAG, "跳转至BLOG，URL："
								+ url);
						Intent intent = new Intent(Mask.this, AnchorSpecialAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}

					else if (url.contains("user/login")) {
						Log.i(TAG, "用户登录，URL："
								+ url);
						Intent intent = new Intent(Mask.this, Login.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						// The page that held the login link travels with it as "resourse_url".
						bundle.putString("resourse_url", cur_url);
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (url.contains("m_route")) {
						System.out.println("跳转至用户反馈，URL："
								+ url);
						Intent intent = new Intent(Mask.this, FeedBackAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("resourse_url", cur_url);
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}else if(url.contains("app")){
						System.out.println("跳转至起名测名结果页Mask_Inner，URL：" + url);
						Intent intent = new Intent(Mask.this, Mask_Inner.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putBoolean("openMaskFlag", true);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}

					else {
						Log.i(TAG, "其他跳转（Mask之内），URL："
								+ url);
						// Any link matched by no branch opens a new Mask on that URL, stacking one
						// activity per followed link.
						Intent intent = new Intent(Mask.this, Mask.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					}

				}
				return true;
			}
		});
		
		// 用于wedbiew页面的选择的
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println(webview.getProgress());

				// Keeping the WebView hidden until progress passes 20 means the user never sees a
				// blank first paint.
				if (webview.getProgress() > 20) {
					webview.setVisibility(View.VISIBLE);
				}
			}

			// Hidden WebChromeClient callback for file uploads
			public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType) {
				System.out.println("in open file chooser");

				// Only the first request is kept while one is still pending; a later uploadMsg is
				// dropped unanswered.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					Intent intent = createDefaultOpenableIntent();
					startActivityForResult(intent, FILECHOOSER_RESULTCODE);

				}

			}

			private Intent createDefaultOpenableIntent() {
				return null;
			}

			// The one-argument and three-argument overloads both pass through to the two-argument
			// form, and the capture value is ignored.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);

			}

		});

	}
	
	/**
	 * Chooses the screen from the marker in the URL, tested in this order: "#first:", "#second:",
	 * "#third:", "#fourth:". The fourth marker opens AnchorAty. A URL with none of them starts
	 * nothing, and since shouldOverrideUrlLoading still returns true, that link is simply dropped.
	 */
	protected void AnchorCenter(String url) {
		if (url.contains("#first:")) {
			System.out.println("AnchorCenter_启动AnchorFirst处理程序---->URL:"+url);
			Intent intent = new Intent(Mask.this, AnchorFirst.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (url.contains("#second:")) {
			System.out.println("AnchorCenter_启动AnchorSecond处理程序---->URL:"+url);
			Intent intent = new Intent(Mask.this, AnchorSecond.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (url.contains("#third:")) {
			System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:"+url);
			Intent intent = new Intent(Mask.this, AnchorThird.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

			} else if (url.contains("#fourth:")) {
				System.out.println("AnchorCenter_启动AnchorFourth处理程序---->URL:"+url);
				Intent intent = new Intent(Mask.this, AnchorAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("resourse_url", cur_url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
	}
	
	
	@Override
	public void onBackPressed() {
		// The hardware back key gives the same right-slide exit as the on-screen back button.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	}
	
	// Cancels the timer when the page is still loading after the timeout
	private void startTimer() {
		// A new Timer is needed each time because a cancelled java.util.Timer cannot schedule
		// tasks again.
		timer = new Timer();
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				if (webview.getProgress() < 100) {
					timer.cancel();
					timer.purge();
				}
			}

		};
		// The first run comes after timeout, 15000 ms, and after that the task repeats every 1 ms
		// until the timer is cancelled.
		timer.schedule(tt, timeout, 1);
		
	}
	
	private void stopTimer() {
		// The null check lets this run even if no timer was ever made.
		if (timer != null) {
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
		// This pairs with onResume so the analytics agent can measure time spent on this screen.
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
		// This pairs with activityStopped in onStop to report this activity's visible span to the
		// push library.
		JPushInterface.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}
	
	/** Exposed to page JavaScript as "posts"; the page can
	 * call the "openImage" method to open the image
	 * */

	final class JavaScriptInterface {

		/**
		 * Opens the given image in the zoom viewer.
		 * 
		 * @param src
		 */
		@JavascriptInterface
		public void openImage(String src) {
				
				// The src string from the page is passed unchanged as the viewer's "url" extra,
				// and the same scale animation is used for both enter and exit.
				Intent intent = new Intent(Mask.this, SingleViewerAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", src);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.scale,
						R.anim.scale);
				
			}
		}
	
	private class MyWebViewDownLoadListener implements DownloadListener {    
	     @Override    
	     public void onDownloadStart(String url, String userAgent,
	              String contentDisposition, String mimetype,    
	              long contentLength) {    

	      Log.i("download", "url="+url);    
	      Log.i("download", "userAgent="+userAgent);    
	      Log.i("download", "contentDisposition="+contentDisposition);    
	      Log.i("download", "mimetype="+mimetype);    
	      Log.i("download", "contentLength="+contentLength);
	      
	      // The URL goes to whatever app handles ACTION_VIEW for it, usually the browser, instead
	      // of being downloaded here. This activity then closes.
	      Uri uri = Uri.parse(url);
	      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	      startActivity(intent);
	      finish();
	      
	     
	   }    
	  }

}
