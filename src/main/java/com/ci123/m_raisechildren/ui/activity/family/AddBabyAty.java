/*
 * Screen for entering a baby's avatar, nickname, birth or due date, sex and the user's relation to
 * the baby, then posting them to the server. If the launching intent carries a BABYINFO string
 * list, initBabyInfo prefills the form and switches POST_URL to the update endpoint; otherwise the
 * add endpoint is used. Choosing or taking a photo starts a worker thread that uploads the image
 * as multipart and parses the returned URL into babyAvatar. That thread reports back through
 * addBabyHandler on the main thread. The finish button validates input and doAddBaby posts the
 * form through Volley. Its listener sends ADD_SUCCESS or ADD_ERROR to the same handler, which
 * either closes the screen with RESULT_OK or restores the button.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.ImageCacheManager;
import com.ci123.m_raisechildren.model.AddBabyRet;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.MyDateUtils;
import com.ci123.m_raisechildren.util.PhotoUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.custom.RelationPopupWindow;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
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
 * As the DatePickerDialog listener, onDateSet receives the date chosen in the dialog created in
 * initView.
 */
public class AddBabyAty extends BaseActivity implements DatePickerDialog.OnDateSetListener{


	/**
	 * The generated AddBabyAty$$ViewInjector assigns these during ButterKnife.inject in onCreate.
	 * They are null before that call, and each is set through package access.
	 */
	@InjectView(R.id.backBtn) Button backBtn;
	@InjectView(R.id.finishBtn) Button finishBtn;
	@InjectView(R.id.finishBar)	ProgressBar finishBar;
	@InjectView(R.id.avatarLayout) RelativeLayout avatarLayout;
	@InjectView(R.id.nickNameImgVi) ImageView nickNameImgVi;
	@InjectView(R.id.nickNameLayout) RelativeLayout nickNameLayout;
	@InjectView(R.id.babyDayLayout) RelativeLayout babyDayLayout;
	@InjectView(R.id.babyDayRightLayout) RelativeLayout babyDayRightLayout;
	@InjectView(R.id.bodyLayout) RelativeLayout bodyLayout;
	@InjectView(R.id.babyAvatarImgVi) ImageView babyAvatarImgVi;
	@InjectView(R.id.babyNickNameEdt) EditText babyNickNameEdt;
	@InjectView(R.id.babyDayBtn) Button babyDayBtn;
	@InjectView(R.id.boyBtn) Button boyBtn;
	@InjectView(R.id.girlBtn) Button girlBtn;
	@InjectView(R.id.momBtn) Button momBtn;
	@InjectView(R.id.dadBtn) Button dadBtn;
	@InjectView(R.id.otherBtn) Button otherBtn;
	@InjectView(R.id.loadingLayout) RelativeLayout loadingLayout;
	@InjectView(R.id.loadingImgVi) ImageView loadingImgVi;
	@InjectView(R.id.babySexLayout) LinearLayout babySexLayout;
	@InjectView(R.id.sexPreLayout) TextView sexPreLayout;

