/*
 * Hosts one web page in a WebView and serves as that page's native side. It loads a URL from the
 * launching intent, or a default built from the app version, tags the user agent, and reacts to
 * page loads, errors, link clicks, back presses and shakes. Page script reaches native code
 * through a JSUtils object registered as "posts". Most native work runs through the public Handler
 * fields, which open share popups, show a header button, pick and upload images, or check for,
 * download and install an update. Results return to the page as javascript: URLs such as
 * upimgCallback and returnPic.
 */
package com.ci123.m_raisechildren.ui.activity.anchor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.MultipartRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.model.UploadedImage;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.listener.ShakeListener;
import com.ci123.m_raisechildren.ui.listener.WebViewDownLoadListener;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.JumpUtils;
import com.ci123.m_raisechildren.util.PhotoUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.VersionUtils;
import com.ci123.m_raisechildren.util.tool.ShareTool;
import com.ci123.m_raisechildren.ui.activity.album.RecordAlbumAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.custom.SharePopupWindow;
import com.ci123.m_raisechildren.widget.view.ConciseAlertDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isNetworkConnected, getVersionName, parseReturnJSON and the read/saveSharedPreferences helpers
 * are not declared here, so they come from the superclass chain.
 */
public class AnchorAty extends BaseAty{
	
	@InjectView(R.id.headLayout)
	RelativeLayout headLayout;			//头  layout
	@InjectView(R.id.bodyLayout)
	FrameLayout bodyLayout;				//身体  layout
	@InjectView(R.id.headTitleTxt)
	TextView headTitleTxt;				//头title
	@InjectView(R.id.backBtn)
	Button backBtn;						//返回  btn
	@InjectView(R.id.rightBtn)
	Button rightBtn;					//右侧按钮
	@InjectView(R.id.webView)
	WebView webView;					//webview
	@InjectView(R.id.loadingLayout)
	RelativeLayout loadingLayout;
	/**
	 * Stays null when building the frame animation runs out of memory, which is why every start
	 * and stop call is null-checked.
	 */
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;	//加载动画
	@InjectView(R.id.loadingImgVi)
	ImageView loadingImgVi;						//加载图片
	/**
	 * A ViewStub can be inflated only once; only the offline branch of onCreate inflates it, and
	 * it does so a single time.
	 */
	@InjectView(R.id.reloadLayout)
	ViewStub reloadLayout;				//重新加载  layout
	/**
	 * Media-store image ids handed over from MConstant.M_PHOTOS in onActivityResult. The list is
	 * replaced with a fresh one rather than cleared after use.
	 */
	public List<Integer> CHOOSEN_PHOTOS = new ArrayList<Integer>();		//选中图片
	/**
	 * Upload target for the multi-image flow; it and uploadMultiNumber are set together by
	 * pubImageHandler before the picker opens.
	 */
	private String uploadMultiURL = "";
	/**
	 * Sent to the album picker as its "limit" extra.
	 */
	private int uploadMultiNumber = 0;
	/**
	 * File paths resolved from CHOOSEN_PHOTOS; cleared at the start of each multi-image result.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();

	/**
	 * Request codes matched in onActivityResult, where each one selects a different branch.
	 */
	private final int TAKE_SINGLE_IMAGE = 111;			//拍照
	private final int CHOOSE_SINGLE_IMAGE = 112;		//相册选择
	private final int CHOOSE_MULTI_IMAGE = 114;			//相册多选

	/**
	 * Set by takeSingleImage before the camera starts. The camera branch reads the captured file
	 * from this URI, not from the returned intent.
	 */
	private Uri imgURI;									//图片uri
	private String imgPath;								//图片路径
	/**
	 * Written by the Volley upload callback and read later when uploadHandler handles SINGLE_IMG,
	 * so the write must happen before the message is sent.
	 */
	private String uploadedImgUrl;						//上传图片url
	/**
	 * Filled on the upload worker thread, one entry per upload that parsed, then serialised to a
	 * JSON array for returnPic.
	 */
	private ArrayList<String> imgURLList = new ArrayList<String>();

	/**
	 * msg.what values for pubImageHandler; SINGLE_IMG and MULTI_IMG below are the values for
	 * uploadHandler.
	 */
	private final int UPLOAD_SINGLE_IMAGE = 1232;
	private final int UPLOAD_MULTI_IMAGE = 2343;
	private final int SINGLE_IMG = 232;
	private final int MULTI_IMG = 343;

	public Boolean shouldRelode = false;

	/**
	 * Tag attached to the single-image upload and update requests in the shared Volley queue.
	 */
	private final String REQUEST_TAG = "ANCHOR_THIRD";
	/**
	 * Tracks the URL of the most recently started page load. orinalUrl keeps the first URL so
	 * onBackPressed can tell when the user is back at the entry page.
	 */
	private String pageUrl = "";	
	
