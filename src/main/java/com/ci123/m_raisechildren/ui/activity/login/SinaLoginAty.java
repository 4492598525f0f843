/*
 * Hosts a third-party login page in a WebView and leaves as soon as a user id appears. onCreate
 * reads the start url and the resourse_url extra, adds the app version to the user agent and loads
 * the page, or shows the reload panel when offline. Each link the page follows goes through
 * shouldOverrideUrlLoading, which checks getUserId_2(). While that value is empty the link loads
 * in the same WebView; once it is set, resourse_url decides whether to simply close or to open
 * IndexAty. Back, whether from the key or from back_btn, opens LoginAty.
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

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 新浪登录
 *
 */
public class SinaLoginAty extends BaseAty {

	/**
	 * Start page from the "url" extra; stays empty when the extras cannot be read.
	 */
	private String cur_url = "";
	/**
	 * The page the login was asked from ("resourse_url" extra): once a user id exists, a known site
	 * page just closes this screen, anything else goes to IndexAty.
	 */
	private String resourse_url="";
	/**
	 * Panel shown in place of the page when offline or after a load error; tapping reload_img
	 * inside it retries the load.
	 */
	private RelativeLayout reload;
	private ImageView reload_img;
	private WebView webview;
	private Button back_btn ;
	/**
	 * Last value read from getUserId_2() while intercepting a link; a non-empty value means login
	 * has finished.
	 */
	private String uid = "";
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_sina);
		
		webview = (WebView) findViewById(R.id.webview);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button) findViewById(R.id.top_back);
		
		//让js生效
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		//获取上一个页面传过来的url
		if (isNetworkConnected(this)) {
			// The WebView stays hidden until the chrome client reports progress above 20, so a
			// blank page is never shown.
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			// If the intent carries no extras, the exception is swallowed and both fields keep
			// their empty defaults.
			try {
				cur_url =  this.getIntent().getExtras().getString("url");
				resourse_url = this.getIntent().getExtras().getString("resourse_url", "");
			} catch (Exception e) {

			}
			//给useragent加版本号
			String ua = webview.getSettings().getUserAgentString();
			// Appends an app marker and getVersionName() to the stock user agent, so every request
			// from this WebView names the app version.
			webview.getSettings().setUserAgentString(ua+" ParentApp/6.0(Android;Build 6;Version "+getVersionName()+";)");
			webview.loadUrl(cur_url);
		} else {
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
		}
		
		//重新加载按钮
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Acts only when the finger lifts; returning true consumes every touch, including
				// the down event that comes before it.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					if (isNetworkConnected(getApplicationContext())) {
						reload.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						// Re-reads the url extra rather than reusing cur_url.
						cur_url =  getIntent().getExtras().getString("url");
						webview.loadUrl(cur_url);
					} else {
						ToastUtils.showShort("网络未连接，请连接网络后再使用！");
					}
				}
				return true;
			}
		});
		
		webview.setOnTouchListener(webViListener);
		
		//监测webiview的加载进度
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress); 
				System.out.println(webview.getProgress());

				// Example: progress 15 keeps the page hidden and 21 reveals it; nothing in this
				// client hides it again.
				if (webview.getProgress() > 20) {
					webview.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//监测网页加载，加载时屏蔽网络图片，加载完恢复
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Network images blocked in onPageStarted are allowed again once the page
				// finishes, so text renders before images.
				webview.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				webview.getSettings().setBlockNetworkImage(true);
			}

			@Override  
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)  
            {  
                super.onReceivedError(view, errorCode, description, failingUrl);  
                ToastUtils.showShort("网络不给力！");
            	// The failed page stays underneath; only the reload panel is raised over it.
            	reload.setVisibility(View.VISIBLE);
            }
			
			// Every navigation from the page arrives here. Returning true means the WebView never
			// follows a link on its own, so the logged-out branch must load it explicitly.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				uid = getUserId_2();
				if (uid.length() > 0) {
					// Nine known origin pages, most built from GlobalApp.getVersion(), only close
					// this screen and slide back to the caller. An empty or unknown resourse_url
					// falls through to IndexAty.
					if (resourse_url.equals("http://m.parenting.example/"+((GlobalApp)getApplication()).getVersion()+"/")) {
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.parenting.example/"+((GlobalApp)getApplication()).getVersion()+"/bbs/")) {
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.parenting.example/"+((GlobalApp)getApplication()).getVersion()+"/bbs/post/")) {
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.parenting.example/"+((GlobalApp)getApplication()).getVersion()+"/bbs/group/")) {
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.parenting.example/"+((GlobalApp)getApplication()).getVersion()+"/blog/")) {
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.parenting.example/"+((GlobalApp)getApplication()).getVersion()+"/blog/post/")) {
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.parenting.example/aos/rec.php")) {
						// Only the rec.php origin also stores HotList_reload = true before
						// closing.
						saveSharedPreferences("HotList_reload",true);
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if (resourse_url.equals("http://m.parenting.example/shiyong/")) {
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if (resourse_url.equals("interface_360")) {
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}else {
						Intent intent = new Intent(SinaLoginAty.this,IndexAty.class);
						startActivity(intent);
						SinaLoginAty.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				} else {
					// Still logged out: keep following the login flow inside this WebView.
					webview.loadUrl(url);
				}
				
				return true;
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour: super.onBackPressed() is never called, so this
		// screen finishes and a new LoginAty is started.
		Intent intent = new Intent(SinaLoginAty.this, LoginAty.class);
		startActivity(intent);
		SinaLoginAty.this.finish();
		super.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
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
		// Pairs with MobclickAgent.onResume in onResume to bracket the analytics session.
		super.onPause();
		//Umeng
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//Umeng
		MobclickAgent.onResume(this);
	}
}
