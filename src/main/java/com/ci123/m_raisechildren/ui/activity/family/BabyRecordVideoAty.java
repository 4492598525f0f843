/*
 * Screen for adding a baby video record or editing an existing one: recordType "0" means a new
 * record, and any other value edits the record named by feedId. For a new record, confirming
 * uploads the local file at path through BabyFragment.vcopClient on a background thread, whose
 * callbacks post progress, success or failure messages to uploadHandler; success then posts the
 * record with the returned file id through sendMessageToServe. For an edit, confirming skips the
 * upload and posts text, date and privilege only when one of them differs from the values passed
 * in. isPublish blocks a second confirm while an upload runs, and postDatedTimeStamps carries the
 * chosen day in seconds.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringPostRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.MyDateUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.Util;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.view.ProgressWheel;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.iqiyi.sdk.android.vcop.api.ReturnCode;
import com.iqiyi.sdk.android.vcop.api.UploadResultListener;
import com.iqiyi.sdk.android.vcop.api.VCOPException;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传视频
 */
public class BabyRecordVideoAty extends BaseActivity implements
        DatePickerDialog.OnDateSetListener {
    @InjectView(R.id.closeBtn)
    Button closeBtn;
    @InjectView(R.id.confirmBtn)
    Button confirmBtn;
    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    @InjectView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @InjectView(R.id.privacyImgVi)
    ImageView privacyImgVi;
    @InjectView(R.id.privacyTxt)
    TextView privacyTxt;
    @InjectView(R.id.babyDoWhatTxt)
    TextView babyDoWhatTxt;
    @InjectView(R.id.uploadLayout)
    RelativeLayout uploadLayout;
    @InjectView(R.id.uploadingProgress)
    ProgressWheel uploadingProgress;
    @InjectView(R.id.uploadTxt)
    TextView uploadTxt;
    @InjectView(R.id.previewImgVi)
    ImageView previewImgVi;
    @InjectView(R.id.playImgVi)
    ImageView playImgVi;
    @InjectView(R.id.descTxt)
    EditText descTxt;
    @InjectView(R.id.finishBar)
    ProgressBar finishBar;
    @InjectView(R.id.privacyLayout)
    RelativeLayout privacyLayout;
    @InjectView(R.id.recordTimeLayout)
    RelativeLayout recordTimeLayout;
    @InjectView(R.id.recordTimeTxt)
    TextView recordTimeTxt;
    /**
     * Local path of the video, from the "path" extra; it feeds the thumbnail and the upload, and
     * it is reported as the error text when the upload throws.
     */
    private String path;
    private Map<String, String> metadata;
    private Bitmap bitmap;
    private String fileid;
    /**
     * Privacy value from the "isClose" extra, kept unchanged so an edit can tell whether privilege
     * was toggled.
     */
    private int originPrivilege = 0;
    /**
     * The privacy row toggles this only between 0 and 4; 0 shows record_ic_lock, and any other
     * value is sent to the server as "4".
     */
    private int privilege = 4;
    /**
     * Tag chosen for the record, where 0 means none; ids above 32 index baby_first_do_what from
     * 33, and lower ids index baby_do_what from 17.
     */
    private int tagId = 0;
    private String descContent = "";
    private String originDescContent = "";
    private String recordType = "0";
    private String feedId = "0";
    private String desc = "";
    private final String REQUEST_TAG = "RECORDER";
    private Float latitude;
    private Float longitude;
    /**
     * Set to 1 by uploadVideo and back to 0 when the upload or the record post fails; confirm taps
     * are ignored while it is 1.
     */
    private int isPublish = 0;
    private int isFromChooseVideo = 0;
    private final int DO_WHAT = 0X6a;
    /**
     * Record day as yyyy-M-d text; when it is empty, the current day is used at posting time.
     */
    private String postDated = "";
    private String originPostDated = "";
    /**
     * Record day as a ten-digit seconds string, cut from the millisecond time.
     */
    private String postDatedTimeStamps = "";
    private String thumb = "";
    /**
     * Last wheel position already drawn, from 0 to 360; it is static, so all instances share it,
     * and each upload resets it at its start.
     */
    private static int lastProgress = 0;

    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                float progress = (float) msg.arg1;
                int updateProgress;
                switch (msg.what) {
                    case 0x64:
                        // The wheel takes increments, so the percentage is scaled to 360 and only
                        // the change since the last message is added; e.g. 25 then 60 percent add
                        // 90 and then 216 minus 90, which is 126.
                        updateProgress = Math.round(progress / 100 * 360)
                                - lastProgress;
                        lastProgress = Math.round(progress / 100 * 360);
                        uploadingProgress.incrementProgress(updateProgress);
                        break;
                    case 0x65:
                        uploadingProgress.setVisibility(View.INVISIBLE);
                        uploadTxt.setText("视频上传成功，正在提交内容~");
                        // The file id from the upload callback is what sendMessageToServe sends as
                        // video_id.
                        fileid = (String) msg.obj;
                        sendMessageToServe();
                        break;
                    case 0x66:
                        // Hides the upload views and brings back the confirm button so the user
                        // can try again; the error text is reported to the server before isPublish
                        // is cleared.
                        uploadLayout.setVisibility(View.GONE);
                        finishBar.setVisibility(View.GONE);
                        confirmBtn.setVisibility(View.VISIBLE);
                        ToastUtils.showShort("上传失败，请稍后再试");
                        String errorString = msg.obj.toString();
                        sendErrorToServe(errorString);
                        isPublish = 0;
                        descTxt.setEnabled(true);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_add_baby_record_video);
        ButterKnife.inject(this);
        // initVariable must run before initView, which reads the fields it fills from the extras.
        initVariable();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call so the analytics session covers only the time
        // the screen is in front.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        // Each extra replaces a default only when present. Any exception, such as missing extras
        // or a non-numeric isClose, ends the remaining reads and leaves their defaults in place.
        try {
            if (getIntent().getExtras().getString("path") != null) {
                path = getIntent().getExtras().getString("path");
            }
            if (getIntent().getExtras().getInt("tagId") != 0) {
                tagId = getIntent().getExtras().getInt("tagId");
            }
            if (getIntent().getExtras().getString("feedId") != null) {
                feedId = getIntent().getExtras().getString("feedId");
            }
            if (getIntent().getExtras().getString("thumb") != null) {
                thumb = getIntent().getExtras().getString("thumb");
            }
            if (getIntent().getExtras().getString("recordType") != null) {
                recordType = getIntent().getExtras().getString("recordType");
            }
            if (getIntent().getExtras().getString("dated") != null) {
                // The original date, privilege and text are kept beside the editable copies so
                // showNoticeDialog can detect an edit that changed nothing.
                originPostDated = postDated = getIntent().getExtras().getString("dated");
            }
            if (getIntent().getExtras().getString("isClose") != null) {
                originPrivilege = privilege = Integer.parseInt(
                        getIntent().getExtras().getString("isClose"));
            }
            if (getIntent().getExtras().getString("descContent") != null) {
                originDescContent = descContent = getIntent().getExtras()
                        .getString("descContent");
            }
        } catch (Exception exception) {

        }
    }

    @SuppressLint("SimpleDateFormat")
    private void initEdit() {
        // Any recordType other than "0" is an edit and gets the edit title.
        if(!"0".equals(recordType)){
            headTitleTxt.setText("修改记录");
        }else{
            headTitleTxt.setText("添加纪录");
        }
        if (!"".equals(descContent)) {
            descTxt.setText(descContent);
        }
        if (tagId != 0) {
            // Two tag ranges share tagId: ids from 33 up index baby_first_do_what at tagId - 33,
            // and lower ids index baby_do_what at tagId - 17, so tagId 33 and tagId 17 both pick
            // entry 0 of their own array.
            if (tagId > 32) {
                String[] babyDoWhatArray = getResources().getStringArray(
                        R.array.baby_first_do_what);
                babyDoWhatTxt.setText("宝宝在" + babyDoWhatArray[tagId - 33]);
            } else {
                String[] babyDoWhatArray = getResources().getStringArray(
                        R.array.baby_do_what);
                babyDoWhatTxt
                        .setText("宝宝第一次" + babyDoWhatArray[tagId - 17]);
            }
        } else {
            // An edit with no tag hides the tag row; a new record keeps it visible so a tag can be
            // picked.
            if (!"0".equals(recordType)) {
                babyDoWhatTxt.setVisibility(View.GONE);
            }
        }
        Date postDatedDate;
        try {
            // An empty or unparseable postDated falls back to today.
            postDatedDate = new SimpleDateFormat("yyyy-MM-dd").parse(postDated);
        } catch (ParseException e) {
            postDatedDate = new Date();
        }
        recordTimeTxt.setText(new SimpleDateFormat("yyyy年MM月dd日")
                .format(postDatedDate));
        long nowDatedTimeStamps = postDatedDate.getTime();
        postDatedTimeStamps = "" + nowDatedTimeStamps;
        // The first ten digits of the millisecond time are the seconds, e.g. 1700000000123 becomes
        // 1700000000; this holds while the millisecond value has thirteen digits.
        postDatedTimeStamps = postDatedTimeStamps.substring(0, 10);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initEdit();
        privacyTxt.setText(privilege == 0 ? "点它，本宫只准亲友看" : "点它，赏给论坛粉丝");
        // A thumb URL from the extras takes precedence over extracting a frame from the local
        // file.
        if (!"".equals(thumb)) {
            System.out.println("Thumb:" + thumb);
            FinalBitmapManager.LoadImage(previewImgVi, thumb);
        } else {
            bitmap = getVideoThumbnail(path, 135,
                    135, MediaStore.Images.Thumbnails.MICRO_KIND);
            previewImgVi.setImageBitmap(bitmap);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        saveSharedPreferences("isFirstRecord", "0");
        // Previously saved coordinates are read here and sent with the record.
        latitude = readSharedPreferences("latitude", 1);
        longitude = readSharedPreferences("longitude", 1);
        // The lock icon follows the starting privilege: record_ic_lock for 0, record_ic_locked for
        // anything else.
        bitmap = ImageProcessing.readBitMap(BabyRecordVideoAty.this,
                privilege == 0 ? R.drawable.record_ic_lock
                        : R.drawable.record_ic_locked);
        privacyImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),
                bitmap));
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 4 switches to 4, so the first tap also turns an unexpected
                // privilege from isClose into 4.
                if (privilege == 4) {
                    bitmap = ImageProcessing.readBitMap(BabyRecordVideoAty.this,
                            R.drawable.record_ic_lock);
                    privacyImgVi.setBackgroundDrawable(new BitmapDrawable(
                            getResources(), bitmap));
                    privacyTxt.setText("点它，本宫只准亲友看");
                    privilege = 0;
                } else {
                    bitmap = ImageProcessing.readBitMap(BabyRecordVideoAty.this,
                            R.drawable.record_ic_locked);
                    privacyImgVi.setBackgroundDrawable(new BitmapDrawable(
                            getResources(), bitmap));
                    privacyTxt.setText("点它，赏给论坛粉丝");
                    privilege = 4;
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tags can be picked only for a new record; the choice comes back in onActivityResult
        // under request code 0x6a.
        if("0".equals(recordType)){
            babyDoWhatTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(descTxt);
                    Intent intent = new Intent(BabyRecordVideoAty.this,
                            BabyDoWhatAty.class);
                    startActivityForResult(intent, 0x6a);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            });
        }
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(descTxt);
                // Confirm taps do nothing while an upload is in progress.
                if(isPublish == 0){
                    showNoticeDialog();
                }
            }
        });
        // The dialog is created once, preset to today; its year range reaches next year, but
        // onDateSet rejects any day after today.
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = DatePickerDialog
                .newInstance(BabyRecordVideoAty.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        false);
        recordTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.setVibrate(false);
                datePickerDialog.setYearRange(1985, Calendar.getInstance().get(Calendar.YEAR) + 1);
                datePickerDialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the tag screen's result. If data or its extras are missing, the exception is
        // swallowed, tagTxt stays empty and the label is left as it was.
        if (requestCode == 0x6a) {
            String tagTxt = "";
            try {
                tagTxt = data.getExtras().getString("tagTxt");
                tagId = data.getExtras().getInt("tagId");
            } catch (Exception e) {

            }
            if (!"".equals(tagTxt)) {
                babyDoWhatTxt.setText(tagTxt);
            }
        }
    }

    private void stop() {

    }

    /**
     * 显示取消对话框
     */
    @SuppressLint("HandlerLeak")
    private void showCancellDialog() {
        // New records ask before leaving, and the wording depends on whether an upload has
        // started; the dialog's handler calls stop() only for message what 1. Edits close without
        // asking.
        if("0".equals(recordType)){
            Util.showDialog(
                    BabyRecordVideoAty.this,
                    "提示",
                    isPublish == 0 ? "确定要放弃本视频吗？"
                            : "确定要放弃上传本视频吗？", 2, new Handler() {
                        public void dispatchMessage(Message msg) {
                            if (msg.what == 1) {
                                stop();
                            }
                        }
                    });
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the close button end here, so the keyboard is hidden before any
        // dialog appears.
        KeyboardUtils.hideKeyboard(descTxt);
        showCancellDialog();
    }

    /**
     * 显示提示对话框
     */
    @SuppressLint("HandlerLeak")
    private void showNoticeDialog() {
        // For an edit, the post is sent only when the text, the date or the privilege differs from
        // the values passed in; otherwise a toast says nothing was changed.
        if(!"0".equals(recordType)){
            descContent = descTxt.getText().toString();
            if(originDescContent.equals(descContent) &&
                    originPostDated.endsWith(postDated) &&
                    originPrivilege ==  privilege){
                ToastUtils.showShort("没有做任何修改", this, bodyLayout);
            }else{
                sendMessageToServe();
            }
        }else{
            // New records upload at once on WiFi; otherwise the user confirms first, and only
            // message what 1 starts the upload.
            if (isWiFiActive(BabyRecordVideoAty.this)) {
                uploadVideo();
            } else {
                Util.showDialog(BabyRecordVideoAty.this, "提示", "您现在未连接wifi，确定继续上传吗？",
                        2, new Handler() {
                            public void dispatchMessage(Message msg) {
                                if (msg.what == 1) {
                                    uploadVideo();
                                }
                            }
                        });
            }
        }

    }


    /**
     * 上传视频
     */
    private void uploadVideo() {
        // Swaps the confirm button for the progress views and sets isPublish before the thread
        // starts, so a second tap cannot start another upload.
        finishBar.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.GONE);
        metadata = new HashMap<String, String>();
        descContent = descTxt.getText().toString();
        // The description text is sent as the video's file_name metadata.
        metadata.put("file_name", descContent);
        metadata.put("description", "育儿网视频");
        // The wheel and lastProgress are both cleared, so the first progress message adds from
        // zero.
        uploadingProgress.resetCount();
        lastProgress = 0;
        isPublish = 1;
        uploadLayout.setVisibility(View.VISIBLE);
        // The upload runs on its own thread; its callbacks touch no views and only post messages
        // to uploadHandler.
        new Thread() {
            @Override
            public void run() {
                fileid = BabyFragment.vcopClient.upload(path, metadata,
                        new UploadResultListener() {
                            @SuppressLint("UseValueOf")
                            @Override
                            public void onProgress(String fileId, int progress) {
                                Message msg = new Message();
                                msg.arg1 = new Integer(progress);
                                msg.what = 0x64;
                                msg.obj = fileId;
                                uploadHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFinish(String fileId, Bundle value) {
                                // A success code sends 0x65 with the file id; any other code sends
                                // 0x66 with the code as the error text.
                                String code = value.getString("code");
                                if (ReturnCode.isSuccess(code)) {
                                    Message msg = new Message();
                                    msg.what = 0x65;
                                    msg.obj = fileId;
                                    uploadHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 0x66;
                                    msg.obj = value.getString("code");
                                    uploadHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onError(VCOPException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 0x66;
                                // On an exception, the local path is reported as the error text.
                                msg.obj = path;
                                uploadHandler.sendMessage(msg);
                            }
                        });
            }
        }.start();
    }

    /**
     * 获取视频缩略图
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                     int kind) {
        // Takes a frame from the video and crops it to width by height; OPTIONS_RECYCLE_INPUT
        // recycles the full frame once the crop exists.
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 向服务器发送错误消息
     *
     * @param errorString 发送消息
     */
    private void sendErrorToServe(String errorString) {
        // Sends {"error": text} as the form field data to the error endpoint; both callbacks are
        // empty, so the result is ignored.
        JSONObject param = new JSONObject();
        try {
            param.put("error", errorString);
        } catch (Exception e1) {
        }
        String data = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", data);
        String errorAPI = "http://m.childcare.example/cloud/api/all/video_error.php";
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        };
        StringPostRequest request = new StringPostRequest(errorAPI, listener,
                errorListener, dataMap) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return GlobalApp.getInstance().getHeader(
                        BabyRecordVideoAty.this);
            }
        };
        GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }

    /**
     * 向服务器发送消息
     */
    private void sendMessageToServe() {
        // Reads the description again at send time, so text typed during the upload is what gets
        // sent.
        desc = descTxt.getText().toString();
        JSONArray tagArray = new JSONArray();
        // tag_id is sent as the text of a one-element JSON array, e.g. "[33]", or "[0]" when no
        // tag was chosen.
        tagArray.put(tagId);
        String recordAPI = MAPI.APIS.get("RECORD_ADD");
        // postDated is empty only when no date was passed in and none was picked; the timestamp is
        // then reset to now, otherwise the value from initEdit or onDateSet is kept.
        if ("".equals(postDated)) {
            Date postDatedDate = new Date();
            long nowDatedTimeStamps = postDatedDate.getTime();
            postDatedTimeStamps = "" + nowDatedTimeStamps;
            postDatedTimeStamps = postDatedTimeStamps.substring(0, 10);
        }
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // feedid names the record being edited and is sent only for edits.
            if(!"0".equals(recordType)){
                dataParam.put("feedid", feedId);
            }
            dataParam.put("longitude", (longitude));
            dataParam.put("latitude", (latitude));
            dataParam.put("video_id", fileid);
            dataParam.put("desc", desc);
            dataParam.put("privilege", privilege == 0 ? "0" : "4");
            dataParam.put("tag_id",
                    tagArray.toString());
            dataParam.put("platform", 2);
            dataParam.put("version", 5);
            dataParam.put("type", "2");
            dataParam.put("baby_id", BabyFragment.babyId);
            dataParam.put("post_dated", postDatedTimeStamps);
        } catch (Exception e1) {
        }
        try {
            // The payload nests the head and data objects and travels as the single form field
            // data.
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e1) {
        }
        String data = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", data);
        System.out.println("dataMap:" + dataMap);
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            // A failed post brings back the confirm button and clears isPublish so the user can
            // retry.
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort("提交失败，请稍后再试");
                uploadLayout.setVisibility(View.GONE);
                finishBar.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.VISIBLE);
                isPublish = 0;
            }
        };

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a server response closes the screen. On an error the screen stays open and
                // the confirm button is shown again.
                setResult(RESULT_OK);
                finish();
            }
        };
        StringPostRequest request = new StringPostRequest(recordAPI, listener,
                errorListener, dataMap) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return GlobalApp.getInstance().getHeader(
                        BabyRecordVideoAty.this);
            }
        };
        // Queued under REQUEST_TAG, the same tag the error report uses.
        GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year,
                          int monthOfYear, int dayOfMonth) {
        Date returnDate = new Date();
        Date postDatedDate;
        try {
            // monthOfYear is zero-based, hence + 1; the unpadded text still parses with
            // yyyy-MM-dd, e.g. month 2 and day 5 give "-3-5".
            postDatedDate = new SimpleDateFormat("yyyy-MM-dd").parse(year + "-"
                    + (monthOfYear + 1) + "-" + dayOfMonth);
        } catch (ParseException e) {
            postDatedDate = new Date();
        }
        // A day after today is refused with a toast, and the stored date stays as it was.
        if (MyDateUtils.isAfterToday(postDatedDate)) {
            ToastUtils.showShort("记录时间不能迟于今天哦~", BabyRecordVideoAty.this,
                    bodyLayout);
        } else {
            recordTimeTxt.setText(year + "年" + (monthOfYear + 1) + "月"
                    + dayOfMonth + "日");
            // postDated is kept unpadded, and showNoticeDialog compares it with the date passed in
            // to spot an edit.
            postDated = year + "-" + (monthOfYear + 1) + "-"
                    + dayOfMonth;
            long nowDatedTimeStamps = postDatedDate.getTime();
            postDatedTimeStamps = "" + nowDatedTimeStamps;
            // Uses the same ten-digit seconds cut as initEdit.
            postDatedTimeStamps = postDatedTimeStamps.substring(0, 10);
        }
    }
}