	/**
	 * Set when a link containing applogincallback is clicked; reloaded in onActivityResult once
	 * the LOGIN_CALLBACK preference is set.
	 */
	private String callBack = null;			//登录回调页面
	private String share_title;		//分享参数
	private String share_content;	//分享参数
	private String share_picUrl;	//分享参数
	private String share_url;		//分享参数
	/**
	 * Share channel code from the page; values 0, 11 and 12 also open the share popup in
	 * shareHandler.
	 */
	private int share_type;			//分享参数
	private String extend;			//分享参数
	private ShakeListener shakeListener = null;	//摇一摇监听
	
	
	/**
	 * msg.what values for showRightBtnHandler: SHOW_TITLE shows text, SHOW_ICON shows an image
	 * loaded from a URL.
	 */
	private final int SHOW_TITLE = 2222;
	private final int SHOW_ICON = 3333;
	private String orinalUrl = "";
	
	//自动更新
	private String newVerName = "";								//新版本号
	/**
	 * Default value only; dealUpdateInfo replaces it with update_uri from the update response.
	 */
	private String apiDownloadURL = "http://m.appsite.example/wap/mdown.php";	//更新apk下载地址
	private String apkName = "m_raisechildren.apk";				//apk 名称
	/**
	 * msg.what values understood by updateHandler.
	 */
	private final int GOT = 1;									//获得更新信息
	private final int DOWNLOADED = 2;							//更新包下载完成
	private final int TOAST = 3;								//toast 提示
	ProgressDialog mProgressDialog;								//进度条
	/**
	 * The last update response, kept so dealUpdateInfo can read it after the Volley callback
	 * stores it.
	 */
	private JSONObject updateInfoObject = null;					//更新信息 object
	
