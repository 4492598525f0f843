/*
 * Shows one pregnancy-knowledge page in a WebView inside a pull-to-refresh container, where
 * pulling loads the page before or after the current one. onCreate reads the url, week and
 * optional recipe flag from the intent extras. initialVariable then splits the url at "=" into a
 * prefix pre and a numeric id, and derives preUrl, nextUrl and the title from them. Each onLoadPre
 * or onLoadNext loads one of those URLs, then changeTitle steps id, week and day and rebuilds both
 * URLs. The share button either opens a share popup filled by setShareContent or, for recipe
 * pages, goes to login or the collection page. SampleWebViewClient sends forum-post and
 * recipe-detail links to native screens and loads every other link in the same WebView.
 */
package com.ci123.m_raisechildren.ui.activity.knowledge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshBaseForPreg;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebViewForPreg;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.custom.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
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

/**
 * 孕期知识详情页（按周或按天），支持上下拉切换前后一页及分享
 */
@SuppressLint("SetJavaScriptEnabled")
public class PregnantKnowledgeDetailPage extends BaseAty {

	PullToRefreshWebViewForPreg mPullRefreshWebView;
	WebView mWebView;
	
	
	/**
	 * 1 表示向前一页，其他值表示向后一页
	 */
	public static int pullDirection = 1;

	private RelativeLayout titleRL;
	private FrameLayout consultMain;

	private ImageView loadingImgVi;
	
	private TextView consultDayTV; 
	
	private SharePopupWindow sharePopupWindow;
	
	private Button backBtn;
	private Button shareBtn;
	
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	
	private String isRecipe; 
	
	/**
	 * Taken from the "week" extra. "0" marks a day-based page, and any other value is parsed as a
	 * week number. Being static, each onCreate overwrites it.
	 */
	public static String weekNum = "";
	
	/**
	 * Current week position, set by initialVariable and stepped by changeTitle. The onRefresh tip
	 * also reads it.
	 */
	public static int week = 0;
	
	/**
	 * Day within the week, 0 to 6 on day-based pages. It is set to -1 on week and recipe pages,
	 * where it is not stepped.
	 */
	public static int day = 0;
	
	// 友盟
 	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share"); 
	
