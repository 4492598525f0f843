/*
 * Shows a web page inside a pull-to-refresh WebView and sends each link the page follows to a
 * native screen picked by substrings of the URL, or to a new instance of this activity. The start
 * URL comes from the intent's data URI, else from the "url" extra, else from a default page.
 * cur_url is shared state: it is set at start, replaced in onPageStarted, and reused by the reload
 * button, by the reload after a child screen returns, and as the "resourse_url" handed to the
 * feedback screen. For web file uploads, openFileChooser stores the page's callback in
 * mUploadMessage and onActivityResult answers and clears it. The WebView stays hidden until a page
 * finishes; a load error swaps it for the reload panel.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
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

import com.ci123.m_raisechildren.Mask;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSForumAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.listener.WebViewDownLoadListener;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;

public class Search360Aty extends BaseAty{

	private PullToRefreshWebView pullrefreshwebview;
	private WebView webview ;

	private RelativeLayout reload;
	private ImageView reload_img;
	/**
	 * Starts empty so the length checks in onCreate can tell that no data URI was read.
	 */
	private String cur_url = "";
	/**
	 * Request code that marks a file chooser result; other launches use 2.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;

	private Button back_btn;
	private TextView title;
	public static String User_ID = "";
	
	/**
	 * Path of a possible camera capture; onActivityResult turns it into the upload result when the
	 * chooser returns OK with no data.
	 */
	private String mCameraFilePath = "";
	/**
	 * Non-null only while one upload is pending; a second chooser request is ignored until this is
	 * answered and cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Set in onActivityResult from the stored "Interface_360_reload" flag.
	 */
	public static Boolean shouldRelode = false;
	public static Boolean messageRelode = false;
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interface_360);

		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.top_title);
		
		pullrefreshwebview = (PullToRefreshWebView) findViewById(R.id.webbrowser);

		webview = pullrefreshwebview.getRefreshableView();

		webview.getSettings().setJavaScriptEnabled(true);

		// Exposes a JSUtils instance to page scripts under the name "posts".
		webview.addJavascriptInterface(new JSUtils(this), "posts");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Uses cached content when present and only goes to the network otherwise.
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载中...");

		// Hidden until onPageFinished, so a half-loaded page is not shown.
		pullrefreshwebview.setVisibility(View.GONE);

		reload.setVisibility(View.GONE);

		// A missing data URI makes uri null; the exception is caught and cur_url stays empty.
		try{
			Uri uri = getIntent().getData();
			cur_url = uri.toString();
			System.out.println("获取到的地址："+cur_url);
			MobclickAgent.onEvent(Search360Aty.this, "Interface_360_static");
		}catch(Exception e){
			System.out.println("App Url传入的数据失败！");
		}
		String extra_url = getIntent().getStringExtra("url");
		// Falls back to the default page only when neither a data URI nor a "url" extra was
		// supplied.
		if(cur_url.length() < 1 && extra_url == null)
		{
			cur_url = "http://m.site.example/andask/";
		}

		// With no data URI the "url" extra is used as is; otherwise the text after the last "=" is
		// appended to the site prefix, so a data URI ending in "?page=andask/list" loads the
		// prefix plus "andask/list".
		cur_url = (cur_url.length() < 1) ? extra_url : "http://m.site.example/"+cur_url.substring(cur_url.lastIndexOf("=") + 1);
		System.out.println(cur_url);
		if(isNetworkConnected(this)){
			webview.loadUrl(cur_url);
		}else{
			reload.setVisibility(View.VISIBLE);
			pullrefreshwebview.setVisibility(View.GONE);
		}

		reload_img.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Acts only on finger release and returns true in all cases, so the touch is
				// always consumed.
				if(event.getAction() == MotionEvent.ACTION_UP){
					ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
					boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
					// Retries if either Wi-Fi or mobile data is connected or connecting; it
					// reloads cur_url, which tracks the last page that started loading.
					if(wifi | internet){
						System.out.println("cur_url:"+cur_url);
						reload.setVisibility(View.GONE);
						pullrefreshwebview.setVisibility(View.GONE);
						webview.loadUrl(cur_url);
					}else{
						ToastUtils.showShort("网络未连接，请连接网络后再使用！");
					}
				}
				return true;
			}
		});
		webview.setDownloadListener(new WebViewDownLoadListener(this));
		// webViListener is not declared here; it comes from BaseAty.
		webview.setOnTouchListener(webViListener);
		//设置WebChromeClient类
		webview.setWebChromeClient(new WebChromeClient() {

			//获取加载进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				System.out.println(webview.getProgress());
			}

			//网页上传文件时打开文件选择
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){
				System.out.println("in open file chooser");
				// Only the first request is taken; the callback is kept until onActivityResult
				// delivers a value.
				if (mUploadMessage == null){
					mUploadMessage = uploadMsg;
					startActivityForResult(createDefaultOpenableIntent(mCameraFilePath), FILECHOOSER_RESULTCODE);
				}
			}

			// The shorter and longer overloads all funnel into the two-argument form, so each
			// signature a WebView may call leads to the same chooser.
			public void openFileChooser(ValueCallback<Uri> uploadMsg){
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}


		});
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
				pullrefreshwebview.setVisibility(View.VISIBLE);
				// Network images were blocked in onPageStarted; unblocking here loads them after
				// the page text is in place.
				webview.getSettings().setBlockNetworkImage(false);
				pullrefreshwebview.onRefreshComplete();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webview.getSettings().setBlockNetworkImage(true);
				// Keeps cur_url on the latest page so reloads and the feedback screen use it.
				cur_url = url;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ToastUtils.showShort("网络不给力！");
				pullrefreshwebview.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Branches are tested in order and the first match wins, so a URL with both "bbs"
				// and "post" never reaches the login or "m_route" checks.
				if (isAnchorUrl(url)) {// 锚点新闻
					
					jumpToAnchorPage(url, cur_url);
				}else if (url.contains("bbs")&&url.contains("post")&&!url.contains("message")&&!url.contains("group")){
					

					Intent intent2detail=new Intent(Search360Aty.this,BBSDetailPageNativeAty.class);
					
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					String postid="";
					try{
						// Takes the last path segment as the post id, e.g. ".../bbs/post/123"
						// gives "123".
						postid=url.substring(url.lastIndexOf("/")+1);
					}catch(Exception e){
						
					}
					
					bundle.putString("postid", postid);
					bundle.putString("fromtype", "1");
					intent2detail.putExtras(bundle);
					
					// Request code 2 brings control back to onActivityResult, which may reload
					// this page.
					Search360Aty.this.startActivityForResult(intent2detail, 2);
					Search360Aty.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else if(url.contains("bbs")&&!url.contains("post")&&!url.contains("message")&&url.contains("group")){
					Intent intent2group=new Intent(Search360Aty.this,BBSForumAty.class);
		
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					// The group id is the last path segment, as with the post id above.
					bundle.putString("groupid", url.substring(url.lastIndexOf("/") + 1));
					intent2group.putExtras(bundle);
					
					Search360Aty.this.startActivityForResult(intent2group, 2);
					Search360Aty.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else if(url.contains("andask")&&!url.contains("questions")&&url.contains("name")){
					Intent intent=new Intent(Search360Aty.this,Mask.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					Search360Aty.this.startActivity(intent);
				
					Search360Aty.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						
				}else if(url.contains("user/login")){
					Intent intent2login=new Intent(Search360Aty.this,LoginAty.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url", "interface_360");
					intent2login.putExtras(bundle);
					
					Search360Aty.this.startActivityForResult(intent2login, 2);
					Search360Aty.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else if(url.contains("m_route")){
					Intent intent=new Intent(Search360Aty.this,FeedBackAty.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url", cur_url);
					intent.putExtras(bundle);
					Search360Aty.this.startActivityForResult(intent, 2);
					
					Search360Aty.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
				else{
					Intent intent=new Intent(Search360Aty.this,Search360Aty.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					
					Search360Aty.this.startActivityForResult(intent, 2);
					
					Search360Aty.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}

				// Always true, so this WebView never navigates to a link itself; every link is
				// handled by one of the branches above.
				return true;
			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Slides out to the right, the reverse of the left slide used when screens open.
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked for every request code, so any child screen that sets the stored flag causes one
		// reload of cur_url.
		shouldRelode = readSharedPreferences("Interface_360_reload");
		if(shouldRelode){
			reload.setVisibility(View.GONE);
			webview.loadUrl(cur_url);
			// Clears the flag so the page reloads only once per flag set.
			saveSharedPreferences("Interface_360_reload", false);
		}
		if(requestCode==FILECHOOSER_RESULTCODE)
		{
			System.out.println("接收到消息了");
			if (null == mUploadMessage)
				return;
			// Null when the chooser was cancelled or returned no data.
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			// An OK result with no data intent means a photo was taken, so the camera file is used
			// if it exists.
			if (result == null && data == null && resultCode == RESULT_OK) {
				File cameraFile = new File(mCameraFilePath);
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					// 广播刷新相册
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
					// Asks the media scanner to index the new photo so it shows in the gallery.
					this.sendBroadcast(intent);
				}
			}
			// The page's callback is answered even with null and then cleared, so a later upload
			// can open the chooser again.
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}
	/**
	 * Takes the title from cur_url, not from the argument: the third ":"-separated part is
	 * URL-decoded, e.g. "x:y:Hello%20World" gives "Hello World"; a URL with fewer parts throws and
	 * is caught, leaving the title unchanged.
	 */
	public void setTitle(String url) {

		try{
			String titlenametemp=cur_url.split(":")[2];
			titlename = URLDecoder.decode(titlenametemp, "UTF-8");
			System.out.println("Interface_360_setTitle----->titlename:"+titlename);
			if(titlename.length() > 0){
				title.setText(titlename);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private String titlename;
	private ProgressDialog progressDialog = null;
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
