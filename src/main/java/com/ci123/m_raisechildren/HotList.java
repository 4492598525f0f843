/*
 * Shows web pages in a pull-to-refresh WebView and turns each link the page follows into a new
 * activity instead of navigating in place. onCreate takes the page from the "url" intent extra,
 * using a fixed default address when that value is empty. It sets up the WebView clients, then
 * either loads the page or shows the reload panel when no network is found. The WebViewClient
 * keeps cur_url in step with the page being loaded. That value is passed to child activities as
 * "resourse_url", and onActivityResult reloads it when the shared "HotList_reload" flag is set.
 * Page script can call openImage through the "posts" bridge, and lifecycle callbacks report to
 * MobclickAgent and JPushInterface.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * isNetworkConnected, getUserId_2, readSharedPreferences and saveSharedPreferences are called
 * unqualified and not defined here, so they come from BaseActivity.
 */
public class HotList extends BaseActivity{
	private RelativeLayout reload;
	private ImageView reload_img;
	private Button back_btn, login_btn;
	private TextView top_title;
	private PullToRefreshWebView pullrefreshwebview;
	private WebView webview;
	private String TAG = "HotList";
	/**
	 * URL of the page being loaded; starts empty so the length check in onCreate can fall back to
	 * the default page, and onPageStarted overwrites it on every navigation, redirects included.
	 */
	private String cur_url = "";
    final Activity activity = this;
    private int back_num=0;
    /**
     * Stays empty when no user id is stored; a non-empty value hides the login button.
     */
    private String UserId="";
    @Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_list);
		
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button)findViewById(R.id.top_back);
		top_title = (TextView)findViewById(R.id.top_title);
		login_btn = (Button)findViewById(R.id.top_login);
		
		pullrefreshwebview = (PullToRefreshWebView) findViewById(R.id.webbrowser);
		webview = pullrefreshwebview.getRefreshableView();		
		// JavaScript must be enabled for the bridge below; page script reaches
		// JavaScriptInterface.openImage as posts.openImage(src).
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		
		// With a connection the WebView starts hidden and is only shown once onProgressChanged
		// sees more than 20 percent progress, so an empty view is not shown while loading.
		if (isNetworkConnected(HotList.this)) {
			pullrefreshwebview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			// If the intent has no extras the exception is swallowed and cur_url keeps its empty
			// initial value, which the next check replaces with the default page.
			try{cur_url = this.getIntent().getExtras().getString("url");}catch (Exception e) {}
			if(cur_url.length()<1)
				cur_url = "http://m.parenting.example/aos/rec.php";
			UserId = getUserId_2();
			if(UserId.length()>0)
				login_btn.setVisibility(View.GONE);
			System.out.println("HotList_TryToLoad_cur_url:"+cur_url);
			webview.loadUrl(cur_url);
			
		} else {
			// Offline start: only the reload panel is visible, and the login button is hidden
			// until a retry succeeds.
			pullrefreshwebview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
		}
		
		reload_img.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnectedOrConnecting();
					boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
							.isConnectedOrConnecting();
					if (wifi | internet) {
						reload.setVisibility(View.GONE);
						pullrefreshwebview.setVisibility(View.GONE);
						cur_url = getIntent().getExtras().getString("url");
						webview.loadUrl(cur_url);
						UserId = getUserId_2();
						if(UserId.length()>0)
							login_btn.setVisibility(View.GONE);
						else
							login_btn.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}			
		});
		
		// Switches between the pressed and released images and closes the activity with the same
		// slide-right transition as onBackPressed.
		back_btn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				else if(event.getAction()==MotionEvent.ACTION_UP)
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return true;
			}});
		
		// On finger release, hides the panels and reloads cur_url, which holds the last URL seen
		// by onPageStarted or set in onCreate; returning true consumes the touch.
		reload_img.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					reload.setVisibility(View.GONE);
					pullrefreshwebview.setVisibility(View.GONE);
					webview.loadUrl(cur_url);
				}
				return true;
			}});
		
		
		// Downloads are not handled in the WebView; MyWebViewDownLoadListener hands them to
		// another app.
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		webview.setOnTouchListener(listener);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Network images are blocked from onPageStarted until here so the text of the page
				// renders first; the pull-to-refresh spinner is also ended here.
				webview.getSettings().setBlockNetworkImage(false);
				pullrefreshwebview.onRefreshComplete();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webview.getSettings().setBlockNetworkImage(true);
				// Records each URL the WebView starts loading, so reload, onActivityResult and the
				// "resourse_url" extras all use the latest page.
				cur_url = url;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(HotList.this, "网络不给力!", Toast.LENGTH_SHORT).show();
				// Shows the reload panel over the page so the user can retry cur_url.
				reload.setVisibility(View.VISIBLE);
			}

			// Returns true for every URL, so the WebView never navigates by itself. Tests run in
			// order and the first match wins: anchor forms, "andask", "bbs" without and with
			// "post", "blog", "user/login?", "m_route", then a new HotList. For example, a URL
			// containing both "andask" and "bbs" opens AskList because that test comes first.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAnchorUrl(url)) {
					AnchorCenter(url);// AnchorCenter程序会处理所有#first！#second！#third！#fourth！等锚链接跳转的情况
				}else if (url.contains("andask")) {
					Log.i(TAG, "跳转至问答，URL："+url);
					Intent intent = new Intent(HotList.this, AskList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if (url.contains("bbs") && !url.contains("post")) {
					Log.i(TAG, "跳转至BBS列表页，URL："+url);
					Intent intent = new Intent(HotList.this, Original_BBS_List.class);
					Bundle bundle = new Bundle();
					bundle.putString("url",url);
					intent.putExtras(bundle);
					// Request code 2 is shared by every child started for a result from this
					// screen; onActivityResult does not check it and only looks at the reload
					// flag.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else if (url.contains("bbs") && url.contains("post")) {
					Log.i(TAG, "跳转至BBS_Inner，URL："+url);
					Intent intent = new Intent(HotList.this, BBS_Inner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url",url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else if (url.contains("blog") && !url.contains("post")) {
					Log.i(TAG, "跳转至BLOG列表页，URL："+url);
					Intent intent = new Intent(HotList.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url",url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else if (url.contains("blog") && url.contains("post")) {
					Log.i(TAG, "跳转至BLOG_Inner，URL："+url);
					Intent intent = new Intent(HotList.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else if (url.contains("user/login?")) {
					Log.i(TAG, "用户登录，URL："+url);
					Intent intent = new Intent(HotList.this, Login.class);
					Bundle bundle = new Bundle();
					bundle.putString("url",url);
					bundle.putString("resourse_url",cur_url);//做资源型页面的返回使用
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);				
				}else if(url.contains("m_route")){
					System.out.println("跳转至用户反馈，URL："+url);
					Intent intent = new Intent(HotList.this, FeedBackAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url",url);
					bundle.putString("resourse_url", cur_url);//做资源型页面的返回使用
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else {
					Log.i(TAG, "其他跳转（HotList之内），URL："+url);
					// Any other link opens a fresh HotList for that URL, which reads it back from
					// the "url" extra in onCreate, so browsing stacks one activity per page.
					Intent intent = new Intent(HotList.this, HotList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url",url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println(webview.getProgress());
				// Counterpart to hiding the view in onCreate and on reload: the page becomes
				// visible once loading passes 20 percent.
				if (webview.getProgress() > 20) {
					pullrefreshwebview.setVisibility(View.VISIBLE);
				}
			}
				
			// 网页文件选择回调（未公开的 WebChromeClient 方法）
	        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	        	openFileChooser( uploadMsg, "");
	        }
	        
	        // The other overloads end here. A request made while one is pending is ignored,
	        // because mUploadMessage stays set until onActivityResult delivers a result and clears
	        // it.
	        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
	        	System.out.println("in open file chooser");
	        	if(mUploadMessage == null) {
	        		mUploadMessage = uploadMsg;
	        		startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
	        	}
	        }
	        
	        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	        	openFileChooser(uploadMsg, acceptType);
	        }
		});
	}
	
	private Intent createDefaultOpenableIntent() {
		return null;	
	}
	

	/**
	 * Callback of the file-chooser request in progress; non-null means a choice is pending and
	 * blocks new requests.
	 */
	private ValueCallback<Uri> mUploadMessage;

	private String mCameraFilePath = "";
	/**
	 * Request code that onActivityResult matches to route the picked file back to mUploadMessage.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	 /**
	  * 页锚跳转：按锚类型分发到 AnchorFirst 至 AnchorFourth
	 */
	protected void AnchorCenter(String url) {
			// Markers are checked in order and the first match wins; the fourth marker opens
			// AnchorAty. A URL with none of the four markers starts nothing here, and each started
			// screen gets cur_url as "resourse_url".
			if (url.contains("#first:")) {
				System.out.println("AnchorCenter_启动AnchorFirst处理程序---->URL:"+ url);
				Intent intent = new Intent(HotList.this, AnchorFirst.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("resourse_url", cur_url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			} else if (url.contains("#second:")) {
				System.out.println("AnchorCenter_启动AnchorSecond处理程序---->URL:"+ url);
				 Intent intent = new Intent(HotList.this, AnchorSecond.class);
				 Bundle bundle = new Bundle();
				 bundle.putString("url", url);
				 bundle.putString("resourse_url", cur_url);
				 intent.putExtras(bundle);
				 startActivityForResult(intent, 2);
				 overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			} else if (url.contains("#third:")) {
				System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:"+ url);
				Intent intent = new Intent(HotList.this, AnchorThird.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("resourse_url", cur_url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if (url.contains("#fourth:")) {
				System.out.println("AnchorCenter_启动AnchorFourth处理程序---->URL:"+ url);
				Intent intent = new Intent(HotList.this, AnchorAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("resourse_url", cur_url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		
	}
	
	/**
	 * Sends any download to whichever app handles ACTION_VIEW for its URL, then closes this
	 * screen.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.i("download", "url="+url);
			Log.i("download", "userAgent="+userAgent);
			Log.i("download", "contentDisposition="+contentDisposition);
			Log.i("download", "mimetype="+mimetype);
			Log.i("download", "contentLength="+contentLength);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			finish();
		}

	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	
	//返回判断是否需要重载页面
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // Only a file-chooser result reaches the page. A cancelled pick or missing data
	        // delivers null, so the pending request still gets an answer, and clearing
	        // mUploadMessage lets a later request through.
	        if(requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null){
	        	Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
	        	mUploadMessage.onReceiveValue(result);
	        	mUploadMessage = null;
	        }
	        // Runs for every returning child, whatever the request code. When a child has stored
	        // true under "HotList_reload", this page hides the reload panel and login button and
	        // reloads cur_url. The flag is reset to false before loading, so later returns do not
	        // reload again.
	        shouldRelode = readSharedPreferences("HotList_reload");
	        if(shouldRelode){
	        	System.out.println("HotList_cur_url:"+cur_url);
	        	reload.setVisibility(View.GONE);
				login_btn.setVisibility(View.GONE);
	        	saveSharedPreferences("HotList_reload", false);
				webview.loadUrl(cur_url);
			} 	  
	    }  	
	 /**
	  * Static, so all HotList instances share one value; it is overwritten from shared preferences
	  * on each onActivityResult.
	  */
	 public static Boolean shouldRelode = false;
	 
	 @Override
		protected void onDestroy() {
			super.onDestroy();
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Paired with MobclickAgent.onResume in onResume, so the analytics library sees each
			// pause and resume of this activity.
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
			// JPushInterface.activityStarted and activityStopped bracket the period in which this
			// activity is started.
			JPushInterface.activityStarted(this);
		}

		@Override
		protected void onStop() {
			super.onStop();
			JPushInterface.activityStopped(this);
		}
		final class JavaScriptInterface {
			JavaScriptInterface(){ }

			/**
			 * 供网页脚本调用，打开图片查看页
			 */
			@JavascriptInterface
			public void openImage(String src) {
					// Opens the image viewer with src in the "url" extra and a scale transition;
					// the call comes from page script through the bridge.
					Intent intent = new Intent(HotList.this, SingleViewerAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", src);
					intent.putExtras(bundle);
					startActivity(intent);
	                overridePendingTransition(R.anim.scale,R.anim.scale);
				}
					
		}
		
		private Timer timer = new Timer();
		private long timeout = 15000;

		private void startTimer() {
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
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
		}
		
}
