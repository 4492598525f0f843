/*
 * Shows a child-care article in a pull-to-refresh WebView and lets the reader move to the previous
 * or next article. Intent extras choose the mode: a non-null "isR" sets recipe mode, a non-null
 * "isD" sets day mode, and otherwise the age-based week mode applies. After each page finishes
 * loading, getWebCookie reads that page's cookies and takes the neighbour URLs, and in some modes
 * their titles, from a JSON cookie chosen by the mode. Pulling the view then loads lastUrl or
 * nextUrl, and the next load refreshes them again. nextUrl, lastUrl and the cookie map are static,
 * so every instance of this screen shares them.
 */
package com.ci123.m_raisechildren.ui.activity.knowledge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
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
import com.ci123.m_raisechildren.util.tool.ShareTool;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshBaseForBaby;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebViewForBaby;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.custom.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class KidKnowledgeDetailPage extends BaseAty {

	private Button backBtn;
	private Button shareBtn;
	private TextView consultDayTV;
	public static int pullDirection = 1;
	// Name/value pairs from the last finished page's cookies, cleared and refilled by each
	// getWebCookie call.
	private static HashMap<String, String> CookieContiner = new HashMap<String, String>();
	// Neighbour article URLs taken from the pager cookie; onRefresh reads an empty string as "no
	// article in that direction".
	public static String nextUrl = "";
	public static String lastUrl = "";
	// Share controller, also consulted in onActivityResult so a platform login started by sharing
	// can complete.
	private UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share");

	private SharePopupWindow sharePopupWindow;

	PullToRefreshWebViewForBaby mPullRefreshWebView;

	WebView mWebView;
	public String preUrl = "http://m.kidsite.example/";

	public String url = "";
	// Age parts from the extras, where "0" means that unit is left out of the title built by
	// initialVariable.
	public String year = "0";
	public String month = "0";
	public String week = "0";
	private RelativeLayout titleRL;
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	private ImageView loadingImgVi;
	private String cookieString;
	private FrameLayout consultMain;
	// Only whether these are null matters: non-null isRecipe means recipe mode, and non-null isDay
	// means day mode.
	private String isRecipe;
	private String isDay;
	// Neighbour titles shown by changeTitle; getWebCookie fills them in week and day modes only,
	// so recipe mode never sets them.
	private String nextName = "";
	private String lastName = "";
	// Fallback title, used only in day mode when no "dtitle" extra replaces it.
	private String dTitle = "育儿知识";// 导航文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_kid_detailpage);
		titleRL = (RelativeLayout) findViewById(R.id.titleRL);
		consultDayTV=(TextView) findViewById(R.id.consultDay);
		shareBtn = (Button) findViewById(R.id.share);
		backBtn = (Button) findViewById(R.id.returnBtn);
		consultMain = (FrameLayout) findViewById(R.id.consultMain);
		loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
		// Building the frame animation can run out of memory; loadingAnim then stays null, which
		// onPageFinished checks before stopping it.
		try {
			loadingAnim = AnimationsContainer.getInstance()
					.createSplashAnim(loadingImgVi);
			loadingAnim.start();
		} catch (OutOfMemoryError e) {
		}
		// If reading the extras throws, for example when there is no extras bundle, the remaining
		// reads are skipped and the fields keep their defaults.
		try {
			url = getIntent().getExtras().getString("url");
			year = getIntent().getExtras().getString("year");
			month = getIntent().getExtras().getString("month");
			week = getIntent().getExtras().getString("week");
			isRecipe = getIntent().getExtras().getString("isR");
			isDay = getIntent().getExtras().getString("isD");
			dTitle = getIntent().getExtras().getString("dtitle");
		} catch (Exception e) {
		}
		// Must run after the extras are read, since the title depends on the age values and mode
		// flags.
		initialVariable();
		// Setting a click listener makes the title bar clickable, so taps on it are consumed
		// instead of reaching the views beneath.
		titleRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mController
				.getConfig()
				.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,
						SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN,
						SHARE_MEDIA.TENCENT);
		// In recipe mode the top-right button opens the user's recipe collection instead of
		// sharing.
		if (isRecipe != null) {
			shareBtn.setBackgroundResource(R.drawable.recipe);
			// Swaps to the pressed drawable on down and back on up; returning false leaves the
			// button's own touch handling in place.
			shareBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						shareBtn
								.setBackgroundDrawable(ImageProcessing
										.createBitmapDrawable(
												getResources(),
												R.drawable.recipe_2));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						shareBtn.setBackgroundDrawable(ImageProcessing
								.createBitmapDrawable(getResources(),
										R.drawable.recipe));
						// An empty user id means no one is logged in, so the login screen opens
						// instead of the collection page.
						if (getUserId_2().length() <= 0) {
							Intent intent = new Intent(
									KidKnowledgeDetailPage.this, LoginAty.class);
							startActivityForResult(intent, 2);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else {
							Intent intent = new Intent(
									KidKnowledgeDetailPage.this, AnchorAty.class);
							Bundle bundle = new Bundle();
							bundle.putString(
									"url",
									"http://m.kidsite.example/guide/recipes/recollect_new.php#third:%e6%88%91%e7%9a%84%e6%94%b6%e8%97%8f");
							intent.putExtras(bundle);
							startActivityForResult(intent, 2);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}
					return false;
				}
			});
		} else {
			shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Appends the ad=1 parameter with "&" to the article URL, so the URL is
					// expected to already have a query string.
					String contentUrl = url + "&ad=1";
					System.out.println("contentUrl:" + contentUrl);
					String title = "宝贝之家-家有宝宝你必须知道的这些事！";
					String content = "原来照顾宝宝有这么多要注意的！我终于知道啦，你也来看看吧~ http://m.kidsite.example/wap/mdown.php";
					String wxURL = "http://a.myapp.com/o/simple.jsp?pkgname=com.ci123.m_raisechildren&g_f=991653";
					String weiboContent = "家有宝宝必须知道的这些事！分享自@宝贝之家官方微博 http://m.kidsite.example/wap/mdown.php";
					String picUrl = "http://m.kidsite.example/guide/yuerzhishi.png";

					Activity aty = KidKnowledgeDetailPage.this;
					// 微信分享
					new ShareTool(
							aty,
							mWebView,
							MConstant.WX_APP_ID,
							contentUrl,
							title,
							content,
							wxURL,
							weiboContent,
							picUrl,
							content,
							mController, 0,"{\"actid\":\"3\"}");
					final String shareContent = "家有宝宝必须知道的这些事！ http://m.kidsite.example/wap/mdown.php";
					sharePopupWindow = new SharePopupWindow(
							aty,mController, shareContent,"{\"actid\":\"4\"}",0);
					sharePopupWindow.showAtLocation(
							(View) aty.findViewById(R.id.pregnantKnowledgeMain),
							Gravity.BOTTOM, 0, 0);
					// 设置屏幕透明度
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Dims the window to half opacity while the share popup is showing.
					lp.alpha = 0.5f;
					getWindow().setAttributes(lp);
				}
			});
		}

		mPullRefreshWebView = (PullToRefreshWebViewForBaby) findViewById(R.id.pull_refresh_webview);

		// Set a listener to be invoked when the page is pulled.
		mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBaseForBaby.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// If lastUrl is empty this is the first article; otherwise an empty nextUrl means
				// it is the last one.
				String toastShowWords = "";
				if ("".equals(lastUrl)) {
					toastShowWords = "已经是第一篇了";
				} else if ("".equals(nextUrl)) {
					toastShowWords = "已经是最后一篇了";
				}
				ToastUtils.showShort(toastShowWords, KidKnowledgeDetailPage.this,
						consultMain);
			}

			@Override
			public void onLoadPre() {
				// Loads the previous article; its onPageFinished then reads the pager cookie
				// again, so lastUrl and nextUrl move along one article each time.
				mPullRefreshWebView.refreshableView.loadUrl(lastUrl);
				if(isRecipe == null){
					// Recipe mode keeps its fixed title because the recipe pager cookie carries no
					// names.
					changeTitle(0);
				}
			}

			@Override
			public void onLoadNext() {
				mPullRefreshWebView.refreshableView.loadUrl(nextUrl);
				if(isRecipe == null){
					changeTitle(1);
				}
			}
		});

		// Takes the WebView inside the pull wrapper, so the pull callbacks and the share tool use
		// the same view.
		mWebView = mPullRefreshWebView.refreshableView;
		mWebView.setDrawingCacheEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new SampleWebViewClient());
		String ua = mWebView.getSettings().getUserAgentString();
		// Adds an app marker and the version name to the user agent, which lets the site tell when
		// it is loaded by this app.
		mWebView.getSettings().setUserAgentString(
				ua + " Kidsite/5.0(Android;Build 6"
						+ ";Version " + getVersionName()+";)");

		mWebView.loadUrl(url);
	}

	// Type 1 shows the next article's name and type 0 the previous one's; any other value leaves
	// the title unchanged.
	private void changeTitle(int type) {
		if(type==1){
			consultDayTV.setText(nextName);
		}else if(type==0){
			consultDayTV.setText(lastName);
		}
	}

	private class SampleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL that has both "bbs" and "post" but neither "message" nor "group" opens in the
			// native post screen. The post id is the text after the last slash: a URL ending in
			// /post/123 gives "123".
			if (url.contains("bbs") && url.contains("post")
					&& !url.contains("message") && !url.contains("group")) {
				Intent intent = new Intent(KidKnowledgeDetailPage.this,
						BBSDetailPageNativeAty.class);
				Bundle bundle = new Bundle();
				String postid = "";
				try {
					postid = url.substring(url.lastIndexOf("/") + 1);
				} catch (Exception e) {
				}
				bundle.putString("postid", postid);
				bundle.putString("fromtype", "1");
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (url.contains("cook") && url.contains("recdetail")) {
				Intent intent = new Intent(KidKnowledgeDetailPage.this,
						AnchorAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				view.loadUrl(url);
			}
			// Returns true in every branch, so the WebView never loads a link on its own; the else
			// branch loads it explicitly in the same view.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (loadingAnim != null) loadingAnim.stop();
			loadingImgVi.setVisibility(View.GONE);
			// The pager cookie is read only when the device has a network connection.
			if (isNetworkConnected(KidKnowledgeDetailPage.this)) {
				getWebCookie(url);
			}
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void initialVariable() {
		String titlestring = "";
		// Builds the week-mode title from whichever age parts are not "0". For example, year "1",
		// month "0", week "2" gives "1岁零2周", and year "0", month "3", week "0" gives "第3月".
		if (isRecipe == null && isDay == null) {
			if (year.equals("0")) {
				if (month.equals("0"))
					titlestring += "第" + week + "周";
				else
				{
					if (week.equals("0"))
						titlestring += "第" + month + "月";
					else
						titlestring += month + "月" + week + "周";
				}
			} else {
				if (month.equals("0")) {
					if (week.equals("0"))
						titlestring += year + "岁";
					else
						titlestring += year + "岁零" + week + "周";
				} else
				{
					if (week.equals("0"))
						titlestring += year + "岁" + month + "月";
					else
						titlestring += year + "岁" + month + "月" + week + "周";
				}
			}	
		} else {
			// When both flags are set, recipe mode takes precedence over day mode.
			if(isRecipe != null){
				titlestring = "育儿食谱";
			}else{
				titlestring = dTitle;
			}
		}
		consultDayTV.setText(titlestring);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share SSO handler registered for this request code, if there is
		// one, so a platform login can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void getWebCookie(String url) {
		CookieManager cm = CookieManager.getInstance();
		cookieString = cm.getCookie(url);
		// pages without cookies have nothing to parse
		if (cookieString == null) {
			return;
		}
		// Splits the cookie string on ";" and then on "="; only the text between the first and
		// second "=" is kept, so "a=b=c" stores "b". A pair without "=" stores an empty value.
		String[] cookieValues = cookieString.split(";");
		String[] keyPair;
		System.out.println("cookie from url:" + url);
		CookieContiner.clear();
		for (int j = 0; j < cookieValues.length; j++) {
			keyPair = cookieValues[j].split("=");
			String key = keyPair[0].trim();
			String value = keyPair.length > 1 ? keyPair[1].trim() : "";
			CookieContiner.put(key, value);
		}
		try {
			// Chooses the pager cookie by mode: weekpager, recyuerpager for recipes, or daypager
			// for days. Each holds URL-encoded JSON.
			if (isRecipe == null && isDay == null) {
				JSONObject object = new JSONObject(URLDecoder
						.decode(CookieContiner.get("weekpager")));
				nextUrl = object.getString("nexturl");
				nextName = object.getString("nextname");
				lastUrl = object.getString("lasturl");
				lastName = object.getString("lastname");
			} else {
				if (isDay == null) {
					JSONObject object = new JSONObject(URLDecoder
							.decode(CookieContiner.get("recyuerpager")));
					lastUrl = object.getString("lasturl");
					nextUrl = object.getString("nexturl");
				} else {
					JSONObject object = new JSONObject(URLDecoder
							.decode(CookieContiner.get("daypager")));
					lastUrl = object.getString("lasturl");
					nextUrl = object.getString("nexturl");
					lastName= object.getString("lastname");
					nextName= object.getString("nextname");
				}
			}
		} catch (Exception e) {
			// Any failure while decoding or reading the JSON is only printed, and the pager fields
			// keep their previous values.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics sessions are paired: onPause ends the session that onResume began.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
