/*
 * Shows a forum thread page in a WebView and adds a native reply bar with emoticons and an
 * optional photo. Every link the page follows passes through shouldOverrideUrlLoading, which
 * either loads it in place or opens another activity, chosen by substrings of the URL. Page script
 * calls back through the "posts" bridge to start a quote reply or to open an image. A reply goes
 * from the pub_reply listener through an optional image upload thread, then bbs_doReply on a
 * worker thread, then replyhandler on the main thread, and finally pubReplyShow, which inserts the
 * reply into the page through script. The fields targetid, floor, content, upload_img_url,
 * img_path and postid are shared between UI callbacks, bridge calls and worker threads, and each
 * activity result (login, file chooser, camera, gallery) arrives in onActivityResult.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.FeedBackAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.JPushBroadcast;
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;
import com.ci123.m_raisechildren.ui.activity.user.UserNotificationAty;
import com.ci123.m_raisechildren.util.tool.image.viewer.SingleViewerAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class BBS_Inner extends BaseActivity{
    private String TAG = "BBS_Inner";
	private RelativeLayout reload;
	private ImageView reload_img;
	// Both flags are overwritten from stored preferences on every onActivityResult; they are not
	// kept between returns.
	public static Boolean shouldRelode = false; 
	public static Boolean messageRelode = false;
	private Button back_btn,pub_btn,pub_reply;
	private WebView webview;
	private PullToRefreshWebView pullrefreshwebview;
	// Both endpoints are built once, when the activity is constructed, from the app version, so a
	// later change of version does not reach them.
	private String requestURL = "http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/bbs/api/pubreply.php";
	private String uploadimageUrl = "http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/bbs/api/upimg.php";
	// content, upload_img_url, postid and floor are written on the main thread and read by the
	// reply worker thread in bbs_doReply, and by pubReplyShow when the result comes back.
	private String content,postid,img_path,upload_img_url,floor;
	// Static, so its value carries over to the next instance; it is refreshed in onCreate, in the
	// reload listener and after a login return.
	public static String User_ID = "";
	// Tracks the page actually shown: onPageStarted overwrites it on each load, so it can differ
	// from the "url" extra the activity was started with.
	private String cur_url = "";
	private LinearLayout submiting_part,emotions;
	private LinearLayout reply_box;
	private ImageView submiting_img,emotion_view,emotion1,emotion2,emotion3,emotion4,emotion5,
						emotion6,emotion7,emotion8,emotion9,emotion10;
	private EditText pub_content;
	private int currentapiVersion;
	private String mCameraFilePath = "";
	private TextView top_title;
	private Timer timer = new Timer();
	private long timeout = 15*1000;
	private ImageView pub_img;
	// Holds the exact prefix that addReply put into the input box; a reply whose cleaned text
	// equals it is rejected and not sent.
	private String replyOther = "";
	// 用来存放targetid (默认为0 , 加载时发布新的回复)
	private String targetid = "0";
	private String nickname;
	private Handler quoteReplyHandler = new Handler();
	
    // Holds the callback of a pending WebView file chooser; while it is non-null, further chooser
    // requests are ignored. onActivityResult clears it after delivering a result.
    private ValueCallback<Uri> mUploadMessage;
    // The request codes 1 (file chooser), 2 (login and other child pages), 111 and 112 are
    // distinct, so onActivityResult can tell the returns apart.
    private final static int FILECHOOSER_RESULTCODE = 1;
	private int take_photo = 111, pick_photo = 112;
	private Uri img_uri;
	// Set to "baby" when the start URL contains that word; it changes how postid is cut out of the
	// URL and which posttype bbs_doReply sends.
	private String site = "";
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_inner);
		
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload_img = (ImageView) findViewById(R.id.reload_img);
		back_btn = (Button) findViewById(R.id.back_btn);
		pub_reply = (Button) findViewById(R.id.pub_reply);
		pub_btn = (Button) findViewById(R.id.bbs_publish);
		pub_btn.setVisibility(View.GONE);
		emotion_view = (ImageView) findViewById(R.id.emotion_view);
		emotions = (LinearLayout) findViewById(R.id.emotions);
		reply_box = (LinearLayout) findViewById(R.id.reply_box);
		
		emotion1 = (ImageView) findViewById(R.id.e1);
		emotion2 = (ImageView) findViewById(R.id.e2);
		emotion3 = (ImageView) findViewById(R.id.e3);
		emotion4 = (ImageView) findViewById(R.id.e4);
		emotion5 = (ImageView) findViewById(R.id.e5);
		emotion6 = (ImageView) findViewById(R.id.e6);
		emotion7 = (ImageView) findViewById(R.id.e7);
		emotion8 = (ImageView) findViewById(R.id.e8);
		emotion9 = (ImageView) findViewById(R.id.e9);
		emotion10 = (ImageView) findViewById(R.id.e10);
		
		top_title = (TextView) findViewById(R.id.top_title);
		submiting_part = (LinearLayout) findViewById(R.id.submiting_part);
		submiting_img = (ImageView) findViewById(R.id.submiting_img);
		pub_img = (ImageView) findViewById(R.id.pub_img);
		pub_content = (EditText) findViewById(R.id.pub_content);
		
		pullrefreshwebview = (PullToRefreshWebView) this.findViewById(R.id.webbrowser);
		// The refresh wrapper owns the WebView; onPageFinished calls onRefreshComplete on the
		// wrapper so that a pull-to-refresh gesture ends when the page has loaded.
		webview = pullrefreshwebview.getRefreshableView();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
		// Page script can call addReply and openImage as methods of the "posts" object.
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		
		// 获取系统版本号
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		System.out.println("currentapiVersion"+currentapiVersion);
		
		// 首先判断网络是否可用,如果可用的话加载页面
		if (isNetworkConnected(this)) {
			// The WebView stays hidden until onPageFinished makes it visible.
			webview.setVisibility(View.GONE);
			try {
				// A missing extras bundle throws inside the try; cur_url then keeps its initial ""
				// and the default forum URL is used below.
				cur_url = this.getIntent().getExtras().getString("url");
				if(cur_url.contains("baby")){
					site = "baby";
					System.out.println("site:"+site);
				}
			} catch (Exception e) {
			}
			if(cur_url.length()<1){
				cur_url = "http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/bbs/";
			}
			// Takes the last path segment as the post id. For example ".../bbs/post/123?x=1" gives
			// "123?x=1"; on the baby site the query is cut off, which leaves "123". The default
			// URL ending in "/bbs/" gives an empty id.
			postid = cur_url.substring(cur_url.lastIndexOf("/") + 1);
			if(site.equals("baby")){
				System.out.println("postid:"+postid);
				postid = postid.split("\\?")[0];
				System.out.println("postid:"+postid);
			}
			System.out.println("BBS_Inner_TryToLoad_cur_url:"+cur_url);
			webview.loadUrl(cur_url);
		} else {
			pub_btn.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
		User_ID = this.getUserId_2();
		
		// The button's text doubles as state: the pub_btn listener offers login when it reads "登录"
		// and calls the page's repub() when it reads "回复".
		if(User_ID == ""){
			pub_btn.setText("登录");
		}
		// On API level 10 and lower, the reply button is hidden.
		if (currentapiVersion <= 10 && pub_btn.getText().equals("回复")) {
			pub_btn.setVisibility(View.GONE);
		}
		
		// 重新加载监听器
		reload_img.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ConnectivityManager con=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					boolean wifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
					boolean internet=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
					if (wifi|internet){
						reload.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						Bundle extras = getIntent().getExtras();
						cur_url = extras != null ? extras.getString("url") : null;
						if(cur_url == null || cur_url.length()<1){
							cur_url = "http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/bbs/";
						}
						User_ID = getUserId_2();
						if(User_ID == ""){
							pub_btn.setText("登录");
						}
						pub_btn.setVisibility(View.VISIBLE);
						webview.loadUrl(cur_url);
					} else {
						Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
		
		// 设置WebView代理,用于处理网页下载,开始下载
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		
		webview.setOnTouchListener(listener);
        
        // Receives page console output, load progress and file chooser requests from the page.
        webview.setWebChromeClient(new WebChromeClient() {
        	
        	// 用于js脚本只用与log输出
            @Override
            public void onConsoleMessage(String message, int lineNumber,
                    String sourceID) {
                Log.d(TAG, message + " -- From line " + lineNumber + " of "
                        + sourceID);

            }
            
            // 输出网页加载进度
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  
                super.onProgressChanged(view, newProgress);
                System.out.println(webview.getProgress());
            }
            
            // These openFileChooser overloads are not overrides; older WebView versions call them
            // by name for file inputs, and all three go through the two-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            	openFileChooser(uploadMsg, "");
            }
            
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            	System.out.println("in open file chooser");
                // Only one chooser can be pending; the callback is answered in onActivityResult
                // under FILECHOOSER_RESULTCODE.
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg; 
                    startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}
        });
	        
		webview.setWebViewClient(new WebViewClient() {
			// 加载完后申请显示
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Undoes what onPageStarted did: shows the page, lets images load again, ends the
				// refresh animation, and calls the page's hideReply and hideQuoteReply functions.
				webview.setVisibility(View.VISIBLE);
				webview.getSettings().setBlockNetworkImage(false);// 把图片加载放在最后来加载渲染
				pullrefreshwebview.onRefreshComplete();
			
				webview.loadUrl("javascript:hideReply();");
				webview.loadUrl("javascript:hideQuoteReply();");
			}

			// 页面开始加载
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				System.out.println("BBS_Inner----->URL"+url);
				// The page stays hidden and network images stay blocked until onPageFinished, so
				// text is drawn first and images after it.
				webview.setVisibility(View.GONE);
				reload.setVisibility(View.GONE);
				webview.getSettings().setBlockNetworkImage(true);// 先让WebView，不加载网页图片
				cur_url = url;
			}

			@Override
			 public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description,
						failingUrl);
					Toast.makeText(BBS_Inner.this, "网络不给力！",
							Toast.LENGTH_SHORT).show();
					// Shows the reload panel; tapping reload_img there loads the start URL again.
					reload.setVisibility(View.VISIBLE);
			}

			// URL跳转
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(isAnchorUrl(url)){
					AnchorCenter(url);
				}else if(cur_url.contains("ac=read")){
					System.out.println("UserMessage短链接cur_url: "+cur_url);
					System.out.println("UserMessage短链接url: "+url);
	 				saveSharedPreferences("RootIndex_message", true);
	 				saveSharedPreferences("BBS_message", true);
	 				saveSharedPreferences("BBS_Inner_message", true);
	 				saveSharedPreferences("UserMessage_reload", true);
	 				webview.loadUrl(url);
	 				cur_url = url;
				}else if(url.contains("andask")){
					Log.i(TAG, "跳转至问答，URL："+url);
					Intent intent = new Intent(BBS_Inner.this,AskList.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("bbs")&&(!url.contains("post"))&&(!url.contains("message"))){
					Log.i(TAG, "跳转至BBS，URL："+url);
					Intent intent = new Intent(BBS_Inner.this,Original_BBS_List.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("bbs")&&(url.contains("post"))&&(!url.contains("message"))&&(!url.contains("login"))){
					Log.i(TAG, "BBS_Inner 内页直接加载，URL："+url);
					webview.loadUrl(url);
				}else if(url.contains("bbs")&&(!url.contains("post"))&&(url.contains("message"))&&(!url.contains("login"))){
					Log.i(TAG, "跳转至UserMessage我的消息页面，URL："+url);
					Intent intent = new Intent(BBS_Inner.this,UserNotificationAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("blog")){
					Log.i(TAG, "跳转至BLOG，URL："+url);
					Intent intent = new Intent(BBS_Inner.this,AnchorSpecialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("user/login")){
					Log.i(TAG, "用户登录，URL："+url);
					Intent intent = new Intent(BBS_Inner.this,Login.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url", "http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/bbs/post/");
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("m_route")){
					System.out.println("跳转至用户反馈，URL："+url);
					Intent intent = new Intent(BBS_Inner.this,FeedBackAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("shiyong")){
					System.out.println("跳转至免费试用，URL："+url);
					Intent intent = new Intent(BBS_Inner.this,TrialAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					Log.i(TAG, "其他跳转（BBS_Inner之内），URL："+url);
					try {
						url = url.split("aosbbs")[0]+GlobalApp.getInstance().getVersion()+"/bbs"+url.split("aosbbs")[1];
					} catch (Exception e) {
					}
					webview.loadUrl(url);
				}
				
				return true;
			}

		});

		
		// The drawable swap marks press and release. The navigation step below is outside the
		// action checks and behaves like onBackPressed.
		back_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back3));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back2));
				}
				
				// A zero flag just closes this screen. Otherwise IndexAty is opened and the flag
				// is cleared, so the next back press only closes the screen.
				if (JPushBroadcast.MyReceiveFlag == 0) {
					BBS_Inner.this.finish();
				} else {
					Intent intent = new Intent(BBS_Inner.this, IndexAty.class);
					startActivity(intent);
					JPushBroadcast.MyReceiveFlag = 0;
				}

				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				return true;
			}

		});
		
		
		// 点击主题从而发表主题的按钮
		pub_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pub_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub2));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					pub_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub));
					if(pub_btn.getText().equals("登录")){
						System.out.println("点击登录按钮,cur_url:"+cur_url+"       desc_url:http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/");
						Intent intent = new Intent(BBS_Inner.this,Login.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", "http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/");
						bundle.putString("resourse_url", "http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/bbs/post/");
						intent.putExtras(bundle);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else if(pub_btn.getText().equals("回复")){
						webview.loadUrl("javascript:repub();");
					}
				}
				return true;
			}
		});
		
		// 发表主题中的发表的按钮
		pub_reply.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (User_ID.length() < 1) {
						loginFirst();
					} else {
						
						// 这里获取的内容是整个输入框的内容,也包括回复昵称，但会遇到一个问题，当回复昵称重复的时候回出现错误
						String temp_content = pub_content.getText().toString();
						// Drops everything up to the first full-width colon, which removes the
						// "reply to nickname" prefix that addReply inserts. Without a colon, split
						// returns one element, result[1] throws, and the catch keeps the whole
						// text.
						String rcon = temp_content;
						try {
							String[] result = temp_content.split("：", 2); 
							if(result.length>0){
								 rcon = result[1];
							}
						} catch (Exception e) {
							
						}
						
						content = replaceBlank(rcon);
						System.out.println("content:"+content);
						System.out.println("replyOther"+replyOther);
						// 如果回复的内容长度大于2
						if (content.length() > 2&&!content.equals(replyOther)) {
							showInputMethod(BBS_Inner.this,pub_content,false);
							submiting_part.setVisibility(View.VISIBLE);
							Animation operatingAnim = AnimationUtils.loadAnimation(BBS_Inner.this, R.anim.tip);
							LinearInterpolator lin = new LinearInterpolator();
							operatingAnim.setInterpolator(lin);
							if (operatingAnim != null) {
								submiting_img.startAnimation(operatingAnim);
							}
							// Script stays off while the reply is being sent; pubReplyShow turns
							// it on again on both success and failure.
							webview.getSettings().setJavaScriptEnabled(false);
							//判断是否存在图片路径
							if(img_path==null){
								upload_img_url = null;
								toUploadFile(content);
							}else{
								System.out.println("uploadimageUrl"+uploadimageUrl);
								System.out.println("img_path"+img_path);
								// With a photo, the upload and the reply run in sequence on one
								// background thread before toUploadFile adds its own thread. When
								// the upload fails, upload_img_url is null and the reply is sent
								// without an image.
								new Thread(){
									@Override
									public void run() {
										super.run();
										upload_img_url = URLJSONParser(uploadPictureToServer(uploadimageUrl,img_path));
										System.out.println("upload_img"+upload_img_url);
										toUploadFile(content);
									}
								}.start();
							}
							// Only the thumbnail is reset here. img_path and img_uri are cleared
							// in pubReplyShow, and only after a successful reply.
							pub_img.setImageResource(R.drawable.camera3);
							pub_img.setBackgroundColor(0xFFFFFF);
							pub_content.clearFocus();
							
							if(emotions.getVisibility()==View.VISIBLE){
								emotions.setVisibility(View.GONE);
								FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								lp.setMargins(0, 0, 0, 0);
								lp.gravity = Gravity.BOTTOM;
							    reply_box.setLayoutParams(lp);
							}
						}else if(content.length()<3&&content.length()>0){
							Toast.makeText(BBS_Inner.this, "回复内容不能少于3个字", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(BBS_Inner.this, "请输入回复内容", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
				return true;
			}
		});
		
		//监听输入的内容
		pub_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("pub_content_length:"+pub_content.length());
				// Emptying the box ends a quote reply, so the next submission posts a new reply
				// and photos are allowed again.
				if(pub_content.length() == 0 && !targetid.equals("0")) {
					targetid = "0";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2
					, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
            }
		});
		
		pub_content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(emotions.getVisibility()==View.VISIBLE){
					emotions.setVisibility(View.GONE);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 0);
					lp.gravity = Gravity.BOTTOM;
				    reply_box.setLayoutParams(lp);
				}
			}
		});
		
		// Photos can only be added to new replies; during a quote reply, when targetid is neither
		// "" nor "0", only a toast is shown.
		pub_img.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(targetid.equals("")||targetid.equals("0")){
					openAddPhoto();
				}else{
					Toast.makeText(BBS_Inner.this, "引用回复不能添加照片哦！", 2000).show();
				}
			}	
		});
		
		
		// Each emoticon button appends its space-padded token to the text, then focuses the box
		// and moves the cursor to the end, so typing continues after the token.
		emotion1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /调皮 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		emotion2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /呲牙 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		emotion3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /偷笑 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		emotion4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /可爱 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		emotion5.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /流汗 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		emotion6.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /色 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		emotion7.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /擦汗 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		emotion8.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /玫瑰 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		emotion9.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /拥抱 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		emotion10.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pub_content.setText(pub_content.getText()+" /强 ");
				pub_content.setFocusable(true); 
				pub_content.requestFocus();
				pub_content.setSelection(pub_content.length());
			}
		});
		
		// Toggles the emoticon panel. When the panel is shown, the reply box gets a bottom margin
		// equal to the panel's layout height so it sits above the panel, and the keyboard is
		// hidden. When the panel is hidden, the margin goes back to 0.
		emotion_view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				System.out.println("emotion"+View.VISIBLE);
				ViewGroup.LayoutParams vglp = emotions.getLayoutParams();
				int emotions_height = vglp.height;
				System.out.println("emotion.visible:"+View.VISIBLE+" "+View.GONE);
				if(emotions.getVisibility()==View.VISIBLE){
					emotions.setVisibility(View.GONE);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 0);
					lp.gravity = Gravity.BOTTOM;
				    reply_box.setLayoutParams(lp);
				}else{
					emotions.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, emotions_height);
					lp.gravity = Gravity.BOTTOM;
				    reply_box.setLayoutParams(lp);
				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(pub_content.getWindowToken(), 0); 
				}
			}
		});
		
	}

	// Chooses the anchor activity from the fragment marker in the URL and passes the current page
	// as "resourse_url". A URL with none of the four markers starts nothing, and because
	// shouldOverrideUrlLoading returns true the page does not navigate either.
	protected void AnchorCenter(String url) {
		if(url.contains("#first:")){
			System.out.println("AnchorCenter_启动AnchorFirst处理程序---->URL:"+url);
			Intent intent = new Intent(BBS_Inner.this,AnchorFirst.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent,2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
 		}else if(url.contains("#second:")){
			System.out.println("AnchorCenter_启动AnchorSecond处理程序---->URL:"+url);
			Intent intent = new Intent(BBS_Inner.this,AnchorSecond.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent,2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
 		}else if(url.contains("#third:")){
			System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:"+url);
			Intent intent = new Intent(BBS_Inner.this,AnchorThird.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent,2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
 		}else if(url.contains("#fourth:")){
			System.out.println("AnchorCenter_启动AnchorFourth处理程序---->URL:"+url);
			Intent intent = new Intent(BBS_Inner.this,AnchorAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("resourse_url", cur_url);
			intent.putExtras(bundle);
			startActivityForResult(intent,2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
 		}
	}

	// 点击返回首页
	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling does not run; the same flag rule as
		// the back button decides between closing and opening IndexAty.
		if (JPushBroadcast.MyReceiveFlag == 0) {
			BBS_Inner.this.finish();
		} else {
			Intent intent = new Intent(BBS_Inner.this, IndexAty.class);
			startActivity(intent);
			JPushBroadcast.MyReceiveFlag = 0;
		}

		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The flags are read for every request code, so a return from any child activity can
		// trigger a reload or a message check.
		shouldRelode = readSharedPreferences("BBS_Inner_reload");
		messageRelode = readSharedPreferences("BBS_Inner_message");

		// 如果从登陆界面回来,需要重新加载页面
		if (shouldRelode) {
			System.out.println("BBS_Inner_cur_url:"+cur_url);
			reload.setVisibility(View.GONE);
			reload_img.setVisibility(View.GONE);
			User_ID = this.getUserId_2();
			if(User_ID.length()>0){
				pub_btn.setText("回复");
			}
			// 获取系统版本号,如果API版本不高于10则隐藏此按钮
			currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion <= 10) {
				pub_btn.setVisibility(View.GONE);
			}
			// Reloads the page the user was on, then clears the stored flag so the reload happens
			// once.
			webview.loadUrl(cur_url);
 			saveSharedPreferences("BBS_Inner_reload", false);
		}
		
		if(messageRelode){
 			// Calls the page's mes_check function once, then clears the flag.
 			webview.loadUrl("javascript:mes_check();");
 			saveSharedPreferences("BBS_Inner_message", false);
		}
		
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			// A cancelled chooser delivers null. When the camera option wrote to mCameraFilePath
			// and returned no data, the captured file's Uri is delivered in its place.
			Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
			if (result == null && resultCode == RESULT_OK && new File(mCameraFilePath).exists()) {
				result = Uri.fromFile(new File(mCameraFilePath));
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		
		// Errors in the photo steps, such as a null img_uri reaching getPath, are caught here and
		// only printed.
		if (resultCode == RESULT_OK) {
			try {
				if(requestCode == pick_photo) {
					data.getData(); 
					doPhoto(requestCode, data);
					getPath();
				} else if(requestCode == take_photo) {
					System.out.println("requestCode:"+img_uri);
					doPhoto(requestCode, data);
					getPath();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// Builds a chooser that lists the camera first and then the default "get content" action for
	// any file type.
	private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // action including the camera option.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }
    
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择照片");
        return chooser;
    }

    // Each call chooses a new file name from the current time in milliseconds, in a folder under
    // public DCIM, and stores it in mCameraFilePath for onActivityResult.
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment
        		.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "ForumPhotos");
        if (!cameraDataDir.exists()) {
			cameraDataDir.mkdirs();
		}
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() +".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }
    
    //登录
  	private void loginFirst(){
  		// Request code 2 sends the return from login through onActivityResult, where the stored
  		// reload flag can refresh the page.
  		Intent intent = new Intent(BBS_Inner.this,Login.class);
  		Bundle bundle = new Bundle();
  		System.out.println("url:http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/");
  		bundle.putString("url", "http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/");
  		bundle.putString("resourse_url", "http://m.forum.example/"+GlobalApp.getInstance().getVersion()+"/bbs/post/");
  		intent.putExtras(bundle);
  		startActivityForResult(intent,2);
  		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
  	}
	  
	  /**
	  * 	弹出键盘/收起键盘
	  * @param context
	  * @param view
	  * @param show_type
	  */
	public void showInputMethod(Context context,View view,boolean show_type){
		InputMethodManager im=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (show_type) {
			im.showSoftInput(view, 0);  
		}else{
			im.hideSoftInputFromWindow(view.getWindowToken(),0); 
		}
    }
	
	// Runs bbs_doReply off the main thread and posts its return code to replyhandler. The argument
	// is not read; bbs_doReply reads content and the other fields directly.
	private void toUploadFile(final String up_content){
		new Thread(new Runnable() { 
			   public void run() { 
				int success = bbs_doReply();
				Message msg =Message.obtain();
				msg.what = success;
				replyhandler.sendMessage(msg); 
			   } 
		}).start();
	}
	
	// Created as a field, so it handles messages on the main thread, where pubReplyShow may touch
	// views. A code of 0 counts as success; 1 and 2 count as failure.
	private Handler replyhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				pubReplyShow(0);
			}else{
				pubReplyShow(1);
			}
		}
	};
	
	@SuppressLint("ShowToast")
	private void pubReplyShow(int type){
		webview.getSettings().setJavaScriptEnabled(true);
		if(type==0){
			Toast.makeText(BBS_Inner.this, "回复成功", 2000).show();
			// 转义内容以便安全地放入js字符串
			String jsContent = jsString(content);
			String jsImgUrl = jsString(upload_img_url);
			if(targetid.equals("0")){
				System.out.println("javascript:showNewReply('"+jsContent+"','"+jsString(postid)+"','"+jsString(targetid)+"','"+jsImgUrl+"')");
				webview.loadUrl("javascript:showNewReply('"+jsContent+"','"+jsString(postid)+"','"+jsString(targetid)+"','"+jsImgUrl+"')");
				targetid = "0";
				pub_content.setText("");
				img_uri = null;
				img_path = null;
			}else{
				System.out.println("javascript:showQuoteReply('"+jsString(floor)+"','"+jsContent+"','"+jsImgUrl+"')");
				webview.loadUrl("javascript:showQuoteReply('"+jsString(floor)+"','"+jsContent+"','"+jsImgUrl+"')");
				pub_content.setText("");
				img_uri = null;
				img_path = null;
			}
		}else{
			Toast.makeText(BBS_Inner.this, "回复失败", 2000).show();
		}
		submiting_part.setVisibility(View.GONE);
		submiting_img.clearAnimation();
	}
	
	// Backslashes are escaped first so that the ones added for quotes and line breaks are not
	// doubled. For example, it's becomes it\'s, and % becomes \x25 so it cannot start a URL
	// escape. A null value becomes the text "null".
	private static String jsString(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
	}
	
	/**
	 * 直接通过HTTP协议提交回复文字内容
	 * @return 服务器返回的ret值
	 */
	public int bbs_doReply(){
			String actionUrl = requestURL;
			String result = "";
			
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
			      cookieSyncManager.startSync();
			CookieManager cm = CookieManager.getInstance();
			String Cookiestr = cm.getCookie(GlobalApp.COOKIE_URL); 
			System.out.println("Cookie:"+Cookiestr);

			JSONObject param = new JSONObject();
			try {
				param.put("postid", postid);
				param.put("targetid", targetid);
				param.put("content", content);
				param.put("img", upload_img_url);
				if(site.equals("baby")){
					param.put("posttype", "2");
				}else{
					param.put("posttype", "1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data = param.toString();
			System.out.println("最终组成的JOSN数据："+data);
			// create variable to store name/value
			BasicNameValuePair pair = new BasicNameValuePair("data", data);

			// create list and add parameters
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(pair);

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(actionUrl);
			
			httppost.setHeader("Cookie", Cookiestr);
			
			// encode the parameters in entity
			try {
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairList, "UTF-8"); 
				httppost.setEntity(requestHttpEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 

			// execute the request
			HttpResponse response = null;
			try {
				response = httpclient.execute(httppost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			HttpEntity resEntity = null;
			// When execute failed, response is null. The exception is swallowed, the body stays
			// "", and parsing "" below throws JSONException, so the method returns 1.
			try {
				resEntity = response.getEntity();
			} catch (Exception e2) {
			}
			// 如果是空的，说明没有实体
			if (resEntity != null) {
				try {
					// 获得一系列的输入流
					InputStream inputStream = resEntity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line = "";
					while ((line = reader.readLine()) != null) {
						result += line;
					}
					System.out.println("服务器返回的数据："+result);
				} catch (ParseException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// 关闭连接管理器
			httpclient.getConnectionManager().shutdown();
			
			JSONObject comeback;
			try {
				comeback = new JSONObject(result);
				// ret 0, 1 and 2 are returned as they are; any other ret value falls through to
				// the final return of 0.
				if (comeback.getInt("ret")==0){
					System.out.println("回复成功！");
					return 0;
				}else if (comeback.getInt("ret")==1){
					System.out.println("发布失败！");
					return 1;
				}else if (comeback.getInt("ret")==2){
					System.out.println("请求参数出错!");
					return 2;
				}
			} catch (JSONException e) {
				System.out.println("解析出错！！");
				return 1;
			}
			return 0;

}
	
	/*================================================================
	 * 添加照片对话框
	 *///=============================================================
	
	public void openAddPhoto(){
		
		// "Remove photo" is offered only when a photo is attached; the item's index decides the
		// action.
		String[] addPhoto= {"拍照","相册","移除照片"};
		if(img_path == null){
			addPhoto= new String[] {"拍照","相册"};
		}
		AlertDialog.Builder dialog= new AlertDialog.Builder(this);
		dialog.setTitle("选择照片");
		dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(id == 0){
					takePhoto();
				}else if(id == 1){
					pickPhoto();
				}else if(id == 2){
					cancelPhoto();
				}
			}
		});
		dialog.show();
	}
	
	public void takePhoto() {
		// Needs mounted external storage. An empty MediaStore row gives the camera a content Uri
		// to write into, and getPath later reads the file path from that Uri.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			img_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,img_uri);
			startActivityForResult(intent, take_photo);
		}else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}
	
	public void pickPhoto() {
		Intent intent = new Intent();
		// Show only images, no videos or anything else
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, pick_photo);
	}
	
	private void cancelPhoto() {
		img_uri = null;
		img_path = null;
		pub_img.setImageResource(R.drawable.camera3);
		pub_img.setBackgroundColor(0xFFFFFF);
	}
	
	private void doPhoto(int requestCode, Intent data) {
		// Only the gallery result carries the Uri in the Intent. For a camera result, img_uri
		// already holds the Uri that takePhoto inserted.
		if (requestCode == pick_photo) {
			Uri uri = data.getData(); 
			img_uri = uri;
			if (img_uri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void getPath() {
		img_path = null;
		if (img_uri.toString().indexOf("file://") == -1) {
			String[] projection = {"_data"};
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(img_uri, projection, 
					null, null, null);
			if (cursor == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return ;
			} else {
				int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
				cursor.moveToFirst();
				img_path = cursor.getString(columnIndex);
				
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			}
		} else {
			img_path = img_uri.getPath();
		}

		// Only these exact extension spellings are accepted, so "photo.JPG" gets a preview and
		// "photo.Jpg" gets the error toast with no preview. img_path keeps its value either way.
		if (img_path != null && (img_path.endsWith(".png") || img_path.endsWith(".PNG") || 
			    					img_path.endsWith(".jpg") || img_path.endsWith(".JPG")||
			    					img_path.endsWith(".jpeg") || img_path.endsWith(".JPEG")||
			    					img_path.endsWith(".gif") || img_path.endsWith(".GIF"))) {
			showImageToView(img_path);
		}else {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
		}
	}

	// Decodes a small preview only; the upload reads the original file from img_path.
	private void showImageToView(String fileName) {
		System.out.println("fileName:"+fileName);
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inTempStorage = new byte[1024 * 100];
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		// The decoder rounds 5 down to a power of two and samples every 4th pixel, so a 2000×1500
		// photo becomes about 500×375, stored at 2 bytes per pixel with RGB_565.
		options.inSampleSize = 5;
		options.inInputShareable = true;
		Bitmap bm=BitmapFactory.decodeFile(fileName, options);
		pub_img.setImageBitmap(bm);
		pub_img.setBackgroundResource(R.drawable.border);
	}
	
	// Returns the uploaded image URL only when ret is 0. "img_url" is read before ret is checked,
	// so a response without that key throws and null is returned, as it is for any other ret.
	public String URLJSONParser(String result) {
		JSONObject ImageServerUrl;
		try {
			ImageServerUrl = new JSONObject(result);
			String imgurl= ImageServerUrl.getString("img_url");
			if (ImageServerUrl.getInt("ret")==0){
				System.out.println("图片上传成功！"+"图片地址："+imgurl);
				return imgurl;
			}else if (ImageServerUrl.getInt("ret")==1){
				System.out.println("图片上传失败！");
				System.out.println("错误信息："+ImageServerUrl.getString("err_msg"));
			}else if (ImageServerUrl.getInt("ret")==2){
				System.out.println("请求参数出错!----"+ImageServerUrl.getString("err_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	private void startTimer(){
		
		timer = new Timer();
		
		TimerTask tt = new TimerTask(){
			@Override
			public void run() {
				if (webview.getProgress()<100){
					timer.cancel();
					timer.purge();
				}
			}
		};
		timer.schedule(tt, timeout, 1);
	}
	private void stopTimer(){
		 if(timer!=null){
	        timer.cancel();
	        timer.purge();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent is paused here and resumed in onResume.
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
		// The push library is told when this activity starts and stops.
		JPushInterface.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}


	// js调用,用于请求回复页面
  	@SuppressWarnings("unused")
	class JavaScriptInterface {
  		
  		// 回复帖子楼层
  		@JavascriptInterface
  		public void addReply(final String cur_tagretid,final String cur_nickname,final String cur_floor){
  			
  			System.out.println("-------------------"+cur_tagretid+cur_nickname+cur_floor+"-------------------------------");
  			
  			// Quote replies need a logged-in user; without one the user is sent to login.
  			if (User_ID.length() > 0) {
  				quoteReplyHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// The prefix ends with a full-width colon, which the pub_reply listener
						// strips before sending. The cursor goes to nickname length plus 3: two
						// prefix characters plus the colon. For example "Ann" gives a 6-character
						// prefix and cursor position 6.
						nickname = URLDecoder.decode(cur_nickname);
						pub_content.setText("回复"+nickname+"：");
						pub_content.setSelection(nickname.length()+3);
						replyOther = "回复"+nickname+"：";
						pub_content.requestFocus();
						showInputMethod(BBS_Inner.this,pub_content,true);
						
						// These are set after the text, so the TextWatcher run started by setText
						// cannot overwrite the new targetid. nickname ends up holding the raw,
						// undecoded value.
						targetid = cur_tagretid;
						nickname = cur_nickname;
						floor = cur_floor;
					}
				});
			} else {
				Toast.makeText(BBS_Inner.this, "请先登录", Toast.LENGTH_SHORT).show();
				loginFirst();
			}
  		}
  		
		// 放大图片,打开ImageZoom显示大图
  		@JavascriptInterface
        public void openImage(String src){
  			// Opens the viewer for a single image, passing the address the page sent.
  			Intent intent = new Intent(BBS_Inner.this, SingleViewerAty.class);
  			Bundle bundle = new Bundle();
  			bundle .putString("url",src);
  			intent.putExtras(bundle);
  			startActivity(intent);
  			overridePendingTransition(R.anim.scale, R.anim.scale);
        }
  	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.i("download", "url="+url);
			Log.i("download", "userAgent="+userAgent);
			Log.i("download", "contentDisposition="+contentDisposition);
			Log.i("download", "mimetype="+mimetype);
			Log.i("download", "contentLength="+contentLength);
			
			//交给系统打开下载链接
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			BBS_Inner.this.finish();
		}
		
	}
}
