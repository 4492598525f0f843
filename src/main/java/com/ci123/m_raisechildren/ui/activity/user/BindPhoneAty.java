/*
 * Screen for binding or unbinding a phone number: the TYPE extra picks the mode, the user requests
 * a verification code, each input is checked with the server when it loses focus, and the bind
 * button posts phone, code and mode together. Each server reply reaches a Volley listener, which
 * posts a Message from an AsyncTask to setPasswordHandler, and the handler makes the view changes:
 * toasts, error icons, the countdown and the flags that gate binding. VALIDATE_TYPE is shared
 * between the focus listeners and the handler to tell which field a validation reply belongs to.
 * On success the activity returns RESULT_OK and closes.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.UniversalReturn;
import com.ci123.m_raisechildren.model.VCodeReturn;
import com.ci123.m_raisechildren.model.Validate;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.CountDownTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneAty extends BaseActivity{

	
	@InjectView(R.id.backBtn)
	Button backBtn;
	@InjectView(R.id.phoneTxt)
	EditText phoneTxt;
	@InjectView(R.id.getVCodeBtn)
	Button getVCodeBtn;
	@InjectView(R.id.vCodeTxt)
	EditText vCodeTxt;
	@InjectView(R.id.bindBtn)
	Button bindBtn;
	@InjectView(R.id.phoneErrorImgVi)
	ImageView phoneErrorImgVi;
	@InjectView(R.id.vCodeErrorImgVi)
	ImageView vCodeErrorImgVi;
	@InjectView(R.id.headTitleTxt)
	TextView headTitleTxt;

	/**
	 * Created anew for each successful code request whose resend time is above zero, and handed
	 * getVCodeBtn.
	 */
	private CountDownTool countDownTool;

	/* 判断get vcode是否成功 */
	private final int GETVCODE_ERROR = 0x000d61;
	private final int GETVCODE_SUCCESS = 0x0001c8;

	/* 判断绑定是否成功 */
	private final int BIND_ERROR = 0x000930;
	private final int BIND_SUCCESS = 0x000931;
		
	/* 判断手机号和 验证码是否可用 */
	private final int VALIDATE_ERROR = 0x001937;
	/**
	 * These six codes are the only what values setPasswordHandler acts on, and each has a distinct
	 * value.
	 */
	private final int VALIDATE_SUCCESS = 0x000932;

	/* 当前验证的是手机号还是验证码 */
	private int VALIDATE_TYPE = 0;

	/* 验证字段 */
	private String VALIDATE_FIELD ="";

	/* 绑定类型 */
	private String bindType = "0";
	
	
	/* 判断手机号或者验证码是否填写正确 */
	private boolean isPhoneRight = false;
	/**
	 * Both flags must be true before the bind button sends a request; the handler sets each one to
	 * true when the server accepts that field.
	 */
	private boolean isVCodeRight = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bind_phone);
		// Must follow setContentView so the injected fields exist before the listeners below use
		// them.
		ButterKnife.inject(this);
		/* 获取绑定类型 0为绑定，1为解绑*/
		try{
			// A missing extra or a missing "TYPE" key leaves bindType at "0" (bind).
			String type = getIntent().getExtras().getString("TYPE");
			if (type != null) {
				bindType = type;
			}
			System.out.println("bindtype:"+bindType);
		}catch(Exception e){}
		
		// Any value other than "1" keeps the title and button text from the layout.
		if(bindType.equals("1")){
			headTitleTxt.setText("解绑手机");
			bindBtn.setText("解 绑");
		}

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getVCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grays the button as soon as a request goes out; the GETVCODE_ERROR case restores
				// its normal drawable.
				getVCodeBtn.setBackgroundColor(getResources().getColor(
						R.color.vcode_gray));
				getVCode();
				// If the phone field still has focus, this moves focus away from it and so fires
				// the phone validation below.
				vCodeTxt.requestFocus();
			}
		});
		bindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without both flags no request is sent, and the reason is shown as a toast
				// through the handler's BIND_ERROR case.
				if (isPhoneRight && isVCodeRight) {
					goBind();
				} else {
					Message msg = Message.obtain();
					msg.what = BIND_ERROR;
					msg.obj = "请确保手机号、验证码格式正确";
					setPasswordHandler.sendMessage(msg);
				}
			}
		});

		/* 对手机号进行失焦事件的监听 */
		phoneTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only losing focus triggers validation; VALIDATE_FIELD and VALIDATE_TYPE are set
				// first so the handler applies the reply to the phone field and its error icon.
				if (!phoneTxt.hasFocus()) {
					VALIDATE_FIELD = "mobile";
					VALIDATE_TYPE = 0;
					validateInput(VALIDATE_FIELD, phoneTxt,
							validateResponseListener());
				} else {
					isPhoneRight = true;
				}
			}
		});
		/* 对验证码进行失焦事件的监听 */
		vCodeTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same flow for the code field, tagged with type 1 so the handler updates
				// vCodeErrorImgVi and isVCodeRight.
				if (!vCodeTxt.hasFocus()) {
					VALIDATE_FIELD = "auth";
					VALIDATE_TYPE = 1;
					
					//验证方法
					validateInput(VALIDATE_FIELD, vCodeTxt,
							validateResponseListener());
				} else {
					isVCodeRight = true;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard for both fields before finishing; the transition is overridden right
		// after finish so it applies to this close.
		KeyboardUtils.hideKeyboard(phoneTxt,vCodeTxt);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/* 友盟统计 */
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

	/* Handler的处理 */
	@SuppressLint("HandlerLeak")
	private Handler setPasswordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs on the main thread, where the activity and so this handler are created;
			// background tasks send messages here so that view changes happen on that thread.
			switch (msg.what) {
			/* 验证码发送成功 */
			case GETVCODE_SUCCESS:
				// msg.obj carries resend_time as a decimal string; a value of 60 gives a countdown
				// of 59000 ms ticking every 1000 ms, and 0 starts no countdown.
				int resendTime = Integer.parseInt((String) msg.obj);
				if (resendTime != 0) {
					countDownTool = new CountDownTool(resendTime * 1000 - 1000,
							1000, getVCodeBtn, BindPhoneAty.this);
					countDownTool.start();
				}
				break;
			/* 验证码发送失败 */
			case GETVCODE_ERROR:
				getVCodeBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.register_getcode_style));
				String getVCodeErrorMsg = (String) msg.obj;
				ToastUtils.showShort(getVCodeErrorMsg);
				break;
			/* 绑定失败错误回调 */
			case BIND_ERROR:
				String accountErrorMsg = (String) msg.obj;
				ToastUtils.showShort(accountErrorMsg);
				break;
			/* 绑定成功回调 */
			case BIND_SUCCESS:
				
				// Only 0 and 1 show a toast; any other number still returns RESULT_OK and closes
				// the screen.
				switch(Integer.parseInt(bindType)){
				case 0:
					ToastUtils.showShort("绑定成功~");
					break;
				case 1:
					ToastUtils.showShort("解绑成功~");
					break;
				}
				
				// The caller receives the same intent it launched with, TYPE extra included.
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);
				onBackPressed();
				break;
			/* 验证成功 */
			case VALIDATE_SUCCESS:
				// VALIDATE_TYPE holds the field last tagged by a focus listener, so a reply is
				// applied to whichever field lost focus most recently.
				switch (VALIDATE_TYPE) {
				case 0:
					phoneErrorImgVi.setVisibility(View.GONE);
					isPhoneRight = true;
					break;
				case 1:
					vCodeErrorImgVi.setVisibility(View.GONE);
					isVCodeRight = true;
					break;
				}
				break;
			/* 验证失败 */
			case VALIDATE_ERROR:
				// The server's msg_valid text is shown, and the error icon of the field named by
				// VALIDATE_TYPE is made visible.
				String validateErrorMsg = (String) msg.obj;
				ToastUtils.showShort(validateErrorMsg);
				
				switch (VALIDATE_TYPE) {
				case 0:
					phoneErrorImgVi.setVisibility(View.VISIBLE);
					break;
				case 1:
					vCodeErrorImgVi.setVisibility(View.VISIBLE);
					break;
				}
				break;
			}
		}
	};

	/* 绑定方法 */
	private void goBind() {

		// Builds {head:{token,debug}, data:{types,mobile,auth}} and sends it as one form field
		// named data, with types carrying the mode chosen in onCreate.
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();

		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug",MConstant.M_DEBUG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			dataParam.put("types", bindType);
			dataParam.put("mobile", phoneTxt.getText().toString());
			dataParam.put("auth", vCodeTxt.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String dataStr = param.toString();

		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);

		// The reply goes to bindPhoneResponseListener; network failures go to errorListener
		// instead.
		executeRequest(new GsonRequest<UniversalReturn>(Method.POST,
				MAPI.APIS.get("BIND_PHONE"), UniversalReturn.class, 
				GlobalApp.getInstance().getHeader(this),
				bindPhoneResponseListener(), errorListener(), dataMap));
	}

	/*是否可以绑定返回信息*/
	private Response.Listener<Validate.ValidateData> validateResponseListener() {
		return new Response.Listener<Validate.ValidateData>() {
			@Override
			public void onResponse(final Validate.ValidateData response) {
				// The reply is moved to a background task that only posts a Message, so view
				// updates still go through setPasswordHandler.
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
							System.out.println("ret:" + response.ret);
						if (response != null) {
							// is_valid must be the string "1"; any other value, null included,
							// counts as a rejection and forwards msg_valid.
							if ("1".equals(response.data.is_valid)) {
								Message msg = Message.obtain();
								msg.what = VALIDATE_SUCCESS;
								setPasswordHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = VALIDATE_ERROR;
								msg.obj = response.data.msg_valid;
								setPasswordHandler.sendMessage(msg);
							}
						}
						return null;
					}
					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
					}
				});
			}
		};
	}
	
	/* 绑定结果信息返回*/
	private Response.Listener<UniversalReturn> bindPhoneResponseListener() {
		return new Response.Listener<UniversalReturn>() {
			@Override
			public void onResponse(final UniversalReturn response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
			
					@Override
					protected Object doInBackground(Object... params) {
						System.out.println("ret:" + response.ret);

						// Success is ret equal to "1"; otherwise err_msg becomes the toast text.
						if ("1".equals(response.ret)) {
							Message msg = Message.obtain();
							msg.what = BIND_SUCCESS;
							setPasswordHandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.obj = response.err_msg;
							msg.what = BIND_ERROR;
							setPasswordHandler.sendMessage(msg);
						}
						return null;
					}
					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
					}
				});
			}
		};
	}
	
	/*获取验证码*/
	private void getVCode() {
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug",MConstant.M_DEBUG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			dataParam.put("types", "5");
			dataParam.put("mobile", phoneTxt.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);

		// Same request envelope as goBind, with a fixed types value and no auth; the reply is
		// parsed as VCodeReturnData.
		executeRequest(new GsonRequest<VCodeReturn.VCodeReturnData>(Method.POST,
				MAPI.APIS.get("AUTH"), VCodeReturn.VCodeReturnData.class, 
				GlobalApp.getInstance().getHeader(this),
				vCodeResponseListener(), errorListener(), dataMap));
	}

	/*获取验证码返回信息*/
	private Response.Listener<VCodeReturn.VCodeReturnData> vCodeResponseListener() {
		return new Response.Listener<VCodeReturn.VCodeReturnData>() {
			@Override
			public void onResponse(final VCodeReturn.VCodeReturnData response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
						System.out.println("ret:" + response.ret.toString());
						// On success only resend_time is passed on and the handler starts the
						// countdown from it; on failure err_msg is shown and the button's drawable
						// is restored.
						if ("1".equals(response.ret)) {
							Message msg = Message.obtain();
							msg.obj = response.data.resend_time;
							msg.what = GETVCODE_SUCCESS;
							setPasswordHandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.obj = response.err_msg;
							msg.what = GETVCODE_ERROR;
							setPasswordHandler.sendMessage(msg);
						}

						return null;
					}

					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
					}
				});
			}
		};
	}
}
