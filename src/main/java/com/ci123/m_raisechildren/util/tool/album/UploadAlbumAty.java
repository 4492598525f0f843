/*
 * Shows the progress of an album upload that runs in a shared adapter held in MConstant, and lets
 * the user pause or resume it depending on the network. onCreate inflates the layout and injects
 * the views. initView then gives handler2 to the adapter and sets the first icon and text from
 * isConnectNet and MConstant.M_UPLOAD_STATE, and onCreate binds ReceiveMsgService last. The
 * service reports a connectivity code (0, 1 or 2) through a callback. Each change is posted to
 * handler, which passes the same code on to the adapter's handler and redraws through disconnect
 * or connect. The adapter reports progress back through handler2.
 */
package com.ci123.m_raisechildren.util.tool.album;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.service.ReceiveMsgService;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.custom.GifMovieView;
import com.ci123.m_raisechildren.widget.view.ConciseAlertDialog;

public class UploadAlbumAty extends BaseActivity {
	
	@InjectView(R.id.uploadListView)
	ListView uploadListView;
	@InjectView(R.id.operatorImgVi)
	ImageView operatorImgVi;
	@InjectView(R.id.gifVi)
	GifMovieView gifVi;
	@InjectView(R.id.stateTxt)
	TextView stateTxt;
	@InjectView(R.id.backBtn)
	Button backBtn;
	@InjectView(R.id.deleteTxt)
	TextView deleteTxt;
	private Bitmap bitmap;
	private ReceiveMsgService receiveMsgService;
	/**
	 * Last connectivity code seen, using isConnectNet's scale: 0 none, 1 mobile only, 2 Wi-Fi. The
	 * service callback compares new reports against it, so only a change redraws the screen.
	 */
	private int conncetState = 0;
	
