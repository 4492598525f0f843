/*
 * Shows the user's own posts or replies as a web page inside a pull-to-refresh WebView, and shows
 * a tap-to-retry panel when there is no network. onCreate reads the url and type extras, falls
 * back to a default topic URL, tags the user agent and loads the page. The WebViewClient swaps the
 * loading animation for the page when loading finishes, or shows the retry panel on error.
 * shouldOverrideUrlLoading routes link clicks to anchor handling, to in-place loads, or to native
 * post and publish screens started for a result, and onActivityResult reloads the page when those
 * screens return. File uploads the page asks for are held in mUploadMessage until onActivityResult
 * hands back the chosen Uri.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSPostAty;
import com.ci123.m_raisechildren.ui.listener.WebViewDownLoadListener;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.umeng.analytics.MobclickAgent;

public class UserPostReplyInfo extends BaseAty {

	/**
	 * Static, so it holds the id of the last user who opened this screen and can be read from
	 * other classes; it is set only after a page load starts.
	 */
	public static String User_ID = "";

	private WebView webview;
	private PullToRefreshWebView pullrefreshwebview;
	private RelativeLayout reload;
	private Button back_btn;
	private ImageView reload_img;
	private ImageView loadingImgVi;
	private TextView topTitle;

	public Boolean shouldRelode = false;
	private String cur_url = "";
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;

	/**
	 * Passed to createDefaultOpenableIntent when the page asks for a file; it stays empty unless
	 * assigned elsewhere.
	 */
	private String mCameraFilePath = "";
	// 区分“我的发帖”and“我的回复”
	private String type = "1";

	// 文件选择回调
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code that lets onActivityResult tell a file-chooser result apart from the native
	 * screens, which use request code 2.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_postreply_info);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button) findViewById(R.id.top_back);
		loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
		topTitle = (TextView) findViewById(R.id.top_title);
		pullrefreshwebview = (PullToRefreshWebView) findViewById(R.id.webbrowser);

		// 获得webview对象
		webview = pullrefreshwebview.getRefreshableView();
		// 启用javascript
		webview.getSettings().setJavaScriptEnabled(true);
		// 在此注册一个JS的响应类，给JS提供一些原生的能力（内部工具类，用来处理各种跳转）
		webview.addJavascriptInterface(new JSUtils(this), "posts");
		// 高优先级
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 出现加载图
		try {
			// If creating the frame animation runs out of memory, loadingAnim stays null, and
			// onPageFinished checks for that before stopping it.
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
			loadingAnim.start();
		} catch (OutOfMemoryError e) {

		}

		// 有网络时加载页面，否则显示重新加载
		if (isNetworkConnected(UserPostReplyInfo.this)) {
			// The WebView stays hidden until onPageFinished makes it visible, so only the loading
			// animation shows while the first page loads.
			pullrefreshwebview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);

			try {
				// The try block covers an intent with no extras at all; cur_url then keeps its
				// empty value and the fallback below applies.
				cur_url = getIntent().getExtras().getString("url");
			} catch (Exception e) {
			}
			try {
				// If extras exist but have no "type", this gives null, and the title check below
				// then shows the replies title.
				type = getIntent().getExtras().getString("type");
			} catch (Exception e) {
			}
			// Both a missing and an empty url fall back to the default topic list for the app's
			// version.
			if (cur_url == null || cur_url.length() < 1) {
				cur_url = "http://m.parenting.example/" + ((GlobalApp) getApplication()).getVersion()
						+ "/bbs/my/topic";
			}

			System.out.println("UserCenter_TryToLoad_cur_url:" + cur_url);

			// 建立WebView连接，加载网页的入口
			// 重新设置访问网页的UA
			
			String userAgent = webview.getSettings()
					.getUserAgentString();
			// Appends an app marker and this build's version name to the stock user agent, so the
			// server can tell the request comes from the app.
			webview.getSettings().setUserAgentString(
					userAgent + " Ci123/6.0" + "(Android;" + "Build 6;" + "Version "
							+ getVersionName() + ";" + ")");

			webview.loadUrl(cur_url);
			// 当前用户ID
			User_ID = getUserId_2();

			// 页面标题
			if ("1".equals(type)) {
				topTitle.setText("我的发帖");
			} else {
				topTitle.setText("我的回复");
			}
		} else {
			pullrefreshwebview.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
		}
		/**
		 * 没网络的时候的，重新加载页面
		 */
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The retry check counts the device as online when Wi-Fi or mobile data is
					// connected or connecting; either info object may be null on devices without
					// that radio.
					ConnectivityManager con = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
					boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
					if (wifi | internet) {
						reload.setVisibility(View.GONE);
						pullrefreshwebview.setVisibility(View.GONE);
						// 当前的URL
						cur_url = getIntent().getStringExtra("url");
						// Same fallback as in the first load, so a retry after starting offline
						// still reaches the topic list.
						if (cur_url == null || cur_url.length() < 1) {
							cur_url = "http://m.parenting.example/" + ((GlobalApp) getApplication()).getVersion()
									+ "/bbs/my/topic";
						}
						// 加载主页URL
						webview.loadUrl(cur_url);
					} else {
						ToastUtils.showShort("网络未连接，请连接网络后再使用！", new Object[0]);
					}

				}
				// Returns true for every touch, so only ACTION_UP triggers a retry and no other
				// handler sees touches on the retry image.
				return true;
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置webview的一些事件
		webview.setDownloadListener(new WebViewDownLoadListener(this));
		webview.setOnTouchListener(webViListener);

		webview.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 接收 H5 title
			}

			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				System.out.println(webview.getProgress());
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				System.out.println("in open file chooser");
				// While an earlier upload callback is still waiting for a result, further chooser
				// requests are ignored, so only one chooser is open at a time.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					startActivityForResult(createDefaultOpenableIntent(mCameraFilePath), FILECHOOSER_RESULTCODE);
				}
			}

			// Both shorter and longer overloads funnel into the two-argument version, so every
			// variant of the page's file request takes the same path.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

		});
		webview.setWebViewClient(new WebViewClient() {
			/*
			 * onPageFinished 页面加载完毕
			 * 
			 * @param:WebView view, String url
			 * 
			 * @return: void
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loadingAnim != null) {
					loadingAnim.stop();
				}
				// Shows the pull-to-refresh container after any page load, including loads started
				// by a pull gesture.
				pullrefreshwebview.setVisibility(View.VISIBLE);
				// 允许webview加载网络图片
				webview.getSettings().setBlockNetworkImage(false);
				// Ends the pull-to-refresh spinner, if one is showing, once the page has loaded.
				pullrefreshwebview.onRefreshComplete();
			}

			/*
			 * onPageStarted 页面开始加载
			 * 
			 * @param:WebView view, String url, Bitmap favicon
			 * 
			 * @return: void
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 页面加载期间先不加载网络图片
				webview.getSettings().setBlockNetworkImage(true);
				// cur_url follows the page now loading, so anchor jumps resolve against the page
				// the user is actually on.
				cur_url = url;
			}

			/**
			 * 处理页面加载失败时的错误返回
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				ToastUtils.showShort("网络不给力！", new Object[0]);
				// Hides the page and shows the retry panel; the retry image then reloads the
				// intent's url, not the page that failed.
				pullrefreshwebview.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
			}

			/**
			 * 画页面加载前的前奏
			 */
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {

				// 跳转到锚点
				if (isAnchorUrl(url)) {
					jumpToAnchorPage(url, cur_url);
				}
				// 拦截器，拦截URL的请求，从打开的app入口URL跳入
				else if (url.contains("my/topic") || url.contains("my/reply")) {
					/**
					 * 此处由于底部已经作为入口，所以直接跳转
					 */
					System.out.println("我的帖子--我的回复互转，UserCenter直接加载");
					// Switching between the posts and replies lists stays inside this WebView
					// instead of opening a new screen.
					webview.loadUrl(url);
				}
				/**
				 * 发新帖
				 */
				else if (url.contains("app://bbs/publish")) {
					Intent intent = new Intent(UserPostReplyInfo.this, BBSPostAty.class);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);

					// Request code 2 does not match FILECHOOSER_RESULTCODE, so returning from the
					// publish screen makes onActivityResult reload the list.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("bbs") && url.contains("post")) {
					System.out.println("跳转至BBS_Inner，URL：" + url);
					// 打开原生帖子详情页
					Intent intent = new Intent(UserPostReplyInfo.this,
							BBSDetailPageNativeAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					String postid = "";
					try {
						// Takes the text after the last slash as the post id, e.g.
						// ".../bbs/post/12345" gives "12345"; a URL with no slash yields the whole
						// URL.
						postid = url.substring(url.lastIndexOf("/") + 1);
					} catch (Exception e) {

					}
					bundle.putString("postid", postid);
					bundle.putString("fromtype", "1");
					intent.putExtras(bundle);

					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					// 普通的链接页
					webview.loadUrl(url);
				}
				// Returning true stops the WebView from following the link itself, so each
				// navigation happens only through the explicit branches above.
				return true;
			}
		});
	}

	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		// Back always closes the screen with a slide-out animation rather than stepping back
		// through the WebView's history.
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (mUploadMessage != null) {
				// A cancelled chooser or one with no data still answers the page with null, so the
				// page's upload request always gets a reply.
				Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
				mUploadMessage.onReceiveValue(result);
				// Clearing the callback lets openFileChooser accept the next upload request.
				mUploadMessage = null;
			}
			return;
		}
		// Every other result, such as returning from a post detail or the publish screen, reloads
		// the current page so edits show up.
		webview.reload();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session for this screen; it pairs with the onResume call below.
		MobclickAgent.onPause(UserPostReplyInfo.this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(UserPostReplyInfo.this);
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
