/*
 * Shows an exam web page whose address comes from the "url" extra in a WebView, with a frame
 * animation until the first page finishes and a reload control when the network is down or a load
 * fails. The WebView stays hidden until load progress passes 20, so a blank page is never shown.
 * shouldOverrideUrlLoading sends every link through this activity: exam links open a stacked
 * ExamAty for a result, and a "nbnc" link with "v=1" closes the screen and sets the EXAM_RELOAD
 * preference. The parent's onActivityResult reads that flag, reloads its page once, then clears
 * it.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.umeng.analytics.MobclickAgent;

public class ExamAty extends BaseAty {
	private ImageView loadingImgVi;
	private WebView webVi;
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	private Button backBtn;
	private String loadURL;
	private ImageView reloadImgVi;
	private RelativeLayout reloadLayout;
	private TextView headTitle;
	/**
	 * Request codes for the two kinds of child screen; onActivityResult never checks them, so
	 * reloading depends only on the EXAM_RELOAD preference.
	 */
	private final int TRANS_TO_COMPLEX_EXAM = 100;
	private final int TRANS_TO_NBNC_EXAM = 101;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		// 模块初始化
		loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
		backBtn = (Button) findViewById(R.id.backBtn);
		webVi = (WebView) findViewById(R.id.webview);
		reloadImgVi = (ImageView) findViewById(R.id.reloadImgVi);
		reloadLayout = (RelativeLayout) findViewById(R.id.reloadLayout);
		headTitle = (TextView) findViewById(R.id.headTitle);
		// 网页初始化
		webVi.getSettings().setDomStorageEnabled(true); // html5 新增存储方案
		webVi.getSettings().setJavaScriptEnabled(true);
		webVi.addJavascriptInterface(new JSUtils(this), "posts");
		webVi.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		String userAgent = webVi.getSettings().getUserAgentString();
		// When the device is online at start, the branch at the end of onCreate replaces this
		// string with the global agent, so this form is used only by loads started later from the
		// reload button.
		webVi.getSettings().setUserAgentString(userAgent + " Kidsapp/6.0(Android;Build 6;Version " + getVersionName() + ";)");
		webVi.setBackgroundColor(Color.parseColor("#f0f0f0"));
		// 播放加载动画
		try {
			// If building the frames runs out of memory, loadingAnim stays null and the page loads
			// without animation, which is why onPageFinished checks it for null.
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
			loadingAnim.start();
		} catch ( OutOfMemoryError e ) {

		}
		// 获取accessURL
		try {
			// Without extras this throws and loadURL stays null.
			loadURL = this.getIntent().getExtras().getString("url");
		} catch ( Exception e ) {

		}
		System.out.println("load-url:" + loadURL);
		// 返回
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View arg0 ) {
				onBackPressed();
			}
		});
		// 网络修复界面刷新
		reloadImgVi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				if ( isNetworkConnected(getApplicationContext()) ) {
					reloadLayout.setVisibility(View.GONE);
					// Hide the WebView again so it reappears only once the new load passes the
					// progress threshold.
					webVi.setVisibility(View.GONE);
					webVi.loadUrl(loadURL);
				} else {
					ToastUtils.showShort("网络未连接，请连接网络后再使用！");
				}
			}
		});
		// 监听chrome client
		webVi.setWebChromeClient(new WebChromeClient() {
			// 更新头部标题
			@Override
			public void onReceivedTitle( WebView view, String title ) {
				headTitle.setText(title);
			}

			// 监听进度
			@Override
			public void onProgressChanged( WebView view, int newProgress ) {
				super.onProgressChanged(view, newProgress);
				// For example, progress 15 keeps the page hidden and 25 reveals it; later
				// callbacks set VISIBLE again, which changes nothing.
				if ( webVi.getProgress() > 20 ) {
					webVi.setVisibility(View.VISIBLE);
				}
			}
		});
		// 监听webclient
		webVi.setWebViewClient(new ExamWebViewClient());
		// 初始化检测
		if ( isNetworkConnected(this) ) {
			webVi.setVisibility(View.GONE);
			reloadImgVi.setVisibility(View.GONE);
			webVi.getSettings().setUserAgentString("" + GlobalApp.getUserAgent());
			webVi.loadUrl(loadURL);
		} else {
			reloadImgVi.setVisibility(View.VISIBLE);
			webVi.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after any child screen returns; a child that reached the closing "v=1" link stored
		// true, so this page reloads, and the flag is cleared so later returns do not reload
		// again.
		boolean needReload = readSharedPreferences("EXAM_RELOAD");
		if ( needReload ) {
			webVi.loadUrl(loadURL);
			saveSharedPreferences("EXAM_RELOAD", false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public class ExamWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished( WebView view, String url ) {
			// 统一判断界面刷新 隐藏加载动画
			if ( loadingAnim != null ) {
				loadingAnim.stop();
			}
			loadingImgVi.setVisibility(View.GONE);
			super.onPageFinished(view, url);
			webVi.getSettings().setBlockNetworkImage(false);
		}

		@Override
		public void onPageStarted( WebView view, String url, Bitmap favicon ) {
			// Network images stay blocked while the page loads and are released in onPageFinished;
			// loadURL follows every started page, so reload and anchor jumps use the latest
			// address.
			webVi.getSettings().setBlockNetworkImage(true);
			// 更新loadurl
			loadURL = url;
		}

		@Override
		public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
			ToastUtils.showShort("网络不给力~");
			reloadLayout.setVisibility(View.VISIBLE);
			reloadImgVi.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url ) {
			// Returning true below keeps the WebView from navigating by itself. Branch order
			// matters: "…box/exam?id=3" opens a child exam, "…box/exam/result" skips that branch
			// and, unless it matches a later one, loads here; "…nbnc?step=2" opens a child, while
			// "…nbnc?v=1" ends this screen.
			if ( isAnchorUrl(url) ) {
				jumpToAnchorPage(url, loadURL);
			} else if ( url.contains("box/exam") && !url.contains("result") ) {
				Intent intent = new Intent(ExamAty.this, ExamAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivityForResult(intent, TRANS_TO_COMPLEX_EXAM);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if ( url.contains("nbnc") && !url.contains("back") && !url.contains("result") && !url.contains("v=1") ) {
				Intent intent = new Intent(ExamAty.this, ExamAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivityForResult(intent, TRANS_TO_NBNC_EXAM);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if ( url.contains("nbnc") && url.contains("v=1") ) {
				onBackPressed();
				// The flag is written in this same callback, so it is set before control reaches
				// the parent's onActivityResult.
				saveSharedPreferences("EXAM_RELOAD", true);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				// Plain links load in place, which again triggers onPageStarted and updates
				// loadURL.
				webVi.loadUrl(url);
			}
			return true;
		}
	}
}
