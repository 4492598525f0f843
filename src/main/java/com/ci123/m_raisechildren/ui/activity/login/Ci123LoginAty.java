/*
 * Drives a login screen offering username and password sign-in, QQ sign-in through the Tencent
 * SDK, a Weibo flow handed to another activity, and a WeChat code-to-openid exchange. Every server
 * reply arrives in a Volley listener, passes through an AsyncTask, and ends as a message to
 * loginHandler. On the main thread, that handler toggles the error icons and the loading overlay,
 * stores the credentials, and leaves the screen. When either text field loses focus, a validation
 * request is sent, and the shared VALIDATE_TYPE tells the handler which field a reply is for. The
 * two "Right" flags gate the login button, and goIndex from the launching intent decides where a
 * successful login goes.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.RequestManager;
import com.ci123.m_raisechildren.model.UniversalReturn;
import com.ci123.m_raisechildren.model.Validate.ValidateData;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ci123LoginAty extends BaseActivity {

    @InjectView(R.id.backBtn)
    Button backBtn;
    
    @InjectView(R.id.userNameTxt)
    EditText userNameTxt;
    @InjectView(R.id.passwordTxt)
    EditText passwordTxt;

    @InjectView(R.id.qqLoginBtn)
    Button qqLoginBtn;
    @InjectView(R.id.weiboLoginBtn)
    Button weiboLoginBtn;
    @InjectView(R.id.loginBtn)
    Button loginBtn;

    @InjectView(R.id.registerTxt)
    TextView registerTxt;
    @InjectView(R.id.getPasswordTxt)
    TextView getPasswordTxt;

    @InjectView(R.id.passwordErrorImgVi)
    ImageView passwordErrorImgVi;
    @InjectView(R.id.userNameErrorImgVi)
    ImageView userNameErrorImgVi;

    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.loadingTxt)
    TextView loadingTxt;
    @InjectView(R.id.loginLayout)
    RelativeLayout loginLayout;

    // qq登录
    private Tencent mTencent;
    private String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    private String TENCENT_SCOPE = "";
    /**
     * Field name sent with the next validation request, either "username" or "password".
     */
    private String VALIDATE_FIELD = "";
    /**
     * Set together with VALIDATE_FIELD just before a validation request. The handler reads
     * whatever value is current when the reply arrives, not the value at send time.
     */
    private int VALIDATE_TYPE = 0;//0，username，1，password

    /**
     * Stays "0" unless onCreate reads a GO_INDEX extra. Only the exact string "1" routes a
     * successful login to IndexAty; a missing or null value falls to the plain finish branch.
     */
    private String goIndex = "0";
    /**
     * onActivityResult runs the WeChat exchange only while this is true, then sets it back to
     * false.
     */
    private boolean goWechat = false;

    /**
     * Message codes for loginHandler's msg.what. They only need to differ from each other.
     */
    private final int LOGIN_ERROR = 3423;
    private final int LOGIN_SUCCESS = 6343;
    private final int VALIDATE_ERROR = 6455;
    private final int VALIDATE_SUCCESS = 2354;

    /**
     * Both start false, and this class only ever sets them to true. That happens on a valid server
     * reply, when a field gains focus, or when saved credentials are restored. The login button
     * requires both.
     */
    private boolean isUserNameRight = false;
    private boolean isPasswordRight = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * replies posted from worker threads end up touching views on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			// Hides the loading overlay and shows msg.obj, which must be a String, as a short
			// toast.
			case LOGIN_ERROR:
				loadingLayout.setVisibility(View.GONE);
				String loginErrorMsg = (String) msg.obj;
				ToastUtils.showShort(loginErrorMsg, Ci123LoginAty.this, loginLayout);
				break;
			case LOGIN_SUCCESS:
				// Saves the typed username and password so that onCreate can refill the fields
				// next time.
				KeyboardUtils.hideKeyboard(passwordTxt, userNameTxt);
                saveSharedPreferences("CI123_USERNAME", userNameTxt.getText().toString());
                saveSharedPreferences("CI123_PASSWORD", passwordTxt.getText().toString());
                // Opens IndexAty with START set to "1", and FLAG_ACTIVITY_CLEAR_TOP clears any
                // activities above an existing IndexAty. The transition is overridden after finish
                // so the slide animation applies to leaving this screen.
                if ("1".equals(goIndex)) {
                    Intent intent = new Intent(Ci123LoginAty.this, IndexAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("START", "1");
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    KeyboardUtils.hideKeyboard(userNameTxt, passwordTxt);
                    // If the window has no explicit keyboard mode, it is told to hide the
                    // keyboard. The attribute is then written back to unspecified, so this same
                    // check still passes on a later exit.
                    if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
                    }
                    finish();
                }
				break;
			case VALIDATE_ERROR:
				String validateErrorMsg = (String) msg.obj;
				ToastUtils.showShort(validateErrorMsg, Ci123LoginAty.this, loginLayout);
				// VALIDATE_TYPE picks which error icon to show: 0 for the username field, 1 for
				// the password field.
				switch (VALIDATE_TYPE) {
				case 0:
					userNameErrorImgVi.setVisibility(View.VISIBLE);
					break;
				case 1:
					passwordErrorImgVi.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				break;
			// Hides the matching icon and marks that field valid. There is no break, so control
			// runs on into default, which only breaks.
			case VALIDATE_SUCCESS:
				switch (VALIDATE_TYPE) {
				case 0:
					userNameErrorImgVi.setVisibility(View.GONE);
					isUserNameRight = true;
					break;
				case 1:
					passwordErrorImgVi.setVisibility(View.GONE);
					isPasswordRight = true;
					break;

				default:
					break;
				}
			default:
				break;
			}
    	}
    	
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_native);
        // Must follow setContentView, because the views are found by id in the layout just set.
        ButterKnife.inject(Ci123LoginAty.this);

        // mTencent must exist before doQQLogin or onActivityResult use it.
        mTencent = Tencent.createInstance(TENCENT_APP_ID, getApplicationContext());

        // getExtras() returns null when the intent has no extras. The resulting exception is
        // swallowed and goIndex keeps "0".
        try {
            goIndex = getIntent().getExtras().getString("GO_INDEX");
        } catch (Exception e) {
        }

        // Restores the stored credentials only when a non-empty username was saved, and then marks
        // both fields valid. That lets the user log in at once, without the focus-loss validation
        // ever running.
        try {
            String savedUserName = readSharedPreferences("CI123_USERNAME");
            String savedPassword = readSharedPreferences("CI123_PASSWORD");
            if (savedUserName == null || "".equals(savedUserName)) {
            } else {
                userNameTxt.setText(savedUserName);
                passwordTxt.setText(savedPassword);
                isUserNameRight = true;
                isPasswordRight = true;
            }
        } catch (Exception e) {
        }
        qqLoginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_qq_login));
        weiboLoginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_weibo));
    	
    	backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Routes through the overridden onBackPressed, so the back button and the hardware
                // back key both go to LoginAty.
                onBackPressed();
			}
		});
    	
    	qqLoginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The overlay is shown before the SDK flow starts. The IUiListener built in
				// doQQLogin hides it again on error or cancel.
				if (isNetworkConnected(Ci123LoginAty.this)) {
					loadingLayout.setVisibility(View.VISIBLE);
					doQQLogin();
				} else {
					ToastUtils.showShort("网络连接有误~", Ci123LoginAty.this, loginLayout);
				}
			}
		});

        weiboLoginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
                // Hands the Weibo flow to SinaLoginAty, with the start URL and a resource base URL
                // that includes the app version. This screen finishes, so it is not left on the
                // back stack.
                Intent intent = new Intent(Ci123LoginAty.this, SinaLoginAty.class);
                Bundle b = new Bundle();
                b.putString("url", "http://user.parenting.example/qq/sina/result.php?channel=2&display=mobile&back_url=http%3A%2F%2Fm.parenting.example%2Fandroid%2Fv6%2Fuser%2Flogin%2Fopen");
                b.putString("resourse_url", "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/");
				intent.putExtras(b);
                Ci123LoginAty.this.startActivity(intent);
                Ci123LoginAty.this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

        //注册
        registerTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This activity stays open, so returning from registration lands back here.
                Intent intent = new Intent(Ci123LoginAty.this, RegisterNativeAty.class);
                Ci123LoginAty.this.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //找回密码
        getPasswordTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ci123LoginAty.this, GetBackPasswordAty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //登录
        loginBtn.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {           
				if (isNetworkConnected(Ci123LoginAty.this)) {
					// Login waits until both flags are true. Otherwise the format error goes
					// through loginHandler, so it uses the same toast path as server errors.
					if (isPasswordRight && isUserNameRight) {
						loadingLayout.setVisibility(View.VISIBLE);
						passwordErrorImgVi.setVisibility(View.GONE);
						userNameErrorImgVi.setVisibility(View.GONE);
						doLogin();
					} else {
						Message msg = Message.obtain();
						msg.what = LOGIN_ERROR;
						msg.obj = "请确保用户名密码格式正确";
						loginHandler.sendMessage(msg);
					}
				} else {
					// This toast uses the one-argument overload, unlike the other network-error
					// toast, which passes the activity and loginLayout.
					ToastUtils.showShort("网络连接有误~");
				}
			}
		});

        
        userNameTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean b) {
                // The listener fires on both gaining and losing focus, and hasFocus() tells the
                // two apart. Only losing focus sends a validation request, after VALIDATE_FIELD
                // and VALIDATE_TYPE are set so the reply is attributed to this field.
                if (!userNameTxt.hasFocus()) {
                    VALIDATE_FIELD = "username";
                    VALIDATE_TYPE = 0;

                    validateInput(VALIDATE_FIELD, userNameTxt, validateResponseListener());
                } else {
                    // Gaining focus marks the field valid again until a validation reply says
                    // otherwise.
                    isUserNameRight = true;
                }

            }
        });

        passwordTxt.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean b) {
                // Same scheme as the username field, with type 1 so the reply controls the
                // password icon and isPasswordRight.
                if (!passwordTxt.hasFocus()) {
                    VALIDATE_FIELD = "password";
                    VALIDATE_TYPE = 1;

                    validateInput(VALIDATE_FIELD, passwordTxt, validateResponseListener());
                } else {
                    isPasswordRight = true;
                }

            }
        });
    }

    /**
     * Does not call super, so the default back behaviour is replaced. The keyboard is hidden,
     * LoginAty is started, and this screen finishes.
     */
    @Override
    public void onBackPressed() {

        KeyboardUtils.hideKeyboard(userNameTxt, passwordTxt);
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        }
        Intent intent = new Intent(Ci123LoginAty.this, LoginAty.class);
        startActivity(intent);
        finish();
    }

    //网络请求
    private Listener<UniversalReturn> normalLoginResponseListener() {
    	return new Listener<UniversalReturn>() {

			@Override
			public void onResponse(final UniversalReturn response) {
				/* 网络请求成功，在Handler里操作 */
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
						
						return null;
					}

					@Override
					protected void onPostExecute(Object result) {
                        if ("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_SUCCESS;
                            loginHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_ERROR;
                            msg.obj = response.err_msg;
                            loginHandler.sendMessage(msg);
                        }

						super.onPostExecute(result);
					}
					
				});
			}
		 
		};
    }

    /**
     * Unlike the normal-login listener, this one decides inside doInBackground on a worker thread.
     * Sending through loginHandler is what brings the result back to the main thread.
     */
    private Listener<UniversalReturn> openLoginResponseListener() {
        return new Listener<UniversalReturn>() {

            @Override
            public void onResponse(final UniversalReturn response) {
                /* 网络请求成功，在Handler里操作 */
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        if ("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_SUCCESS;
                            loginHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_ERROR;
                            msg.obj = response.err_msg;
                            loginHandler.sendMessage(msg);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {

                        super.onPostExecute(result);
                    }

                });
            }

        };
    }
    
    /**
     * Reads data.is_valid: "1" posts VALIDATE_SUCCESS, and anything else posts VALIDATE_ERROR with
     * data.msg_valid as the toast text. Which field the reply concerns comes from VALIDATE_TYPE.
     */
    private Listener<ValidateData> validateResponseListener() {
    	return new Listener<ValidateData>() {

			@Override
			public void onResponse(final ValidateData response) {
				/* 网络请求成功，在Handler里操作 */
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
						System.out.println("ret:" + response.ret);
						if (response != null) {
                            if ("1".equals(response.data.is_valid)) {
                                Message msg = Message.obtain();
                                msg.what = VALIDATE_SUCCESS;
                                loginHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = VALIDATE_ERROR;
                                msg.obj = response.data.msg_valid;
                                loginHandler.sendMessage(msg);
                            }

                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {

                        super.onPostExecute(result);
                    }
                    
                });
            }
         
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            final Intent data) {
       // The Tencent instance receives every activity result first, so the QQ login started in
       // doQQLogin can finish and reach its IUiListener.
       mTencent.onActivityResult(requestCode, resultCode, data);
        // Runs the WeChat exchange only when it was requested and a code is present. Clearing the
        // code afterwards means each code is exchanged once.
        if (goWechat && !"".equals(MConstant.mWechatCode)) {
            doGetOpenId();
            goWechat = false;
            MConstant.mWechatCode = "";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends a GET to the WeChat OAuth access_token endpoint with the app id, app secret and
     * received code. The raw response string goes to doWechatLogin, and failures go to
     * errorListener().
     */
    private void doGetOpenId() {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + MConstant.WX_APP_ID + "&secret="
                + MConstant.WX_APP_SECRET + "&code=" + MConstant.mWechatCode + "&grant_type=authorization_code";
        RequestManager.addRequest(new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                doWechatLogin(response);
            }
        }, errorListener()), "");
    }

    /**
     * Parse errors are swallowed. If the reply has no openid, openID stays empty and the
     * open-login request is still sent with that empty value.
     */
    private void doWechatLogin(String r) {
        JSONObject response = null;
        try {
            response = new JSONObject(r);
        } catch (Exception e) {
        }
        String openID = "";
        try {
            openID = response.getString("openid");
        } catch (Exception e) {
        }
        System.out.println("openID:" + openID);
        // Builds the envelope shared by every login call:
        // {"head":{"token":…,"debug":…},"data":{"types":"9","open_id":…}}. It is serialized into
        // one string and posted as the single form field "data".
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (Exception e) {
        }

        try {
            //9代表微信
            dataParam.put("types", "9");
            dataParam.put("open_id", openID);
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

        // Posts to the OPENLOGIN endpoint with the app's headers. The reply goes through
        // openLoginResponseListener, so it ends in LOGIN_SUCCESS or LOGIN_ERROR like the other
        // login paths.
        executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("OPENLOGIN"),
                UniversalReturn.class, GlobalApp.getInstance().getHeader(this), openLoginResponseListener(),
                errorListener(),
                dataMap));
    }

    /**
     * Uses the same head and data envelope as the open logins, but data carries the typed username
     * and password instead of types and open_id. It posts to NORMALLOGIN.
     */
    private void doLogin() {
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
			dataParam.put("username", userNameTxt.getText().toString());
			dataParam.put("password", passwordTxt.getText().toString());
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
		
		executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("NORMALLOGIN"),
				UniversalReturn.class, GlobalApp.getInstance().getHeader(this), normalLoginResponseListener(), errorListener(),
				dataMap));
	}
    
	private void doQQLogin() {
        // Error and cancel only hide the overlay, with no message. Completion turns the SDK result
        // into JSON, takes openid, and sends an open login with types "1".
        IUiListener listener = new IUiListener() {

            @Override
            public void onError(UiError error) {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(Object obj) {
                // obj.toString() runs before the null check below, so the check guards only the
                // code after this line.
                System.out.println("response:" + obj.toString());
                JSONObject response = null;
                if (obj != null) {
                    try {
                        response = new JSONObject(obj.toString());
                    } catch (Exception e) {
                    }
                    String openID = "";
                    try {
                        openID = response.getString("openid");
                    } catch (Exception e) {
                    }
                    System.out.println("openID:" + openID);
                    JSONObject param = new JSONObject();
                    JSONObject headParam = new JSONObject();
                    JSONObject dataParam = new JSONObject();
                    try {
                        headParam.put("token", MConstant.DEFAULT_TOKEN);
                        headParam.put("debug", MConstant.M_DEBUG);
                    } catch (Exception e) {
                    }

                    try {
                        //1代表QQ
                        dataParam.put("types", "1");
                        dataParam.put("open_id", openID);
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

                    // Same OPENLOGIN request as the WeChat path. The headers are built from the
                    // outer activity, because this runs inside the anonymous listener.
                    executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("OPENLOGIN"),
                            UniversalReturn.class, GlobalApp.getInstance().getHeader(Ci123LoginAty.this),
                            openLoginResponseListener(), errorListener(),
                            dataMap));
                }

            }
        };
		// Starts the SDK login with TENCENT_SCOPE. Its outcome arrives at the listener above once
		// onActivityResult forwards the result to mTencent.
		mTencent.login(Ci123LoginAty.this, TENCENT_SCOPE, listener);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent.onPause and onResume are paired in the matching lifecycle callbacks so the
        // analytics library can time how long this screen is visible.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
