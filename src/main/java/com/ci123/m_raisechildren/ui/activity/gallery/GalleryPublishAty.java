/*
 * Screen for composing a gallery post: a caption, an optional tag, a public/private toggle and up
 * to nine photos, which are then uploaded one multipart POST per photo on a background thread.
 * Photos come from the camera, through an empty MediaStore row whose URI is handed to the camera
 * as output, or from an album screen that returns MediaStore ids in the static CHOOSEN_PHOTOS.
 * Either way they end up as file paths in the static imageList. drawGallery rebuilds the nine
 * fixed thumbnail slots from imageList after every change. The upload thread reports back through
 * uploadProgressHandler, which advances the progress wheel and finally clears the static lists and
 * closes the screen.
 */
package com.ci123.m_raisechildren.ui.activity.gallery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.ui.activity.album.RecordAlbumAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.image.viewer.MultipleViewerAty;
import com.ci123.m_raisechildren.util.Util;
import com.ci123.m_raisechildren.widget.view.ProgressWheel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding all compose state in instance fields plus two public static lists, so photo
 * selections persist across instances until resetVariables replaces them.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class GalleryPublishAty extends BaseAty{

	private ProgressWheel uploadProgress;
	private Button 
	backBtn,postBtn;
	private EditText postTitleEdtTxt;
	private ImageView
	pic11,pic12,pic13,pic14,
	pic21,pic22,pic23,pic24,
	pic31,chooseIV;
	private LinearLayout line1,line2,line3,uploadingLL;
	// Request codes passed to startActivityForResult; onActivityResult branches on them, and
	// TAG_CHOOSE below is the fifth.
	private final int CAPTURE_CODE =1;
	private final int IMAGE_CODE=2;
	private final int DELETE_IMAGE=3;
	private final int IMAGE_CODE_2=4;
	private int blogWidth;
	private TextView tagNameTV;
	private ImageView rightIV;
	private int tag_id=0;
	private String tag_name="";
	private int is_open=1;
	private String postTitle;
	private int screenWidth=0;
	private File mCameraFilePath=null;
	// MediaStore image ids to add to the post; read when the album screen returns, then replaced
	// with an empty list after each use and after every drawGallery call.
	public static List<Integer> CHOOSEN_PHOTOS = new ArrayList<Integer>();
	// File paths of the photos in the post, in slot order; drawGallery, the viewer bundle and the
	// upload loop all index into this list.
	public static ArrayList<String> imageList = new ArrayList<String>();
	// URIs of MediaStore rows inserted for camera captures; the last element is always the capture
	// currently in progress.
	private List<Uri> imgURIList=new ArrayList<Uri>();
	private int imgCount=0;
	private String dateline="";
	private Float latitude;
	private Float longitude;
	private LinearLayout contentLayout;
	// Set to 1 by the first upload request; while it is nonzero the post button ignores taps and
	// the back dialog asks about abandoning the upload.
	private int isUploading=0;
	private int isFinish=0;
	private final int TAG_CHOOSE = 100;
	// Share of the 100 percent progress that each photo represents; it is computed from the photo
	// count when posting starts.
	private float uploadPercentage;
	
	// Reads the tag, privacy flag and caption passed by the caller, then builds the views. If the
	// intent has no extras, the exception is swallowed and the defaults stay: tag 0, empty tag
	// name, public, no caption.
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_publish);
		GlobalApp.getInstance().getUserOpenId();
				
		try {
			// The "from" extra is read but not stored.
			getIntent().getExtras().getString("from");
			this.tag_id=getIntent().getExtras().getInt("tag_id");
			this.tag_name=getIntent().getExtras().getString("tag_name");
			this.is_open=getIntent().getExtras().getInt("is_open");
			this.postTitle=getIntent().getExtras().getString("postTitle");
		}
		catch (Exception e){
					}
		
		initialControls();
		
	}
	
	private void initialControls(){
		
		backBtn = (Button) findViewById(R.id.backBtn); 
		postBtn = (Button) findViewById(R.id.postBtn); 
		postTitleEdtTxt = (EditText) findViewById(R.id.postTitleEdtTxt);
		uploadProgress = (ProgressWheel) findViewById(R.id.uploadProgress);
		uploadingLL = (LinearLayout) findViewById(R.id.uploadingLL);
		this.line1=(LinearLayout) findViewById(R.id.imgLineLL1);
		this.line2=(LinearLayout) findViewById(R.id.imgLineLL2);
		this.line3=(LinearLayout) findViewById(R.id.imgLineLL3);
		this.pic11=(ImageView) findViewById(R.id.pic11);
		this.pic12=(ImageView) findViewById(R.id.pic12);
		this.pic13=(ImageView) findViewById(R.id.pic13);
		this.pic14=(ImageView) findViewById(R.id.pic14);
		this.pic21=(ImageView) findViewById(R.id.pic21);
		this.pic22=(ImageView) findViewById(R.id.pic22);
		this.pic23=(ImageView) findViewById(R.id.pic23);
		this.pic24=(ImageView) findViewById(R.id.pic24);
		this.pic31=(ImageView) findViewById(R.id.pic31);
		this.chooseIV=(ImageView) findViewById(R.id.chooseIV);
		this.tagNameTV=(TextView) findViewById(R.id.tagnameTV);
		this.rightIV=(ImageView) findViewById(R.id.rightIV);
		this.contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		
		// An empty tag name shows the choose icon; a non-empty one shows the name, and tapping it
		// opens the same tag picker.
		if(this.tag_name.equals("")){
			this.chooseIV.setVisibility(View.VISIBLE);
			this.tagNameTV.setVisibility(View.GONE);
		}else{
			this.chooseIV.setVisibility(View.GONE);
			this.tagNameTV.setVisibility(View.VISIBLE);
			this.tagNameTV.setText(tag_name);
		}
		// is_open 1 (public) shows the unlocked drawable; 0 shows the locked one.
		this.rightIV.setBackgroundResource((this.is_open==1)?R.drawable.gallery_unlock:R.drawable.gallery_lock);
		this.postTitleEdtTxt.setText(this.postTitle);
		uploadingLL.setVisibility(View.GONE);
		//初始化图片容器的宽高
		WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Four square slots share the width left after 75dp of padding. Example: a 1080 px screen
        // at density 3 gives 75dp = 225 px, so each slot is (1080 - 225) / 4 = 213 px.
        blogWidth=(screenWidth-dip2px(GalleryPublishAty.this,75))/4;
		ViewGroup.LayoutParams params= this.pic11.getLayoutParams();
        params.width=blogWidth;
        params.height=blogWidth;
        this.pic11.setLayoutParams(params);
		params= this.pic12.getLayoutParams();
        params.width=blogWidth;
        params.height=blogWidth;
        this.pic12.setLayoutParams(params);
		params= this.pic13.getLayoutParams();
        params.width=blogWidth;
        params.height=blogWidth;
        this.pic13.setLayoutParams(params);
		params= this.pic14.getLayoutParams();
        params.width=blogWidth;
        params.height=blogWidth;
        this.pic14.setLayoutParams(params);
		params= this.pic21.getLayoutParams();
        params.width=blogWidth;
        params.height=blogWidth;
        this.pic21.setLayoutParams(params);
		params= this.pic22.getLayoutParams();
        params.width=blogWidth;
        params.height=blogWidth;
        this.pic22.setLayoutParams(params);
		params= this.pic23.getLayoutParams();
        params.width=blogWidth;
        params.height=blogWidth;
        this.pic23.setLayoutParams(params);
		params= this.pic24.getLayoutParams();
        params.width=blogWidth;
        params.height=blogWidth;
        this.pic24.setLayoutParams(params);
		params= this.pic31.getLayoutParams();
        params.width=blogWidth;
        params.height=blogWidth;
        this.pic31.setLayoutParams(params);
        // Draws the initial slots from whatever imageList already holds, which may be photos left
        // by an earlier instance because the list is static.
        this.drawGallery();
        this.pic11.setOnTouchListener(this.addpiclistener);
        this.pic11.setVisibility(View.VISIBLE);
        // Stored coordinates are sent with every photo; 1 is used when a key is absent.
        this.latitude=this.galleyReadSharedPreferences("latitude",1);
        this.longitude=this.galleyReadSharedPreferences("longitude",1);
        
        rightIV.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// Swaps the icon before flipping the flag, so the drawable chosen here matches the
        		// new value of is_open.
        		rightIV.setBackgroundResource((is_open==1)?R.drawable.gallery_lock:R.drawable.gallery_unlock);
        		is_open = (is_open==1)?0:1;
        	}
        	
        });
        
        // Touch handler rather than click handler, so it can swap the pressed and normal
        // drawables. Returning true consumes every event.
        backBtn.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if(arg1.getAction() == MotionEvent.ACTION_UP){
					backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));

					AlertDialog dialog;
					postTitle = postTitleEdtTxt.getText().toString();
					// Nothing has been entered, so the screen closes without asking. Otherwise the
					// user confirms, and confirming also empties the static lists so the next
					// compose screen starts blank.
					if((postTitle.length()<=0)&&(imageList.size()<=0))
					{
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}else{
							dialog = new android.app.AlertDialog.Builder(GalleryPublishAty.this)
								.setTitle("返回提醒")
								.setMessage((isUploading==1)?"您确定放弃此次上传吗？":"您确定放弃此次编辑吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										resetVariables();
										finish();
										overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
									}
								})
								.setNeutralButton("取消", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}

								}
								).create();
							dialog.show();
					}
				}
				return true;
			}});
        
        postBtn.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					postBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.post2));
				}else if(arg1.getAction() == MotionEvent.ACTION_UP){
					postBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.post));
			
					// Only one publish can start; once isUploading is 1, further taps only change
					// the drawable.
					if (isUploading==0) {
						postTitle=postTitleEdtTxt.getText().toString();
						imgCount = imageList.size();

						// Integer division. Example: 3 photos gives 100/3 = 33, and each completed
						// upload then adds round(33/100*360) = 119 degrees to the wheel.
						if (imgCount>0) {	uploadPercentage = 100/imgCount;	}
						
						// Checks run in this order: a caption under 3 characters, then no photos,
						// then Wi-Fi. On a non-Wi-Fi connection the user must confirm before
						// uploading.
						if (postTitle.length()<3) {
							checkPublishLegality(1);	
						} 
						else if(imgCount == 0) {	checkPublishLegality(2);} 
						else {
							if (isWiFiActive(getApplicationContext())) {
								uploadGallery();
							}else{
								showNoticeDialog();
							}
						}
					}
				}
				return true;
			}});
        
        chooseIV.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View arg0) {
				// Opens the tag picker with the current tag_id; the result comes back to
				// onActivityResult under TAG_CHOOSE.
				Intent intent = new Intent(GalleryPublishAty.this,
						TagChoose.class);
        		Bundle bundle = new Bundle();
        		bundle.putInt("tag_id", tag_id);
				intent.putExtras(bundle);
				startActivityForResult(intent, TAG_CHOOSE);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
        	}
        	
        }); 
        
        tagNameTV.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
				Intent intent = new Intent(GalleryPublishAty.this,
						TagChoose.class);
        		Bundle bundle = new Bundle();
        		bundle.putInt("tag_id", tag_id);
				intent.putExtras(bundle);
				startActivityForResult(intent, TAG_CHOOSE);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
        	}
        	
        });
	}
	
	// Returns true only when Wi-Fi is enabled and the connection reports a nonzero IPv4 address. A
	// null connection info counts as address 0, so the result is false.
	public static boolean isWiFiActive(Context inContext) {
    	boolean myReturn=false;
        
        WifiManager mWifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);  
        
        WifiInfo wifiinfo = mWifiManager.getConnectionInfo(); 
        
        
        int ipAddress = 0;
        if (wifiinfo == null) ipAddress = 0;
        else ipAddress = wifiinfo.getIpAddress();
        
        if(mWifiManager.isWifiEnabled() && ipAddress != 0){
        	System.out.println("**** WIFI is on");
        	myReturn=true;
        	}
        else{
        	System.out.println("**** WIFI is off");
        }
           
        return myReturn;
    }
	
	
	 // Shared by whichever slot currently shows the add button. It opens the add-photo choice on
	 // ACTION_DOWN only while fewer than 9 photos are listed; at 9 it shows a toast on every touch
	 // event. Returning false leaves the event for the view's own handling.
	 private View.OnTouchListener addpiclistener=new View.OnTouchListener(){
	        public boolean onTouch(View v, MotionEvent event) {

	        	if(imageList.size()<9)
	        	{
	        		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        			addPhoto();
					}
	        	}else{
					ToastUtils.showShort("最多只能上传9张哦",GalleryPublishAty.this,contentLayout);
	        	}
	        	
				return false;
	        }

	    };
	    
	// Removes the photo at the position captured when the listener was built, then redraws. The
	// position is only meaningful while imageList keeps the same order.
	public class delPic implements View.OnClickListener{
		private int i=0;
		
		public delPic(int pos){
			i=pos;
		}
		
		@Override
		public void onClick(View v) {
			imageList.remove(i);
			drawGallery();
		}
		
	}   
	
	// Assigns fresh empty lists instead of clearing the old ones, so any code still holding the
	// previous list objects keeps their contents.
	private void resetVariables(){
		imageList=null;
		imageList=new ArrayList<String>();
		CHOOSEN_PHOTOS=null;
		CHOOSEN_PHOTOS = new ArrayList<Integer>();
	}
	
	// Handles results from the tag picker, the album screen, the camera and the photo viewer.
	// Every branch outside the tag case runs inside one try block, so any failure ends in a toast
	// asking for another picture.
	protected void onActivityResult(final int requestCode, 
            final int resultCode, final Intent data) {
		System.out.println("requestCode:"+requestCode);
		if (requestCode==TAG_CHOOSE) {
			String tmpStr="";
			int tmpId=0;
			// A null result intent (for example a cancelled picker) throws here. tmpStr then stays
			// empty, the choose icon is shown, and tag_id is left unchanged.
			try {
				tmpStr=data.getExtras().getString("tag_name");
				tmpId=data.getExtras().getInt("tag_id");
			}catch(Exception e){}
			
			if (tmpStr.equals("")) {
				chooseIV.setVisibility(View.VISIBLE);
				this.tagNameTV.setVisibility(View.GONE);					
			}else{
				chooseIV.setVisibility(View.GONE);
				this.tagNameTV.setVisibility(View.VISIBLE);
				this.tagNameTV.setText(tmpStr);
				this.tag_id=tmpId;
			}
		}
		else {
			try{
		        // Returning from the viewer redraws the slots so they match the current imageList.
		        if (requestCode == DELETE_IMAGE) {
		        	drawGallery();
		        }
		        // The album and camera codes pass regardless of resultCode, so a cancelled capture
		        // still reaches the cleanup further down.
		        if (resultCode == RESULT_OK || requestCode == IMAGE_CODE_2 || requestCode == CAPTURE_CODE)
		        {
		        	if (requestCode==IMAGE_CODE_2) {
		        		// Each chosen id is resolved to its file path through MediaStore, and
		        		// paths already in imageList are skipped. Example: ids for paths [p1, p2]
		        		// with p1 already listed appends only p2.
		        		if (CHOOSEN_PHOTOS.size()>0) {
		        			
		        			ContentResolver cr = this.getContentResolver();
		        		    int dimens = 120;   
		                    final float scale = getResources().getDisplayMetrics().density;  
		                    int finaldiamens = (int) (dimens * scale);
		                    LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(finaldiamens, finaldiamens);
		                    imgvwDimens.rightMargin = 10; 
		                    int id = 0;
		                    for (Integer i: CHOOSEN_PHOTOS){
		                    	id =   i; 
		                    	int is_copy=0;
		                    	
		                    	String[] projection = {MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA};
		                    	Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID+"="+id, null, null);
		
		                    	if (cursor != null) {
		                    		cursor.moveToFirst();                       		
		                    		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); 
		                          
									for (int i2 = 0;i2 < imageList.size();i2++) {
										if (imageList.get(i2).equals(path)) {
											is_copy=1;
										}
									}
									if (is_copy==0) {
		                            	imageList.add(path);	
									}
		                            cursor.close();
		                         }
		                    }
		                  
		                    this.drawGallery();
		                    CHOOSEN_PHOTOS=null;
		            		CHOOSEN_PHOTOS = new ArrayList<Integer>();
		        		}
		        	
		        	}else{
			        	if(requestCode == CAPTURE_CODE && requestCode == CAPTURE_CODE){
			        		// Decodes the captured image at reduced size, rotates it to its EXIF
			        		// orientation, and writes it as a new JPEG. That new file, not the
			        		// camera's output, is what gets listed and uploaded.
			        		if (resultCode == RESULT_OK) {
			        			int dimens = 120;   
			        				        			
			                    final float scale = getResources().getDisplayMetrics().density;  
			                    int finaldiamens = (int) (dimens * scale);
			                    LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(finaldiamens, finaldiamens);
			                    imgvwDimens.rightMargin = 10; 
			                    BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inTempStorage = new byte[100*1024];
								opts.inPreferredConfig = Bitmap.Config.RGB_565;
								opts.inPurgeable = true;
								// A sample size of 4 decodes at a quarter of the width and height,
								// so a 4000x3000 capture becomes 1000x750 and uses 2 bytes per
								// pixel in RGB_565.
								opts.inSampleSize =4 ;
								opts.inInputShareable = true;
								
								// The last URI in imgURIList is the one handed to the camera in
								// addPhoto, so it identifies the file just captured.
								int degree = ImageProcessing.readPictureDegree(getRealPathFromURI(imgURIList.get(imgURIList.size()-1)));				
								Bitmap tmpbitmap=BitmapFactory.decodeFile(getRealPathFromURI(imgURIList.get(imgURIList.size()-1)),opts);
								Bitmap bitmap=ImageProcessing.rotaingImageView(degree, tmpbitmap);
								
								// add to media store
								File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
										+ File.separator + "PhotoApp");	
								
								if (!dir.exists()) {
									dir.mkdirs();
								}
		
								// Named by the current millisecond time inside a PhotoApp folder
								// on external storage.
								mCameraFilePath = new File(dir.getAbsolutePath()
										+ File.separator
										+ System.currentTimeMillis()
										+ ".jpg");
								
								try {
									mCameraFilePath.createNewFile();
									
									FileOutputStream fOut = new FileOutputStream(
											mCameraFilePath);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.JPEG,
											100, baos);
									byte[] imageBytes = baos.toByteArray();
									fOut.write(imageBytes);
									fOut.flush();
									fOut.close();
								} catch (IOException e1) {
									mCameraFilePath = null;
									e1.printStackTrace();
								}
								
								// Asks the media scanner to index the new JPEG so it shows up in
								// the device gallery.
								if (mCameraFilePath.exists()) {
									Uri result1 = Uri.fromFile(mCameraFilePath);
									sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											result1));
								}
								imageList.add(mCameraFilePath.toString());
								drawGallery();
								CHOOSEN_PHOTOS=null;
			            		CHOOSEN_PHOTOS = new ArrayList<Integer>();
			        		}else{
			        			// Cancelled capture: deletes the empty MediaStore row inserted
			        			// before launching the camera and drops its URI.
			        			this.getContentResolver().delete(imgURIList.get(imgURIList.size() - 1), null, null);
			        			imgURIList.remove(imgURIList.size() - 1);
			        		}
			        	}
		        	}
		        }
			}catch (Exception e){
				e.getStackTrace();
				// A capture that failed after returning OK still gets a redraw, so the slots show
				// the list as it now stands.
				if (resultCode == RESULT_OK && requestCode == CAPTURE_CODE) {
					drawGallery();
				}
				ToastUtils.showShort("获取图片失败，请选择其他图片",GalleryPublishAty.this,contentLayout);
			}
		}
    }
	
	// Looks up the DATA column of a MediaStore URI. managedQuery leaves the cursor to the activity
	// to manage, so it is not closed here.
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}


	// Shows a warning for a failed publish check: 1 means the caption is too short and 2 means no
	// photo was chosen. Other values show nothing.
	private void checkPublishLegality(int problem)
	{
				Dialog dialog;
				if (problem==1) {
					dialog = new AlertDialog.Builder(GalleryPublishAty.this)

					.setTitle("字数不足哦！")
					
					.setMessage("您的描述不足3字符！")
					
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
						public void onClick(DialogInterface dialog, int which) {
						}

					}).create();
					dialog.show();

				}
				else if (problem==2){
					dialog = new AlertDialog.Builder(GalleryPublishAty.this)

					.setTitle("图片忘了传哦！")
					
					.setMessage("您忘记选择图片啦！")
					
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
					dialog.show();
				}

	}
	
	
	
	// When external storage is mounted, offers a choice between camera and album. Otherwise it
	// launches the system content picker for images under IMAGE_CODE.
	private void addPhoto() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(      
                Environment.MEDIA_MOUNTED);
		
		if (sdCardExist) {
				
			String[] addPhoto = new String[] { "相机拍摄", "我的相册" };
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("选择照片");
			dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (id==0) {
						try {
							Intent takephoto = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							// Inserts an empty MediaStore row first and passes its URI as
							// EXTRA_OUTPUT, so the camera writes the full-size image there.
							// onActivityResult then finds it as the last element of imgURIList.
							ContentValues values = new ContentValues();
							imgURIList.add(getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
							takephoto.putExtra("orientation", 0);
							takephoto.putExtra(MediaStore.EXTRA_OUTPUT,imgURIList.get(imgURIList.size() - 1));
							startActivityForResult(takephoto, CAPTURE_CODE);
						}catch(Exception e){
							ToastUtils.showShort("SD卡不存在，请插入！",GalleryPublishAty.this,contentLayout);
						}
					}
					if (id==1) {
						
						// The album screen is told it was opened from the gallery; its chosen ids
						// are read from CHOOSEN_PHOTOS when it returns under IMAGE_CODE_2.
						Intent intent = new Intent(GalleryPublishAty.this,RecordAlbumAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("from", "GALLERY");
						intent.putExtras(bundle);
						startActivityForResult(intent, IMAGE_CODE_2);
					}
				}
			});
			dialog.show();
		} else {
			Intent album = new Intent(Intent.ACTION_GET_CONTENT);
			album.setType("image/*");

			startActivityForResult(album, IMAGE_CODE);
		}

	}

	// Opens the full-screen viewer on the whole path list at position i, with type 1 and from
	// GALLERY. It returns under DELETE_IMAGE, which triggers a redraw.
	public class imageclicklistener implements View.OnClickListener{
		private int i=0;
		public imageclicklistener(int pos){
			i=pos;
		}
		
		@Override
		public void onClick(View v) {
            int id = v. getId();
			
			Intent intent = new Intent(GalleryPublishAty.this,MultipleViewerAty.class);
			Bundle bundle=new Bundle();
			bundle.putStringArrayList("urls",imageList);
			bundle.putInt("id",id);
			bundle.putInt("pos", i);
			bundle.putInt("type", 1);
			bundle.putString("from", "GALLERY");
			intent.putExtras(bundle);
			startActivityForResult(intent, DELETE_IMAGE);
		}
		
	}
	
	// Turns a slot into the add button. It clears any thumbnail and viewer click listener and
	// attaches addpiclistener.
	private void setAddButton(ImageView iv)
	{
		iv.setImageBitmap(null);
		iv.setOnClickListener(null);
		iv.setBackgroundResource(R.drawable.gallery_add);
		iv.setOnTouchListener(addpiclistener);

		iv.setVisibility(View.VISIBLE);
		return ;
	}
	
	// Turns a slot into a thumbnail. Clicking opens the viewer at index i, and the touch listener
	// is removed so the slot no longer adds photos.
	private void setImageView(ImageView iv,Bitmap bm,int i)
	{
		iv.setBackgroundDrawable(null);
		iv.setImageBitmap(bm);
		iv.setOnClickListener(new imageclicklistener(i));
		iv.setVisibility(View.VISIBLE);
		iv.setOnTouchListener(null);
		return;
	}

	// Hides all nine slots, then shows one per listed path, in row-major order, with the add
	// button in the slot right after the last photo. Example: 5 photos fill pic11 to pic21 and the
	// add button goes to pic22; with 9 photos no add button is shown.
	@SuppressLint("NewApi")
	
    private void drawGallery() {

		int dimens = 120;  
		final float scale = getResources().getDisplayMetrics().density;  
		int finaldiamens = (int) (dimens * scale);
		LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(finaldiamens, finaldiamens);
		imgvwDimens.rightMargin = 10; 
		BitmapFactory.Options opts = new BitmapFactory.Options();			
		opts.inSampleSize =4 ;
		this.pic11.setVisibility(View.GONE);
		this.pic12.setVisibility(View.GONE);
		this.pic13.setVisibility(View.GONE);
		this.pic14.setVisibility(View.GONE);
		this.pic21.setVisibility(View.GONE);
		this.pic22.setVisibility(View.GONE);
		this.pic23.setVisibility(View.GONE);
		this.pic24.setVisibility(View.GONE);
		this.pic31.setVisibility(View.GONE);
		
		int num=imageList.size();
		
		// Row 2 holds list indices 4 to 7 and row 3 holds index 8. Rows are made visible here but
		// never hidden.
		if(num>3) this.line2.setVisibility(View.VISIBLE);
		if (num>5) {
			this.line3.setVisibility(View.VISIBLE);
		}

		if (num == 0) { setAddButton(pic11); }
		
		// Each path is decoded at quarter size just for the thumbnail; the file itself is uploaded
		// unchanged.
		for (int j = 0; j < num; j++) {
			Bitmap bm = BitmapFactory.decodeFile(imageList.get(j), opts);
			
			if (bm==null) {
				// unreadable file: drop it and redraw from scratch
				imageList.remove(j);
				// Each restart has one fewer path, so the recursion ends. Returning stops this
				// pass from using indices that the removal has shifted.
				this.drawGallery();
				return;
			}
			
			// Thumbnails are cropped to a centred square to fill the square slots.
			Bitmap showPic=this.ImageCrop(bm);
			
			switch (j) {
			case 0:
				if (num==1) { setAddButton(this.pic12); }
				setImageView(this.pic11,showPic,j);
				break;
			case 1:
				if (num==2) { setAddButton(this.pic13); }
				setImageView(this.pic12,showPic,j);
				break;
			case 2:
				if (num==3) { setAddButton(this.pic14); }
				
				setImageView(this.pic13,showPic,j);
				break;
			case 3:
				if (num==4) { setAddButton(this.pic21); } 
				
				setImageView(this.pic14,showPic,j);
				break;
			case 4:
				if (num==5) { setAddButton(this.pic22); }
				
				setImageView(this.pic21,showPic,j);
				break;
			case 5:
				if (num==6) { setAddButton(this.pic23); } 
				
				setImageView(this.pic22,showPic,j);
				break;
			case 6:
				if (num==7) { setAddButton(this.pic24); } 
				
				setImageView(this.pic23,showPic,j);
				break;
			case 7:
				if (num==8) { setAddButton(this.pic31); } 
				
				setImageView(this.pic24,showPic,j);
				break;
			case 8:
				setImageView(this.pic31,showPic,j);	
				break;

			}

		} 
		// Chosen ids are discarded after every redraw, so they are only consumed once.
		CHOOSEN_PHOTOS=null;
		CHOOSEN_PHOTOS = new ArrayList<Integer>();
	}	

	// Same flow as the back button: close immediately if nothing was entered, otherwise confirm
	// first. imgURIList is replaced with an empty list on every back press, including when the
	// dialog is cancelled.
	public void onBackPressed(){
		postTitle = postTitleEdtTxt.getText().toString();
		if((postTitle.length()<=0)&&(imageList.size()<=0))
		{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else{
				Dialog dialog = new AlertDialog.Builder(GalleryPublishAty.this)
					.setTitle("返回提醒")
					.setMessage((isUploading==1)?"您确定放弃此次上传吗？":"您确定放弃此次编辑吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							resetVariables();
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}

					}
					).create();
					dialog.show();
		}
		imgURIList=new ArrayList<Uri>();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// Adds 0.5 before truncating so the value rounds to the nearest pixel. Example: 75dp at
	// density 2.0 gives 150.5, which becomes 150.
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	// Crops the largest centred square. Example: 1000x750 gives a side of 750, offset x = (1000 -
	// 750) / 2 = 125 and y = 0.
	public Bitmap ImageCrop(Bitmap bitmap)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int wh=(w > h) ? h : w;
		int retX = (w > h) ? (w - h)/2 : 0 ;  
		int retY = (w > h) ? 0 : (h - w)/2 ;  

		Bitmap showPic=Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
		
		return showPic;
	}
	
	// Reads a float from the shared user preferences file opened in multi-process mode; the int
	// default is widened to float.
	private Float galleyReadSharedPreferences(String key, int defValue) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
						"yuerwang_user_info", Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getFloat(key, defValue);
	}
	
	// Stamps one post date shared by every photo in this publish, hides the keyboard and shows the
	// upload overlay, then uploads on a background thread.
	private void galleyPublish() {
		
		Date date = new Date();
		long time = date.getTime();
		
		dateline = time + "";
		// Keeps the first 10 digits of the 13-digit millisecond time, which gives whole seconds.
		// Example: 1234567890123 becomes 1234567890.
		dateline=dateline.substring(0, 10);
		
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(postTitleEdtTxt.getWindowToken(), 0);
		
		uploadingLL.setVisibility(View.VISIBLE);
		
		// Uploads the photos one after another in list order; only the last one is sent with
		// is_end "1". Message 2 is sent after the loop whatever the individual results were.
		new Thread() {		
			public void run() {
				for (int i = 0; i < imageList.size(); i++) {
					if (i == imageList.size() - 1) {
						try {
							uploadPictureToServer(imageList.get(i), "1");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						try {
							uploadPictureToServer(imageList.get(i), "0");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				
				Message msg = Message.obtain();
				msg.what = 2;
				uploadProgressHandler.sendMessage(msg);

			}
			
		}.start();
	}
	
	// Runs on the upload thread. It posts one photo with the shared post fields and the WebView
	// session cookie, and returns the response body or the exception message. Only a successful
	// request sends progress message 0; on an exception nothing is posted.
	private String uploadPictureToServer(String uploadFile,String isLast) throws UnsupportedEncodingException {
		isUploading=1;
		String apiUpimg = "http://comment.site.example/photo/api/upload.php";
		
		HttpClient httpclient = new DefaultHttpClient();
		
		httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(apiUpimg);			
				 
		Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		 File file =new File(uploadFile);
		 
         String model = Build.MODEL;
         
         JSONObject exifArray = new JSONObject();
         
 		try {
 			exifArray.put("LensModel",model);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		
 		JSONObject exifInfo = new JSONObject();
 		
 		// Re-parses exifArray's JSON text, giving an object with the same single device-model key.
 		try {
 			exifInfo= new JSONObject(exifArray.toString());
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		
 		JSONArray jsonArray=new JSONArray();
		// The tag is sent as a one-element JSON array string. Example: tag_id 12 gives [12].
		jsonArray.put(tag_id);
		
 		ContentBody cbFile = new FileBody(file, "image/jpg");

 		MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        mpEntity.addPart("pj_id", new StringBody("141"));
        mpEntity.addPart("action", new StringBody("upload"));
        mpEntity.addPart("platform", new StringBody("2"));
        mpEntity.addPart("p_type", new StringBody("1"));
        mpEntity.addPart("latitude", new StringBody(this.latitude.toString()));
        mpEntity.addPart("longitude", new StringBody(this.longitude.toString()));
        mpEntity.addPart("post_dated", new StringBody(this.dateline));
        mpEntity.addPart("is_end", new StringBody(isLast));
        mpEntity.addPart("tag_id", new StringBody(jsonArray.toString()));
        mpEntity.addPart("photo", cbFile); 
        mpEntity.addPart("desc", new StringBody(this.postTitle,Charset.forName("utf-8")));
		mpEntity.addPart("version", new StringBody("5"));
		mpEntity.addPart("exif", new StringBody(exifInfo.toString()));
		// is_open 0 sends privilege "8"; any other value sends "0".
		mpEntity.addPart("privilege", (this.is_open==0)?new StringBody("8"):new StringBody("0"));
        
        httppost.setEntity(mpEntity);
		// Takes the cookie stored by the WebView cookie store for GlobalApp.COOKIE_URL, so the
		// request carries the same session as the app's web pages.
		CookieSyncManager.createInstance(this).startSync();
		CookieManager cm = CookieManager.getInstance();
		String cookie = cm.getCookie(GlobalApp.COOKIE_URL);
		httppost.setHeader("cookie", cookie);
		
		String result=""; 
		
		try {
			
			 HttpResponse response = httpclient.execute(httppost);  
			 
		     result = EntityUtils.toString(response.getEntity());
		     
		     response.getEntity().consumeContent();
		     
		        // Marks completion only once the request with is_end "1" has returned a response.
		        if (isLast.equals("1")) {
		        	isFinish=1;
				}

		     
		        Message msg = Message.obtain();
		        msg.what = 0;
		        uploadProgressHandler.sendMessage(msg);
			 
		 } catch (Exception e) {     
			 result = e.getMessage();
		 } 

		return result; 
	}
	
	// Asks for confirmation before uploading over a non-Wi-Fi connection. The handler starts the
	// upload only when it receives message 1.
	private void showNoticeDialog() {
		Util.showDialog(GalleryPublishAty.this, "提示", "您现在未连接wifi，确定继续上传吗？", 2,
				new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						switch (msg.what) {
						case 1:
							uploadGallery();
							break;
						}
					}
				});
	}
	
	// Drops a path when the same path appears again later in the list, then publishes. Example:
	// [a, b, a] becomes [b, a].
	private void uploadGallery() {
		int is_copy=0;
		for (int i = 0; i < imageList.size(); i++) {
			
			for(int i2=i+1;i2<imageList.size();i2++) {
				if(imageList.get(i).equals(imageList.get(i2))) {
					is_copy=1;
				}
			}
			if (is_copy==1) {
				imageList.remove(i);
			}
			is_copy=0;
		}
		
		galleyPublish();
	}
	
	// Created as the activity is constructed on the main thread, so these cases run on the UI
	// thread while the upload thread only sends messages. Message 0 advances the wheel by one
	// photo's share of 360 degrees, 1 shows msg.obj as a toast, and 2 clears the static lists,
	// hides the overlay and closes the screen.
	@SuppressLint("HandlerLeak")
	private Handler uploadProgressHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				uploadProgress.incrementProgress(Math.round(uploadPercentage/100*360));
				break;
			case 1:	
				String toastString = (String)msg.obj;
				ToastUtils.showShort(toastString, GalleryPublishAty.this,contentLayout);	
				break;
			case 2:
				resetVariables();
				uploadingLL.setVisibility(View.GONE);
				finish();
				
				break;
			}
		};
	};
	
}
