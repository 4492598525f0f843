/*
 * Screen where a user picks one of up to three accounts and sets a new password for it. onCreate
 * reads parallel lists of ids and names from the launching Intent, labels the radio buttons and
 * keeps the numeric id of the checked account in CHOOSEN_ID. Two flags gate submission: isNewRight
 * follows the server validation result for the new password, and isConfirmRight follows a text
 * watcher that compares the two fields. Volley replies go through an AsyncTask that posts codes to
 * modifyPasswordHandler, which updates views and flags on the main thread and opens IndexAty after
 * a successful change.
 */
package com.ci123.m_raisechildren.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.ci123.m_raisechildren.model.ModPasswordReturn;
import com.ci123.m_raisechildren.model.Validate;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAccountAndConfirm extends BaseActivity {

    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.chooseGroup)
    RadioGroup chooseGroup;
    @InjectView(R.id.accountOneBtn)
    RadioButton accountOneBtn;
    @InjectView(R.id.accountTwoBtn)
    RadioButton accountTwoBtn;
    @InjectView(R.id.accountThreeBtn)
    RadioButton accountThreeBtn;
    @InjectView(R.id.newPasswordTxt)
    EditText newPasswordTxt;
    @InjectView(R.id.confirmPasswordTxt)
    EditText confirmPasswordTxt;
    @InjectView(R.id.tipLayout)
    RelativeLayout tipLayout;
    @InjectView(R.id.tipTxt)
    TextView tipTxt;
    @InjectView(R.id.submitBtn)
    Button submitBtn;
    @InjectView(R.id.newPasswordErrorImgVi)
    ImageView newPasswordErrorImgVi;
    @InjectView(R.id.confirmPasswordErrorImgVi)
    ImageView confirmPasswordErrorImgVi;

    /**
     * Message codes switched on by modifyPasswordHandler; the four values only need to differ from
     * each other.
     */
    private final int MODIFY_ERROR = 1342;
    private final int MODIFY_SUCCESS = 342;

    private final int VALIDATE_ERROR = 6455;
    private final int VALIDATE_SUCCESS = 2354;
    /**
     * Field name sent with the validation request; it is set to "password" just before
     * validateInput runs when the new-password box loses focus.
     */
    private String VALIDATE_FIELD = "";

    /**
     * Account ids as strings, in the same order as userNames; index i belongs to the i-th radio
     * button and is parsed to an int when that button is chosen.
     */
    private ArrayList<String> userIds = new ArrayList<>();
    private ArrayList<String> userNames = null;
    /**
     * Numeric id of the selected account, sent as userid on submit.
     */
    private int CHOOSEN_ID = 0;//选中的

    /**
     * Submit sends the request only when both flags are true; isNewRight changes on focus and
     * validation results, and isConfirmRight changes in textWatcher.
     */
    private boolean isNewRight = false;
    private boolean isConfirmRight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_choose_account);
        ButterKnife.inject(this);

        // Any exception from reading or printing the extras is ignored, and the rest of onCreate
        // still runs.
        try {
            userIds = getIntent().getExtras().getStringArrayList("userids");
            userNames = getIntent().getExtras().getStringArrayList("usernames");

            System.out.println("username:" + userNames.toString());
            System.out.println("userids:" + userIds.toString());
        } catch (Exception e) {

        }
        // Labels are filled only when both lists have the same nonzero size. Unused buttons are
        // hidden: two accounts leave buttons one and two visible, and more than three accounts
        // show only the first three names.
        if (userIds.size() > 0 && userNames.size() == userIds.size()) {
            switch (userIds.size()) {
                case 1:
                    accountOneBtn.setText(userNames.get(0));
                    accountTwoBtn.setVisibility(View.GONE);
                    accountThreeBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    accountOneBtn.setText(userNames.get(0));
                    accountTwoBtn.setText(userNames.get(1));
                    accountThreeBtn.setVisibility(View.GONE);
                    break;
                case 3:
                    accountOneBtn.setText(userNames.get(0));
                    accountTwoBtn.setText(userNames.get(1));
                    accountThreeBtn.setText(userNames.get(2));
                    break;
                default:
                    accountOneBtn.setText(userNames.get(0));
                    accountTwoBtn.setText(userNames.get(1));
                    accountThreeBtn.setText(userNames.get(2));
                    break;
            }
        }
        // Preselects the first id, so submitting without touching the group targets it; for
        // example, ids ["105","207"] give CHOOSEN_ID 105. If that id cannot be parsed, the value
        // stays 0.
        try {
            CHOOSEN_ID = Integer.parseInt(userIds.get(0));
        } catch (Exception e) {

        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Maps the checked button to its index in userIds, parses that id into CHOOSEN_ID and
        // highlights only that button's text, so the button order must match the list order.
        chooseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                switch (checkedId) {
                    case R.id.accountOneBtn:
                        CHOOSEN_ID = Integer.parseInt(userIds.get(0));
                        accountOneBtn.setTextColor(getResources().getColor(R.color.default_color));
                        accountTwoBtn.setTextColor(getResources().getColor(R.color.wordgray2));
                        accountThreeBtn.setTextColor(getResources().getColor(R.color.wordgray2));
                        break;
                    case R.id.accountTwoBtn:
                        CHOOSEN_ID = Integer.parseInt(userIds.get(1));
                        accountOneBtn.setTextColor(getResources().getColor(R.color.wordgray2));
                        accountTwoBtn.setTextColor(getResources().getColor(R.color.default_color));
                        accountThreeBtn.setTextColor(getResources().getColor(R.color.wordgray2));
                        break;
                    case R.id.accountThreeBtn:
                        CHOOSEN_ID = Integer.parseInt(userIds.get(2));
                        accountOneBtn.setTextColor(getResources().getColor(R.color.wordgray2));
                        accountTwoBtn.setTextColor(getResources().getColor(R.color.wordgray2));
                        accountThreeBtn.setTextColor(getResources().getColor(R.color.default_color));
                        break;
                    default:
                        break;
                }
            }
        });

        // Losing focus starts a server check of the new password; gaining focus sets isNewRight to
        // true again, and only a later VALIDATE_ERROR clears it.
        newPasswordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!newPasswordTxt.hasFocus()) {
                    VALIDATE_FIELD = "password";
                    validateInput(VALIDATE_FIELD, newPasswordTxt, validateResponseListener());
                } else {
                    isNewRight = true;
                }
            }
        });

        // Both boxes share one watcher, so editing either of them rechecks whether they match.
        newPasswordTxt.addTextChangedListener(textWatcher);
        confirmPasswordTxt.addTextChangedListener(textWatcher);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When either check fails, a fixed prompt is posted as MODIFY_ERROR and the
                // handler shows it as a toast.
                if (isConfirmRight && isNewRight) {
                    modifyPassword();
                } else {
                    Message msg = Message.obtain();
                    msg.what = MODIFY_ERROR;
                    msg.obj = "请确认密码格式正确或者密码一致";
                    modifyPasswordHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Only afterTextChanged acts: it shows the confirm-field error icon and clears isConfirmRight
     * whenever the two texts differ. Two empty fields count as a match.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (validateConsistent()) {
                confirmPasswordErrorImgVi.setVisibility(View.GONE);
                isConfirmRight = true;
            } else {
                confirmPasswordErrorImgVi.setVisibility(View.VISIBLE);
                isConfirmRight = false;
            }
        }
    };

    /**
     * Exact, case-sensitive comparison of the current text of both fields.
     */
    private boolean validateConsistent() {
        if (newPasswordTxt.getText().toString().equals(confirmPasswordTxt.getText().toString()))
            return true;
        else
            return false;
    }

    /**
     * Builds {"head":{token,debug},"data":{types,userid,auth,old_password,password}}, serialises
     * it and posts that string as the single form field "data" to the MODIFY endpoint. types is
     * "1", auth and old_password are empty, and userid is CHOOSEN_ID as chosen at the moment of
     * submit.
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
            dataParam.put("types", "1");//1 重设
            dataParam.put("userid", CHOOSEN_ID);
            dataParam.put("auth", "");
            dataParam.put("old_password", "");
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
        HashMap<String, String> dataMap = new HashMap();
        dataMap.put("data", dataStr);
        // GsonRequest parses the reply into ModPasswordReturnData and hands it to
        // modifyResponseListener; a failed request goes to errorListener instead.
        executeRequest(new GsonRequest<>(Request.Method.POST, MAPI.APIS.get("MODIFY"), ModPasswordReturn.ModPasswordReturnData.class, GlobalApp.getInstance().getHeader(this), modifyResponseListener(), errorListener(), dataMap));
    }

    /**
     * 验证成功与否监听
     *
     * @return
     */
    private Response.Listener<Validate.ValidateData> validateResponseListener() {
        // Turns the validation reply into a handler message: an is_valid of "1" posts
        // VALIDATE_SUCCESS, and any other value posts VALIDATE_ERROR carrying msg_valid as the
        // toast text. The work runs in an AsyncTask, and views are touched only through
        // modifyPasswordHandler.
        return new Response.Listener<Validate.ValidateData>() {
            @Override
            public void onResponse(final Validate.ValidateData response) {
                AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        System.out.println("ret:" + response.ret);
                        if (response != null) {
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
                };
                TaskUtils.executeAsyncTask(task);
            }
        };
    }

    /**
     * 修改密码返回监听
     *
     * @return
     */
    private Response.Listener<ModPasswordReturn.ModPasswordReturnData> modifyResponseListener() {
        // A ret of "1" posts MODIFY_SUCCESS; any other ret posts MODIFY_ERROR carrying err_msg, so
        // the handler shows the server's own message.
        return new Response.Listener<ModPasswordReturn.ModPasswordReturnData>() {
            @Override
            public void onResponse(final ModPasswordReturn.ModPasswordReturnData response) {
                AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        System.out.println("ret:" + response.ret);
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
                };
                TaskUtils.executeAsyncTask(task);
            }
        };
    }

    /**
     * Created on the activity's thread, so view and flag updates posted from the background tasks
     * run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler modifyPasswordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the text in msg.obj; both senders put a String there.
                case MODIFY_ERROR:
                    String ModifyErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(ModifyErrorMsg);
                    break;
                case MODIFY_SUCCESS:
                    // With CLEAR_TOP, if IndexAty is already in the task, the activities above it,
                    // this screen included, are removed and it comes to the front.
                    Intent intent = new Intent(ChooseAccountAndConfirm.this, IndexAty.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case VALIDATE_ERROR:
                    String validateErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(validateErrorMsg);
                    // Shows the error icon and blocks submit until a later validation passes or
                    // the field gains focus again.
                    newPasswordErrorImgVi.setVisibility(View.VISIBLE);
                    isNewRight = false;
                    break;
                case VALIDATE_SUCCESS:
                    newPasswordErrorImgVi.setVisibility(View.GONE);
                    isNewRight = true;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Hides the keyboard for both boxes, finishes, then applies the slide-right exit
        // animation.
        KeyboardUtils.hideKeyboard(newPasswordTxt, confirmPasswordTxt);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Pairs with onResume so the analytics agent records the time this screen is in the
        // foreground.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
