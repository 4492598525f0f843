/*
 * Runs a sign-up screen with three inputs: phone number, password and a verification code. Leaving
 * a field sends its text to a server validator, and the code button posts the phone number to
 * request a code. Every server reply is turned into a Message on registerHandler, which updates
 * the flags, icons, countdown and toasts. The register button, or Enter in the code field, calls
 * doRegister only when all three flags are true, and a successful reply opens IndexAty.
 * VALIDATE_TYPE is shared by the focus listeners and the handler, so a validation reply is applied
 * to whichever field was left most recently.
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
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.CountDownTool;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment{

    @InjectView(R.id.phoneTxt)
    EditText phoneTxt;

    @InjectView(R.id.passwordTxt)
    EditText passwordTxt;

    @InjectView(R.id.getVCodeBtn)
    Button getVCodeBtn;

    @InjectView(R.id.vCodeTxt)
    EditText vCodeTxt;

    /**
     * A new instance replaces this one on every successful code request; it is driven by the
     * resend time the server returns.
     */
    private CountDownTool countDownTool;

    @InjectView(R.id.registerBtn)
    Button registerBtn;

    @InjectView(R.id.vCodeErrorImgVi)
    ImageView vCodeErrorImgVi;

    /**
     * These six values only need to differ from each other; they select the branch in
     * registerHandler and carry no other meaning.
     */
    private final int GETVCODE_ERROR = 3425;

    private final int GETVCODE_SUCCESS = 456;

    private final int REGISTER_ERROR = 834;

    private final int REGISTER_SUCCESS = 3423;

    private final int VALIDATE_ERROR = 6455;

    private final int VALIDATE_SUCCESS = 2354;

    // field being validated: 0 mobile, 1 password, 2 auth code
    private int VALIDATE_TYPE = 0;

    /**
     * The parameter name sent to the validator: "mobile", "password" or "auth". It is always set
     * together with VALIDATE_TYPE, just before validateInput is called.
     */
    private String VALIDATE_FIELD = "";

    @InjectView(R.id.phoneImgVi)
    ImageView phoneImgVi;

    @InjectView(R.id.passwordImgVi)
    ImageView passwordImgVi;

    @InjectView(R.id.phoneLayout)
    RelativeLayout phoneLayout;

    @InjectView(R.id.passwordLayout)
    RelativeLayout passwordLayout;

    @InjectView(R.id.enterVCodeLayout)
    RelativeLayout enterVCodeLayout;

    /**
     * The three flags below gate doRegister. Gaining focus sets a flag to true and a failed
     * validation clears it, so a field that fails validation keeps its flag false.
     */
    private boolean isPhoneRight = false;

    private boolean isPasswordRight = false;

    private boolean isVCodeRight = false;

    /**
     * Holds only the most recently read icon; every icon change in this class overwrites it.
     */
    private Bitmap bitmap;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, which is
     * the main thread. The background tasks below post here so that view changes and toasts happen
     * on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REGISTER_SUCCESS:
                    Intent intent = new Intent(getActivity(), IndexAty.class);
                    // With CLEAR_TOP, if IndexAty is already in the task, the activities above it
                    // are finished and it is brought to the front instead of being stacked again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case REGISTER_ERROR:
                    // obj is either the server's err_msg or the fixed text sent from the local
                    // flag check, and is shown as a toast as-is.
                    String registerErrorMsg =  (String) msg.obj;
                    ToastUtils.showShort(registerErrorMsg);
                    break;
                case GETVCODE_SUCCESS:
                    // The resend time arrives as a String and is parsed here; a value that is null
                    // or not numeric makes parseInt throw. For example, 60 gives CountDownTool
                    // 59000 ms with 1000 ms steps. A value of 0 skips the countdown entirely.
                    int resendTime = Integer.parseInt((String) msg.obj);
                    if(0 != resendTime) {
                        countDownTool = new CountDownTool(resendTime*1000 - 1000, 1000L, getVCodeBtn, GlobalApp.getInstance().getContext());
                        countDownTool.start();
                    }
                    break;
                case GETVCODE_ERROR:
                    // Restores the normal button background that the click handler swapped out
                    // before sending the request.
                    getVCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_getcode_style));
                    String getVCodeErrorMsg = (String)msg.obj;
                    ToastUtils.showShort(getVCodeErrorMsg);
                    break;
                case VALIDATE_SUCCESS:
                    // VALIDATE_TYPE is read when the reply is handled, not when the request was
                    // sent.
                    switch (VALIDATE_TYPE) {
                        case 0:
                            isPhoneRight = true;
                            break;
                        case 1:
                            isPasswordRight = true;
                            break;
                        case 2:
                            vCodeErrorImgVi.setVisibility(View.INVISIBLE);
                            isVCodeRight = true;
                            break;
                    }
                    break;
                case VALIDATE_ERROR:
                    // Any validation failure shows the server's message; only the code field also
                    // gets a visible error image.
                    String validateErrorMsg = (String)msg.obj;
                    ToastUtils.showShort(validateErrorMsg);
                    switch (VALIDATE_TYPE) {
                        case 0:
                            isPhoneRight = false;
                            break;
                        case 1:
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root parameters are not resolved against
        // container. inject must run before any listener is attached, because the view fields are
        // null until then.
        View view = inflater.inflate(R.layout.fragment_register,null);
        ButterKnife.inject(this, view);

        getVCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pressed background stays in place until a GETVCODE_ERROR reply restores it.
                getVCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_get_vcode_on));
                getVCode();
                // Moving focus here makes the previously focused field lose focus, which triggers
                // its validation. It also runs the code field's focus-gain branch, which sets
                // isVCodeRight.
                vCodeTxt.requestFocus();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any flag is false, the fixed message is routed through the handler as a
                // REGISTER_ERROR toast, and no request is sent.
                if(isPhoneRight && isPasswordRight && isVCodeRight) {
                    doRegister();
                }else {
                    Message msg = Message.obtain();
                    msg.what = REGISTER_ERROR;
                    msg.obj = "请确保手机号、密码、验证码格式正确";
                    registerHandler.sendMessage(msg);
                }
            }
        });

        phoneTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Chooses the icon from length and focus: non-empty and unfocused shows the filled
                // phone icon; focused shows a delete icon that clears the field on click; empty
                // shows the plain icon. Programmatic setText calls also reach this watcher.
                if(phoneTxt.length() > 0) {
                    if (!phoneTxt.hasFocus()) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_register_phone_on);
                        phoneImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        phoneImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        phoneImgVi.setOnClickListener(phoneDeleteListener);
                    }
                }else {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_register_phone);
                    phoneImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });

        passwordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Same icon rules as the phone watcher, using the password icons and
                // passwordDeleteListener.
                if(passwordTxt.length() > 0) {
                    if (!passwordTxt.hasFocus()) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password_on);
                        passwordImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        passwordImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        passwordImgVi.setOnClickListener(passwordDeleteListener);
                    }
                }else {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
                    passwordImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });

        phoneTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reads phoneTxt.hasFocus() rather than the hasFocus parameter; both describe the
                // same focus change.
                if(!phoneTxt.hasFocus()) {
                    phoneLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login));
                    if(phoneTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_register_phone_on);
                        phoneImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_register_phone);
                        phoneImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    // Detaching the listener means the icon does nothing when tapped while the
                    // field is unfocused.
                    phoneImgVi.setOnClickListener(null);

                    // The field name and type must be set before validateInput, because the reply
                    // handler reads VALIDATE_TYPE to decide which flag to change.
                    VALIDATE_FIELD = "mobile";
                    VALIDATE_TYPE = 0;
                    validateInput(VALIDATE_FIELD, phoneTxt, validateResponseListener());
                }else {
                    phoneLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login_on));
                    if(phoneTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        phoneImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        phoneImgVi.setOnClickListener(phoneDeleteListener);
                    }else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_register_phone);
                        phoneImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    isPhoneRight = true;
                }
            }
        });

        passwordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the phone field: it restores the idle icon and background, detaches the
                // delete action, and validates the password under type 1.
                if(!passwordTxt.hasFocus()) {
                    passwordLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login));
                    if(passwordTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password_on);
                        passwordImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
                        passwordImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    passwordImgVi.setOnClickListener(null);

                    VALIDATE_FIELD = "password";
                    VALIDATE_TYPE = 1;
                    validateInput(VALIDATE_FIELD, passwordTxt, validateResponseListener());
                }else {
                    passwordLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login_on));
                    if(passwordTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        passwordImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        passwordImgVi.setOnClickListener(passwordDeleteListener);
                    }else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
                        passwordImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    isPasswordRight = true;
                }
            }
        });

        vCodeTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The code field has no changing icon; only its error image is toggled, hidden on
                // focus gain and set by the validation reply.
                if(!vCodeTxt.hasFocus()) {
                    enterVCodeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login));
                    VALIDATE_FIELD = "auth";
                    VALIDATE_TYPE = 2;
                    validateInput(VALIDATE_FIELD, vCodeTxt, validateResponseListener());
                }else {
                    enterVCodeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login_on));
                    vCodeErrorImgVi.setVisibility(View.INVISIBLE);
                    isVCodeRight = true;
                }
            }
        });

        vCodeTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the event. Only the ACTION_DOWN of Enter is consumed;
                // its ACTION_UP and all other keys return false and pass on.
                boolean flag = true;
                if(KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The keyboard is hidden before any check, so it closes even when registration
                    // is refused.
                    KeyboardUtils.hideKeyboard(phoneTxt, passwordTxt, vCodeTxt);
                    // Unlike the register button, this path checks connectivity first, and shows a
                    // toast instead of sending a request when offline.
                    if(GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                        if(isPhoneRight && isPasswordRight && isVCodeRight) {
                            doRegister();
                        }else {
                            Message msg = Message.obtain();
                            msg.what = REGISTER_ERROR;
                            msg.obj = "请确保手机号、密码、验证码格式正确";
                            registerHandler.sendMessage(msg);
                        }
                    } else {
                        ToastUtils.showShort("网络连接有误~");
                    }
                }else {
                    flag = false;
                }
                return flag;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each call returns a new listener. Its task's background step only posts a Message, leaving
     * all view work to registerHandler.
     */
    private Response.Listener<Validate.ValidateData> validateResponseListener() {
        return new Response.Listener<Validate.ValidateData>() {
            @Override
            public void onResponse(final Validate.ValidateData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        if(null != response) {
                            // "1".equals treats a null or any other is_valid value as a failure,
                            // which sends msg_valid as the toast text.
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
                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    /**
     * Builds {"head":{"token","debug"},"data":{"mobile","password","auth"}} from the current field
     * text, serializes it, and sends the string as the single form field "data" in a POST to the
     * REGISTER endpoint, with headers from GlobalApp. The three try blocks are separate, so an
     * exception in one does not skip the others.
     */
    private void doRegister() {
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
            dataParam.put("mobile", phoneTxt.getText().toString());
            dataParam.put("password", passwordTxt.getText().toString());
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
        // Replies go to registerResponseListener; network or parse failures go to errorListener.
        executeRequest(new GsonRequest<RegisterReturn>(Request.Method.POST,
                MAPI.APIS.get("REGISTER"),
                RegisterReturn.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                registerResponseListener(),
                errorListener(),
                dataMap));
    }


    /**
     * Maps the reply to REGISTER_SUCCESS when ret is "1", and otherwise to REGISTER_ERROR carrying
     * err_msg.
     */
    private Response.Listener<RegisterReturn> registerResponseListener() {
        return new Response.Listener<RegisterReturn>() {
            @Override
            public void onResponse(final RegisterReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.toString());
                        // "1".equals tolerates a null ret, which is treated as a failure.
                        if("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.what = REGISTER_SUCCESS;
                            registerHandler.sendMessage(msg);
                        }else {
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
     * Sends "types":"1" with the phone text exactly as typed, with no local check, in the same
     * head/data envelope as doRegister, as a POST to the AUTH endpoint.
     */
    private void getVCode() {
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
            dataParam.put("types", "1");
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
        executeRequest(new GsonRequest<VCodeReturn.VCodeReturnData>(Request.Method.POST,
                MAPI.APIS.get("AUTH"),
                VCodeReturn.VCodeReturnData.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                vCodeResponseListener(),
                errorListener(),
                dataMap));
    }

    /**
     * On ret "1" it posts resend_time for the countdown; otherwise it posts err_msg, which
     * restores the button and shows a toast.
     */
    private Response.Listener<VCodeReturn.VCodeReturnData> vCodeResponseListener() {
        return new Response.Listener<VCodeReturn.VCodeReturnData>() {
            @Override
            public void onResponse(final VCodeReturn.VCodeReturnData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.toString());
                        if("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            // The handler casts obj to String and parses it as a number of
                            // seconds.
                            msg.obj = response.data.resend_time;
                            msg.what = GETVCODE_SUCCESS;
                            registerHandler.sendMessage(msg);
                        }else {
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

    /**
     * Field initializers run when the fragment is constructed, so this listener exists before
     * onCreateView attaches it.
     */
    private View.OnClickListener phoneDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setText("") fires the phone watcher, which sees length 0. Detaching the listener
            // afterwards stops further taps on the plain icon from doing anything.
            phoneTxt.setText("");
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_register_phone);
            phoneImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            phoneImgVi.setOnClickListener(null);
        }
    };

    /**
     * Same behavior as phoneDeleteListener, applied to the password field and its icon.
     */
    private View.OnClickListener passwordDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            passwordTxt.setText("");
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
            passwordImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            passwordImgVi.setOnClickListener(null);
        }
    };

}
