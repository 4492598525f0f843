/*
 * Shows a login page in a WebView and, once a user id is present, sets boolean "_reload"
 * preference flags and closes, or hands the followed link to IndexAty. onCreate reads the "url"
 * and "resourse_url" extras and loads the first if the device is online; otherwise it shows the
 * reload overlay, whose tap checks the network again and retries the same load. The WebView stays
 * hidden until loading passes 20 percent, and network images are held back until each page
 * finishes. Every link the page follows goes through shouldOverrideUrlLoading, which loads it in
 * place until getUserId_2 returns a non-empty id and then lets resourse_url pick the outcome.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Login screen in a WebView. Once a user id is present, it sets the "_reload" preference flags for
 * the pages named by resourse_url and closes, or opens IndexAty with the current URL when no
 * known page matches.
 */
public class SinaLogin extends BaseActivity {
	
	private WebView webview;

	private Button back_btn;	
	private String TAG="SinaLogin";	
	/**
	 * Page loaded at start and on every retry, taken from the "url" extra; it is also logged when
	 * the screen closes.
	 */
	private String cur_url = "";
	
	/**
	 * Taken from the "resourse_url" extra; after login it alone decides which flags are set and
	 * whether the activity closes or opens IndexAty.
	 */
	private String resourse_url = "";
    /*判断是否登陆 uid为空则表示未登录或登陆失败*/
	private String uid = "";
	
	/**
	 * Overlay shown when there is no connection at start or a load fails; reload_img inside it
	 * retries.
	 */
	private RelativeLayout reload;
	private  ImageView reload_img;