	//用户分享的variables : UMSocialService 
	private UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	//用户分享的variables : ShareTool 
	private SharePopupWindow sharePopupWindow;
	
	
	/**
	 * Sets up the WebView, takes the page URL, and then either loads it or shows the reload view
	 * when offline. Client callbacks, button listeners and shake handling are attached afterwards,
	 * whichever branch ran.
	 */
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "InlinedApi", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor);
		
		// Must follow setContentView and come before any injected view is touched, or those fields
		// are still null.
		ButterKnife.inject(this);
		
		//设置 webview 参数
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script calls native code through the object named "posts"; JavaScript has to be
		// enabled first for the bridge to be reachable.
		webView.addJavascriptInterface(new JSUtils(this), "posts");
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setBackgroundColor(Color.parseColor("#f0f0f0"));

		
		
		try{
			// getExtras() returns null when the intent has no extras; the resulting exception is
			// swallowed, pageUrl stays empty, and the check below supplies the default.
			orinalUrl = pageUrl = getIntent().getExtras().getString("url");
			System.out.println("Anchor Url:"+ orinalUrl);
		}catch(Exception e){}
		
		if(pageUrl == null || pageUrl.length()<1){
			orinalUrl = pageUrl = "http://m.appsite.example/" + GlobalApp.getInstance().getVersion() + "/";
		}
		// The hardware-acceleration window flag is applied only to URLs containing "plan".
		if(pageUrl.contains("plan")){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		try{
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);			
			loadingAnim.start();
		}catch(OutOfMemoryError e){
			
		}
		// When online, the WebView stays hidden behind the loading layer until onProgressChanged
		// reports more than 20 percent.
		if (isNetworkConnected(AnchorAty.this)) {
			rightBtn.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			
			//添加User-Agent,以区分访问终端
			String ua = webView.getSettings().getUserAgentString();
			// Appends a fixed client tag and the app version name to the stock user agent so the
			// server can tell this client apart.
			webView.getSettings().setUserAgentString(ua + " Ci123/6.0(Android;Build 6;Version "+getVersionName()+";)");
			//将url 加载到 webview
			webView.loadUrl(pageUrl);
		} else {
			// 没有网络连接，隐藏webview,显示 重载页面
			ToastUtils.showShort("网络已断开，请检查网络", AnchorAty.this,bodyLayout);
			if (loadingAnim != null) loadingAnim.stop();
			loadingLayout.setVisibility(View.GONE);
			// Offline path: stop the spinner and show a tappable reload image instead of the page.
			Bitmap reloadBitmap = ImageProcessing.readBitMap(AnchorAty.this, R.drawable.reload);
			ImageView reloadImgVi = (ImageView) reloadLayout.inflate().findViewById(R.id.reloadImgVi);
			reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), reloadBitmap));
			reloadImgVi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Network is checked again on each tap; on success the loading layer returns
					// and the current pageUrl loads.
					if(isNetworkConnected(AnchorAty.this)) {
						loadingLayout.setVisibility(View.VISIBLE);
						if (loadingAnim != null) loadingAnim.start();
						webView.setVisibility(View.GONE);
						webView.loadUrl(pageUrl);
					}else{
						ToastUtils.showShort("网络已断开，请检查网络", AnchorAty.this, bodyLayout);
					}
				}
			});
			
			webView.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}

		webView.setVerticalScrollBarEnabled(false); 						//不显示滚动条
		webView.setDownloadListener(new WebViewDownLoadListener(this));	//设置webview 下载监听器
		
		//设置 webview 触摸监听
		webView.setOnTouchListener(webViListener);
		
		//设置webview chormeclient
		webView.setWebChromeClient(new WebChromeClient(){
			//当receive 到 title 时，更新导航栏title
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Pages whose URL contains "#third:" take their header title from a URL segment
				// through setTitle instead of the HTML title.
				if(pageUrl.contains("#third:")){
					setTitle(pageUrl);
				}else {
					headTitleTxt.setText(title);
				}
				
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Shows the WebView once more than 20 percent has loaded, so the loading layer
				// covers the blank early part of the load.
				if(webView.getProgress() > 20){
					webView.setVisibility(View.VISIBLE);
				}
			};
		});
		
		//设置webview client
		webView.setWebViewClient(new WebViewClient(){
			//webview 页面加载结束
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loadingAnim != null) loadingAnim.stop();
				loadingLayout.setVisibility(View.GONE);
				// Image fetching is blocked in onPageStarted and unblocked here, so text and
				// layout render before network images arrive.
				webView.getSettings().setBlockNetworkImage(false);
			}
			
			//页面开始载入
			@SuppressWarnings("deprecation")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Each new page may carry button text in its URL; see setRightButton for the
				// segment rule.
				setRightButton(url);
				
				webView.getSettings().setBlockNetworkImage(true);
				// Keeps pageUrl on the newest URL; back handling, titles, shake checks and the
				// login callback all read it.
				pageUrl = url;
			}
			
			//接收error, 显示网络提示
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ToastUtils.showShort("网络已断开，请检查网络", AnchorAty.this, bodyLayout);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("applogincallback")) callBack = pageUrl;	// the page that asked for the login
				// Routing is left to JumpUtils; a true result tells the WebView the link was
				// handled natively and it must not load the URL itself.
				return JumpUtils.WebViewJumpUtils(webView, AnchorAty.this, updateHandler, url, pageUrl, callBack,"Anchor");
			}
			
		});
		// 返回按钮点击事件
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		// 右侧按钮点击事件
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//摇一摇监听设置
		shakeListener = new ShakeListener(this);
		
		// Shakes are ignored unless the current page URL contains "ci123_shake"; on a match the
		// page's shake() runs and the phone vibrates.
		shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				//手机震动一下
				if(pageUrl.contains("ci123_shake")){
					webView.loadUrl("javascript:shake()");
					excuteVibrator();	//触发摇一摇
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Stops the shake listener before teardown so it does not outlive the activity.
		shakeListener.stop();
		super.onDestroy();
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		if(webView!=null){
			// Pauses the WebView's own work, such as its timers, while the activity is in the
			// background.
			webView.onPause();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	
	
	/**
	 * On the shop flash-sale pages, the entry URL or any URL starting with the flash-sale "/?"
	 * prefix closes the activity; elsewhere only the entry URL does. Otherwise the WebView steps
	 * back in its history while it can, and closes when it cannot.
	 */
	@Override
	public void onBackPressed() {
		if (pageUrl.contains("http://shop.appsite.example/flashsale")){
			if(pageUrl.equals(orinalUrl)||pageUrl.startsWith("http://shop.appsite.example/flashsale/?")){
				finish();
			}else if (webView.canGoBack()) {
				webView.goBack();
			}else{
				finish();
			}
		}else{
			if(pageUrl.equals(orinalUrl)){
				finish();
			}else if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
		}
		// A pending transition takes effect only when it follows finish() or startActivity, so it
		// does nothing when the WebView only goes back a page.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	
	/**
	 * Runs for every returned activity result. It takes the shared photo list, reloads the page or
	 * the login callback page when their preference flags are set, then handles the image request
	 * codes and any share-login callback.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes the ids left in the static MConstant.M_PHOTOS and gives it a new empty list, so
		// the next pick starts clean.
		CHOOSEN_PHOTOS = MConstant.M_PHOTOS;
        MConstant.M_PHOTOS = null;
        MConstant.M_PHOTOS = new ArrayList<Integer>();
        // Each preference flag is cleared right after use, so a flagged reload happens only once.
        shouldRelode = readSharedPreferences("AnchorThird_reload");
        if(shouldRelode){
        	webView.loadUrl(pageUrl);
        	saveSharedPreferences("AnchorThird_reload", false);
        }
        
        boolean hasCallBack = readSharedPreferences("LOGIN_CALLBACK");
        if(hasCallBack){
        	webView.loadUrl(callBack);
        	saveSharedPreferences("LOGIN_CALLBACK", false);
        }
        
        // The multi-image and camera branches run even when the result is not RESULT_OK; the
        // single album pick needs RESULT_OK.
        if (resultCode == RESULT_OK||requestCode==CHOOSE_MULTI_IMAGE||requestCode==TAKE_SINGLE_IMAGE) {
        	try {
        			
        		if(requestCode==CHOOSE_MULTI_IMAGE){
        			if(CHOOSEN_PHOTOS.size()>0){
	    				ContentResolver cr = getContentResolver();
	    				int dimens = 50;
	    				float density = this.getResources().getDisplayMetrics().density;
	    				int finalDimens = (int)(dimens*density);
	    				LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(finalDimens, finalDimens);
	    				imgvwDimens.rightMargin = 10;
	    				imageList.clear();
	    				imgURLList.clear();
	    				
	    				// Looks up each id in the external images table and reads its _data column
	    				// as a file path. An id that yields no cursor is skipped.
	    				for (int id : CHOOSEN_PHOTOS) {		// 用单独list保存选择的图片
	    					String[] projection = { "_id", "_data" };
	    					Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=" + id, null, null);
	    					if (cursor != null) {
	    						cursor.moveToFirst();
	    						String path = cursor.getString(cursor.getColumnIndex("_data"));
	    						imageList.add(path);
	    						cursor.close();
	    					}
	    				}
	    				
	    				CHOOSEN_PHOTOS = null;
	    				CHOOSEN_PHOTOS = new ArrayList<Integer>();
	    				// The worker thread gets its own copy, so later changes to imageList on
	    				// the main thread cannot affect it.
	    				final ArrayList<String> uploadList = new ArrayList<String>(imageList);
	    				// Uploads run one after another on a background thread. A failed upload
	    				// returns an empty string, which parses to nothing, so the returnPic array
	    				// can be shorter than the selection. Example: 3 picks with the second
	    				// failing give ["url1","url3"].
	    				new Thread(){
	    					public void run() {	
	    						for(int i = 0; i<uploadList.size(); i++){
	    							String uploadResult = uploadMultiImageToServer(uploadList.get(i));
	    							parseUploadImageReturnJSON(uploadResult);
	    						}
	    						Message msg = Message.obtain();
	    						msg.what = MULTI_IMG;
	    						msg.obj = new Gson().toJson(imgURLList);
	    						uploadHandler.sendMessage(msg);
	    					};
	    				}.start();
	    			}
        		}else if(requestCode == CHOOSE_SINGLE_IMAGE){
        			// Tells the page an in-app upload is starting before the file is resolved.
        			webView.loadUrl("javascript:upimgInApp()");
        			if (data.getData() != null) {
        			}
        			Uri uri = data.getData();
        			imgURI = uri;
        			if (imgURI == null) {
        				ToastUtils.showShort("选择图片文件出错", AnchorAty.this, bodyLayout);
        				return;
        			}
        			// A URI that resolves to no path is dropped without a message.
        			imgPath = PhotoUtils.getPath(this, imgURI);
        			if(imgPath != null){
        				uploadPictureToServer(imgPath);
        			}
        		}else if(requestCode == TAKE_SINGLE_IMAGE){
        			webView.loadUrl("javascript:upimgInApp()");
        			imgPath = PhotoUtils.getPath(this, imgURI);
        			if(imgPath != null){
        				uploadPictureToServer(imgPath);
        			}
        		}
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        	// Share-login handlers registered with the share service get the result only when they
        	// own this request code.
        	UMSsoHandler ssoHandler = service.getConfig().getSsoHandler(requestCode) ;
        	if(ssoHandler != null){
        		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        	}
        }
	}
	
	
	public void setRightButton(String url){
		try {
			String btnTxt = URLDecoder.decode(url.split(":")[3],"UTF-8");
			if(btnTxt.length() > 0&&!btnTxt.equals("no")){
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(btnTxt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// 用户分享功能 : 获取share_content
	
	private void showPopupWindow(){
		// Fetches the invite text, configures every share target with it, and then shows the popup
		// at the bottom of the screen with the window dimmed to half alpha. Request failures are
		// ignored.
		JsonObjectRequest request = new JsonObjectRequest(MAPI.APIS.get("INVITE"), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response != null){
					String shareContent = "";
					try{
						shareContent = response.getString("content");
						System.out.println("debug-sharecontent:" + shareContent);
					}catch(Exception e){}
					setShareContent(shareContent);		
					SharePopupWindow sharePopupWindow = new SharePopupWindow(AnchorAty.this, service, shareContent, extend, share_type);
					sharePopupWindow.showAtLocation((View) findViewById(R.id.anchorMain), Gravity.BOTTOM, 0, 0);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.5f;
					getWindow().setAttributes(lp);
					
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(AnchorAty.this);
			}
		};
		GlobalApp.getInstance().addToRequestQueue(request);
	}
	
	//用户分享功能相关:  整理分享参数
	private void setShareContent(String content){
		String contentUrl = "http://m.appsite.example/wap/mdown.php";
		String wxURL = "http://a.myapp.com/o/simple.jsp?pkgname=com.ci123.m_raisechildren&g_f=991653";
		// 微信分享支持
		UMWXHandler wxHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
		wxHandler.addToSocialSDK();
		
		// 微信朋友圈分享支持
		UMWXHandler wxCircleHandler = new UMWXHandler(this,MConstant.WX_APP_ID);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		// QQ空间分享支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();
		
		//新浪微博sso
		service.getConfig().setSsoHandler(new SinaSsoHandler());
		
		//QQ分享支持sso
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
		
		// 分享到微信朋友
		WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(this, R.drawable.ic_launcher));
		weixinContent.setTargetUrl(wxURL);
		weixinContent.setShareContent(content);
		service.setShareMedia(weixinContent);

		// 分享到微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(	this, R.drawable.ic_launcher));
		circleMedia.setShareContent(content);
		circleMedia.setTargetUrl(wxURL);
		service.setShareMedia(circleMedia);
		
		// 分享到QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(contentUrl);
		qzone.setShareImage(new UMImage(AnchorAty.this, R.drawable.yqv4));
		service.setShareMedia(qzone);

		// 分享到QQ
		QQShareContent qq = new QQShareContent();
		qq.setShareContent(content);
		qq.setTargetUrl(contentUrl);
		qq.setShareImage(new UMImage(AnchorAty.this, R.drawable.yqv4));
		service.setShareMedia(qq);

		// 分享到新浪微薄
		SinaShareContent sina = new SinaShareContent();
		sina.setShareContent(content);
		sina.setTargetUrl(contentUrl);			
		sina.setShareImage(new UMImage(AnchorAty.this, R.drawable.yqv4));
		service.setShareMedia(sina);
		
		service.setShareContent(content);
		
	}
	
	 
	/**
	 * The url argument is not read; the title comes from index 2 of pageUrl split on ':'. Example:
	 * ...#third:My%20Page:Post gives "My Page". An empty segment leaves the header as it is.
	 */
	public void setTitle(String url){
		try {
			String title = URLDecoder.decode(pageUrl.split(":")[2],"UTF-8");
			if(title.length() > 0){
				headTitleTxt.setText(title); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	
	//--------------------------图片上传功能-----------------------------
	
	//添加图片 选择对话框
		@SuppressLint("InlinedApi")
		public void addSingleImage() {
			// Item 0 starts the camera and item 1 opens the system picker.
			String[] addPhoto = new String[] { "拍照", "相册" };
			if (imgPath == null) {
				addPhoto = new String[] { "拍照", "相册" };
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("选择照片");
			dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (id == 0) {
						takeSingleImage();
					} else if (id == 1) {
						chooseSingleFromAlbum();
					}
				}
			});
			dialog.show();
		}
		
		//添加多图片 选择对话框
		public void addMultiImage() {
			String[] addPhoto = new String[] { "拍照", "相册" };
			if (imgPath == null) {
				addPhoto = new String[] { "拍照", "相册" };
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("选择照片");
			dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (id == 0) {
						takeSingleImage();
					} else if (id == 1) {
						chooseMultiFromAlbum();
					}
				}
			});
			dialog.show();
		}
		
		
		/**
		 * 单拍照
		 */
		public void takeSingleImage() {
			// Inserts an empty media-store row to get a URI, and the camera writes its picture
			// there. Without mounted external storage only a toast appears.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
				ContentValues values = new ContentValues();
				imgURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgURI);
				startActivityForResult(intent, TAKE_SINGLE_IMAGE);
			} else {
				ToastUtils.showShort("检查您的SD卡是否存在", AnchorAty.this, bodyLayout);
			}
		}

		/**
		 * 单选择相册
		 */
		public void chooseSingleFromAlbum() {
			Intent intent = new Intent();
			/* 打开所有图片类型 */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, CHOOSE_SINGLE_IMAGE);
		}
		
		/**
		 * 多选择相册
		 */
		public void chooseMultiFromAlbum() {
			// The "from" tag and limit tell the album screen who opened it and how many images it
			// may return.
			Intent intent = new Intent(AnchorAty.this, RecordAlbumAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "Anchor");
			bundle.putInt("limit", uploadMultiNumber);
			intent.putExtras(bundle);
			startActivityForResult(intent, CHOOSE_MULTI_IMAGE);
		}
		
		/**
	     * 多图片 上传到服务器
	     * @param uploadFile
	     */
	    private String uploadMultiImageToServer(String uploadFile) {
	    	
	    	// Blocking call, made only from the upload worker thread. It sends the WebView's
	    	// cookie for COOKIE_URL so the upload uses the page's session. The body has an "Img"
	    	// file part and a "data" part holding {"head":{"token":...,"debug":...},"data":{}}. It
	    	// returns the response body, or "" on any failure.
	    	CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
			cookieSyncManager.startSync();
			CookieManager cm = CookieManager.getInstance();
			String Cookiestr = cm.getCookie(GlobalApp.COOKIE_URL);
			
			JSONObject param =new JSONObject();
			JSONObject headParam = new JSONObject();
			JSONObject dataParam = new JSONObject();
			try {
				headParam.put("token", MConstant.DEFAULT_TOKEN);			//获取token 
				headParam.put("debug", MConstant.M_DEBUG);					//debug vlaue
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try{
				param.put("head", headParam);
				param.put("data", dataParam);
			}catch(Exception e){}
			
			String paramStr = param.toString();
			StringBody dataStr = null;
			try {
				dataStr = new StringBody(paramStr);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
	    	String result = "";
			HttpClient httpclient = new DefaultHttpClient();
			// 设置通信协议版本
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(uploadMultiURL);
			
			File file =null;
			// Compresses the image first when external storage is mounted; otherwise it sends the
			// original file.
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				System.out.println("sd卡存在，图片压缩后上传！");
				file = ImageProcessing.compressImage(uploadFile);
			} else {
				System.out.println("sd卡不存在，无法压缩再上传！");
				file = new File(uploadFile);
			}
			MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
			ContentBody cbFile = new FileBody(file, "image/jpg"); // 设置modelFile和modelType
			mpEntity.addPart("Img", cbFile);
			mpEntity.addPart("data", dataStr);
			httppost.setEntity(mpEntity);
			httppost.setHeader("Cookie", Cookiestr);
			try {
				HttpResponse response = httpclient.execute(httppost);
				result = EntityUtils.toString(response.getEntity());
				response.getEntity().consumeContent();
			} catch (Exception e) {
			} finally {
				// Each call creates and shuts down its own client, so no connection is reused
				// between images.
				httpclient.getConnectionManager().shutdown();
			}
			
			System.out.println("result:"+ result);
			return result;
	    }
	
	
	
	
	
	/**
	 * 上传图片, 单拍照
	 */
	protected void uploadPictureToServer(String uploadFile) {
		// Compresses the image like the multi upload, then queues a Volley multipart request. On
		// success the URL parsed from the response is stored before SINGLE_IMG is posted; errors
		// are ignored.
		File file = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			file = ImageProcessing.compressImage(uploadFile);
		} else {
			file = new File(uploadFile);
		}
		MultipartRequest request = new MultipartRequest(MAPI.APIS.get("BBS_UPLOAD_IMG"),
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			},
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if(response!=null){
						uploadedImgUrl = parseReturnJSON(response);
						Message message = Message.obtain();
						message.what = SINGLE_IMG;
						uploadHandler.sendMessage(message);
					}
				}
			},
		    file, "") {
				@Override
				public Map<String, String> getHeaders() throws  AuthFailureError {
					return GlobalApp.getInstance().getHeader(AnchorAty.this);
				}
			};
		GlobalApp.getInstance().addToRequestQueue(request,REQUEST_TAG);
	}
	 
	
	/**
	 * 获得更新信息
	 */
	private void getUpdateInfoFromServ(){
		// Queues the update-info request; a non-null response is kept in updateInfoObject and
		// handed to dealUpdateInfo.
		JsonObjectRequest request = new JsonObjectRequest(MAPI.APIS.get("UPDATE"), null,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if(response != null){
						updateInfoObject = response;
						dealUpdateInfo();
					}
				}
			}, new Response.ErrorListener() { 
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return GlobalApp.getInstance().getHeader(AnchorAty.this);
				}
			};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	/**
	 * 处理更新信息
	 */
	private void dealUpdateInfo(){
		// ret stays 0 if parsing fails, so a broken response shows the "already latest" dialog.
		// Only ret == 1 offers an update.
		int ret = 0;
		try{
			ret = updateInfoObject.getInt("ret");
			newVerName = updateInfoObject.getString("vname");
			apiDownloadURL = updateInfoObject.getString("update_uri");
		}catch(Exception e){}
		if(ret == 1){	//直接更新
			doNewVersionUpdate();
		}else{			//提示已经是最新版本
			notNewVersionShow();
		}
	}
	

	/**
	 * 提示已经是最新版本
	 */
	private void notNewVersionShow() {
		// The dialog cannot be cancelled, so it closes only through its button.
		String verName = getVersionName();
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(",\n已是最新版,无需更新!");
		Dialog dialog = new ConciseAlertDialog.Builder(this)
		.setMessage(sb)
		.setCancelable(false)
		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();// 创建
		dialog.show();// 显示
	}


	/**
	 * 执行apk文件更新操作
	 */
	private void doNewVersionUpdate() {
		// Offers the new version; "更新" starts downFile and "暂不更新" just closes the dialog.
		String verName = getVersionName();
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		sb.append(", 是否更新?");
		Dialog dialog = new ConciseAlertDialog.Builder(AnchorAty.this)
			.setMessage(sb)
			.setCancelable(false)
			.setNeutralButton("更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						downFile();
					}
				})
			.setPositiveButton("暂不更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
            
    
	//下载apk 文件
	private void downFile() {
		// Starts indeterminate and switches to a 0 to 100 bar on the first progress update, which
		// happens only when the length is known.
		mProgressDialog = new ProgressDialog(AnchorAty.this);
		mProgressDialog.setMessage("正在下载最新版本示例应用：");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		final DownloadTask downloadTask = new DownloadTask(AnchorAty.this);
		downloadTask.execute(apiDownloadURL);
		// Cancelling the dialog cancels the task; its loop then stops and onCancelled releases the
		// wake lock.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				downloadTask.cancel(true);
			}
		});
	}
	
	//下载完成
	private void down() {
		// Posts DOWNLOADED so installation runs through updateHandler on the main thread.
		Message msg = Message.obtain();
		msg.what = this.DOWNLOADED;
		updateHandler.sendMessage(msg);
	}
	
	//开始更新
	private void update() {
		// Same path that DownloadTask writes to, the external storage root under apkName.
		File apkFile = new File(Environment.getExternalStorageDirectory(), apkName);
		// As in IndexAty, only a package signed like this app is handed to the installer.
		if (!VersionUtils.hasSameSignatures(apkFile)) {
			apkFile.delete();
			ToastUtils.showShort("安装包校验失败", AnchorAty.this, bodyLayout);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
		"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 触发震动
	 */
	private void excuteVibrator(){
		// Falls back to the application context if the activity returns no vibrator service, then
		// vibrates for 300 ms.
		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null) {
		    Vibrator localVibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		    vibrator = localVibrator; 
		}
		vibrator.vibrate(300L);
	}
	//----------------------- 点击右侧按钮调用网页 topRightClick --------------------
	private View.OnClickListener rightBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			webView.loadUrl("javascript:topRightClick();");
		}
	};
	
	
	@SuppressLint("HandlerLeak")
	public Handler showRightBtnHandler = new MyHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case SHOW_TITLE:
				String title = (String) msg.obj;
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(title);
				rightBtn.setOnClickListener(rightBtnClickListener);
				break;
			case SHOW_ICON:
				String iconUrl = (String) msg.obj;
				FinalBitmapManager.LoadImage(rightBtn, iconUrl);
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setOnClickListener(rightBtnClickListener);
				break;
			}
		}
	};
	
	//----------------------弹出分享对话框-----------------------
	@SuppressLint("HandlerLeak")
	public Handler showWindowHandler  = new MyHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showPopupWindow();
		}
	};
									
	@SuppressLint("HandlerLeak")
	public Handler playHandler = new MyHandler(this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String audioUrl = (String) msg.obj;
		}
	};
	//--------------------------- 分享功能 -----------------------------
	@SuppressLint("HandlerLeak")
	public Handler shareHandler = new MyHandler(this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject param = (JSONObject) msg.obj;
			JSONObject share_data_JsonObject = null;
			try {
				share_data_JsonObject = param.getJSONObject("data");
				share_title = share_data_JsonObject.getString("title");
				share_content = share_data_JsonObject.getString("content");
				share_picUrl = share_data_JsonObject.getString("pic");
				share_url = share_data_JsonObject.getString("url");
				share_type = share_data_JsonObject.getInt("sns");
				extend = param.getString("extend");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only the weibo text gets the fixed credit and download link appended; the other text
			// is title followed by URL.
			String weiboContent = share_content + "分享自@示例应用官方微博 http://m.appsite.example/wap/mdown.php";
			String shareContent = share_title+share_url;
			new ShareTool(AnchorAty.this, webView, MConstant.WX_APP_ID, share_url, share_title, share_content, share_url, weiboContent, share_picUrl, shareContent, service, share_type, extend);
			if(share_type == 0 || share_type == 11 || share_type == 12){
				sharePopupWindow = new SharePopupWindow(AnchorAty.this, service, shareContent, extend, share_type);
				sharePopupWindow.showAtLocation((View) findViewById(R.id.anchorMain), Gravity.BOTTOM, 0, 0);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	public Handler newShareHandler = new MyHandler(this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			ArrayList<String> data = (ArrayList<String>) msg.obj;
			new ShareTool(AnchorAty.this, webView, MConstant.WX_APP_ID, data.get(3), data.get(1), data.get(2), data.get(3), data.get(2), data.get(4), data.get(2), service, Integer.parseInt(data.get(0)), extend);
		};
	};
	//------------------------ 检查更新功能  ------------------------------------------
	@SuppressLint("HandlerLeak")
	public Handler updateHandler = new MyHandler(this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GOT:
				getUpdateInfoFromServ();
				break;
			case DOWNLOADED:
				update();
				break;
			case TOAST:
				ToastUtils.showShort("网络已断开，请检查网络", AnchorAty.this, bodyLayout);
				break;
			}
		};
	};
	//----------------------------  上传图片回调(单/多)  --------------------
	@SuppressLint("HandlerLeak")
	public Handler uploadHandler = new MyHandler(this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SINGLE_IMG:
				webView.loadUrl("javascript:upimgCallback('1','"+uploadedImgUrl+"')");
				break;
			case MULTI_IMG:
				String multiURLs = (String) msg.obj;
				webView.loadUrl("javascript:returnPic('"+multiURLs+"')");
				break;
			}
			
		};
	};
	//----------------------- 添加 单/多图片 功能  ------------------------------------------
	@SuppressLint("HandlerLeak")
	public Handler pubImageHandler = new MyHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPLOAD_SINGLE_IMAGE:
				addSingleImage();
				break;
			case UPLOAD_MULTI_IMAGE:
				uploadMultiURL = (String) msg.obj;
				uploadMultiNumber = msg.arg1;
				addMultiImage();
				break;
			}
		}
	};
	/**
	 * 解析 上传图片完成 返回的 JSON
	 * @param result
	 */
	private void parseUploadImageReturnJSON(String result){
		UploadedImage image = null;
		try{
			Gson gson = new Gson();
			image = gson.fromJson(result, UploadedImage.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(image!=null){
			imgURLList.add(image.data.url);
		}
	}
	//----------------------- 下载apk ----------------------
		private class DownloadTask extends AsyncTask<String, Integer, String> {
			private PowerManager.WakeLock mWakeLock;
			private Context context;
	
			public DownloadTask(Context context) {
				this.context = context;
			}
	
			@Override
			protected String doInBackground(String... sUrl) {
				InputStream input = null;
				OutputStream output = null;
				HttpURLConnection connection = null;
				try {
					URL url = new URL(sUrl[0]);
					connection = (HttpURLConnection) url.openConnection();
					connection.connect();
	
					// expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
					}
					
					// this will be useful to display download percentage might be -1: server did not report the length
					int fileLength = connection.getContentLength();
	
					// download the file
					input = connection.getInputStream();
					
					// Overwrites any earlier file at the same path.
					File file = new File(Environment.getExternalStorageDirectory(), apkName);
					output = new FileOutputStream(file);
					
					byte data[] = new byte[4096];
					long total = 0;
					int count;
					// Reads in 4 KB chunks. Percent is total*100/fileLength; for example 500000 of
					// 2000000 bytes gives 25.
					while ((count = input.read(data)) != -1) {
						// allow canceling with back button
						if (isCancelled()) {
							input.close();
							return null;
						}
						total += count;
						// publishing the progress....
						if (fileLength > 0) // only if total length is known
							publishProgress((int) (total * 100 / fileLength));
						output.write(data, 0, count);
					}
				} catch (Exception e) {
					// Any exception becomes its text, which onPostExecute treats as a failure.
					return e.toString();
				} finally {
					try {
						if (output != null){
							output.close();
						}
						if (input != null){
							input.close();
						}
					} catch (IOException ignored) {
					}
					if (connection != null){
						connection.disconnect();
					}
				}
				return null;
			}
	
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// take CPU lock to prevent CPU from going off if the user presses the power button during download
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				// The lock is acquired here and released in either onPostExecute or onCancelled.
				mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
				mWakeLock.acquire();
				mProgressDialog.show();
			}
	
			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
				// if we get here, length is known, now set indeterminate to false
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setMax(100);
				mProgressDialog.setProgress(progress[0]);
			}
			 
			@Override
			protected void onPostExecute(String result) {
				// Runs only for a task that was not cancelled.
				mWakeLock.release();
				mProgressDialog.dismiss();
				if (result != null){
					ToastUtils.showShort("下载失败，请重试或技术人员", AnchorAty.this, bodyLayout);
				}else{
					ToastUtils.showShort("下载完成，即将安装", AnchorAty.this, bodyLayout);
					down();
				}
			}

			// 取消下载时 onPostExecute 不会被调用，需在此释放 CPU 锁
			@Override
			protected void onCancelled() {
				mWakeLock.release();
			}
	}
			/**
			 * Holds the activity through a WeakReference. Its own handleMessage does nothing, so
			 * each subclass's super call has no effect.
			 */
			private static class MyHandler extends Handler{
				
				WeakReference<AnchorAty> mActivity = null ;
				
				public MyHandler(AnchorAty activity){	
					this.mActivity = new WeakReference<AnchorAty>(activity);
				}
				@Override
				public void handleMessage(Message msg) {
				}
			}
		
	
}