 	/**
 	 * The MobclickAgent pause and resume calls are paired so Umeng analytics can measure time
 	 * spent on this screen.
 	 */
 	protected void onPause() {

		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}

 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_pregnant_detailpage);
		titleRL = (RelativeLayout) findViewById(R.id.titleRL);
		consultDayTV = (TextView) findViewById(R.id.consultDay);
		shareBtn = (Button) findViewById(R.id.share);
		
		loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
		backBtn = (Button) findViewById(R.id.returnBtn);
		consultMain = (FrameLayout) findViewById(R.id.consultMain);
		
		// An OutOfMemoryError while building the frame animation is swallowed, which leaves
		// loadingAnim null. onPageFinished checks for that case.
		try {
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
			loadingAnim.start();
		} catch (OutOfMemoryError e) {
			
		}
		
		try {
			
			// isRecipe stays null when the extra is absent or the extras are null. Any non-null
			// value switches the page into recipe mode, both for the button and for the title
			// logic.
			isRecipe = getIntent().getExtras().getString("isR");
		} catch (Exception e) {

		}
		
		 // url and weekNum must be read before initialVariable, which parses both of them.
		 try {
				url = getIntent().getExtras().getString("url");
				weekNum = getIntent().getExtras().getString("week");
				System.out.println("week:" + weekNum);
				
			} catch (Exception e) {
				
			}
		 	// Must run before any pull or share, because pre, id, preUrl and nextUrl come from
		 	// here.
		 	initialVariable();
		 	
			// Setting even an empty click listener makes the title bar clickable, so taps on it
			// are consumed and do not reach views behind it.
			titleRL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					PregnantKnowledgeDetailPage.this.onBackPressed();
				}
			});
			
			// Drops these platforms from the Umeng share panel, so only the platforms set up in
			// setShareContent remain.
			mController.getConfig().removePlatform(  
	                SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN,SHARE_MEDIA.TENCENT);  
			
			
			// In recipe mode the button swaps between two backgrounds on press and release, and
			// acts only on release.
			if(isRecipe != null){
				shareBtn.setBackgroundResource(R.drawable.recipe);
				shareBtn.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							shareBtn.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(getResources(), R.drawable.recipe_2));
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							shareBtn.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(getResources(), R.drawable.recipe));
							
							// An empty user id from getUserId_2 is treated as not logged in and
							// opens the login screen. Otherwise AnchorAty opens on the fixed
							// collection page.
							if(getUserId_2().length() <= 0){
								Intent intent = new Intent(PregnantKnowledgeDetailPage.this, LoginAty.class);
								PregnantKnowledgeDetailPage.this.startActivity(intent);
								PregnantKnowledgeDetailPage.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}else{
								Intent intent = new Intent(PregnantKnowledgeDetailPage.this, AnchorAty.class); // 收藏直接跳至 “我的收藏” tab
								Bundle bundle = new Bundle();
								bundle.putString("url", "http://m.parenting.example/guide/recipes/recollect_new.php#third:%e6%88%91%e7%9a%84%e6%94%b6%e8%97%8f");
								intent.putExtras(bundle);
								PregnantKnowledgeDetailPage.this.startActivity(intent);
								PregnantKnowledgeDetailPage.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}
						
						// Returning false leaves the event unconsumed, so the button's default
						// touch handling still runs.
						return false;
					}
				});
			}else{
				shareBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The share content is rebuilt on every tap so the texts, link and
						// snapshot match the page shown now, even after pulls have changed the
						// title.
						setShareContent();
						String shareStr = "原来怀"+consultDayTV.getText().toString()+"还有这么多要注意的！我终于知道啦，你也来看看吧~ http://m.parenting.example/wap/mdown.php";
						
						sharePopupWindow = new SharePopupWindow(PregnantKnowledgeDetailPage.this, mController, shareStr,"{\"actid\":\"3\"}", 0);
						// 显示窗口
						sharePopupWindow.showAtLocation((View) findViewById(R.id.pregnantKnowledgeMain), 
								
								Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

						// 分享窗口弹出之后背景半透明
						 WindowManager.LayoutParams lp = getWindow().getAttributes();
						 // Halves the window alpha so the page appears dimmed behind the share
						 // popup.
						 lp.alpha = 0.5f;
						 getWindow().setAttributes(lp);
					}
				});
			}

			/** 添加下拉刷新 */
			mPullRefreshWebView = (PullToRefreshWebViewForPreg) findViewById(R.id.pull_refresh_webview);

			mPullRefreshWebView
					.setOnRefreshListener(new PullToRefreshBaseForPreg.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// On day pages the tip says "first day" only at week 0 and day 1, and
							// "last day" in every other position. On week pages, week 1 or below
							// gives "first week", and anything higher gives "last week". For
							// example, a day page with id 280 (week 40, day 0) shows the last-day
							// tip.
							String dayNoMoreTip = "";
							if("0".equals(weekNum)){
								if(week == 0 && day == 1){
									dayNoMoreTip = "已经到第一天了~"; 
								}else{
									dayNoMoreTip = "已经到最后一天了~";
								}
							}else{
								if(week <= 1){
									dayNoMoreTip = "已经到第一周了~";
								}else{
									dayNoMoreTip = "已经到最后一周了~";
								}
							}
							ToastUtils.showShort(dayNoMoreTip, PregnantKnowledgeDetailPage.this, consultMain);
						}

						@Override
						public void onLoadPre() {
							// The URL is loaded before changeTitle runs because changeTitle
							// rebuilds preUrl and nextUrl from the shifted id. Reversing the order
							// would skip a page.
							System.out.println("pre:"+ preUrl);
							mPullRefreshWebView.refreshableView
							.loadUrl(preUrl);
							
							changeTitle();
						}

						@Override
						public void onLoadNext() {
							System.out.println("next:"+ nextUrl);
							
							mPullRefreshWebView.refreshableView
							.loadUrl(nextUrl);
							
							changeTitle();
						}
					});
			
			
			// refreshableView is the WebView inside the pull container, and all loads go through
			// it.
			mWebView = mPullRefreshWebView.refreshableView;
			mWebView.setDrawingCacheEnabled(true);		
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new SampleWebViewClient());
			// 设置 UerAgent
			String ua = mWebView.getSettings().getUserAgentString();
			mWebView.getSettings().setUserAgentString(
					ua + " ParentApp/5.0(Android;Build 6;Version " + getVersionName() + ";)");

			// 加载页面
			mWebView.loadUrl(url);
	}
	
	
	private void setShareContent(){
		String wxURL = "";
		String wxContent = "";
		String wxTitle = "";
		String shareURL = "";
		String shareImgURL = "";
		String sina = "";
		int imgNum = 0;
		
		// The link is rebuilt as pre=id so it points at the page shown now. It falls back to the
		// original url when parsing left pre null. For example, pre "a.php?d" with id 45 gives
		// "a.php?d=45&ad=1".
		shareURL =(pre != null ? pre + "=" + id : url) + "&ad=1";

		wxTitle = "示例社区-怀"+consultDayTV.getText().toString()+"必须知道的这些事";
		wxContent =  "原来怀"+consultDayTV.getText().toString()+"还有这么多要注意的！我终于知道啦，你也来看看吧~";
		wxURL = "http://a.myapp.com/o/simple.jsp?pkgname=com.ci123.m_raisechildren&g_f=991653";
		sina = "怀"+consultDayTV.getText().toString() +"必须知道的这些事！分享自@示例社区官方微博 http://m.parenting.example/wap/mdown.php";
		
		// Week pages use weekNum as the image number, while day pages convert dayNum into a week
		// with dayNum/7 + 1. For example, dayNum "20" gives 20/7 = 2, so image 3.
		if(!"0".equals(weekNum)){
			imgNum = Integer.parseInt(weekNum);
		}else{
			imgNum = Integer.parseInt(dayNum)/7 + 1;
		}
		 
		 shareImgURL = "http://m.parenting.example/guide/week_img/weekly"+imgNum+".png";

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
		wxHandler.addToSocialSDK();
		wxHandler.setTitle(wxTitle);
		
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.setTitle(wxTitle);

		// 添加QQ空间的SSO Handler
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();

		// 添加QQ的SSO Handler
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();

		// 新浪微博
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		// 微信好友
		WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(
				PregnantKnowledgeDetailPage.this, shareImgURL));
		weixinContent.setTargetUrl(wxURL);
		weixinContent.setShareContent(wxContent);
		mController.setShareMedia(weixinContent);
		
		// 微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent(
				new UMImage(this, shareImgURL));
		circleMedia.setTargetUrl(wxURL);
		circleMedia.setShareContent(wxContent);
		mController.setShareMedia(circleMedia);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(wxContent);
		qzone.setTargetUrl(shareURL);
		qzone.setTitle(wxTitle);
		// QZone and Sina get a snapshot of the current WebView as their image, while the WeChat
		// and QQ entries use the week image URL.
		qzone.setShareImage(new UMImage(this, captureWebView(mWebView)));
		
		
		mController.setShareMedia(qzone);

		// 设置QQ分享内容
		QQShareContent qq = new QQShareContent();
		qq.setShareContent(wxContent);
		qq.setTargetUrl(shareURL);
		qq.setTitle(wxTitle);
		qq.setShareImage(new UMImage(this, shareImgURL));
		mController.setShareMedia(qq);

 		// 设置新浪微博分享内容
 		SinaShareContent sinaContent = new SinaShareContent();
 		sinaContent.setShareContent(sina);
 		sinaContent.setTargetUrl(shareURL);
 		sinaContent.setTitle(wxTitle);
 		sinaContent.setShareImage(new UMImage(this, captureWebView(mWebView)));
 		mController.setShareMedia(sinaContent);
 		
 		// Sets the plain text that the share controller uses alongside the per-platform media
 		// objects.
 		mController.setShareContent(wxContent);
	}
	

	@Override
	public void onBackPressed() {
		// Finishes with right-slide animations, the reverse of the left-slide used when screens
		// are opened from here.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

 
	public String dayNum = "";
	private String[] tmp = null;
	private int id = 0;
	private String pre = null;
	public String preUrl = "http://m.parenting.example/";
	public String nextUrl = "http://m.parenting.example/";
	public String url = "";
	private void initialVariable(){
		try {
			
			// Cuts off "#anchor" and everything after it so the part after "=" parses as a number.
			// For example, "a.php?d=45#anchor2" becomes "a.php?d=45".
			String tmpurl = url;
			
			if(url.contains("#anchor")){
				tmpurl = url.substring(0, url.indexOf("#anchor"));
			}
			
			System.out.println("tmpurl:" + tmpurl);
			
			// tmp[0] becomes pre and tmp[1] must be an integer. Any exception here, such as a
			// missing "=" or a non-numeric id, leaves pre null and id 0.
			tmp = tmpurl.split("=");
			
			id = Integer.parseInt(tmp[1]);
			pre = tmp[0];
			System.out.println("pre:" + pre);
			System.out.println("id:" + id);
		} catch (Exception e) {
			 
		}

		// Without an "=" in the url, preUrl and nextUrl keep their site-root defaults.
		if(url!= null && url.contains("=")){
			 
			 nextUrl = pre + "=" + (id+1 );
			 preUrl = pre + "=" + (id - 1);
		}
		System.out.println("nexturl:" + nextUrl);
		
		 // Recipe pages get a fixed title. The week is still parsed from weekNum, so changeTitle
		 // and the tips can step and check it.
		 if(isRecipe != null){ //孕期食谱 title 
			 consultDayTV.setText("孕期食谱");
			 
			 week = Integer.parseInt(weekNum);
			 day = -1;
			 
		 }else if(!"0".equals(weekNum)){ 
			 week = Integer.parseInt(weekNum);
			 day = -1;
			 
			 consultDayTV.setText("孕"+ week +"周");
		 }else{	
			 // On day pages id is a day count, split into whole weeks and leftover days. For
			 // example, id 45 gives week 6 and day 3, so "孕6周+3天"; id 5 gives "孕5天"; id 42 gives
			 // "孕6周".
			 dayNum = (id+"");
			 week = Integer.parseInt(dayNum)/7;
			 day = Integer.parseInt(dayNum)%7;
			 
			 if(week == 0){
				 consultDayTV.setText("孕"+ day+ "天");
			 } else if(day == 0){
				 consultDayTV.setText("孕"+ week +"周");
			 }else{
				 consultDayTV.setText("孕"+ week +"周+"+ day+ "天");
			 }
		 }	
	}
	
	private void changeTitle(){
		
		 if(isRecipe != null){ // 孕期食谱

			// Recipe and week pages move week and id by one, but only week pages rewrite the
			// title.
			if(pullDirection == 1){
				week = week - 1;
				
				id --;
			}else{
				week = week + 1;
				id ++;
			}
		 }else 	if(!"0".equals(weekNum)){ // 周对应孕期知识
			if(pullDirection == 1){
				week = week - 1;
				
				id --;
			}else{
				week = week + 1;
				id ++;
			}
			
			consultDayTV.setText("孕"+ week +"周");
			
		}else{ // 天， 此时id 为天数   含有周为0 则是天
			

			// Day pages borrow or carry across week boundaries. For example, week 6 day 0 pulled
			// back becomes week 5 day 6 with id 41, and week 5 day 6 pulled forward becomes week 6
			// day 0.
			if(pullDirection == 1){
				
				if(day == 0){
					week = week - 1;
					day = 6;
				}else{
					day = day - 1;
				}
				id --;
			}else{
				
				if(day == 6){
					week = week + 1;
					day = 0;
				}else{
					day = day + 1;
				}
				id ++;
			}
			if(week == 0){
				 consultDayTV.setText("孕"+ day+ "天");
			} else if(day == 0){
				 consultDayTV.setText("孕"+ week +"周");
			}else{
				 consultDayTV.setText("孕"+ week +"周+"+ day+ "天");
			}
		}	
		
		// Rebuilding both URLs from the new id lets the next pull continue from the page now
		// shown.
		nextUrl = pre + "=" + (id+1);
		 preUrl = pre + "=" + (id - 1);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
         /**使用SSO授权必须添加如下代码 */
         UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
         if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
         }
	}
	
	/***
	 * 获取webView 图片
	 * 
	 * @param webView
	 * @return
	 */
	private Bitmap captureWebView(WebView webView) {
		// capturePicture records the whole page content, not just the visible area.
		Picture snapShot = webView.capturePicture();
		Bitmap bmp = null;

		// A zero-sized picture, for example before any content has been laid out, leaves bmp null,
		// since Bitmap.createBitmap rejects zero width or height.
		if (snapShot.getHeight() > 0 && snapShot.getWidth() > 0) {
			bmp = Bitmap.createBitmap(snapShot.getWidth(),
					snapShot.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			snapShot.draw(canvas);
		}
		return bmp;
	}
	
	private class SampleWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {

			// Forum-post links (containing "bbs" and "post" but neither "message" nor "group")
			// open the native forum screen. The text after the last "/" is passed as postid, so
			// ".../bbs/post/123" gives "123".
			if (url.contains("bbs") && url.contains("post")
					&& (!url.contains("message")) && (!url.contains("group"))) {
				Intent intent = new Intent(PregnantKnowledgeDetailPage.this,
						BBSDetailPageNativeAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);

				String postid = "";
				try {
					postid = url.substring(url.lastIndexOf("/") + 1);
				} catch (Exception e) {
					postid = "";
				}

				bundle.putString("postid", postid);
				bundle.putString("fromtype", "1");

				intent.putExtras(bundle);
				PregnantKnowledgeDetailPage.this.startActivityForResult(intent, 2);
				PregnantKnowledgeDetailPage.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			} else if (url.contains("cook") && url.contains("recdetail")) {
				Intent intent = new Intent(PregnantKnowledgeDetailPage.this,
						AnchorAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				PregnantKnowledgeDetailPage.this.startActivityForResult(intent, 2);
				PregnantKnowledgeDetailPage.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			} else {

				view.loadUrl(url);
			}

			// Returning true tells the WebView that this method handled every link, including the
			// ones loaded here with view.loadUrl.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The null check covers the case where building the animation ran out of memory in
			// onCreate. The image is hidden either way.
			if (loadingAnim != null) {
				loadingAnim.stop();
			}
			loadingImgVi.setVisibility(View.GONE);
		}
	}
	
	
}
