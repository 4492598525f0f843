/*
 * Shows a web page in a pull-to-refresh WebView and drives the native header from the URL. The
 * title and the right button label are read from colon-separated segments of each URL. onCreate
 * picks the starting address, wires the clients and listeners, and loads the page. Each navigation
 * then passes through shouldOverrideUrlLoading, which matches anchor tags and keyword substrings
 * in a fixed order: a match opens a dedicated Activity, and anything unmatched is loaded in place.
 * cur_url tracks the last page started and is shared by the reload button, the refresh-on-return
 * logic in onActivityResult and the source address handed to child pages. File inputs in the page
 * are answered through a gallery/camera chooser whose result returns through onActivityResult.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;
import com.ci123.m_raisechildren.ui.activity.user.UserNotificationAty;
import com.ci123.m_raisechildren.util.tool.image.viewer.SingleViewerAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 *         <p>
 *         功能： 处理带 #second: 锚点的地址，并从URL中解析头部标题和右侧按钮<br>
 *         Activity： AnchorSecond<br>
 *         布局文件： activity_anchor_pulltorefresh.xml<br>
 */
public class AnchorSecond extends BaseActivity{

	/**************************************************
	 ***Activity名称：AnchorSecond(本类)
	 **************************************************/
	private final static String TAG = "AnchorSecond"; // Activity标签
	/**
	 * The header views are only changed by Anchor_setTitle, Anchor_setRightButton and the touch
	 * listeners set up in onCreate.
	 */
	private Button left_btn, right_btn; // 头部Tab左右两个按钮对象
	private TextView title; // 头部标题
	private WebView webview; // 本类的WebView对象
	private ImageView reload_img; // 当本类加载失败后显示刷新按钮
	/**
	 * The wrapper is what gets hidden and shown; webview is the inner view it hosts.
	 */
	private PullToRefreshWebView pullrefreshwebview; // 刷新/第一次加载用的WebView
	private RelativeLayout reload; // 当WebView加载失败后显示本类布局实现刷新
	/**
	 * Starts empty so that the length check in onCreate can fall back to the default address;
	 * every page start overwrites it.
	 */
	private String cur_url = ""; // 用来记录当前页面的URL，当本类为加载对象时候加载这个URL
	/**
	 * startTimer replaces this instance, so stopTimer always cancels the most recently scheduled
	 * timer.
	 */
	private Timer timer = new Timer(); // 页面加载等待计时器
	/**
	 * 15 * 1000 = 15000 ms, the delay before the timer task first checks load progress.
	 */
	private long timeout = 15 * 1000; // 页面加载等待时间 ms
	/**
	 * Set as a side effect of createCameraIntent, before the chooser starts, and read back in
	 * onActivityResult when the camera returns no data URI.
	 */
	private String mCameraFilePath = ""; // 拍照图片的保存路径
	private String titlenametemp = "";
	private String titlename = ""; // 头部HTML标题
	private String rightbtnnametemp = "";
	private String rightbtnname = ""; // 头部HTML右侧按钮
	/**
	 * Static, so it is shared by every instance; onActivityResult overwrites it from shared
	 * preferences on each result.
	 */
	public static Boolean shouldRelode = false; // 是否刷新页面的布尔值
	public static Boolean messageRelode = false; // 发表新贴后刷新帖子列表的布尔值
	/**
	 * Static and overwritten by every instance in onCreate when the network is up.
	 */
	public static String User_ID = ""; // 用户ID
	private String packagename = "";
	/**************************************************/
	
	private android.webkit.ValueCallback<Uri> mUploadMessage;
	/**
	 * Kept distinct from request code 2, which all child pages use, so that onActivityResult can
	 * tell a file-chooser result apart.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_pulltorefresh);

		/******************************************************************************
		 ******************************************************************************
		 *** 控件初始化
		 ******************************************************************************
		 ******************************************************************************/
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		left_btn = (Button) findViewById(R.id.top_left);
		right_btn = (Button) findViewById(R.id.top_right);
		title = (TextView) findViewById(R.id.top_title);
		pullrefreshwebview = (PullToRefreshWebView) findViewById(R.id.webbrowser);
		// Settings, the JavaScript bridge and the clients all apply to this inner WebView rather
		// than to the pull-to-refresh wrapper.
		webview = pullrefreshwebview.getRefreshableView();
		webview.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the bridge as the global object "posts", for example
		// posts.openImage(src).
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		/******************************************************************************
		 ******************************************************************************
		 *** 控件初始化
		 ******************************************************************************
		 ******************************************************************************/

