/*
 * Shows a question-and-answer web page in a pull-to-refresh WebView and turns most link clicks
 * into new screens instead of loading them in place. onCreate loads the URL from the launching
 * intent, or a default page, only when a connection exists; otherwise it shows a reload panel
 * whose tap checks the connection again. The WebViewClient tests each clicked URL for substrings
 * and starts a target activity with the url, and for some targets also the current page as
 * resourse_url. cur_url is the state these paths share: onPageStarted updates it, and
 * onActivityResult reloads it when another screen has set a shared-preference flag. Lifecycle
 * hooks report pause and resume to MobclickAgent and start and stop to JPushInterface.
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

public class AskList extends BaseActivity{
	
	/***************private values***************/
	private String TAG = "AskList";
	private Button back_btn, pub_btn;
	private WebView webview;
	private TextView top_title; 
	/**
	 * Page the WebView is on. It starts from the intent's url extra and is replaced on each
	 * onPageStarted that does not jump away. onActivityResult reloads it, and login, feedback and
	 * anchor screens receive it as resourse_url.
	 */
	private String cur_url = new String();
	private PullToRefreshWebView pullrefreshwebview;
	private RelativeLayout reload;
	private ImageView reload_img;
	/**
	 * Holds the last value of the AskList_reload preference read in onActivityResult. Because it
	 * is static, every AskList instance shares it.
	 */
	public static Boolean shouldRelode = false;
	private String User_ID = new String();
	
	private String mCameraFilePath = new String();
	/**
	 * Upload callback kept by openFileChooser. While it is non-null, later chooser requests are
	 * ignored.
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	private Timer timer = new Timer();
	/**
	 * Delay in milliseconds before the startTimer task first runs: 15000 is 15 seconds.
	 */
	private long timeout = 15000;
	/**
	 * Request code for the file chooser; the other screens started for a result use request code
	 * 2.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) @Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_list);//调资源文件
		
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		pub_btn = (Button) findViewById(R.id.top_pub); 
		
		pullrefreshwebview = (PullToRefreshWebView) findViewById(R.id.webbrowser);
		// Settings, clients and listeners go on the inner WebView that the pull-to-refresh wrapper
		// holds.
		webview = pullrefreshwebview.getRefreshableView();
		webview.getSettings().setJavaScriptEnabled(true);//你网页设置在默认情况下是禁用掉JavaScript的
		// Page scripts can reach JavaScriptInterface as the global posts, for example
		// posts.openImage(src).
		webview.addJavascriptInterface(new JavaScriptInterface(),"posts");//加载JavaScript接口
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// The WebView stays hidden in both branches; onProgressChanged reveals it only after a
		// page passes 20 percent.
		Boolean network_ready = isNetworkConnected(this);
		if(network_ready){
			pullrefreshwebview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			
			// With no extras, getExtras() returns null and the exception is swallowed. cur_url
			// then keeps its empty initial value, and the length test swaps in the default page.
			try{
				cur_url = this.getIntent().getExtras().getString("url");
			}catch(Exception e){

			}
			
			if(cur_url.length()<1){
				cur_url = "http://m.parenting.example/andask/";
			}
			
			User_ID = this.getUserId_2();
			
			System.out.println("AskList_TryToLoad_cur_url:"+cur_url);
			webview.loadUrl(cur_url);
			
		}else{
			pullrefreshwebview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
			pub_btn.setVisibility(View.GONE);
		}
		
		// Calls the page's own quickAskButton() script function rather than opening a native
		// screen, so the loaded page must define it.
		pub_btn.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				System.out.println("onClick():"+cur_url);
				webview.loadUrl("javascript:quickAskButton();"); 
			} 
		});
		
		back_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The background swap gives pressed and released feedback. finish() still runs for
				// every event delivered, including ACTION_DOWN, so the screen closes on first
				// contact; returning true consumes the events.
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if(arg1.getAction() == MotionEvent.ACTION_UP){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
				}
				AskList.this.finish();
				AskList.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return true;
			}
		});
		
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only finger-up triggers the retry. It counts Wi-Fi or mobile as available when
				// connected or connecting, and null-checks each type for devices that lack it.
				if(arg1.getAction() == MotionEvent.ACTION_UP){
					ConnectivityManager con=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);//获取系统服务  
					boolean wifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting(); //判断wifi是否打开  
					boolean internet=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting(); //判断是否有网络  
					if(wifi|internet)  
					{
						reload.setVisibility(View.GONE);
						pullrefreshwebview.setVisibility(View.GONE);
						Bundle extras = AskList.this.getIntent().getExtras();
						// Here a missing extras bundle or a missing url extra both fall back to
						// the default page.
						cur_url = extras != null ? extras.getString("url") : null;
						if(cur_url == null || cur_url.length()<1){
							cur_url = "http://m.parenting.example/andask/";
						}
						// Restores the publish button that the offline branch of onCreate hid.
						pub_btn.setVisibility(View.VISIBLE);
						webview.loadUrl(cur_url);
						
					}else{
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
				// Images are blocked in onPageStarted and unblocked here, so text shows first;
				// this also ends the refresh spinner.
				webview.getSettings().setBlockNetworkImage(false);
				pullrefreshwebview.onRefreshComplete(); 
			}
		
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Same test as the fourth branch of shouldOverrideUrlLoading: andask and app
				// present, questions and name absent. Checking it here also catches loads that
				// skip shouldOverrideUrlLoading, such as a direct loadUrl. This screen finishes,
				// so pressing back does not return to it.
				if(url.contains("andask")&&!url.contains("questions")&&url.contains("app")&&!url.contains("name")){
					Log.i(TAG, "在onpagestart，跳转至问答提问内容页（同时finish此页面，避免后退时出现白页及提示不要重复提问相同问题），URL："+url);
					Intent intent = new Intent(AskList.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putBoolean("openAskListFlag", true);
					intent.putExtras(bundle);
					startActivity(intent);
					AskList.this.finish();
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					System.out.println("AskList_onPageStart----->url:"+url);
					webview.getSettings().setBlockNetworkImage(true);
					cur_url = url;
				}
			} 
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(AskList.this, "网络不给力!", Toast.LENGTH_SHORT).show();
				// Shows the reload panel so the user can retry by tapping reload_img.
				reload.setVisibility(View.VISIBLE);
			}
		
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				if(isAnchorUrl(url)){
					AnchorCenter(url);
				}else if(url.contains("andask")&&!url.contains("questions")&&!url.contains("app")&&!url.contains("name")) { 
					Log.i(TAG, "跳转至问答，URL："+url);
					Intent intent = new Intent(AskList.this, AskList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				}else if(url.contains("andask")&&url.contains("questions")&&!url.contains("app")&&!url.contains("name")){
					Log.i(TAG, "跳转至问答内页，URL："+url);
					Intent intent = new Intent(AskList.this, AskList_Inner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("andask")&&!url.contains("questions")&&url.contains("app")&&!url.contains("name")){
					Log.i(TAG, "跳转至问答提问内容页（同时finish此页面，避免后退时出现白页及提示不要重复提问相同问题），URL："+url);
					Intent intent = new Intent(AskList.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putBoolean("openAskListFlag", true);
					intent.putExtras(bundle);
					startActivity(intent);
					AskList.this.finish();
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("andask")&&!url.contains("questions")&&!url.contains("app")&&url.contains("name")){
					Log.i(TAG, "跳转至起名测名，URL："+url);
					Intent intent = new Intent(AskList.this, Mask.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("bbs")){ 
					Log.i(TAG, "跳转至BBS，URL："+url);
					Intent intent = new Intent(AskList.this, Original_BBS_List.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					// Request code 2 makes onActivityResult run on return, where the reload flag
					// is checked.
					startActivityForResult(intent, 2);
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("blog")){ 
					Log.i(TAG, "跳转至BLOG，URL："+url);
					Intent intent = new Intent(AskList.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if (url.contains("user/login")){
					Log.i(TAG, "用户登录，URL："+url);
					Intent intent = new Intent(AskList.this, Login.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					// resourse_url carries the page this screen was showing when the link was
					// clicked.
					bundle.putString("resourse_url", cur_url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if (url.contains("m_route")){ 
					System.out.println("跳转至用户反馈，URL："+url);
					Intent intent = new Intent(AskList.this, FeedBackAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url", cur_url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					// Any URL matching no earlier branch opens in a new AskList.
					Log.i(TAG, "其他跳转（AskList之内），URL："+url);
					Intent intent = new Intent(AskList.this, AskList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			return true; 
			} 
		});
		
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println(webview.getProgress());
				// Progress above 20 keeps a blank view from showing before content starts to
				// render.
				if(webview.getProgress()>20){
					pullrefreshwebview.setVisibility(View.VISIBLE);
				}
			}
			
			// Hidden WebChromeClient callbacks for file input fields
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				System.out.println("in open file chooser");
				// One upload at a time: while a callback is held, new requests are dropped.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					AskList.this.startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
				}
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			private Intent createDefaultOpenableIntent() {
				return null;
			} 
		});
	}
	
	/**
	 * Picks the screen from a fragment marker checked in order: #first:, #second:, #third:,
	 * #fourth:. A URL with none of them opens nothing. Each target gets the url and cur_url and
	 * starts with request code 2.
	 */
	protected void AnchorCenter(String url) {
		if(url.contains("#first:")){ 
			System.out.println("AnchorCenter_启动AnchorFirst处理程序---->URL:"+url);
			Intent intent = new Intent(AskList.this, AnchorFirst.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(url.contains("#second:")){
			System.out.println("AnchorCenter_启动AnchorSecond处理程序---->URL:"+url);
			Intent intent = new Intent(AskList.this, AnchorSecond.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(url.contains("#third:")){
			System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:"+url);
			Intent intent = new Intent(AskList.this, AnchorThird.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(url.contains("#fourth:")){
			System.out.println("AnchorCenter_启动AnchorFourth处理程序---->URL:"+url);
			Intent intent = new Intent(AskList.this, AnchorAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			AskList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Uses the same right-slide exit as the back button.
		AskList.this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Runs when any screen started for a result returns, whatever requestCode or resultCode.
		// The AskList_reload preference decides the reload, and it is set to false first so
		// cur_url reloads only once per flag.
		super.onActivityResult(requestCode, resultCode, data);
		shouldRelode = readSharedPreferences("AskList_reload");
		if(shouldRelode){
			System.out.println("AskList_cur_url:"+cur_url);
			// Leaves the view as after a successful retry: reload panel hidden, publish button
			// shown.
			reload.setVisibility(View.GONE);
			reload_img.setVisibility(View.GONE);
			pub_btn.setVisibility(View.VISIBLE);
			saveSharedPreferences("AskList_reload", false);
			webview.loadUrl(cur_url);
		}
	}
	
	final class JavaScriptInterface {
		@JavascriptInterface
		public void openImage(String src) {
			Intent intent = new Intent(AskList.this, SingleViewerAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", src);
			intent.putExtras(bundle);
			startActivity(intent);
			AskList.this.overridePendingTransition(R.anim.scale, R.anim.scale);
		}
	}
	
	private void startTimer(){
		// Creates a new Timer each time because a cancelled Timer cannot take new tasks.
		timer = new Timer();
		TimerTask tt = new TimerTask(){
			@Override
			public void run() {
				if(webview.getProgress()<100){
					timer.cancel();
					timer.purge();
				}
			}
		};
		// First run comes after timeout ms, then every 1 ms; a run that sees progress below 100
		// cancels the timer. The task reads webview from the timer's own thread.
		timer.schedule(tt, timeout, 1);
	}
	
	private void stopTimer(){
		// The null check allows the call before any timer exists.
		if(timer != null){
			timer.cancel();
			timer.purge();
		}
	}
	
	/**
	 * Every download the page starts goes to whatever app handles ACTION_VIEW for its URL, and
	 * then this screen closes.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener{
		
		@Override
		public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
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
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override 
	protected void onPause() { 
		super.onPause(); 
		// MobclickAgent pause and resume calls are paired with the lifecycle.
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
		// Start and stop are reported to JPushInterface in matching pairs.
		JPushInterface.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}
}