	private Drawable defaultAvatarDrawable;
	/**
	 * Holds the pending avatar load so it can be cancelled before a new one starts. This keeps an
	 * earlier, slower response from replacing the newer avatar.
	 */
	private ImageLoader.ImageContainer imageRequest;
	public final String DATEPICKER_TAG = "datepicker";
	/**
	 * Stays empty until onCreate picks BABY_ADD, or initBabyInfo picks BABY_UPDATE.
	 */
	private String POST_URL = "";
	private final int ADD_SUCCESS = 1101;
	private final int ADD_ERROR = 1102;
	private String babyName = "";
	/**
	 * Sex code: "1" for the boy button, "2" for the girl button. It stays "0" and is posted as-is
	 * if neither is pressed, which happens when the sex row is hidden for a future date.
	 */
	private String babySex = "0";
	/**
	 * Date string sent as babyage. onDateSet builds it without zero padding, e.g. "2015-3-7",
	 * while prefill copies babyInfo[2] verbatim. An empty value makes verifyInput refuse to
	 * submit.
	 */
	private String babyAge = "";
	/**
	 * Avatar URL from a successful upload or from prefill. An empty string is posted when no
	 * avatar is set.
	 */
	private String babyAvatar = "";
	/**
	 * Filled by the mom and dad buttons, by the CHOOSE_RELATION message or by prefill. An empty
	 * value blocks submission.
	 */
	private String babyRelation = "";
	/**
	 * Empty for a new baby; holds babyInfo[5] when updating.
	 */
	private String babyId = "";
	/**
	 * When prefill sets this to "0", initBabyInfo locks the nickname, avatar, date and sex inputs.
	 */
	private String babyCanUp= "1";
	/**
	 * Scratch reference reused for each resource bitmap decoded in this class.
	 */
	private Bitmap bitmap;
	/**
	 * For TAKE_PHOTO it is created in takeAPhoto before the camera starts and read back in
	 * onActivityResult, because the camera writes the picture to this URI.
	 */
	private Uri imgURI = null;
	private final int TAKE_PHOTO = 1243;
	private final int PICK_PHOTO = 2352;
	private final int PARSE_ERROR = 1343;
	private final int PARSE_SUCCESS = 3254;
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	private RelationPopupWindow popupWindow;
	/**
	 * Message code handled by addBabyHandler with the chosen relation text in msg.obj. The handler
	 * itself is passed to RelationPopupWindow in otherBtn's listener.
	 */
	private final int CHOOSE_RELATION = 101;
	/**
	 * Positional list: 0 avatar URL, 1 nickname, 2 date, 3 sex code, 4 relation, 5 baby id, 6 edit
	 * flag. It is null in add mode.
	 */
	private ArrayList<String> babyInfo;
	/**
	 * Local file path of the chosen picture, read by the upload thread.
	 */
	private String imgPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before injection, and the views must be injected before
		// initView wires listeners onto them.
		setContentView(R.layout.activity_family_add_baby);
		ButterKnife.inject(this);
		initView();
		try {
			// getExtras() is null when the intent has no extras. The catch then leaves babyInfo
			// null, so the screen runs in add mode.
			babyInfo = getIntent().getExtras().getStringArrayList("BABYINFO");
		} catch (Exception e) {
		}
		if (babyInfo != null) {
			initBabyInfo();
		}else {
			POST_URL = MAPI.APIS.get("BABY_ADD");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard before leaving. This path is also taken by backBtn and by
		// ADD_SUCCESS.
		KeyboardUtils.hideKeyboard(babyNickNameEdt);
		super.onBackPressed();
	}