		/*****************************************************************************
		 ******************************************************************************
		 *** 接收并初始化数据
		 ******************************************************************************
		 ******************************************************************************/
		try {
			// A missing extras bundle throws here; the exception is caught and cur_url keeps its
			// empty value.
			cur_url = getIntent().getExtras().getString("url");
		} catch (Exception e) {
			// 没有传入地址时使用默认地址
		}
		// With no address passed in, the default address is built from the app version returned by
		// GlobalApp.
		if (cur_url.length()<1) {
			cur_url = "http://m.site.example/"
					+ GlobalApp.getInstance().getVersion()
					+ "/";
		}
		/******************************************************************************
		 ******************************************************************************
		 *** 接收并初始化数据
		 ******************************************************************************
		 ******************************************************************************/

		/*****************************************************************************
		 ******************************************************************************
		 *** 加载地址
		 ******************************************************************************
		 ******************************************************************************/
		if (isNetworkConnected(this)) { // 当网络连接是状态时
			// Everything is hidden before loading; onProgressChanged reveals the web view once
			// progress passes 20.
			right_btn.setVisibility(View.GONE);
			pullrefreshwebview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			System.out.println("AnchorSecond_TryToLoad_cur_url:"+cur_url);
			// The first page is parsed here directly, and onPageStarted parses it again when
			// loading begins.
			Anchor_setRightButton(cur_url);
			Anchor_setTitle(cur_url);
			
			
			
			/*************************
			 *** 这样加载过程中为载入，结束后显示
			 *************************/
			
			
			webview.loadUrl(cur_url);
			User_ID = getUserId_2();
			
		} else { // 当网络未连接时候
			// Offline start: only the reload layout is shown, and nothing loads until the reload
			// image is tapped.
			reload.setVisibility(View.VISIBLE);
			pullrefreshwebview.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
		}
		/***********************************************************************************/

