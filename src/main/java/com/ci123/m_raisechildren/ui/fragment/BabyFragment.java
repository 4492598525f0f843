/*
 * Drives the baby home page: it loads the user's babies and shows one baby's header and timeline
 * of records. It also runs a queue that uploads picked photos one at a time. Babies come from a
 * POST request; the response is parsed in an AsyncTask and reaches babyHandler. babyHandler builds
 * the views once and calls changeBaby, which sets the static babyId and calls initRecords. Record
 * responses reach recordHandler, which fills the timeline and paging state. Uploads go from the
 * album result through saveAllIds and initTask to UploadUtilsAsync tasks, with progress, pause and
 * resume passing through taskHandler, the bound ReceiveMsgService's network callbacks,
 * currentTaskIndex and the MConstant upload flags.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.ImageCacheManager;
import com.ci123.m_raisechildren.data.RequestManager;
import com.ci123.m_raisechildren.model.Baby;
import com.ci123.m_raisechildren.model.BabyRecord;
import com.ci123.m_raisechildren.model.SingleBaby;
import com.ci123.m_raisechildren.model.SingleRecord;
import com.ci123.m_raisechildren.model.UploadImageInfo;
import com.ci123.m_raisechildren.ui.activity.family.AddBabyAty;
import com.ci123.m_raisechildren.ui.activity.family.BabyRecordAty;
import com.ci123.m_raisechildren.ui.activity.family.BabyRecordDetailAty;
import com.ci123.m_raisechildren.ui.activity.family.ChangeCoverAty;
import com.ci123.m_raisechildren.ui.activity.family.ReceiveInvitationAty;
import com.ci123.m_raisechildren.ui.activity.family.RelativesAty;
import com.ci123.m_raisechildren.ui.activity.upload.TimeLineAlbumAty;
import com.ci123.m_raisechildren.ui.activity.upload.UploadUtilsAsync;
import com.ci123.m_raisechildren.ui.adapter.BabyAdapter;
import com.ci123.m_raisechildren.ui.adapter.TimeLineAdapter;
import com.ci123.m_raisechildren.ui.adapter.UploadAdapter;
import com.ci123.m_raisechildren.ui.service.ReceiveMsgService;
import com.ci123.m_raisechildren.util.CacheUtils;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.album.AlbumHelper;
import com.ci123.m_raisechildren.util.tool.album.UploadAlbumAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer2;
import com.ci123.m_raisechildren.widget.custom.NoRecordUploadPopupWindow;
import com.ci123.m_raisechildren.widget.view.ConciseAlertDialog;
import com.ci123.m_raisechildren.widget.xlist.XScrollView;
import com.ci123.m_raisechildren.widget.xlist.XScrollView.IXScrollViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.sdk.android.vcop.api.ReturnCode;
import com.iqiyi.sdk.android.vcop.api.VCOPClient;
import com.iqiyi.sdk.android.vcop.authorize.Authorize2AccessToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lt.lemonlabs.android.expandablebuttonmenu.ExpandableButtonMenu;
import lt.lemonlabs.android.expandablebuttonmenu.ExpandableMenuOverlay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孩子主页
 */
