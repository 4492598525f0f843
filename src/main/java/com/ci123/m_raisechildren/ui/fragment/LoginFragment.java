/*
 * Runs a login screen with username/password sign-in, QQ sign-in through the Tencent SDK, a Weibo
 * web login activity, a WeChat code exchange and a link to password recovery. onCreateView binds
 * the views, restores saved credentials and wires the listeners; when a field loses focus it is
 * sent for server validation. Validation and login replies come back as Messages to loginHandler,
 * which sets the isUserNameRight/isPasswordRight flags, shows errors or finishes the screen.
 * Username login posts a JSON envelope to the NORMALLOGIN API, while QQ and WeChat post an openid
 * to OPENLOGIN. The shared fields VALIDATE_TYPE, goIndex and the two flags tie these callbacks
 * together, so the order of their updates matters.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.RequestManager;
import com.ci123.m_raisechildren.model.UniversalReturn;
import com.ci123.m_raisechildren.model.Validate;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.login.GetBackPasswordAty;
import com.ci123.m_raisechildren.ui.activity.login.SinaLoginAty;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment{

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

    @InjectView(R.id.getPasswordTxt)
    TextView getPasswordTxt;

    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;

    @InjectView(R.id.loadingTxt)
    TextView loadingTxt;

    @InjectView(R.id.loginLayout)
    RelativeLayout loginLayout;

    @InjectView(R.id.userNameIconImgVi)
    ImageView userNameIconImgVi;

    @InjectView(R.id.passwordIconImgVi)
    ImageView passwordIconImgVi;

    @InjectView(R.id.loginUserNameLayout)
    RelativeLayout loginUserNameLayout;

    @InjectView(R.id.loginPassWordLayout)
    RelativeLayout loginPassWordLayout;

    /**
     * Created in onCreateView; doQQLogin starts a login through it and onActivityResult forwards
     * results to it, so it must exist before either runs.
     */
    private Tencent mTencent;

    /**
     * Holds only the most recently decoded icon; every icon change below overwrites it with a
     * freshly read bitmap.
     */
    private Bitmap bitmap;

    private String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

    private String TENCENT_SCOPE = "";

    /**
     * Set just before validateInput is called, naming the field sent for checking: "username" or
     * "password".
     */
    private String VALIDATE_FIELD = "";

    /**
     * 0 stands for the user name and 1 for the password. loginHandler reads it when a validation
     * reply is handled, so a reply is credited to whichever field most recently lost focus at that
     * moment.
     */
    private int VALIDATE_TYPE = 0;

    /**
     * Copied from the GO_INDEX argument; only the exact value "1" sends a successful login on to
     * IndexAty.
     */
    private String goIndex = "0";

    /**
     * Gates the WeChat code exchange in onActivityResult and is cleared after one exchange.
     */
    private boolean goWechat = false;

    /**
     * The four message codes only need to be distinct values for loginHandler's switch.
     */
    private final int LOGIN_ERROR = 3423;

    private final int LOGIN_SUCCESS = 6343;

    private final int VALIDATE_ERROR = 6455;

    private final int VALIDATE_SUCCESS = 2354;

    /**
     * Both flags must be true before the login button or the Enter key calls doLogin. They are set
     * by restored credentials, by a field gaining focus, and by VALIDATE_SUCCESS.
     */
    private boolean isUserNameRight = false;

    private boolean isPasswordRight = false;

    /**
     * Built with the no-argument constructor, so it handles messages on the Looper of the thread
     * that created the fragment. Background callbacks post here so that their view updates run on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    Intent intent;
                    KeyboardUtils.hideKeyboard(passwordTxt, userNameTxt);
                    // Stores the entered user name and password so that onCreateView can prefill
                    // both fields next time.
                    saveSharedPreferences("CI123_USERNAME", userNameTxt.getText().toString());
                    saveSharedPreferences("CI123_PASSWORD", passwordTxt.getText().toString());
                    // Example: GO_INDEX "1" starts IndexAty with START "1" and
                    // FLAG_ACTIVITY_CLEAR_TOP, then finishes this activity with a slide animation.
                    // Any other value, including null, only finishes the activity.
                    if ("1".equals(goIndex)) {
                        intent = new Intent(getActivity(), IndexAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("START", "1");
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        // overridePendingTransition is called right after startActivity and finish
                        // so that it replaces their default transition.
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        KeyboardUtils.hideKeyboard(userNameTxt, passwordTxt);
                        getActivity().finish();
                    }
                    break;
                case LOGIN_ERROR:
                    // Hides the overlay shown by the login triggers so the form is usable again;
                    // msg.obj carries the text for the toast.
                    loadingLayout.setVisibility(View.GONE);
                    String loginErrorMsg = (String)msg.obj;
                    ToastUtils.showShort(loginErrorMsg);
                    break;
                case VALIDATE_SUCCESS:
                    // VALIDATE_TYPE decides which of the two flags this success applies to.
                    switch (VALIDATE_TYPE) {
                        case 0:
                            isUserNameRight = true;
                            break;
                        case 1:
                            isPasswordRight = true;
                            break;
                    }
                    break;
                case VALIDATE_ERROR:
                    String validateErrorMsg = (String)msg.obj;
                    ToastUtils.showShort(validateErrorMsg);
                    switch (VALIDATE_TYPE) {
                        case 0:
                            break;
                        case 1:

                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife.inject must run before anything below, because
        // every listener and icon setup uses the injected views.
        View view = inflater.inflate(R.layout.fragment_login, null);
        ButterKnife.inject(this, view);
        mTencent = Tencent.createInstance(TENCENT_APP_ID, GlobalApp.getInstance().getContext());

        /** 检测是否有需要跳转 **/
        Bundle bundle = getArguments();
        // getArguments() may return null; the resulting exception is swallowed and goIndex keeps
        // "0". If the key is missing, getString returns null and goIndex becomes null, which also
        // does not match "1".
        try {
            goIndex = bundle.getString("GO_INDEX");
        } catch (Exception e) {
        }
        try {
            // Restored credentials mark both fields valid only when a non-empty user name was
            // saved. An exception while reading leaves the form empty and both flags false.
            String spUsername = readSharedPreferences("CI123_USERNAME", 1);
            String spPassword = readSharedPreferences("CI123_PASSWORD", 1);
            if (spUsername != null && !"".equals(spUsername)) {
                userNameTxt.setText(spUsername);
                passwordTxt.setText(spPassword);
                isUserNameRight = true;
                isPasswordRight = true;
            }
        } catch(Exception e) {

        }

        qqLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the SDK login starts; the listener's onError and
                // onCancel in doQQLogin hide it again.
                if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())){
                    loadingLayout.setVisibility(View.VISIBLE);
                    doQQLogin();
                } else {
                    ToastUtils.showShort("网络连接有误~");
                }
            }
        });

        weiboLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the sign-in page address and a resource URL built from the app version.
                // It then finishes the hosting activity, so pressing back from the Weibo screen
                // does not return here.
                Intent intent = new Intent(getActivity(), SinaLoginAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",
                        "http://user.raise.example/qq/sina/result.php?channel=2&display=mobile&back_url=http%3A%2F%2Fm.raise.example%2Fandroid%2Fv6%2Fuser%2Flogin%2Fopen");
                bundle.putString("resourse_url", "http://m.raise.example/" + GlobalApp.getInstance().getVersion() + "/");
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();
            }
        });

        getPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GetBackPasswordAty.class);
                startActivity(intent);
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                    // When either flag is false, nothing is sent. A LOGIN_ERROR message reports
                    // the problem through the same handler path as a server rejection.
                    if (isPasswordRight && isUserNameRight) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        doLogin();
                    }  else {
                        Message msg = Message.obtain();
                        msg.what = LOGIN_ERROR;
                        msg.obj = "请确保用户名密码格式正确";
                        loginHandler.sendMessage(msg);
                    }
                } else {
                    ToastUtils.showShort("网络连接有误~");
                }

            }
        });

        // The initial icons show whether the fields were prefilled: the "_on" drawables for
        // non-empty text, the plain ones otherwise.
        if (userNameTxt.length() > 0) {
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username_on);
            userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        } else {
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
            userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
        if (passwordTxt.length() > 0) {
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password_on);
            passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        } else {
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
            passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }


        userNameTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A focused, non-empty field shows the delete icon and makes it clickable to clear
                // the text. An unfocused, non-empty field shows the "on" icon, and an empty field
                // goes back to the plain icon.
                if (userNameTxt.length() > 0) {
                    if (!userNameTxt.hasFocus()) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username_on);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        userNameIconImgVi.setOnClickListener(userNameDeleteListener);
                    }
                } else {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
                    userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });
        passwordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same icon rules as the user name watcher, using the password drawables and
                // passwordDeleteListener.
                if (passwordTxt.length() > 0) {
                    if (!passwordTxt.hasFocus()) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password_on);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        passwordIconImgVi.setOnClickListener(passwordDeleteListener);
                    }
                } else {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
                    passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });

        // On losing focus, this restores the normal frame, removes the delete action and sends the
        // user name for server validation. On gaining focus, it highlights the frame, offers the
        // delete icon when there is text, and sets isUserNameRight.
        userNameTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (!userNameTxt.hasFocus()) {
                    loginUserNameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login));
                    if (userNameTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username_on);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    userNameIconImgVi.setOnClickListener(null);
                    // VALIDATE_FIELD and VALIDATE_TYPE are set before validateInput so that
                    // loginHandler maps the reply to this field.
                    VALIDATE_FIELD = "username";
                    VALIDATE_TYPE = 0;
                    validateInput(VALIDATE_FIELD, userNameTxt, validateResponseListener());
                } else {
                    if (userNameTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        userNameIconImgVi.setOnClickListener(userNameDeleteListener);
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    loginUserNameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login_on));
                    isUserNameRight = true;
                }
            }
        });

        // Mirrors the user name focus listener, using type 1, the "password" field name and the
        // password drawables.
        passwordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (!passwordTxt.hasFocus()) {
                    loginPassWordLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login));
                    if (passwordTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password_on);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    passwordIconImgVi.setOnClickListener(null);
                    VALIDATE_FIELD = "password";
                    VALIDATE_TYPE = 1;
                    validateInput(VALIDATE_FIELD, passwordTxt, validateResponseListener());
                } else {
                    loginPassWordLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login_on));
                    if (passwordTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        passwordIconImgVi.setOnClickListener(passwordDeleteListener);
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    isPasswordRight = true;
                }
            }
        });

        // Pressing Enter in the password field hides the keyboard and then submits exactly as the
        // login button does.
        passwordTxt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    KeyboardUtils.hideKeyboard(userNameTxt, passwordTxt);
                    if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                        if (isPasswordRight && isUserNameRight) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            doLogin();
                        } else {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_ERROR;
                            msg.obj = "请确保用户名密码格式正确";
                            loginHandler.sendMessage(msg);
                        }
                    } else {
                        ToastUtils.showShort("网络连接有误~");
                    }
                    // Returning true consumes the Enter key-down. Every other key, and the Enter
                    // key-up, return false so the EditText handles them normally.
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Clears the user name, restores the plain icon and detaches itself. The icon stays
     * unclickable until the field again has text while focused.
     */
    private View.OnClickListener userNameDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userNameTxt.setText("");
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
            userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            userNameIconImgVi.setOnClickListener(null);
        }
    };

    /**
     * Password counterpart of userNameDeleteListener, using the password field, drawable and icon.
     */
    private View.OnClickListener passwordDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            passwordTxt.setText("");
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
            passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            passwordIconImgVi.setOnClickListener(null);
        }
    };

    /**
     * The background step does nothing, and the ret check runs in onPostExecute, on the main
     * thread. A ret of "1" posts LOGIN_SUCCESS; any other value posts LOGIN_ERROR carrying err_msg
     * for the toast.
     */
    private Response.Listener<UniversalReturn> normalLoginResponseListener() {
        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {

                        return null;
                    }

                    /** 耗时操作完成后执行的操作 **/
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
                    };

                });
            }
        };
    }

    /**
     * Unlike normalLoginResponseListener, this does the ret check in doInBackground, on a worker
     * thread. Posting to loginHandler moves the resulting UI work back to the handler's thread:
     * "1" means LOGIN_SUCCESS, and anything else means LOGIN_ERROR with err_msg.
     */
    private Response.Listener<UniversalReturn> openLoginResponseListener() {
        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    /** 在这里执行一些 耗时操作 **/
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

                    /** 耗时操作完成后执行的操作 **/
                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                    };

                });
            }
        };
    }

    /**
     * Turns a validation reply into VALIDATE_SUCCESS when data.is_valid is "1", and otherwise into
     * VALIDATE_ERROR with data.msg_valid as the toast text. The check runs on a worker thread and
     * reaches the UI only through loginHandler.
     */
    private Response.Listener<Validate.ValidateData> validateResponseListener() {
        return new Response.Listener<Validate.ValidateData>() {
            @Override
            public void onResponse(final Validate.ValidateData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    /** 在这里执行一些 耗时操作 **/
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

                    /** 耗时操作完成后执行的操作 **/
                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                    };

                });
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to mTencent first lets the QQ SDK deliver its result to the IUiListener
        // created in doQQLogin.
        mTencent.onActivityResult(requestCode, resultCode, data);
        // The WeChat code is read from the shared MConstant.mWechatCode and reset after use, so a
        // later activity result does not exchange the same code again.
        if (goWechat && !"".equals(MConstant.mWechatCode)) {
            doGetOpenId();
            goWechat = false;
            MConstant.mWechatCode = "";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Exchanges the WeChat authorization code through a GET to the OAuth access_token endpoint,
     * built from the app credentials in MConstant. The raw response body goes to doWechatLogin and
     * failures go to errorListener.
     */
    private void doGetOpenId() {
        String requestURL =
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + MConstant.WX_APP_ID
                        + "&secret=" + MConstant.WX_APP_SECRET + "&code=" + MConstant.mWechatCode
                        + "&grant_type=authorization_code";
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET, requestURL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        doWechatLogin(s);
                    }
                }, errorListener());
        RequestManager.addRequest(stringRequest, "");

    }


    /**
     * Extracts openid from the exchange reply and posts it to the OPENLOGIN API with types "9";
     * the QQ path posts the same envelope with types "1". Example: if the reply is not JSON,
     * openidObj stays null and getString throws. That exception is swallowed, so open_id is sent
     * as an empty string.
     */
    private void doWechatLogin(String ret) {
        JSONObject openidObj = null;
        try {
            openidObj = new JSONObject(ret);
        } catch(Exception e) {

        }
        String openID = "";
        try {
           openID = openidObj.getString("openid");
        } catch (Exception e) {

        }
        System.out.println("openID:" + openID);
        JSONObject jsonParams = new JSONObject();
        JSONObject paramHead = new JSONObject();
        JSONObject showdata = new JSONObject();
        try {
            paramHead.put("token", MConstant.DEFAULT_TOKEN);
            paramHead.put("debug", MConstant.M_DEBUG);
        } catch (Exception e) {

        }
        try {
            showdata.put("types", "9");
            showdata.put("open_id", openID);
        } catch (Exception e) {

        }
        try {
            jsonParams.put("head", paramHead);
            jsonParams.put("data", showdata);
        } catch (Exception e) {

        }
        // The whole envelope, {"head":{token,debug},"data":{...}}, travels as one JSON string in
        // the single form parameter "data".
        String param_data = jsonParams.toString();
        Map<String, String> strParams = new HashMap<String, String>();
        strParams.put("data", param_data);
        executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("OPENLOGIN"), UniversalReturn.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), openLoginResponseListener(), errorListener(), strParams));
    }

    /**
     * Builds the same head/data envelope as the open logins, but with the typed user name and
     * password, and posts it to NORMALLOGIN. The reply reaches normalLoginResponseListener.
     */
    private void doLogin() {
        JSONObject jsonParams = new JSONObject();
        JSONObject paramHead = new JSONObject();
        JSONObject showdata = new JSONObject();
        try {
            paramHead.put("token",MConstant.DEFAULT_TOKEN);
            paramHead.put("debug",MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            showdata.put("username", userNameTxt.getText().toString());
            showdata.put("password", passwordTxt.getText().toString());
        } catch (Exception e) {

        }
        try {
            jsonParams.put("head", paramHead);
            jsonParams.put("data", showdata);
        } catch (Exception e) {

        }
        String param_data = jsonParams.toString();
        Map<String, String> strParams = new HashMap<String, String>();
        strParams.put("data", param_data);
        executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("NORMALLOGIN"), UniversalReturn.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), normalLoginResponseListener(), errorListener(), strParams));
    }

    /**
     * Starts the QQ SDK login. onError and onCancel only hide the loading overlay. onComplete
     * reads openid from the JSON text of the result and posts it to OPENLOGIN with types "1".
     */
    private void doQQLogin() {
        IUiListener listener = new IUiListener() {
            @Override
            public void onError(UiError e) {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(Object obj) {
                JSONObject openidObj = null;
                if (obj != null) {
                    try {
                        openidObj = new JSONObject(obj.toString());
                    } catch(Exception e) {

                    }

                    String openID = "";
                    try {
                        openID = openidObj.getString("openid");
                    } catch (Exception e) {

                    }
                    System.out.println("openID:" + openID);
                    JSONObject jsonParams = new JSONObject();
                    JSONObject paramHead = new JSONObject();
                    JSONObject showdata = new JSONObject();
                    try {
                        paramHead.put("token", MConstant.DEFAULT_TOKEN);
                        paramHead.put("debug", MConstant.M_DEBUG);
                    } catch (Exception e) {

                    }
                    try {
                        showdata.put("types", "1");
                        showdata.put("open_id", openID);
                    } catch (Exception e) {

                    }
                    try {
                        jsonParams.put("head", paramHead);
                        jsonParams.put("data", showdata);
                    } catch (Exception e) {

                    }
                    String param_data = jsonParams.toString();
                    Map<String, String> strParams = new HashMap<String, String>();
                    strParams.put("data", param_data);
                    // The reply is handled by openLoginResponseListener, the same listener the
                    // WeChat path uses.
                    executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("OPENLOGIN"), UniversalReturn.class,
                            GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), openLoginResponseListener(), errorListener(), strParams));
                }
            }
        };

        // The fragment itself is passed to the SDK; its result comes back through this fragment's
        // onActivityResult, which forwards it to mTencent.
        mTencent.login(this, TENCENT_SCOPE, listener);

    }

}
