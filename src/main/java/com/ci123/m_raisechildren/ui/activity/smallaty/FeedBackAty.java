/*
 * Shows a web page, from the "url" extra or a default route address, in a cache-first WebView that
 * stays hidden until load progress passes 20. A reload image retries after checking Wi-Fi and
 * mobile links itself. shouldOverrideUrlLoading handles every link: login links open LoginAty with
 * the target and the current page, "m_route" links are ignored, and any other link opens a new
 * FeedBackAty, so each page becomes a stacked screen that back closes. cur_url tracks the page
 * last started and is the address reused by reload, anchor jumps and login.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.listener.WebViewDownLoadListener;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class FeedBackAty extends BaseAty {
	private WebView webview ;
	private Button back_btn;
	private ImageView reload_img;

	/**
	 * Static, so every instance shares it; each onCreate overwrites it with the current user id,
	 * whether or not the page loads.
	 */
	public static String User_ID = "";
	private String cur_url = "";
	private RelativeLayout reload;
	public static Boolean shouldRelode = false;


	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button)findViewById(R.id.back_btn);
		webview =(WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JSUtils(this), "posts"); //添加js接口,使得js可以执行java中写的方法
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// A cached copy is used even when it is stale; the network is used only when nothing is
		// cached.
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		if(isNetworkConnected(this)){
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			try {
				// If there are no extras this throws and cur_url stays "", which the check below
				// turns into the default address.
				cur_url =  getIntent().getExtras().getString("url");
			} catch (Exception e) {
			}
			if(cur_url.length() < 1 ){
				// url 为空时使用默认地址
				cur_url="http://tool.parenting.example/m_route.php?platform="+2;
			}
			
			// The app tag is appended only in the online branch; a page later loaded from the
			// reload button after starting offline keeps the stock agent.
			String userAgent=webview.getSettings().getUserAgentString();
			webview.getSettings().setUserAgentString(userAgent+" Kidsapp/6.0(Android;Build 6;Version " + getVersionName() + ";)");
			
			System.out.println("FeedBack_TryToLoad_cur_url:" + cur_url);
			webview.loadUrl(cur_url);
		}else{
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
		}
		User_ID = getUserId_2();



		// Acts only on ACTION_UP and returns true, so the whole touch gesture is consumed here.
		reload_img.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if( arg1.getAction() == MotionEvent.ACTION_UP){
					ConnectivityManager con= (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					// Connected or still connecting counts as online, so a reload can start before
					// the link is fully up.
					boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
					boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
					if (wifi | internet) {
						reload.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						// Starting offline leaves cur_url as "", so the extras are read here, with
						// null extras handled, before falling back to the default address.
						if (cur_url == null || cur_url.length() < 1) {
							Bundle extras = FeedBackAty.this.getIntent().getExtras();
							cur_url = extras != null ? extras.getString("url") : null;
							if (cur_url == null || cur_url.length() < 1) {
								// url 为空时使用默认地址
								cur_url = "http://tool.parenting.example/m_route.php?platform="+2;
							}
						}
						webview.loadUrl(cur_url);
					}
					else {
						ToastUtils.showShort("网络未连接，请连接网络后再使用！");
					}
				}
				return true;
			}
		});	
		webview.setDownloadListener(new WebViewDownLoadListener(this));
		webview.setOnTouchListener(webViListener);
		
		  webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(final WebView view, final int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Each progress value is printed, and the hidden WebView is shown once
					// progress exceeds 20.
					System.out.println(webview.getProgress());
					if(webview.getProgress()>20){
						webview.setVisibility(View.VISIBLE);
					}
				}
			});
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					webview.getSettings().setBlockNetworkImage(false);
					// Gives the WebView focus after every finished load.
					webview.requestFocus();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webview.getSettings().setBlockNetworkImage( true );
				// The stored address is sent as "resourse_url" to the login screen and reused by
				// reload and anchor jumps.
				cur_url = url;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ToastUtils.showShort("网络不给力！");
				// Only the reload layout is shown; the WebView's visibility is left as it was.
				reload.setVisibility(View.VISIBLE);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For example, ".../user/login?x=1" opens LoginAty, ".../m_route.php?platform=2"
				// leaves the current page as it is, and any other address opens a new FeedBackAty
				// with request code 2, which onActivityResult does not act on.
				if( isAnchorUrl(url) ){
					jumpToAnchorPage(url,cur_url);
				}else if (url.contains("user/login")){
					Intent intent = new Intent( FeedBackAty.this, LoginAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url", cur_url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if (url.contains("m_route")){
					// m_route 地址不做处理
				}else{
					Intent intent = new Intent( FeedBackAty.this, FeedBackAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			    // then it is not handled by default action
			    return true;
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	// 当返回键被点击以后，执行的方法
	public void onBackPressed() {
		// Closes the screen with a slide-right transition without calling super, so no other back
		// handling runs.
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
