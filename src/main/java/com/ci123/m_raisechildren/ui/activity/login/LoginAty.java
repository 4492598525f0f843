/*
 * Runs the login screen: it fills in saved credentials, asks the server to check each input when
 * it loses focus, and sends either a username/password login or an open-id login built from the
 * Tencent SDK result. Network replies become Messages with one of four codes posted to
 * loginHandler, which toggles the error icons, the loading overlay and the two validity flags.
 * Those flags gate the login button, and VALIDATE_TYPE is shared between the focus listeners and
 * the handler to pick which field's icon to change. After a successful login the credentials are
 * saved and the screen either opens IndexAty or closes.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ci123.m_raisechildren.model.UniversalReturn;
import com.ci123.m_raisechildren.model.Validate;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAty extends BaseActivity {

    /**
     * The app id is given to Tencent.createInstance in onCreate, and the scope string is the
     * permission argument passed to mTencent.login in doQQLogin.
     */
    private String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    private String TENCENT_SCOPE = "";
    /**
     * Set to "username" or "password" just before each validateInput call, naming the field the
     * server should check.
     */
    private String VALIDATE_FIELD = "";
    /**
     * The handler reads this when a check reply arrives, not when the check was sent. So the icon
     * it changes belongs to whichever field most recently lost focus.
     */
    private int VALIDATE_TYPE = 0; // 0 username  1 password

    /**
     * Only the exact value "1" makes a successful login open IndexAty. Any other value, including
     * null, closes the screen instead.
     */
    private String goIndex = "0";

    @InjectView(R.id.backBtn)
    Button backBtn; //返回键
    @InjectView(R.id.userNameTxt)
    EditText userNameTxt; //用户名文本框
    @InjectView(R.id.passwordTxt)
    EditText passwordTxt; //密码文本框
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
    @InjectView(R.id.loginLogoLayout)
    RelativeLayout loginLogoLayout;

    /**
     * The four message codes are only required to differ from each other, so that the handler's
     * switch can tell them apart.
     */
    private final int LOGIN_ERROR = 3423; //登录失败状态
    private final int LOGIN_SUCCESS = 6343; //登录成功状态
    private final int VALIDATE_ERROR = 6455; //校验失败
    private final int VALIDATE_SUCCESS = 2354; //校验成功

    /**
     * A login request is sent only when both flags are true. They are set from saved credentials,
     * when a field gains focus, or on a VALIDATE_SUCCESS reply.
     */
    private boolean isUserNameRight = false;
    private boolean isPasswordRight = false;

    private Tencent mTencent; // QQ登录实例

    /**
     * Holds only the last image decoded in onCreate. Each decoded image is also kept by the
     * BitmapDrawable made from it.
     */
    private Bitmap bitmap; //背景图


    /**
     * The Handler is created while the activity is constructed on the main thread, so it is bound
     * to that looper. Messages sent from worker threads in doInBackground therefore run their view
     * changes on the main thread.
     */
    @SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Hides the overlay and shows msg.obj as a toast. The login button also sends this
                // code locally, with a format warning, when a flag is false.
                case LOGIN_ERROR:
                    loadingLayout.setVisibility(View.GONE);
                    String loginErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(loginErrorMsg, LoginAty.this, loginLayout);
                    break;
                // Saves the typed credentials under the keys that onCreate reads back. The next
                // visit then pre-fills both fields and marks them valid.
                case LOGIN_SUCCESS:
                    //记录用户名和密码
                    saveSharedPreferences("CI123_USERNAME", userNameTxt.getText().toString());
                    saveSharedPreferences("CI123_PASSWORD", passwordTxt.getText().toString());
                    if ("1".equals(goIndex)) {
                        Intent intent = new Intent(LoginAty.this, IndexAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("START", "1");
                        intent.putExtras(bundle);
                        // CLEAR_TOP removes any activities above an IndexAty already in the task.
                        // finish then drops this screen, and the slide animation is applied to
                        // that change.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        // Uses the override below, which hides the keyboard before finishing.
                        onBackPressed();
                    }
                    break;
                // Shows the server's message and the icon for the field chosen by VALIDATE_TYPE.
                // The validity flags are left as they were.
                case VALIDATE_ERROR:
                    String validateErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(validateErrorMsg, LoginAty.this, loginLayout);
                    switch (VALIDATE_TYPE) {
                        case 0:
                            //用户名
                            userNameErrorImgVi.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            //密码
                            passwordErrorImgVi.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    break;
                // Hides that field's icon and sets its flag, which clears the way for the login
                // button.
                case VALIDATE_SUCCESS:
                    switch (VALIDATE_TYPE) {
                        case 0:
                            //用户名
                            userNameErrorImgVi.setVisibility(View.GONE);
                            isUserNameRight = true;
                            break;
                        case 1:
                            //密码
                            passwordErrorImgVi.setVisibility(View.GONE);
                            isPasswordRight = true;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_native);
        ButterKnife.inject(this);
        // Must run before doQQLogin or onActivityResult, because both use mTencent.
        mTencent = Tencent.createInstance(TENCENT_APP_ID, getApplicationContext());
        // If the intent has no extras, getExtras() returns null and the resulting exception is
        // swallowed, leaving goIndex at "0". Extras without the key give null.
        try {
            goIndex = getIntent().getExtras().getString("GO_INDEX");
        } catch (Exception e) {
            ;
        }
        //读取用户名信息，填到输入框
        try {
            // Only a non-empty saved username triggers the fill. Both fields are then set and both
            // flags turn true, so the user can press login without any focus check. Read failures
            // are ignored and leave the fields empty.
            String savedUserName = readSharedPreferences("CI123_USERNAME");
            String savedPassword = readSharedPreferences("CI123_PASSWORD");
            if (savedUserName != null && !"".equals(savedUserName)) {
                userNameTxt.setText(savedUserName);
                passwordTxt.setText(savedPassword);
                isUserNameRight = true;
                isPasswordRight = true;
            }
        } catch (Exception e) {
            ;
        }

        bitmap = ImageProcessing.readBitMap(getApplicationContext(), R.drawable.login_bg);
        loginLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

        // Reusing bitmap only replaces the reference. The first image stays alive through the
        // drawable set on loginLayout.
        bitmap = ImageProcessing.readBitMap(getApplicationContext(), R.drawable.login_logo);
        loginLogoLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

        qqLoginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_qq_press));
        weiboLoginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_weibo_press));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        qqLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay shown here is hidden again by the listener's onError or onCancel, or
                // by LOGIN_ERROR if the server rejects the open id.
                loadingLayout.setVisibility(View.VISIBLE);
                doQQLogin();
            }
        });

        weiboLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this login route to SinaLoginAty with a start URL and a resource base
                // built from the app version. finish removes this screen, so back will not return
                // to it.
                Intent intent = new Intent(LoginAty.this, SinaLoginAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://user.parenting.example/qq/sina/result.php?channel=2&display=mobile&back_url=http%3A%2F%2Fm.parenting.example%2Fandroid%2Fv6%2Fuser%2Flogin%2Fopen");
                bundle.putString("resourse_url", "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //注册按钮点击事件
        registerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the SinaLoginAty route, this screen is not finished, so back from
                // registration returns here. The same holds for password recovery below.
                Intent intent = new Intent(LoginAty.this, RegisterNativeAty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //找回密码事件
        getPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginAty.this, GetBackPasswordAty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //登录的点击事件
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out only when both flags are true. The stale error icons are
                // cleared first so they do not show during the request.
                if (isPasswordRight && isUserNameRight) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    //清除可能存在的表单错误信息
                    passwordErrorImgVi.setVisibility(View.GONE);
                    userNameErrorImgVi.setVisibility(View.GONE);
                    doLogin();
                } else {
                    // Reuses the LOGIN_ERROR path only to show the warning toast. No request is
                    // sent.
                    Message msg = Message.obtain();
                    msg.what = LOGIN_ERROR;
                    msg.obj = "请确保用户名密码格式正确";
                    loginHandler.sendMessage(msg);
                }
            }
        });

        //输入框校验
        userNameTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This uses the field's own hasFocus(), which matches the hasFocus argument.
                // Losing focus records which field is being checked and sends it for validation,
                // while gaining focus marks the field right.
                if (!userNameTxt.hasFocus()) {
                    VALIDATE_FIELD = "username";
                    VALIDATE_TYPE = 0;
                    validateInput(VALIDATE_FIELD, userNameTxt, validateResponseListener());
                } else {
                    isUserNameRight = true;
                }
            }
        });
        passwordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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


    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finish so it does not stay up over the next screen. If the
        // soft input mode is unspecified, the window is set to hidden for the close, and the
        // stored attribute is then written back to UNSPECIFIED.
        KeyboardUtils.hideKeyboard(userNameTxt, passwordTxt);
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            //       还原状态
            getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        }
        finish();
    }


    /**
     * 普通登录的响应类
     *
     * @return
     */
    private Response.Listener<UniversalReturn> normalLoginResponseListener() {
        // doInBackground does no work here, so the ret check runs in onPostExecute on the main
        // thread. A ret of "1" posts LOGIN_SUCCESS; anything else posts LOGIN_ERROR carrying
        // err_msg for the toast.
        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Object o) {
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
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    /**
     * 第三方登陆的响应类
     *
     * @return
     */
    private Response.Listener<UniversalReturn> openLoginResponseListener() {
        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                // Here the same ret rule runs in doInBackground on a worker thread. The result
                // still reaches the UI through loginHandler, which handles it on the main thread.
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
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                });

            }
        };
    }

    /**
     * 校验接口的响应类
     *
     * @return
     */
    private Response.Listener<Validate.ValidateData> validateResponseListener() {
        // An is_valid of "1" posts VALIDATE_SUCCESS; anything else posts VALIDATE_ERROR with
        // msg_valid. The reply does not say which field it checked, so the handler relies on
        // VALIDATE_TYPE.
        return new Response.Listener<Validate.ValidateData>() {
            @Override
            public void onResponse(final Validate.ValidateData response) {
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
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                });

            }
        };

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the Tencent SDK so the listener given to mTencent.login in
        // doQQLogin receives the login outcome.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 普通登录
     */
    private void doLogin() {
        // Builds {"head":{"token":…,"debug":…},"data":{"username":…,"password":…}} and sends its
        // text as the single form field "data". For example, the user "abc" with password "123"
        // becomes data={"head":{…},"data":{"username":"abc","password":"123"}}. JSON put failures
        // are ignored.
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
            ;
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
            ;
        }
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        // The request is a POST to the NORMALLOGIN entry of MAPI.APIS, with headers from
        // GlobalApp. The reply is parsed into UniversalReturn and goes to
        // normalLoginResponseListener, while request failures go to errorListener().
        executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("NORMALLOGIN"), UniversalReturn.class, GlobalApp.getInstance().getHeader(this), normalLoginResponseListener(), errorListener(), dataMap));
    }

    /**
     * QQ登录
     */
    private void doQQLogin() {
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object obj) {
                JSONObject response = null;
                // A null result sends nothing, and the loading overlay stays visible.
                if (obj != null) {
                    try {
                        // If parsing fails, response stays null and getString below throws. That
                        // exception is caught, so openID stays "" and the request is still sent
                        // with an empty open_id.
                        response = new JSONObject(obj.toString());
                    } catch (Exception e) {
                        ;
                    }
                    String openID = "";
                    try {
                        openID = response.getString("openid");
                    } catch (Exception e) {
                        ;
                    }
                    System.out.println("openID:" + openID);
                    JSONObject param = new JSONObject();
                    JSONObject headParam = new JSONObject();
                    JSONObject dataParam = new JSONObject();
                    try {
                        headParam.put("token", MConstant.DEFAULT_TOKEN);
                        headParam.put("debug", MConstant.M_DEBUG);
                    } catch (Exception e) {
                        ;
                    }
                    try {
                        // Sends the fixed types value "1" with open_id, in the same head/data
                        // envelope that doLogin uses.
                        dataParam.put("types", "1");
                        dataParam.put("open_id", openID);
                    } catch (Exception e) {
                        ;
                    }
                    try {
                        param.put("head", headParam);
                        param.put("data", dataParam);
                    } catch (Exception e) {
                        ;
                    }
                    String dataStr = param.toString();
                    HashMap<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("data", dataStr);
                    // Uses LoginAty.this because this code runs inside the anonymous listener. The
                    // reply goes to openLoginResponseListener.
                    executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("OPENLOGIN"), UniversalReturn.class, GlobalApp.getInstance().getHeader(LoginAty.this), openLoginResponseListener(), errorListener(), dataMap));
                }
            }

            @Override
            public void onError(UiError e) {
                // Hides the overlay that the button click showed before calling doQQLogin.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                loadingLayout.setVisibility(View.GONE);
            }
        };
        // The outcome reaches this listener through the onActivityResult forwarding above.
        mTencent.login(this, TENCENT_SCOPE, listener);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // This call is paired with MobclickAgent.onResume below, letting the analytics library
        // time each visit to this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
