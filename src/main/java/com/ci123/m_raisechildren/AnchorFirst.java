/*
 * Hosts a pull-to-refresh WebView that shows one page and routes its link taps elsewhere. onCreate
 * reads a "url" extra, or falls back to a site root built from the app version, wires every
 * listener and loads the page once a network is present. As each page starts, the title and
 * right-button label are parsed from the colon-separated tail of its URL. Tapped links go to
 * anchor handlers, to a child activity picked by URL substrings, or back into this same view.
 * Children start with request code 2 and the file chooser with code 1, and onActivityResult serves
 * both: it reloads on a shared-preference flag and returns the picked file to the page.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

public class AnchorFirst extends BaseActivity{
	private static final String TAG = "AnchorFirst";
	/**
	 * Request code for the file chooser; every other child activity here is started with 2, so
	 * onActivityResult can tell the upload result apart.
	 */
	private static final int FILECHOOSER_RESULTCODE   = 1;
	/**
	 * Address of the page last started, kept current by onPageStarted; reload, the retry button,
	 * login and the anchor hand-offs all reuse it.
	 */
	private String cur_url = "";
	private Button left_btn,right_btn;
	private TextView title;
	private WebView webview;
	private PullToRefreshWebView pullrefreshwebview;
	private RelativeLayout reload;
	private ImageView reload_img;
	/**
	 * Only startTimer and stopTimer use this; a cancelled Timer cannot be scheduled again, so
	 * startTimer builds a fresh one each time.
	 */
	private Timer timer = new Timer();
	/**
	 * Milliseconds startTimer waits before it treats a load that has not reached 100 percent
	 * progress as stalled.
	 */
	private long timeout = 15000;
	/**
	 * Pending WebView upload callback; while it is non-null, further chooser requests are ignored,
	 * and onActivityResult clears it after answering.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Path the camera is told to write to, set anew on each createCameraIntent call and read back
	 * when the chooser returns with no data.
	 */
	private String mCameraFilePath = "";
	/**
	 * Static, so it is shared by every instance; onActivityResult overwrites it from the
	 * "AnchorFirst_reload" preference before using it.
	 */
	public static Boolean shouldRelode = false;
	public static Boolean messageRelode = false;
	/**
	 * Static user id shared across instances, refreshed only when onCreate finds a network.
	 */
	public static String User_ID = "";
	private String titlenametemp = "";
	private String titlename = "";
	private String rightbtnnametemp = "";
	private String rightbtnname = "";
	
	private String packagename = "";
	
	
	
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_anchor_pulltorefresh);
		reload = (RelativeLayout)findViewById(R.id.reload);
		reload_img = (ImageView)findViewById(R.id.reload_img);
		left_btn = (Button)findViewById(R.id.top_left);
		right_btn = (Button)findViewById(R.id.top_right);
		title = (TextView)findViewById(R.id.top_title);
		pullrefreshwebview = (PullToRefreshWebView)findViewById(R.id.webbrowser);     		
		webview = pullrefreshwebview.getRefreshableView();
     	webview.getSettings().setJavaScriptEnabled(true);
     	webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
     	// getExtras() is null when the activity was started with no extras; the resulting
     	// exception is swallowed and cur_url keeps its empty default.
     	try {
     		cur_url = this.getIntent().getExtras().getString("url");
		} catch (Exception e) {
		} 			
		
		if (cur_url.length() < 1){
			cur_url = "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/";
		}
		
     	// The WebView stays hidden even when online; onProgressChanged shows it once progress
     	// passes 20, so a blank page is not flashed.
     	if(isNetworkConnected(this)){
	       	right_btn.setVisibility(View.GONE);
	    	pullrefreshwebview.setVisibility(View.GONE);
	    	reload.setVisibility(View.GONE); 
	    	System.out.println("AnchorFirst_TryToLoad_cur_url:"+cur_url);
	     	// Parsed here as well as in onPageStarted so the title and button are set before the
	     	// first page starts.
	     	Anchor_setRightButton(cur_url);
	       	Anchor_setTitle(cur_url);
	    	webview.loadUrl(cur_url);  	
	    	User_ID = getUserId_2();
     	}				
     	else{
			reload.setVisibility(View.VISIBLE);
			pullrefreshwebview.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
     	}
     	
		// Retry button: on finger-up it re-checks Wi-Fi and mobile state itself and reloads
		// cur_url only if either is connected or connecting, otherwise it shows a toast; returning
		// true consumes every touch event.
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){					
					ConnectivityManager con= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
					boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
					if (wifi | internet) 
					{
						reload.setVisibility(View.GONE);
						pullrefreshwebview.setVisibility(View.GONE);
						webview.loadUrl(cur_url);
					} 
					else 
					{
						Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT).show();
					}									
				} 	
				return true;
		 	}
		 }
		);
		   
     	webview.setDownloadListener(new MyWebViewDownLoadListener());
     	webview.setOnTouchListener(listener);
	   	webview.setWebChromeClient(new WebChromeClient() {
		    @Override 
		    public void onProgressChanged(WebView view, int newProgress) {
		    	super.onProgressChanged(view, newProgress);
		    	System.out.println(webview.getProgress());  
		    	if(webview.getProgress()>20){	    		
		    		pullrefreshwebview.setVisibility(View.VISIBLE);
		    	}	    	
		    }
			
	        // Not marked @Override: these overloads are the hidden hooks older WebView versions
	        // call for file inputs, and all three funnel into this two-argument one.
	        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
	        	System.out.println("in open file chooser");
	        	// Only one upload can be pending; the chooser result comes back through
	        	// onActivityResult with FILECHOOSER_RESULTCODE.
	        	if(mUploadMessage == null){
		            mUploadMessage = uploadMsg;
		            startActivityForResult( createDefaultOpenableIntent(),FILECHOOSER_RESULTCODE);
	        	}
	        }

	        public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
	            openFileChooser( uploadMsg, "" );
	        }
	        
	        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	            openFileChooser(uploadMsg, acceptType);
	        }
	   	}); 	    	
		 
     	webview.setWebViewClient(new WebViewClient(){  
	       	@Override  
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	            // Network images are blocked from onPageStarted until here, so text loads first
	            // and pictures only after the page finishes.
	            webview.getSettings().setBlockNetworkImage(false);
	            pullrefreshwebview.onRefreshComplete();
	        } 
	       	
	    	// Runs for every page load in this view, including in-page navigation, which keeps
	    	// cur_url and the title bar in step with the visible page.
	    	public void onPageStarted(WebView view, String url, Bitmap favicon){
	    		super.onPageStarted(view, url, favicon);
		       	Anchor_setRightButton(url);
		       	Anchor_setTitle(url);
	        	webview.getSettings().setBlockNetworkImage(true);
	        	cur_url = url;
	    	}
		 
	    	// A load error hides the WebView and brings back the retry panel, which reloads
	    	// cur_url.
	    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
	    		super.onReceivedError(view, errorCode, description, failingUrl);
	    		Toast.makeText(AnchorFirst.this, "网络不给力！", Toast.LENGTH_SHORT).show();	    		
	    		pullrefreshwebview.setVisibility(View.GONE);
	    		reload.setVisibility(View.VISIBLE);
	    	}  
             
	    	// Always returns true, so the WebView never navigates by itself: each URL is either
	    	// handed to another activity or loaded explicitly here. Branches are tested in order
	    	// and the first match wins, all by plain substring. For example ".../bbs/post/12" has
	    	// "bbs" and "post" but neither "message" nor "group", so it opens BBS_Inner. A "bbs"
	    	// URL that has both "post" and "message" matches no bbs branch and falls through to
	    	// the later tests.
	    	public boolean shouldOverrideUrlLoading(WebView view, String url){
			 	System.out.println("AnchorFirst_OverrideUrlLoading----->URL:"+url);
			 	if(isAnchorUrl(url)){
			 		AnchorCenter(url);		 				 		
			 	}
			 	else if(url.contains("bbs") && !url.contains("post") && !url.contains("message") && !url.contains("group")){			 	
			 		Log.i(TAG, "跳转至BBS列表页，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,Original_BBS_List.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
			 	else if(url.contains("bbs") && url.contains("post") && !url.contains("message") && !url.contains("group")){			 	
			 		Log.i(TAG, "跳转至BBS_Inner，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,BBS_Inner.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
		     	else if(url.contains("bbs") && !url.contains("post") && url.contains("message") && !url.contains("group")){			 	
			 		Log.i(TAG, "跳转至UserMessage我的消息页面，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,UserNotificationAty.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
	     		else if(url.contains("bbs") && !url.contains("post") && !url.contains("message") && url.contains("group")){			 	
			 		Log.i(TAG, "跳转至BBS_Group页面，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,BBS_Group.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
	     		else if(url.contains("blog") && !url.contains("post")){			 	
			 		System.out.println("跳转至BLOG列表页，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,AnchorSpecialAty.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
	     		else if(url.contains("blog") && url.contains("post")){			 	
			 		System.out.println("跳转至BLOG内页，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,AnchorSpecialAty.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
	     		else if(url.contains("andask") && !url.contains("name") && !url.contains("questions")){			 	
			 		System.out.println("跳转至ASK列表页，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,AskList.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
	     		else if(url.contains("andask") && !url.contains("name") && url.contains("questions")){			 	
			 		System.out.println("跳转至ASK内页，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,AskList_Inner.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
	     		else if(url.contains("andask") && url.contains("name")){		 	
			 		System.out.println("跳转至起名测名，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,Mask.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
	     		else if(url.contains("rec")){		 	
			 		System.out.println("跳转至全站热点，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,HotList.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
	     		else if(url.contains("user/login")){		 	
			 		System.out.println("用户登录！URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,Login.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	// Passes the page shown before the login link, prefixed with "anchorfirst_",
				 	// as the resourse_url extra for Login.
				 	bundle.putString("resourse_url", "anchorfirst_"+cur_url);			
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);				 
			 	}
	     		else if(url.contains("user/logout?")){		 	
			 		System.out.println("用户已退出！URL："+url);
				 	CookieSyncManager.createInstance(AnchorFirst.this);
				 	CookieSyncManager.getInstance().startSync();
				 	CookieManager.getInstance().removeAllCookie();		
				 	webview.clearCache(true);
				 	webview.clearHistory();		
				 	webview.loadUrl(url);				 
			 	}
	     		else if(url.contains("m_route")){		 	
			 		System.out.println("跳转至用户反馈，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,FeedBackAty.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}
	     		else if(url.contains("shiyong")){		 	
			 		System.out.println("跳转至免费试用，URL："+url);
				 	Intent intent = new Intent(AnchorFirst.this,TrialAty.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("url", url);				
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent, 2);
				 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			 	}			 	
		     	else{
			 		// Any unmatched URL is loaded in this view, which fires onPageStarted and
			 		// updates cur_url and the title.
			 		System.out.println("AnchorFirst其他跳转（本Activity直接加载），URL："+url);
				 	webview.loadUrl(url);			 			 		
			 	}
			 	return true;
	     	}
	    });  
	  
     	// Any touch on the back button, down or up, ends the activity; the background swaps only
     	// give pressed and released feedback.
     	left_btn.setOnTouchListener(new View.OnTouchListener(){
		 	public boolean onTouch(View v, MotionEvent event) 
		    {		
		 		if (event.getAction()==MotionEvent.ACTION_DOWN){
		 			left_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));	 			
		 		}	
		 		else if(event.getAction()==MotionEvent.ACTION_UP){
		 			left_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
		 		}
		 		finish();
	 			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		 		return true;		 	
		    }
		});	    
		 
	   	// On release, calls topRightClick() in the loaded page, so the page's own script decides
	   	// what the right button does.
	   	right_btn.setOnTouchListener(new View.OnTouchListener(){
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    			right_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub2));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					right_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub));
					webview.loadUrl("javascript:topRightClick();");
				}
				return true;
	    	}
        });
	   	
	}
	/**
	 * Picks the target activity from a marker in the URL, tested in order: "#first:" opens a new
	 * AnchorFirst, "#second:" AnchorSecond, "#third:" AnchorThird and "#fourth:" AnchorAty. A URL
	 * with none of the markers starts nothing, and since shouldOverrideUrlLoading has already
	 * returned true, nothing loads. Each child receives the current page as resourse_url.
	 */
	protected void AnchorCenter(String url) {
     	if(url.contains("#first:")){
     		System.out.println("AnchorCenter_启动AnchorFirst处理程序---->URL:"+url);
		 	Intent intent = new Intent(AnchorFirst.this,AnchorFirst.class);
		 	Bundle bundle = new Bundle();
		 	bundle.putString("url", url);
		 	bundle.putString("resourse_url", cur_url);
		 	intent.putExtras(bundle);
		 	startActivityForResult(intent, 2);
		 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
     	}
     	else if(url.contains("#second:")){
     		System.out.println("AnchorCenter_启动Anchorsceond处理程序---->URL:"+url);
		 	Intent intent = new Intent(AnchorFirst.this,AnchorSecond.class);
		 	Bundle bundle = new Bundle();
		 	bundle.putString("url", url);
		 	bundle.putString("resourse_url", cur_url);
		 	intent.putExtras(bundle);
		 	startActivityForResult(intent, 2);
		 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
     	}
     	else if(url.contains("#third:")){
     		System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:"+url);
		 	Intent intent = new Intent(AnchorFirst.this,AnchorThird.class);
		 	Bundle bundle = new Bundle();
		 	bundle.putString("url", url);
		 	bundle.putString("resourse_url", cur_url);
		 	intent.putExtras(bundle);
		 	startActivityForResult(intent, 2);
		 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
     	}
     	else if(url.contains("#fourth:")){
     		System.out.println("AnchorCenter_启动AnchorFourth处理程序---->URL:"+url);
		 	Intent intent = new Intent(AnchorFirst.this,AnchorAty.class);
		 	Bundle bundle = new Bundle();
		 	bundle.putString("url", url);
		 	bundle.putString("resourse_url", cur_url);
		 	intent.putExtras(bundle);
		 	startActivityForResult(intent, 2);
		 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
     	}
	}
	
	public void Anchor_setTitle(String url){ 
		try {
		titlenametemp = url.split(":")[2];
		System.out.println("AnchorFirst_setTitle----->titlenametemp:"+titlenametemp);
			
			titlename = URLDecoder.decode(titlenametemp,"UTF-8");		
			System.out.println("AnchorFirst_setTitle----->titlename:"+titlename);

		       	if (titlename.length() > 0) {       		
					title.setText(titlename);
				}		
		} catch (Exception e) {	
			e.printStackTrace();
		} 
	}
	
	public void Anchor_setRightButton(String url){ 
		try {
		rightbtnnametemp = url.split(":")[3];
		System.out.println("AnchorFirst_setRightButton----->rightbtnnametemp:"+rightbtnnametemp);

			
			rightbtnname = URLDecoder.decode(rightbtnnametemp,"UTF-8");		
			System.out.println("AnchorFirst_setRightButton----->rightbtnname:"+rightbtnname);

		       	if (rightbtnname.length() > 0 && !rightbtnname.equals("no")) {   
		    		right_btn.setVisibility(View.VISIBLE);
					right_btn.setText(rightbtnname);
				}		
		} catch (Exception e) {	
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * Back closes this activity outright instead of going back in WebView history, with the
	 * slide-right animation used by the back button.
	 */
	public void onBackPressed(){
		Log.i(TAG,"设备返回按钮被点击"+cur_url);
    	finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Runs after every child activity, whatever its request code. If a child set the
	 * "AnchorFirst_reload" preference, cur_url is reloaded and the flag is cleared, so each
	 * request gives exactly one reload.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
     	shouldRelode = readSharedPreferences("AnchorFirst_reload");
     	System.out.println("onActivityResult,AnchorFirst.shouldRelode="+shouldRelode);
     	if(shouldRelode){
     		System.out.println("AnchorFirst刷新页面，当前地址，cur_url:"+cur_url);
         	reload.setVisibility(View.GONE);
         	webview.loadUrl(cur_url);
         	saveSharedPreferences("AnchorFirst_reload",false);
	     }				
         
		if (requestCode == FILECHOOSER_RESULTCODE) {
           	System.out.println("接收到消息了");
            if ( null == mUploadMessage) return;
            // A cancelled chooser yields null, which is still delivered below so the page's file
            // input is released.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // A camera capture writes to the EXTRA_OUTPUT path and comes back with no data URI, so
            // OK with no data means the photo is looked for at mCameraFilePath.
            if (result == null && resultCode ==RESULT_OK){
            	File cameraFile =new File(mCameraFilePath);
            	if(cameraFile.exists()){
            		result =Uri.fromFile(cameraFile);
            		//通知图库更新 
            		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
            		sendBroadcast(scanIntent);
            		
            	}
            }
            mUploadMessage.onReceiveValue(result);
            // Cleared after answering so the next openFileChooser call is accepted.
            mUploadMessage = null;
        }

    }
	/**
	 * Builds a chooser whose main target picks any openable content of any type, with the camera
	 * offered as an extra initial choice.
	 */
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
   		Intent chooser =new Intent(Intent.ACTION_CHOOSER);
   		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,intents);
   		chooser.putExtra(Intent.EXTRA_TITLE, "选择照片");
   		return chooser;
	}
	/**
	 * Each call sets a new mCameraFilePath of the form DCIM/ParentApp/<current millis>.jpg,
	 * creating the folder first if needed, and points the capture intent at that file.
	 */
	private Intent createCameraIntent() {
   		Intent cameraIntent =new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
   		File externalDataDir =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
   		File cameraDataDir =new File(externalDataDir.getAbsolutePath() + File.separator +"ParentApp");
   		if(!cameraDataDir.exists()){
   			cameraDataDir.mkdirs();
   		}
   		mCameraFilePath =cameraDataDir.getAbsolutePath() + File.separator +System.currentTimeMillis() + ".jpg";
   		cameraIntent.putExtra( android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
   		return cameraIntent;
	}
	
    /**   
     * 开始计时   
     */   
    private void startTimer() {   
        // After timeout milliseconds, if the page has not reached 100 percent progress, the task
        // stops loading, shows the retry panel and cancels the timer so it stops firing.
        timer = new Timer();   
        TimerTask tt = new TimerTask() {   
            @Override   
            public void run() {   
            	if(webview.getProgress() < 100){
                    reload.setVisibility(View.VISIBLE); 
                    reload_img.setVisibility(View.VISIBLE);
                    webview.stopLoading();
            		timer.cancel();
            		timer.purge();
            	}
            }   
        };   
        timer.schedule(tt, timeout, 1);   
    }   
    /**   
     * 结束计时   
     */   
    private void stopTimer() {   
        // Cancelling ends any pending timeout check; startTimer must build a new Timer before it
        // can schedule again.
        timer.cancel();   
        timer.purge();   
    }   
     
	@ Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The MobclickAgent pause and resume calls come in pairs across onPause and onResume, and
		// the JPushInterface started and stopped calls pair across onStart and onStop.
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
	@ Override
	protected void onStart() {
		super.onStart();
		JPushInterface.activityStarted(this);
	}
	@Override
	protected void onStop() {
		super.onStop();	
		JPushInterface.activityStopped(this);
	}
	
    /**
     * Any download the page starts is handed to the system as an ACTION_VIEW intent for its URL,
     * and this activity is then closed.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
		
        @Override
        public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
            Log.i("download", "url="+url);
            Log.i("download", "userAgent="+userAgent);
            Log.i("download", "contentDisposition="+contentDisposition);
            Log.i("download", "mimetype="+mimetype);
            Log.i("download", "contentLength="+contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            finish();
        }

    }
	
	/**
	 * Exposed to page scripts as "posts", so a page calls posts.openImage(src) to show a single
	 * image in SingleViewerAty.
	 */
	final class JavaScriptInterface {
        @JavascriptInterface
        public void openImage(String src){
        	Intent intent = new Intent(AnchorFirst.this,SingleViewerAty.class);
        	Bundle bundle = new Bundle();
        	bundle.putString("url", src);
        	intent.putExtras(bundle);
        	startActivity(intent);
        	overridePendingTransition(R.anim.scale, R.anim.scale);
        }
    }
	
	
}
