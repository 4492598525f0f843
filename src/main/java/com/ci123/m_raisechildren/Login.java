/*
 * Shows the web login page in a WebView. Once a user id becomes available, it records which other
 * screens must refresh and then closes. onCreate loads the login URL, taken from the intent extra
 * "url" or a default for the app version, when the network is up; otherwise it shows the reload
 * panel, and touching that panel retries the same load. The WebViewClient checks the user id in
 * both onPageStarted and shouldOverrideUrlLoading. While the id is empty, link clicks go to native
 * screens or load in place; once it is set, resourse_url picks which "*_reload" preference flags
 * to set before finishing. cur_url and resourse_url are shared by these callbacks and by
 * AnchorCenter.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.FeedBackAty;
import com.ci123.m_raisechildren.util.tool.image.viewer.SingleViewerAty;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class Login extends BaseActivity{
	private WebView webview;
	private RelativeLayout reload;
	private ImageView reload_img;
	private Button back_btn;
	private String TAG = "LOGIN";
	/**
	 * URL of the page most recently started in the WebView. It starts empty, then holds the
	 * intent's "url" or the default login address, and is passed on as "resourse_url" to the
	 * feedback and anchor screens.
	 */
	private String cur_url = "";
	/**
	 * Page that sent the user here, read from the intent extra "resourse_url". After a user id
	 * appears, it decides which reload flags are written.
	 */
	private String resourse_url = "";
	/**
	 * Result of getUserId_2, refreshed on each page start and each intercepted link. A non-empty
	 * value is treated as a completed login.
	 */
	private String uid;
	
	/**
	 * Only startTimer and stopTimer touch this timer; timeout is the delay in milliseconds before
	 * its task first runs.
	 */
	private Timer timer = new Timer();
	private long timeout = 15000;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		webview=(WebView) findViewById(R.id.webview);
		reload=(RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		
		back_btn = (Button) findViewById(R.id.top_back);
		
		WebSettings webSettings1 = webview.getSettings(); 
		webSettings1.setJavaScriptEnabled(true);  
		// Page scripts reach JavaScriptInterface through the global name "posts", for example
		// posts.openImage(src).
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webSettings1.setRenderPriority(RenderPriority.HIGH); 
		
		if(isNetworkConnected(Login.this)){
			// The WebView stays hidden in both branches; onProgressChanged shows it once loading
			// passes 20 percent.
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			
			// If extras are missing, getExtras returns null and the resulting exception is
			// swallowed here, so cur_url and resourse_url keep their empty defaults.
			try{
				Bundle bundle = getIntent().getExtras();
				cur_url = bundle.getString("url");
				resourse_url = bundle.getString("resourse_url");
			}catch (Exception e) {
			}
			// An empty url extra falls back to the login page for the current app version, whose
			// backurl points at that version's site root.
			if(cur_url.length() < 1){
				cur_url = "http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/user/login?backurl=http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/";
			}
			System.out.println("Login,cur_url:" + cur_url);
			System.out.println("Login,resourse_url:" + resourse_url);
			webview.loadUrl(cur_url);
		}else{
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
		}
		// Only ACTION_UP triggers a retry; returning true consumes every touch on the reload
		// image.
		reload_img.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					// The network counts as up when either Wi-Fi or mobile data is connected or
					// still connecting.
					boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
					boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
					if(wifi | internet){
						reload.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						// The extras are read again so a retry loads the same target as the first
						// attempt, with the default login page used when url is null or empty.
						Bundle bundle = getIntent().getExtras();
						if(bundle != null){
							cur_url = bundle.getString("url");
							resourse_url = bundle.getString("resourse_url");
						}
						if(cur_url == null || cur_url.length() < 1){
							cur_url = "http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/user/login?backurl=http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/";
						}
						webview.loadUrl(cur_url);
					}else{
						// Shown when neither network type is up; the reload panel stays visible so
						// the user can try again.
						Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
		
		webview.setOnTouchListener(listener);
		
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println(webview.getProgress());
				// Example: at progress 10 the view stays hidden; the first callback above 20 shows
				// it, and later callbacks leave it visible.
				if(webview.getProgress() > 20){
					webview.setVisibility(View.VISIBLE);
				}
			}
		}
		);
		
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Turns network images back on after onPageStarted blocked them, so page text
				// appears before images are fetched.
				webview.getSettings().setBlockNetworkImage(false);
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				System.out.println("Login_onpagestart----->URL:" + url);
				uid = getUserId_2();
				// A uid means the login went through: flag the originating pages for reload and close
				if(uid.length() > 0){
					System.out.println("从onPageStart结束");
					// Origins are compared with equals against versioned site addresses. Each
					// branch sets RootIndex_reload plus the flags for its section; for example,
					// the "/bbs/post/" origin sets RootIndex, BBS, BBS_Inner and BBS_Group.
					if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						saveSharedPreferences("RootIndex_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/bbs/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/bbs/post/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Inner刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Inner_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/bbs/group/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/blog/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/blog/post/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						Log.i(TAG, resourse_url + "-> BLOG_Inner刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						saveSharedPreferences("BLOG_Inner_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/aos/rec.php")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> HotList刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("HotList_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/shiyong/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> TryUse刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("TryUse_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("interface_360")){
						Log.i(TAG, resourse_url + "-> interface_360刷新");
						saveSharedPreferences("Interface_360_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else{
						Log.i(TAG, "LOGIN已获得uid，置所有页面reload为true");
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
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					// Stops the page that triggered this callback, since every branch above has
					// already called finish.
					webview.stopLoading();
				}
				// Reached on every page start, logged in or not; images stay blocked until
				// onPageFinished turns them back on.
				webview.getSettings().setBlockNetworkImage(true);
				// From here cur_url tracks the page being loaded; links intercepted later hand it
				// to the feedback screen as their origin.
				cur_url = url;
			}
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error shows a toast and brings up the reload panel over the WebView.
				Toast.makeText(Login.this, "网络不给力！", Toast.LENGTH_SHORT).show();
				reload.setVisibility(View.VISIBLE);
			}
			// Every path returns true, so the WebView never follows a link by itself; only the
			// final else of the logged-out branch loads the link in place.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("OverrideUrlLoading----->" + url);
				uid = getUserId_2();
				// Not logged in: the link is routed by substring and the first match wins. For
				// example, a URL containing both "bbs" and "zone" opens the BBS list, not QQ
				// login.
				if(uid.length() == 0){
					System.out.println("登录，uid长度为0");
					if(isAnchorUrl(url)){
						AnchorCenter(url);
					}else if(url.contains("andask")){
						Log.i(TAG, "跳转至问答，URL：" + url);
						Intent intent = new Intent(Login.this, AskList.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else if(url.contains("bbs")){
						Log.i(TAG, "跳转至BBS，URL：" + url);
						Intent intent = new Intent(Login.this, Original_BBS_List.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else if(url.contains("blog")){
						Log.i(TAG, "跳转至BLOG，URL：" + url);
						Intent intent = new Intent(Login.this, AnchorSpecialAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else if(url.contains("m_route")){
						System.out.println("跳转至用户反馈，URL：" + url);
						Intent intent = new Intent(Login.this, FeedBackAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						// The feedback screen receives cur_url, the page shown now, as its origin
						// rather than resourse_url.
						bundle.putString("resourse_url", cur_url);
						intent.putExtras(bundle);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else if(url.contains("zone")){
						// The QQ, Sina and register screens receive resourse_url and this activity
						// finishes, so the next login screen carries the original origin forward.
						System.out.println("跳转到QQ登录，url：" + url + "       resourse_url:" + resourse_url);
						Intent intent = new Intent(Login.this, QqLogin.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("resourse_url", resourse_url);
						intent.putExtras(bundle);
						startActivityForResult(intent,2);
						finish();
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else if(url.contains("sina")){
						System.out.println("跳转到SINA登录，url：" + url + "       resourse_url:" + resourse_url);
						Intent intent = new Intent(Login.this, SinaLogin.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("resourse_url", resourse_url);
						intent.putExtras(bundle);
						startActivityForResult(intent,2);
						finish();
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else if(url.contains("user/reg")){
						System.out.println("跳转到用户注册，url：" + url + "       resourse_url:" + resourse_url);
						Intent intent = new Intent(Login.this, Register.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("resourse_url", resourse_url);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else{
						// Links matching no rule load inside this WebView, which then fires
						// onPageStarted again.
						webview.loadUrl(url);
					}
				}else{
					// Logged in: anchor origins match by substring. If resourse_url contains
					// "anchor" but none of first, second, third or fourth, no flag is set and the
					// activity stays open.
					if(resourse_url.contains("anchor")){
						if(resourse_url.contains("first")){
							Log.i(TAG, resourse_url + "-> AnchorFirst刷新");
							saveSharedPreferences("AnchorFirst_reload", true);
							finish();
							overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}else if(resourse_url.contains("second")){
							Log.i(TAG, resourse_url + "-> AnchorSecond刷新");
							saveSharedPreferences("AnchorSecond_reload", true);
							finish();
							overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}else if(resourse_url.contains("third")){
							Log.i(TAG, resourse_url + "-> AnchorThird刷新");
							saveSharedPreferences("AnchorThird_reload", true);
							finish();
							overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}else if(resourse_url.contains("fourth")){
							Log.i(TAG, resourse_url + "-> AnchorFourth刷新");
							saveSharedPreferences("AnchorFourth_reload", true);
							finish();
							overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						saveSharedPreferences("RootIndex_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/bbs/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/bbs/post/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Inner刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Inner_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/bbs/group/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/blog/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/" + GlobalApp.getInstance().getVersion() + "/blog/post/")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						Log.i(TAG, resourse_url + "-> BLOG_Inner刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						saveSharedPreferences("BLOG_Inner_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("http://m.childcare.example/aos/rec.php")){
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> HotList刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("HotList_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.contains("shiyong")){
						System.out.println("原函数为试用");
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> TryUse刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("TryUse_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.equals("interface_360")){
						Log.i(TAG, resourse_url + "-> interface_360刷新");
						saveSharedPreferences("Interface_360_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else if(resourse_url.contains("box")){
						finish();
						saveSharedPreferences("RootIndex_reload", true);
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else{
						Log.i(TAG, "LOGIN 其他跳转，跳至首页");
						Intent intent = new Intent(Login.this, IndexAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
				}
				return true;
			}
		});
		// ACTION_DOWN and ACTION_UP swap the button background; finish runs for whichever touch
		// event arrives, and returning true consumes it.
		back_btn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
				}
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				return true;
			}
		});
	}
	
	/**
	 * Opens the native screen for an anchor link by its fragment marker: "#first:" opens
	 * AnchorFirst, "#second:" AnchorSecond, "#third:" AnchorThird and "#fourth:" AnchorAty. The
	 * first marker found wins, and a URL with none of them starts nothing. Each screen gets the
	 * clicked URL plus cur_url as resourse_url and is started for result with request code 2.
	 */
	protected void AnchorCenter(String url) {
		if(url.contains("#first:")){
			System.out.println("AnchorCenter_启动AnchorFirst处理程序---->URL:" + url);
			Intent intent = new Intent(Login.this,AnchorFirst.class);
			Bundle bundle=new Bundle();
			bundle.putString("url",url);
			bundle.putString("resourse_url",cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent,2);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}else if(url.contains("#second:")){
			System.out.println("AnchorCenter_启动AnchorSecond处理程序---->URL:" + url);
			Intent intent = new Intent(Login.this,AnchorSecond.class);
			Bundle bundle=new Bundle();
			bundle.putString("url",url);
			bundle.putString("resourse_url",cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent,2);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}else if(url.contains("#third:")){
			System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:" + url);
			Intent intent = new Intent(Login.this,AnchorThird.class);
			Bundle bundle=new Bundle();
			bundle.putString("url",url);
			bundle.putString("resourse_url",cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent,2);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}else if(url.contains("#fourth:")){
			System.out.println("AnchorCenter_启动AnchorFourth处理程序---->URL:" + url);
			Intent intent = new Intent(Login.this,AnchorAty.class);
			Bundle bundle=new Bundle();
			bundle.putString("url",url);
			bundle.putString("resourse_url",cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent,2);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
	
	final class JavaScriptInterface {   
	    @JavascriptInterface  
	    public void openImage(String src) {   

	    	// Opens the image at src in SingleViewerAty, using the scale animation for both the
	    	// enter and exit transitions.
	    	Intent intent = new Intent(Login.this, SingleViewerAty.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString("url", src);
	    	intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.scale,R.anim.scale);
	    }   
	
	} 
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}

	/**
	 * Replaces timer with a new one whose task first runs after timeout milliseconds (15000, i.e.
	 * 15 s) and then repeats every 1 ms. The first run that sees progress below 100 cancels the
	 * timer; a run at 100 leaves it scheduled.
	 */
	private void startTimer(){
		timer = new Timer();
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				if(webview.getProgress() < 100){
					timer.cancel();
					timer.purge();
				}
			}
		};
		timer.schedule(tt, timeout, 1);
	}
	
	private void stopTimer(){
		// The null check keeps this call harmless even if timer was never assigned; cancel and
		// purge drop any pending task.
		if(timer != null){
			timer.cancel();
			timer.purge();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// JPush is told when this activity starts and stops, paired across onStart and onStop.
		JPushInterface.activityStarted(Login.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(Login.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics sessions are paired the same way: onPause ends the page session and
		// onResume starts it again.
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
}
