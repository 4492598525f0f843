/*
 * Lets the user write a trial report for one applied product, attach photos and submit it.
 * onCreate reads the apply id, wires the buttons and the word counter, and requests the trial
 * info; its response goes through trailHandler, which fills the product header, the saved report
 * or a local draft, and the server's pictures. Photos from the album screen or the camera are
 * added to the static imageList, which the preview strip, the viewer and the upload all index by
 * position. Posting runs validateReport, then uploadPic on a background thread, whose
 * UPLOAD_SUCCESS message starts postReport. Text drafts are kept in shared preferences under keys
 * prefixed with the apply id.
 */
package com.ci123.m_raisechildren.ui.activity.trial;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.ImageLoader;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.ImageCacheManager;
import com.ci123.m_raisechildren.model.TrailInfo;
import com.ci123.m_raisechildren.model.UniversalReturn;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.ui.activity.album.RecordAlbumAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.image.viewer.MultipleViewerAty;
import com.ci123.m_raisechildren.widget.view.ConciseAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试用报告编写页：Activity
 *
 */
public class TrailReportAty extends BaseActivity {
    /**
     * 控件定义
     * */
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.postBtn)
    Button postBtn;
    @InjectView(R.id.addPicImgVi)
    ImageView addPicImgVi;
    @InjectView(R.id.picGalleryLayout)
    LinearLayout picGalleryLayout;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.trailGoodImgVi)
    ImageView trailGoodImgVi;
    @InjectView(R.id.trailGoodDesTxt)
    TextView trailGoodDesTxt;
    @InjectView(R.id.trailRatingBar)
    RatingBar trailRatingBar;
    @InjectView(R.id.trailGoodDateTxt)
    TextView trailGoodDateTxt;
    @InjectView(R.id.trailTitleTxt)
    EditText trailTitleTxt;
    @InjectView(R.id.trailFeelingTxt)
    EditText trailFeelingTxt;
    @InjectView(R.id.trailAdvantageTxt)
    EditText trailAdvantageTxt;
    @InjectView(R.id.loadingTxt)
    TextView loadingTxt;
    @InjectView(R.id.reportCountTxt)
    TextView reportCountTxt;

    /**
     * 图片列表
     * */
    public static ArrayList<String> imageList = new ArrayList<String>();
    /**
     * Filled in onActivityResult from the ids left in MConstant.M_PHOTOS; each entry is a
     * MediaStore image _ID, used both to query the file path and to fetch a micro thumbnail.
     */
    public List<Integer> CHOOSEN_PHOTOS = new ArrayList<Integer>();
    /**
     * Collects the containers of the web image loads started by drawLocalPic and drawWebPic for
     * the preview strip; onDestroy drops the list.
     */
    ArrayList<ImageLoader.ImageContainer> tmpImageRequest = new ArrayList<ImageLoader.ImageContainer>();

    /**
     * 全局变量
     * */
    private ImageView previewImgVi;
    /**
     * The JPEG written from the latest camera shot under AppAlbum; set to null when writing it
     * throws an IOException.
     */
    private File tmpCapturePic = null;
    /**
     * One MediaStore uri is inserted per camera launch in addPhoto; a CAPTURE_PIC result always
     * refers to the last element, which is deleted and removed again when the camera returns
     * without RESULT_OK.
     */
    private List<Uri> imgURIList = new ArrayList<Uri>();
    /**
     * Used as both the placeholder and the error image for web pictures; it is set in
     * dealTrailInfo, before drawWebPic runs.
     */
    private Drawable defaultGoodDrawable;

    /**
     * 请求码与消息常量
     * */
    private final int CHOOSE_MULTY_PIC = 2343;
    private final int CHOOSE_SINGLE_PIC = 3254;
    private final int CAPTURE_PIC = 4564;
    private final int DELETE_PIC = 2352;
    /**
     * Message codes for trailHandler: INIT_* come from the trail info response, POST_* from the
     * report response or the upload thread, and UPLOAD_SUCCESS from uploadPic.
     */
    private final int INIT_ERROR = 3424;
    private final int INIT_SUCCESS = 7983;
    private final int POST_ERROR = 1111;
    private final int POST_SUCCESS = 1122;
    private final int UPLOAD_SUCCESS = 234;


    /**
     * 成员变量
     * */
    private TrailInfo.TrailInfoData trailInfo = null;
    /**
     * The pending product image load; dealTrailInfo cancels it before it starts a new one.
     */
    private ImageLoader.ImageContainer imageRequest = null;
    /**
     * Stays "0" only when reading the extra throws, as when the intent has no extras; if the
     * extras exist without APPLY_ID, getString yields null. It also prefixes the draft keys.
     */
    private String trailApplyId = "0";
    /**
     * Rebuilt on each postReport from the feeling and advantage texts, in that order.
     */
    private JSONArray reportContent = null;
    /**
     * Picture URLs in imageList order, built by uploadPic and parseServerData, then sent by
     * postReport as report_pic.
     */
    private JSONArray reportPic = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_report);
        // Must follow setContentView so the injected fields resolve; every listener set below
        // dereferences them.
        ButterKnife.inject(this);
        // getExtras() returns null when no extras were passed, and the catch then keeps the
        // default id.
        try {
            trailApplyId = getIntent().getExtras().getString("APPLY_ID");
        } catch (Exception e) {
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a report that passes validation starts the upload; postReport is reached
                // later, through the UPLOAD_SUCCESS message.
                if(validateReport()) {
                    uploadPic();
                }
            }
        });
        addPicImgVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoto();
            }
        });
        // Both watchers show the combined length of the feeling and advantage texts, the same sum
        // that validateReport requires to reach 300; for example, 120 plus 200 characters shows
        // 320.
        trailFeelingTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                reportCountTxt.setText("已有"+(trailFeelingTxt.getText().length()+trailAdvantageTxt.getText().length())+"字");
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        trailAdvantageTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                reportCountTxt.setText("已有"+(trailFeelingTxt.getText().length()+trailAdvantageTxt.getText().length())+"字");
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Shows loadingLayout and requests the trail info; of its two results, only INIT_SUCCESS
        // hides the overlay again.
        initTrailInfo();
    }

    /**
     * 返回键监听
     */
    @Override
    public void onBackPressed() {
        // Hides the keyboard first, both when leaving at once and when the dialog is shown.
        KeyboardUtils.hideKeyboard(trailTitleTxt, trailFeelingTxt, trailAdvantageTxt);
        // Leaves without asking only when all three texts and imageList are empty. Otherwise it
        // offers cancel or save draft; the draft keeps only the three texts, not the pictures.
        if(trailTitleTxt.getText().toString().length()<=0 && trailFeelingTxt.getText().toString().length()<=0
                && trailAdvantageTxt.getText().toString().length()<=0 && imageList.size()<=0) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            Dialog dialog = new ConciseAlertDialog.Builder(TrailReportAty.this)
                    .setMessage("您确定放弃此次编辑吗？")
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Cancel only closes the dialog, and editing continues.
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("存草稿",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Stores each text under the apply id plus a suffix;
                                    // dealTrailInfo restores from these keys when the server has
                                    // no report title.
                                    saveSharedPreferences(trailApplyId+"_TITLE", trailTitleTxt.getText().toString());
                                    saveSharedPreferences(trailApplyId+"_FEELING", trailFeelingTxt.getText().toString());
                                    saveSharedPreferences(trailApplyId+"_ADVANTAGE", trailAdvantageTxt.getText().toString());
                                    ToastUtils.showShort("保存草稿成功~");
                                    finish();
                                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                }
                            }).create();
            dialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the draft to shared preferences rather than outState, under the same keys the
        // back dialog and dealTrailInfo use.
        saveSharedPreferences(trailApplyId+"_TITLE", trailTitleTxt.getText().toString());
        saveSharedPreferences(trailApplyId+"_FEELING", trailFeelingTxt.getText().toString());
        saveSharedPreferences(trailApplyId+"_ADVANTAGE", trailAdvantageTxt.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the ids the album screen left in the shared MConstant.M_PHOTOS and then gives that
        // field a fresh list, so the next pick starts empty. This runs for every request code,
        // including the viewer's.
        CHOOSEN_PHOTOS = MConstant.M_PHOTOS;
        MConstant.M_PHOTOS = null;
        MConstant.M_PHOTOS = new ArrayList<Integer>();

        // Coming back from the viewer, the strip is rebuilt from imageList, so each view id again
        // equals its index in that list.
        if(requestCode==DELETE_PIC) {
            System.out.println("delete-image:"+imageList.size());
            picGalleryLayout.removeAllViews();
            drawLocalPic();
        }

        //说明数据处理
        if (resultCode == RESULT_OK || requestCode == CHOOSE_MULTY_PIC ||
                requestCode == CAPTURE_PIC) {
            try {
                if (requestCode == CHOOSE_MULTY_PIC) {
                    System.out.println("requestCode=CHOOSE_MULTY_PIC");
                    if (CHOOSEN_PHOTOS.size() > 0) {
                        //LayoutParams
                        final ContentResolver cr = getContentResolver();
                        // Thumbnails are 60dp square; at a density of 2.0 that is 120 px, with a
                        // fixed 10 px right margin. The add button is hidden while the views are
                        // built.
                        final int IMGVW_DIMENS = (int)(60 * getResources().getDisplayMetrics().density);
                        LayoutParams imgvwDimens = new LayoutParams(IMGVW_DIMENS, IMGVW_DIMENS);
                        imgvwDimens.rightMargin = 10;
                        addPicImgVi.setVisibility(View.GONE);

                        // For each picked id: resolve its path, append it to imageList unless it
                        // is already there, and build a preview view.
                        for(int id:CHOOSEN_PHOTOS){
                            String[] projection = { Images.Media._ID, Images.Media.DATA };
                            String selection = Images.Media._ID + "=" + id;
                            Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
                            // Set to 1 when the path is already in imageList; that picture then
                            // gets a toast instead of a second entry.
                            int is_copy = 0;
                            if(cursor != null){
                                // Reads the DATA column, which holds the file path, of the first
                                // matching row.
                                cursor.moveToFirst();
                                int column_index = cursor.getColumnIndex(Images.Media.DATA);
                                String path = cursor.getString(column_index);
                                for(int i=0; i<imageList.size(); i++) {
                                    if(imageList.get(i).equals(path)) {
                                        is_copy = 1;
                                    }
                                }
                                if(is_copy==0) {
                                    imageList.add(path);
                                }
                                cursor.close();
                            }
                            // The thumbnail is fetched for duplicates as well, but only views for
                            // new paths are added to the strip.
                            Bitmap bitmap = Thumbnails.getThumbnail(cr, id, Thumbnails.MICRO_KIND, null);
                            previewImgVi = new ImageView(this);
                            previewImgVi.setAdjustViewBounds(true);
                            previewImgVi.setLayoutParams(imgvwDimens);
                            previewImgVi.setScaleType(ScaleType.CENTER_CROP);
                            previewImgVi.setImageBitmap(bitmap);
                            // The id is the child count before addView, which is the new path's
                            // index in imageList while the strip and the list stay in step;
                            // picClickListener passes this id to the viewer as the position.
                            previewImgVi.setId(picGalleryLayout.getChildCount());
                            previewImgVi.setOnClickListener(picClickListener);
                            if(is_copy==0) {
                                System.out.println("adding-pic");
                                picGalleryLayout.addView(previewImgVi);
                            } else {
                                ToastUtils.showShort("不要选择相同的图片哦");
                            }
                        }
                        CHOOSEN_PHOTOS = null;
                        CHOOSEN_PHOTOS = new ArrayList<Integer>();
                        // The add button comes back only while fewer than 9 previews are shown;
                        // this branch never hides it at 9 or more.
                        if(picGalleryLayout.getChildCount()<9) {
                            addPicImgVi.setVisibility(View.VISIBLE);
                        }
                    }
                } else if(requestCode == CAPTURE_PIC) {
                    System.out.println("requestCode=CAPTURE_PIC");
                    if (requestCode == CAPTURE_PIC) {
                        System.out.println("resultCode:"+resultCode);
                        System.out.println("RESULT_OK:"+RESULT_OK);
                        // RESULT_OK means the camera wrote its photo to the last uri in
                        // imgURIList.
                        if(resultCode==RESULT_OK) {
                            //LayoutParams
                            final int IMGVW_DIMENS = (int)(60 * getResources().getDisplayMetrics().density);
                            LayoutParams imgvwDimens = new LayoutParams(IMGVW_DIMENS, IMGVW_DIMENS);
                            imgvwDimens.rightMargin = 10;

                            System.out.println("uri-path"+imgURIList.get(imgURIList.size()-1).getPath().toString());
                            // Decodes at a quarter of the width and height (inSampleSize 4), so a
                            // 4000x3000 photo becomes 1000x750, in RGB_565, which uses 2 bytes per
                            // pixel.
                            Options opts = new Options();
                            opts.inTempStorage = new byte[100*1024];
                            opts.inPreferredConfig = Bitmap.Config.RGB_565;
                            opts.inPurgeable = true;
                            opts.inSampleSize = 4;
                            opts.inInputShareable = true;

                            // The degree that ImageProcessing reads from the captured file's path
                            // is applied to the decoded bitmap, and the rotated bitmap is what
                            // gets saved and shown.
                            int degree = ImageProcessing.readPictureDegree(getRealPathFromURI(imgURIList.get(imgURIList.size()-1)));
                            Bitmap tmpbitmap = BitmapFactory.decodeFile(getRealPathFromURI(imgURIList.get(imgURIList.size()-1)), opts);
                            Bitmap bitmap = ImageProcessing.rotaingImageView(degree, tmpbitmap);
                            // Saved copies go to an AppAlbum folder on external storage, which is
                            // created if missing.
                            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"AppAlbum");
                            if(!dir.exists()) {
                                dir.mkdirs();
                            }
                            // The file name is the current time in milliseconds plus .jpg.
                            tmpCapturePic = new File(dir.getAbsolutePath()+File.separator+System.currentTimeMillis()+".jpg");
                            try {
                                tmpCapturePic.createNewFile();
                                FileOutputStream fOut = new FileOutputStream(tmpCapturePic);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                int options = 100;
                                // Qualities tried are 100, 100 again, then 90, 80 and so on down
                                // to 0, stopping once the size fits. Integer division by 1024
                                // means anything up to 513,023 bytes (500 KB plus 1023 bytes)
                                // already passes. After quality 0 the loop breaks even if the
                                // result is still larger.
                                while (baos.toByteArray().length / 1024 > 500) {	//压缩图片进500k以内
                                    baos.reset();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                                    options -= 10;
                                    if(options<0) {
                                        break;
                                    }
                                }
                                // The last compressed bytes are written whether or not they came
                                // under the limit.
                                fOut.write(baos.toByteArray());
                                fOut.flush();
                                fOut.close();
                            } catch (IOException e) {
                                // After a write failure tmpCapturePic is null, so the exists()
                                // call below throws and control goes to the outer catch, which
                                // redraws the strip and shows a failure toast.
                                tmpCapturePic = null;
                                e.printStackTrace();
                            }
                            // A media scan broadcast makes the new JPEG visible to gallery apps.
                            if(tmpCapturePic.exists()) {
                                Uri result = Uri.fromFile(tmpCapturePic);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                                sendBroadcast(intent);
                            }
                            // The saved AppAlbum copy, not the camera's MediaStore file, is the
                            // path that is later uploaded.
                            imageList.add(tmpCapturePic.toString());
                            previewImgVi = new ImageView(this);
                            previewImgVi.setAdjustViewBounds(true);
                            previewImgVi.setLayoutParams(imgvwDimens);
                            previewImgVi.setScaleType(ScaleType.CENTER_CROP);
                            previewImgVi.setImageBitmap(bitmap);
                            // As in the picker branch, the id is the child count taken before
                            // addView, which is the new image's index in imageList.
                            previewImgVi.setId(picGalleryLayout.getChildCount());
                            previewImgVi.setOnClickListener(picClickListener);
                            picGalleryLayout.addView(previewImgVi);
                            System.out.println("picGalleryLayout含有："+picGalleryLayout.getChildCount());

                            CHOOSEN_PHOTOS = null;
                            CHOOSEN_PHOTOS = new ArrayList<Integer>();
                            // Unlike the album branch, this branch hides the add button once 9 or
                            // more previews are shown.
                            if(picGalleryLayout.getChildCount()<9) {
                                addPicImgVi.setVisibility(View.VISIBLE);
                                System.out.println("图片："+imageList.toString());
                            } else {
                                addPicImgVi.setVisibility(View.GONE);
                            }
                        } else {
                            // On a cancelled capture, this deletes the empty MediaStore row that
                            // addPhoto inserted and forgets its uri.
                            getContentResolver().delete(imgURIList.get(imgURIList.size()-1), null, null);
                            imgURIList.remove(imgURIList.size()-1);
                        }
                    }
                }
            } catch(Exception e) {
                e.getStackTrace();
                // For a camera result, the strip is rebuilt from imageList, replacing any views
                // that were half-added before the failure.
                if (resultCode == RESULT_OK && requestCode == CAPTURE_PIC) {
                    picGalleryLayout.removeAllViews();
                    drawLocalPic();
                }
                ToastUtils.showShort("获取图片失败！");

            }
        }

    };

    @Override
    protected void onDestroy() {
        // imageList is static, so clearing it here is what lets the next instance start with no
        // pictures.
        resetVariables();
        trailInfo = null;
        imageRequest = null;
        defaultGoodDrawable = null;
        reportPic = null;
        reportContent = null;
        tmpImageRequest = null;
        super.onDestroy();
    }

    //重置变量为默认值
    private void resetVariables() {
        // Assigns new list objects rather than clearing the old ones.
        imageList = null;
        imageList = new ArrayList<String>();
        CHOOSEN_PHOTOS = null;
        CHOOSEN_PHOTOS = new ArrayList<Integer>();
    }

    //验证评测
    private boolean validateReport() {
        // Checks in order and stops at the first failure, showing one toast and focusing that
        // field where there is one: title at least 3 characters, feeling at least 10, advantage at
        // least 10, at least 3 pictures, then feeling plus advantage at least 300. A 3-character
        // title with 150 and 140 characters and 3 pictures fails only the last check, since 290 is
        // below 300.
        boolean isPass = false;
        if(trailTitleTxt.getText().toString().length()<3) {
            ToastUtils.showShort("标题至少3个字~");
            trailTitleTxt.requestFocus();
        } else if(trailFeelingTxt.getText().toString().length()<10) {
            ToastUtils.showShort("试用心得至少10个字");
            trailFeelingTxt.requestFocus();
        } else if(trailAdvantageTxt.getText().toString().length()<10) {
            ToastUtils.showShort("商品优点至少10个字");
            trailAdvantageTxt.requestFocus();
        }else if(imageList.size()<3) {
            ToastUtils.showShort("至少上传3张图片");
        }else if(trailFeelingTxt.getText().toString().length()+trailAdvantageTxt.getText().toString().length()<300){
            ToastUtils.showShort("字数不够，再多写点呗~");
        } else {
            isPass = true;
        }
        return isPass;
    }

    //加载试用侧数据
    private void dealTrailInfo() {
        // Cancels the previous product image load, if any, before starting a new one.
        if(imageRequest != null) {
            imageRequest.cancelRequest();
        }
        // Also used by drawWebPic and drawLocalPic for the strip's web pictures.
        defaultGoodDrawable = this.getResources().getDrawable(R.drawable.avatar_loading);
        // The product image is requested with 240dp converted to pixels by DensityUtils; the
        // listener shows the default drawable while loading and on error.
        imageRequest = ImageCacheManager.loadImage(trailInfo.pic,
                ImageCacheManager.getImageListener(trailGoodImgVi, defaultGoodDrawable, defaultGoodDrawable), 0, DensityUtils.dip2px(this, 240));

        trailGoodDesTxt.setText(trailInfo.title);
        trailGoodDateTxt.setText(trailInfo.report_end);
        // The rating is set to 5 on every load, and that value is what postReport sends unless the
        // user changes it.
        trailRatingBar.setRating(5);
        // A non-empty report_title means the server already has a report: its first and second
        // content entries fill feeling and advantage, matching the order postReport sends.
        // Otherwise the local draft under the apply id is restored.
        if(!"".equals(trailInfo.report_title)){
            trailTitleTxt.setText(trailInfo.report_title);
            trailFeelingTxt.setText(trailInfo.report_content.get(0));
            trailAdvantageTxt.setText(trailInfo.report_content.get(1));
        } else {
            trailTitleTxt.setText(readSharedPreferences(trailApplyId+"_TITLE"));
            trailFeelingTxt.setText(readSharedPreferences(trailApplyId+"_FEELING"));
            trailAdvantageTxt.setText(readSharedPreferences(trailApplyId + "_ADVANTAGE"));
        }

        // Adds the server's report pictures to both the strip and imageList.
        drawWebPic();
    }

    /**
     * 获取评测商品信息
     * */
    private void initTrailInfo() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The body is {"head":{"token","debug"},"data":{"apply_id"}}, serialized and sent as the
        // single form field "data"; postReport uses the same shape.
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
            dataParam.put("apply_id", trailApplyId);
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
        // Successful responses go to initTrailInfoResponseListener, and failures go to the
        // inherited errorListener.
        executeRequest(new GsonRequest<TrailInfo>(Method.POST, MAPI.APIS.get("TRAIL_INFO"),
                TrailInfo.class, GlobalApp.getInstance().getHeader(this), initTrailInfoResponseListener(), errorListener(), dataMap));
    }

    /**
     * 获取评测商品信息的接口响应
     * */
    private Listener<TrailInfo> initTrailInfoResponseListener() {
        return new Listener<TrailInfo>() {
            @Override
            public void onResponse(final TrailInfo response) {
                // Checks ret off the main thread and reports to trailHandler; "1" means success.
                // trailInfo is assigned before INIT_SUCCESS is sent, so handleMessage sees it.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        if ("1".equals(response.ret)) {
                            trailInfo = response.data;
                            Message msg = Message.obtain();
                            msg.what = INIT_SUCCESS;
                            trailHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = INIT_ERROR;
                            msg.obj = response.err_msg;
                            trailHandler.sendMessage(msg);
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
    private Handler trailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the server's err_msg, and the loading overlay stays visible.
                case INIT_ERROR:
                    String initErrorMsg = (String)msg.obj;
                    ToastUtils.showShort(initErrorMsg);
                    break;
                case INIT_SUCCESS:
                    dealTrailInfo();
                    loadingLayout.setVisibility(View.GONE);
                    break;

                case POST_ERROR:
                    String postErrorMsg = (String)msg.obj;
                    ToastUtils.showShort(postErrorMsg);
                    loadingLayout.setVisibility(View.GONE);
                    break;
                // Clears the three draft keys, sets TryUse_reload to true, then closes the screen.
                case POST_SUCCESS:
                    ToastUtils.showShort("提交成功");
                    saveSharedPreferences(trailApplyId+"_TITLE", "");
                    saveSharedPreferences(trailApplyId+"_FEELING", "");
                    saveSharedPreferences(trailApplyId+"_ADVANTAGE", "");
                    saveSharedPreferences("TryUse_reload", true);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    loadingLayout.setVisibility(View.GONE);
                    break;
                // Every local picture is uploaded and reportPic is complete, so the report itself
                // is posted now.
                case UPLOAD_SUCCESS:
                    postReport();
                    break;
            }
        }
    };

    /**
     * 提交评测
     * */
    private void postReport() {
        loadingTxt.setText("正在提交中...");
        loadingLayout.setVisibility(View.VISIBLE);
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Order is feeling then advantage, the same order dealTrailInfo reads back from
        // report_content.
        reportContent = new JSONArray();
        reportContent.put(trailFeelingTxt.getText().toString());
        reportContent.put(trailAdvantageTxt.getText().toString());

        try {
            dataParam.put("apply_id", trailApplyId);
            // The rating bar's float value is sent as report_star.
            dataParam.put("report_star", trailRatingBar.getRating());
            dataParam.put("report_title", trailTitleTxt.getText().toString());
            dataParam.put("report_content", reportContent);
            // reportPic holds every picture URL in imageList order, as collected by uploadPic.
            dataParam.put("report_pic", reportPic);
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
        System.out.println("提交试用报告地址："+MAPI.APIS.get("REPORT"));
        System.out.println("提交试用信息："+dataStr);
        // The response goes to postReportResponseListener, which reports POST_SUCCESS or
        // POST_ERROR through trailHandler.
        executeRequest(new GsonRequest<UniversalReturn>(Method.POST, MAPI.APIS.get("REPORT"),
                UniversalReturn.class, GlobalApp.getInstance().getHeader(this), postReportResponseListener(), errorListener(), dataMap));
    }

    /**
     * 提交评测接口响应
     * */
    private Listener<UniversalReturn> postReportResponseListener() {
        return new Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                // Same pattern as the info response: ret "1" posts POST_SUCCESS; otherwise err_msg
                // travels in POST_ERROR, which also hides the overlay.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        if ("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.what = POST_SUCCESS;
                            trailHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = POST_ERROR;
                            msg.obj = response.err_msg;
                            trailHandler.sendMessage(msg);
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
     * 图片上传处理
     * */
    private void uploadPic() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingTxt.setText("正在上传中...");
        // A fresh array on each attempt, so a retry does not repeat URLs from an earlier failed
        // run.
        reportPic = new JSONArray();
        // The network uploads run one after another on a plain thread, off the main thread.
        new Thread() {
            public void run() {
                for(int i=0; i<imageList.size(); i++) {
                    if (imageList.get(i).startsWith("http://")) {
                        reportPic.put(imageList.get(i));
                    } else {
                        boolean loaded = false;
                        try {
                            // Any exception from the upload or the parse counts as a failed
                            // picture.
                            loaded = parseServerData(uploadPicToServer(imageList.get(i)));
                        } catch (Exception e) {
                        }
                        // The first failed picture ends the run with POST_ERROR; URLs added so far
                        // remain only until the next attempt replaces the array.
                        if (!loaded) {
                            Message errMsg = Message.obtain();
                            errMsg.what = POST_ERROR;
                            errMsg.obj = "图片上传失败，请重试";
                            trailHandler.sendMessage(errMsg);
                            return;
                        }
                    }
                }
                // Sent only after every entry has been kept or uploaded.
                Message msg = Message.obtain();
                msg.what = UPLOAD_SUCCESS;
                trailHandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * 图片数据解析
     * @param result 图片上传结果
     * @Return 是否加载成功
     * */
    private boolean parseServerData(String result) {
        // Appends data.url to reportPic only when ret is "1". The empty string that
        // uploadPicToServer returns after a network failure makes JSONObject throw, which yields
        // false.
        boolean isLoaded = false;
        try {
            JSONObject object = new JSONObject(result);
            String ret = object.getString("ret");
            System.out.println("UPLOAD-PIC-RET:"+ret);
            if(ret.equals("1")) {
                JSONObject dataObject = object.getJSONObject("data");
                reportPic.put(dataObject.getString("url"));
                isLoaded = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("PIC-URLS:"+reportPic.toString());
        }
        return isLoaded;
    }

    /**
     * 添加图片
     * */
    private void addPhoto() {
        // Without mounted external storage, the camera and album choice is skipped and a system
        // image picker is started with CHOOSE_SINGLE_PIC.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if(sdCardExist) {
            final String[] addPhoto = {"相机拍摄", "我的相册"};
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("选择照片");
            dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (id == 0) {
                        try {
                            //相机拍摄
                            Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            ContentValues values = new ContentValues();
                            // Inserts an empty MediaStore row and passes its uri as EXTRA_OUTPUT,
                            // so the camera writes the full-size photo there; onActivityResult
                            // reads the last uri of imgURIList.
                            imgURIList.add(getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                            takephoto.putExtra("orientation", 0);
                            takephoto.putExtra(MediaStore.EXTRA_OUTPUT, imgURIList.get(imgURIList.size()-1));
                            startActivityForResult(takephoto, CAPTURE_PIC);
                        } catch(Exception e) {
                            ToastUtils.showShort("SD卡不存在，请插入！");
                        }
                    }
                    if (id == 1) {
                        //我的相册
                        Intent intent = new Intent(TrailReportAty.this,RecordAlbumAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "TRAIL");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, CHOOSE_MULTY_PIC);
                    }
                }
            });
            dialog.show();
        } else {
            //无SD卡情况
            Intent album = new Intent(Intent.ACTION_GET_CONTENT);
            album.setType("image/*");
            startActivityForResult(album, CHOOSE_SINGLE_PIC);
        }
    }

    /**
     * 图片地址
     * */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Resolves a content uri to the file path in its DATA column, read from the first row.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * 本地图片列表初始化
     * */
    private void drawLocalPic() {
        // Appends one view per imageList entry with id i for entry i, so callers remove the old
        // views first to keep the ids and indexes aligned.
        int num = imageList.size();
        final int IMGVW_DIMENS = (int)(60 * getResources().getDisplayMetrics().density);
        LayoutParams imgvwDimens = new LayoutParams(IMGVW_DIMENS, IMGVW_DIMENS);
        imgvwDimens.rightMargin = 10;
        for(int i=0; i<num; i++) {
            previewImgVi = new ImageView(this);
            previewImgVi.setAdjustViewBounds(true);
            previewImgVi.setLayoutParams(imgvwDimens);
            previewImgVi.setScaleType(ScaleType.CENTER_CROP);
            System.out.println("IMAGE-LIST-"+i+":"+imageList.get(i));
            // Web URLs load through the image cache. Local files are decoded twice, first for
            // bounds only and then at the sample size ImageProcessing computes for the 60dp box.
            if(imageList.get(i).startsWith("http://")) {
                tmpImageRequest.add(ImageCacheManager.loadImage(imageList.get(i),
                        ImageCacheManager.getImageListener(previewImgVi, defaultGoodDrawable, defaultGoodDrawable), 0, DensityUtils.dip2px(this, 240)));
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageList.get(i), opts);
                opts.inSampleSize = ImageProcessing.calculateInSampleSize(opts, IMGVW_DIMENS, IMGVW_DIMENS);
                opts.inJustDecodeBounds = false;
                Bitmap bitmap1 = BitmapFactory.decodeFile(imageList.get(i), opts);
                previewImgVi.setImageBitmap(bitmap1);
            }
            previewImgVi.setId(i);
            previewImgVi.setOnClickListener(picClickListener);
            picGalleryLayout.addView(previewImgVi);
        }
        CHOOSEN_PHOTOS = null;
        CHOOSEN_PHOTOS = new ArrayList<Integer>();
        // As in the album branch, the add button is only shown again here, below 9 previews.
        if(picGalleryLayout.getChildCount()<9) {
            addPicImgVi.setVisibility(View.VISIBLE);
        }
        System.out.println("picGalleryLayout含有："+picGalleryLayout.getChildCount());
    }

    private View.OnClickListener picClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view id is the picture's index in imageList and is sent to the viewer as both id
            // and pos; the viewer's return is handled as DELETE_PIC.
            int id = v.getId();
            System.out.println("被点击对象的ID："+id);
            Intent intent = new Intent(TrailReportAty.this, MultipleViewerAty.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("urls", imageList);
            bundle.putInt("id", id);
            bundle.putInt("pos", id);
            bundle.putInt("type", 1);
            bundle.putString("from", "TRAIL");
            intent.putExtras(bundle);
            startActivityForResult(intent, DELETE_PIC);
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        }
    };

    /**
     * Ids run from 0 for the server pictures, which matches their imageList indexes only when
     * imageList and the strip start empty, as on a fresh load.
     */
    private void drawWebPic() {
        final int IMGVW_DIMENS = (int)(60 * getResources().getDisplayMetrics().density);
        LayoutParams imgvwDimens = new LayoutParams(IMGVW_DIMENS, IMGVW_DIMENS);
        imgvwDimens.rightMargin = 10;
        for(int j = 0; j < trailInfo.report_pic.size(); j++) {
            previewImgVi = new ImageView(this);
            previewImgVi.setAdjustViewBounds(true);
            previewImgVi.setLayoutParams(imgvwDimens);
            previewImgVi.setScaleType(ScaleType.CENTER_CROP);
            previewImgVi.setId(j);
            previewImgVi.setOnClickListener(picClickListener);
            System.out.println("REPORT_PIC_"+j+":"+trailInfo.report_pic.get(j));
            tmpImageRequest.add(ImageCacheManager.loadImage(trailInfo.report_pic.get(j),
                    ImageCacheManager.getImageListener(previewImgVi, defaultGoodDrawable, defaultGoodDrawable), 0, DensityUtils.dip2px(this, 240)));
            imageList.add(trailInfo.report_pic.get(j));
            picGalleryLayout.addView(previewImgVi);
        }
        CHOOSEN_PHOTOS = null;
        CHOOSEN_PHOTOS = new ArrayList<Integer>();
        if(picGalleryLayout.getChildCount()<9) {
            addPicImgVi.setVisibility(View.VISIBLE);
        }
        System.out.println("picGalleryLayout含有："+picGalleryLayout.getChildCount());
    }

    /**
     * 上传图片到服务器端
     * @param uploadFile 要上传的文件的路径
     * @return 返回的服务器端的地址
     * */
    private String uploadPicToServer(final String uploadFile) {
        System.out.println("FILE-PATH:"+uploadFile);
        // Copies the cookie stored for GlobalApp.COOKIE_URL into the upload's Cookie header.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.startSync();
        CookieManager cm = CookieManager.getInstance();
        String Cookiestr = cm.getCookie(GlobalApp.COOKIE_URL);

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
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {

        }

        // The data part carries only the head; the data object stays empty for uploads.
        String paramStr = param.toString();
        StringBody dataStr = null;
        try {
            dataStr = new StringBody(paramStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String result = "";
        @SuppressWarnings("deprecation")
        HttpClient httpclient = new DefaultHttpClient();
        // Forces HTTP/1.1 for the multipart post.
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httppost = new HttpPost(MAPI.APIS.get("UPLOAD_IMG"));
        File file;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // With external storage mounted, ImageProcessing.compressImage supplies the file to send;
        // otherwise the original file is sent as it is.
        if(sdCardExist) {
            System.out.println("sd卡存在，图片压缩后上传！");
            file = ImageProcessing.compressImage(uploadFile);
        } else {
            System.out.println("sd卡不存在，无法压缩再上传！");
            file = new File(uploadFile);
        }
        // The multipart body has the image as part "Img" with type image/jpg and the JSON as part
        // "data".
        MultipartEntity mpEntity = new MultipartEntity();
        ContentBody cbFile = new FileBody(file, "image/jpg");
        mpEntity.addPart("Img", cbFile);
        mpEntity.addPart("data", dataStr);
        httppost.setEntity(mpEntity);
        httppost.setHeader("Cookie", Cookiestr);

        // Any network or read failure leaves result as "", which parseServerData treats as a
        // failed upload.
        try {
            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());
            response.getEntity().consumeContent();
        } catch (Exception e) {
        }
        System.out.println("result:"+result);
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session pause, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session resume, paired with the onPause call above.
        MobclickAgent.onResume(this);
    }



}