	/*网页加载超时*/
	private Timer timer = new Timer();
	private long timeout = 15000;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina_login);
		
		webview=(WebView)findViewById(R.id.webview);
		reload=(RelativeLayout)findViewById(R.id.reload);
		reload_img=(ImageView)findViewById(R.id.reload_img);

		back_btn= (Button) findViewById(R.id.top_back);
		
		//启用JS
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
		

		//判断网络状态
		boolean network = isNetworkConnected(this);
		// When offline, nothing is loaded and only the overlay shows, so the extras are first read
		// when reload_img is tapped.
		if (network) 
		{
				//加载、展示WebView
			    webview.setVisibility(View.GONE);
			    reload.setVisibility(View.GONE);
	            
			    // If there is no extras bundle, the exception is swallowed and both fields keep
			    // their initial values before loadUrl runs.
			    try
				{
				    cur_url = getIntent().getExtras().getString("url");
				    resourse_url = getIntent().getExtras().getString("resourse_url");
				}
				catch(Exception ex)
				{}
				
			    webview.loadUrl(cur_url);
		
		}
		else
		{
			//加载、展示Reload
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);		
		}
		
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				//ACTION_UP事件
				if(arg1.getAction()==MotionEvent.ACTION_UP)
				{
					
					//获取系统服务
				    ConnectivityManager con=(ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
                    //网络状态
				    boolean wifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
				    // Each getNetworkInfo result is null-checked before use, and a network that is
				    // still connecting also counts as online.
				    boolean internet=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
				    if(wifi | internet)
				    {
				    	//加载、展示WebView
				    	reload.setVisibility(View.GONE);
				    	webview.setVisibility(View.GONE);
				    	// Extras are read again here so that a retry after an offline start loads
				    	// the same URLs onCreate would have loaded.
				    	cur_url = getIntent().getExtras().getString("url");
				    	resourse_url = getIntent().getExtras().getString("resourse_url");
				    	webview.loadUrl(cur_url);
				    }
				    else
				    {
				    	// Nothing else changes when offline, so the overlay stays up for another
				    	// try.
				    	Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT).show();
				    }
				}
				
				// Every touch is consumed, so only ACTION_UP starts a retry.
				return true;
			}
		});
		

		
		webview.setOnTouchListener(listener);
		
		webview.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);

				System.out.println(webview.getProgress());

				// Once shown, the WebView stays visible for later pages until a retry hides it
				// again.
				if (webview.getProgress() > 20)
				{	
					System.out.println("webview.setVisibility(View.VISIBLE)");
					webview.setVisibility(View.VISIBLE);
				}
			}
		});

		
		//让界面在程序内进行加载，不调用其他浏览器
		webview.setWebViewClient(new WebViewClient(){
			
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				//加载完毕后取消隐藏图片
				webview.getSettings().setBlockNetworkImage(false);
				
			}
			

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				//onPageStarted 处隐藏图片，当加载完毕后去取消隐藏
				webview.getSettings().setBlockNetworkImage(true);
				System.out.println("surl:" +cur_url);

			}

			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// The overlay is shown without hiding the WebView; a tap on reload_img then
				// reloads cur_url, not failingUrl.
				Toast.makeText(SinaLogin.this, "网络不给力！", Toast.LENGTH_SHORT).show();
				reload.setVisibility(View.VISIBLE);
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// getUserId_2 is queried on every navigation, so links load in place until it
				// returns a non-empty id; the next link after that takes the login branch.
				uid = getUserId_2();
				
				if(uid.length()>0)
				{	
					//登陆成功后的跳转，跳转相应界面
					
					System.out.println("从OverrideUrlLoading结束");
					
					// Anchor values are matched by substring and checked before the exact matches
					// below. For example, a value containing "anchor" and "second" sets only
					// AnchorSecond_reload. If it contains "anchor" but none of the four ordinals,
					// no branch runs: the activity stays open and the link is not loaded.
					if(resourse_url.contains("anchor"))
					{
						if(resourse_url.contains("first"))
						{
							Log.i(TAG, resourse_url + "-> AnchorFirst刷新");
							saveSharedPreferences("AnchorFirst_reload",true); 
							
							finish();
		    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}
						
						
						else
							if(resourse_url.contains("second"))
						{
							Log.i(TAG, resourse_url + "-> AnchorSecond刷新");
							saveSharedPreferences("AnchorSecond_reload",true); 
							
							finish();
		    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}
						
						else
							if(resourse_url.contains("third"))
						{
							Log.i(TAG, resourse_url + "-> AnchorThird刷新");
							saveSharedPreferences("AnchorThird_reload",true); 
							
							finish();
		    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}
						
						else
							if(resourse_url.contains("fourth"))
						{
							Log.i(TAG, resourse_url + "-> AnchorFourth刷新");
							saveSharedPreferences("AnchorFourth_reload",true);
							
							finish();
		    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}
					}
					else
						if(resourse_url.equals("http://m.site.example/"+GlobalApp.getInstance().getVersion()+"/"))
					{
						// The exact comparisons are rebuilt from GlobalApp's current version on
						// every call. A resourse_url built with another version string matches
						// none of them and falls through to IndexAty.
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						saveSharedPreferences("RootIndex_reload",true); 
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					
					else
						if(resourse_url.equals("http://m.site.example/"+GlobalApp.getInstance().getVersion()+"/bbs/"))
					{
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						
						// Nested pages also set the flags of the pages above them. A bbs page sets
						// RootIndex and BBS, and deeper bbs pages add their own keys on top of
						// these.
						saveSharedPreferences("RootIndex_reload",true); 
						saveSharedPreferences("BBS_reload",true);
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					
					else
						if(resourse_url.equals("http://m.site.example/"+GlobalApp.getInstance().getVersion()+"/bbs/post/"))
					{
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Inner刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						
						// For example, a bbs post sets four flags: RootIndex, BBS, BBS_Inner and
						// BBS_Group.
						saveSharedPreferences("RootIndex_reload",true); 
						saveSharedPreferences("BBS_reload",true);
						saveSharedPreferences("BBS_Inner_reload",true); 
						saveSharedPreferences("BBS_Group_reload",true);
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					
					else
						if(resourse_url.equals("http://m.site.example/"+GlobalApp.getInstance().getVersion()+"/bbs/group/"))
					{
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BBS刷新");
						Log.i(TAG, resourse_url + "-> BBS_Group刷新");
						
						saveSharedPreferences("RootIndex_reload",true); 
						saveSharedPreferences("BBS_reload",true);
						saveSharedPreferences("BBS_Group_reload",true);
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					
					else
						if(resourse_url.equals("http://m.site.example/"+GlobalApp.getInstance().getVersion()+"/blog/"))
					{
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						
						saveSharedPreferences("RootIndex_reload",true); 
						saveSharedPreferences("BLOG_reload",true);
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					
					else
						if(resourse_url.equals("http://m.site.example/"+GlobalApp.getInstance().getVersion()+"/blog/post/"))
					{
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> BLOG刷新");
						Log.i(TAG, resourse_url + "-> BLOG_Inner刷新");
						
						saveSharedPreferences("RootIndex_reload",true); 
						saveSharedPreferences("BLOG_reload",true);
						saveSharedPreferences("BLOG_Inner_reload",true);
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					else
						if(resourse_url.equals("http://m.site.example/aos/rec.php"))
					{
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> HotList刷新");
						
						saveSharedPreferences("RootIndex_reload",true); 
						saveSharedPreferences("HotList_reload",true);
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					else
						if(resourse_url.equals("http://m.site.example/shiyong/"))
					{
						Log.i(TAG, resourse_url + "-> RootIndex刷新");
						Log.i(TAG, resourse_url + "-> TryUse刷新");
						
						saveSharedPreferences("RootIndex_reload",true); 
						saveSharedPreferences("TryUse_reload",true);
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					else
						if(resourse_url.equals("interface_360"))
					{
						Log.i(TAG, resourse_url + "-> interface_360刷新");
						
						// This value is a plain key, not a URL, and it sets a single flag with no
						// RootIndex flag.
						saveSharedPreferences("Interface_360_reload",true); 
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					else
					{
						Log.i(TAG, "QQLOGIN 其他跳转，跳至首页");
						// IndexAty receives the link that was just intercepted, not cur_url, under
						// the same "url" key this activity reads.
						Intent intent = new Intent(SinaLogin.this,IndexAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);	
						intent.putExtras(bundle);
						startActivity(intent);
						
						finish();
	    				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}				
				}
				else
				{
					//其他网址，webView     									    		
					webview.loadUrl(url);					
				}

				// Always true, so the WebView never follows a link by itself. Without a user id
				// the link is loaded manually into this view; with one, it is dropped as the
				// screen closes or passed to IndexAty.
				return true;

			}

		});
				
		//头部-》返回
		back_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				//ACTION_DOWN事件
				if(arg1.getAction()==MotionEvent.ACTION_DOWN)
				{
					// The pressed background is set on ACTION_DOWN and restored on ACTION_UP
					// before the screen closes.
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}
				else
				//ACTION_UP事件
				if(arg1.getAction()==MotionEvent.ACTION_UP)
				{
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
					Log.i(TAG, "头部返回按钮被点击"+cur_url);

					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
				
				// Consuming every event keeps the button's own click handling from running.
				return true;
			}
		});		
		
	}	
	
	
	//设备返回按钮
	@Override
	public void onBackPressed()
	{
		// Back closes the screen directly rather than stepping back through the WebView's history.
		Log.i(TAG, "设备返回按钮被点击"+cur_url);
		
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}	
	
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
	
	//统计分析
	@Override
	protected void onStart() {
		super.onStart();
		
		// JPush start and stop calls are paired with onStart and onStop, and the Umeng pause and
		// resume calls with onPause and onResume.
		JPushInterface.activityStarted(this); // 页面的统计代码
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);// 页面的统计代码
	}

	@Override
    protected void onPause()
	{
            super.onPause();
            MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart()
    {
            super.onRestart();
    }

    @Override
    protected void onResume()
    {
            super.onResume();
            MobclickAgent.onResume(this);
    }
	
}
