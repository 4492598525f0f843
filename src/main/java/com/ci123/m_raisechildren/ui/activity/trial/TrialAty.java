/*
 * Shows trial-offer web pages in a WebView, with a frame animation until a page finishes and a
 * reload stub when the device is offline at start. Page scripts reach the screen through the
 * JavaScript bridge registered as "posts", and the public handlers take posted messages to open
 * share tools or the photo chooser. A photo taken with the camera or picked from the gallery comes
 * back in onActivityResult and is uploaded as a multipart Volley request. The parsed image address
 * then reaches the page's upimgCallback through MessageHandler. trialUrl follows the page being
 * loaded and drives back navigation, the reload after login and the share handling.
 */
package com.ci123.m_raisechildren.ui.activity.trial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.JPushBroadcast;
import com.ci123.m_raisechildren.ui.listener.WebViewDownLoadListener;
import com.ci123.m_raisechildren.util.JSUtils;
import com.ci123.m_raisechildren.util.JumpUtils;
import com.ci123.m_raisechildren.util.PhotoUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.ShareTool;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.custom.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are filled by ButterKnife.inject in onCreate, so none of them may be used before
 * that call.
 */
@SuppressLint("JavascriptInterface")
public class TrialAty extends BaseAty {

	@InjectView(R.id.backBtn)
	Button backBtn;
	@InjectView(R.id.loginBtn)
	Button loginBtn;
	@InjectView(R.id.trialWebView)
	WebView trialWebView;
	@InjectView(R.id.bodyLayout)
	FrameLayout bodyLayout;
	@InjectView(R.id.loadingLayout)
	RelativeLayout loadingLayout;
	@InjectView(R.id.loadingImgVi)
	ImageView loadingImgVi;
	@InjectView(R.id.reloadLayout)
	ViewStub reloadLayout;
	@InjectView(R.id.headTitleTxt)
	TextView headTitleTxt;

	/**
	 * Read from the "TryUse_reload" preference in onActivityResult; the login button writes true
	 * before opening the login screen.
	 */
	public Boolean shouldRelode = false;
	public static Boolean messageRelode = false;
	/**
	 * Replaced in onPageStarted on every navigation, so it follows link clicks and redirects, not
	 * only the start address.
	 */
	private String trialUrl = "";

	private AnimationsContainer.FramesSequenceAnimation loadingAnim;

	private SharePopupWindow sharePopupWindow;
	private String share_title;
	private String share_content;
	private String share_picUrl;
	private String share_url;
	private int share_type;
	private String extend;

	private UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Request codes for camera and gallery results; onActivityResult tells the two flows apart by
	 * them, so they must stay distinct from each other and from 2, the login request code.
	 */
	private int take_photo = 111;
	private int pick_photo = 112;

	/**
	 * Set before the camera starts or from the gallery result; img_path is resolved from it in
	 * onActivityResult.
	 */
	private Uri img_uri;
	private String img_path;

	private String REQUEST_TAG = "TRY";

	/**
	 * Start address of this screen; onBackPressed finishes rather than going back when the current
	 * page equals it.
	 */
	private String orinalUrl = "";

	/**
	 * upload_img_url holds the address parsed from the upload reply and is read by MessageHandler;
	 * uploadimageUrl is the endpoint built in onCreate from the app version.
	 */
	private String upload_img_url;
	private String uploadimageUrl;

