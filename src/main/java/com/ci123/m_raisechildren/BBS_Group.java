/*
 * Shows a forum page in a pull-to-refresh WebView and turns every link the page tries to follow
 * into a new screen, chosen by substrings of the URL and handed that URL in the "url" extra.
 * onCreate checks connectivity and takes the URL from the launching intent or a versioned default.
 * It then sets a header title from the group id after "group/" and wires the web clients. A reload
 * panel offers a retry when the device is offline or a load fails. Child screens report back
 * through shared-preference flags, read in onActivityResult, that switch the publish button to
 * posting or make the page check messages. Page upload requests get a chooser that combines a
 * content picker with camera capture, and mUploadMessage and mCameraFilePath carry state from the
 * chooser's launch to its result.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.ci123.m_raisechildren.ui.activity.bbs.BBSPostAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.FeedBackAty;
import com.ci123.m_raisechildren.ui.activity.user.UserNotificationAty;
import com.ci123.m_raisechildren.util.tool.image.viewer.SingleViewerAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class BBS_Group extends BaseActivity {
	/**
	 * cur_url follows the page being loaded (onPageStarted updates it) and is passed to child
	 * screens as "resourse_url"; mCameraFilePath is rewritten each time createCameraIntent builds
	 * a chooser and read back when a camera result arrives.
	 */
	private String TAG="BBS_Group",cur_url="",mCameraFilePath="";
	private RelativeLayout reload;
	private ImageView reload_img;
	private WebView webview;
	private TextView title;
	private Button back_btn,pub_btn;
	private PullToRefreshWebView pullrefreshwebview;
	/**
	 * Static, so shared by every instance of this screen; an empty id makes the publish button act
	 * as a login button.
	 */
	public static String User_ID="";
	private Timer timer = new Timer();
	/**
	 * Delay in milliseconds before startTimer's task first runs: 15*1000 gives 15 seconds.
	 */
	private long timeout=15*1000;
	private String title_flag="";
	/**
	 * Pending upload callback from the page; while it is non-null a second chooser request is
	 * ignored, until onActivityResult delivers a value and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Keeps chooser results apart from child screens, which are all started with request code 2.
	 */
	private final static int FILECHOOSER_RESULTCODE=1;
	private int currentapiVersion;
	/**
	 * Both static flags are overwritten from shared preferences on every activity result.
	 */
	public static Boolean shouldRelode=false;
	public static Boolean messageRelode=false;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi","JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs);

		reload=(RelativeLayout)findViewById(R.id.reload);
		reload_img=(ImageView)findViewById(R.id.reload_img);
		title=(TextView)findViewById(R.id.top_title);
		back_btn=(Button)findViewById(R.id.back_btn);
		pub_btn=(Button)findViewById(R.id.bbs_publish);
		pullrefreshwebview=(PullToRefreshWebView)findViewById(R.id.webbrowser);
		// Settings go on the inner WebView, not the refresh wrapper; JavaScript must be on for the
		// "posts" bridge and for the javascript: call in onActivityResult.
		webview=pullrefreshwebview.getRefreshableView();
		webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach JavaScriptInterface under the name "posts", for example
		// posts.openImage(src).
		webview.addJavascriptInterface(new JavaScriptInterface(), "posts");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		currentapiVersion=Build.VERSION.SDK_INT;
		System.out.println("currentapiVersion"+currentapiVersion);
		//Determin Internet connection firstly
		if(isNetworkConnected(this))
		{
			// The web view stays hidden until onProgressChanged sees progress above 20.
			pullrefreshwebview.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			// If the intent has no extras, the exception is swallowed and cur_url stays empty, so
			// the default below applies.
			try{
				cur_url=this.getIntent().getExtras().getString("url");	
			}catch(Exception e){}
			if(cur_url==null||cur_url.length()<1)//cur_url is invalid. therefore use default url
			{
				System.out.println("此默认地址需要修改:http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/bbs/");
				cur_url = "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/bbs/";
			}
			System.out.println("BBS_Group_TryToLoad_cur_url:"+cur_url);
			// Example: ".../bbs/group/98" splits into two parts and gives flag "98". A URL without
			// "group/" gives one part and an empty flag. ".../group/98/" gives "98/", which
			// matches no title.
			String[] url_parts=cur_url.split("group/");
			title_flag=url_parts.length>1?url_parts[1]:"";
			System.out.println("title_flag:"+title_flag);
			// Each known group id sets a fixed header title; any other flag leaves the layout's
			// own title in place.
			if(title_flag.equals("98")){System.out.println("group/98,头部标题设为：孕期话题");title.setText("孕期话题");}
			else if(title_flag.equals("97")){System.out.println("group/97,头部标题设为：准备怀孕");title.setText("准备怀孕");}
			else if(title_flag.equals("101")){System.out.println("group/101,头部标题设为：女人心情");title.setText("女人心情");}
			else if(title_flag.equals("99")){System.out.println("group/99,头部标题设为：幼儿护理");title.setText("幼儿护理");}
			else if(title_flag.equals("102")){System.out.println("group/102,头部标题设为：妈妈厨房");title.setText("妈妈厨房");}
			else if(title_flag.equals("104")){System.out.println("group/104,头部标题设为：流行时尚");title.setText("流行时尚");}
			else if(title_flag.equals("20")){System.out.println("group/20,头部标题设为：婆媳关系");title.setText("婆媳关系");}
			else if(title_flag.equals("118")){System.out.println("group/118,头部标题设为：可爱宝宝");title.setText("可爱宝宝");}
			else if(title_flag.equals("10023")){System.out.println("group/10023,头部标题设为：亲子团购");title.setText("亲子团购");}
			else if(title_flag.equals("10015")){System.out.println("group/10015,头部标题设为：旅游摄影");title.setText("旅游摄影");}
			else if(title_flag.equals("13")){System.out.println("group/13,头部标题设为：二手转换");title.setText("二手转换");}
			else if(title_flag.equals("109")){System.out.println("group/109,头部标题设为：娱乐八卦");title.setText("娱乐八卦");}
			else if(title_flag.equals("12")){System.out.println("group/12,头部标题设为：幼儿园");title.setText("幼儿园");}
			else if(title_flag.equals("103")){System.out.println("group/103,头部标题设为：二人世界");title.setText("二人世界");}
			webview.loadUrl(cur_url);
		}else{//network is not connected
			// Offline case: the publish button and web view are hidden and the reload panel is
			// shown, where reload_img's handler below can retry.
			pub_btn.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
			pullrefreshwebview.setVisibility(View.GONE);
		}
		// Runs online or offline; an empty id switches the button to the login label, which
		// pub_btn's handler tests for.
		User_ID=getUserId_2();
		if(User_ID=="")
		{
			pub_btn.setText("登录");
		}
		reload_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Retries only when the finger lifts; returning true consumes every event on the
				// image.
				if (arg1.getAction()==MotionEvent.ACTION_UP) {
					ConnectivityManager con=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					// Wi-Fi or mobile counts if connected or connecting; getNetworkInfo returns
					// null for a network type the device lacks, hence the null checks.
					boolean wifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null&&con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
					boolean internet=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
					if(wifi|internet){	
						reload.setVisibility(View.GONE);
						pullrefreshwebview.setVisibility(View.GONE);
						Bundle extras=getIntent().getExtras();
						// Repeats onCreate's URL choice, intent extra first and then the default,
						// but skips the title lookup.
						if(extras!=null&&extras.getString("url")!=null)cur_url=extras.getString("url");
						if(cur_url==null||cur_url.length()<1)cur_url="http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/bbs/";
						User_ID=getUserId_2();
						if(User_ID=="")
						{
							pub_btn.setText("登录");
						}
						pub_btn.setVisibility(View.VISIBLE);
						webview.loadUrl(cur_url);

					}else{
						//network is not connected!
						Toast.makeText(getApplicationContext(), "网络未连接，请连接网络后再使用！", Toast.LENGTH_SHORT).show();
					}
				}
				return true;

			}
		});
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		webview.setOnTouchListener(listener);
		//监视进度
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println(webview.getProgress());
				// Same reveal threshold of 20 that onCreate's hidden web view waits for.
				if(webview.getProgress()>20){
					pullrefreshwebview.setVisibility(View.VISIBLE);
				}
			}
			// These overloads carry no @Override; the one- and three-argument forms both fall
			// through to the two-argument form, which stores the callback.
			public void openFileChooser(ValueCallback<Uri> uploadMsg){
				openFileChooser(uploadMsg,"");
			}
			public void openFileChooser(ValueCallback<Uri>  uploadMsg, String acceptType ) {
				System.out.println("in open file chooser");
				// One chooser at a time: a request that arrives while another is pending is
				// dropped without calling its callback.
				if(mUploadMessage==null){
					mUploadMessage=uploadMsg;
					startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
				}
			}
			public void openFileChooser(ValueCallback<Uri>  uploadMsg, String acceptType,String capture) {
				openFileChooser(uploadMsg,acceptType);
			}
		});
		webview.setWebViewClient(new WebViewClient(){		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL means the web view itself never navigates; each
				// link opens a screen instead. Branch order matters: ".../bbs/user/login" contains
				// "bbs" but neither "post" nor "message", so it opens another BBS_Group before the
				// "user/login" test is reached.
				if(isAnchorUrl(url)){
					AnchorCenter(url);
				}
				else if(url.contains("andask")){
					Log.i(TAG,"跳转至问答，URL："+url);
					Intent intent1=new Intent(BBS_Group.this,AskList.class);
					Bundle bundle1=new Bundle();
					bundle1.putString("url", url);
					intent1.putExtras(bundle1);
					startActivity(intent1);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(url.contains("bbs")&&(!url.contains("post"))&&(!url.contains("message"))){//到BBS_Group
					Log.i(TAG,"跳转至BBS，URL："+url);
					Intent intent=new Intent(BBS_Group.this,BBS_Group.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					// Request code 2 ensures onActivityResult runs on return and re-reads the
					// reload flags.
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(url.contains("bbs")&&(url.contains("post"))&&(!url.contains("message"))){//到BBS_Inner
					Log.i(TAG,"跳转至BBS_Inner，URL："+url);
					Intent intent=new Intent(BBS_Group.this,BBS_Inner.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(url.contains("bbs")&&(!url.contains("post"))&&(url.contains("message"))){//打开消息页面
					Log.i(TAG,"跳转至UserMessage我的消息页面，URL："+url);
					Intent intent=new Intent(BBS_Group.this,UserNotificationAty.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(url.contains("blog")){//至BLOG
					Log.i(TAG,"跳转至BLOG，URL："+url);
					Intent intent=new Intent(BBS_Group.this,AnchorSpecialAty.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(url.contains("user/login")){//用户登录
					Log.i(TAG,"用户登录，URL："+url);
					Intent intent=new Intent(BBS_Group.this,Login.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					bundle.putString("resourse_url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(url.contains("m_route")){
					System.out.println("跳转至用户反馈，URL："+url);
					Intent intent1=new Intent(BBS_Group.this,FeedBackAty.class);
					Bundle bundle1=new Bundle();
					bundle1.putString("url", url);
					// Passes the page this link came from, not a fixed address.
					bundle1.putString("resourse_url", cur_url);
					intent1.putExtras(bundle1);
					startActivityForResult(intent1,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else{
					// Any URL unmatched above opens another instance of this screen.
					Log.i(TAG,"其他跳转（BBS_Group之内），URL："+url);
					Intent intent1=new Intent(BBS_Group.this,BBS_Group.class);
					Bundle bundle1=new Bundle();
					bundle1.putString("url", url);
					intent1.putExtras(bundle1);
					startActivityForResult(intent1,2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Images blocked in onPageStarted are allowed again once the page finishes, and
				// the pull-to-refresh spinner is stopped.
				webview.getSettings().setBlockNetworkImage(false);//网页加载完毕再载入网页图片，避免网页卡壳
				pullrefreshwebview.onRefreshComplete();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(BBS_Group.this, "网络不给力！", Toast.LENGTH_SHORT).show();
				// Shows the reload panel over the failed page; tapping reload_img loads cur_url
				// again.
				reload.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webview.getSettings().setBlockNetworkImage(true);
				// Keeping cur_url on the page actually loading makes later "resourse_url" extras
				// point at it.
				cur_url=url;
			}	
		});
		//返回按钮
		back_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Swaps the background by action, then finishes the screen on whatever touch event
				// arrives.
				if (arg1.getAction()==MotionEvent.ACTION_DOWN) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if (arg1.getAction()==MotionEvent.ACTION_UP) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
				}
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return true;
			}
		});
		//发布按钮
		pub_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction()==MotionEvent.ACTION_DOWN) {
					pub_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pub2));
				}else if (arg1.getAction()==MotionEvent.ACTION_UP) {
					pub_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pub));
					// The label decides the action: the login label opens Login with a login URL
					// and the group list as resource URL, and the post label opens BBSPostAty. Any
					// other label does nothing.
					if(pub_btn.getText().equals("登录"))
					{
						Intent intent=new Intent(BBS_Group.this,Login.class);
						Bundle bundle=new Bundle();
						bundle.putString("url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						bundle.putString("resourse_url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/bbs/group/");
						intent.putExtras(bundle);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
					}else if(pub_btn.getText().equals("发帖")){
						Intent intent=new Intent(BBS_Group.this,BBSPostAty.class);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				return true;
			}
		});

	}
	/**
	 * Markers are tested in order first, second, third, fourth, and only the first match opens a
	 * screen. With none present nothing opens, yet shouldOverrideUrlLoading still reports the link
	 * handled.
	 */
	protected void AnchorCenter(String url) {
		if(url.contains("#first:")){
			System.out.println("AnchorCenter_启动AnchorFirst处理程序---->URL:"+url);
			Intent intent1=new Intent(BBS_Group.this,AnchorFirst.class);
			Bundle bundle1=new Bundle();
			bundle1.putString("url", url);
			bundle1.putString("resourse_url", cur_url);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1,2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(url.contains("#second:")){
			System.out.println("AnchorCenter_启动AnchorSecond处理程序---->URL:"+url);
			Intent intent1=new Intent(BBS_Group.this,AnchorSecond.class);
			Bundle bundle1=new Bundle();
			bundle1.putString("url", url);
			bundle1.putString("resourse_url", cur_url);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1,2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(url.contains("#third:")){
			System.out.println("AnchorCenter_启动AnchorThird处理程序---->URL:"+url);
			Intent intent1=new Intent(BBS_Group.this,AnchorThird.class);
			Bundle bundle1=new Bundle();
			bundle1.putString("url", url);
			bundle1.putString("resourse_url", cur_url);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1,2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(url.contains("#fourth:")){
			System.out.println("AnchorCenter_启动AnchorFourth处理程序---->URL:"+url);
			Intent intent1=new Intent(BBS_Group.this,AnchorAty.class);
			Bundle bundle1=new Bundle();
			bundle1.putString("url", url);
			bundle1.putString("resourse_url", cur_url);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1,2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	//为手机的后退键设监听事件
	@Override
	public void onBackPressed() {
		// The back key mirrors the back button, including the right-slide animation.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// Checked for every result, whatever the request code, so any child screen that set the
		// flag affects this one. Resetting it to false makes the switch to the post label happen
		// once.
		shouldRelode=readSharedPreferences("BBS_Group_reload");
		if(shouldRelode)
		{
			System.out.println("BBS_Group_cur_url:"+cur_url);
			reload.setVisibility(View.GONE);		
			pub_btn.setText("发帖");
			saveSharedPreferences("BBS_Group_reload", false);
		}
		messageRelode=readSharedPreferences("BBS_Group_message");
		if(messageRelode){
			// Runs the page's mes_check function, which depends on JavaScript being enabled in
			// onCreate.
			webview.loadUrl("javascript:mes_check();");
			saveSharedPreferences("BBS_Group_message", false);
		}
		if(requestCode==FILECHOOSER_RESULTCODE){
			System.out.println("接收到消息了");
			// A chooser result with no pending callback is ignored.
			if(null==mUploadMessage)return ;
			Uri uri=null;
			if(data!=null&&resultCode==RESULT_OK){
				uri=data.getData();
			}
			// A camera capture written to EXTRA_OUTPUT may return no data URI, so the file path
			// saved in createCameraIntent is used when it exists, and the media scanner is told
			// about it. On cancel uri stays null and null is delivered; the callback is cleared
			// either way so later requests are accepted.
			if(uri==null&&resultCode==RESULT_OK){//从摄像头得到	
				File myFile=new File(mCameraFilePath);
				if(myFile.exists()){
					uri=Uri.fromFile(myFile);
					sendBroadcast(//刷新文件列表
							new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
									uri));
				}
			}
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage=null;
		}
	}
	private Intent createDefaultOpenableIntent(){
		// The main target is a picker for any openable content; the camera intent is added as an
		// extra option in the chooser.
		Intent i=new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		Intent chooser=createChooserIntent(createCameraIntent());
		chooser.putExtra(Intent.EXTRA_INTENT,i);
		return chooser;
	}

	private Intent createChooserIntent(Intent... intents){
		Intent chooser=new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,intents);
		chooser.putExtra(Intent.EXTRA_TITLE,"选择照片");
		return chooser;
	}
	private Intent createCameraIntent(){
		Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Photos go to a folder under the public DCIM directory, created if missing, with a
		// millisecond-timestamp file name, so each chooser launch gets a new path.
		File externalDataDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir=new File(externalDataDir.getAbsolutePath()+File.separator+"ParentApp");
		if(!cameraDataDir.exists()){
			cameraDataDir.mkdirs();
		}
		mCameraFilePath=cameraDataDir.getAbsolutePath()+File.separator+System.currentTimeMillis()+
				".jpg";
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(mCameraFilePath)));
		return cameraIntent;
	}
	private class MyWebViewDownLoadListener implements DownloadListener{  
		@Override  
		public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {  
			Log.i("download", "url=" + url);  
			Log.i("download", "userAgent=" + userAgent);  
			Log.i("download", "contentDisposition=" + contentDisposition);  
			Log.i("download", "mimetype=" + mimetype);  
			Log.i("download", "contentLength=" + contentLength);  
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Builds a fresh Timer and task; after timeout the task runs every 1 ms and cancels the timer
	 * while progress is below 100.
	 */
	private void startTimer() {
		timer=new Timer();
		TimerTask tt=new TimerTask(){
			@Override
			public void run(){
				if(webview.getProgress()<100){
					timer.cancel();
					timer.purge();
				}
			}
		};
		timer.schedule(tt, timeout, 1);
	}
	private void stopTimer() {
		// Cancelling and purging also drops any scheduled tasks.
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
		// The analytics agent's pause and resume calls are paired across onPause and onResume.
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
		// Push SDK start and stop calls are paired across onStart and onStop.
		JPushInterface.activityStarted(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}
	final class JavaScriptInterface{
		@JavascriptInterface
		public void openImage(String src){
			Intent intent=new Intent(BBS_Group.this,SingleViewerAty.class);
			Bundle bundle=new Bundle();
			bundle.putString("url", src);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.scale,R.anim.scale);
		}
	}
}