public class BabyFragment extends BaseFragment implements
		IXScrollViewListener, OnItemClickListener {

	/** 我的Slidingmenu */
	private SlidingMenu menu;
	@InjectView(R.id.contentScrollView)
	/** 内容滑动布局 */
	XScrollView contentScrollView;
	@InjectView(R.id.backBtn)
	/** 返回按钮 */
	Button backBtn;
	@InjectView(R.id.inviteBtn)
	/** 邀请亲友按钮 */
	Button inviteBtn;
	@InjectView(R.id.noBabyBgImgVi)
	/** 无宝宝背景图片控件 */
	ImageView noBabyBgImgVi;
	@InjectView(R.id.nobabyAvatarBorderImgVi)
	/** 无宝宝宝宝头像框 */
	ImageView nobabyAvatarBorderImgVi;
	@InjectView(R.id.nobabyAvatarImgVi)
	/** 无宝宝宝宝头像 */
	ImageView nobabyAvatarImgVi;
	@InjectView(R.id.noBodyAddBabyBtn)
	/** 无宝宝添加宝宝按钮 */
	Button noBodyAddBabyBtn;
	@InjectView(R.id.noBodyCodeTxt)
	/** 无宝宝输入邀请码文本 */
	TextView noBodyCodeTxt;
	@InjectView(R.id.timeLineLayout)
	/** 时间轴内容控件 */
	LinearLayout timeLineLayout;
	@InjectView(R.id.publishLayout)
	/** 发布主题控件 */
	RelativeLayout publishLayout;
	@InjectView(R.id.noBabyLayout)
	/** 无宝宝控件 */
	RelativeLayout noBabyLayout;
	/**
	 * Not injected: initBabyView finds it in the inflated content_home_scroll layout, so it stays
	 * null until the first INIT_BABIES message has been handled.
	 */
	private ListView timeLineListView;
	/**
	 * Lives in the sliding menu layout inflated by initBabyData each time baby data is applied; it
	 * lists baby_my and baby_other through BabyAdapter.
	 */
	private ListView babyListView;
	@InjectView(R.id.babyNameTxt)
	/** 宝宝名字文本 */
	TextView babyNameTxt;
	private BabyAdapter babyAdapter;
	private TimeLineAdapter timeLineAdapter;
	/**
	 * onLoadMore checks this before it requests the next page, and onLoad sets it back to false
	 * after each refresh or load finishes.
	 */
	private boolean isLocked = false;
	/**
	 * initRecords resets this to 1, but each response then overwrites it with the page number the
	 * server returns, and loadMoreRecords sends that stored value as its page parameter.
	 */
	private int recordPage = 0;
	private AnimationsContainer2.FramesSequenceAnimation2 loadingAnim;
	private ImageView loadingImgVi;
	private RelativeLayout loadingLayout;
	/**
	 * Static and shared: it is the baby whose records are requested, and it forms part of every
	 * cache key for records and pending upload ids. It starts as "0" until a baby response or
	 * changeBaby sets it.
	 */
	public static String babyId = "0";
	/**
	 * Taken from the first listed baby when the babies response picks a default, and passed as
	 * "Avatar" to RelativesAty by the invite button.
	 */
	private String babyAvatar = "";
	private int babyCount = 1;
	private Bitmap bitmap;
	/**
	 * Comma-separated pending upload ids read back by getSelectedIds and sorted as strings;
	 * continueUpload turns each entry back into an id, a path and a date.
	 */
	String[] idsStr;
	/**
	 * Raw JSON last read by initRecordsFromCache from the "<babyId>_LastRecord" cache entry.
	 */
	private String recordCache;

	private ImageView uploadIconImgVi;
	private ImageView userAvatarImgVi;
	private ImageView noHeadBgImgVi;
	private ImageView homeHeadImgVi;
	private ImageView borderImgVi;
	private TextView userNickNameTxt;
	private TextView userAgeTxt;
	private TextView concernTxt;
	private ImageView noRecordImgVi;
	private RelativeLayout homeHeadLayout;
	private RelativeLayout noRecordLayout;
	private RelativeLayout.LayoutParams eventBtnParams;
	@InjectView(R.id.addEventBtn)
	ExpandableMenuOverlay addEventBtn;// 右下角总菜单
	private RelativeLayout uploadLayout;// 上传控件
	private TextView uploadListTxt;

	private String iqiyiKey = "YOUR_IQIYI_KEY";
	private String iqiyiSecret = "YOUR_IQIYI_SECRET";
	/**
	 * Static, so the client built on regQIYI's background thread can be reached from other
	 * classes; it is null until that thread has run.
	 */
	public static VCOPClient vcopClient;
	/**
	 * Passed as it stands to the VCOPClient constructor in regQIYI; enterpriseAuthorize works with
	 * its own local token instead.
	 */
	private Authorize2AccessToken token;
	/**
	 * setLocalAccessToken deletes an old token file under this directory before it writes the
	 * token into the app's private files directory.
	 */
	private static final String ACCESS_TOKEN_PATH = "/sdcard/ci123/";

	/**
	 * Server flag from the last records response; "0" turns pull-to-load off, and any other value
	 * turns it on.
	 */
	private String hasMore = "1";
	private Handler mHandler;
	/**
	 * Set by onActivityResult after an edit or an add, so the next babies response keeps the
	 * current babyId instead of jumping to the first baby.
	 */
	private boolean isBabyInfoUpdateCallBack = false;
	private boolean isAddBabyCallBack = false;
	private Drawable defaultAvatarDrawable;
	private ProgressDialog dialog;
	@InjectView(R.id.reloadLayout)
	ViewStub reloadLayout;

	/**
	 * Built in initBabyView; position i holds cover_bg(i+1), so a numeric bg_url or cover index of
	 * "2" shows cover_bg3. The order must match the indexes that ChangeCoverAty returns.
	 */
	private ArrayList<Integer> covers;
	private ArrayList<SingleRecord> records = new ArrayList<SingleRecord>();
	private ArrayList<SingleBaby> baby_my = new ArrayList<SingleBaby>();
	private ArrayList<SingleBaby> baby_other = new ArrayList<SingleBaby>();
	/**
	 * Together with babyIndex, chooses the current baby: true reads baby_my.get(babyIndex), false
	 * reads baby_other.get(babyIndex).
	 */
	private boolean babyIsMine = true;
	/**
	 * paths, ids and dateds are parallel lists in the same photo order; initTask pairs
	 * paths.get(i) with dateds.get(i), so they must be the same length.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<Integer> ids = new ArrayList<Integer>();
	private ArrayList<String> dateds = new ArrayList<String>();
	/**
	 * Upload queue built by initTask; UploadUtilsAsync gets the whole list plus an index telling
	 * it which entry to send.
	 */
	private ArrayList<UploadImageInfo> photos = new ArrayList<UploadImageInfo>();
	/**
	 * Index of the next photo to hand to UploadUtilsAsync. A value above zero means an upload
	 * queue is active. Disconnects and CONTINUE_TASK step it back by one so the interrupted photo
	 * is sent again.
	 */
	private int currentTaskIndex = 0;
	/**
	 * Message codes for the handlers below; each only needs to differ from the other codes handled
	 * by the same Handler.
	 */
	private final int ERROR = 11;
	private final int INIT_RECORDS = 101;
	private final int INIT_NO_RECORDS = 103;
	private final int LOADMORE_RECORDS = 102;
	private final int INIT_BABIES = 201;
	private final int INIT_BABIES_FROM_CACHE = 401;
	private final int INIT_RECORDS_FROM_CACHE = 402;
	private final int NO_BABY = 202;
	private final int ADD_BABY = 203;
	private final int ADD_BABY_BY_CODE = 204;
	private final int ADD_RECORD_RET = 205;
	private final int LOAD_AVATAR = 500;
	private final int CHANGE_COVER = 1000;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; CHANGE_COVER and
	 * ADD_RECORD_RET above are used the same way.
	 */
	private final int ADD_BABY_RET = 301;
	private final int ADD_BABY_CODE_RET = 302;
	private final int UPDATE_BABY_RET = 303;
	private final int RECORD_DETAIL = 304;
	private final int TIME_LINE_ALBUM = 305;
	/**
	 * Task codes shared by taskHandler, the upload tasks and the adapter it is handed to;
	 * DISCONNECT and the two connection codes are also accepted by connectHandler.
	 */
	private final int ADD_TASK = 306;
	private final int END_TASK = 307;
	private final int RESTART_TASK = 308;
	private final int DELETE_TASK = 700;
	private final int CONTINUE_TASK = 321;
	private final int PAUSE_TASK = 309;
	private final int RESUME_TASK = 310;
	private final int DISCONNECT = 311;
	private final int CONNECTED_FORM_WIFI_TO_GPRS = 312;
	private final int CONNECTED_WIFI = 313;
	private final int CHANGE_BABY = 315;
	private final int TAKE_PHOTO = 601;
	private final int IMPORT = 602;
	/**
	 * Last network state seen, encoded as in isConnectNet (0 none, 1 mobile only, 2 otherwise).
	 * The service callback compares against it so that only changes post a message.
	 */
	private int conncetState = 0;
	private int babyIndex = 0;
	/**
	 * Row of babyListView that divides the two baby groups. initBabyData derives it: with 3 own
	 * babies it is 4, so rows 1–3 are baby_my and rows 5 onward are baby_other; with no own babies
	 * it is 2.
	 */
	private int babyEnd = 0;
	/**
	 * Guards initBabyView so that later INIT_BABIES messages, after an add or edit, only refresh
	 * the data and do not rebuild the scroll content.
	 */
	private boolean isBabyViewNull = true;
	private int homeHeadHeight = 0;
	private boolean isLoadMoreOrRefresh = false;
	private int currentScroll = 0;
	private String coverIndex = "0";
	private Handler scrollHandler = new Handler();
	private ReceiveMsgService receiveMsgService;
	@SuppressLint("HandlerLeak")
	private Handler connectHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 接收到网络断开的消息 */
			case DISCONNECT:
				ToastUtils.showShort("DisConnect");
				// Only an active queue reacts. A banner points to network settings, and clearing
				// M_UPLOAD_STATE stops ADD_TASK from starting more. Stepping the index back makes
				// resumeTasks resend the photo that was in flight.
				if (currentTaskIndex > 0) {
					uploadLayout.setVisibility(View.VISIBLE);
					uploadListTxt.setText("网络已断开，请检查网络");
					uploadListTxt
							.setOnClickListener(changeNetWorkSettingListener);
					MConstant.M_UPLOAD_STATE = false;
					currentTaskIndex--;
				}
				break;
			case CONNECTED_FORM_WIFI_TO_GPRS:
				ToastUtils.showShort("GPRS");
				// Switching to mobile data only pauses; the index is kept so a later switch to
				// Wi‑Fi resumes from the same photo.
				if (currentTaskIndex > 0) {
					pauseTasks();
				}
				break;
			case CONNECTED_WIFI:
				ToastUtils.showShort("WIFI");
				if (currentTaskIndex > 0) {
					resumeTasks();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler taskHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 添加一个任务 */
			case ADD_TASK:
				// Starts the next upload only while photos remain unstarted, fewer than all photos
				// are counted as uploaded, and the queue has not been deleted. When M_UPLOAD_STATE
				// is false the index is left unchanged, so resumeTasks can pick up the same photo.
				if (currentTaskIndex < photos.size()
						&& MConstant.M_UPLOAD_COUNT < photos.size()
						&& MConstant.M_DELETE) {
					if (MConstant.M_UPLOAD_STATE) {
						System.out.println("Current Task Index:"
								+ currentTaskIndex);
						TaskUtils.executeAsyncTask(new UploadUtilsAsync(
								photos, ids, currentTaskIndex, taskHandler));
						currentTaskIndex++;
					}
					// Checked after the possible increment, so the timeline reloads when exactly
					// one upload has been handed out at this point.
					if (currentTaskIndex == 1) {// 第一次上传成功则init时刷新数据
						initRecords();
					}
				}
				break;
			/** 所有任务已经完成 */
			case END_TASK:
				// Resets the queue: the index goes back to zero, uploading is allowed again, the
				// target baby is cleared, and the timeline reloads to show the new records.
				currentTaskIndex = 0;
				MConstant.M_UPLOAD_STATE = true;
				MConstant.M_UPLOAD_BABY_ID = "";
				uploadLayout.setVisibility(View.GONE);
				initRecords();
				ToastUtils.showShort("上传成功");
				break;
			/** 有任务未完成 */
			case RESTART_TASK:
				// Tapping the banner runs continueUpload, which rebuilds the queue from the ids
				// saved in the cache.
				uploadLayout.setVisibility(View.VISIBLE);
				uploadListTxt.setText("有相册未上传成功，点击重新上传");
				uploadListTxt.setOnClickListener(continueUploadListener);
				break;
			/** 暂停上传 */
			case PAUSE_TASK:
				pauseTasks();
				break;
			/** 恢复上传 */
			case RESUME_TASK:
				resumeTasks();
				break;
			/** 接收到网络断开的消息 */
			case DISCONNECT:
				ToastUtils.showShort("DisConnect");
				if (currentTaskIndex > 0) {
					uploadLayout.setVisibility(View.VISIBLE);
					uploadListTxt.setText("网络已断开，请检查网络");
					uploadListTxt
							.setOnClickListener(changeNetWorkSettingListener);
					MConstant.M_UPLOAD_STATE = false;
					currentTaskIndex--;
				}
				break;
			case CONNECTED_FORM_WIFI_TO_GPRS:
				ToastUtils.showShort("GPRS");
				if (currentTaskIndex > 0) {
					pauseTasks();
				}
				break;
			case CONNECTED_WIFI:
				ToastUtils.showShort("WIFI");
				if (currentTaskIndex > 0) {
					resumeTasks();
				}
				break;
			case CONTINUE_TASK:
				// msg.obj must be a Boolean. The step back makes resumeTasks resend the same
				// photo, but only when the network is up and the flag is true; otherwise the index
				// stays one lower until a later resume.
				currentTaskIndex--;
				boolean cont = (Boolean) msg.obj;
				if (GlobalApp.getInstance().isNetOnworkConnected(
						GlobalApp.getInstance().getContext()) && cont) {
					resumeTasks();
				}
				break;
			case DELETE_TASK:
				// M_DELETE false makes ADD_TASK start nothing more. Emptying the SELECTEDIDS cache
				// entry for this user and baby stops checkUpload from prompting again. The flag
				// ends true so a later initTask can upload.
				MConstant.M_DELETE = false;
				currentTaskIndex = 0;
				MConstant.M_UPLOAD_STATE = false;
				MConstant.M_UPLOAD_BABY_ID = "";
				CacheUtils.saveData(
						GlobalApp.getInstance().getContext(),
						"U" + GlobalApp.getInstance().getUserId_2() + "B"
								+ babyId + "SELECTEDIDS", "");
				uploadLayout.setVisibility(View.GONE);
				MConstant.M_UPLOAD_STATE = true;
				break;
			}
			super.handleMessage(msg);
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler babyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 错误 */
			case ERROR:
				ToastUtils.showShort((String) msg.obj);
				break;
			/** 有宝宝 */
			case INIT_BABIES:
				// The first baby response builds the scroll content; every response then reapplies
				// the data through initBabyData.
				if (isBabyViewNull) {
					initBabyView();
					isBabyViewNull = false;
				}
				initBabyData();
				break;
			/** 无宝宝 */
			case NO_BABY:
				// Hides the timeline and publish areas and shows the empty-state layout with its
				// add and invitation-code actions.
				timeLineLayout.setVisibility(View.GONE);
				publishLayout.setVisibility(View.GONE);
				noBabyLayout.setVisibility(View.VISIBLE);
				initNoBabyView();
				break;
			/** 添加宝宝 */
			case ADD_BABY:
				Intent intent = new Intent(getActivity(), AddBabyAty.class);
				startActivityForResult(intent, ADD_BABY_RET);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			/** 添加宝宝 */
			case ADD_BABY_BY_CODE:
				Intent intent2 = new Intent(getActivity(),
						ReceiveInvitationAty.class);
				startActivityForResult(intent2, ADD_BABY_CODE_RET);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			/** 改变宝宝 */
			case CHANGE_BABY:
				changeBaby();
				break;
			// Loads MConstant.M_AVATAR as a round image into the no-baby avatar, using the default
			// baby avatar both while loading and on failure, with 0 and 240 dp in pixels as the
			// size arguments.
			case LOAD_AVATAR:
				System.out.println("M_AVATAR:" + MConstant.M_AVATAR);
				defaultAvatarDrawable = getResources().getDrawable(
						R.drawable.default_baby_avatar);
				ImageCacheManager.loadImage(MConstant.M_AVATAR, ImageCacheManager
						.getRoundImageListener(nobabyAvatarImgVi,
								defaultAvatarDrawable, defaultAvatarDrawable), 0,
								DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 240));
				break;
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 错误 */
			case ERROR:
				// dialog is created in onCreateView, before any response can be handled on this
				// thread.
				dialog.dismiss();
				timeLineListView.setVisibility(View.GONE);
				ToastUtils.showShort((String) msg.obj);
				break;
			// records was already replaced by the response listener, so a new adapter over it is
			// set. Pull-refresh is enabled here, and pull-load follows hasMore.
			case INIT_RECORDS:
				dialog.dismiss();
				addEventBtn.setVisibility(View.VISIBLE);
				noRecordLayout.setVisibility(View.GONE);
				contentScrollView.setPullRefreshEnable(true);
				timeLineAdapter = new TimeLineAdapter(records);
				timeLineListView.setAdapter(timeLineAdapter);
				if (hasMore.equals("0")) {
					contentScrollView.setPullLoadEnable(false);
				} else {
					contentScrollView.setPullLoadEnable(true);
				}
				timeLineListView.setVisibility(View.VISIBLE);
				if (loadingAnim != null) loadingAnim.stop();
				loadingLayout.setVisibility(View.GONE);
				onLoad();
				break;
			// With no records, the timeline and add menu are hidden. Tapping the empty image opens
			// a popup that reports TAKE_PHOTO or IMPORT through uploadHandler.
			case INIT_NO_RECORDS:
				dialog.dismiss();
				timeLineListView.setVisibility(View.GONE);
				noRecordLayout.setVisibility(View.VISIBLE);
				if (loadingAnim != null) loadingAnim.stop();
				loadingLayout.setVisibility(View.GONE);
				addEventBtn.setVisibility(View.GONE);
				noRecordImgVi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 弹出popupwindow
						popupWindow2 = new NoRecordUploadPopupWindow(
								getActivity(), uploadHandler);
						popupWindow2.showAtLocation(timeLineLayout,
								Gravity.BOTTOM, 0, 0);
						popupWindow2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
						popupWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					}
				});
				break;
			// Needs a timeLineAdapter from an earlier INIT_RECORDS or cache load.
			case LOADMORE_RECORDS:
				isLoadMoreOrRefresh = false;
				if (hasMore.equals("0")) {
					contentScrollView.setPullLoadEnable(false);
				} else {
					contentScrollView.setPullLoadEnable(true);
				}
				ArrayList<SingleRecord> addedRecords = (ArrayList<SingleRecord>) msg.obj;
				records.addAll(addedRecords);
				timeLineAdapter.notifyDataSetChanged();
				// Keeps the last row of the previous page in view: with 20 old rows and 10 new,
				// the list size is 30 and the selection is 30 − 10 − 1 = 19.
				timeLineListView
						.setSelection(timeLineAdapter.records.size()
								- addedRecords.size() - 1);
				onLoad();
				break;
			// Same as INIT_RECORDS, except it leaves the progress dialog, the add menu and
			// pull-refresh as they are.
			case INIT_RECORDS_FROM_CACHE:
				timeLineAdapter = new TimeLineAdapter(records);
				timeLineListView.setAdapter(timeLineAdapter);
				if (hasMore.equals("0")) {
					contentScrollView.setPullLoadEnable(false);
				} else {
					contentScrollView.setPullLoadEnable(true);
				}
				timeLineListView.setVisibility(View.VISIBLE);
				if (loadingAnim != null) loadingAnim.stop();
				loadingLayout.setVisibility(View.GONE);
				onLoad();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 拍照 导入 标签
	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TAKE_PHOTO:
				Intent intent = new Intent(getActivity(), BabyRecordAty.class);
				intent.putExtra("isP", "1");
				startActivityForResult(intent, ADD_RECORD_RET);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case IMPORT:
				// While a queue is active, importing only opens the upload progress screen.
				// Otherwise the album picker opens with this baby as the upload target, and its
				// result returns as TIME_LINE_ALBUM.
				if (currentTaskIndex > 0) {
					Intent intent2 = new Intent(getActivity(),
							UploadAlbumAty.class);
					startActivity(intent2);
				} else {
					Intent intent3 = new Intent(getActivity(),
							TimeLineAlbumAty.class);
					MConstant.M_UPLOAD_BABY_ID = babyId;
					Bundle bundle = new Bundle();
					intent3.putExtras(bundle);
					startActivityForResult(intent3, TIME_LINE_ALBUM);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	private NoRecordUploadPopupWindow popupWindow2;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ButterKnife.inject must come first, because everything below reads the injected views.
		View view = inflater.inflate(R.layout.fragment_home, null);
		ButterKnife.inject(this, view);
		// Builds the VCOP client and authorizes on a background thread, so the UI setup below does
		// not wait for it.
		regQIYI();
		MConstant.M_UPLOAD_STATE = true;
		// Online: request the babies and check for unfinished uploads. Offline: inflate the reload
		// stub, whose button retries the same two steps once a connection exists.
		if (GlobalApp.getInstance().isNetOnworkConnected(
				GlobalApp.getInstance().getContext())) {
			// checkUpload runs as soon as the request is queued, so its cache key uses whatever
			// babyId holds now, not the baby the response will select.
			initBabiesFromCache();
			checkUpload();
		} else {
			ToastUtils.showShort("网络已断开，请检查网络");
			Bitmap reloadBitmap = ImageProcessing.readBitMap(GlobalApp
					.getInstance().getContext(), R.drawable.img_reload_index);
			View reloadView = reloadLayout.inflate();
			ImageView reloadImgVi = (ImageView) reloadView
					.findViewById(R.id.reloadImgVi);
			reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),
					reloadBitmap));
			Button reloadBtn = (Button) reloadView.findViewById(R.id.reloadBtn);
			reloadBitmap = ImageProcessing.readBitMap(GlobalApp.getInstance()
					.getContext(), R.drawable.btn_reload_index);
			reloadBtn.setVisibility(View.VISIBLE);
			reloadBtn
					.setBackgroundDrawable(new BitmapDrawable(getResources(),
							reloadBitmap));
			reloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (GlobalApp.getInstance().isNetOnworkConnected(
							GlobalApp.getInstance().getContext())) {
						// The stub is already inflated, so this hides the inflated reload view;
						// the button never inflates it again.
						reloadLayout.setVisibility(View.GONE);
						initBabiesFromCache();
						checkUpload();
					} else {
						ToastUtils.showShort("网络已断开，请检查网络");
					}
				}
			});
		}
		// Baseline for the service callback, so the first report that matches the current state
		// posts nothing.
		conncetState = isConnectNet();
		Intent intent = new Intent(getActivity(), ReceiveMsgService.class);
		// Bound here and unbound in onDestroy; the connection callback registers the network-state
		// listener.
		getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		initMenu();
		// Created after the requests above are queued. Their responses can only run on the main
		// thread once this method has returned, so the handlers that dismiss it always find it
		// set.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("宝宝正在变身...");
		return view;
	}

	@Override
	public void onDetach() {
		// Clearing the support Fragment's private child manager by reflection makes the library
		// create a fresh one when needed, rather than reuse one bound to the detached activity. A
		// missing field or denied access is rethrown as RuntimeException.
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		// Clearing M_UPLOAD_STATE stops ADD_TASK from starting further uploads once the fragment
		// is gone.
		getActivity().unbindService(serviceConnection);
		MConstant.M_UPLOAD_STATE = false;
		super.onDestroy();
	}

	/**
	 * On connect, registers a listener that turns network state reports into connectHandler
	 * messages.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("Service Connected");
			ReceiveMsgService.MyBinder binder = (ReceiveMsgService.MyBinder) service;
			receiveMsgService = binder.getService();
			receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {
				
				@Override
				public void GetState(int isConnected) {
					System.out.println("Connect State:" + isConnected);
					// Only transitions post a message. States 0, 1 and 2 map to DISCONNECT,
					// mobile-only and Wi‑Fi; any other value is stored but posts nothing.
					if (conncetState != isConnected) {
						conncetState = isConnected;
						switch (conncetState) {
						case 0:
							connectHandler.sendEmptyMessage(DISCONNECT);
							break;
						case 1:
							connectHandler.sendEmptyMessage(CONNECTED_FORM_WIFI_TO_GPRS);
							break;
						case 2:
							connectHandler.sendEmptyMessage(CONNECTED_WIFI);
							break;
						}
					}
				}
			});
		}
		
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both callback flags are cleared on every result and only set again for a successful add
		// or edit, so a stale flag cannot affect a later babies reload. Results other than
		// RESULT_OK change nothing.
		System.out.println("Request Code:" + requestCode);
		isBabyInfoUpdateCallBack = false;
		isAddBabyCallBack = false;
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ADD_BABY_RET) {
				isAddBabyCallBack = true;
				initBabies();
			} else if (requestCode == ADD_BABY_CODE_RET) {
				isAddBabyCallBack = true;
				initBabies();
			} else if (requestCode == UPDATE_BABY_RET) {
				isBabyInfoUpdateCallBack = true;
				initBabies();
			} else if (requestCode == ADD_RECORD_RET) {
				initRecords();
			} else if (requestCode == RECORD_DETAIL) {
				// Dropping the adapter and reloading page 1 makes the timeline reflect whatever
				// changed in the detail screen.
				timeLineAdapter = null;
				initRecords();
			} else if (requestCode == TIME_LINE_ALBUM) {
				// data must not be null here. The picker returns three parallel lists. saveAllIds
				// stores the ids before initTask starts, so an interrupted queue can be rebuilt
				// later by continueUpload.
				Bundle bundle = data.getExtras();
				paths = bundle.getStringArrayList("PHOTO_PATH");
				ids = bundle.getIntegerArrayList("PHOTO_ID");
				dateds = bundle.getStringArrayList("PHOTO_DATED");
				MConstant.M_UPLOAD_BABY_ID = babyId;
				saveAllIds();
				initTask();
			} else if (requestCode == CHANGE_COVER) {
				coverIndex = data.getExtras().getString("INDEX");
				if (coverIndex.startsWith("http://")) {
					FinalBitmapManager.LoadImage(homeHeadImgVi, coverIndex);
				} else {
					homeHeadImgVi.setImageDrawable(getResources().getDrawable(
							covers.get(Integer.parseInt(coverIndex))));
				}
				noHeadBgImgVi.setVisibility(View.GONE);
				if (babyIsMine) {
					baby_my.get(babyIndex).bg_url = "" + coverIndex;
				} else {
					baby_other.get(babyIndex).bg_url = "" + coverIndex;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Left-side sliding menu attached to the hosting activity and opened by edge touches; its
	 * content is set later by initBabyData.
	 */
	private void initMenu() {
		menu = new SlidingMenu(GlobalApp.getInstance().getContext());
		menu.setMode(SlidingMenu.LEFT);
		menu.setBehindOffsetRes(R.dimen.menu_width);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	/**
	 * Returns 0 when both radios are DISCONNECTED, 1 when mobile is CONNECTED and Wi‑Fi
	 * DISCONNECTED, and 2 otherwise; mobile CONNECTING with Wi‑Fi DISCONNECTED gives 2. Without
	 * mobile info the result is 0 for Wi‑Fi DISCONNECTED and 2 otherwise.
	 */
	private int isConnectNet() {// 网络的状态,0表示当前没有网络连接,1表示GPRS连接,2则WIFI连接
		int state = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo Mobile = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo Wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (Mobile == null) {
			if (Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
				state = 0;
			} else if (Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
				state = 1;
			} else {
				state = 2;
			}
		} else {
			if (Mobile.getState().equals(NetworkInfo.State.DISCONNECTED)
					&& Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
				state = 0;
			} else if (Mobile.getState().equals(NetworkInfo.State.CONNECTED)
					&& Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
				state = 1;
			} else {
				state = 2;
			}
		}
		return state;
	}

	/**
	 * Only clears the flag and updates the banner; ADD_TASK then starts nothing new until
	 * resumeTasks sets the flag again.
	 */
	private void pauseTasks() {
		System.out.println("Pause Task");
		MConstant.M_UPLOAD_STATE = false;
		uploadLayout.setVisibility(View.VISIBLE);
		uploadListTxt.setText("已暂停上传，点击查看详情");
		uploadListTxt.setOnClickListener(checkUploadStateListener);
	}

	/**
	 * Resends the photo at currentTaskIndex if any remain: with 5 paths and index 2, photo 2
	 * starts and the index becomes 3. With index 0 there is no active queue, so only the banner
	 * and flag change.
	 */
	private void resumeTasks() {
		System.out.println("Resume Task");
		uploadListTxt.setText("相册正在上传中...点击查看详情");
		MConstant.M_UPLOAD_STATE = true;
		uploadListTxt.setOnClickListener(checkUploadStateListener);
		if (currentTaskIndex > 0) {
			if (paths.size() - currentTaskIndex > 0) {
				TaskUtils.executeAsyncTask(new UploadUtilsAsync(photos, ids,
						currentTaskIndex, taskHandler));
				currentTaskIndex++;
			}
		}
	}

	/**
	 * Opens the general settings screen on API levels above 10 and the wireless settings screen on
	 * older ones.
	 */
	private OnClickListener changeNetWorkSettingListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (Build.VERSION.SDK_INT > 10) {
				startActivity(new Intent(
						android.provider.Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		}
	};

	private OnClickListener checkUploadStateListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UploadAlbumAty.class);
			startActivity(intent);
		}
	};

	/**
	 * Rebuilds the queue from the cached id strings, looking up each id's path and date through
	 * AlbumHelper. The ids keep the string order from getSelectedIds, so "12,3" becomes ids [12,
	 * 3].
	 */
	private void continueUpload() {
		if (GlobalApp.getInstance().isNetOnworkConnected(
				GlobalApp.getInstance().getContext())) {
			getSelectedIds();
			AlbumHelper.getHelper().init(GlobalApp.getInstance().getContext());
			ids = new ArrayList<Integer>();
			paths = new ArrayList<String>();
			dateds = new ArrayList<String>();
			for (int i = 0; i < idsStr.length; i++) {
				ids.add(Integer.parseInt(idsStr[i]));
				paths.add(AlbumHelper.getHelper().getOriginalImagePath(
						idsStr[i]));
				dateds.add(AlbumHelper.getHelper().getOriginalImageDated(
						idsStr[i]));
			}
			initTask();
		} else {
			ToastUtils.showShort("网络已断开，请检查网络");
		}
	}

	private OnClickListener continueUploadListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// 重新上传存储过的Raw数据
			continueUpload();
		}
	};

	/**
	 * Sorting is by string, so "10" comes before "9". Any failure, such as a null cache value, is
	 * swallowed and idsStr keeps its previous value.
	 */
	private void getSelectedIds() {
		String s = CacheUtils.readData(GlobalApp.getInstance().getContext(),
				"U" + GlobalApp.getInstance().getUserId_2() + "B" + babyId
						+ "SELECTEDIDS");
		try {
			idsStr = s.split(",");
			Arrays.sort(idsStr);
		} catch (Exception e) {
		}
	}

	/**
	 * Prompts only when the stored id string is longer than one character: "12" prompts, a lone
	 * "7" does not. The buttons remind later (dismiss), upload now (continueUpload), or never
	 * remind again (empty the cache entry).
	 */
	private void checkUpload() {
		String selectedIds = CacheUtils.readData(
				GlobalApp.getInstance().getContext(),
				"U" + GlobalApp.getInstance().getUserId_2() + "B" + babyId
						+ "SELECTEDIDS");
		try {
			System.out.println("Selected Ids:" + selectedIds);
		} catch (Exception e) {
		}
		if (selectedIds != null && selectedIds.length() > 1) {
			Dialog dialog = new ConciseAlertDialog.Builder(getActivity())
					.setMessage("检测到您有未上传成功图片，是否重新上传")
					.setNeutralButton("稍后提醒", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("现在上传",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									continueUpload();
								}
							})
					.setNegativeButton("不再提醒",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									CacheUtils.saveData(
											GlobalApp.getInstance()
													.getContext(),
											"U"
													+ GlobalApp.getInstance()
															.getUserId_2()
													+ "B" + babyId
													+ "SELECTEDIDS", "");
									dialog.dismiss();
								}
							}).create();
			dialog.show();
		}
	}

	/**
	 * Appends to the cached list with a comma only if something was already there: an existing
	 * "4,5" plus ids [8, 9] becomes "4,5,8,9". ids must not be empty, because the first id is read
	 * unconditionally.
	 */
	private void saveAllIds() {
		String prevIds = CacheUtils.readData(GlobalApp.getInstance().getContext(),
				"U" + GlobalApp.getInstance().getUserId_2() + "B" + babyId
						+ "SELECTEDIDS");
		CacheUtils.saveDataAppend(GlobalApp.getInstance().getContext(),
				"U" + GlobalApp.getInstance().getUserId_2() + "B" + babyId
						+ "SELECTEDIDS", (prevIds != null && prevIds.length() > 0 ? "," : "")
						+ String.valueOf(ids.get(0)));
		for (int i = 1; i < ids.size(); i++) {
			CacheUtils.saveDataAppend(GlobalApp.getInstance().getContext(),
					"U" + GlobalApp.getInstance().getUserId_2() + "B" + babyId
							+ "SELECTEDIDS", "," + String.valueOf(ids.get(i)));
		}
	}

	/**
	 * Turns paths and dateds into a fresh queue, stores the progress adapter in MConstant, and
	 * starts photo 0 with the index set to 1, so that ADD_TASK continues from photo 1. The upload
	 * progress screen opens even when no paths were picked.
	 */
	private void initTask() {
		noRecordLayout.setVisibility(View.GONE);
		noRecordLayout.setVisibility(View.GONE);
		addEventBtn.setVisibility(View.VISIBLE);
		contentScrollView.setPullRefreshEnable(true);
		MConstant.M_DELETE = true;
		if (paths != null && paths.size() > 0) {
			photos = new ArrayList<UploadImageInfo>();
			for (int i = 0; i < paths.size(); i++) {
				photos.add(new UploadImageInfo(paths.get(i), 0, "准备中", dateds.get(i)));
			}
			uploadLayout.setVisibility(View.VISIBLE);
			uploadListTxt.setText("相册正在上传中，查看详情");
			uploadListTxt.setOnClickListener(checkUploadStateListener);
			MConstant.M_UPLOAD_COUNT = 0;
			MConstant.M_UPLOAD_ADAPTER = new UploadAdapter(photos, taskHandler);
			if (paths.size() > 0) {
				TaskUtils.executeAsyncTask(new UploadUtilsAsync(photos, ids, 0,
						taskHandler));
				currentTaskIndex = 1;
			}
		}
		Intent intent = new Intent(getActivity(), UploadAlbumAty.class);
		startActivity(intent);
	}

	/**
	 * Runs once, on the first INIT_BABIES. It inflates the scrolling content, finds its views, and
	 * wires the header, invite and add-menu actions. Pull refresh and load stay off until records
	 * arrive.
	 */
	@SuppressLint("InflateParams")
	private void initBabyView() {
		// 右下角加号
		eventBtnParams = (RelativeLayout.LayoutParams) addEventBtn
				.getLayoutParams();
		// 后台图片对应关系
		covers = new ArrayList<Integer>();
		covers.add(Integer.valueOf(R.drawable.cover_bg1));
		covers.add(Integer.valueOf(R.drawable.cover_bg2));
		covers.add(Integer.valueOf(R.drawable.cover_bg3));
		covers.add(Integer.valueOf(R.drawable.cover_bg4));
		covers.add(Integer.valueOf(R.drawable.cover_bg5));
		covers.add(Integer.valueOf(R.drawable.cover_bg6));
		mHandler = new Handler();
		// 设置下拉刷新
		contentScrollView.setPullRefreshEnable(false);
		contentScrollView.setPullLoadEnable(false);
		contentScrollView.setAutoLoadEnable(false);
		contentScrollView.setIXScrollViewListener(this);
		// 设置更新时间
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		contentScrollView.setRefreshTime(format.format(new Date()));
		inviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 邀请亲友
				Intent intent = new Intent(getActivity(), RelativesAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("Avatar", babyAvatar);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		View view = LayoutInflater.from(GlobalApp.getInstance().getContext())
				.inflate(R.layout.content_home_scroll, null);
		if (view != null) {
			uploadIconImgVi = (ImageView) view.findViewById(R.id.uploadIconImgVi);
			uploadLayout = (RelativeLayout) view.findViewById(R.id.uploadLayout);
			uploadListTxt = (TextView) view.findViewById(R.id.uploadListTxt);
			noRecordLayout = (RelativeLayout) view
					.findViewById(R.id.noRecordLayout);
			noRecordImgVi = (ImageView) view.findViewById(R.id.noRecordImgVi);
			userAvatarImgVi = (ImageView) view.findViewById(R.id.userAvatarImgVi);
			borderImgVi = (ImageView) view.findViewById(R.id.borderImgVi);
			noHeadBgImgVi = (ImageView) view.findViewById(R.id.noHeadBgImgVi);
			homeHeadImgVi = (ImageView) view.findViewById(R.id.homeHeadImgVi);
			homeHeadLayout = (RelativeLayout) view
					.findViewById(R.id.homeHeadLayout);
			userNickNameTxt = (TextView) view.findViewById(R.id.userNickNameTxt);
			userAgeTxt = (TextView) view.findViewById(R.id.userAgeTxt);
			concernTxt = (TextView) view.findViewById(R.id.concernTxt);
			bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance()
					.getContext(), R.drawable.icon_upload);
			uploadIconImgVi.setBackgroundDrawable(new BitmapDrawable(
					getResources(), bitmap));
			timeLineListView = (ListView) view
					.findViewById(R.id.timeLineListView);
			loadingLayout = (RelativeLayout) view
					.findViewById(R.id.loadingLayout);
			loadingImgVi = (ImageView) view.findViewById(R.id.loadingImgVi);
			// If the frame animation runs out of memory, loadingAnim stays null, which is why
			// every start and stop call checks it.
			try {
				loadingAnim = AnimationsContainer2.getInstance()
						.createSplashAnim(loadingImgVi);
			} catch (OutOfMemoryError e) {

			}
			// Header height keeps a 1.488 width-to-height ratio: a 1080 px wide screen gives 725
			// px.
			homeHeadHeight = (int) (GlobalApp.getScreenWidth() / 1.488);
			homeHeadImgVi.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, homeHeadHeight));

			bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing
					.readBitMap(GlobalApp.getInstance().getContext(),
							R.drawable.nobaby_avatar_border), 2);
			borderImgVi
					.setBackgroundDrawable(new BitmapDrawable(GlobalApp
							.getInstance().getContext().getResources(), bitmap));
			bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing
					.readBitMap(GlobalApp.getInstance().getContext(),
							R.drawable.default_avatar), 2);
			userAvatarImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp
					.getInstance().getContext().getResources(), bitmap));
			// Opens the cover picker with the current cover; its choice returns through
			// onActivityResult as CHANGE_COVER.
			homeHeadImgVi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							ChangeCoverAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("INDEX", coverIndex);
					intent.putExtras(bundle);
					startActivityForResult(intent, CHANGE_COVER);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			timeLineListView.setVerticalScrollBarEnabled(false);
			timeLineListView.setOnItemClickListener(this);
			homeHeadLayout.setFocusable(true);
			homeHeadLayout.setFocusableInTouchMode(true);
			homeHeadLayout.requestFocus();
		}
		// Puts the inflated content into the pull-to-refresh scroll view; the fields found above
		// are only valid after this point.
		contentScrollView.setView(view);
		addEventBtn
				.setOnMenuButtonClickListener(new ExpandableButtonMenu.OnMenuButtonClick() {
					@SuppressLint("RtlHardcoded")
					@Override
					public void onClick(ExpandableButtonMenu.MenuButton action) {
						// MID behaves like IMPORT in uploadHandler (progress screen during an
						// active queue, otherwise the album picker); RIGHT opens record creation
						// like TAKE_PHOTO.
						switch (action) {
						case MID:
							// 中间
							addEventBtn.getButtonMenu().toggle();
							if (currentTaskIndex > 0) {
								Intent intent = new Intent(getActivity(),
										UploadAlbumAty.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(),
										TimeLineAlbumAty.class);
								MConstant.M_UPLOAD_BABY_ID = babyId;
								Bundle bundle = new Bundle();
								intent.putExtras(bundle);
								startActivityForResult(intent, TIME_LINE_ALBUM);
								getActivity().overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							}
							break;
						case RIGHT:
							// 右边
							addEventBtn.getButtonMenu().toggle();
							Intent intent = new Intent(getActivity(),
									BabyRecordAty.class);
							intent.putExtra("isP", "1");
							startActivityForResult(intent, ADD_RECORD_RET);
							getActivity().overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
							break;
						}
					}
				});
	}

	/**
	 * Shows the baby layout, applies the current baby, then rebuilds the sliding menu list from
	 * the freshly loaded baby lists.
	 */
	private void initBabyData() {
		timeLineLayout.setVisibility(View.VISIBLE);
		publishLayout.setVisibility(View.VISIBLE);
		noBabyLayout.setVisibility(View.GONE);
		changeBaby();
		View menuView = View.inflate(GlobalApp.getInstance().getContext(),
				R.layout.slidingmenu_baby, null);
		babyListView = (ListView) menuView.findViewById(R.id.babyListView);
		babyListView.setVerticalScrollBarEnabled(false);
		babyAdapter = new BabyAdapter(baby_my, baby_other, babyHandler);
		babyListView.setAdapter(babyAdapter);
		// Row 0 and row babyEnd are dividers. With no own babies, row 1 is not a baby either, so
		// babyEnd is 2 rather than 1.
		if (baby_my.size() == 0) {
			babyEnd = 2;
		} else {
			babyEnd = baby_my.size() + 1;
		}
		babyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Ignores the non-baby rows: row 1 when baby_my is empty, row babyEnd + 1 when
				// baby_other is empty, and both dividers. With 2 own babies and 1 other (babyEnd
				// 3), row 2 selects baby_my[1] and row 4 selects baby_other[0].
				if ((baby_my.size() != 0 || i != babyEnd - 1)
						&& (baby_other.size() != 0 || i != babyEnd + 1)) {
					if (i != 0 && i != babyEnd) {
						for (int j = 0; j < baby_my.size(); j++) {
							baby_my.get(j).checked = "0";
						}
						for (int j = 0; j < baby_other.size(); j++) {
							baby_other.get(j).checked = "0";

						}
						if (i < babyEnd) {
							baby_my.get(i - 1).checked = "1";
							babyIsMine = true;
							babyIndex = i - 1;
						} else {
							baby_other.get(i - babyEnd - 1).checked = "1";
							babyIsMine = false;
							babyIndex = i - babyEnd - 1;
						}
						babyAdapter.notifyDataSetChanged();
						menu.toggle();
						dialog.show();
						// Posts CHANGE_BABY after about 400 ms from a background thread, so
						// changeBaby itself still runs on the main thread through babyHandler.
						new Thread() {
							public void run() {
								try {
									System.out.println("Sleep");
									Thread.sleep(400);
									babyHandler.sendEmptyMessage(CHANGE_BABY);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}.start();
					}
				}
			}
		});
		menu.setMenu(menuView);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
	}

	/**
	 * Applies the baby at babyIndex in the list chosen by babyIsMine, so that list must hold that
	 * index. It sets the static babyId, header text, cover and avatar, points the avatar and
	 * relatives taps at this baby, and finally reloads its records.
	 */
	private void changeBaby() {
		if (loadingAnim != null) loadingAnim.start();
		contentScrollView.setPullLoadEnable(false);
		if (babyIsMine) {
			babyId = baby_my.get(babyIndex).baby_id;
			babyNameTxt.setText(baby_my.get(babyIndex).name);
			userNickNameTxt.setText(baby_my.get(babyIndex).name);
			userAgeTxt.setText(baby_my.get(babyIndex).bstate);
			concernTxt.setText(baby_my.get(babyIndex).rel_num + "位亲友");
			System.out.println("BgUrl:" + baby_my.get(babyIndex).bg_url);
			if ("-1".equals(baby_my.get(babyIndex).bg_url)) {
				homeHeadImgVi.setImageDrawable(null);
				homeHeadImgVi.setBackgroundColor(GlobalApp.getInstance()
						.getContext().getResources()
						.getColor(R.color.cover_default_bg));
				noHeadBgImgVi.setVisibility(View.VISIBLE);
			} else if (baby_my.get(babyIndex).bg_url.startsWith("http://")) {
				FinalBitmapManager.LoadImage(homeHeadImgVi,
						baby_my.get(babyIndex).bg_url);
				noHeadBgImgVi.setVisibility(View.GONE);
			} else {
				homeHeadImgVi.setImageDrawable(GlobalApp.getInstance()
						.getContext()
						.getResources()
						.getDrawable(
								covers.get(Integer.parseInt(baby_my
										.get(babyIndex).bg_url))));
				noHeadBgImgVi.setVisibility(View.GONE);
			}
			coverIndex = baby_my.get(babyIndex).bg_url;
			// Fetches the avatar as a 65×65 ARGB_8888 bitmap and rounds its corners; an empty
			// avatar skips the request, and failed requests leave the default avatar.
			if (!"".equals(baby_my.get(babyIndex).avatar)) {
				RequestManager.addRequest(new ImageRequest(baby_my
						.get(babyIndex).avatar,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								if (response != null) {
									userAvatarImgVi
											.setBackgroundDrawable(new BitmapDrawable(
													GlobalApp
															.getInstance()
															.getContext()
															.getResources(),
													ImageProcessing
															.getRoundedCornerBitmap(
																	response, 2)));
								}
							}
						}, 65, 65, Bitmap.Config.ARGB_8888,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						}), "");
			}
			// Sends the baby's fields in a fixed order (avatar, name, age, sex, relation name, id,
			// can_up) to AddBabyAty; the result returns as UPDATE_BABY_RET.
			userAvatarImgVi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<String> babyInfo = new ArrayList<String>();
					babyInfo.add(baby_my.get(babyIndex).avatar);
					babyInfo.add(baby_my.get(babyIndex).name);
					babyInfo.add(baby_my.get(babyIndex).babyage);
					babyInfo.add(baby_my.get(babyIndex).sex);
					babyInfo.add(baby_my.get(babyIndex).rel_name);
					babyInfo.add(baby_my.get(babyIndex).baby_id);
					babyInfo.add(baby_my.get(babyIndex).can_up);
					Intent intent = new Intent(getActivity(), AddBabyAty.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("BABYINFO", babyInfo);
					intent.putExtras(bundle);
					startActivityForResult(intent, UPDATE_BABY_RET);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			concernTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							RelativesAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("Avatar", baby_my.get(babyIndex).avatar);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		} else {
			// Same steps as the branch above, but for baby_other.
			babyId = baby_other.get(babyIndex).baby_id;
			babyNameTxt.setText(baby_other.get(babyIndex).name);
			userNickNameTxt.setText(baby_other.get(babyIndex).name);
			userAgeTxt.setText(baby_other.get(babyIndex).bstate);
			concernTxt.setText(baby_other.get(babyIndex).rel_num + "位亲友");
			System.out.println("BgUrl:" + baby_other.get(babyIndex).bg_url);
			if ("-1".equals(baby_other.get(babyIndex).bg_url)) {
				homeHeadImgVi.setImageDrawable(null);
				homeHeadImgVi.setBackgroundColor(GlobalApp.getInstance()
						.getContext().getResources()
						.getColor(R.color.cover_default_bg));
				noHeadBgImgVi.setVisibility(View.VISIBLE);
			} else if (baby_other.get(babyIndex).bg_url.startsWith("http://")) {
				FinalBitmapManager.LoadImage(homeHeadImgVi,
						baby_other.get(babyIndex).bg_url);
				noHeadBgImgVi.setVisibility(View.GONE);
			} else {
				homeHeadImgVi.setImageDrawable(GlobalApp.getInstance()
						.getContext()
						.getResources()
						.getDrawable(
								covers.get(Integer.parseInt(baby_other
										.get(babyIndex).bg_url))));
				noHeadBgImgVi.setVisibility(View.GONE);
			}
			coverIndex = baby_other.get(babyIndex).bg_url;
			if (!"".equals(baby_other.get(babyIndex).avatar)) {
				RequestManager.addRequest(new ImageRequest(baby_other.get(
						babyIndex).avatar, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						if (response != null) {
							userAvatarImgVi
									.setBackgroundDrawable(new BitmapDrawable(
											GlobalApp.getInstance()
													.getContext()
													.getResources(),
											ImageProcessing
													.getRoundedCornerBitmap(
															response, 2)));
						}
					}
				}, 65, 65, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}), "");
			}
			userAvatarImgVi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<String> babyInfo = new ArrayList<String>();
					babyInfo.add(baby_other.get(babyIndex).avatar);
					babyInfo.add(baby_other.get(babyIndex).name);
					babyInfo.add(baby_other.get(babyIndex).babyage);
					babyInfo.add(baby_other.get(babyIndex).sex);
					babyInfo.add(baby_other.get(babyIndex).rel_name);
					babyInfo.add(baby_other.get(babyIndex).baby_id);
					babyInfo.add(baby_other.get(babyIndex).can_up);
					Intent intent = new Intent(getActivity(), AddBabyAty.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("BABYINFO", babyInfo);
					intent.putExtras(bundle);
					startActivityForResult(intent, UPDATE_BABY_RET);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			concernTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							RelativesAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("Avatar", baby_other.get(babyIndex).avatar);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
		// Loads page 1 of the newly selected baby's timeline; the response reaches recordHandler.
		initRecords();
	}

	/**
	 * Sets up the empty state with the default avatar images and buttons that open AddBabyAty or
	 * ReceiveInvitationAty; both results reload the babies.
	 */
	private void initNoBabyView() {
		bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing
				.readBitMap(GlobalApp.getInstance().getContext(),
						R.drawable.nobaby_avatar_border), 2);
		nobabyAvatarBorderImgVi.setBackgroundDrawable(new BitmapDrawable(
				GlobalApp.getInstance().getContext().getResources(), bitmap));
		bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance()
				.getContext(), R.drawable.default_baby_avatar);
		nobabyAvatarImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp
				.getInstance().getContext().getResources(), bitmap));
		noBodyAddBabyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), AddBabyAty.class);
				startActivityForResult(intent, ADD_BABY_RET);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		noBodyCodeTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						ReceiveInvitationAty.class);
				startActivityForResult(intent, ADD_BABY_CODE_RET);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * position indexes records directly; returning from the detail screen reloads the timeline
	 * through RECORD_DETAIL.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), BabyRecordDetailAty.class);
		Bundle bundle = new Bundle();
		System.out.println("Feed Id:" + records.get(position).feedid);
		bundle.putString("FEEDID", records.get(position).feedid);
		intent.putExtras(bundle);
		startActivityForResult(intent, RECORD_DETAIL);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * Pull-to-refresh always reloads page 1 and replaces the whole list.
	 */
	@Override
	public void onRefresh() {
		isLoadMoreOrRefresh = true;
		initRecords();
	}

	/**
	 * The next page is requested after 500 ms through mHandler, which initBabyView creates, and
	 * only if isLocked is false.
	 */
	@Override
	public void onLoadMore() {
		isLoadMoreOrRefresh = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isLocked) {
					loadMoreRecords();
				}
			}
		}, 500);
	}

	/**
	 * Builds the static VCOP client and authorizes it off the main thread.
	 */
	private void regQIYI() {
		new Thread() {
			public void run() {
				vcopClient = new VCOPClient(iqiyiKey, iqiyiSecret, token);
				enterpriseAuthorize();
			}
		}.start();
	}

	/**
	 * Issues the network babies request directly; no cached babies are read here.
	 */
	private void initBabiesFromCache() {
		initBabies();
	}

	/**
	 * Restores records from the JSON saved under "<babyId>_LastRecord". Any exception, including
	 * from an empty cached list at the debug print, is swallowed and nothing is posted.
	 */
	private void initRecordsFromCache() {
		try {
			recordCache = CacheUtils.readData(
					GlobalApp.getInstance().getContext(), babyId
							+ "_LastRecord");
			if (recordCache != null) {
				Type listType = new TypeToken<ArrayList<SingleRecord>>() {
				}.getType();
				ArrayList<SingleRecord> cacheData = new Gson().fromJson(
						recordCache, listType);
				System.out.println("Record 0000:" + cacheData.get(0).rel_name);
				if (cacheData != null) {
					records = cacheData;
					Message msg = Message.obtain();
					msg.what = INIT_RECORDS_FROM_CACHE;
					recordHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			System.out.println("Doesn't Load Cache");
		}
	}

	/**
	 * Page 1 request: the body is {"head":{token,debug},"data":{page,baby_id}} as JSON, sent as
	 * the form field "data" to RECORD_TIMELINE, with the result handled by
	 * initRecordResponseListener.
	 */
	private void initRecords() {
		recordPage = 1;
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			dataParam.put("page", recordPage);
			dataParam.put("baby_id", babyId);
		} catch (Exception e) {
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}
		String dataStr = param.toString();
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);
		executeRequest(new GsonRequest<BabyRecord>(Method.POST, MAPI.APIS
				.get("RECORD_TIMELINE"), BabyRecord.class,
				GlobalApp.getInstance().getHeader(
						GlobalApp.getInstance().getContext()),
				initRecordResponseListener(), errorListener(), dataMap));
	}

	/**
	 * Same request as initRecords, but it sends recordPage unchanged, so the page number the
	 * server returned last decides which page comes next.
	 */
	private void loadMoreRecords() {
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			dataParam.put("page", recordPage);
			dataParam.put("baby_id", babyId);
		} catch (Exception e) {
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}
		String dataStr = param.toString();
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);
		executeRequest(new GsonRequest<BabyRecord>(Method.POST, MAPI.APIS
				.get("RECORD_TIMELINE"), BabyRecord.class,
				GlobalApp.getInstance().getHeader(
						GlobalApp.getInstance().getContext()),
				loadMoreRecordResponseListener(), errorListener(), dataMap));
	}

	/**
	 * Same envelope as the records requests, but with an empty data object, sent to BABY_NEW.
	 */
	private void initBabies() {
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}
		String dataStr = param.toString();
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);
		executeRequest(new GsonRequest<Baby>(Method.POST, MAPI.APIS
				.get("BABY_NEW"), Baby.class, GlobalApp.getInstance()
				.getHeader(GlobalApp.getInstance().getContext()),
				initBabyResponseListener(), errorListener(), dataMap));
	}

	/**
	 * Caching and field updates run in doInBackground. onPostExecute, on the main thread, chooses
	 * INIT_RECORDS, INIT_NO_RECORDS or ERROR. A null response does nothing.
	 */
	private Listener<BabyRecord> initRecordResponseListener() {
		return new Listener<BabyRecord>() {
			@Override
			public void onResponse(final BabyRecord response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						if (response != null) {
							try {
								// A failure while caching the record list is only printed;
								// hasMore, records and recordPage are still updated.
								String newCache = new Gson()
										.toJson(response.data.record);
								CacheUtils.saveData(GlobalApp.getInstance()
										.getContext(), babyId + "_LastRecord",
										newCache);
							} catch (Exception e) {
								System.out.println("Record Cache:"
										+ response.toJson());
							}
							hasMore = response.data.more;
							records = response.data.record;
							recordPage = Integer.parseInt(response.data.page);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Object o) {
						if (response != null) {
							// ret "1" means success; an empty record list then shows the no-record
							// state instead of the timeline.
							if (response.ret.equals("1")) {
								if (records.size() > 0) {
									try {
										Message msg = Message.obtain();
										msg.what = INIT_RECORDS;
										recordHandler.sendMessage(msg);
									} catch (Exception e) {
									}
								} else {
									try {
										Message msg = Message.obtain();
										msg.what = INIT_NO_RECORDS;
										recordHandler.sendMessage(msg);
									} catch (Exception e) {
									}
								}
							} else {
								try {
									Message msg = Message.obtain();
									msg.what = ERROR;
									recordHandler.sendMessage(msg);
								} catch (Exception e) {
								}
							}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	/**
	 * Only paging state is updated in the background; the new rows travel in msg.obj to
	 * LOADMORE_RECORDS, which appends them on the main thread.
	 */
	private Listener<BabyRecord> loadMoreRecordResponseListener() {
		return new Listener<BabyRecord>() {
			@Override
			public void onResponse(final BabyRecord response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						if (response != null) {
							hasMore = response.data.more;
							recordPage = Integer.parseInt(response.data.page);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Object o) {
						if (response != null) {
							if (response.ret.equals("1")) {
								Message msg = Message.obtain();
								msg.obj = response.data.record;
								msg.what = LOADMORE_RECORDS;
								recordHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = ERROR;
								msg.obj = response.err_msg;
								recordHandler.sendMessage(msg);
							}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	/**
	 * Caches each non-empty baby list under the user id, replaces both lists, and works out
	 * babyId, babyIsMine and babyIndex in the background. onPostExecute then posts INIT_BABIES,
	 * NO_BABY or ERROR to babyHandler.
	 */
	private Listener<Baby> initBabyResponseListener() {
		return new Listener<Baby>() {
			@Override
			public void onResponse(final Baby response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						if (response != null) {
							try {
								if (response.data.baby_my.size() > 0) {
									String newCache = new Gson()
											.toJson(response.data.baby_my);
									CacheUtils.saveData(
											GlobalApp.getInstance().getContext(),
											GlobalApp.getInstance().getUserId_2()
													+ "LastBaby_MY", newCache);
								}
								if (response.data.baby_other.size() > 0) {
									String newCache = new Gson()
											.toJson(response.data.baby_other);
									CacheUtils.saveData(
											GlobalApp.getInstance().getContext(),
											GlobalApp.getInstance().getUserId_2()
													+ "LastBaby_OTHER", newCache);
								}
							} catch (Exception e) {
							}
							baby_my = new ArrayList<SingleBaby>();
							baby_other = new ArrayList<SingleBaby>();
							baby_my = response.data.baby_my;
							baby_other = response.data.baby_other;
							// Unless an add or edit returned, the first own baby is chosen, or
							// else the first other baby; with both lists empty babyId stays as it
							// was.
							if (!isBabyInfoUpdateCallBack && !isAddBabyCallBack) {
								try {
									if (baby_my.size() > 0) {
										babyId = response.data.baby_my.get(0).baby_id;
										babyAvatar = response.data.baby_my.get(0).avatar;
									} else if (baby_other.size() > 0) {
										babyId = response.data.baby_other.get(0).baby_id;
										babyAvatar = response.data.baby_other.get(0).avatar;
									}
								} catch (Exception e) {

								}
							}
							// Finds babyId in both lists; baby_other is scanned last, so it wins
							// if the id is in both. If the id is in neither, babyIsMine and
							// babyIndex keep their old values.
							for (int i = 0; i < baby_my.size(); i++) {
								if (baby_my.get(i).baby_id.equals(babyId)) {
									babyIsMine = true;
									babyIndex = i;
								}
							}
							for (int i = 0; i < baby_other.size(); i++) {
								if (baby_other.get(i).baby_id.equals(babyId)) {
									babyIsMine = false;
									babyIndex = i;
								}
							}
							// baby_num must parse as an int; a bad value throws inside
							// doInBackground.
							babyCount = Integer.parseInt(response.data.baby_num);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Object o) {
						if (response != null) {
							// Any baby in either list gives INIT_BABIES. ret "1" with baby_num "0"
							// gives NO_BABY. Everything else gives ERROR with the server's
							// err_msg.
							if (response.ret.equals("1")
									&& (response.data.baby_my.size() > 0 || response.data.baby_other
											.size() > 0)) {
								Message msg = Message.obtain();
								msg.what = INIT_BABIES;
								babyHandler.sendMessage(msg);
							} else if (response.data.baby_num.equals("0")
									&& response.ret.equals("1")) {
								Message msg = Message.obtain();
								msg.what = NO_BABY;
								babyHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = ERROR;
								msg.obj = response.err_msg;
								babyHandler.sendMessage(msg);
							}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	/**
	 * Common finish for refresh and load: it stops both indicators, stamps the time, resizes the
	 * list to its content, and unlocks load-more.
	 */
	private void onLoad() {
		contentScrollView.stopRefresh();
		contentScrollView.stopLoadMore();
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		contentScrollView.setRefreshTime(format.format(new Date()));
		measureHeight();
		isLocked = false;
	}

	/**
	 * Runs on regQIYI's thread; on success the client's token is written to the private files
	 * directory.
	 */
	private void enterpriseAuthorize() {
		ReturnCode code = vcopClient.authorize();// 获取 token 验证组织账号
		System.out.println("enterprise: " + code.getCode() + " "
				+ code.getCodeMsg());
		if (code.isSuccess()) {
			setLocalAccessToken(vcopClient.getToken());
			Authorize2AccessToken token = vcopClient.getToken();
			setLocalAccessToken(token);// 缓存accessToken
		}
	}

	/**
	 * Reads the token written by setLocalAccessToken; a missing file or any read or class failure
	 * yields null.
	 */
	private Authorize2AccessToken getLocalAccessToken() {
		try {
			Authorize2AccessToken token = null;
			try {
				File f = new File(GlobalApp.getInstance().getContext()
						.getFilesDir(), "accessToken.o");
				FileInputStream in = new FileInputStream(f);
				ObjectInputStream oin = new ObjectInputStream(in);
				token = (Authorize2AccessToken) oin.readObject();
				oin.close();
			} catch (FileNotFoundException fe) {
				fe.printStackTrace();
			} catch (StreamCorruptedException se) {
				se.printStackTrace();
			} catch (IOException ie) {
				ie.printStackTrace();
			} catch (ClassNotFoundException ce) {
				ce.printStackTrace();
			}
			return token;
		} finally {
		}
	}

	/**
	 * Replaces any earlier token file with a fresh Java-serialized copy; I/O failures are printed
	 * and leave no token saved.
	 */
	private void setLocalAccessToken(Authorize2AccessToken accessToken) {
		try {
			new File(ACCESS_TOKEN_PATH + "accessToken.o").delete();
			File dir = GlobalApp.getInstance().getContext().getFilesDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(dir, "accessToken.o");
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			FileOutputStream ou = new FileOutputStream(f);
			ObjectOutputStream oou = new ObjectOutputStream(ou);
			oou.writeObject(accessToken);
			oou.flush();
			oou.close();
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Sets the ListView, which sits inside the XScrollView content, to a fixed height covering
	 * every row, so the outer view scrolls the whole timeline. The new height is returned.
	 */
	private int measureHeight() {
		ListAdapter adapter = timeLineListView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalHeight = 0;
		int len = adapter.getCount();
		// Each row is built with no recycled view and measured with unspecified specs, so this
		// costs one getView call per record.
		for (int i = 0; i < len; i++) {
			View item = adapter
					.getView(i, null, timeLineListView);
			if (item != null) {
				item.measure(0, 0);
				totalHeight += item.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = timeLineListView
				.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Adds one divider between each pair of rows: 3 rows of 200 px with a 2 px divider give
		// 600 + 2 × 2 = 604.
		params.height = totalHeight
				+ (timeLineListView.getDividerHeight() * (adapter
						.getCount() - 1));
		timeLineListView.setLayoutParams(params);
		return timeLineListView.getLayoutParams().height;
	}

}
