/*
 * Hosts a WebView page taken from the "url" extra and sends each link the page follows either to a
 * dedicated activity or back into the same WebView. Page URLs of the form "...#third:title:button"
 * carry the header title and the right-button label, which onPageStarted splits out. The page
 * calls back through the "posts" JavaScript bridge to open a photo dialog. onActivityResult
 * resolves the chosen or captured image to a file path, uploads it on a background thread, and
 * passes the returned image URL to the page's upimgCallback through a Handler on the main looper.
 * A shared-preference flag, "AnchorThird_reload", makes onActivityResult reload the current page
 * when a child activity returns.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class AnchorThird extends BaseActivity {
	// Static, so it is shared by every instance; onCreate refreshes it from getUserId_2 only when
	// a network connection is present.
	public static String User_ID = "";
	private static final String TAG = "AnchorThird";
	// Request code for the WebView file chooser; it differs from the photo codes below and from
	// the code 2 used for child pages.
	private static final int FILECHOOSER_RESULTCODE = 1;
	// Overwritten from the "AnchorThird_reload" preference each time onActivityResult runs.
	public static Boolean shouldRelode = false;
	// Read in onActivityResult; when true, the page's mes_check() script is run.
	public static Boolean messageRelode = false;
	// Pending file-chooser callback from the page. While it is non-null, openFileChooser ignores
	// new requests; onActivityResult delivers a result and clears it.
	private ValueCallback<Uri> mUploadMessage;
	private WebView webview;
	// Image to upload: takePhoto sets it to a fresh MediaStore URI, doPhoto sets it to the picked
	// URI, and getPath turns it into img_path.
	private Uri img_uri;
	// Created while the activity is constructed, so it posts to the main thread; bridge calls
	// arrive on another thread and need it to show the dialog.
	private Handler pubImageHandler = new Handler();
	// Written by the upload thread and read later by MessageHandler when it builds the page
	// callback.
	private String upload_img_url;
	private String img_path;
	// Request codes for the camera (111) and the gallery (112), checked in onActivityResult.
	private int take_photo = 111;
	private int pick_photo = 112;
	// Upload endpoint; the path segment comes from GlobalApp's version, as in the fallback page
	// URL.
	private String uploadimageUrl = "http://m.site.example/"
			+ GlobalApp.getInstance().getVersion() + "/bbs/api/upimg.php";
	private ImageView reload_img;
	private RelativeLayout reload;
	// URL of the last page that started loading; it is the reload target and the "resourse_url"
	// passed to child activities.
	private String cur_url = "";
	private Button left_btn;
	private Button right_btn;
	private TextView title;
	private Timer timer = new Timer();
	// Milliseconds startTimer waits before it checks whether the page finished loading.
	private long timeout = 15000;
	// Target file for the camera in the file-chooser flow; createCameraIntent sets it and
	// onActivityResult checks whether the file exists.
	private String mCameraFilePath = "";
	private String titlenametemp = "", titlename = "";
	private String rightbtnnametemp = "", rightbtnname = "";
	private String packagename = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		left_btn = (Button) findViewById(R.id.top_left);
		right_btn = (Button) findViewById(R.id.top_right);
		title = (TextView) findViewById(R.id.top_title);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		// Exposes JavaScriptInterface to page scripts as the global object "posts".
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webview.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);

		// getExtras() returns null when the activity was started without extras; the exception is
		// swallowed and cur_url keeps its empty default.
		try {
			cur_url = getIntent().getExtras().getString("url");
		} catch (Exception e) {
		}
		// An empty URL falls back to the site root for the current version.
		if (cur_url.length() < 1) {
			cur_url = "http://m.site.example/" + GlobalApp.getInstance().getVersion() + "/";
		}
		// The WebView stays hidden until onProgressChanged sees more than 20% progress. The right
		// button stays hidden until a page URL names a label.
		if (isNetworkConnected(AnchorThird.this)) {
			right_btn.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			System.out.println("AnchorThird_TryToLoad_cur_url:" + cur_url);
			webview.loadUrl(cur_url);
			User_ID = getUserId_2();
		} else {
			// Offline: only the reload panel shows, and no page is requested until the reload
			// image is tapped.
			reload.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
		}

		reload_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Checks connectivity again on release; a Wi-Fi or mobile network that is
					// connected or still connecting counts as online.
					ConnectivityManager con = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					boolean wifi;
					boolean internet;
					wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
							&& con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnectedOrConnecting();
					internet = con.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE) != null
							&& con.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE)
							.isConnectedOrConnecting();
					if (wifi | internet) {
						reload.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						webview.loadUrl(cur_url);
					} else {
						Toast.makeText(getApplicationContext(),
								"网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT)
								.show();
					}
				}
				// Returning true consumes every touch event, so only ACTION_UP triggers a reload.
				return true;
			}
		});

		webview.setDownloadListener(new MyWebViewDownLoadListener());

		webview.setOnTouchListener(listener);

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// 如果网页的整体加载进度大于20% 显示WebView
				System.out.println(webview.getProgress());
				// Reveals the WebView that onCreate or the reload tap hid, once more than 20% of
				// the page has loaded.
				if (webview.getProgress() > 20) {
					webview.setVisibility(View.VISIBLE);
				}

			}

			// These overloads have no @Override because they match file-chooser hooks that older
			// WebView versions call by signature; all of them end up in the two-argument form.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				openFileChooser(uploadMsg, "");

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				System.out.println("in open file chooser");
				// A request that arrives while another is pending is dropped, so its callback
				// never receives a value.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					startActivityForResult(createDefaultOpenableIntent(),
							FILECHOOSER_RESULTCODE);
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);

			}

		});
		webview.setWebViewClient(new WebViewClient() {

			// Network images blocked in onPageStarted are unblocked here, so text renders before
			// images load.
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				// 设置WebView是否支持加载图片
				webview.getSettings().setBlockNetworkImage(false);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Title and button are read from the new URL before cur_url changes, so a URL
				// without a fragment leaves the previous title in place.
				Anchor_setRightButton(url);
				Anchor_setTitle(url);
				// 设置在webView开始加载网页时暂停图片加载
				webview.getSettings().setBlockNetworkImage(true);
				// Tracks every page that starts, redirects included, so a reload or a child's
				// resourse_url uses the latest address.
				cur_url = url;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only the reload panel is shown; the WebView keeps whatever it displayed.
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(AnchorThird.this, "网络不给力！", Toast.LENGTH_SHORT)
						.show();
				reload.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out
						.println("AnchorThird_OverrideUrlLoading----->URL:"
								+ url);				   			
				// URLs accepted by isAnchorUrl go to AnchorCenter before any keyword test.
				if (isAnchorUrl(url)) {
						AnchorCenter(url);
				} else if (url.contains("bbs") && !url.contains("post")
						&& !url.contains("message") && !url.contains("group")) {
					Log.i(TAG, "跳转至BBS列表页，URL：" + url);
					Intent intent = new Intent(AnchorThird.this,
							Original_BBS_List.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					// Every child page starts with request code 2. onActivityResult does not check
					// this code; it relies on the reload preference instead.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("bbs") && url.contains("post")
						&& !url.contains("message") && !url.contains("group")) {
					Log.i(TAG, "跳转至BBS_Inner，URL：" + url);
					Intent intent = new Intent(AnchorThird.this,
							BBS_Inner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("bbs") && !url.contains("post")
						&& url.contains("message") && !url.contains("group")) {
					Log.i(TAG, "跳转至UserMessage我的消息页面，URL：" + url);
					Intent intent = new Intent(AnchorThird.this,
							UserNotificationAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("bbs") && !url.contains("post")
						&& !url.contains("message") && url.contains("group")) {
					Log.i(TAG, "跳转至BBS_Group页面，URL：" + url);
					Intent intent = new Intent(AnchorThird.this,BBS_Group.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else if (url.contains("blog") && !url.contains("post")) {
					System.out.println("跳转至BLOG列表页，URL：" + url);
					Intent intent = new Intent(AnchorThird.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("blog") && url.contains("post")) {
					System.out.println("跳转至BLOG内页，URL：" + url);
					Intent intent = new Intent(AnchorThird.this, AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("andask") && !url.contains("name")
						&& !url.contains("questions")) {
					System.out.println("跳转至ASK列表页，URL：" + url);
					Intent intent = new Intent(AnchorThird.this, AskList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("andask") && !url.contains("name")
						&& url.contains("questions")) {
					System.out.println("跳转至ASK内页，URL：" + url);
					Intent intent = new Intent(AnchorThird.this, AskList_Inner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("andask") && url.contains("name")) {
					System.out.println("跳转至起名测名，URL：" + url);
					Intent intent = new Intent(AnchorThird.this,Mask.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("rec")) {
					System.out.println("跳转至全站热点，URL：" + url);
					Intent intent = new Intent(AnchorThird.this, HotList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("user/login")) {
					System.out.println("用户登录！URL：" + url);
					Intent intent = new Intent(AnchorThird.this, Login.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url", "anchorthird_"+cur_url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("user/logout?")) {
					System.out.println("用户已退出！URL：" + url);
					// createInstance must run before getInstance. All cookies, the cache and the
					// history are wiped before the logout URL loads in place.
					CookieSyncManager.createInstance(AnchorThird.this);
					CookieSyncManager.getInstance().startSync();
					CookieManager.getInstance().removeAllCookie();
					webview.clearCache(true);
					webview.clearHistory();
					webview.loadUrl(url);
				} else if (url.contains("m_route")) {
					System.out.println("跳转至用户反馈，URL：" + url);
					Intent intent = new Intent(AnchorThird.this,FeedBackAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else if (url.contains("shiyong")) {
					System.out.println("跳转至免费试用，URL：" + url);
					Intent intent = new Intent(AnchorThird.this,TrialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else if (url.contains("box/exam")) {
					// An empty user id means nobody is logged in, so the login page opens with a
					// back URL to the box page instead of the exam.
					if(getUserId_2().length() <= 0){//用户未登陆，首先登陆
						Intent intent = new Intent(AnchorThird.this,Login.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", "http://m.site.example/" + GlobalApp.getInstance().getVersion() + "/user/login?backurl=http://m.site.example/box/");
						bundle.putString("resourse_url", "http://m.site.example/box/");
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else{
						//用户已登陆，在新页面中打开
						Intent intent = new Intent(AnchorThird.this,AnchorThird.class);
						Bundle bundle = new Bundle();
						// The new instance gets a "#third:" fragment whose URL-encoded title its
						// Anchor_setTitle decodes. The reload flag makes this page reload once the
						// child returns.
						bundle.putString("url", url+"#third:%e8%be%a3%e5%a6%88%e8%80%83%e5%9c%ba");
						intent.putExtras(bundle);
						saveSharedPreferences("AnchorThird_reload", true);
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
					
				} else if (url.contains("tree_readme")) {//好孕树获取说明
					Intent intent = new Intent(AnchorThird.this,AnchorThird.class);
					Bundle bundle = new Bundle();
					// Same pattern as the exam branch, but without setting the reload flag.
					bundle.putString("url", url+"#third:%e5%a5%bd%e5%ad%95%e6%a0%91%e8%af%b4%e6%98%8e");
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}else {
					System.out.println("AnchorThird其他跳转（本Activity直接加载），URL："
							+ url);
					// Loads in place; onPageStarted then updates cur_url and the header.
					webview.loadUrl(url);
				}
				return true;
			}
		});

		left_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// finish() is outside both action checks, so the first touch event, normally
				// ACTION_DOWN, already closes the activity.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					left_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back3));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					left_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back2));
				}
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				return true;
			}

		});

		right_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					right_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub2));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					right_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub));
					// On release, the page's topRightClick() script handles the press.
					webview.loadUrl("javascript:topRightClick();");
				}
				return true;
			}

		});

		// 线程更新UI
		Looper looper = Looper.myLooper();
		// Bound to the looper of the thread running onCreate, the main one, so upload-thread
		// messages run where WebView calls are allowed.
		updateUI = new MessageHandler(looper);
	}

	protected void AnchorCenter(String url) {
			// Checks the fragment markers in order: "#first:" opens AnchorFirst, "#second:" opens
			// AnchorSecond, "#third:" loads in place, and "#fourth:" opens AnchorAty. A URL with
			// no marker does nothing, and the link is dropped.
			if (url.contains("#first:")) {
				System.out.println("AnchorThird启动AnchorFirst处理程序---->URL:" + url);
				Intent intent = new Intent(AnchorThird.this, AnchorFirst.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("resourse_url", cur_url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}else if (url.contains("#second:")) {
				System.out.println("AnchorThird启动Anchorsceond" + "处理程序---->URL:" + url);
				Intent intent = new Intent(AnchorThird.this, AnchorSecond.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("resourse_url", cur_url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}else if (url.contains("#third:")) {
				System.out.println("AnchorThird处理同级调用（当前页面直接打开）---->URL:" + url);
				webview.loadUrl(url);
			} else if (url.contains("#fourth:")) {
				System.out.println("AnchorThird启动AnchorFourth处理程序---->URL:" + url);
				Intent intent = new Intent(AnchorThird.this,AnchorAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("resourse_url", cur_url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		}
	
	public void Anchor_setTitle(String url) {
		try {
			titlenametemp = url.split(":")[2];
			System.out.println("AnchorThird_setTitle----->titlenametemp:" + titlenametemp);

			titlename = URLDecoder.decode(titlenametemp, "UTF-8");
			System.out.println("AnchorThird_setTitle----->titlename:" + titlename);
			if (titlename.length() > 0) {
				title.setText(titlename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Anchor_setRightButton(String url) {
		try {
			// Takes the fourth ':' part, such as "Share" in the example above. An empty label or
			// "no" leaves the button as it was; this method never hides it.
			rightbtnnametemp = url.split(":")[3];
			System.out.println("AnchorThird_setRightButton----->rightbtnnametemp:" + rightbtnnametemp);

			rightbtnname = URLDecoder.decode(rightbtnnametemp, "UTF-8");
			System.out.println("AnchorThird_setRightButton----->rightbtnname:" + rightbtnname);
			if (rightbtnname.length() > 0 && !rightbtnname.equals("no")) {
				right_btn.setVisibility(View.VISIBLE);
				right_btn.setText(rightbtnname);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes without going back in the WebView history.
		Log.i(TAG, "设备返回按钮被点击" + cur_url);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	// 返回时显示不同的界面
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果没有选择文件，默认resultCode = 0;
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code, so any returning child that set the preference triggers a
		// reload of cur_url; the flag is then cleared, so each setting causes one reload.
		shouldRelode = readSharedPreferences("AnchorThird_reload");
		System.out.println("onActivityResult,AnchorThird.shouldRelode=" + shouldRelode);
		if(shouldRelode){
			System.out.println("AnchorThird刷新页面，当前地址，cur_url:" + cur_url);
			reload.setVisibility(View.GONE);
			webview.loadUrl(cur_url);
			saveSharedPreferences("AnchorThird_reload", false);
		}
		
		if(messageRelode){
			System.out.println("RootIndex刷新message，当前地址，cur_url:" + cur_url);
			webview.loadUrl("javascript:mes_check();");
			// This clears the "RootIndex_message" preference, not the messageRelode field.
			saveSharedPreferences("RootIndex_message", false);
		}
		
		if (requestCode == FILECHOOSER_RESULTCODE) {
			System.out.println("接收到消息了");
			if (null == mUploadMessage)
				return;
			// The result is null when the user cancelled or the returning intent has no data.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
	        // if it is for camera, we need to do extra work in the following
	            if (result == null && resultCode == RESULT_OK) {
	                // The camera writes to mCameraFilePath and returns no data URI, so the
	                // existence of that file decides whether the photo counts as the result.
	                File cameraFile = new File(mCameraFilePath);
	                if (cameraFile.exists()) {
	                    result = Uri.fromFile(cameraFile);
	                    // Broadcast to the media scanner that we have a new photo
	                    // so it will be added into the gallery for the user.
	                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
	                }
	            }
	        // A value, null on cancel, is always delivered before the pending callback is cleared,
	        // so a new chooser request can be accepted.
	        mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		if (resultCode == RESULT_OK) {
			try {

				if (requestCode == pick_photo) {
					// The page is told an upload has begun before the path is resolved.
					webview.loadUrl("javascript:upimgInApp()");
					Uri uri = data.getData();
					doPhoto(requestCode, data);
					// getPath leaves img_path null when the URI cannot be resolved, and then no
					// upload thread starts.
					getPath();
					if (img_path != null) {
						System.out.println("uploadimageUrl" + uploadimageUrl);
						System.out.println("img_path" + img_path);

						// 图片上传
						new Thread() {
							public void run() {
								super.run();
								// The upload runs off the main thread. URLJSONParser returns null
								// on any failure, and then no message is sent, so the page gets no
								// callback.
								upload_img_url = URLJSONParser(uploadPictureToServer(
										uploadimageUrl, img_path));
								System.out.println("upload_img" + upload_img_url);
								if (upload_img_url != null && upload_img_url.length() > 0) {
									Message message = Message.obtain();
									updateUI.sendMessage(message);
								}
							};
						}.start();
					}
				} else if (requestCode == take_photo) {
					webview.loadUrl("javascript:upimgInApp()");
					// doPhoto changes nothing for camera results; img_uri is still the MediaStore
					// URI created in takePhoto.
					doPhoto(requestCode, data);
					System.out.println("requestCode:" + img_uri);
					getPath();
					if (img_path != null) {
						System.out.println("uploadimageUrl" + uploadimageUrl);
						System.out.println("img_path" + img_path);

						// 图片上传
						new Thread() {
							public void run() {
								super.run();
								upload_img_url = URLJSONParser(uploadPictureToServer(
										uploadimageUrl, img_path));
								System.out.println("upload_img" + upload_img_url);
								if (upload_img_url != null && upload_img_url.length() > 0) {
									Message message = Message.obtain();
									updateUI.sendMessage(message);
								}
							};
						}.start();
					}
				}

			} catch (Exception e) {
				// Also catches failures such as a null data intent when a picked image returns.
				e.printStackTrace();
			}
		}
	}
	
	// The main intent is GET_CONTENT for openable content of any type, and the camera is offered
	// as an extra choice. Each call also picks a new mCameraFilePath.
	private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }
	
	private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // EXTRA_INITIAL_INTENTS lists extra entries shown beside the choices for EXTRA_INTENT.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择照片");
        return chooser;
    }
	
	private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go to DCIM/RaiseChildren/<current millis>.jpg, and the folder is created when
        // missing.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "RaiseChildren");
        if (!cameraDataDir.exists()) {
            cameraDataDir.mkdirs();
        }
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

	// 开始计时
	private void startTimer() {
		// A new Timer is made on each call. schedule(task, timeout, 1) first runs after 15000 ms,
		// then repeats every 1 ms until the timer is cancelled.
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// If the page is still below 100% at that moment, the reload panel is shown,
				// loading stops and the timer ends; otherwise the task keeps repeating until
				// stopTimer.
				if (webview.getProgress() < 100) {
					reload.setVisibility(View.VISIBLE);
					reload_img.setVisibility(View.VISIBLE);
					webview.stopLoading(); // 关闭连接
					timer.cancel(); // 销毁timer计时器
					timer.purge(); // 释放资源
				}
			}
		};
		timer.schedule(task, timeout, 1);
	}

	// 停止计时
	private void stopTimer() {
		timer.cancel(); // 销毁timer计时器
		timer.purge(); // 释放资源
	}

	// Methods are reachable from page scripts as posts.pubImage(...) and posts.openImage(...).
	final class JavaScriptInterface {

		@JavascriptInterface
		public void pubImage(String upimag_url) {
			// The argument is ignored; the dialog is posted to the main thread.
			pubImageHandler.post(new Runnable() {
				@Override
				public void run() {
					openAddPhoto();
				}
			});

		}

		@JavascriptInterface
		public void openImage(String src) {
			// Opens the image viewer with the given src. startActivity is used instead of
			// startActivityForResult, so returning from the viewer skips onActivityResult.
			Intent intent = new Intent(AnchorThird.this, SingleViewerAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", src);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.scale, R.anim.scale);
		}
	}

	/*
	 * 解析上传结果json得到图片地址
	 */
	public String URLJSONParser(String result) {
		try {

			// Expects {"ret":..., "img_url":..., "err_msg":...}. img_url is read before ret, so a
			// reply without it throws and the method returns null.
			JSONObject jsonObject = new JSONObject(result);
			String imgurl = jsonObject.getString("img_url");

			// Only ret 0 returns the URL; ret 1 and 2 log err_msg, and any other code falls
			// through to null.
			if (jsonObject.getInt("ret") == 0) {// 取出返回结果码0—成功，其他—失败
				System.out.println("图片上传成功！图片地址：" + imgurl);
				return imgurl;
			} else if (jsonObject.getInt("ret") == 1) {
				System.out.println("图片上传失败！");
				System.out.println("错误信息：" + jsonObject.getString("err_msg"));
			} else if (jsonObject.getInt("ret") == 2) {
				System.out.println("请求参数出错!----" + jsonObject.getString("err_msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 拍照请求
	public void openAddPhoto() {

		// The item index maps directly to the action: 0 takes a photo and 1 picks from the
		// gallery.
		String[] addPhoto = { "拍照", "相册" };

		if (img_path == null) {
			addPhoto = new String[] { "拍照", "相册" };
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择照片");
		dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				if (id == 0) {
					takePhoto();

				} else if (id == 1) {
					pickPhoto();

				}
			}

		});
		dialog.show();
	}

	// 拍照
	public void takePhoto() {
		String sdcardState = Environment.getExternalStorageState();

		// Mounted external storage is required because the camera writes into the shared media
		// store.
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// Inserting an empty row gives a content URI for the camera to write to; getPath later
			// reads that row's DATA column for the file path.
			img_uri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, img_uri);
			startActivityForResult(intent, take_photo);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	// 图片选择
	public void pickPhoto() {

		Intent intent = new Intent();
		// Picks any image type; the result comes back under pick_photo.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, pick_photo);
	}

	// 处理图片
	private void doPhoto(int requestCode, Intent data) {
		// Only gallery results carry the image URI in the intent. img_uri is assigned even when
		// the URI is null.
		if (requestCode == pick_photo) {

			Uri uri = data.getData();

			if (uri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			}
			img_uri = uri;
		}

	}

	// 得到图片路径
	@SuppressWarnings("deprecation")
	private void getPath() {

		// Reset first, so any early return leaves img_path null and stops the upload.
		img_path = null;

		// Content URIs are resolved by querying the DATA column; file URIs already hold the path.
		if (img_uri.toString().indexOf("file://") == -1) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(img_uri, projection, null, null, null);
			if (cursor == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;

			}
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			img_path = cursor.getString(column_index);

			// Cursors from managedQuery are left to the activity on API 14 and above, and closed
			// explicitly only below it.
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}

		} else {
			img_path = img_uri.getPath();
		}

		// Only a toast is shown for an unexpected extension; img_path is not cleared, so the
		// upload still proceeds.
		if (img_path == null
				|| !(img_path.endsWith(".png") || img_path.endsWith(".PNG")
					|| img_path.endsWith(".jpg") || img_path.endsWith(".JPG")
					|| img_path.endsWith(".jpeg") || img_path.endsWith(".JPEG")
					|| img_path.endsWith(".gif") || img_path.endsWith(".GIF"))) {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
		}

	}

	// 线程更新UI
	private Handler updateUI = null;

	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			// The message carries nothing; the URL comes from the upload_img_url field that the
			// upload thread wrote before sending.
			webview.loadUrl("javascript:upimgCallback('1','" + upload_img_url
					+ "')");

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the activity's start to JPush, which pairs it with activityStopped in onStop.
		JPushInterface.activityStarted(this); // 调用JPush API统计应用停留时间
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this); // 调用JPush API统计应用停留时间
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.i("download", "url=" + url);
			Log.i("download", "userAgent=" + userAgent);
			Log.i("download", "contentDisposition=" + contentDisposition);
			Log.i("download", "mimetype=" + mimetype);
			Log.i("download", "contentLength=" + contentLength);

			// The download URL is handed to whatever app handles ACTION_VIEW, and this activity
			// then closes.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			finish();
		}
	}
}
