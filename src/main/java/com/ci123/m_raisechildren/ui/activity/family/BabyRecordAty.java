/*
 * Lets the user create or edit a baby record with text, a tag, a day, a privacy choice and photos,
 * then posts it to the server. onCreate reads intent extras into fields, fills the screen and
 * wires the click listeners; camera and album results come back through onActivityResult, which
 * fills the static picUrlsArrayList on a delayed task and then posts LOAD_LOCAL_PHOTO to redraw
 * the grid. Confirm runs doUpload, which sends a Volley JSON post for records without local photos
 * or a multipart HttpClient post on a new thread when there are some. Every network outcome comes
 * back to babyRecordHandler as a message code that either finishes with RESULT_OK or restores the
 * submit button.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringPostRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.data.RequestManager;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.MyDateUtils;
import com.ci123.m_raisechildren.util.PhotoUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.Util;
import com.ci123.m_raisechildren.util.VersionUtils;
import com.ci123.m_raisechildren.ui.activity.album.RecordAlbumAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 添加记录页面 */
public class BabyRecordAty extends BaseActivity implements DatePickerDialog.OnDateSetListener{

	/** Handler 集合事件 */
	@SuppressLint("HandlerLeak")
	//添加记录操作集合
	private Handler babyRecordHandler = new Handler(){
		// The handler is a field created with the activity, so it belongs to the UI thread; the
		// upload thread and the Volley listeners hand all view changes to this switch instead of
		// touching views themselves.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_LOCAL_PHOTO:
				// repeatNum counts album picks that loadLocalPhoto skipped because the path was
				// already chosen; it is shown once and reset so the next pick counts from zero.
				if(repeatNum > 0){
					ToastUtils.showLong("重复选择" + repeatNum + "张图片");
					repeatNum = 0;
				}
				// The adapter is pointed at the current static list before the redraw, since the
				// list object can be replaced by initView or resetVariables.
				recordPicAdapter.urlList = picUrlsArrayList;
				recordPicAdapter.notifyDataSetChanged();
				recordPicGriVi.setVisibility(View.VISIBLE);
				recordPicProBar.setVisibility(View.GONE);
				break;
			// Both success codes set RESULT_OK so the calling screen can react, then finish; they
			// differ only in the toast text.
			case UPLOAD_SUC:
				ToastUtils.showShort("添加成功~", BabyRecordAty.this);
				setResult(RESULT_OK);
				BabyRecordAty.this.finish();
				break;
			case UPDATE_SUC:
				ToastUtils.showShort("修改成功~", BabyRecordAty.this);
				setResult(RESULT_OK);
				BabyRecordAty.this.finish();
				break;
			// Timeout and failure reset isUploading so the confirm button accepts another tap, and
			// hide the overlay and progress bar that doUpload or uploadRecord showed.
			case UPLOAD_TIMEOUT:
				ToastUtils.showShort("连接超时，请重试");
				//恢复界面
				isUploading = 0;
				uploadlLayout.setVisibility(View.GONE);
				confirmBtn.setVisibility(View.VISIBLE);
				finishBar.setVisibility(View.GONE);
				break;
			case UPLOAD_FAIL:
				ToastUtils.showShort("提交失败，请重试");
				//恢复界面
				isUploading = 0;
				uploadlLayout.setVisibility(View.GONE);
				confirmBtn.setVisibility(View.VISIBLE);
				finishBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** DataPicker标记Tag*/
	public final String DATEPICKER_TAG = "datepicker";
	/**
	 * These fields are package-private because BabyRecordAty$$ViewInjector, in the same package,
	 * assigns them during ButterKnife.inject in onCreate.
	 */
	@InjectView(R.id.closeBtn) Button closeBtn;//关闭
	@InjectView(R.id.confirmBtn) Button confirmBtn;//确认提交
	@InjectView(R.id.headTitleTxt) TextView headTitleTxt;//头部标题
	@InjectView(R.id.bodyLayout) RelativeLayout bodyLayout;//身体主体
	@InjectView(R.id.babyDoWhatTxt) TextView babyDoWhatTxt;//宝宝干了什么 
	@InjectView(R.id.privacyImgVi) ImageView privacyImgVi;//隐私 图标
	@InjectView(R.id.privacyTxt) TextView privacyTxt;//隐私 文字 
	@InjectView(R.id.recordPicGriVi) GridView recordPicGriVi;//图片
	@InjectView(R.id.recordPicProBar) ProgressBar recordPicProBar;//图片 加载
	@InjectView(R.id.recordTimeLayout) RelativeLayout recordTimeLayout;//选择 时间 按钮 
	@InjectView(R.id.recordTimeTxt) TextView recordTimeTxt;//记录时间
	@InjectView(R.id.recordContentTxt) EditText recordContentTxt;//记录内容
	@InjectView(R.id.finishBar) ProgressBar finishBar;//完成进度条
	//拍照保存的图片文件
	private File mCameraFilePath = null; 
	/**
	 * Holds the gallery image ids taken over from MConstant.M_PHOTOS when the album activity
	 * returns; loadLocalPhoto reads them and then replaces the list with an empty one.
	 */
	public List<Integer> CHOOSEN_PHOTOS = new ArrayList<Integer>(); //选中图片容器
	/**
	 * takeAPhoto appends one reserved MediaStore Uri per camera launch; the last entry is the one
	 * the camera writes to, and a cancelled shot deletes and removes it.
	 */
	private List<Uri> imgURIList = new ArrayList<Uri>();//拍照图片Uri
	private int repeatNum = 0; 
	
	/** RequestCode */
	private final int TAKE_IMAGE = 101; //拍照图片
	private final int PICK_SINGLE_IMAGE = 102; //从相册选择单张照片
	private final int PICK_MULTI_IMAGE = 104; //从相册选择多张照片
	/**
	 * LOAD_LOCAL_PHOTO and 107 to 110 are Message.what codes for babyRecordHandler, while 101,
	 * 102, 104 and 106 are startActivityForResult request codes; all values differ, so the two
	 * uses never collide.
	 */
	private final int LOAD_LOCAL_PHOTO = 105; //读取本地图片地址到集合
	private final int DO_WHAT = 106; //宝宝干了什么
	private final int UPLOAD_SUC = 107;//发表记录响应成功后 返回的code
	private final int UPDATE_SUC = 108;//更新记录后 返回 code
	private final int UPLOAD_TIMEOUT = 109;//上传图片记录超时
	private final int UPLOAD_FAIL = 110;//提交记录失败
	/** 上个界面传递过来的参数 */
	private int tagId = 0;//宝宝干了什么 的tag id 
	/**
	 * Picks the flow: "0" adds a new record; "1" edits one whose server picture URLs are shown
	 * read-only; "3" takes the add path, sends feedid, and refuses an unchanged text-only submit.
	 */
	private String recordType = "0";//类型 - 添加记录  /  编辑记录
	/**
	 * Any value other than 0 is drawn with the closed-lock icon and sent to the server as "4".
	 */
	private int privilege = 4;//保存状态（默认：可见状态）
	/**
	 * The origin fields keep the values the caller passed in, so checkUpdated can tell whether an
	 * edit changed anything.
	 */
	private int originPrivilege = 0;//之前保存状态
	private String descContent = "";//描述 内容
	private String originDescContent = "";//之前描述内容
	private String originPostDated = "";//之前选的日期
	@InjectView(R.id.privacyLayout) RelativeLayout privacyLayout;//状态 选择 
	/**
	 * 1 while the photo upload thread runs; the confirm button ignores taps unless this is 0, and
	 * the back dialog picks its wording from it.
	 */
	private int isUploading = 0; //是否上传中
	/**
	 * Both are read in initView and sent with every upload; uploadRecordWithPhoto calls toString
	 * on them, so they must be non-null by then.
	 */
	private Float latitude;	//纬度  
	private Float longitude; //经度
	/**
	 * postDated is the day as text, compared by checkUpdated; postDatedTimeStamps is the same day
	 * in Unix seconds, and that is the value the server receives.
	 */
	private String postDated = "";//选择的日期
	private String postDatedTimeStamps = "";//时间戳
	private RecordPicAdapter recordPicAdapter;//记录 图片集合 适配器
	private ArrayList<String> picArr;//传递过来的Photo 集合地址
	@InjectView(R.id.uploadLayout) RelativeLayout uploadlLayout;//上传 背景
	private String feedId = "0";//记录Id  用于修改
	//处理 Bitmap
	private Bitmap bitmap;
	//图片缓存
	public static ArrayList<String> picUrlsArrayList = new ArrayList<String>();//选择的图片地址集合
	/**
	 * Used only to delay photo loading; it is created in initView, so onActivityResult depends on
	 * initView having run.
	 */
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_add_baby_record);
		// inject must come after setContentView because it looks views up in the inflated layout,
		// and initVariable must come before initView, which reads recordType, privilege and the
		// text and date it sets.
		ButterKnife.inject(this);
		initVariable();
		initView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The tag picker returns the tag text and id. If the extras are missing, the text falls
		// back to empty and tagId keeps its earlier value.
		if(resultCode == RESULT_OK && requestCode == DO_WHAT){
			String tagTxt = "";
			try {
				tagTxt = data.getExtras().getString("tagTxt");
				tagId = data.getExtras().getInt("tagId");
			} catch (Exception e) {}
			babyDoWhatTxt.setText(tagTxt);
		}
		//loading photo
		else if(!recordType.equals("1") && (requestCode == TAKE_IMAGE || requestCode == PICK_MULTI_IMAGE || requestCode == PICK_SINGLE_IMAGE)){
			// The album activity leaves its selection in the shared static MConstant.M_PHOTOS. It
			// is taken over here and replaced with a fresh list so the next album visit does not
			// deliver the same ids again.
			CHOOSEN_PHOTOS = MConstant.M_PHOTOS; //选中照片地址集合 
			MConstant.M_PHOTOS = null;//clear container to avoid twice values error
			MConstant.M_PHOTOS = new ArrayList<Integer>();
			recordPicGriVi.setVisibility(View.GONE);
			recordPicProBar.setVisibility(View.VISIBLE);
			// After 500 ms the runnable runs on mHandler's UI-thread looper. It adds the new paths
			// to picUrlsArrayList, then posts LOAD_LOCAL_PHOTO, which hides the progress bar and
			// shows the grid again.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadLocalPhoto(requestCode, resultCode, data);
					//send message to display image
					Message msg = Message.obtain(); 
					msg.what = LOAD_LOCAL_PHOTO; 
					babyRecordHandler.sendMessage(msg); 
				}
			}, 500);
		}
	}
	
	@SuppressLint("SimpleDateFormat") @Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		Date date;
		new Date();
		try {  
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
            // SimpleDateFormat is lenient by default and accepts single-digit months and days for
            // MM and dd when parsing; if parsing still fails, the current moment is used.
            date = sdf.parse(year+"-"+(month+1)+"-"+day);  
        } catch (ParseException e) {  
            date = new Date();  
        }
		// A day after today is refused with a toast, and the earlier label, postDated and
		// timestamp stay as they were.
		if(MyDateUtils.isAfterToday(date)){
			ToastUtils.showShort("记录时间不能迟于今天哦~", BabyRecordAty.this, bodyLayout);
		}
		else{
			recordTimeTxt.setText(year+"年"+(month+1)+"月"+day+"日");
			postDated = year+"-"+(month+1)+"-"+day;
			long l = date.getTime(); 
			//取Long 类型的 Unix 时间戳 
			postDatedTimeStamps = l / 1000 + "";
		}
	}
	
	@Override
	public void onBackPressed() {
		// The current text is read so the confirm dialog appears only when there is typed text or
		// at least one local photo; otherwise the screen closes at once.
		descContent = recordContentTxt.getText().toString();
		if(descContent.length() > 0 || picUrlsArrayList.size() > 0 ){
			Dialog dialog = new AlertDialog.Builder(this).setTitle("返回提醒").setMessage(isUploading == 1 ? "您确定放弃此次上传吗？":"您确定放弃此次编辑吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Replaces the static photo and id lists before finishing, so the
							// abandoned paths are not carried into the next use of the static
							// list.
							resetVariables();
							finish();
							BabyRecordAty.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
			    	}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
			          }).create();
			dialog.show();
		}
		else{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// Runs on every back press, whether the dialog was shown, confirmed or cancelled, so
		// earlier reserved camera Uris are no longer tracked from here on.
		imgURIList = new ArrayList<Uri>();
	}

	/**
	 * Replaces the lists instead of clearing them, so an adapter still holding the old list object
	 * keeps its entries.
	 */
	private void resetVariables() {
		picUrlsArrayList = null;
		picUrlsArrayList = new ArrayList<String>();
		CHOOSEN_PHOTOS = null;
		CHOOSEN_PHOTOS = new ArrayList<Integer>(); 
	}

	/** 初始化变量 */
	private void initVariable(){
		// If the extras bundle is absent, the first lookup throws and every default stays: type
		// "0", tagId 0, privilege 4, empty text and date. Each key is null-checked on its own and
		// tagId 0 counts as absent. A non-numeric isClose aborts the block there, so descContent
		// is then not read.
		try {
			//上个界面传递过来的参数   Feed id 用于记录修改
			if(getIntent().getExtras().getString("feedId") != null){
				feedId = getIntent().getExtras().getString("feedId");
			}
			if(getIntent().getExtras().getInt("tagId") != 0){
				tagId = getIntent().getExtras().getInt("tagId");
			}
			if(getIntent().getExtras().getString("recordType") != null){
				recordType = getIntent().getExtras().getString("recordType");
			}
			if(getIntent().getExtras().getString("dated") != null){
				//保存 原 日期值
				originPostDated = postDated = getIntent().getExtras().getString("dated");
			}
			if(getIntent().getExtras().getString("isClose") != null){
				//保存 原 隐私值
				originPrivilege = privilege = Integer.parseInt(getIntent().getExtras().getString("isClose"));
				System.out.println("Privilege:"+privilege);
			}
			if(getIntent().getExtras().getString("descContent") != null){
				//保存 原 描述文字
				originDescContent = descContent = getIntent().getExtras().getString("descContent");
			}
		} catch (Exception e) {}
		//若是修改记录，则还要从上个页面传来的图片地址列表
		if("1".equals(recordType)){
			try {
				if(getIntent().getExtras().getStringArrayList("picArr") != null){
					picArr = getIntent().getExtras().getStringArrayList("picArr");
				}
			} catch (Exception e) {}
		}
	}
	
	/** 初始化页面 */
	@SuppressLint("SimpleDateFormat")
	private void initEdit(){
		//配置头部标题
		if(!"0".equals(recordType)){
			// Every type other than "0" gets the edit title, and only type "1" installs the
			// read-only server picture adapter here.
			headTitleTxt.setText("修改记录");
			if("1".equals(recordType)){
				recordPicAdapter = new RecordPicAdapter(picArr, false);
				recordPicGriVi.setAdapter(recordPicAdapter);
			}
		}
		else{
			headTitleTxt.setText("添加纪录");
		}
		// The box is prefilled only when the caller passed text, so new records start empty.
		if(!"".equals(descContent)){
			recordContentTxt.setText(descContent);
		}
		//配置 宝宝干了什么
		if(!"0".equals(recordType)){
			// For edits, a nonzero tag id picks a label from one of two arrays: ids from 33 up
			// index baby_first_do_what at tagId-33, lower ids index baby_do_what at tagId-17, and
			// the lower branch expects ids 17 to 32. Tag 40 reads entry 7 of the first array, tag
			// 20 entry 3 of the second. Id 0 hides the line.
			if(tagId != 0){
				if(tagId > 32){
					String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_first_do_what);
					babyDoWhatTxt.setText("宝宝在"+babyDoWhatArray[tagId-33]);
				}
				else{
					String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_do_what);
					babyDoWhatTxt.setText("宝宝第一次"+babyDoWhatArray[tagId-17]);
				}
			}
			else{
				babyDoWhatTxt.setVisibility(View.GONE);
			}
		}
		Date date;
		try {  
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
            // postDated holds the caller's "dated" extra; a value that does not parse as
            // yyyy-MM-dd falls back to the current moment, and the label and timestamp follow that
            // fallback.
            date = sdf.parse(postDated);  
        } catch (ParseException e) {  
            date = new Date();  
        }
		// This label pads month and day to two digits, unlike the one onDateSet writes; postDated
		// keeps the caller's text unchanged.
		recordTimeTxt.setText(new SimpleDateFormat("yyyy年MM月dd日").format(date));
		//配置 时间戳
		long l = date.getTime(); 
		//取Long 类型的 Unix 时间戳 
		postDatedTimeStamps = l / 1000 + "";
	}
	
	/** 初始化页面 显示 */
	private void initView() {
		// initEdit runs first because the adapter setup below builds the local adapter only when
		// initEdit has not already installed the server one.
		initEdit();//初始化 记录 页面
		mHandler = new Handler();
		
		//默认 设置 隐私图标
		bitmap = ImageProcessing.readBitMap(this, privilege == 0 ? R.drawable.record_ic_lock : R.drawable.record_ic_locked);
		// The icon and hint follow the starting privilege: 0 gets record_ic_lock and the
		// friends-only hint, anything else record_ic_locked.
		privacyImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		privacyTxt.setText(privilege == 0 ? "点它，本宫只准亲友看" : "点它，赏给论坛粉丝");
		//User位置信息
		latitude = readSharedPreferences("latitude", 1);
		longitude = readSharedPreferences("longitude", 1);
		//点击处理
		privacyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap flips between 4 and 0 and redraws the icon and hint; a starting value
				// other than 0 or 4 becomes 4 on the first tap.
				if(privilege == 4){
					bitmap = ImageProcessing.readBitMap(BabyRecordAty.this, R.drawable.record_ic_lock);
					privacyImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					privacyTxt.setText("点它，本宫只准亲友看");
					privilege = 0;
				}
				else{
					bitmap = ImageProcessing.readBitMap(BabyRecordAty.this, R.drawable.record_ic_locked);
					privacyImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					privacyTxt.setText("点它，赏给论坛粉丝");
					privilege = 4;
				}
			}
		});
		//宝宝干了什么
		if("0".equals(recordType)){
			//宝宝干了什么
			babyDoWhatTxt.setOnClickListener(new View.OnClickListener() { 
				// Only new records can open the tag picker; the keyboard is hidden first, and the
				// choice returns through onActivityResult under DO_WHAT.
				@Override
				public void onClick(View v) {
					KeyboardUtils.hideKeyboard(recordContentTxt);
					Intent intent = new Intent(BabyRecordAty.this, BabyDoWhatAty.class);
					startActivityForResult(intent, DO_WHAT);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
		//记录图片集合
		picUrlsArrayList = new ArrayList<String>();
		// For type "1" initEdit already set the server adapter, so this local adapter with its add
		// tile is built for the other types only. The static list is reset for every type,
		// dropping paths left over from an earlier instance.
		if(recordPicAdapter == null){
			recordPicAdapter = new RecordPicAdapter(picUrlsArrayList, true);
			recordPicGriVi.setAdapter(recordPicAdapter);
			recordPicGriVi.setVerticalScrollBarEnabled(false);//隐藏滑动条
		}
		
		 //控制日期选择  
		//生成日期控制器对象  
        final Calendar calendar = Calendar.getInstance();  
        // The picker opens on today, and its year range is set again on each open and reaches next
        // year, while onDateSet itself rejects any day after today.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,  
                 calendar.get(Calendar.YEAR), 
                 calendar.get(Calendar.MONTH),  
                 calendar.get(Calendar.DAY_OF_MONTH),
                 false);
		//点击选择
		recordTimeLayout.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, Calendar.getInstance().get(Calendar.YEAR) + 1);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			}
		}); 
		//单张照片 调用上传功能
		try {
			// An isP extra of "1" opens the photo source dialog at once; a missing extra throws
			// here, the exception is ignored and no dialog opens.
			if(getIntent().getStringExtra("isP").equals("1")){
				addPhoto();
			}
		} catch (Exception e) {}
		/** 关闭（返回按钮）*/
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(recordContentTxt);
				onBackPressed();
			}
		});
		/** 完成 */
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while isUploading is 1, that is, while the photo upload thread
				// runs.
				if(isUploading == 0){
					//文字描述 
					descContent = recordContentTxt.getText().toString();
					// A record needs text or at least one picture; the picture count comes from
					// the adapter's list, which for type "1" is the server picture list.
					if(verifyLegality()){
						// Off Wi-Fi the user is asked first, and doUpload runs only if the dialog
						// reports the confirm choice.
						if(isWiFiActive(GlobalApp.getInstance().getContext())){
							doUpload();
						}
						else{//非wifi网络提示
							showNoticeDialog();
						}
					}
					else{
						ToastUtils.showShort("至少填写一段描述或者上传一张图片", BabyRecordAty.this, bodyLayout);
					}
				}
			}
			
		});
	}
	
	/** 是否合法 */
	private boolean verifyLegality(){
		if(recordContentTxt.getText().toString().length() > 0 || recordPicAdapter.urlList.size() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/** 显示非WIFI网络下提示*/
	@SuppressLint("HandlerLeak")
	private void showNoticeDialog() {
		Util.showDialog(BabyRecordAty.this, "提示", "您现在未连接wifi，确定继续上传吗？", 2,
				new Handler() {
					public void dispatchMessage(android.os.Message msg) {
						// Only message 1 counts as confirmation; any other message leaves the
						// screen as it was.
						if (msg.what == 1) {
							doUpload();
						}
					}
		});
	}
	
	/** 判断更新参数前后值一致 ? */
	private boolean checkUpdated(){
		// True only when text, date and privilege all equal their originals; the tag and the
		// photos are not part of the comparison.
		boolean same = false;
		if(originDescContent.equals(descContent) && originPostDated.equals(postDated) && originPrivilege == privilege){
			same = true;
		}
		return same;
	}
	
	/** 记录上传 */
	private void doUpload(){
		//收键盘
		KeyboardUtils.hideKeyboard(recordContentTxt);
		// Types "0" and "3" with local photos use the multipart upload on a new thread, because
		// HttpClient blocks. Without photos they post JSON through Volley, and type "3" first
		// refuses an unchanged record. Type "1" always posts JSON and also refuses when unchanged.
		// Other types do nothing.
		if("0".equals(recordType) || "3".equals(recordType)){
			if(picUrlsArrayList.size() > 0){
				confirmBtn.setVisibility(View.GONE);
				finishBar.setVisibility(View.VISIBLE);
				uploadlLayout.setVisibility(View.VISIBLE);
				// The overlay and progress bar are shown on the UI thread before the worker
				// starts; babyRecordHandler hides them again on timeout or failure, and success
				// finishes the activity.
				new Thread() {
					@Override
					public void run() {
						uploadRecordWithPhoto();
					}
				}.start();
			}
			else{
				if("3".equals(recordType)){
					if(checkUpdated()){
						ToastUtils.showShort("没有做任何修改", this, bodyLayout);
					}
					else{
						uploadRecord();
					}
				}
				else{
					uploadRecord();
				}
			}
		}
		//修改
		else if("1".equals(recordType)){
			if(checkUpdated()){
				ToastUtils.showShort("没有做任何修改", this, bodyLayout);
			}
			else{
				updateRecord();
			}
		}
	}
	
	/** 上传 记录（文字）*/
	private void uploadRecord(){ 
		// The overlay stays up until babyRecordHandler restores it on failure or finishes the
		// activity on success.
		confirmBtn.setVisibility(View.GONE);
		finishBar.setVisibility(View.VISIBLE);
		uploadlLayout.setVisibility(View.VISIBLE);
		
		// tag_id is sent as the text of a one-element JSON array; tagId 20 becomes "[20]".
		JSONArray jsonArray = new JSONArray(); 
		jsonArray.put(tagId);
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		// The request body is one form field named data holding a JSON object with head (token,
		// debug) and data parts; an exception in one put block is swallowed and skips the
		// remaining puts of that block.
		try { 
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			//text
			if(!"0".equals(recordType)){
				System.out.println("Feed Id:"+feedId);
				dataParam.put("feedid",feedId);
			}
			dataParam.put("longitude", longitude);
			dataParam.put("latitude", latitude);
			dataParam.put("desc", descContent);
			dataParam.put("privilege", privilege == 0 ? "0" : "4");
			dataParam.put("tag_id", jsonArray.toString());
			dataParam.put("platform", 2);
			dataParam.put("version", VersionUtils.getVersionName());
			// This call sends type "3" and updateRecord sends "1"; both go to the RECORD_ADD
			// endpoint.
			dataParam.put("type", "3");
			dataParam.put("baby_id", BabyFragment.babyId);
			System.out.println("Post Date Word:"+postDated);
			dataParam.put("post_dated", postDatedTimeStamps);
		} catch (Exception e) {}
		try { 
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {}
		
		String data = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>(); 
		dataMap.put("data", data);
		// Every outcome, including a ret other than "1", an unparsable body or a Volley error,
		// becomes a babyRecordHandler message, so success and failure handling stay in one switch.
		StringPostRequest mStringPostRequest = new StringPostRequest(
				MAPI.APIS.get("RECORD_ADD"), 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject mJsonObject = new JSONObject(response);
							if(mJsonObject.getString("ret").equals("1")){
								//send message
								Message msg = Message.obtain(); 
								msg.what = UPLOAD_SUC;
								babyRecordHandler.sendMessage(msg); 
							}
							else{
								babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
						}
					}
				},
				new Response.ErrorListener() { 
					@Override
					public void onErrorResponse(VolleyError error) {
						babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
						
					}
				},dataMap){
			// getHeaders is asked for when the request is sent; the map comes from GlobalApp for
			// this activity.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(BabyRecordAty.this);
			}
		};
				
		RequestManager.addRequest(mStringPostRequest, "");
	}
		
	/** 上传修改记录（文字）*/
	private void updateRecord(){
		// Same body and endpoint as uploadRecord, except that feedid is always sent, type is "1",
		// and success posts UPDATE_SUC.
		confirmBtn.setVisibility(View.GONE);
		finishBar.setVisibility(View.VISIBLE);
		uploadlLayout.setVisibility(View.VISIBLE);
		
		JSONArray jsonArray = new JSONArray(); 
		jsonArray.put(tagId);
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
			//text
			dataParam.put("feedid",feedId);
			dataParam.put("longitude", longitude);
			dataParam.put("latitude", latitude);
			dataParam.put("desc", descContent);
			dataParam.put("privilege", privilege == 0 ? "0" : "4");
			dataParam.put("tag_id", jsonArray.toString());
			dataParam.put("platform", 2);
			dataParam.put("version", VersionUtils.getVersionName());
			dataParam.put("type", "1");
			dataParam.put("post_dated", postDatedTimeStamps);
			dataParam.put("baby_id", BabyFragment.babyId);
		} catch (Exception e) {}
		try { 
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {}
		
		String data = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>(); 
		dataMap.put("data", data);
		StringPostRequest mStringPostRequest = new StringPostRequest(
				MAPI.APIS.get("RECORD_ADD"), 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject mJsonObject = new JSONObject(response);
							if(mJsonObject.getString("ret").equals("1")){
								//send message
								Message msg = Message.obtain(); 
								msg.what = UPDATE_SUC;
								babyRecordHandler.sendMessage(msg); 
							}
							else{
								babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
						}
					}
				},
				new Response.ErrorListener() { 
					@Override
					public void onErrorResponse(VolleyError error) {
						babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
						
					}
				},dataMap){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(BabyRecordAty.this);
			}
		};
				
		RequestManager.addRequest(mStringPostRequest, ""); 
	}
	
	/** 上传 记录（多模型）*/
	private void uploadRecordWithPhoto(){
		// Runs on the worker thread; isUploading 1 blocks further confirm taps until the handler
		// resets it after a timeout or failure.
		isUploading = 1; 
		// 上传 多图 api
		final String apiUpimg = "http://comment.app.example/ciphoto/api/upload_multi.php";
		List<Part> partList = new ArrayList<Part>();
		// The EXIF JSON carries only the device model under LensModel; parsing its text into
		// exifInfo yields the same content, which is sent once per photo.
		JSONObject exifArray = new JSONObject();
		final String model = Build.MODEL;
		try {
			exifArray.put("LensModel",model);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONObject exifInfo = new JSONObject();
		try {
			exifInfo = new JSONObject(exifArray.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// Part names are one-based: three photos give photo_exif1 to photo_exif3 here and photo1
		// to photo3 below, matching photo_num 3.
		for(int i = 0 ; i < picUrlsArrayList.size() ; i++) {
			partList.add(new StringPart("photo_exif"+(i+1),exifInfo.toString()));
		}
		JSONArray jsonArray = new JSONArray(); 
		jsonArray.put(tagId);
		//添加记录id
		if(!"0".equals(recordType)){
			partList.add(new StringPart("feedid",feedId));
		}
		partList.add(new StringPart("photo_num",picUrlsArrayList.size()+""));
		partList.add(new StringPart("action","upload"));
		partList.add(new StringPart("pj_id", "141"));
		partList.add(new StringPart("p_type", "2"));
		partList.add(new StringPart("platform", "2"));
		partList.add(new StringPart("version", VersionUtils.getVersionName()));
		partList.add(new StringPart("latitude", latitude.toString()));
		partList.add(new StringPart("longitude", longitude.toString()));
		// Only desc is given an explicit utf-8 charset; every other StringPart keeps its default
		// charset.
		StringPart mStringPart = new StringPart("desc", descContent);
		mStringPart.setCharSet("utf-8");
		partList.add(mStringPart);
		partList.add(new StringPart("tag_id", jsonArray.toString()));
		System.out.println("TagId:"+tagId);
		partList.add(new StringPart("baby_id", BabyFragment.babyId));
		partList.add(new StringPart("post_dated", postDatedTimeStamps));
		System.out.println("Post Date Photo:"+postDated);
		partList.add(new StringPart("privilege", privilege == 0 ? "0" : "4"));
		// With external storage mounted, each photo is compressed by ImageProcessing.compressImage
		// and that file is sent; otherwise the chosen file itself is sent. A file that cannot be
		// opened is left out, so fewer photo parts than photo_num can be sent.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
			for(int i = 0 ; i < picUrlsArrayList.size() ; i++) {
				File myFile = ImageProcessing.compressImage(picUrlsArrayList.get(i));
				try {
					partList.add(new FilePart("photo"+(i+1),myFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			//非SDCard情况下
			System.out.println("Pic Size:"+picUrlsArrayList.size());
			for(int i = 0 ; i < picUrlsArrayList.size() ; i++) {
				File myFile = new File(picUrlsArrayList.get(i));
				try {
					partList.add(new FilePart("photo"+(i+1),myFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		PostMethod filePost = new PostMethod(apiUpimg);
		HttpClient client = new HttpClient();
		// 20 seconds to connect and 1000*60*10 ms, ten minutes, for each socket read.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(20000); 
		client.getHttpConnectionManager().getParams().setSoTimeout(1000*60*10);
		//需要同步cookie给服务端
		CookieSyncManager.createInstance(this).startSync();
		CookieManager cm = CookieManager.getInstance();
    	String cookie = cm.getCookie(GlobalApp.COOKIE_URL);
		filePost.setRequestHeader("Cookie",cookie);
		filePost.setRequestHeader("User-Agent", GlobalApp.getUserAgent() + " AppClient/6.0(Android;Build 6;Version " + VersionUtils.getVersionName() + ";)");
		// toArray with a zero-length array allocates a new array of exactly the right size.
		Part[] parts = partList.toArray(new Part[0]);
		System.out.println("Parts:" + partList.toString());
		filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
		// ConnectTimeoutException and HttpException both extend IOException, so they are caught
		// first to give connect timeouts their own UPLOAD_TIMEOUT; every other failure becomes
		// UPLOAD_FAIL.
		try {
			int status = client.executeMethod(filePost);
			// Success needs HTTP 200 and a ret of "1"; any other status, any other ret, or an
			// unparsable body reports failure.
			if (status == 200) { 
				String result = new String(filePost.getResponseBodyAsString());
				System.out.println("Result:"+result);
				try {
					JSONObject object = new JSONObject(result);
					if(object.getString("ret").equals("1")){
						//send message
						Message msg = Message.obtain(); 
						msg.what = UPLOAD_SUC;
						babyRecordHandler.sendMessage(msg); 
					}
					else{
						babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
				}
			}
			else{
				babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			//send message
			Message msg = Message.obtain(); 
			msg.what = UPLOAD_TIMEOUT;
			babyRecordHandler.sendMessage(msg); 
		} catch (HttpException e) {
			e.printStackTrace();
			babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
		} catch (IOException e) {
			e.printStackTrace();
			babyRecordHandler.sendEmptyMessage(UPLOAD_FAIL);
		} finally {
			// Runs whatever the outcome, handing the connection back to HttpClient's connection
			// manager.
			filePost.releaseConnection();
		}
	}
	
	/** 加载本地图片到 集合中  */
	@SuppressLint("InlinedApi") private void loadLocalPhoto(int requestCode, int resultCode, Intent data){
		// Only single picks are dropped when the result is not OK; album and camera results always
		// enter so each branch can handle its own case.
		if (resultCode == RESULT_OK || requestCode == PICK_MULTI_IMAGE || requestCode == TAKE_IMAGE) {
			ContentResolver cr = getContentResolver();
			try {
				//chose multi image
				if(requestCode == PICK_MULTI_IMAGE){
					//取单张图片url
					if(CHOOSEN_PHOTOS.size() > 0){
						String imgPath;
						// Each chosen MediaStore id is resolved to its DATA file path. A path
						// already in the list raises repeatNum instead of being added, so picking
						// the same three photos twice leaves three entries and repeatNum 3.
						for (int id : CHOOSEN_PHOTOS) {
							int is_copy = 0;
					        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
					        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,MediaStore.Images.Media._ID + "=" + id, null, null);
					        if (null != cursor) {
								cursor.moveToFirst();
								imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								for(int i = 0 ;  i < picUrlsArrayList.size() ; i++){
									if(picUrlsArrayList.get(i).equals(imgPath)){
										is_copy = 1;
										repeatNum++;
									}
								}
								if(is_copy == 0){
									picUrlsArrayList.add(imgPath);
								}
								cursor.close();
							}
						}
						//重新置空
						CHOOSEN_PHOTOS = null;
						CHOOSEN_PHOTOS = new ArrayList<Integer>();
					}
					System.out.println("HELLO1");
				}
				//take image
				else if(requestCode == TAKE_IMAGE){
					//capture the img then select the user's photo
					if (resultCode == RESULT_OK) {
						// The camera wrote into the last Uri reserved by takeAPhoto. That file is
						// decoded at quarter size (inSampleSize 4) in RGB_565, rotated by its EXIF
						// degree and saved again at JPEG quality 100 under AppClient on external
						// storage; the new file's path is what gets added.
						String imgPath = PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURIList.get(imgURIList.size()-1));
						//RGB编码
						BitmapFactory.Options opts=new BitmapFactory.Options();
						opts.inTempStorage = new byte[100 * 1024]; 
						//低内存RGB5-6-5
						opts.inPreferredConfig = Bitmap.Config.RGB_565;
						opts.inPurgeable=true; 
						opts.inSampleSize = 4;
						opts.inInputShareable=true; 
						int degree = ImageProcessing.readPictureDegree(imgPath);
						Bitmap tmpbitmap = BitmapFactory.decodeFile(imgPath,opts);
						Bitmap bitmap   = ImageProcessing.rotaingImageView(degree, tmpbitmap);
						File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AppClient");
						if(!dir.exists()){ 
							dir.mkdirs();
						}
						// A millisecond timestamp as the name keeps successive shots from
						// overwriting one another.
						mCameraFilePath = new File(dir.getAbsolutePath() + File.separator + System.currentTimeMillis()+".jpg");
						
						FileOutputStream fOut;
						try {
							mCameraFilePath.createNewFile();
							fOut = new FileOutputStream(mCameraFilePath);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							fOut.write(baos.toByteArray());
							fOut.flush();
							fOut.close();
						} catch (IOException e1) {
							// After a write error the field is null, so the exists call below
							// throws, the outer catch takes over, and this photo is not added.
							mCameraFilePath = null;
							e1.printStackTrace();
						}
						if (mCameraFilePath.exists()) {
							Uri result = Uri.fromFile(mCameraFilePath);
							// The media scanner broadcast registers the new file so it appears in
							// the gallery.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
						}
						picUrlsArrayList.add(mCameraFilePath.toString());
						//重新置空
						CHOOSEN_PHOTOS = null;
						CHOOSEN_PHOTOS = new ArrayList<Integer>(); 
					}
					//当用户点击取消拍照时要删除系统分配的URI指针
					else {
						// On cancel, the MediaStore row that takeAPhoto reserved is deleted and
						// its Uri dropped, so the last list entry again matches the most recent
						// reservation.
						getContentResolver().delete(imgURIList.get(imgURIList.size()-1), null, null);
						imgURIList.remove(imgURIList.size()-1);
					}
				}
				//choose single image 
				else if(requestCode == PICK_SINGLE_IMAGE){
			        // The returned content Uri is turned into a file path by PhotoUtils.getPath;
			        // unlike album picks, no duplicate check is made here.
			        Uri originalUri = data.getData();//获得图片的uri
			        if(originalUri != null){
			            String imgPath = PhotoUtils.getPath(GlobalApp.getInstance().getContext(), originalUri);
			            picUrlsArrayList.add(imgPath);
			        }   
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}

	private void addPhoto() {
		// Without mounted external storage the source dialog is skipped and the system picker
		// opens for a single image, handled as PICK_SINGLE_IMAGE.
		boolean isSdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(isSdcardExist){ 
			String[] addPhoto = new String[] { "相机拍摄", "我的相册" };
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("选择照片");
			dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Item 0 is the camera and item 1 the album, following the order of the
					// addPhoto array.
					if (id == 0) {
						takeAPhoto();
					}
					if(id == 1){
						// The album screen hands its picks back through MConstant.M_PHOTOS, not
						// through the result intent; onActivityResult reads them from there.
						Intent intent = new Intent(BabyRecordAty.this, RecordAlbumAty.class);
						Bundle bundle = new Bundle();
						intent.putExtras(bundle);
						startActivityForResult(intent, PICK_MULTI_IMAGE);
					}
				}
			});
			dialog.show();
		}
		//无SDCard预留代码
		else{
			Intent album = new Intent(Intent.ACTION_GET_CONTENT);//请求打开相册
	        album.setType("image/*");
		    startActivityForResult(album, PICK_SINGLE_IMAGE);//请求代码返回
		}
	}

	//调用Camera
	private void takeAPhoto() {
		try {
			//指定路径 
			Intent takephoto = new Intent("android.media.action.IMAGE_CAPTURE");
		    ContentValues values = new ContentValues();
		    // Inserting empty ContentValues reserves a new MediaStore image row and returns its
		    // Uri. That Uri goes in EXTRA_OUTPUT so the camera writes the full image there, and it
		    // stays last in the list for loadLocalPhoto.
		    imgURIList.add(getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			takephoto.putExtra("orientation", 0);
			takephoto.putExtra(MediaStore.EXTRA_OUTPUT, imgURIList.get(imgURIList.size()-1));
			startActivityForResult(takephoto, TAKE_IMAGE);
		} 
		//提示未配置相机
		catch (Exception e) {
			// Any failure to reserve the Uri or to start the camera ends in this toast.
			ToastUtils.showShort("\ufffd]\u6709\u63d2\u5165SDK", this);
		}
	}
	
	/**
	 * Feeds the photo grid in one of two modes: local shows file paths plus a trailing add tile,
	 * non-local shows server URLs loaded through FinalBitmapManager.
	 */
	public class RecordPicAdapter extends BaseAdapter {
		
		private Bitmap bitmap;
		public ArrayList<String> urlList;
		private boolean isLocal;
		
		public RecordPicAdapter(ArrayList<String> urls, boolean local) {
			urlList = urls;
			isLocal = local;
		}
		@Override
		public int getCount() {
			// Local mode reports one extra cell for the add tile: three photos give a count of 4,
			// with position 3 being the tile.
			return isLocal ? urlList.size()+1 : urlList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call and convertView is not reused, so each redraw
			// decodes the local files again.
			final ImageView imageView = new ImageView(BabyRecordAty.this);
			if(isLocal){
				if(position != urlList.size()){
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityUtils.dip2px(BabyRecordAty.this, 70), DensityUtils.dip2px(BabyRecordAty.this, 70));
					imageView.setLayoutParams(params);
					//构建大小因子
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 4;
					// Thumbnails are decoded at quarter size and cropped by
					// ImageProcessing.imageCrop; they read picUrlsArrayList by position, which is
					// the same list object as urlList for the local adapter.
					bitmap = ImageProcessing.imageCrop(BitmapFactory.decodeFile(picUrlsArrayList.get(position),opts));
					imageView.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap removes that photo; the position is captured when the cell is
							// built, and notifyDataSetChanged rebuilds every cell, so the
							// remaining photos get new positions.
							picUrlsArrayList.remove(position);
							recordPicAdapter.notifyDataSetChanged();
						}
					});
				}
				else {
					// At nine photos the add cell is still counted but stays empty with no
					// listener, which stops additions from the grid at nine.
					if(urlList.size() < 9){
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityUtils.dip2px(BabyRecordAty.this, 70), DensityUtils.dip2px(BabyRecordAty.this, 70));
						imageView.setLayoutParams(params);
						bitmap = ImageProcessing.readBitMap(BabyRecordAty.this, R.drawable.record_ic_addpic);
						imageView.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//添加照片
								addPhoto();
							}
						});
					}
				}
			}
			else{
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityUtils.dip2px(BabyRecordAty.this, 70), DensityUtils.dip2px(BabyRecordAty.this, 70));
				imageView.setLayoutParams(params);
				// The shared loading placeholder is set before each remote load starts.
				FinalBitmapManager.changeLoadingImage(R.drawable.avatar_loading);
				FinalBitmapManager.LoadImage(imageView, urlList.get(position));
			}
			return imageView;
		}
	}
}
