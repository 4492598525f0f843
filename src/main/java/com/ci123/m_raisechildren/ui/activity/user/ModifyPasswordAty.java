/*
 * Screen for changing the account password, with an old password, a new password and a
 * confirmation field. Losing focus on the new-password field asks for remote validation, and a
 * shared text watcher checks that the confirmation matches. Both results land in two flags that
 * the save button checks before posting the change request. Network callbacks hand their outcomes
 * to a single Handler through message codes, so toasts, error icons and closing the screen all run
 * on the thread that owns the Handler.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ci123.m_raisechildren.model.ModPasswordReturn;
import com.ci123.m_raisechildren.model.Validate;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordAty extends BaseActivity  {

    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.oldPasswordTxt)
    EditText oldPasswordTxt;
    @InjectView(R.id.newPasswordTxt)
    EditText newPasswordTxt;
    @InjectView(R.id.confirmPasswordTxt)
    EditText confirmPasswordTxt;
    @InjectView(R.id.newPasswordErrorImgVi)
    ImageView newPasswordErrorImgVi;
    @InjectView(R.id.confirmPasswordErrorImgVi)
    ImageView confirmPasswordErrorImgVi;
    @InjectView(R.id.saveBtn)
    Button saveBtn;

    /**
     * The four codes are distinct so the Handler switch can tell the results apart, and
     * MODIFY_ERROR is sent both by the save button and by the server response.
     */
    private final int MODIFY_SUCCESS= 342;
    final int MODIFY_ERROR = 1342;

    private final int VALIDATE_ERROR = 6455;
    private final int VALIDATE_SUCCESS = 2354;
    /**
     * Field name passed to validateInput, set to "password" just before each call.
     */
    private String VALIDATE_FIELD = "";
    /**
     * Save proceeds only when this flag and isConfirmRight are both true. VALIDATE_SUCCESS and
     * VALIDATE_ERROR set this one, and gaining focus on the new-password field sets it true.
     */
    private boolean isNewRight = false;
    private boolean isConfirmRight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.inject(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        newPasswordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!newPasswordTxt.hasFocus()){
                    VALIDATE_FIELD = "password";
                    validateInput(VALIDATE_FIELD, newPasswordTxt, validateResponseListener());
                } else {
                    isNewRight = true;
                }
            }
        });

        // One watcher serves both fields, so editing either one re-checks whether the two match.
        newPasswordTxt.addTextChangedListener(textWatcher);
        confirmPasswordTxt.addTextChangedListener(textWatcher);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either check has failed, a fixed prompt goes out as MODIFY_ERROR and no
                // request is sent.
                if (!isConfirmRight || !isNewRight) {
                    Message msg = Message.obtain();
                    msg.what = MODIFY_ERROR;
                    msg.obj = "请确认密码格式正确或者密码一致";
                    modifyPasswordHandler.sendMessage(msg);
                } else {
                    modifyPassword();
                }
            }
        });

    }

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

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finish so it does not linger over the closing screen, and
        // the slide-right animation replaces the default transition.
        KeyboardUtils.hideKeyboard(oldPasswordTxt, newPasswordTxt, confirmPasswordTxt);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Both fields are compared after every edit. For example, "abc" and "abc" hide the icon
        // and set the flag, while "abc" and "ab" show it. Two empty fields also count as matching.
        @Override
        public void afterTextChanged(Editable s) {
            if(validateConsistent()){
                confirmPasswordErrorImgVi.setVisibility(View.GONE);
                isConfirmRight = true;
            } else {
                confirmPasswordErrorImgVi.setVisibility(View.VISIBLE);
                isConfirmRight = false;
            }
        }
    };

    /**
     * Exact, case-sensitive string equality of the two fields' current text.
     */
    private boolean validateConsistent() {
        return newPasswordTxt.getText().toString().equals(confirmPasswordTxt.getText().toString());
    }

    @SuppressLint("HandlerLeak")
    private Handler modifyPasswordHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case MODIFY_ERROR:
                    String ModifyErrorMsg = (String)msg.obj;
                    ToastUtils.showShort(ModifyErrorMsg);
                    break;
                case MODIFY_SUCCESS:
                    ToastUtils.showShort("修改成功~");
                    // Closing reuses onBackPressed, so on success the keyboard is hidden and the
                    // same exit animation plays.
                    onBackPressed();
                    break;
                case VALIDATE_ERROR:
                    String validateErrorMsg = (String)msg.obj;
                    ToastUtils.showShort(validateErrorMsg);
                    newPasswordErrorImgVi.setVisibility(View.VISIBLE);
                    // A failed check shows the server's message, marks the field in error and
                    // blocks saving.
                    isNewRight = false;
                    break;
                case VALIDATE_SUCCESS:
                    newPasswordErrorImgVi.setVisibility(View.GONE);
                    isNewRight = true;
                    break;

            }
        }
    };

    /**
     * The body nests as
     * {"head":{"token":…,"debug":…},"data":{"types":"2","old_password":…,"password":…}}. Its text
     * is sent as the single form field "data" in a POST to the "MODIFY" API with the app's request
     * headers. A JSONException in any step is printed and the rest still runs.
     */
    private void modifyPassword() {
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
            dataParam.put("types", "2");
            dataParam.put("old_password", oldPasswordTxt.getText().toString());
            dataParam.put("password", newPasswordTxt.getText().toString());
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
        HashMap<String,String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        // The response is parsed into ModPasswordReturnData. Success or a server error goes to
        // modifyResponseListener, and network failures go to the inherited errorListener.
        executeRequest(new GsonRequest<ModPasswordReturn.ModPasswordReturnData>(Request.Method.POST, MAPI.APIS.get("MODIFY"), ModPasswordReturn.ModPasswordReturnData.class,
                GlobalApp.getInstance().getHeader(this), modifyResponseListener(), errorListener(), dataMap));
    }

    private Response.Listener<ModPasswordReturn.ModPasswordReturnData> modifyResponseListener() {
        return new Response.Listener<ModPasswordReturn.ModPasswordReturnData>() {
            @Override
            public void onResponse(final ModPasswordReturn.ModPasswordReturnData response) {
                // The result is checked off the main thread, and each outcome comes back to the UI
                // only as a Handler message.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        // A ret of "1" means success. Any other value, including null, sends
                        // err_msg as an error toast.
                        if ("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.what = MODIFY_SUCCESS;
                            modifyPasswordHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = response.err_msg;
                            msg.what = MODIFY_ERROR;
                            modifyPasswordHandler.sendMessage(msg);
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



    private Response.Listener<Validate.ValidateData> validateResponseListener() {
        return new Response.Listener<Validate.ValidateData>() {
            @Override
            public void onResponse(final Validate.ValidateData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        if (response != null) {
                            // An is_valid of "1" means the new password is acceptable. Anything
                            // else sends msg_valid to be shown and marks the field in error.
                            if ("1".equals(response.data.is_valid)) {
                                Message msg = Message.obtain();
                                msg.what = VALIDATE_SUCCESS;
                                modifyPasswordHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = VALIDATE_ERROR;
                                msg.obj = response.data.msg_valid;
                                modifyPasswordHandler.sendMessage(msg);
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


}
