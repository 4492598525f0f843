/*
 * Shows and edits the user's profile: avatar, nickname, an account type chosen in a spinner, the
 * date that belongs to that type, phone binding and password change. onCreate binds views and
 * listeners and then calls initData, which posts a Volley request. The response travels through
 * modifyHandler to initWidgets, which copies the server values into pairs of original and modified
 * fields. The spinner, the date picker and the avatar upload (done on a worker thread) change only
 * the modified fields. Saving calls needUpdate to compare each pair before updateData posts the
 * modified values. loadingLayout and bodyLayout are toggled so that only one of them shows while
 * network work runs.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.ImageCacheManager;
import com.ci123.m_raisechildren.model.UniversalReturn;
import com.ci123.m_raisechildren.model.UserDataReturn;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.PhotoUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so that the picker built in onCreate reports the chosen day to
 * onDateSet.
 */
public class ModifyDataAty extends BaseActivity implements DatePickerDialog.OnDateSetListener{
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.avatarLayout)
    RelativeLayout avatarLayout;
    @InjectView(R.id.accountTypeLayout)
    RelativeLayout accountTypeLayout;
    @InjectView(R.id.accountDateLayout)
    RelativeLayout accountDateLayout;
    @InjectView(R.id.bindPhoneLayout)
    RelativeLayout bindPhoneLayout;
    @InjectView(R.id.passwordLayout)
    RelativeLayout passwordLayout;
    @InjectView(R.id.avatarImgVi)
    ImageView avatarImgVi;
    @InjectView(R.id.accountNumTxt)
    TextView accountNumTxt;
    @InjectView(R.id.modifyNicknameTxt)
    EditText modifyNicknameTxt;
    @InjectView(R.id.modifyTypeSpn)
    Spinner modifyTypeSpn;
    @InjectView(R.id.accountDateTxt)
    TextView accountDateTxt;
    @InjectView(R.id.modifyAccountDateTxt)
    TextView modifyAccountDateTxt;
    @InjectView(R.id.goBindPhoneTxt)
    TextView goBindPhoneTxt;
    @InjectView(R.id.saveBtn)
    Button saveBtn;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @InjectView(R.id.loadingTxt)
    TextView loadingTxt;
    @InjectView(R.id.bindArrowImgVi)
    ImageView bindArrowImgVi;

    /**
     * First entry of the last successful load's userinfos list. It is read only by initWidgets.
     */
    private UserDataReturn.User user;
    private Drawable defaultAvatarDrawable;
    /**
     * Current avatar load. It is cancelled before each new load so that an earlier request stops
     * feeding avatarImgVi.
     */
    private ImageLoader.ImageContainer imageRequest;
    /**
     * Image location for the next upload. takeAPhoto sets it before starting the camera, and the
     * PICK_PHOTO result overwrites it with the picked URI.
     */
    private Uri imgURI=null;
    /**
     * TAKE_PHOTO, PICK_PHOTO and REQUEST_BIND are distinct request codes, which onActivityResult
     * uses to tell which screen returned.
     */
    private final int TAKE_PHOTO=1243;
    private final int PICK_PHOTO=2352;
    /**
     * Local file path resolved from imgURI. The upload thread reads it.
     */
    private String imgPath = "";
    /**
     * Set by parseServerData on the upload thread. The PARSE_SUCCESS branch reads it on the UI
     * thread after the message arrives.
     */
    private String uploadedImgPath = "";
    /**
     * The what-codes that modifyHandler switches on. Each pair reports the outcome of the load,
     * the save or the avatar upload.
     */
    private final int PARSE_ERROR=1343;
    private final int PARSE_SUCCESS=3254;
    private final int INIT_ERROR=4353;
    private final int INIT_SUCCESS=2394;
    private final int UPDATE_ERROR=9345;
    private final int UPDATE_SUCCESS=2340;
    private final int REQUEST_BIND=2345;
    /**
     * "0" when the loaded mobile is an empty string, otherwise "1". It is written in initWidgets.
     */
    private String bindType="";

    /**
     * Fragment tag used when showing the date picker.
     */
    private final String REQUEST_TAG="MODIFY_DATA";

    /**
     * Sent back as info_id in updateData to name the record being saved.
     */
    private String infoId="";
    /**
     * Each original value is set once per load in initWidgets, and its modified twin starts equal
     * to it. needUpdate treats any pair that differs as a change. Baby state holds "1" to "4",
     * which is the spinner position plus one.
     */
    private String originalNickName="";
    private String modifiedNickName="";
    private String originalAvatar = "";
    private String modifiedAvatar = "";
    private String originalBabyState = "";
    private String modifiedBabyState = "";
    private String originalBabyBirth = "";
    private String modifiedBabyBirth = "";

    @SuppressLint("HandlerLeak")
    private Handler modifyHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case INIT_SUCCESS:
                    UserDataReturn.UserData userDataReturn=(UserDataReturn.UserData)msg.obj;
                    // Uses only the first user in the list. An empty list throws here.
                    user=userDataReturn.data.userinfos.get(0);
                    initWidgets();
                    break;
                case INIT_ERROR:
                    // On a failed load, the body is shown with whatever the widgets already held.
                    loadingLayout.setVisibility(View.GONE);
                    bodyLayout.setVisibility(View.VISIBLE);
                    String initErrorMsg=(String)msg.obj;
                    ToastUtils.showShort(initErrorMsg);
                    break;

                case UPDATE_SUCCESS:
                    ToastUtils.showShort("保存成功",ModifyDataAty.this);
                    break;
                case UPDATE_ERROR:
                    String udpateErrorMsg=(String)msg.obj;
                    ToastUtils.showShort(udpateErrorMsg);
                    break;
                case PARSE_SUCCESS:
                    loadingLayout.setVisibility(View.GONE);
                    bodyLayout.setVisibility(View.VISIBLE);
                    ToastUtils.showShort("上传头像成功");
                    if(imageRequest!=null){
                        imageRequest.cancelRequest();
                    }
                    // Recording the uploaded path makes needUpdate report a change. The profile
                    // itself changes only when save is pressed.
                    modifiedAvatar=uploadedImgPath;
                    imageRequest=ImageCacheManager.loadImage(uploadedImgPath, ImageCacheManager.getImageListener(avatarImgVi,
                            defaultAvatarDrawable,defaultAvatarDrawable), 0,DensityUtils.dip2px(ModifyDataAty.this,240));
                    break;
                case PARSE_ERROR:
                    loadingLayout.setVisibility(View.GONE);
                    bodyLayout.setVisibility(View.VISIBLE);
                    ToastUtils.showShort("上传失败，请重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_data);
        ButterKnife.inject(this);

        // Serves as both the placeholder and the error image for avatar loads.
        defaultAvatarDrawable=getResources().getDrawable(R.drawable.avatar_loading);

        Calendar calendar = Calendar.getInstance();
        // One picker instance, opened at today's date, is reused for every tap on the date row.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), false);

        //给最外边的大布局的设置触摸事件
        avatarLayout.setOnTouchListener(new MyTouchListener(avatarLayout, 1));
        // Item rows use touch type 2, while the avatar block uses type 1. Each of them only swaps
        // backgrounds.
        accountDateLayout.setOnTouchListener(new MyTouchListener(accountDateLayout, 2));
        bindPhoneLayout.setOnTouchListener(new MyTouchListener(bindPhoneLayout, 2));
        passwordLayout.setOnTouchListener(new MyTouchListener(passwordLayout, 2));

        //返回键
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPhoto();
            }
        });

        accountDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.setVibrate(false);
                // The picker is limited to years 1985 to 2028. onDateSet also checks the chosen
                // day against the current time.
                datePickerDialog.setYearRange(1985, 2028);
                datePickerDialog.show(getSupportFragmentManager(), REQUEST_TAG);
            }
        });

        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Started for a result so that a successful binding triggers a reload in
                    // onActivityResult.
                    Intent intent = new Intent(ModifyDataAty.this, BindPhoneAty.class);
                    startActivityForResult(intent, REQUEST_BIND);
                    //activity的切换动画
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModifyDataAty.this, ModifyPasswordAty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        modifyTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            //这里是用来重新覆盖Spinner的样式
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the spinner's item view is a TextView and restyles it on every
                // selection.
                TextView v = (TextView) view;
                // no view yet when the selection is set before the spinner has laid out its item
                if (v != null) {
                    v.setTextColor(getResources().getColor(R.color.spinner_color));
                    v.setTextSize(16);
                }
                // Position 0 is state "1", which has no date, so the date row is hidden.
                if(position==0){
                    accountDateLayout.setVisibility(View.GONE);
                }
                else if(position==1){
                    accountDateLayout.setVisibility(View.VISIBLE);
                    accountDateTxt.setText("预产期");
                    //如果原始数据账号类型不是预产期，则把预产期修改为今天。否则账号日期数值不变。
                    if(!originalBabyState.equals("2")){
                        modifyAccountDateTxt.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                        modifiedBabyBirth=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    }
                }
                else{
                    accountDateLayout.setVisibility(View.VISIBLE);
                    accountDateTxt.setText("宝宝生日");
                    //如果原始数据不是宝宝生日则把宝宝生日修改为今天，否则不变。
                    if(!originalBabyState.equals("3") && !originalBabyState.equals("4")){
                        modifyAccountDateTxt.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                        modifiedBabyBirth=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    }

                }
                //每次账号类型更改，都要把状态字符串更改一下
                    modifiedBabyState=String.valueOf(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard and drops focus before needUpdate reads the nickname text.
                KeyboardUtils.hideKeyboard(modifyNicknameTxt);
                modifyNicknameTxt.clearFocus();
                // needUpdate also refreshes modifiedBabyState and modifiedNickName from the
                // widgets, so it has to run before updateData.
                if(needUpdate()){
                    updateData();
                }else{
                    ToastUtils.showShort("没有修改");
                }
            }
        });

        //初始化
        initData();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving and plays the slide-right transition.
        KeyboardUtils.hideKeyboard(modifyNicknameTxt);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent's pause and resume calls are paired for session analytics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);   //统计分析
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode:"+resultCode+"---RESULT_OK:"+Activity.RESULT_OK);
        System.out.println("requestCode:"+requestCode);
        // A successful phone binding reloads the whole profile. The switch below has no case for
        // REQUEST_BIND.
        if(requestCode==REQUEST_BIND && resultCode== Activity.RESULT_OK){
            //在绑定页面完成之后，重新初始化数据
            initData();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    try {
                        // A null data intent throws here, and the catch below swallows the
                        // exception.
                        Uri originalUri = data.getData();        //获得图片的uri
                        imgURI=data.getData();
                        imgPath= PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURI);
                        // A null path skips the upload without telling the user.
                        if(imgPath!=null){
                            loadingLayout.setVisibility(View.VISIBLE);
                            bodyLayout.setVisibility(View.GONE);
                            loadingTxt.setText("正在上传中...");
                            // The HTTP upload blocks, so it runs on a separate thread. Its outcome
                            // reaches the UI only through PARSE_SUCCESS or PARSE_ERROR.
                            new Thread(){
                                @Override
                                public void run() {
                                    if(parseServerData(uploadPictureToServer(imgPath))){
                                        final Message msg=Message.obtain();
                                        msg.what=PARSE_SUCCESS;
                                        modifyHandler.sendMessage(msg);
                                    }else{
                                        final Message msg=Message.obtain();
                                        msg.what=PARSE_ERROR;
                                        modifyHandler.sendMessage(msg);
                                    }
                                }
                            }.start();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case TAKE_PHOTO:
                    try {
                        // The camera result carries no URI, so the code relies on the imgURI that
                        // takeAPhoto stored. A null imgURI throws, and the catch swallows it.
                        System.out.println("uri:"+imgURI.toString());
                        imgPath= PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURI);
                        if(imgPath!=null){
                            loadingLayout.setVisibility(View.VISIBLE);
                            bodyLayout.setVisibility(View.GONE);
                            loadingTxt.setText("正在上传中...");
                            new Thread(){
                                @Override
                                public void run() {
                                    if(parseServerData(uploadPictureToServer(imgPath))){
                                        final Message msg=Message.obtain();
                                        msg.what=PARSE_SUCCESS;
                                        modifyHandler.sendMessage(msg);
                                    }else{
                                        final Message msg=Message.obtain();
                                        msg.what=PARSE_ERROR;
                                        modifyHandler.sendMessage(msg);
                                    }
                                }
                            }.start();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

    //初始化
    private void  initData(){
        // Shows the loading panel until initWidgets or INIT_ERROR swaps it back.
        loadingLayout.setVisibility(View.VISIBLE);
        bodyLayout.setVisibility(View.GONE);
        loadingTxt.setText("正在加载中...");

        // The body is {"head":{"token","debug"},"data":{"types":"0"}}, sent as one form field
        // named data.
        JSONObject param=new JSONObject();
        JSONObject headParam=new JSONObject();
        JSONObject dataParam=new JSONObject();
        try{
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug",MConstant.M_DEBUG);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try {
            dataParam.put("types","0");
        }catch (Exception e){
        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        // A success goes to initResponseListener. Failures go to errorListener, and executeRequest
        // queues the request.
        GsonRequest<UserDataReturn.UserData> request = new GsonRequest<UserDataReturn.UserData>(Request.Method.POST, MAPI.APIS.get("USER_DATA"),UserDataReturn.UserData.class, GlobalApp.getInstance().getHeader(this), initResponseListener(), errorListener(), dataMap);
        executeRequest(request);
    }

    private void initWidgets(){
        // The original/modified pairs must be set before setSelection, because the spinner
        // callback reads originalBabyState.
        UserDataReturn.User u=user;
        //把基本数据保存一遍
        infoId=u.info_id;
        originalAvatar=u.avatar;
        modifiedAvatar=originalAvatar;
        originalNickName=u.nickname;
        modifiedNickName=originalNickName;
        originalBabyState=u.baby_st;
        modifiedBabyState=originalBabyState;
        originalBabyBirth=u.baby_birth;
        modifiedBabyBirth=originalBabyBirth;

        accountNumTxt.setText(u.username);
        modifyNicknameTxt.setText(u.nickname);
        //把Sinner和数据绑定
        modifyTypeSpn.setSelection(Integer.parseInt(u.baby_st)-1);
        // State "1" hides the date row. State "2" keeps the row's current label, and the other
        // states get the birthday label.
        if(u.baby_st.equals("1")){
            accountDateLayout.setVisibility(View.GONE);
        }
        else if(!u.baby_st.equals("2")){
            accountDateTxt.setText("宝宝生日");
        }
        modifyAccountDateTxt.setText(u.baby_birth);

        // A mod_pwd of "0" hides the password row.
        if("0".equals(u.mod_pwd)){
            passwordLayout.setVisibility(View.GONE);

        }

        // A mobile that is already bound is shown as text, and the row loses its click and touch
        // handlers and its arrow, which leaves it inert.
        if("".equals(u.mobile)){
            bindType="0";
        }else{
            bindType="1";
            goBindPhoneTxt.setText(u.mobile);
            bindPhoneLayout.setOnClickListener(null);
            bindPhoneLayout.setOnTouchListener(null);
            bindArrowImgVi.setVisibility(View.GONE);
        }
        System.out.println("bindType:"+bindType);

        if(imageRequest!=null){
            imageRequest.cancelRequest();
        }
        // Cancels any earlier avatar load before requesting the new one, the same as the
        // PARSE_SUCCESS branch.
        imageRequest=ImageCacheManager.loadImage(u.avatar, ImageCacheManager.getImageListener(avatarImgVi,
                defaultAvatarDrawable,defaultAvatarDrawable), 0,DensityUtils.dip2px(ModifyDataAty.this,240));
        bodyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    //保存之后更新数据
    private void updateData(){
        // All four modified values are sent together, even when only one of them changed. info_id
        // names the record.
        JSONObject param=new JSONObject();
        JSONObject headParam=new JSONObject();
        JSONObject dataParam=new JSONObject();
        JSONObject userinfo=new JSONObject();

        try {
            userinfo.put("nickname", modifiedNickName);
            userinfo.put("avatar",modifiedAvatar);
            userinfo.put("baby_st",modifiedBabyState);
            userinfo.put("baby_birth",modifiedBabyBirth);

        }catch (Exception e){

        }
        System.out.println("userinfo:"+userinfo.toString());

        try{
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug",MConstant.M_DEBUG);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            dataParam.put("info_id",infoId);
            dataParam.put("userinfo",userinfo);
        }catch (Exception e){
        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
        }
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        // The reply is parsed as UniversalReturn. A ret of "1" means it was saved.
        GsonRequest<UniversalReturn> request = new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("UPDATE_DATA"),UniversalReturn.class, GlobalApp.getInstance().getHeader(this), updateResponseListener(), errorListener(), dataMap);
        executeRequest(request);
    }


    private Response.Listener<UserDataReturn.UserData> initResponseListener() {
        return new Response.Listener<UserDataReturn.UserData>() {
            @Override
            public void onResponse(final UserDataReturn.UserData response) {
                // doInBackground only checks ret and posts to modifyHandler. "1" sends the whole
                // response as INIT_SUCCESS, and any other value sends err_msg as INIT_ERROR.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:"+response.ret);
                        if("1".equals(response.ret)){
                            final Message msg=Message.obtain();
                            msg.what=INIT_SUCCESS;
                            msg.obj=response;
                            modifyHandler.sendMessage(msg);
                        }else{
                            final Message msg=Message.obtain();
                            msg.what=INIT_ERROR;
                            msg.obj=response.err_msg;
                            modifyHandler.sendMessage(msg);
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

    private Response.Listener<UniversalReturn> updateResponseListener() {
        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                // Same pattern as the load listener, but with the UPDATE_SUCCESS and UPDATE_ERROR
                // codes.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:"+response.ret);
                        if("1".equals(response.ret)){
                            final Message msg=Message.obtain();
                            msg.what=UPDATE_SUCCESS;
                            msg.obj=response;
                            modifyHandler.sendMessage(msg);
                        }else{
                            final Message msg=Message.obtain();
                            msg.what=UPDATE_ERROR;
                            msg.obj=response.err_msg;
                            modifyHandler.sendMessage(msg);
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
     * Dialog index 0 opens the camera and index 1 opens the album. Both return through
     * onActivityResult.
     */
    private void addPhoto()
    {
        String[] addPhoto={"拍照","相册"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(ModifyDataAty.this);
        dialog.setTitle("选择照片"); //设置标题
        dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(i==0){
                    takeAPhoto();
                }
                else if(i==1){
                    PhotoUtils.chooseFromAlbum(ModifyDataAty.this,PICK_PHOTO);
                }
            }
        });
        dialog.show();
    }

    private void takeAPhoto()
    {
        // Works only when external storage is mounted. An empty MediaStore row supplies the URI
        // the camera writes to, passed as EXTRA_OUTPUT.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Intent openCameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            imgURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgURI);
            startActivityForResult(openCameraIntent, TAKE_PHOTO);
        }else{
            ToastUtils.showShort("内存卡不存在");
        }

    }

    /**
     * Succeeds only for {"ret":"1","data":{"avatar":...}}. An empty or non-JSON result, such as
     * the "" returned after a failed upload, throws JSONException and yields false.
     */
    private boolean parseServerData(String result){
        boolean success=false;
        try{
            JSONObject object=new JSONObject(result);
            if(object.getString("ret").equals("1")){
                uploadedImgPath=object.getJSONObject("data").getString("avatar");
                success=true;
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Runs on the upload thread. It copies the WebView cookie into the request's Cookie header and
     * posts a multipart body made of the image as "Img" and the head JSON as "data". It returns
     * the response body, or "" if any step of the request throws.
     */
    private String uploadPictureToServer(String uploadFile){
        CookieSyncManager cookieSyncManager=CookieSyncManager.createInstance(ModifyDataAty.this);
        cookieSyncManager.startSync();
        CookieManager cm=CookieManager.getInstance();
        String Cookiestr=cm.getCookie("http://m.parenting.example");

        JSONObject param=new JSONObject();
        JSONObject headParam=new JSONObject();
        JSONObject dataParam=new JSONObject();
        try{
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug",MConstant.M_DEBUG);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
        }
        String paramStr=param.toString();
        StringBody dataStr=null;
        try {
            dataStr=new StringBody(paramStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String result="";
        HttpClient httpclient=new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httppost=new HttpPost(MAPI.APIS.get("UPLOAD_AVATAR"));
        File file;
        // The image is compressed only when storage is mounted. Otherwise the original file is
        // sent.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            System.out.println("sd卡存在，图片压缩后上传！");
            file=ImageProcessing.compressImage(uploadFile);
        } else {
            System.out.println("sd卡不存在，无法压缩再上传！");
            file =new File(uploadFile);
        }
        MultipartEntity mpEntity=new MultipartEntity();
        ContentBody cbFile=new FileBody(file,"image/jpg");
        mpEntity.addPart("Img", cbFile);
        mpEntity.addPart("data", dataStr);
        httppost.setEntity(mpEntity);
        httppost.setHeader("Cookie",Cookiestr);
        try{
            HttpResponse response=httpclient.execute(httppost);
            result= EntityUtils.toString(response.getEntity());
            // Releases the entity after its text has been read.
            response.getEntity().consumeContent();
        }catch(Exception e)
        {
        }
        System.out.println("result:"+result);

        return result;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // month is zero-based, hence the +1. For month 0 and day 5, the parsed text ends "-1-5"
        // and the formatted result ends "-01-05".
        int position=modifyTypeSpn.getSelectedItemPosition();
        // Position 1 (due date) needs a day after now. Positions 2 and 3 (birthday) need a day not
        // after now. A rejected day leaves the date unchanged and shows a toast.
        if(position==1){
            Date d=new Date();
            try {
                // If parsing fails, d keeps the current time.
                d = new SimpleDateFormat("yyyy-MM-dd").parse(year + "-" + (month + 1) + "-" + day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            boolean b = isAfterToday(d);
            if (b) {
                String tmpD = new SimpleDateFormat("yyyy-MM-dd").format(d);
                modifiedBabyBirth = tmpD;
                modifyAccountDateTxt.setText(tmpD);
            }
            else{
                ToastUtils.showShort("预产期必须迟于今天哦~");
            }
        }
        else if(position==2 || position==3){
            Date d=new Date();
            try {
                d = new SimpleDateFormat("yyyy-MM-dd").parse(year + "-" + (month + 1) + "-" + day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            boolean b = isAfterToday(d);
            if (!b) {
                String tmpD = new SimpleDateFormat("yyyy-MM-dd").format(d);
                modifyAccountDateTxt.setText(tmpD);
                modifiedBabyBirth = tmpD;
            }else{
                ToastUtils.showShort("宝宝生日不能迟于今天哦~");
            }
        }

    }

    //判断日期是否晚于今天
    private boolean isAfterToday(Date d){
        boolean isAfter=false;
        // Compares against the current instant, and a picked day parses to its midnight. So today
        // counts as not after: a due date of today is rejected, while a birthday of today is
        // accepted.
        long time=d.getTime()-new Date().getTime();
        System.out.println("time:"+time);
        if(time>0){
            isAfter=true;
        }
        return isAfter;
    }

    //如果需要更新则返回true
    private boolean needUpdate(){
        // Only the spinner and nickname are read here. The avatar and date fields were already set
        // when they were edited.
        modifiedBabyState=String.valueOf(modifyTypeSpn.getSelectedItemPosition()+1);
        modifiedNickName=modifyNicknameTxt.getText().toString();

        // True if any single pair differs. For example, changing only the nickname is enough.
        boolean result=!modifiedAvatar.equals(originalAvatar)
                || !modifiedBabyBirth.equals(originalBabyBirth)
                || !modifiedBabyState.equals(originalBabyState)
                || !modifiedNickName.equals(originalNickName);

        return result;

    }

    /**
     * Swaps a view's background while it is pressed. Type 1 uses the avatar block drawables and
     * type 2 the item row drawables.
     */
    class MyTouchListener implements View.OnTouchListener {
        private View view;
        private int type;
        public MyTouchListener(View targetView, int touchType) {
            this.view = targetView;
            this.type = touchType;
        }

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (type) {
                case 1://头像布局的touch事件
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        //显示触摸事件
                       view.setBackgroundDrawable(getResources().getDrawable(R.drawable.personal_block_bg_style_on));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        //恢复原始状态
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.personal_block_bg_style));

                    }
                    break;
                 case 2://其他条目布局的touch事件
                     if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        //显示触摸效果
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.personal_inside_style_on));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        //改回原始状态
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.personal_inside_style));

                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires.
            return false;
        }
    }
}
