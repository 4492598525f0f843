/*
 * Drives the forgot-password screen: the user enters a phone number, asks for a verification code,
 * and submits both to look up the accounts tied to that number. When either input loses focus,
 * validateInput checks it against the server, and the result sets the isPhoneRight and
 * isVCodeRight flags that the next-step button requires. Every Volley response is handed to a
 * background AsyncTask, which posts a Message to setPasswordHandler. The handler then updates the
 * error icons, shows toasts, starts the resend countdown, or opens ChooseAccountAndConfirm with
 * the user ids and names that were found.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.AccountRet;
import com.ci123.m_raisechildren.model.VCodeReturn;
import com.ci123.m_raisechildren.model.Validate;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.CountDownTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class GetBackPasswordAty extends BaseActivity {

    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.phoneTxt)
    EditText phoneTxt;
    @InjectView(R.id.getVCodeBtn)
    Button getVCodeBtn;
    @InjectView(R.id.vCodeTxt)
    EditText vCodeTxt;
    @InjectView(R.id.nextStepBtn)
    Button nextStepBtn;
    @InjectView(R.id.phoneErrorImgVi)
    ImageView phoneErrorImgVi;
    @InjectView(R.id.vCodeErrorImgVi)
    ImageView vCodeErrorImgVi;
    /**
     * Message codes dispatched by setPasswordHandler's switch; the values only need to be distinct
     * from one another.
     */
    private final  int GETVCODE_ERROR = 3425;//获取验证码错误
    private final  int GETVCODE_SUCCESS = 456;//获取验证码成功
    private final int ACCOUNT_ERROR = 2352;//获取账号错误
    private final int ACCOUNT_SUCCESS = 2353;//获取账号成功
    private final int VALIDATE_ERROR = 6455;//输入验证错误
    private final int VALIDATE_SUCCESS = 2354;//获取验证成功
    /**
     * Records which input was last sent for validation. The handler reads it when the result
     * message arrives, not when the request was made, to decide which error icon to show or hide.
     */
    private int VALIDATE_TYPE = 0;
    /**
     * Server key of the field last sent to validateInput: "mobile" for the phone box, "auth" for
     * the code box.
     */
    private String VALIDATE_FIELD= "";
    //0/1--手机号/验证码  type对应ui中则无错误显示；错误相反
    private CountDownTool countDownTool;
    /**
     * Parallel lists filled on ACCOUNT_SUCCESS, where index i in both describes the same user;
     * they stay null until then.
     */
    private ArrayList<String> userNames = null;
    private ArrayList<String> userIds = null;
    /**
     * Both flags must be true before the next-step button sends the account lookup.
     */
    private boolean isPhoneRight = false;
    private boolean isVCodeRight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_getback_password);
        // Must run after setContentView so the injected fields find their views; every listener
        // below dereferences those fields.
        ButterKnife.inject(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getVCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Greys the button as soon as it is tapped; GETVCODE_ERROR restores the normal
                // drawable.
                getVCodeBtn.setBackgroundColor(getResources().getColor(R.color.vcode_gray));
                getVCode();
                // Moves focus to the code box, which also takes focus off the phone box and so
                // triggers its validation.
                vCodeTxt.requestFocus();
            }
        });
        nextStepBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With either flag false, no request is sent; the toast goes through the same
                // ACCOUNT_ERROR path as a failed server lookup.
                if (isPhoneRight && isVCodeRight){
                    getAccount();
                }else {
                    Message msg = Message.obtain();
                    msg.what = ACCOUNT_ERROR;
                    msg.obj = "请确保手机号、验证码格式正确";
                    setPasswordHandler.sendMessage(msg);
                }
            }
        });

        phoneTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the losing-focus case sends a check; the field key and type are set before
                // the call so the handler can route the result.
                if (!phoneTxt.hasFocus()) {
                    VALIDATE_FIELD = "mobile";
                    VALIDATE_TYPE = 0;
                    validateInput(VALIDATE_FIELD, phoneTxt, validateResponseListener());
                }else{
                    isPhoneRight = true;
                }
            }
        });
        vCodeTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!vCodeTxt.hasFocus()){
                    VALIDATE_FIELD = "auth";
                    VALIDATE_TYPE = 1;
                    validateInput(VALIDATE_FIELD, vCodeTxt, validateResponseListener());
                }else {
                    isVCodeRight = true;
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Hides the keyboard while both edit boxes are still attached. The slide-out animation is
        // set right after finish so that it applies to this exit.
        KeyboardUtils.hideKeyboard(phoneTxt, vCodeTxt);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * 根据手机号获取账号请求
     */
    private void getAccount(){
        // Builds a JSON envelope of the form
        // {"head":{"token":…,"debug":…},"data":{"mobile":…,"auth":…}}. Each put has its own try,
        // so a failure in one part still lets the others be built and sent.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            dataParam.put("mobile",phoneTxt.getText().toString());
            dataParam.put("auth",vCodeTxt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            param.put("head",headParam);
            param.put("data",dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String,String>();
        // The whole envelope travels as the single form field "data" of the POST body.
        dataMap.put("data",dataStr);

        // The parsed AccountReturnData goes to accountResponseListener; network failures go to the
        // shared errorListener.
        GsonRequest<AccountRet.AccountReturnData> accRequest = new GsonRequest<AccountRet.AccountReturnData>(
                Request.Method.POST, MAPI.APIS.get("ACCOUNT"),AccountRet.AccountReturnData.class, GlobalApp.getInstance().getHeader(this),
                accountResponseListener(), errorListener(),dataMap);
        executeRequest(accRequest);
    }

    /**
     * 输入校验结果回调
     */
    private Response.Listener<Validate.ValidateData> validateResponseListener(){
        return new Response.Listener<Validate.ValidateData>() {
            @Override
            public void onResponse(final Validate.ValidateData response) {
                // The result is checked off the UI thread; the outcome comes back only as a
                // Message, because setPasswordHandler was created on the UI thread and handles it
                // there.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);

                        if (response != null) {
                            // An is_valid of "1" is success; any other value counts as invalid,
                            // and msg_valid becomes the toast text.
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

    private Response.Listener<AccountRet.AccountReturnData> accountResponseListener(){
        return new Response.Listener<AccountRet.AccountReturnData>() {
            @Override
            public void onResponse(final AccountRet.AccountReturnData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:"+ response.ret);
                        // A ret of "1" means accounts were found; the userinfos list rides in
                        // msg.obj for the handler to split into ids and names.
                        if ("1".equals(response.ret)){
                            Message msg = Message.obtain();
                            msg.obj = response.data.userinfos;
                            msg.what = ACCOUNT_SUCCESS;
                            setPasswordHandler.sendMessage(msg);
                        }
                        else {
                            Message msg = Message.obtain();
                            // On any other ret, the server's err_msg becomes the toast text.
                            msg.obj = response.err_msg;
                            msg.what = ACCOUNT_ERROR;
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
    /**获取验证码***/
    private void getVCode(){
        // Same envelope as getAccount, but the data part carries the code type and the phone
        // number instead of the code.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            dataParam.put("types","3");// 3--忘记密码的验证码发送
            dataParam.put("mobile",phoneTxt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            param.put("head",headParam);
            param.put("data",dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String,String>();
        dataMap.put("data",dataStr);

        GsonRequest<VCodeReturn.VCodeReturnData> vCodeRequest = new GsonRequest<VCodeReturn.VCodeReturnData>(
                Request.Method.POST, MAPI.APIS.get("AUTH"),VCodeReturn.VCodeReturnData.class, GlobalApp.getInstance().getHeader(this),
                vCodeResponseListener(), errorListener(),dataMap);
        // Result goes to vCodeResponseListener, which turns it into GETVCODE_SUCCESS or
        // GETVCODE_ERROR.
        executeRequest(vCodeRequest);
    }

    private Response.Listener<VCodeReturn.VCodeReturnData> vCodeResponseListener() {
        return new Response.Listener<VCodeReturn.VCodeReturnData>() {
            @Override
            public void onResponse(final VCodeReturn.VCodeReturnData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret.toString());
                        // On success, resend_time is passed on as received; the handler parses it
                        // as the number of seconds for the countdown.
                        if ("1".equals(response.ret)){
                            Message msg = Message.obtain();
                            msg.obj = response.data.resend_time;
                            msg.what = GETVCODE_SUCCESS;
                            setPasswordHandler.sendMessage(msg);
                        }
                        else {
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
    @SuppressLint("HandlerLeak")
    private Handler setPasswordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case ACCOUNT_ERROR://获取账号错误
                    String accountErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(accountErrorMsg);
                    break;
                case ACCOUNT_SUCCESS://获取账号成功
                    try {
                        // If userinfos is null, size() throws after both lists are created; the
                        // empty catch swallows it and the next screen still opens with empty
                        // lists.
                        ArrayList<AccountRet.UserInfo> userInfos = (ArrayList<AccountRet.UserInfo>) msg.obj;
                        userIds = new ArrayList<String>();
                        userNames = new ArrayList<String>();
                        for (int i = 0; i < userInfos.size(); i++) {
                            userIds.add(userInfos.get(i).user_id);
                            userNames.add(userInfos.get(i).username);
                        }
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(GetBackPasswordAty.this, ChooseAccountAndConfirm.class);
                    Bundle bundle = new Bundle();
                    // Extras are read by ChooseAccountAndConfirm under the keys "userids" and
                    // "usernames"; the two lists keep the same order.
                    bundle.putStringArrayList("userids", userIds);
                    bundle.putStringArrayList("usernames", userNames);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case VALIDATE_ERROR://输入验证错误
                    String validateErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(validateErrorMsg);
                    // A VALIDATE_TYPE outside 0 and 1 shows the toast but changes no icon.
                    switch (VALIDATE_TYPE){
                        case 0://手机号
                            phoneErrorImgVi.setVisibility(View.VISIBLE);
                            break;
                        case 1://验证码
                            vCodeErrorImgVi.setVisibility(View.VISIBLE);
                            break;
                    }

                    break;
                case VALIDATE_SUCCESS:
                    switch (VALIDATE_TYPE){
                        case 0://手机号
                            phoneErrorImgVi.setVisibility(View.GONE);
                            // A successful check hides that field's error icon and marks it as
                            // ready for the next step.
                            isPhoneRight = true;
                            break;
                        case 1://验证码
                            vCodeErrorImgVi.setVisibility(View.GONE);
                            isVCodeRight = true;
                            break;
                    }
                    break;
                case GETVCODE_ERROR://获取验证码错误
                    getVCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_getcode_style));
                    String getVCodeErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(getVCodeErrorMsg);
                    break;
                case GETVCODE_SUCCESS://获取验证码成功

                    // For example, "60" gives CountDownTool(59000, 1000, …), a countdown ticking
                    // each second on the button. A value of 0 skips the countdown, and a
                    // non-numeric string makes parseInt throw.
                    int resendTime = Integer.parseInt((String) msg.obj);
                    if (resendTime != 0) {
                        countDownTool = new CountDownTool(resendTime * 1000 - 1000, 1000, getVCodeBtn, GetBackPasswordAty.this);
                        countDownTool.start();
                    }

                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the analytics session in step with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
