/*
 * Screen where a user enters a family invitation code and their relation to the baby, then submits
 * both for verification. The code's first letter drives the form: "a" shows an editable relation
 * row, while "b" through "g" hide it and fill the relation automatically. The finish button
 * validates the input and posts a JSON body to the verify-invitation API. A response listener
 * stores the returned baby id off the main thread, then sends a message to codeHandler. The
 * handler shows a toast and either returns a result or, when the screen was opened from a VIEW
 * link, jumps to IndexAty.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.VerifyInviteRet;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收邀请码页面
 * 
 */
public class ReceiveInvitationAty extends BaseActivity {
	@InjectView(R.id.backBtn)
	Button backBtn;
	@InjectView(R.id.invitationCodeTxt)
	EditText invitationTxt;
	@InjectView(R.id.welcomeTxt)
	TextView welcomeTxt;
	@InjectView(R.id.relationTxt)
	TextView relationTxt;
	@InjectView(R.id.finishBtn)
	Button finishBtn;
	@InjectView(R.id.codeIconImgVi)
	ImageView codeIconImgVi;
	@InjectView(R.id.codeOkImgVi)
	ImageView codeOkImgVi;
    @InjectView(R.id.inviteImgVi)
    ImageView inviteImgVi;
    @InjectView(R.id.codeLayout)
    RelativeLayout codeLayout;
    @InjectView(R.id.relationHeadLayout)
    RelativeLayout relationHeadLayout;
    @InjectView(R.id.relationLayout)
    RelativeLayout relationLayout;

	/**
	 * Shared by every icon swap below; it holds whichever bitmap ImageProcessing decoded last.
	 */
	private Bitmap bitmap;

