/*
 * Shows the registration web page in a WebView and decides where to go next based on login state.
 * onCreate loads the intent's "url" extra only when the network is up; otherwise it shows a reload
 * panel, and tapping it retries the same extra. The WebViewClient reads the user id at each page
 * start and each intercepted link. Once the id is non-empty, the screen either sets reload flags
 * chosen by the "resourse_url" extra and finishes, or jumps to IndexAty. The back button and the
 * system back key both replace this screen with LoginAty, pointed at the versioned login page.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSListAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.FeedBackAty;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class RegisterAty extends BaseAty
{
	private WebView webview;
	/**
	 * Starts as the intent's url extra, then onPageStarted overwrites it with every page the
	 * WebView begins loading; FeedBackAty receives it as its parent page.
	 */
	private String cur_url="";//最上层的页面,以便刷新
	/**
	 * Compared in onPageStarted against known section addresses to pick which reload flags to set
	 * after login; a value that matches none of them takes the final branch.
	 */
	private String resourse_url = "";//记录父页面
	private RelativeLayout reload;
	private ImageView reload_img;
	private TextView top_title;
	/**
	 * Refreshed from getUserId_2() at every page start and intercepted link; only its length is
	 * checked, and a non-empty value counts as logged in.
	 */
	private String uid = "";//用户标识
	private Button backBtn;
	private Button registerBtn;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		webview = (WebView) findViewById(R.id.webview);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		top_title = (TextView) findViewById(R.id.titleTxt);
		backBtn = (Button) findViewById(R.id.backBtn);
		registerBtn = (Button) findViewById(R.id.registerBtn);
		// The layout is the login one, so its register button is hidden on this screen.
		registerBtn.setVisibility(View.GONE);
		webview.getSettings().setJavaScriptEnabled(true);
		// 绑定JS Interface
		webview.addJavascriptInterface(new JSUtils(this), "posts");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		top_title.setText("注册");
		// Both branches start with the WebView hidden; onProgressChanged reveals it once loading
		// passes 20 percent.
		if (isNetworkConnected(this)) // 设备联网了
		{
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			// If the intent has no extras, the exception is swallowed and cur_url stays empty.
			try {
				//获取当前web地址
				cur_url = getIntent().getExtras().getString("url");
				resourse_url = getIntent().getExtras().getString("resourse_url");
			} catch (Exception e) {
			}
			String ua = webview.getSettings().getUserAgentString();
			// The page receives the default user agent extended with an app marker and the app's
			// version name.
			webview.getSettings().setUserAgentString(ua + " Appclient/5.0(Android;Build 6;Version " + getVersionName() +";)");
			webview.loadUrl(cur_url);
		}
		else // 设备没联网
		{
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
		}
		// Acts only on finger release and consumes every touch event. It reloads from the original
		// url extra, not from cur_url.
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isNetworkConnected(getApplicationContext())) {
						reload.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						cur_url = getIntent().getExtras().getString("url");
						webview.loadUrl(cur_url);
					} else {
						ToastUtils.showShort("网络未连接，请连接网络后再使用！");
					}

				}
				return true;
			}
		});
		webview.setOnTouchListener(webViListener);
		// Keeps the WebView hidden until progress exceeds 20, so a page that has only just started
		// loading is not shown.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {				
				super.onProgressChanged(view, newProgress);	
				System.out.println(webview.getProgress());
				if(webview.getProgress() > 20){
					webview.setVisibility(View.VISIBLE); 
				}
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Turns network images back on; onPageStarted turns them off for every page.
				webview.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				/*
				 * 跳转至上级页面
				 * */
				uid = getUserId_2();
				if (uid.length() > 0){// 已登录成功
					System.out.println("从onPageStart结束");
					// Each branch maps the parent page to the flags of the screens that must
					// refresh. For example, a parent equal to the versioned bbs group address sets
					// RootIndex, BBS and BBS_Group. The addresses embed the version from
					// GlobalApp, so a parent built with another version falls to the final branch.
					if (resourse_url.equals("http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/")) {// 从首页过来的
						saveSharedPreferences("RootIndex_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}else if (resourse_url.equals("http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/bbs/")) {// 从bbs过来的
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}else if (resourse_url.equals("http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/bbs/post/")) {// 从bbs帖子貌页面过来的
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Inner_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}else if (resourse_url.equals("http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/bbs/group/")) {// 从小组过来的
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}else if (resourse_url.equals("http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/blog/")) {// 从blog过来的
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}else if (resourse_url.equals("http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/blog/post/")) {// 从blog帖子貌页面过来的
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						saveSharedPreferences("BLOG_Inner_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}else if (resourse_url.equals("http://m.site.example/aos/rec.php")) {// 从精品活动貌页面过来的
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("HotList_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}else if (resourse_url.equals("http://m.site.example/shiyong/")) {// b从试用貌页面过来的
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("TryUse_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
					else {// 啥也不是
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
					// Stops the page that triggered this callback, since the activity is already
					// finishing.
					webview.stopLoading();
				}
				// Runs whether or not the screen finished above. It blocks images until
				// onPageFinished and records url as the current page.
				webview.getSettings().setBlockNetworkImage(true);
				cur_url = url;
				System.out.println("surl:" + cur_url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the reload panel; tapping it reloads the original url extra rather than
				// the failing URL.
				ToastUtils.showShort("网络不给力！");
				reload.setVisibility(View.VISIBLE); // 显示重新加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL returns true, so the WebView never navigates on its own. While logged
				// out, only links containing auth load in place, and links matching no branch are
				// ignored.
				uid = getUserId_2();
				if (uid.length() == 0) {// 未登录
					// Checked in order: a URL containing both auth and bbs loads in place instead
					// of opening BBSListAty.
					if(url.contains("auth")){
						webview.loadUrl(url);
					}else if(url.contains("bbs")){//到bbs列表页
						Intent intent = new Intent(RegisterAty.this,
								BBSListAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else if(url.contains("m_route")){
						Intent intent = new Intent(RegisterAty.this,
								FeedBackAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						// FeedBackAty also receives the page currently shown here as its parent
						// page.
						bundle.putString("resourse_url", cur_url);
						intent.putExtras(bundle);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else if(url.contains("user/login")){//到登录页
						Intent intent = new Intent(RegisterAty.this,
								LoginAty.class);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				} else {
					// Logged in: returns to IndexAty, clearing the activities above it in the
					// task, and closes this screen.
					Intent intent = new Intent(RegisterAty.this,
							IndexAty.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
				return true;
			}
		});
		// Swaps the background on press and on release. Release opens LoginAty at the login page,
		// with the backurl and parent both set to the versioned home address, then closes this
		// screen.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
					Intent intent = new Intent(RegisterAty.this,
							LoginAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", "http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/user/login?backurl=http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/");
					bundle.putString("resourse_url", "http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
				return true;
			}
		});
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(RegisterAty.this,
				LoginAty.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/user/login?backurl=http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/");
		bundle.putString("resourse_url", "http://m.site.example/" + ((GlobalApp)getApplication()).getVersion() + "/");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics and push SDK pause calls, paired with the resume calls in onResume.
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Matches the pause calls in onPause; runs on each return to the foreground.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}   
}