		/******************************************************************************
		 ******************************************************************************
		 *** 当网络连接失败的时候
		 *** 点击reload_img按钮重新检查网络，
		 *** --------------------------------------------------------------------------
		 *** 当网络连接的时候：隐藏网络连接失败布局，加载地址（cur_url）
		 *** 当网络没连接的时候：提示网络未连接
		 ******************************************************************************
		 ******************************************************************************/
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger lift, but returns true for every event, so the image
				// consumes the whole gesture.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ConnectivityManager con = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo wifiInfo = con.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI);
					// Connecting counts as online as well as connected, so a reload can start
					// while a link is still being set up.
					boolean wifi = wifiInfo != null
							&& wifiInfo.isConnectedOrConnecting();
					NetworkInfo mobileInfo = con.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE);
					boolean internet = mobileInfo != null
							&& mobileInfo.isConnectedOrConnecting(); // 获取网络连接状态(wifi;移动网络)
					// Either Wi-Fi or mobile data is enough; both values are already computed, so
					// the non-short-circuit OR has no side effects.
					if (wifi | internet) { // 当网络
						reload.setVisibility(View.GONE);
						pullrefreshwebview.setVisibility(View.GONE);
						// Reloads the last page that started, not necessarily the address passed
						// in the Intent.
						webview.loadUrl(cur_url);
					} else { // 当网络未连接
						Toast.makeText(getApplicationContext(),
								"网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT)
								.show();
					}
				}
				return true;

			}
		});
		/*********************************************************************************/
		
		webview.setDownloadListener(new MyWebViewDownLoadListener()); // 下载监听
		webview.setOnTouchListener(listener);
		
		
		
		//*************确定文件上传
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println(webview.getProgress());
				// Reads the progress from the field rather than from newProgress; at, for example,
				// progress 25 the hidden wrapper becomes visible, and later calls just set it
				// visible again.
				if (webview.getProgress() > 20) {
					pullrefreshwebview.setVisibility(View.VISIBLE);
				}
			}
			
			
			// Only one upload can be pending: while mUploadMessage is set, a further request is
			// ignored and its callback is never answered.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		    	   System.out.println("in open file chooser");
		           if (mUploadMessage == null) {
		               mUploadMessage = uploadMsg;
		               startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
		           }
		       }
			// The one- and three-argument overloads both forward here, so every variant shares the
			// single pending-callback check.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}
		});
		
		
		
		/*****************************************************************************
		 ******************************************************************************
		 *** 设定WebView客户端
		 ******************************************************************************
		 ******************************************************************************/
		webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Network images are blocked in onPageStarted and released here once the page has
				// finished.
				webview.getSettings().setBlockNetworkImage(false);
				// Ends the pull-to-refresh spinner, whether the load came from a pull or from
				// code.
				pullrefreshwebview.onRefreshComplete();
				
				
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				System.out.println("AnchorSecond_onpageStart----->URL:" + url);
				
				// Each page start re-reads the header from the new URL; a URL without the extra
				// segments leaves the previous title and button as they were.
				Anchor_setRightButton(url);//设定右侧按钮
				Anchor_setTitle(url); //设定头部标题
				webview.getSettings().setBlockNetworkImage(true);
				// Recorded at start, not at finish, so a reload or a login source address refers
				// to the page most recently requested.
				cur_url = url; // 记录当前地址
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(AnchorSecond.this,
						"网络不给力！", Toast.LENGTH_SHORT).show();
				// Swaps the page for the reload layout; tapping reload_img loads cur_url again.
				pullrefreshwebview.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out
						.println("AnchorSecond_OverrideUrlLoading----->URL:" + url);
				// Anchor URLs are checked first, so a URL with an anchor tag never reaches the
				// keyword tests below.
				if (isAnchorUrl(url)) { // 判断URL是要求谁来响应的函数
					AnchorCenter(url);
				} else if(url.contains("bbs") && !url.contains("post") && !url.contains("message") && !url.contains("group")){//当需要跳转到BBS列表页的时候（不含POST）
					Log.i(TAG, "跳转至BBS列表页，URL："+url);
					Intent intent = new Intent(AnchorSecond.this,Original_BBS_List.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); //向BBS列表页传递url值，作为post内页跳转标记
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				}else if(url.contains("bbs") && url.contains("post") && !url.contains("message") && !url.contains("group")){//当需要跳转到BBSInner的时候（含POST）
					Log.i(TAG, "跳转至BBS_Inner，URL："+url);
					Intent intent = new Intent(AnchorSecond.this,BBS_Inner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); //向BBS_Inner传递url值，作为post内页跳转标记
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				}else if(url.contains("bbs") && !url.contains("post") && url.contains("message") && !url.contains("group")){ //此URL为我的消息
					Log.i(TAG, "跳转至UserMessage我的消息页面，URL："+url);
					Intent intent = new Intent(AnchorSecond.this,UserNotificationAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); //向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				}else if(url.contains("bbs") && !url.contains("post") && !url.contains("message") && url.contains("group")){
					Log.i(TAG, "跳转至BBS_Group页面，URL："+url);
					Intent intent = new Intent(AnchorSecond.this,BBS_Group.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); //向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				}else if (url.contains("blog") && !url.contains("post")) { //当需要跳转到BLOG列表页的时候
					System.out.println("跳转至BLOG列表页，URL：" + url);
					Intent intent = new Intent(AnchorSecond.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); // 向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				} else if (url.contains("blog") && url.contains("post")) { // 当需要跳转到BLOG_Inner的时候
					System.out.println("跳转至BLOG内页，URL：" + url);
					Intent intent = new Intent(AnchorSecond.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); // 向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				} else if (url.contains("andask") && !url.contains("name") && !url.contains("questions")) { // 当需要跳转到ASK列表页的时候
					System.out.println("跳转至ASK列表页，URL：" + url);
					Intent intent = new Intent(AnchorSecond.this,
							AskList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); // 向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				} else if (url.contains("andask") && !url.contains("name") && url.contains("questions")) {// 当需要跳转到ASK内页的时候
					System.out.println("跳转至ASK内页，URL：" + url);
					Intent intent = new Intent(AnchorSecond.this,
							AskList_Inner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); // 向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				} else if (url.contains("andask") && url.contains("name")) {// 当需要跳转到起名测名页面的时候
					System.out.println("跳转至起名测名，URL：" + url);
					Intent intent = new Intent(AnchorSecond.this, Mask.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); // 向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				} else if (url.contains("rec")) {// 当需要跳转到HOT的时候
					System.out.println("跳转至全站热点，URL：" + url);
					Intent intent = new Intent(AnchorSecond.this, HotList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); // 向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				} else if (url.contains("user/login")) {// 当需要跳转到登陆页的时候
					System.out.println("用户登录！URL：" + url);
					Intent intent = new Intent(AnchorSecond.this, Login.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); // 向底层页面传递url值
					// The source is prefixed "anchorsecond_" and carries cur_url, the page that
					// was showing when login was requested.
					bundle.putString("resourse_url", "anchorsecond_"+cur_url); // 向底层页面传递来源地址
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				} else if (url.contains("user/logout?")) {// 当需要用户退出的时候
					System.out.println("用户已退出！URL：" + url);
					/**********************************************
					 ***用户cookies的清理
					 *********************************************/
					CookieSyncManager.createInstance(AnchorSecond.this);
					CookieSyncManager.getInstance().startSync();
					CookieManager.getInstance().removeAllCookie();
					
					webview.clearCache(true);
					webview.clearHistory();
					webview.loadUrl(url);
					/**********************************************
					 ***用户cookies的清理
					 *********************************************/
				} else if (url.contains("m_route")) {// 当需要用户反馈的时候
					System.out.println("跳转至用户反馈，URL：" + url);
					Intent intent = new Intent(AnchorSecond.this,FeedBackAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); // 向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				} else if (url.contains("shiyong")) {// 当需要免费试用的时候
					System.out.println("跳转至免费试用，URL：" + url);
					Intent intent = new Intent(AnchorSecond.this,TrialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url); // 向底层页面传递url值
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					// Unlike the other branches, this one closes this page after starting the
					// trial page, so its result never returns here.
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
				} else {
					System.out.println("AnchorSecond其他跳转（本Activity直接加载），URL：" + url);
					// Because the method returns true, the WebView never loads a URL by itself;
					// this explicit load is the only way an unmatched URL is shown.
					webview.loadUrl(url); //当无跳转页面的时候，在本Activity中直接加载
				}
				// Returning true for every URL means a URL that reaches AnchorCenter without
				// matching any anchor tag is neither opened nor loaded.
				return true;
			}
		});
		/*****************************************************************************
		 ******************************************************************************
		 *** WebViewClient
		 ******************************************************************************
		 ******************************************************************************/

		/*****************************************************************************
		 ******************************************************************************
		 *** left_btn
		 ******************************************************************************
		 ******************************************************************************/
		left_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Switches the back-arrow artwork between pressed and released states before
				// closing.
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					left_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back3));
					break;
				case MotionEvent.ACTION_UP:
					left_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back2));
					break;
				}
				// Closes with the right-slide animation, the same as the device back key.
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				return true;
			}
		});
		/*****************************************************************************
		 ******************************************************************************
		 *** left_btn
		 ******************************************************************************
		 ******************************************************************************/
		
		/*****************************************************************************
		 ******************************************************************************
		 *** right_btn
		 ******************************************************************************
		 ******************************************************************************/
		right_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Pressed and released artwork as for the left button, but this one stays on the
				// page.
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					right_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub2));
					break;
				case MotionEvent.ACTION_UP:
					right_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub));
					// Lets the page handle the tap; the loaded page must define a global
					// topRightClick function, or the call does nothing.
					webview.loadUrl("javascript:topRightClick();");
					break;
				}
				return true;
			}
		});
		/*****************************************************************************
		 ******************************************************************************
		 *** right_btn
		 ******************************************************************************
		 ******************************************************************************/
	}
	/*****************************************************************************
	 ******************************************************************************
	 ***	onCreate
	 ******************************************************************************
	 ******************************************************************************/

	
	/**
	 * 
	 * @param url
	 * 		地址形如（#first:标题:右按钮名称）
	 * @description AnchorCenter 作为类的锚点，根据URL中的锚点（#first:/#second:/#third:/#fourth:）启动对应的Activity，并传入跳转地址和来源地址
	 * 
	 */
	protected void AnchorCenter(String url){
		// Tags are tested in this order and only the first match starts an Activity; a URL with
		// none of the four tags is dropped.
		if (url.contains("#first:")) { // 当要跳转到AnchorFirst的时候
			System.out.println("AnchorSecond启动AnchorFirst处理程序---->URL:" + url);
			Intent intent = new Intent(AnchorSecond.this,AnchorFirst.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url); // 向目标页面传递url值作为URL跳转链接
			bundle.putString("resourse_url", cur_url); // 向目标页面传递url值作为URL来源
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
		}else if(url.contains("#second:")){// 当要跳转到Anchorsecond的时候
			System.out.println("AnchorSecond启动Anchorsceond处理程序---->URL:" + url);
			// Opens a fresh instance of this same class for the new URL, stacked on top of the
			// current one.
			Intent intent = new Intent(AnchorSecond.this,AnchorSecond.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url); // 向目标页面传递url值作为URL跳转链接
			bundle.putString("resourse_url", cur_url); // 向目标页面传递url值作为URL来源
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
		}else if(url.contains("#third:")){// 当要跳转到AnchorThird的时候
			System.out.println("AnchorSecond启动AnchorThird处理程序---->URL:" + url);
			Intent intent = new Intent(AnchorSecond.this,AnchorThird.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url); // 向目标页面传递url值作为URL跳转链接
			bundle.putString("resourse_url", cur_url); // 向目标页面传递url值作为URL来源
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
		}else if(url.contains("#fourth:")){// 当要跳转到AnchorFourth的时候
			System.out.println("AnchorSecond启动AnchorFourth处理程序---->URL:" + url);
			// The fourth tag is handled by AnchorAty.
			Intent intent = new Intent(AnchorSecond.this,AnchorAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url); // 向目标页面传递url值作为URL跳转链接
			bundle.putString("resourse_url", cur_url); // 向目标页面传递url值作为URL来源
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 设置界面滑入动画
		}
	}
	/**
	 * @title： setTitle 
	 * @description： 从地址（url）按“:”拆分出的第三段解码后作为头部标题
	 * @param url
	 * 		地址形如（#second:标题:右按钮名称）
	 */
	public void Anchor_setTitle(String url){
		try{
			titlenametemp = url.split(":")[2];
			System.out.println("AnchorSecond_setTitle----->titlenametemp:" + titlenametemp);
			// Decoding lets the title carry percent-encoded text, such as non-ASCII characters or
			// spaces.
			titlename = URLDecoder.decode(titlenametemp, "UTF-8");
			System.out.println("AnchorSecond_setTitle----->titlename:" + titlename);
			// An empty segment leaves the current title; fewer than three segments throws, is
			// caught below, and also leaves it unchanged.
			if (titlename.length()>0) { // 当标题的长度>0的时候，不为空
				title.setText(titlename); // 设置标题
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @title：setRightButton 
	 * @description：从地址（url）按“:”拆分出的第四段解码后作为右侧按钮名称，为“no”时不显示
	 * @param url
	 * 		地址形如（#second:标题:右按钮名称）
	 */
	public void Anchor_setRightButton(String url){
		try{
			// With the same example URL, index 3 is "Post"; a URL with only three segments throws
			// here and the button keeps its current state.
			rightbtnnametemp = url.split(":")[3];
			System.out.println("AnchorSecond_setRightButton----->rightbtnnametemp:"+ rightbtnnametemp);
			rightbtnname = URLDecoder.decode(rightbtnnametemp, "UTF-8");
			System.out.println("AnchorSecond_setRightButton----->rightbtnname:"+rightbtnname);
			// This method only ever shows the button; hiding it is done in onCreate before
			// loading, so "no" or an empty label just leaves its current visibility.
			if (rightbtnname.length() > 0 && !rightbtnname.equals("no")) {// 当按钮名称不为空且不为“no”的时候
				right_btn.setVisibility(View.VISIBLE);
				right_btn.setText(rightbtnname);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * @override onBackPressed
	 * @description 当点击设备的返回按钮的时候，关闭本Activity并回到上一个Activity
	 */
	@Override
	public void onBackPressed() {
		// The back key closes this page outright rather than stepping back through the WebView
		// history.
		Log.i(TAG, "设备返回按钮被点击"+cur_url);
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	
	
	
	/*******************************************
	 * 功能：当子页面返回时触发，按需刷新当前页面，并把文件选择结果交给WebView
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Every returning result, including the file chooser, checks the flag; a child page that
		// sets "AnchorSecond_reload" to true makes this page reload once.
		shouldRelode = readSharedPreferences("AnchorSecond_reload");
		System.out.println("onActivityResult,AnchorSecond.shouldRelode=" + shouldRelode);
		if (shouldRelode) {
			System.out.println("AnchorSecond刷新页面，当前地址，cur_url:"+cur_url);
			reload.setVisibility(View.GONE);
			webview.loadUrl(cur_url);
			// The flag is cleared right after the reload, so the next result does not reload again
			// unless it is set anew.
			saveSharedPreferences("AnchorSecond_reload", false);
		}
		/***************************************************************************************************************/
		if(requestCode==FILECHOOSER_RESULTCODE)  
		{  
			System.out.println("接收到消息了");
		    if (null == mUploadMessage)  
		        return;  
		    // A cancelled pick or a missing Intent gives null; otherwise the picked content URI is
		    // used.
		    Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();  
		    // The camera writes to the EXTRA_OUTPUT file and can return success with no data, so
		    // the file saved at mCameraFilePath is used when it exists.
		    if (result == null && resultCode == RESULT_OK) {
		    	File cameraFile = new File(mCameraFilePath);
	             if (cameraFile.exists()) {
	                 result = Uri.fromFile(cameraFile);
	                 // Broadcast to the media scanner that we have a new photo
	                 // so it will be added into the gallery for the user.
	                 sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
	             }
		    }
		    // The pending callback is answered, with null when nothing was picked, and then
		    // cleared so that openFileChooser accepts the next upload.
		    mUploadMessage.onReceiveValue(result);     
		    mUploadMessage = null;     
		}
	}
	/******************************************
	 *** 文件选择（相册/拍照）
	 ******************************************/
	private Intent createDefaultOpenableIntent() {  
	      
	       // Any openable content type is accepted, not only images.
	       Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	      
	       i.addCategory(Intent.CATEGORY_OPENABLE);  
	      
	       i.setType("*/*");  
	      
	       // The camera capture is offered as an extra initial choice next to the content picker
	       // placed in EXTRA_INTENT below.
	       Intent chooser = createChooserIntent(createCameraIntent());  
	      
	       chooser.putExtra(Intent.EXTRA_INTENT, i);  
	      
	       return chooser;  
	      
	   }  
  
	   private Intent createChooserIntent(Intent... intents) {  
	      
	       // Wraps the given Intents as the initial entries of a system chooser titled for photo
	       // selection.
	       Intent chooser = new Intent(Intent.ACTION_CHOOSER);  
	      
	       chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);  
	      
	       chooser.putExtra(Intent.EXTRA_TITLE, "选择照片");  
	      
	       return chooser;  
	      
	   }  
  
	private Intent createCameraIntent() {  
	      
	       Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	      
	       File externalDataDir = Environment  
	      
	    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);  
	      
	       File cameraDataDir = new File(  
	      
	externalDataDir.getAbsolutePath() + File.separator + "AppPhotos");  
		  
	       // Creates the AppPhotos folder under the public DCIM directory when it is missing; a
	       // failure here is not checked.
	       if (!cameraDataDir.exists()) {  
	           cameraDataDir.mkdirs();  
	       }
	      
	       // The file name is the current time in milliseconds, for example
	       // AppPhotos/<millis>.jpg, so every capture gets a new path.
	       mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator  
	      
	+ System.currentTimeMillis() + ".jpg";  
	      
	       cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(  
	      
	mCameraFilePath)));  
	      
	       return cameraIntent;  
	      
	}  
	/**
	 * Schedules a watchdog that first runs after timeout (15000 ms) and then every 1 ms until it
	 * cancels itself.
	 */
	private void startTimer() {
		timer = new Timer();
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				// While the page is still below 100 percent, the watchdog shows the reload layout
				// and stops loading; once progress reaches 100, the task keeps running without
				// acting.
				if (webview.getProgress() < 100) {
					reload.setVisibility(View.VISIBLE);
					reload_img.setVisibility(View.VISIBLE);
					webview.stopLoading();
					// Cancelling from inside the task ends this timer, so the reload layout is
					// shown once per startTimer call.
					timer.cancel();
					timer.purge();
				}
			}
		};
		timer.schedule(tt, timeout, 1);
	}
	
	/**
	 * Cancels whichever timer startTimer created last; purge then drops its cancelled tasks.
	 */
	private void stopTimer() {
		timer.cancel();
		timer.purge();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are both reported to Umeng analytics so that session time is counted.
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
		// Start and stop are reported to JPush in the same pairing.
		JPushInterface.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	} 
	
	final class JavaScriptInterface {

        /** Open an image from the web page in the zoom view */
        @JavascriptInterface
        public void openImage(String src) {
            // Opens the image address in the full-screen viewer with a scale animation; it is
            // started without a result, so onActivityResult is not triggered when the viewer
            // closes.
            Intent intent = new Intent(AnchorSecond.this, SingleViewerAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", src); // 图片地址
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.scale, R.anim.scale);// 设置界面缩放动画
        }
    }
	
	// 下载监听
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.i("download", "url=" + url);
			Log.i("download", "userAgent=" + userAgent);
			Log.i("download", "contentDisposition=" + contentDisposition);
			Log.i("download", "mimetype=" + mimetype);
			Log.i("download", "contentLength=" + contentLength);

			// Downloads are handed to whatever app handles ACTION_VIEW for the URL, and this page
			// closes right after.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			finish();
		}
	}
}// AnchorSecond End