	private Handler updateUI = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial);
		ButterKnife.inject(this);
		uploadimageUrl = "http://m.babyland.example/" + GlobalApp.getInstance().getVersion()
				+ "/bbs/api/upimg.php";
		// onCreate runs on the UI thread, so this is the main looper and MessageHandler touches
		// the WebView on that thread.
		Looper looper = Looper.myLooper();
		updateUI = new MessageHandler(looper);// 创建Handler对象，处理UI线程
		trialWebView.getSettings().setJavaScriptEnabled(true);
		trialWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		trialWebView.addJavascriptInterface(new JSUtils(this), "posts");

		// Decoding the frames can run out of memory; the error is swallowed and loadingAnim stays
		// null, which is why every later start or stop checks it.
		try {
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
			loadingAnim.start();
		} catch (OutOfMemoryError e) {
		}

		if (isNetworkConnected(TrialAty.this)) {
			trialWebView.setVisibility(View.GONE);

			// With no extras getExtras() returns null and the call throws; the catch leaves both
			// addresses empty, and the check below then uses the default page.
			try {
				orinalUrl = trialUrl = getIntent().getExtras().getString("url");
			} catch (Exception e) {
			}

			if (trialUrl == null || trialUrl.length() < 1) {
				trialUrl = "http://m.babyland.example/shiyong/";
				orinalUrl = "http://m.babyland.example/shiyong/";
			}

			// Appends an app marker and the version name to the stock agent, so the page server
			// receives them with every request.
			String userAgent = trialWebView.getSettings().getUserAgentString();
			trialWebView.getSettings().setUserAgentString(userAgent + " Babyland/6.0(Android;Build 6;Version " + getVersionName() + ";)");

			trialWebView.loadUrl(trialUrl);

			// An empty user id means no login, and only then does the login button stay visible.
			if (!"".equals(GlobalApp.getInstance().getUserId_2())) {
				loginBtn.setVisibility(View.GONE);
			}
		} else {
			// Offline at start: nothing is loaded, the loading view is hidden and the reload stub
			// is inflated once with a tappable reload image.
			ToastUtils.showShort("网络已断开，请检查网络", TrialAty.this, bodyLayout);

			loginBtn.setVisibility(View.GONE);
			trialWebView.setVisibility(View.GONE);
			if (loadingAnim != null) loadingAnim.stop();
			loadingLayout.setVisibility(View.GONE);

			Bitmap reloadBitmap = ImageProcessing.readBitMap(TrialAty.this, R.drawable.reload);
			View client_view = reloadLayout.inflate();

			ImageView reloadImgVi = (ImageView) client_view.findViewById(R.id.reloadImgVi);
			reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), reloadBitmap));
			reloadImgVi.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// Re-reads the intent address on each tap, falling back to the default page,
					// and reloads only if the network is back.
					if (isNetworkConnected(TrialAty.this)) {
						loadingLayout.setVisibility(View.VISIBLE);
						if (loadingAnim != null) loadingAnim.start();
						trialWebView.setVisibility(View.GONE);

						Bundle extras = getIntent().getExtras();
						trialUrl = extras == null ? null : extras.getString("url");
						if (trialUrl == null || trialUrl.length() < 1) {
							trialUrl = "http://m.babyland.example/shiyong/";
						}
						trialWebView.loadUrl(trialUrl);
						if (!"".equals(GlobalApp.getInstance().getUserId_2())) {
							loginBtn.setVisibility(View.GONE);
						}
					} else {
						ToastUtils.showShort("网络已断开，请检查网络", TrialAty.this, bodyLayout);
					}
				}
			});
		}

		trialWebView.setVerticalScrollBarEnabled(false);
		trialWebView.setDownloadListener(new WebViewDownLoadListener(TrialAty.this));// 处理下载

		trialWebView.setOnTouchListener(webViListener);

		trialWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				headTitleTxt.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		trialWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
				Animation slide = new TranslateAnimation(300, 0, 0, 0);
				slide.setDuration(200);
				view.startAnimation(slide);
				if (loadingAnim != null) loadingAnim.stop();
				loadingLayout.setVisibility(View.GONE);
				trialWebView.setVisibility(View.VISIBLE);
				trialWebView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				System.out.println("TRIAL-URL:" + url);
				reloadLayout.setVisibility(View.GONE);

				if (url.contains("h/haggle/")) {
					loadingLayout.setVisibility(View.GONE);
					trialWebView.setVisibility(View.VISIBLE);
				}

				trialWebView.getSettings().setBlockNetworkImage(true);
				trialUrl = url;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ToastUtils.showShort("网络已断开，请检查网络", TrialAty.this, bodyLayout);
				trialWebView.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return JumpUtils.WebViewJumpUtils(trialWebView, TrialAty.this, null, url, trialUrl, "", "Anchor");
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag set here makes onActivityResult reload the current page when the user
				// returns; request code 2 is not checked there.
				saveSharedPreferences("TryUse_reload", true);
				Intent intent = new Intent(TrialAty.this, LoginAty.class);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * Every message, whatever its content, calls the page's upimgCallback with status '1' and the
	 * current upload_img_url, so that field must be set before the message is sent.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 用来更新UI
			trialWebView.loadUrl("javascript:upimgCallback('1','" + upload_img_url + "')");
		}
	}

	/**
	 * When a push flag is set and no baby upload id is pending, opens the index screen with
	 * CLEAR_TOP and resets the flag; otherwise it steps back in web history on inner pages and
	 * finishes on the start page or the trial index, report, my_try and root pages.
	 */
	@Override
	public void onBackPressed() {
		// 首页跳转
		if (JPushBroadcast.MyReceiveFlag != 0 && "".equals(MConstant.M_UPLOAD_BABY_ID)) {
			Intent intent = new Intent(TrialAty.this, IndexAty.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			JPushBroadcast.MyReceiveFlag = 0;
		} else {
			System.out.println("Trial URL:" + trialUrl);
			// Example: started on a path ending in /shiyong/ and now on a goods page, no test
			// matches and goBack runs; back on the /shiyong/ page, the endsWith test matches and
			// the screen finishes.
			if (!trialUrl.equals(orinalUrl)
					&& !(trialUrl.contains("shiyong/index.php"))
					&& !(trialUrl.contains("shiyong/report.php"))
					&& !(trialUrl.contains("shiyong/my_try.php"))
					&& !(trialUrl.endsWith("/shiyong/"))
				) {
				trialWebView.goBack();
			} else {
				finish();
			}
		}
		// The slide-right transition is applied on every path, including goBack inside the page.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for every result, camera and gallery included; it reloads only when the flag is set
		// and the address contains good or my_try, and clears the flag only then, so on other
		// pages it stays true for a later result.
		shouldRelode = readSharedPreferences("TryUse_reload");
		if (shouldRelode) {
			if (GlobalApp.getInstance().getUserId_2().length() > 0) {
				loginBtn.setVisibility(View.GONE);
			}
			if (trialUrl.contains("good") || trialUrl.contains("my_try")) {
				trialWebView.loadUrl(trialUrl);
				saveSharedPreferences("TryUse_reload", false);
			}
		}

		// The page's upimgInApp is called first, then the picture path is resolved and uploaded; a
		// null path skips the upload.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == pick_photo) {
					trialWebView.loadUrl("javascript:upimgInApp()");
					getPicURI(requestCode, data); // 重新获得URI
					img_path = PhotoUtils.getPath(this, img_uri);
					if (img_path != null) {
						uploadPictureToServer(uploadimageUrl, img_path);
					}
				} else if (requestCode == take_photo) {
					trialWebView.loadUrl("javascript:upimgInApp()");
					getPicURI(requestCode, data);
					img_path = PhotoUtils.getPath(this, img_uri);
					if (img_path != null) {
						uploadPictureToServer(uploadimageUrl, img_path);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 分享授权回调
			UMSsoHandler ssoHandler = service.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	public void addPhoto() {
		String[] addPhoto = { "拍照", "相册" };
		if (img_path == null) {
			addPhoto = new String[] { "拍照", "相册" };
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择照片");
		dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Item 0 opens the camera and item 1 the gallery.
				if (id == 0) {
					takeAPhoto();
				} else if (id == 1) {
					chooseFromAlbum();
				}
			}
		});
		dialog.show();
	}

	public void takeAPhoto() {
		// Needs mounted external storage; an empty MediaStore row is inserted and its URI passed
		// as EXTRA_OUTPUT, so the camera writes the full picture there and img_uri already points
		// at it when the result arrives.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			img_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, img_uri);
			startActivityForResult(intent, take_photo);
		} else {
			ToastUtils.showShort("内存卡不存在", this, bodyLayout);
		}
	}

	public void chooseFromAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*"); // 开启Pictures画面Type设定为image
		intent.setAction(Intent.ACTION_GET_CONTENT); // 使用Intent.ACTION_GET_CONTENT这个Action
		startActivityForResult(intent, pick_photo);
	}

	/**
	 * Only the gallery result carries the picture URI in data; for the camera img_uri is left as
	 * set in takeAPhoto. A null URI shows a toast and img_uri stays null.
	 */
	private void getPicURI(int requestCode, Intent data) {
		if (requestCode == pick_photo) {
			img_uri = data.getData();
			if (img_uri == null) {
				ToastUtils.showShort("选择图片文件出错", this, bodyLayout);
			}
		}
	}

	/**
	 * With external storage mounted the image is compressed first, otherwise the original file is
	 * sent. Volley calls the listener on the main thread; a non-null reply is parsed into
	 * upload_img_url, then an empty message to updateUI has MessageHandler hand it to the page.
	 */
	protected void uploadPictureToServer(String apiStr, String uploadFile) {
		File file;
		final boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			file = ImageProcessing.compressImage(uploadFile);
		} else {
			file = new File(uploadFile);
		}
		MultipartRequest request = new MultipartRequest(apiStr, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

		}, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					upload_img_url = parseReturnJSON(response);
					Message message = Message.obtain();
					updateUI.sendMessage(message);
				}
			}
		}, file, "") {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Headers are fetched from GlobalApp each time the request is sent.
				Map<String, String> headers = GlobalApp.getInstance().getHeader(TrialAty.this);
				return headers;
			}

		};

		// Queued under REQUEST_TAG.
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);

	}

	/**
	 * msg.obj must be a JSONObject with a data object holding title, content, pic, url and sns,
	 * plus an extend string; a missing key stops parsing there and leaves the later fields from
	 * the previous share. For sns values 0, 11 and 12 it also opens the share popup at the bottom
	 * of anchorMain and dims the window to half opacity.
	 */
	@SuppressLint("HandlerLeak")
	public Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject param = (JSONObject) msg.obj;
			try {
				JSONObject share_data_JsonObject = param.getJSONObject("data");
				share_title = share_data_JsonObject.getString("title");
				share_content = share_data_JsonObject.getString("content");
				share_picUrl = share_data_JsonObject.getString("pic");
				share_url = share_data_JsonObject.getString("url");
				share_type = share_data_JsonObject.getInt("sns");
				extend = param.getString("extend");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String contentUrl = trialUrl;

			System.out.println("contentUrl:" + contentUrl);
			String weiboContent = "家有宝宝必须知道的这些事！分享自@宝宝乐园官方微博 http://m.babyland.example/wap/mdown.php";
			// Title and link joined with no separator.
			String shareContent = share_title + share_url;
			String meinv_img_path = share_picUrl;
			Activity aty = TrialAty.this;

			new ShareTool(
					aty, trialWebView, MConstant.WX_APP_ID, share_url, share_title,
					share_content, share_url, weiboContent, meinv_img_path,
					shareContent, service, share_type, extend);
			if (share_type == 00 || share_type == 11 || share_type == 12) {
				sharePopupWindow = new SharePopupWindow(aty, service, shareContent, extend, share_type);
				sharePopupWindow.showAtLocation((View) aty.findViewById(R.id.anchorMain), Gravity.BOTTOM, 0, 0);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler pubImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message opens the camera or gallery choice.
			addPhoto();
		}
	};

	/**
	 * msg.obj is a list of at least five strings: 0 is the share type parsed as an int, 1 the
	 * title, 2 the text used in every text slot, 3 the link used in both link slots, 4 the image;
	 * extend comes from the last shareHandler message.
	 */
	public Handler newShareHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<String> data = (ArrayList<String>) msg.obj;
			new ShareTool(TrialAty.this, trialWebView,
					MConstant.WX_APP_ID, data.get(3), data.get(1), data.get(2), data.get(3), data.get(2), data.get(4), data.get(2),
					service, Integer.parseInt(data.get(0)), extend);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and resumes the analytics session in step with the activity.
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