	/************************** 任务状态标识 ***********************************************/
	private final int PAUSE_TASK = 309;
	/**
	 * DISCONNECT, CONNECTED_FORM_WIFI_TO_GPRS and CONNECTED_WIFI are posted to handler and
	 * forwarded unchanged to the adapter. PAUSE_TASK and RESUME_TASK are sent to the adapter, and
	 * handler2 reacts to DEAL, FINISH and UPLOAD.
	 */
	private final int RESUME_TASK = 310;
	private final int DISCONNECT = 311;
	private final int CONNECTED_FORM_WIFI_TO_GPRS = 312;
	private final int CONNECTED_WIFI = 313;
	private final int DEAL = 501;
	private final int FINISH = 502;
	private final int UPLOAD = 503;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_album);
		// Injection has to come before initView, because initView reads every injected view.
		ButterKnife.inject(this);
		initView();
		Intent intent = new Intent(this, ReceiveMsgService.class);
		// The connection callback attaches the state listener only once the bind completes, so
		// connectivity changes before that are seen only through the isConnectNet check in
		// initView.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the binding made in onCreate. The service keeps its reference to the state
		// listener, which posts to this activity's handler.
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 断开连接
	 */
	private void disconnect() {
		// Freezes the animation, shows the restart icon and swaps in disconnectListener. While
		// offline, a tap only reports the lost network and never sends a pause or resume.
		gifVi.setPaused(true);
		bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_task_restart);
		operatorImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
		stateTxt.setText("亲，检测不到网络了呢，刷新试试继续上传吧～");
		operatorImgVi.setOnClickListener(disconnectListener);
	}
	
	/**
	 * 连接WIFI/GPRS状态
	 */
	private void connect(boolean isWIFI) {
		// On Wi-Fi the upload resumes at once with RESUME_TASK. On mobile data the user chooses in
		// a dialog. "暂不上传" only changes the text and icon and sends nothing to the adapter, while
		// "继续上传" sends RESUME_TASK just as the Wi-Fi branch does.
		if (isWIFI) {
			bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_task_pause);
			operatorImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
			Message msg = Message.obtain();
			msg.what = RESUME_TASK;
			MConstant.M_UPLOAD_ADAPTER.handler.sendMessage(msg);
			stateTxt.setText("亲，稍等，正在努力上传中...");
			gifVi.setPaused(false);
		} else {
			// If building or showing the dialog throws, the upload is marked as not running
			// through M_UPLOAD_STATE instead.
			try {
				Dialog dialog = new ConciseAlertDialog.Builder(this)
						.setTitle("检测到是移动数据状态")
						.setNeutralButton("暂不上传", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								stateTxt.setText("亲，累了吗？休息一会，等您召唤哦～");
								bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_task_start);
								operatorImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
								dialog.dismiss();
							}
						})
						.setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								stateTxt.setText("亲，稍等，正在努力上传中...");
								bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_task_pause);
								operatorImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
								Message msg = Message.obtain();
								msg.what = RESUME_TASK;
								MConstant.M_UPLOAD_ADAPTER.handler.sendMessage(msg);
								gifVi.setPaused(false);
							}
						}).create();
				dialog.show();
			} catch (Exception e) {
				System.out.println("Pause");
				MConstant.M_UPLOAD_STATE = false;
			}
		}
		// Both branches arm connectListener, so the next tap pauses or resumes according to
		// M_UPLOAD_STATE.
		operatorImgVi.setOnClickListener(connectListener);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		// The adapter is one shared static instance, so only the handler of the most recently
		// created screen gets its progress messages.
		MConstant.M_UPLOAD_ADAPTER.handler2 = handler2;
		uploadListView.setAdapter(MConstant.M_UPLOAD_ADAPTER);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		deleteTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The message is queued on the adapter's handler before the screen closes, so the
				// adapter still receives it after onBackPressed.
				MConstant.M_UPLOAD_ADAPTER.handler.sendEmptyMessage(700);
				onBackPressed();
			}
		});
		gifVi.setMovieResource(R.drawable.gif_heart);
		
		// Any connection (code 1 or 2) shows the pause icon if an upload is running, otherwise the
		// start icon. Code 0 gives the same state that disconnect sets.
		conncetState = isConnectNet();
		if (conncetState > 0) {
			if (MConstant.M_UPLOAD_STATE) {
				gifVi.setPaused(false);
				bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_task_pause);
				operatorImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
				stateTxt.setText("亲，稍等，正在努力上传中...");
			} else {
				gifVi.setPaused(true);
				bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_task_start);
				operatorImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
				stateTxt.setText("亲，累了吗？休息一会，等您召唤哦～");
			}
			operatorImgVi.setOnClickListener(connectListener);
		} else {
			bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_task_restart);
			operatorImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
			stateTxt.setText("亲，检测不到网络了呢，刷新试试继续上传吧～");
			gifVi.setPaused(true);
			operatorImgVi.setOnClickListener(disconnectListener);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Each network case first forwards its own code to the adapter, then updates this
			// screen, so both react to the same change.
			switch (msg.what) {
			case DISCONNECT:	// 断开连接
				ToastUtils.showShort("DisConnect");
				MConstant.M_UPLOAD_ADAPTER.handler.sendEmptyMessage(DISCONNECT);
				disconnect();
				break;
			case CONNECTED_FORM_WIFI_TO_GPRS:	// 连接到GPRS
				ToastUtils.showShort("GPRS");
				MConstant.M_UPLOAD_ADAPTER.handler.sendEmptyMessage(CONNECTED_FORM_WIFI_TO_GPRS);
				connect(false);
				break;
			case CONNECTED_WIFI:	// 连接到WIFI
				ToastUtils.showShort("WIFI");
				MConstant.M_UPLOAD_ADAPTER.handler.sendEmptyMessage(CONNECTED_WIFI);
				connect(true);
				break;
			}
			// Codes not listed above fall through to the default Handler handling without changing
			// the screen.
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// FINISH closes the activity once the upload reports done. DEAL and UPLOAD only change
			// the status text.
			switch (msg.what) {
			case DEAL:
				stateTxt.setText("亲，稍等，正在努力处理中...");
				break;
			case FINISH:
				stateTxt.setText("上传好了哦，亲～");
				gifVi.setPaused(true);
				operatorImgVi.setVisibility(View.GONE);
				finish();
				break;
			case UPLOAD:
				stateTxt.setText("亲，稍等，正在努力上传中...");
				break;
			}
		}
	};
	
	/**
	 * 断开连接监听
	 */
	private View.OnClickListener disconnectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Once the network is back, a tap does nothing. The button is re-armed only when the
			// service reports a new state and connect runs.
			if (!GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
				ToastUtils.showShort("网络已断开，请检查网络");
			}
		}
	};

	/**
	 * 连接OR暂停监听
	 */
	private View.OnClickListener connectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
				// If an upload is running, the tap sets M_PAUSE, sends PAUSE_TASK and shows the
				// start icon. If it is not running and M_PAUSE is still true, the tap is refused
				// with a "pausing" toast. Otherwise RESUME_TASK is sent.
				if (MConstant.M_UPLOAD_STATE) {
					MConstant.M_PAUSE = true;
					bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_task_start);
					operatorImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
					Message msg = Message.obtain();
					msg.what = PAUSE_TASK;
					MConstant.M_UPLOAD_ADAPTER.handler.sendMessage(msg);
					gifVi.setPaused(true);
					stateTxt.setText("亲，累了吗？休息一会，等您召唤哦～");
				} else {
					if (MConstant.M_PAUSE) {
						ToastUtils.showShort("正在暂停中...请稍后");
						return;
					} else {
						bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_task_pause);
						operatorImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
						Message msg = Message.obtain();
						msg.what = RESUME_TASK;
						MConstant.M_UPLOAD_ADAPTER.handler.sendMessage(msg);
					}
					gifVi.setPaused(false);
					stateTxt.setText("亲，稍等，正在努力上传中...");
				}
			} else {
				ToastUtils.showShort("网络已断开，请检查网络");
			}
		}
	};

	/**
	 * 当前网络（GPRS/WIFI/断开）状态
	 * @return 状态：0 断开，1 GPRS，2 WIFI
	 */
	private int isConnectNet() {
		// Example: mobile CONNECTED and Wi-Fi DISCONNECTED gives 1, but with both CONNECTED Wi-Fi
		// wins and gives 2. With mobile CONNECTING and Wi-Fi DISCONNECTED the result is 2, because
		// only a CONNECTED mobile link yields 1. With no mobile network info, Wi-Fi in any state
		// other than DISCONNECTED gives 2. Both DISCONNECTED leaves 0.
		int hasConnected = 0;

		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo Mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo Wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (Mobile == null) {
			if (!Wifi.getState().equals(NetworkInfo.State.DISCONNECTED) ) {
				hasConnected = 2;
			}
		} else if (!Mobile.getState().equals(NetworkInfo.State.DISCONNECTED) || !Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
			if (Mobile.getState().equals(NetworkInfo.State.CONNECTED)) {
				if (Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					hasConnected = 1;
				} else {
					hasConnected = 2;
				}
			} else {
				hasConnected = 2;
			}
		}
		return hasConnected;
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("Service Connected");
			// The cast expects the binder type that ReceiveMsgService returns, and a different
			// binder would raise ClassCastException here.
			receiveMsgService = ((ReceiveMsgService.MyBinder) service).getService();
			receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {
				
				@Override
				public void GetState(int isConnected) {
					System.out.println("Connect State:" + isConnected);
					// Repeated codes are dropped. Because initView seeds conncetState, a first
					// report that matches the start state changes nothing.
					if (conncetState == isConnected) return;
					conncetState = isConnected;
					// Work is posted to handler rather than done here. Handler was built when the
					// activity was created, so disconnect and connect run on the main thread,
					// whatever thread the service calls back on. A code outside 0 to 2 is stored
					// but posts nothing.
					switch (conncetState) {
					case 0:
						handler.sendEmptyMessage(DISCONNECT);
						break;
					case 1:
						handler.sendEmptyMessage(CONNECTED_FORM_WIFI_TO_GPRS);
						break;
					case 2:
						handler.sendEmptyMessage(CONNECTED_WIFI);
						break;
					}
				}
			});
		}
	};
}
