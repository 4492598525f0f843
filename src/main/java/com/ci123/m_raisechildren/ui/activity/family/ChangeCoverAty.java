/*
 * Lets the user pick a cover for the current baby, either one of six built-in images or a camera
 * shot or gallery image, and hands the choice back to the calling screen. Tapping a built-in tile
 * sets coverIndex to its position, and confirm posts it at once. A photo goes from the camera or
 * gallery to the crop screen, which writes into tmpFile. doUpload then sends that file on a worker
 * thread, stores the returned URL in coverIndex and signals uploadHandler on the main thread. The
 * handler posts coverIndex through commitCover, returns it as the INDEX extra with RESULT_OK,
 * deletes tmpFile and closes the screen.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.ci123.m_raisechildren.model.BabyDeleteRet;
import com.ci123.m_raisechildren.model.Cover;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.adapter.CoverAdapter;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class ChangeCoverAty extends BaseActivity {
    @InjectView(R.id.choosePicTxt)
    TextView choosePicTxt;
    @InjectView(R.id.takePicTxt)
    TextView takePicTxt;
    @InjectView(R.id.defaultCoverGriVi)
    GridView defaultCoverGriVi;
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.confirmBtn)
    Button confirmBtn;

    private CoverAdapter coverAdapter;
    private ArrayList<Cover> covers;
    /**
     * Holds "0" to "5" for a built-in cover, or the server URL after a successful upload. Either
     * value is sent as bg_url and returned to the caller as INDEX.
     */
    private String coverIndex = "0";

    private AnimationsContainer.FramesSequenceAnimation loadingAnim;

    /**
     * The values 101 to 103 are request codes that pair each startActivityForResult call with its
     * branch in onActivityResult. The values 201 and 202 are Message.what codes that the upload
     * thread posts to uploadHandler.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final int TAKE_PHOTO = 101;
    @SuppressWarnings("FieldCanBeLocal")
    private final int CHOOSE_PHOTO = 102;
    @SuppressWarnings("FieldCanBeLocal")
    private final int PHOTO_CROP = 103;
    @SuppressWarnings("FieldCanBeLocal")
    private final int PARSE_ERROR = 201;
    @SuppressWarnings("FieldCanBeLocal")
    private final int PARSE_SUCCESS = 202;


    /**
     * Shared by the camera, crop and upload steps: the camera writes the shot here, the crop
     * overwrites it with the cropped JPEG, and uploadPicToServer sends it.
     */
    private File tmpFile;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved so that onCreate can rebuild tmpFile if the activity is recreated
        // while the camera or crop screen is in front. Without it, the later result would find
        // tmpFile null.
        if (tmpFile != null) {
            outState.putString("tmpFile", tmpFile.getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changecover);
        ButterKnife.inject(this);
        if (savedInstanceState != null && savedInstanceState.getString("tmpFile") != null) {
            tmpFile = new File(savedInstanceState.getString("tmpFile"));
        }
        initView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through untouched, so a cancelled camera or crop leaves
        // the screen as it was, with no upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    photoCrop(Uri.fromFile(tmpFile));
                    break;
                case CHOOSE_PHOTO:
                    // A gallery result without data starts no crop, so the flow stops there.
                    if (data != null)
                        photoCrop(data.getData());
                    break;
                case PHOTO_CROP:

                    // The crop was told to write to tmpFile, so the cropped image is already on
                    // disk when the upload starts.
                    doUpload();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("UnusedAssignment")
    private void initView(){
        // The splash animation can run out of memory. If it does, loadingAnim stays null, and
        // the upload runs without the animation.
        try {
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
		} catch (OutOfMemoryError e) {
		}


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        choosePicTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Any exception, for example the activity being started without extras, falls back to "0".
        // If extras exist but lack INDEX, getString returns null and no tile is marked selected.
        try {
            Intent intent=this.getIntent();
            Bundle bundle=intent.getExtras();
            coverIndex = bundle.getString("INDEX");
        } catch (Exception e) {
            coverIndex = "0";
        }

        // Tile i is selected only when coverIndex equals the string of i, so "3" selects
        // cover_bg4. A URL left from an upload selects none of the six.
        covers = new ArrayList<>();
        Cover cover0 = new Cover();
        cover0.coverDrawableId = R.drawable.cover_bg1;
        cover0.isSelected = "0".equals(coverIndex);
        covers.add(cover0);

        Cover cover1 = new Cover();
        cover1.coverDrawableId = R.drawable.cover_bg2;
        cover1.isSelected = "1".equals(coverIndex);
        covers.add(cover1);

        Cover cover2 = new Cover();
        cover2.coverDrawableId = R.drawable.cover_bg3;
        cover2.isSelected = "2".equals(coverIndex);
        covers.add(cover2);

        Cover cover3 = new Cover();
        cover3.coverDrawableId = R.drawable.cover_bg4;
        cover3.isSelected = "3".equals(coverIndex);
        covers.add(cover3);

        Cover cover4 = new Cover();
        cover4.coverDrawableId = R.drawable.cover_bg5;
        cover4.isSelected = "4".equals(coverIndex);
        covers.add(cover4);

        Cover cover5 = new Cover();
        cover5.coverDrawableId = R.drawable.cover_bg6;
        cover5.isSelected = "5".equals(coverIndex);
        covers.add(cover5);

        coverAdapter = new CoverAdapter(covers);
        // A transparent selector stops the grid from drawing its own highlight, so only the items'
        // isSelected flags mark the choice.
        defaultCoverGriVi.setSelector(new ColorDrawable(Color.TRANSPARENT));
        defaultCoverGriVi.setAdapter(coverAdapter);

        defaultCoverGriVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All flags are cleared before one is set, which keeps at most one tile selected.
                // Tapping the third tile sets coverIndex to "2".
                for (int i = 0; i < covers.size(); i++) {
                    covers.get(i).isSelected = false;
                }

                covers.get(position).isSelected = true;
                coverIndex = "" + position;

                coverAdapter.notifyDataSetChanged();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover is posted and the result set without waiting for the server reply. The
                // success or failure toast arrives later from commitCoverResponseListener.
                commitCover();
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                bundle.putString("INDEX",coverIndex);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
        takePicTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeAPhoto();
            }
        });
        choosePicTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });
    }

    private void doUpload() {
        loadingLayout.setVisibility(View.VISIBLE);
        if (loadingAnim != null) loadingAnim.start();

        // The network call must run off the main thread. UI changes go back through uploadHandler,
        // because this thread may not touch views.
        new Thread(){
        	public void run() {
        		if(parseServerData(uploadPicToServer())){
        			Message msg = Message.obtain();
        			msg.what = PARSE_SUCCESS;
        			uploadHandler.sendMessage(msg);
        		}else {
					Message msg = Message.obtain();
					msg.what = PARSE_ERROR;
					uploadHandler.sendMessage(msg);
				}
        	};
        }.start();

    }

    /**
     * Directories are emptied recursively before their own delete, since a non-empty directory
     * cannot be deleted. A missing file only shows a short toast.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            ToastUtils.showShort("文件不存在");
        }
    }

    private void takeAPhoto() {
        // The camera is told to write into tmpFile through EXTRA_OUTPUT. The image is not returned
        // in the result Intent, which is why the TAKE_PHOTO branch ignores data.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            tmpFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.showShort("内存卡不存在");
        }
    }

    @SuppressWarnings("deprecation")
    private void choosePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // tmpFile is created here even though the gallery does not use it, because photoCrop
            // later sends the cropped output to this path.
            tmpFile = new File(Environment.getExternalStorageDirectory(),getPhotoFileName());
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, CHOOSE_PHOTO); // 采用ForNewResult
        } else {
            ToastUtils.showShort("内存卡不存在");

        }

    }

    private void photoCrop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The 64:43 aspect ratio matches the 640×430 output, which is ten times each term, so the
        // crop box and the saved size agree.
        intent.putExtra("aspectX",64);
        intent.putExtra("aspectY",43);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 430);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With return-data false, the crop writes the image to the EXTRA_OUTPUT file and does not
        // put a bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_CROP);
    }

    private String getPhotoFileName() {
        // The format yields "IMG_" followed by the date and time to the second, then ".jpg". Two
        // calls within the same second therefore give the same name.
        Date date = new Date(System.currentTimeMillis());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    /**
     * An empty or non-JSON reply, which is what uploadPicToServer returns when the request fails,
     * throws JSONException and yields false. So every network failure ends as PARSE_ERROR.
     */
    private boolean parseServerData(String serverData){
        boolean isSuccess = false;
        try {
            JSONObject object = new JSONObject(serverData);
            String ret = object.getString("ret");
            if (ret.equals("1")){
            	JSONObject dataObject = object.getJSONObject("data");
            	// This runs on the upload thread. It replaces the built-in index with the server
            	// URL, which uploadHandler later reads on the main thread.
            	coverIndex = dataObject.getString("url");
            	isSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }
    private String uploadPicToServer() {
        CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(GlobalApp.getInstance().getContext());
        mCookieSyncManager.startSync();
        CookieManager mCookieManager = CookieManager.getInstance();
        String Cookiestr= mCookieManager.getCookie("http://m.parenting.example");



        // The body has the shape {"head":{"token","debug"},"data":{}}. The data object stays empty
        // for an upload.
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
            param.put("head", headParam);
            param.put("data",dataParam);
        } catch (Exception e) {
        }
        String param2 = param.toString();
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(
                CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        HttpPost httppost = new HttpPost(MAPI.APIS.get("UPLOAD_IMG"));
        MultipartEntity mpEntity = new MultipartEntity();

        // The multipart form has two parts: "Img" holds the cropped file, and "data" holds the
        // JSON text built above.
        ContentBody cbFile = new FileBody(tmpFile, "image/jpg");
        StringBody sb = null;
        try {
            sb = new StringBody(param2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mpEntity.addPart("Img", cbFile);
        mpEntity.addPart("data", sb);
        httppost.setEntity(mpEntity);
        httppost.setHeader("Cookie", Cookiestr);
        HttpResponse response = null;
        String result = "";
        // Any exception during the request or while reading the body leaves result as the empty
        // string, which the caller treats as failure.
        try {
            response = httpclient.execute(httppost);
            result= EntityUtils.toString(response.getEntity());
            response.getEntity().consumeContent();

        } catch (Exception e) {

        }
        System.out.println("result:" + result);

        return result;
    }

    /**
     * The handler is created when the activity is constructed on the main thread, so handleMessage
     * runs there and may update views.
     */
    private Handler uploadHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case PARSE_ERROR:
				// The error path hides the loading overlay and stops the animation.
				if (loadingAnim != null) loadingAnim.stop();
				loadingLayout.setVisibility(View.GONE);
				ToastUtils.showShort("上传失败，请重试");
				break;
			case PARSE_SUCCESS:
				if (loadingAnim != null) loadingAnim.stop();
				loadingLayout.setVisibility(View.GONE);
				ToastUtils.showShort("上传封面成功");

                // After a successful upload, coverIndex holds the returned URL, so commitCover
                // saves that URL as the baby's cover.
                commitCover();

                Intent intent=getIntent();
                Bundle bundle=intent.getExtras();
                bundle.putString("INDEX",coverIndex);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                // tmpFile is removed only on success. After a failure it stays on disk, so the
                // user can retry.
                deleteFile(tmpFile);
                onBackPressed();
				break;

			default:
				break;
			}
    	}
    };

    /**
     * The request posts a form field named "data" holding
     * {"head":{token,debug},"data":{baby_id,bg_url}}. The reply is parsed into BabyDeleteRet and
     * handled by commitCoverResponseListener.
     */
    private void commitCover() {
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
            // The baby id is read from a static field of BabyFragment, so it must already be set
            // before this screen commits.
            dataParam.put("baby_id",BabyFragment.babyId);
            dataParam.put("bg_url",coverIndex);
        } catch (Exception e) {
        }
        try {
            param.put("head", headParam);
            param.put("data",dataParam);
        } catch (Exception e) {
        }
        String param2 = param.toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("data",param2);

        GsonRequest<BabyDeleteRet> commitCoverRequest = new GsonRequest<>(
                Request.Method.POST,
                MAPI.APIS.get("BABY_BG"),
                BabyDeleteRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                commitCoverResponseListener(),
                errorListener(),
                params);

        executeRequest(commitCoverRequest);
    }


    @SuppressWarnings("NullableProblems")
    private Response.Listener<BabyDeleteRet> commitCoverResponseListener(){
        return new Response.Listener<BabyDeleteRet>() {
            @Override
            public void onResponse(final BabyDeleteRet response) {
                // The response is printed off the main thread. onPostExecute then runs on the main
                // thread, where the toast can be shown.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println(response.toJson());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (response != null) {
                            // The failure branch shows a message saying the change failed.
                            if (response.ret.equals("1") && response.data.suc.equals("1")) {
                                ToastUtils.showShort("更换成功");
                            } else {
                                ToastUtils.showShort("更换失败");
                            }
                        }

                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

}
