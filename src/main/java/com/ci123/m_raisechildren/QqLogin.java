/*
 * Hosts a login page in a WebView and closes once an id becomes available. The page address comes
 * from the intent extra "url", and the calling page's address comes from "resourse_url". Every
 * link the page follows goes through shouldOverrideUrlLoading, which calls getUserId_2. An empty
 * result keeps loading pages in the same view. A non-empty result sets reload flags through
 * saveSharedPreferences, chosen by the source address, then finishes with a slide-right animation.
 * While offline or after a load error, a reload panel is shown, and tapping its image rechecks the
 * network and loads again.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class QqLogin extends BaseActivity {
	private WebView webview;
	public static Tencent mTencent;
	private RelativeLayout reload;
	private ImageView reload_img;
	private Button back_btn;
	private String TAG = "QqLogin";
	/**
	 * Replaced by a new Timer in startTimer, because a cancelled java.util.Timer cannot schedule
	 * more tasks.
	 */
	private Timer timer = new Timer();
	/**
	 * Delay in milliseconds before the timer task first runs, so 15000 means 15 seconds.
	 */
	private long timeout = 15000;
	/**
	 * Address from the "url" extra; the page callbacks log this field rather than the address they
	 * receive, so every log line shows the first page.
	 */
	private String cur_url = "";
	/**
	 * Matched in shouldOverrideUrlLoading to decide which pages' reload flags are set.
	 */
	private String resourse_url = ""; //来源页的地址
	/**
	 * Latest getUserId_2 result; once it is non-empty the activity finishes.
	 */
	private String uid = "";

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qq_login);
		webview = (WebView) findViewById(R.id.webview);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button)findViewById(R.id.top_back);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// Online at start: both views are hidden, and the WebView is shown later by
		// onProgressChanged once loading is under way.
		if (isNetworkConnected(this)){
			reload.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
			
			// If the intent has no extras, the exception is swallowed and both fields keep their
			// initial values; a missing key returns null instead of throwing.
			try {
			this.cur_url  = this.getIntent().getExtras().getString("url");
			this.resourse_url  = this.getIntent().getExtras().getString("resourse_url");
			} catch (Exception e) {
			}
			System.out.println("QqLogin_TryToLoad_cur_url:"+cur_url);
			System.out.println("QqLogin_resourse_url:"+resourse_url);
			webview.loadUrl(cur_url);
		}else{
			reload.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
		
		
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only when the finger lifts, so one tap triggers one reload.
				if(event.getAction() == MotionEvent.ACTION_UP){
					
					ConnectivityManager con = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					// getNetworkInfo may return null for a network type the device lacks, for
					// example TYPE_MOBILE on a Wi-Fi-only tablet. Such a network counts as not connected.
					boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
					boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
					// Either Wi-Fi or mobile data being connected or connecting is enough to
					// retry.
					if (wifi | internet) {
							reload.setVisibility(View.GONE);
							webview.setVisibility(View.GONE);
							cur_url  = getIntent().getExtras().getString("url");
							resourse_url  = getIntent().getExtras().getString("resourse_url");
							webview.loadUrl(cur_url);
						} else {
							Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT).show();
						}
				}
				// Returning true consumes every touch, so the image needs no separate click
				// handler.
				return true;
			}
		});
		
		webview.setOnTouchListener(listener);
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				
				// 如果加载进度超过20，将页面显示出来
				System.out.println(webview.getProgress());
				// Progress runs from 0 to 100; at 25, for example, the page is revealed before it
				// finishes loading. Nothing in this client hides it again.
				if (webview.getProgress() > 20) {
					
					webview.setVisibility(View.VISIBLE);
				}
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// Undoes the image blocking set in onPageStarted, so text lays out first and
				// images load after the page finishes.
				webview.getSettings().setBlockNetworkImage(false);
				System.out.println("QQLogin OnPageFinish加载完成:"+cur_url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				webview.getSettings().setBlockNetworkImage(true);
				System.out.println("QQLogin OnPageStart加载地址:"+cur_url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The reload panel reappears, and tapping its image reloads the "url" extra, not
				// the page that failed.
				Toast.makeText(QqLogin.this, "网络不给力！", Toast.LENGTH_SHORT).show();
				reload.setVisibility(View.VISIBLE);
				
			}
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each navigation the page starts asks for the id again, so a login that completes
				// on any later page is caught.
				uid = getUserId_2();  /*先授权，然后获取认证uid*/
				if(uid.length() > 0){
					/*更新所有页面的重新加载标识*/
					System.out.println("从OverrideUrlLoading结束");
					
					// Substring tests, checked in order: a source containing "anchor" and "second"
					// sets only AnchorSecond_reload. An anchor source with none of first to fourth
					// sets nothing, and the activity stays open on the current page.
					if(resourse_url.contains("anchor")){ /*如果来自anchor*/
						if(resourse_url.contains("first")){ /*如果是anchor first*/
							Log.i(TAG, resourse_url+"-> AnchorFirst刷新");
							saveSharedPreferences("AnchorFirst_reload", true);
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
							
						}else if(resourse_url.contains("second")){ /*如果是anchor second*/
							Log.i(TAG, resourse_url+"-> AnchorSecond刷新");
							saveSharedPreferences("AnchorSecond_reload", true);
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							
						}else if(resourse_url.contains("third")){ /*如果是anchor third*/
							Log.i(TAG, resourse_url+"-> AnchorThird刷新");
							saveSharedPreferences("AnchorThird_reload", true);	
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}else if (resourse_url.contains("fourth")){
							Log.i(TAG, resourse_url+"-> AnchorFourth刷新");
							saveSharedPreferences("AnchorFourth_reload", true);	
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}else if(resourse_url.equals("http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/")){/*如果来自RootIndex*/
						Log.i(TAG, resourse_url+"-> RootIndex刷新");
						saveSharedPreferences("RootIndex_reload", true);	
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
						
					}else if(resourse_url.equals("http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/bbs/")){/*如果来自BBS*/
						Log.i(TAG, resourse_url+"-> RootIndex刷新");
						Log.i(TAG, resourse_url+"-> BBS刷新");	
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
					}else if(resourse_url.equals("http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/bbs/post/")){/*如果来自BBS_Inner*/
						Log.i(TAG, resourse_url+"-> RootIndex刷新");
						Log.i(TAG, resourse_url+"-> BBS刷新");	
						Log.i(TAG, resourse_url+"-> BBS_Inner刷新");	
						Log.i(TAG, resourse_url+"-> BBS_Group刷新");	
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Inner_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
					}else if(resourse_url.equals("http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/bbs/group/")){/*如果来自BBS_Group*/
						Log.i(TAG, resourse_url+"-> RootIndex刷新");
						Log.i(TAG, resourse_url+"-> BBS刷新");	
						Log.i(TAG, resourse_url+"-> BBS_Group刷新");	
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BBS_reload", true);
						saveSharedPreferences("BBS_Group_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
						
					
					}else if(resourse_url.equals("http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/blog/")){/*如果来自BLOG*/
						Log.i(TAG, resourse_url+"-> RootIndex刷新");
						Log.i(TAG, resourse_url+"-> BLOG刷新");	
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
						
					}else if(resourse_url.equals("http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/blog/post/")){/*如果来自BLOG_Inner*/

						Log.i(TAG, resourse_url+"-> RootIndex刷新");
						Log.i(TAG, resourse_url+"-> BLOG刷新");	
						Log.i(TAG, resourse_url+"-> BLOG_Inner刷新");	
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("BLOG_reload", true);
						saveSharedPreferences("BLOG_Inner_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
						
					}else if(resourse_url.equals("http://m.parenting.example/aos/rec.php")){ /*如果来自HotList*/
						Log.i(TAG, resourse_url+"-> RootIndex刷新");
						Log.i(TAG, resourse_url+"-> HotList刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("HotList_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
						
					}else if(resourse_url.equals("http://m.parenting.example/shiyong/")){ /*如果来自TryUse*/
						Log.i(TAG, resourse_url+"-> RootIndex刷新");
						Log.i(TAG, resourse_url+"-> TryUse刷新");
						saveSharedPreferences("RootIndex_reload", true);
						saveSharedPreferences("TryUse_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						
					}else if (resourse_url.equals("interface_360")){ /*如果来自interface_360*/
						Log.i(TAG, resourse_url+"-> interface_360刷新");
						saveSharedPreferences("Interface_360_reload", true);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						
					}else{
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
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						
					}
				}else{
					// No id yet: the link loads in this WebView instead of leaving the app.
					webview.loadUrl(url);
				}
				// True in both branches tells the WebView that the navigation has been handled
				// here.
				return true;
			}
		});
		
		back_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// The background switches to back3 while pressed and back2 on release, and the
				// activity closes only on release.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
					Log.i(TAG, "设备返回按钮被点击"+cur_url);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				return true;
			}
			});
	}
	
	/* 监听返回按钮 */
	@Override
	public void onBackPressed() {
		// Finishes directly without calling super or stepping back through the WebView history,
		// using the same slide-right animation as the other exits.
		Log.i(TAG, "设备返回按钮被点击"+cur_url);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/* 页面加载计时器开始 */
	private void startTimer(){
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// First runs after timeout, then every 1 ms. If the page is below 100 percent at
				// that moment, it cancels its own timer and stops; otherwise it keeps running.
				if (webview.getProgress() < 100) {
					timer.cancel();
					timer.purge();
					
				}
			}
		};
		timer.schedule(tt, timeout, 1);
	}

	/* 页面加载计时器停止 */
	private void stopTimer(){
		// Cancelling discards any scheduled task, and purge clears cancelled tasks from the timer
		// queue.
		if(timer != null){
			timer.cancel();
			timer.purge();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// JPush activity tracking is paired across onStart and onStop.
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
		// MobclickAgent session tracking is paired across onPause and onResume.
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
