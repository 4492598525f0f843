/*
 * Runs a phone registration screen with three inputs (mobile number, password, verification code),
 * a button that requests a code and a register button. Each input is sent to the server for
 * checking when it loses focus. Each Volley response is handed to a background task, which posts a
 * Message to registerHandler. The handler runs on the main thread, where it toggles error icons
 * and flags, shows toasts, starts the resend countdown or opens the index screen. VALIDATE_TYPE
 * and the three isXRight flags are shared between the focus listeners and the handler, and the
 * flags decide whether register sends anything.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.RegisterReturn;
import com.ci123.m_raisechildren.model.VCodeReturn;
import com.ci123.m_raisechildren.model.Validate;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.CountDownTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNativeAty extends BaseActivity {

    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @InjectView(R.id.phoneTxt)
    EditText phoneTxt;
    @InjectView(R.id.passwordTxt)
    EditText passwordTxt;
    @InjectView(R.id.getVCodeBtn)
    Button getVCodeBtn;
    @InjectView(R.id.vCodeTxt)
    EditText vCodeTxt;
    @InjectView(R.id.registerBtn)
    Button registerBtn;
    @InjectView(R.id.phoneErrorImgVi)
    ImageView phoneErrorImgVi;
    @InjectView(R.id.passwordErrorImgVi)
    ImageView passwordErrorImgVi;
    @InjectView(R.id.vCodeErrorImgVi)
    ImageView vCodeErrorImgVi;

    /**
     * Created anew on each successful code request whose resend time is nonzero.
     */
    private CountDownTool countDownTool;
    /**
     * Message "what" codes for registerHandler; the six values only need to differ from one
     * another.
     */
    private final int GETVCODE_ERROR = 3425;
    private final int GETVCODE_SUCCESS = 456;
    private final int REGISTER_ERROR = 834;
    private final int REGISTER_SUCCESS = 3423;
    private final int VALIDATE_ERROR = 6455;
    private final int VALIDATE_SUCCESS = 2354;

    /**
     * Written by a focus listener just before its validation request. The handler reads it when
     * the result message is handled, so a result is applied to whichever field most recently lost
     * focus.
     */
    private int VALIDATE_TYPE = 0;// 0:phone 1:password 2:vCode
    /**
     * Holds the server key for the field being checked: "mobile", "password" or "auth".
     */
    private String VALIDATE_FIELD = "";
    /**
     * All three flags start false, so register is refused until each field has gained focus at
     * least once.
     */
    private boolean isPhoneRight = false;
    private boolean isPasswordRight = false;
    private boolean isVCodeRight = false;

    /**
     * The handler is built during construction on the main thread and binds to that thread's
     * looper. handleMessage therefore runs on the UI thread, even though the messages come from
     * AsyncTask background threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler registerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REGISTER_SUCCESS:
                    // FLAG_ACTIVITY_CLEAR_TOP means that if IndexAty is already in the back stack,
                    // the activities above it are finished and it is brought forward.
                    Intent intent = new Intent(RegisterNativeAty.this,IndexAty.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    RegisterNativeAty.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                case REGISTER_ERROR:
                    // obj is expected to be a String: either the fixed text from the register
                    // button or the server's err_msg.
                    String registerErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(registerErrorMsg, RegisterNativeAty.this, bodyLayout);
                    break;
                case GETVCODE_SUCCESS:
                    // Example: resend_time "60" gives 60*1000-1000 = 59000 ms total and a 1000 ms
                    // step, passed with the button to CountDownTool. A value of "0" starts no
                    // countdown.
                    int resendTime = Integer.parseInt((String) msg.obj);
                    if (resendTime != 0){
                        countDownTool = new CountDownTool(resendTime*1000-1000,1000,getVCodeBtn,RegisterNativeAty.this);
                        countDownTool.start();
                    }
                    break;
                case GETVCODE_ERROR:
                    // Puts back the drawable background that the click listener replaced with a
                    // plain gray color, since no countdown will run.
                    getVCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_getcode_style));
                    String getVCodeErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(getVCodeErrorMsg, RegisterNativeAty.this, bodyLayout);
                    break;
                case VALIDATE_SUCCESS:
                    // VALIDATE_TYPE picks which icon to hide and which flag to set; values outside
                    // 0 to 2 change nothing.
                    switch (VALIDATE_TYPE) {
                        case 0:
                            phoneErrorImgVi.setVisibility(View.GONE);
                            isPhoneRight = true;
                            break;
                        case 1:
                            passwordErrorImgVi.setVisibility(View.GONE);
                            isPasswordRight = true;
                            break;
                        case 2:
                            vCodeErrorImgVi.setVisibility(View.GONE);
                            isVCodeRight = true;
                            break;
                    }
                    break;
                case VALIDATE_ERROR:
                    String validateErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(validateErrorMsg, RegisterNativeAty.this, bodyLayout);
                    // A failed check shows the icon and clears the field's flag, so registering
                    // stays refused until the field is focused again.
                    switch (VALIDATE_TYPE) {
                        case 0:
                            phoneErrorImgVi.setVisibility(View.VISIBLE);
                            isPhoneRight = false;
                            break;
                        case 1:
                            passwordErrorImgVi.setVisibility(View.VISIBLE);
                            isPasswordRight = false;
                            break;
                        case 2:
                            vCodeErrorImgVi.setVisibility(View.VISIBLE);
                            isVCodeRight = false;
                            break;
                    }
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_native);
        ButterKnife.inject(this);

        // Sends the click through onBackPressed so it gets the same keyboard hiding and
        // transition.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getVCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button turns gray before the request. requestFocus on vCodeTxt then takes
                // focus from any other field, which fires that field's focus-lost validation, and
                // it sets isVCodeRight through vCodeTxt's own listener.
                getVCodeBtn.setBackgroundColor(getResources().getColor(R.color.vcode_gray));
                getVCode();
                vCodeTxt.requestFocus();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when all three flags are true is the request sent. Otherwise a fixed
                // message asking the user to check all three fields goes through the
                // REGISTER_ERROR path to a toast.
                if (isPhoneRight && isPasswordRight && isVCodeRight){
                    doRegister();
                }else{
                    Message msg = Message.obtain();
                    msg.what = REGISTER_ERROR;
                    msg.obj = "请确保手机号、密码、验证码格式正确";
                    registerHandler.sendMessage(msg);
                }
            }
        });

        phoneTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus loss sends the field to the server for checking. Focus gain sets the flag
                // to true early, so it stays true until a failed check clears it.
                if (!phoneTxt.hasFocus()) {
                    VALIDATE_FIELD = "mobile";
                    VALIDATE_TYPE = 0;
                    // A new response listener is made for each check; its result is tied to a
                    // field only through VALIDATE_TYPE.
                    validateInput(VALIDATE_FIELD, phoneTxt, validateResponseListener());
                }else{
                    isPhoneRight = true;
                }
            }
        });

        passwordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same pattern as the phone field, using key "password" and type 1.
                if (!passwordTxt.hasFocus()) {
                    VALIDATE_FIELD = "password";
                    VALIDATE_TYPE = 1;
                    validateInput(VALIDATE_FIELD, passwordTxt, validateResponseListener());
                }else{
                    isPasswordRight = true;
                }
            }
        });


        vCodeTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same pattern, using key "auth" and type 2.
                if (!vCodeTxt.hasFocus()) {
                    VALIDATE_FIELD = "auth";
                    VALIDATE_TYPE = 2;
                    validateInput(VALIDATE_FIELD, vCodeTxt, validateResponseListener());
                }else{
                    isVCodeRight = true;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard for all three inputs before the screen closes.
        KeyboardUtils.hideKeyboard(phoneTxt, passwordTxt, vCodeTxt);
        finish();
        RegisterNativeAty.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent.onPause is paired with onResume below so each visible period of the screen
        // is reported.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     *
     * VALIDATE LISTENER
     *
     */
    private Response.Listener<Validate.ValidateData> validateResponseListener() {
        // Each validation check gets its own listener. The AsyncTask only inspects the response
        // and posts a message, and the handler does all UI work.
        return new Response.Listener<Validate.ValidateData>() {
            @Override
            public void onResponse(final Validate.ValidateData response) {

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + (response != null ? response.ret : null));
                        // A null response posts nothing, so the icon and flag keep their current
                        // state.
                        if (response != null) {
                            // Only the string "1" in is_valid counts as valid. Any other value,
                            // including null, posts VALIDATE_ERROR with msg_valid as the toast
                            // text.
                            if ("1".equals(response.data.is_valid)) {
                                Message msg = Message.obtain();
                                msg.what = VALIDATE_SUCCESS;
                                registerHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = VALIDATE_ERROR;
                                msg.obj = response.data.msg_valid;
                                registerHandler.sendMessage(msg);
                            }
                        }
                        return null;
                    }

                    // Nothing is done after the task finishes, because every result has already
                    // been posted to the handler.
                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                });

            }
        };
    }

    /**
     *
     * REGISTER REQUEST & LISTENER
     *
     */
    private void doRegister(){
        // Builds {"head":{"token","debug"},"data":{"mobile","password","auth"}} from the current
        // text of the three inputs.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        // Each group of puts has its own catch, so a failure in one still lets the later groups
        // run.
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug",MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            dataParam.put("mobile",phoneTxt.getText().toString());
            dataParam.put("password",passwordTxt.getText().toString());
            dataParam.put("auth",vCodeTxt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON is serialized and sent as the single form field "data".
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("data", dataStr);

        // POSTs to the REGISTER address with the app's headers. The parsed RegisterReturn goes to
        // registerResponseListener, and request failures go to errorListener.
        executeRequest(new GsonRequest<>(Request.Method.POST, MAPI.APIS.get("REGISTER"), RegisterReturn.class,
                GlobalApp.getInstance().getHeader(RegisterNativeAty.this), registerResponseListener(), errorListener(), dataMap));
    }

    private Response.Listener<RegisterReturn> registerResponseListener() {
        return new Response.Listener<RegisterReturn>() {
            @Override
            public void onResponse(final RegisterReturn response) {

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.toString());
                        // ret "1" opens the index screen through REGISTER_SUCCESS. Any other value
                        // shows the server's err_msg.
                        if ("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.what = REGISTER_SUCCESS;
                            registerHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = response.err_msg;
                            msg.what = REGISTER_ERROR;
                            registerHandler.sendMessage(msg);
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
     *
     * GET V CODE REQUEST & LISTENER
     */
    private void getVCode(){
        // Builds the same head as doRegister; the data holds "types" "1" and the mobile number as
        // currently typed.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            headParam.put("token",MConstant.DEFAULT_TOKEN);
            headParam.put("debug",MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            dataParam.put("types","1");
            dataParam.put("mobile",phoneTxt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            param.put("head",headParam);
            param.put("data",dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("data", dataStr);

        // POSTs to the AUTH address; the reply is parsed as VCodeReturnData, which carries ret,
        // err_msg and data.resend_time.
        executeRequest(new GsonRequest<>(Request.Method.POST, MAPI.APIS.get("AUTH"), VCodeReturn.VCodeReturnData.class,
                GlobalApp.getInstance().getHeader(RegisterNativeAty.this), vCodeResponseListener(), errorListener(), dataMap));
    }

    private Response.Listener<VCodeReturn.VCodeReturnData> vCodeResponseListener() {
        return new Response.Listener<VCodeReturn.VCodeReturnData>() {
            @Override
            public void onResponse(final VCodeReturn.VCodeReturnData response) {

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.toString());
                        // On ret "1", resend_time is passed on, and the handler parses it as an
                        // integer count of seconds. Any other ret passes err_msg, and the handler
                        // restores the button and shows the message.
                        if ("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.obj = response.data.resend_time;
                            msg.what = GETVCODE_SUCCESS;
                            registerHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = response.err_msg;
                            msg.what = GETVCODE_ERROR;
                            registerHandler.sendMessage(msg);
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