	@SuppressLint("HandlerLeak")
	private Handler addBabyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHOOSE_RELATION:
				{
					babyRelation = (String)msg.obj;
					// otherBtn shows the chosen relation and switches to its selected style, just
					// as when prefill finds a relation that is neither mom nor dad.
					otherBtn.setText((String)msg.obj);
					otherBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner3_solid));
					otherBtn.setTextColor(getResources().getColor(R.color.white));
					break;
				}
				case ADD_SUCCESS:
				{
					// Hands RESULT_OK back to the caller, then leaves through onBackPressed, which
					// also hides the keyboard.
					AddBabyAty.this.setResult(RESULT_OK);
					AddBabyAty.this.onBackPressed();
					break;
				}
				case ADD_ERROR:
				{
					// msg.obj carries the server's err_msg. The finish button hidden by its click
					// listener is shown again so the user can retry.
					ToastUtils.showShort((String)msg.obj, AddBabyAty.this,bodyLayout);
					finishBar.setVisibility(View.GONE);
					finishBtn.setVisibility(View.VISIBLE);
					break;
				}

				case PARSE_ERROR:
				{
					// loadingAnim stays null if building the animation ran out of memory in
					// initView, so it is stopped only when it exists.
					if (loadingAnim != null) loadingAnim.stop();
					loadingLayout.setVisibility(View.GONE);
					ToastUtils.showShort("上传失败，请重试", AddBabyAty.this, bodyLayout);
					break;
				}
				case PARSE_SUCCESS:
				{
					if (loadingAnim != null) loadingAnim.stop();
					loadingLayout.setVisibility(View.GONE);
					ToastUtils.showShort("上传头像成功", AddBabyAty.this, bodyLayout);
					if (imageRequest != null) {
						imageRequest.cancelRequest();
					}
					// Reloads the avatar from the URL that parseServerData stored in babyAvatar
					// before this message was sent. The image is limited to 250dp converted to
					// pixels.
					imageRequest = ImageCacheManager.loadImage(babyAvatar, ImageCacheManager.getRoundImageListener(
							babyAvatarImgVi,
							defaultAvatarDrawable, defaultAvatarDrawable), 0, DensityUtils.dip2px(AddBabyAty.this, 250));
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes are only printed. Only RESULT_OK results are acted on, so a cancelled pick or
		// shot changes nothing.
		System.out.println("resultCode:"+resultCode+"---RESULT_OK:"+RESULT_OK);
		System.out.println("requestCode:"+requestCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PICK_PHOTO:
				{
					try {
						// The gallery returns a content URI in data, and PhotoUtils resolves it to
						// a file path. With a null path nothing is uploaded and the loading view
						// stays hidden.
						imgURI = data.getData();
						imgPath = PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURI);
						if (null != imgPath) {
							if (loadingAnim != null) loadingAnim.start();
							loadingLayout.setVisibility(View.VISIBLE);
							// The upload runs off the main thread, and its outcome comes back as
							// PARSE_SUCCESS or PARSE_ERROR.
							new Thread() {
								@Override
								public void run() {
									// uploadPicToServer returns "" on failure. new JSONObject("")
									// throws JSONException, so parseServerData returns false and
									// PARSE_ERROR is sent.
									if (parseServerData(uploadPicToServer(imgPath))) {
										Message msg = Message.obtain();
										msg.what = PARSE_SUCCESS;
										addBabyHandler.sendMessage(msg);
									}else {
										Message msg = Message.obtain();
										msg.what = PARSE_ERROR;
										addBabyHandler.sendMessage(msg);
									}
								}
							}.start();
						}

					} catch (Exception e) {
						// A null data intent or a failed path lookup lands here; it is only
						// logged, and no upload starts.
						e.printStackTrace();
					}
					break;
				}
				case TAKE_PHOTO:
				{
					try {
						// The camera result's data intent is not used. The picture is read from
						// the imgURI set in takeAPhoto, and a null imgURI throws here and is
						// caught below.
						System.out.println("uri:"+imgURI.toString());
						imgPath = PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURI);
						if (null != imgPath) {
							loadingLayout.setVisibility(View.VISIBLE);
							if (loadingAnim != null) loadingAnim.start();
							new Thread() {
								@Override
								public void run() {
									if (parseServerData(uploadPicToServer(imgPath))) {
										Message msg = Message.obtain();
										msg.what = PARSE_SUCCESS;
										addBabyHandler.sendMessage(msg);
									}else {
										Message msg = Message.obtain();
										msg.what = PARSE_ERROR;
										addBabyHandler.sendMessage(msg);
									}
								}
							}.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// The picker's month is zero-based, so 1 is added. For example, 2015, 2, 7 becomes
		// "2015年3月7日" on the button and "2015-3-7" in babyAge.
		babyDayBtn.setText(year+"年" + (month+1) + "月" + day+"日");
		babyAge = year+"-"+(month+1)+"-"+day;
		// If parsing fails, date stays at the current time, which is not after today, so the sex
		// row is shown.
		Date date = new Date();
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(babyAge);
		} catch (Exception e) {
		}
		// A future date, such as a due date, hides both the sex row and its label. Today or an
		// earlier date shows them. babySex itself is not reset.
		if (MyDateUtils.isAfterToday(date)) {
			babySexLayout.setVisibility(View.GONE);
			sexPreLayout.setVisibility(View.GONE);
		}else {
			babySexLayout.setVisibility(View.VISIBLE);
			sexPreLayout.setVisibility(View.VISIBLE);
		}
		bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.nv_nickname_img);
		// Returns both date fields from the highlighted style, which the date listeners set when
		// the picker opened, to the normal border.
		babyDayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner));
		babyDayRightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner));
	}

	private void initView(){
		// Used as both the placeholder and the error image for round avatar loads.
		defaultAvatarDrawable = getResources().getDrawable(R.drawable.avatar_loading);

		babyAvatarImgVi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addPhoto();
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		try {
			// If building the frame animation runs out of memory, loadingAnim stays null. Every
			// start and stop call checks for that.
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
		} catch (OutOfMemoryError e) {
		}
		Calendar calendar = Calendar.getInstance();
		// Built once with today as the initial date, then shared by the two date listeners.
		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false);
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)babyAvatarImgVi.getLayoutParams();
		// The avatar is square: screen width × 282/640 minus 50dp. For a 720px-wide screen,
		// 720*282/640 = 317 by integer division. If 50dp is 100px, the side is 217px.
		llp.height = GlobalApp.getScreenWidth()*282/640 - DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 50);
		llp.width = GlobalApp.getScreenWidth()*282/640 - DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 50);
		babyAvatarImgVi.setLayoutParams(llp);
		bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.default_baby_avatar);
		babyAvatarImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));

		RelativeLayout.LayoutParams llp2 = (RelativeLayout.LayoutParams)avatarLayout.getLayoutParams();
		// The header spans the full screen width, and its height uses the same 282/640 ratio, e.g.
		// 317px on a 720px screen.
		llp2.height = GlobalApp.getScreenWidth()*282/640;
		llp2.width = GlobalApp.getScreenWidth();
		avatarLayout.setLayoutParams(llp2);
		bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.add_baby_head_bg);
		avatarLayout.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));

		// Boy and girl act as a pair: each press sets babySex and styles the other button as
		// unselected. Clearing focus from the nickname field hides its cursor.
		boyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				girlBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner));
				girlBtn.setTextColor(getResources().getColor(R.color.nv_border1));
				boyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner2_solid));
				boyBtn.setTextColor(getResources().getColor(R.color.white));
				babySex = "1";
				babyNickNameEdt.clearFocus();
				babyNickNameEdt.setCursorVisible(false);
			}
		});

		girlBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner2));
				boyBtn.setTextColor(getResources().getColor(R.color.nv_border2));
				girlBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner_solid));
				girlBtn.setTextColor(getResources().getColor(R.color.white));
				babySex = "2";
				babyNickNameEdt.clearFocus();
				babyNickNameEdt.setCursorVisible(false);
			}
		});

		// Mom, dad and other act as a group. Mom and dad store their own label in babyRelation,
		// while other leaves babyRelation to the popup.
		momBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				momBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner_solid));
				momBtn.setTextColor(getResources().getColor(R.color.white));
				dadBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner2));
				dadBtn.setTextColor(getResources().getColor(R.color.nv_border2));
				otherBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner3));
				otherBtn.setTextColor(getResources().getColor(R.color.nv_border3));
				babyRelation = "妈妈";
				babyNickNameEdt.clearFocus();
				babyNickNameEdt.setCursorVisible(false);

			}
		});
		dadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dadBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner2_solid));
				dadBtn.setTextColor(getResources().getColor(R.color.white));
				momBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner));
				momBtn.setTextColor(getResources().getColor(R.color.nv_border1));
				otherBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner3));
				otherBtn.setTextColor(getResources().getColor(R.color.nv_border3));
				babyRelation = "爸爸";
				babyNickNameEdt.clearFocus();
				babyNickNameEdt.setCursorVisible(false);
			}
		});
		otherBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				momBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner));
				momBtn.setTextColor(getResources().getColor(R.color.nv_border1));
				dadBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner2));
				dadBtn.setTextColor(getResources().getColor(R.color.nv_border2));
				// The popup gets the handler and otherBtn's current text, and the chosen relation
				// comes back as CHOOSE_RELATION. The window is dimmed to 50% opacity while the
				// popup is open.
				popupWindow = new RelationPopupWindow(AddBabyAty.this, addBabyHandler, otherBtn.getText().toString());
				popupWindow.showAtLocation(bodyLayout, Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dip2px(AddBabyAty.this, 22));
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				WindowManager.LayoutParams lp=getWindow().getAttributes();
				lp.alpha=0.5f;
				getWindow().setAttributes(lp);
				babyNickNameEdt.clearFocus();
				babyNickNameEdt.setCursorVisible(false);
			}
		});

		babyNickNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Gaining focus shows the cursor and the highlighted border and icon. Losing focus
				// reverts them only if the field is empty, so a filled nickname keeps the
				// highlighted look.
				if(b){
					babyNickNameEdt.setCursorVisible(true);
					nickNameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner_on));
					bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.nv_nickname_on_img);
					nickNameImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
				}else if (babyNickNameEdt.getText().toString().length() <= 0) {
					nickNameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner));
					bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.nv_nickname_img);
					nickNameImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
				}
			}
		});
		babyDayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The year range is computed on each opening, so its upper bound follows the
				// current year.
				datePickerDialog.setVibrate(false);
				// Birthdays or due dates can only be picked from 1985 to next year.
				datePickerDialog.setYearRange(1985, Calendar.getInstance().get(Calendar.YEAR) + 1);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
				babyNickNameEdt.clearFocus();
				babyNickNameEdt.setCursorVisible(false);
				babyDayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner_on));
				babyDayRightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner_on));

			}
		});
		// Repeats babyDayBtn's behaviour so that tapping the right-hand part of the date row also
		// opens the picker.
		babyDayRightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, Calendar.getInstance().get(Calendar.YEAR) + 1);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
				babyNickNameEdt.clearFocus();
				babyNickNameEdt.setCursorVisible(false);
				babyDayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner_on));
				babyDayRightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner_on));
			}
		});
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Replacing the button with the progress bar prevents duplicate submissions.
				// ADD_ERROR brings the button back, and success closes the screen.
				if (verifyInput()) {
					finishBtn.setVisibility(View.GONE);
					finishBar.setVisibility(View.VISIBLE);
					doAddBaby();
				}
			}
		});
	}

	private boolean verifyInput(){
		// Checks run in order, and only the first missing item is reported: nickname, then date,
		// then relation. Sex and avatar are optional.
		boolean ret = false;
		if (babyNickNameEdt.getText().length() <= 0) {
			ToastUtils.showShort("昵称不能为空", this, bodyLayout);
		}else if ("".equals(babyAge)) {
			ToastUtils.showShort("宝宝生日/预产期不能为空", this, bodyLayout);
		}else if ("".equals(babyRelation)) {
			ToastUtils.showShort("请选择您和宝宝的关系", this, bodyLayout);
		}else {
			ret =true;
		}
		return ret;
	}

	@SuppressLint("SimpleDateFormat")
	private void initBabyInfo(){
		// Update mode. Fields are read from babyInfo by position, so a shorter list throws
		// IndexOutOfBoundsException.
		POST_URL = MAPI.APIS.get("BABY_UPDATE");
		babyAvatar = babyInfo.get(0);

		if (imageRequest != null) {
			imageRequest.cancelRequest();
		}
		// The avatar loads only for a non-empty URL, limited to 240dp converted to pixels.
		if (!"".equals(babyAvatar)) {
			imageRequest = ImageCacheManager.loadImage(babyAvatar, ImageCacheManager.getRoundImageListener(
					babyAvatarImgVi,
					defaultAvatarDrawable, defaultAvatarDrawable), 0, DensityUtils.dip2px(AddBabyAty.this, 240));
		}
		babyNickNameEdt.setText(babyInfo.get(1));
		// The stored date string is shown as-is, unlike the formatted text that onDateSet writes.
		babyDayBtn.setText(babyInfo.get(2));
		babyAge = babyInfo.get(2);
		Date date = new Date();
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(babyAge);
		} catch (Exception e) {
		}
		if (MyDateUtils.isAfterToday(date)) {
			babySexLayout.setVisibility(View.GONE);
		}else {
			babySexLayout.setVisibility(View.VISIBLE);
		}
		// Only codes "1" and "2" select a button. Any other code leaves babySex at "0" with
		// neither button highlighted.
		if(babyInfo.get(3).equals("1")){
			babySex = "1";
			boyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner2_solid));
			boyBtn.setTextColor(getResources().getColor(R.color.white));
		}else if (babyInfo.get(3).equals("2")) {
				girlBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner_solid));
				girlBtn.setTextColor(getResources().getColor(R.color.white));
				babySex = "2";
		}
		// The relation is matched against the labels that the dad and mom buttons store. Any other
		// value is shown on otherBtn.
		if(babyInfo.get(4).equals("爸爸")){
			dadBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner2_solid));
			dadBtn.setTextColor(getResources().getColor(R.color.white));
		}else if (babyInfo.get(4).equals("妈妈")) {
			momBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner_solid));
			momBtn.setTextColor(getResources().getColor(R.color.white));
		}else {
			otherBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_edt_corner3_solid));
			otherBtn.setTextColor(getResources().getColor(R.color.white));
			otherBtn.setText(babyInfo.get(4));
		}
		babyRelation = babyInfo.get(4);
		babyId = babyInfo.get(5);
		babyCanUp = babyInfo.get(6);
		// With editing locked, the listeners are removed, but the relation buttons and finishBtn
		// stay active, so the relation can still be changed and submitted.
		if ("0".equals(babyCanUp)) {
			babyNickNameEdt.setEnabled(false);
			babyAvatarImgVi.setOnClickListener(null);
			babyDayBtn.setOnClickListener(null);
			babyDayRightLayout.setOnClickListener(null);
			boyBtn.setOnClickListener(null);
			girlBtn.setOnClickListener(null);
		}
	}

	/**
	 * 	添加宝宝的接口
	 */
	private void doAddBaby() {
		// Builds {"head":{token,debug},"data":{baby_id,name,sex,babyage,avatar,rel_name}} and
		// posts it as a single form field named "data" to POST_URL. baby_id is empty when adding.
		// The nickname is read again here, so it matches what verifyInput just checked.
		babyName = babyNickNameEdt.getText().toString();
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			dataParam.put("baby_id", babyId);
			dataParam.put("name", babyName);
			dataParam.put("sex", babySex);
			dataParam.put("babyage", babyAge);
			dataParam.put("avatar", babyAvatar);
			dataParam.put("rel_name", babyRelation);
		} catch (Exception e) {
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}
		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);
		System.out.println("Post Data:"+dataStr);
		executeRequest(new GsonRequest<AddBabyRet>(Method.POST, POST_URL, AddBabyRet.class,
				GlobalApp.getInstance().getHeader(this),
					addBabyResponseListener(), errorListener(), dataMap));
	}

	/**
	 * The background step copies a returned baby_id other than "0" into BabyFragment.babyId, and a
	 * missing data object is swallowed there. onPostExecute then runs on the main thread and
	 * counts success only when ret is "1" and baby_id parses above 0. For example, ret "1" with
	 * baby_id "0" sends ADD_ERROR with err_msg.
	 */
	private Response.Listener<AddBabyRet> addBabyResponseListener(){
		return new Response.Listener<AddBabyRet>(){
			@Override
			public void onResponse(final AddBabyRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						if (response != null) {
							try {
								if (!"0".equals(response.data.baby_id)) {
									BabyFragment.babyId= response.data.baby_id;
								}
							} catch (Exception e) {
							}
						}
						return null;
					}
					@Override
					protected void onPostExecute(Object o) {
						System.out.println("response:"+response.toJson());
						if ("1".equals(response.ret) && Integer.parseInt(response.data.baby_id) > 0) {
							Message msg = Message.obtain();
							msg.what = ADD_SUCCESS;
							addBabyHandler.sendMessage(msg);
						}else {
							Message msg = Message.obtain();
							msg.what = ADD_ERROR;
							msg.obj = response.err_msg;
							addBabyHandler.sendMessage(msg);
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}


	/**
	 * 	添加相册照片
	 */
	private void addPhoto(){
		// Dialog item 0 opens the camera and item 1 opens the album; the order of this array sets
		// those indices.
		String[] addPhoto = {"拍照","相册"};
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择照片");
		dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (id == 0) {
					takeAPhoto();
				}else if (id == 1) {
					PhotoUtils.chooseFromAlbum(AddBabyAty.this, PICK_PHOTO);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 	 拍照
	 */
	private void takeAPhoto(){
		// The camera path needs mounted external storage. An empty row is inserted into external
		// MediaStore images to get the URI the camera writes to, and that URI is kept in imgURI
		// for onActivityResult.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			imgURI = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgURI);
			startActivityForResult(intent, TAKE_PHOTO);
		} else {
			ToastUtils.showShort("内存卡不存在", this, bodyLayout);
		}
	}

	/**
	 * 	解析上传到服务器上图片后返回的数据
	 */
	private boolean parseServerData(String result){
		// Runs on the upload thread and expects {"ret":"1","data":{"url":...}}. On any other ret,
		// or malformed JSON, it returns false and babyAvatar is left unchanged.
		boolean ret = false;
		try {
			JSONObject object = new JSONObject(result);
			if (object.getString("ret").equals("1")) {
				babyAvatar = object.getJSONObject("data").getString("url");
				ret = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Blocking network call, so it must run off the main thread. It sends a multipart POST with
	 * the picture as part "Img" and a "data" JSON part requesting width and height 250 and type
	 * "1". It returns the response body, or "" if sending or reading fails.
	 */
	private String uploadPicToServer(String filePath){
		String uploadFile = filePath;
		System.out.println("FILE-PATH:"+uploadFile);
		String result = "";
		// Starts cookie syncing and reads the stored cookie string for the site; it is sent as the
		// Cookie header below.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
		cookieSyncManager.startSync();
		CookieManager cm = CookieManager.getInstance();
		String Cookiestr = cm.getCookie("http://m.parenting.example");
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			dataParam.put("width", "250");
			dataParam.put("height", "250");
			dataParam.put("type", "1");
		} catch (Exception e) {
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}

		String paramStr = param.toString();
		StringBody dataStr = null;
		try {
			dataStr = new StringBody(paramStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(MAPI.APIS.get("UPLOAD_IMG"));
		final File file;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// With storage mounted, the picture is compressed by ImageProcessing first; otherwise the
		// original file is sent unchanged.
		if (sdCardExist) {
			System.out.println("sd卡存在，图片压缩后上传！");
			file = ImageProcessing.compressImage(uploadFile);
		} else {
			System.out.println("sd卡不存在，无法压缩再上传！");
			file = new File(uploadFile);
		}
		MultipartEntity  mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file, "image/jpg");
		mpEntity.addPart("Img", cbFile);
		mpEntity.addPart("data", dataStr);
		httppost.setEntity(mpEntity);
		httppost.setHeader("Cookie", Cookiestr);
		try {
			HttpResponse response = httpclient.execute(httppost);
			// The body is read into result first; consumeContent then releases whatever is left of
			// the entity.
			result = EntityUtils.toString(response.getEntity());
			HttpEntity rp_entity = response.getEntity();
			if(rp_entity!=null)
			{
				rp_entity.consumeContent();
			}
		} catch (Exception e) {
		}
		// Whether or not the request succeeded, result is printed and returned; any exception
		// above leaves it at "".
		System.out.println("result:"+ result);
		return result;

	}

}