	// 关系字符串
	private String relationStr = "";
	/**
	 * Set only when the activity was started by an ACTION_VIEW intent carrying a URI. codeHandler
	 * uses it to choose the navigation after a successful verification.
	 */
	private boolean fromOuter = false;
	/**
	 * What codes for codeHandler; CHOOSE_RELATION makes the handler copy msg.obj into relationStr.
	 */
	private final int CHOOSE_RELATION = 101;//其他关系
	private final int VERIFY_SUCCESS = 103;//验证成功
	private final int ERROR = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and injection must happen before initView, because initView attaches listeners to
		// the injected fields.
		setContentView(R.layout.activity_family_receive_invitation);
        ButterKnife.inject(this);
		initView();
		// The login redirect runs after the views are already set up.
		if(!isLogined()){
			goLogin(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

	@SuppressLint("NewApi")
	private void initView() {
		// Stores the screen size in GlobalApp, which is read back at the banner sizing below.
		// Before API 13, it falls back to Display.getWidth and getHeight.
		WindowManager wm = getWindowManager();
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(size);
			GlobalApp.setScreenWidth(size.x);
			GlobalApp.setScreenHeight(size.y);
		} else {
			Display d = wm.getDefaultDisplay();
			GlobalApp.setScreenWidth(d.getWidth());
			GlobalApp.setScreenHeight(d.getHeight());
		}

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		invitationTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Once at least 6 characters are entered, an "a" code moves focus to relationTxt
				// so the user can type a relation. Any other code derives the relation, so the
				// keyboard is simply hidden. Below 6 characters, the hint text is put back into
				// welcomeTxt.
				if (invitationTxt.length() >= 6) {
					if (invitationTxt.getText().toString().startsWith("a")
							|| invitationTxt.getText().toString().startsWith("A")) {
						relationTxt.setFocusable(true);
						relationTxt.setFocusableInTouchMode(true);
						relationTxt.requestFocus();
					} else {
						KeyboardUtils.hideKeyboard(invitationTxt);
					}
				} else {
                    welcomeTxt.setText("邀请码在宝宝亲友发给您的\n邀请信息里哟~");

                }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// At 6 or more characters, the icon is ic_code_on when the field is unfocused.
				// When focused, it is a delete icon wired to codeDeleteListener. Shorter input
				// shows ic_code. setButtonTxt then re-evaluates the prefix after every edit.
				if (invitationTxt.length() >= 6) {
					if (!invitationTxt.hasFocus()) {
						bitmap = ImageProcessing.readBitMap(GlobalApp
                                .getInstance().getContext(), R.drawable.ic_code_on);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(
								getResources(), bitmap));
					} else {
						bitmap = ImageProcessing.readBitMap(GlobalApp
								.getInstance().getContext(), R.drawable.ic_delete);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(
								getResources(), bitmap));
						codeIconImgVi.setOnClickListener(codeDeleteListener);
					}
				} else {
					bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance()
							.getContext(), R.drawable.ic_code);
					codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(
							getResources(), bitmap));
				}
				setButtonTxt();
			}
		});

		invitationTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean b) {
				// Toggles the field frame between edt_login and edt_login_on. Unfocused, the icon
				// shows filled or empty and is not clickable. Focused with text, the icon becomes
				// delete and clears the field when clicked.
				if (!invitationTxt.hasFocus()) {
					codeLayout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.edt_login));
					if (invitationTxt.length() > 0) {
						bitmap = ImageProcessing.readBitMap(GlobalApp
								.getInstance().getContext(),
                                R.drawable.ic_code_on);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(
								getResources(), bitmap));
					} else {
						bitmap = ImageProcessing.readBitMap(GlobalApp
								.getInstance().getContext(), R.drawable.ic_code);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(
								getResources(), bitmap));
					}
					codeIconImgVi.setOnClickListener(null);
				} else {
					codeLayout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.edt_login_on));
					if (invitationTxt.length() > 0) {
						bitmap = ImageProcessing.readBitMap(GlobalApp
								.getInstance().getContext(), R.drawable.ic_delete);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(
								getResources(), bitmap));
						codeIconImgVi.setOnClickListener(codeDeleteListener);
					} else {
						bitmap = ImageProcessing.readBitMap(GlobalApp
								.getInstance().getContext(), R.drawable.ic_code);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(
								getResources(), bitmap));
					}
				}

			}
		});

		relationTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean b) {
				// The relation row frame mirrors the focus state of relationTxt.
				if (!relationTxt.hasFocus()) {
					relationLayout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.edt_relation));
				} else {
					relationLayout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.edt_relation_on));
				}

			}
		});
        // The banner is full screen width and width/4.5714 tall. For example, 1080 px gives 236 px
        // after the int cast. The cast to LinearLayout.LayoutParams requires inviteImgVi to sit in
        // a LinearLayout.
        int pagerHeight = (int) ((GlobalApp.getScreenWidth()) / 4.5714);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inviteImgVi.getLayoutParams();
        params.height=pagerHeight;
        params.width=GlobalApp.getScreenWidth();
        inviteImgVi.setLayoutParams(params);
        // This local bitmap shadows the field of the same name.
        Bitmap bitmap=ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(),R.drawable.bg_code_head);
        inviteImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),bitmap));

        // For a VIEW deep link, the "code" query parameter pre-fills the field. setText also fires
        // the TextWatcher above, then fromOuter is set and the form is refreshed.
        String action = getIntent().getAction();
		if(Intent.ACTION_VIEW.equals(action)){
			Uri uri = getIntent().getData();
			if (uri != null) {
				String code = uri.getQueryParameter("code");

				invitationTxt.setText(code);

				fromOuter = true;
				setButtonTxt();
			}
		}


		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The request is sent only when verifyInput passes.
				if (verifyInput()) {
					verifyInvitationInfo();
				}
			}
		});

	}

	// 验证输入
	private boolean verifyInput() {

		// Relation emptiness is checked first, so only one toast appears per tap. Codes of 6 or
		// more characters pass; there is no upper bound.
		boolean isOk = false;
		if ("".equals(relationTxt.getText().toString())) {
			ToastUtils.showShort("关系不能为空");
		} else if (invitationTxt.getText().length() < 6) {
			ToastUtils.showShort("验证码位数不足");
		} else {
			isOk = true;
		}
		return isOk;
	}

	// 根据邀请码首字母设置关系和欢迎语
	private void setButtonTxt() {
		// An "a"/"A" code shows the relation rows, hides the welcome line, and returns early,
		// leaving the relation to the user. Any other code hides the rows and maps b–g to a fixed
		// relation. For example, "C12345" sets relationStr to 爸爸, which fills both welcomeTxt and
		// the hidden relationTxt. relationTxt still feeds verifyInput and the request.
		String startText = "";
		if (this.invitationTxt.getText().toString().startsWith("a")
				|| this.invitationTxt.getText().toString().startsWith("A")) {
            relationHeadLayout.setVisibility(View.VISIBLE);
            relationLayout.setVisibility(View.VISIBLE);
            welcomeTxt.setVisibility(View.GONE);
			return;
		} else {
            relationHeadLayout.setVisibility(View.GONE);
            relationLayout.setVisibility(View.GONE);
            welcomeTxt.setVisibility(View.VISIBLE);
        }

		if (this.invitationTxt.getText().toString().startsWith("b")
				|| this.invitationTxt.getText().toString().startsWith("B")) {
			startText = "b";
			relationStr = "妈妈";
		} else if (this.invitationTxt.getText().toString().startsWith("c")
				|| this.invitationTxt.getText().toString().startsWith("C")) {
			startText = "c";
			relationStr = "爸爸";
		} else if (this.invitationTxt.getText().toString().startsWith("d")
				|| this.invitationTxt.getText().toString().startsWith("D")) {
			startText = "d";
			relationStr = "爷爷";
		} else if (this.invitationTxt.getText().toString().startsWith("e")
				|| this.invitationTxt.getText().toString().startsWith("E")) {
			startText = "e";
			relationStr = "奶奶";
		} else if (this.invitationTxt.getText().toString().startsWith("f")
				|| this.invitationTxt.getText().toString().startsWith("F")) {
			startText = "f";
			relationStr = "外公";
		} else if (this.invitationTxt.getText().toString().startsWith("g")
				|| this.invitationTxt.getText().toString().startsWith("G")) {
			startText = "g";
			relationStr = "外婆";
		}

		if (!"".equals(startText)) {
			welcomeTxt.setText(relationStr + "，欢迎前来围观~");
			relationTxt.setText(relationStr);
			// The check mark appears only at exactly 6 characters; for example, "b1234" hides it
			// and "b12345" shows it.
			if (invitationTxt.length() == 6) {// 验证码输入完毕，关系自动设置
				codeOkImgVi.setVisibility(View.VISIBLE);
			} else {// 验证码还未输入完毕
				codeOkImgVi.setVisibility(View.GONE);
			}
		} else {
			// For a prefix outside a–g, the toast fires only if relationTxt already holds text,
			// such as a relation left from an earlier prefix.
			if(relationTxt.length() > 0 ){
                ToastUtils.showShort("不存在的验证码");
            }
		}
	}

	/**
	 * 验证邀请码信息
	 */
	private void verifyInvitationInfo() {

		// Builds {"head":{"token","debug"},"data":{"code","rel_name"}}. JSON errors are swallowed,
		// so a failed put simply leaves that key out.
		final JSONObject param = new JSONObject();
		final JSONObject headParam = new JSONObject();
		final JSONObject dataParam = new JSONObject();
		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			dataParam.put("code", invitationTxt.getText().toString());
			dataParam.put("rel_name", relationTxt.getText().toString());
		} catch (Exception e) {

		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);

		} catch (Exception e) {

		}
		// The whole JSON travels as a single form field named "data".
		final String dataStr = param.toString();
		Map<String, String> top = new HashMap<>();
		top.put("data", dataStr);
		System.out.println("Post Data:" + dataStr);
		// Gson-parsed POST to the VERIFY_INVITATION URL from MAPI.APIS, sent with GlobalApp's
		// headers. Success goes to verifyCodeResponseListener and failure goes to errorListener.
		GsonRequest<VerifyInviteRet> request = new GsonRequest<>( Request.Method.POST, MAPI.APIS.get("VERIFY_INVITATION"),
				VerifyInviteRet.class,GlobalApp.getInstance().getHeader(this),verifyCodeResponseListener(), errorListener(),top);
		executeRequest(request);
	}

	/**
	 * A null response does nothing. In the background, baby_id is copied into the static
	 * BabyFragment.babyId unless it is "0". Any exception, such as a missing data object, is
	 * ignored there.
	 */
	private Response.Listener<VerifyInviteRet> verifyCodeResponseListener() {
		return new Response.Listener<VerifyInviteRet>() {
			@Override
			public void onResponse(final VerifyInviteRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object,Object,Object>(){

					@Override
					protected Object doInBackground(final Object... objects) {
						if(response != null){
							try{
								if(!"0".equals(response.data.baby_id)){
									BabyFragment.babyId=response.data.baby_id;
								}
							}catch(Exception e){

							}
						}
						return null;
					}

                    @Override
                    protected void onPostExecute(Object result) {
                        // Runs on the main thread. ret "1" posts VERIFY_SUCCESS; any other ret
                        // posts ERROR carrying the server's err_msg.
                        if(response != null){
                            try{
                                if ("1".equals(response.ret)) {
                                    Message msg = Message.obtain();
                                    msg.what = VERIFY_SUCCESS;
                                    codeHandler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    msg.obj = response.err_msg;
                                    codeHandler.sendMessage(msg);
                                }
                            }catch (Exception e2){

                            }
                            super.onPostExecute(result);
                        }
                    }
                });
			}

		};
	}

	// 输入框删除图标监听器
	private android.view.View.OnClickListener codeDeleteListener = new View.OnClickListener() {

		// Empties the field, which triggers the TextWatcher and setButtonTxt. It then resets the
		// icon and unregisters itself until focus or typing re-adds it.
		@Override
		public void onClick(View view) {
			invitationTxt.setText("");
			bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance()
					.getContext(), R.drawable.ic_code);
			codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(
					getResources(), bitmap));
			codeIconImgVi.setOnClickListener(null);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created on the main thread at field initialisation, so messages are handled there.
			// ERROR shows the server text; CHOOSE_RELATION stores a relation string.
			switch (msg.what) {
			case ERROR:
				ToastUtils.showShort((String) msg.obj);
				break;
			case CHOOSE_RELATION:
				relationStr = (String) msg.obj;
				break;
			case VERIFY_SUCCESS:// 邀请码验证成功
				ToastUtils.showShort( "关注成功");
                // From a deep link, the app returns to IndexAty with CLEAR_TOP and this screen
                // finishes. Otherwise the caller receives RESULT_OK through the normal back path.
                if(fromOuter){
                    Intent intent = new Intent(ReceiveInvitationAty.this, IndexAty.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }else {
                    setResult(RESULT_OK);
                    onBackPressed();
                }
			// VERIFY_SUCCESS falls through into default, which only breaks.
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
