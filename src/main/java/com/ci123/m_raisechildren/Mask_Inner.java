/*
 * Hosts a WebView that loads the URL passed in the launching intent, or a fixed page when that
 * extra is missing or empty. When the device is offline or a load fails, it shows a reload panel
 * instead. cur_url is shared state: it is seeded from the intent, updated on every page start, and
 * handed to launched screens as "resourse_url". Link clicks are routed to other activities by URL
 * substring, and pages can open images through the "posts" script object. The static
 * shouldOpenMask flag decides whether both back paths reopen Mask at back_url or simply finish.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class Mask_Inner extends BaseActivity {
	private String TAG = "Mask_Inner";
	private WebView webview;
	private String cur_url = "";
	private String UserID = "";
	private Button back_btn;
	private RelativeLayout reload;
	private ImageView reload_img;
	private Timer timer = new Timer();
	/**
	 * Delay in milliseconds (15000 = 15 s) before the startTimer task first checks load progress.
	 */
	private long timeout = 15000;
	private TextView top_title;
	private String mCameraFilePath = "";
	public static Boolean shouldRelode = false;
	/**
	 * Static, so it is shared by all instances; it is only reassigned in the connected branch of
	 * onCreate, so an offline start keeps whatever an earlier instance left.
	 */
	private static Boolean shouldOpenMask = false;
	private String back_url = "http://m.portal.example/andask/getname.php";
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code used when asking another activity to pick a file for a page upload.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mask);
		webview = (WebView) findViewById(R.id.webview);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button) findViewById(R.id.top_back);		
		top_title = (TextView)this.findViewById(R.id.top_title);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// In both branches the WebView stays hidden; onProgressChanged reveals it once progress
		// passes 20, so a blank page is not shown while loading starts.
		if (isNetworkConnected(this)) {
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			// If the intent has no extras, getExtras() returns null and the exception is
			// swallowed, leaving cur_url unchanged and the flag unassigned; the empty check below
			// supplies the fallback page.
			try {
				cur_url = getIntent().getExtras().getString("url");
				// getBoolean returns false when the "openMaskFlag" key is absent, so a plain
				// launch just finishes on back.
				shouldOpenMask = getIntent().getExtras().getBoolean("openMaskFlag");
			} catch (Exception e) {
				
			}
			if(cur_url == null || cur_url.length() <1 ){
				cur_url = "http://m.portal.example/andask/getname.php";
			}
			UserID = getUserId_2();
			System.out.println("Mask_Inner_TryToLoad_cur_url:" + cur_url);
			webview.loadUrl(cur_url);
		} else {
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
		}
		// The touch listener swaps to the pressed drawable on down and restores it on up. It
		// returns true for every event, so the button's own click handling never runs and all
		// navigation happens here on ACTION_UP.
		back_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
					if(shouldOpenMask){
						Log.i(TAG,"从内容页跳回至起名测名页，URL：" + back_url);
						Intent intent = new Intent(Mask_Inner.this,Mask.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", back_url);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else{
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
				}
				return true;
			}
		});		
		// Re-checks wifi and mobile directly with isConnectedOrConnecting rather than
		// isNetworkConnected, so a connection that is still coming up counts as online.
		reload_img.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
					boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
					if (wifi | internet) {
						reload.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);						
						// --显示网页
						cur_url = getIntent().getStringExtra("url");
						if(cur_url == null || cur_url.length() <1 ){
							cur_url = "http://m.portal.example/andask/getname.php";
						}
						webview.loadUrl(cur_url);
					} else {
						Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT).show();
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
				// Images are blocked from onPageStarted until here, so text can render before
				// network images are fetched.
				webview.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webview.getSettings().setBlockNetworkImage(true);
				// --当前加载的URL
				cur_url = url;				
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(Mask_Inner.this, "网络不给力!", Toast.LENGTH_SHORT).show();
				// The reload panel is shown over the page; the WebView's own visibility is left as
				// it was.
				reload.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(isAnchorUrl(url)){
					AnchorCenter(url);			
				}else if (url.equals("http://m.portal.example/andask/")) {
					Log.i(TAG,"跳转至问答，URL：" + url);
					Intent intent = new Intent(Mask_Inner.this, AskList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (url.contains("andask") && url.contains("question")) {
					Log.i(TAG,"跳转至问答内页AskList_inner，URL：" + url);
					Intent intent = new Intent(Mask_Inner.this, AskList_Inner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (url.contains("bbs")) {
					Log.i(TAG,"跳转至BBS，URL：" + url);
					Intent intent = new Intent(Mask_Inner.this, Original_BBS_List.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					// Request code 2 is shared by the BBS, login, feedback and anchor launches;
					// onActivityResult only calls super, so no result is acted on.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (url.contains("blog")) {
					Log.i(TAG,"跳转至BLOG，URL：" + url);
					Intent intent = new Intent(Mask_Inner.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (url.contains("user/login")) {
					Log.i(TAG,"用户登录，URL：" + url);
					Intent intent = new Intent(Mask_Inner.this, Login.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url", cur_url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("m_route")){
					System.out.println("跳转至用户反馈，URL：" + url);
					Intent intent = new Intent(Mask_Inner.this,FeedBackAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url", cur_url);
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} 
				else {
					Log.i(TAG,"其他跳转情况，Mask_Inner直接加载，URL：" + url);
					webview.loadUrl(url);
				}
				return true;
			}			
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println(webview.getProgress());
				if ((webview.getProgress()) > 20) {
					webview.setVisibility(View.VISIBLE);
				}			
			}	
			// These openFileChooser overloads are not annotated @Override; the one- and
			// three-argument versions both delegate here. The callback is stored only while none
			// is pending, so a second request during an outstanding one is ignored.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		        System.out.println("in open file chooser");
		        if(mUploadMessage == null) {
		            mUploadMessage = uploadMsg;
		            Mask_Inner.this.startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
		        }
		    }
		    public void openFileChooser(ValueCallback<Uri> uploadMsg){
		        openFileChooser(uploadMsg, "");
		    }
		 
		    @SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
		    {
				openFileChooser(uploadMsg, acceptType);
		    }
		});
	}
	private Intent createDefaultOpenableIntent() {
		return null;
	}
	// ---页内跳转锚点--->Anchor
	protected void AnchorCenter(String url) {

		// The markers are checked in this order, and a URL matching none of them launches nothing.
		// Each screen receives the clicked URL plus cur_url as "resourse_url".
		if (url.contains("#first:")) {
			System.out.println("AnchorCenter_启动AnchorFirst处理程序---->URL:" + url);
			Intent intent = new Intent(Mask_Inner.this, AnchorFirst.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (url.contains("#second:")) {
			System.out.println("AnchorCenter_启动AnchorSecond处理程序---->URL:" + url);
			Intent intent = new Intent(Mask_Inner.this, AnchorSecond.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (url.contains("#third:")) {
			System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:" + url);
			Intent intent = new Intent(Mask_Inner.this, AnchorThird.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (url.contains("#fourth:")) {
			System.out.println("AnchorCenter_启动AnchorFourth处理程序---->URL:" + url);
			// The "#fourth:" marker opens AnchorAty.
			Intent intent = new Intent(Mask_Inner.this, AnchorAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}
	@Override
	public void onBackPressed(){
		// Mirrors the on-screen back button, so hardware back and the button behave the same way.
		if(shouldOpenMask){
			Log.i(TAG,"从内容页跳回至起名测名页，URL：" + back_url);
			Intent intent = new Intent(Mask_Inner.this,Mask.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", back_url);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}else{
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void startTimer() {
		// A cancelled java.util.Timer cannot schedule again, so a fresh one replaces the field on
		// each start. After timeout milliseconds, the task cancels it if the page is still under
		// 100 percent.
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
		timer.schedule(tt, timeout, 1);
	}
	private void stopTimer() {
		// cancel stops future runs, and purge drops the cancelled tasks from the timer's queue.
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
		JPushInterface.activityStarted(this); 
	}
	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}
	/**
	 * Hands the download URL to whatever app handles ACTION_VIEW and then closes this screen, so
	 * downloads never stay inside the WebView.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Log.i("download", "url=" + url);
			Log.i("download", "userAgent=" + userAgent);
			Log.i("download", "contentDisposition=" + contentDisposition);
			Log.i("download", "mimetype=" + mimetype);
			Log.i("download", "contentLength=" + contentLength);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			finish();
		}
	}
	final class JavaScriptInterface {
		/**
		 * Registered as "posts" in onCreate; the annotation is what makes the method callable from
		 * page script on newer Android versions. The image source string is passed unchanged as
		 * the viewer's "url".
		 */
		@JavascriptInterface
		public void openImage(String src) {
			Intent intent = new Intent(Mask_Inner.this, SingleViewerAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", src);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.scale, R.anim.scale);
		}
	}
}
