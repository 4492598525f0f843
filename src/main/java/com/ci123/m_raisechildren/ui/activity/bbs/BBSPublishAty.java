/*
 * Runs the forum post composer: a title field, a body field, a board spinner, and a horizontal
 * strip of image thumbnails whose add button is shown only while fewer than five thumbnails are
 * present. On creation it restores a draft title and body from shared preferences. It then fetches
 * the user's followed boards with Volley and fills the spinner on the main thread through
 * uiHandler, adding the board named in the launching intent. Images come from the camera, whose
 * output is recompressed to a JPEG of about 500 KB or less, or from an album screen, after which
 * MediaStore ids are read from the static CHOOSEN_PHOTOS; their file paths collect in the static
 * imageList, which the strip, the viewer and the post flow all read. Posting checks lengths, drops
 * duplicate paths and hands the paths, text and board id to a service before finishing.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.ui.activity.album.RecordAlbumAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.image.viewer.MultipleViewerAty;
import com.ci123.m_raisechildren.util.Util;
import com.ci123.m_raisechildren.widget.view.ProgressWheel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSPublishAty extends BaseAty{
	
	//控件，用于储存头部的返回键
	private Button backBtn;
	//控件，用于储存头部的发布键
	private Button postBtn;
	//控件，用于主布局
	private LinearLayout contentLayout;
	//控件，用于选择图片
	private Button choosePicBtn;
	//控件，用于版块列表
	private Spinner groupSpn;
	//布局，记录编辑标题
	private EditText postTitleEdtTxt;
	//布局，记录编辑内容
	private EditText postContentEdtTxt;
	//项目的常量引用
	private final int CAPTURE_CODE = 1;
	/**
	 * Request code for the system content picker, which addPhoto launches only when external
	 * storage is not mounted.
	 */
	private final int IMAGE_CODE = 2;
	//删除图片
	private final int DELETE_IMAGE = 3;
	//选择多图
	private final int IMAGE_CODE_2 = 4;
	/**
	 * Index into groupIds/groupTitles to select in the spinner; when recentGroupID is not found it
	 * keeps its previous value, 0 at first.
	 */
	private int position;
	//摄像头
	private File mCameraFilePath = null;
	   //图片上传进度
	private ProgressWheel uploadProgress;
	private TextView uploadTxt;
	//图册控件
	private HorizontalScrollView imgSclVi;
	private LinearLayout imgGalleryLL;
	//图册下划线
	private LinearLayout imgLineLL;
	//单个图片定义
	private ImageView previewImgVi;
	
	private ArrayAdapter<String> groupAdp = null;
	//页面间信息传递，状态保持
	public static List<Integer> CHOOSEN_PHOTOS = new ArrayList<Integer>();
	/**
	 * Absolute file paths of the images attached to the draft. A thumbnail's view id is its index
	 * here, and the gallery redraw, the viewer, the back checks and the post bundle all read this
	 * list.
	 */
	public static ArrayList<String> imageList = new ArrayList<String>();
	public static Boolean remove_or_not = false;

	/**上次的groupid*/
	private int recentGroupID = 0;
	/**上次的标题*/
	private String postTitle;
	/**上次的内容*/
	private String postContent;
	//图片路径
	private String picPath = null;
	/**
	 * Share of the progress wheel one image is worth, set to 100/imgCount with integer division,
	 * so 3 images give 33 and 7 give 14.
	 */
	private float uploadPercentage;
	/**
	 * Running progress value that the upload task adds to after each chunk it writes.
	 */
	private int imgUploadCount = 0;
	//图片Uri队列
	private List<Uri> imgURIList = new ArrayList<Uri>();
	//图片地址（服务器）
	private ArrayList<String> imgURLList = new ArrayList<String>();
	/**
	 * Image count taken when post is tapped; the upload task divides by it.
	 */
	private int imgCount = 0;
   
   
    //发帖新建
    private String userOpenID;
    /**
     * Board ids kept index-aligned with groupTitles, so a spinner position maps straight to an id.
     */
    private ArrayList<Integer> groupIds = new ArrayList<Integer>();
    /**
     * Board id from the launching intent; it stays 0 when the extra is absent or not numeric, and
     * 0 means no preset board is appended.
     */
    private int tmpGroupId = 0;
    private String tmpGroupTitle = "";
    /**
     * Extra taken from the launching intent and passed unchanged to the post service.
     */
    private String from = "";
    private String apiAttentionGroup;
    /**
     * Latest followed-boards response; it is set in the Volley listener and read when uiHandler
     * handles GETAG.
     */
    private JSONObject agJsonObject = null;
    /**
     * What-code for uiHandler. It shares the value 1 with CAPTURE_CODE, but one travels through a
     * Handler and the other through activity results, so they never meet.
     */
    private final int GETAG = 1;
    private ArrayList<String> groupTitles =new ArrayList<String>();
    
    
    /**
     * Tag under which the board request is queued, letting the shared Volley queue identify
     * requests from this screen.
     */
    private final String REQUEST_TAG = "BBS_PUBLISH";
    
    @SuppressLint("NewApi") 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_publish);
		// The endpoint path embeds the app version reported by GlobalApp.
		apiAttentionGroup = "http://m.parenting.example/"+((GlobalApp)this.getApplication()).getVersion()+"/bbs/api/att_group.php";
		userOpenID = GlobalApp.getInstance().getUserOpenId();
		// Controls must be bound before the fetch, because dealAttentionGroup writes to groupSpn
		// and toasts against contentLayout.
		initialControls();
    
		try {
			// Missing extras or a non-numeric groupid throw here and are swallowed, leaving
			// tmpGroupId and recentGroupID at 0; recentGroupID is set only when both extras are
			// read without error.
			tmpGroupId =Integer.parseInt(this.getIntent().getExtras().getString("groupid"));
			tmpGroupTitle= getIntent().getExtras().getString("grouptitle");
			recentGroupID = tmpGroupId;
		} catch (Exception e) {
		}
		
		try {
			from = this.getIntent().getExtras().getString("from");
		} catch (Exception e) {
		}
		// The spinner stays hidden until this request answers and dealAttentionGroup runs.
		getAttentionGroupFromServ();
    }
    
	/**
	 * Runs on the main thread from uiHandler: parses the response into the parallel id/title
	 * lists, appends the preset board, binds the adapter, selects recentGroupID and reveals the
	 * spinner. With a null response object, only the preset board, if any, ends up in the list.
	 */
	private void dealAttentionGroup(){
		String result = "";
		JSONArray data = null;
		if (agJsonObject != null) {		
			try {
				result = agJsonObject.getString("ret");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Any ret other than the string 1, including a missing key, is treated as failure and
			// toasted.
			if (!result.equals("1")) {
				ToastUtils.showShort("获取关注版块失败", this, contentLayout);
			}else {
				try {
					data = agJsonObject.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (data != null) {
					// Each entry supplies a title and a groupid; when a key is missing the
					// defaults are still appended, so the two lists always keep the same length.
					for (int i = 0; i < data.length(); i++) {
						String tmpTitle = "";
						int tmpId = 0;
						try {
							tmpTitle = data.getJSONObject(i).getString("title");
							tmpId = data.getJSONObject(i).getInt("groupid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						groupIds.add(tmpId);
						groupTitles.add(tmpTitle);
					}
				}
			}
		}
		
		// The preset board is appended at the end when the followed list lacks it. For example,
		// followed ids [12, 40] with preset 77 become [12, 40, 77], and the search below sets
		// position to 2.
		boolean isGroupInAttention = false;
		for (int i = 0; i < groupIds.size(); i++) {
			if(groupIds.get(i)==tmpGroupId){
				isGroupInAttention = true;
			}
		}
		System.out.println("tmpgroupid:"+tmpGroupId);
		System.out.println("tmpgroutitle:"+tmpGroupTitle);
		if(!isGroupInAttention&&tmpGroupId!=0){
			groupIds.add(tmpGroupId);
			groupTitles.add(tmpGroupTitle);
		}
		groupAdp =  new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, groupTitles);
		groupAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		groupSpn.setAdapter(groupAdp);
		// Takes the first index whose id equals recentGroupID.
		for (int i = 0; i < groupIds.size(); i++) {
			if(recentGroupID==groupIds.get(i)){
				position = i;
				break;
			}
		}
		System.out.println("position:"+position);
		// The second argument animates the move to the chosen item.
		groupSpn.setSelection(position,true);
		
		// The spinner starts GONE in initialControls and appears only here.
		groupSpn.setVisibility(View.VISIBLE);
		
		
	}
	
	/**
	 * Requests the followed boards through the shared Volley queue under REQUEST_TAG. A null
	 * response leaves the spinner hidden and empty; a network error builds it from the preset board.
	 */
	private void getAttentionGroupFromServ(){
		// With a null request body this JsonObjectRequest issues a GET.
		JsonObjectRequest myrequest = new JsonObjectRequest(apiAttentionGroup, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response!=null){
					agJsonObject = response;
					Message msg = Message.obtain();
					msg.what = GETAG;
					uiHandler.sendMessage(msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showShort("获取关注版块失败", BBSPublishAty.this, contentLayout);
				uiHandler.sendEmptyMessage(GETAG);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Headers are taken from GlobalApp each time Volley builds the request.
				return GlobalApp.getInstance().getHeader(BBSPublishAty.this);
			}
				};
			GlobalApp.getInstance().addToRequestQueue(myrequest, REQUEST_TAG);
	}
	
    @SuppressLint("HandlerLeak") 
	private Handler uiHandler = new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETAG:
				dealAttentionGroup();
				break;

			default:
				break;
			}
		}
	};
    
    /**
     * Binds views, restores the draft, draws thumbnails already in imageList and installs the
     * touch handlers for back, post and add-picture.
     */
    private void initialControls(){
    	backBtn = (Button)this.findViewById(R.id.backBtn);
    	postBtn = (Button)this.findViewById(R.id.postBtn);
    	contentLayout = (LinearLayout)this.findViewById(R.id.contentLayout);
    	choosePicBtn = (Button)this.findViewById(R.id.choosePicBtn);
        groupSpn = (Spinner)this.findViewById(R.id.groupSpn);
        postTitleEdtTxt = (EditText)this.findViewById(R.id.postTitleEdtTxt);
        postContentEdtTxt = (EditText)this.findViewById(R.id.postContentEdtTxt);
        uploadProgress = (ProgressWheel)this.findViewById(R.id.uploadProgress);
        uploadTxt = (TextView)this.findViewById(R.id.uploadTxt);
		//图册
		imgSclVi = (HorizontalScrollView)this.findViewById(R.id.imgSclVi);
		// Hides the strip's scroll bar.
		imgSclVi.setHorizontalScrollBarEnabled(false);
		imgGalleryLL = (LinearLayout)this.findViewById(R.id.imgGalleryLL);
		imgLineLL = (LinearLayout)this.findViewById(R.id.imgLineLL);
		
		//spinner不可见，防拖动
		groupSpn.setVisibility(View.GONE);
        
    	//从后台读取信息
    	postTitle = readSharedPreferences("postTitle", 1);
    	// The restored body decides below whether the resume-editing prompt appears.
    	postContent = readSharedPreferences("postContent", 1);
    	
    	//回显
    	postTitleEdtTxt.setText(postTitle);
    	postContentEdtTxt.setText(postContent);
    	
    	//如果上次编辑还有内容则提示
    	if (!postContent.equals("")) {
        	//选择提示框
    		showNoticeDialog();
		}
    	
    	// Thumbnails are drawn from the static imageList, so paths left there by an earlier visit
    	// reappear unless resetVariables ran.
    	drawGallery();
    	
    	//选择图片
    	choosePicBtn.setOnTouchListener(addpiclistener);    	    	
    	
    	// Swaps the pressed and released artwork, then on release applies the same exit logic as
    	// onBackPressed, minus the clearing of imgURIList; returning true consumes every touch
    	// event.
    	backBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
					//当输入有内容时，显示对话框
					postTitle = postTitleEdtTxt.getText().toString();
					postContent = postContentEdtTxt.getText().toString();
					// Leaves without asking only when the title, the body and the image list are
					// all empty.
					if (postTitle.length()<=0&&postContent.length()<=0&&imageList.size()<=0) {
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else {
						//对话框
						Dialog dialog = new AlertDialog.Builder(BBSPublishAty.this)
					    .setTitle("返回提醒")
					    .setMessage("您确定放弃此次编辑吗？")
					    .setPositiveButton("确定", new DialogInterface.OnClickListener() {            
					      @Override
					      public void onClick(DialogInterface dialog, int whichButton) {
					    	  // Confirming discards the static image state and blanks the saved
					    	  // draft before closing.
					    	  resetVariables();
					    	  //清除SP的缓存
					    	  saveSharedPreferences("postTitle", "");
					    	  saveSharedPreferences("postContent", "");
					    	  finish();
					    	  overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					      }
					    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();							
							}
						}).create();
					    dialog.show();
					}		
					
				}
				
				return true;
			}
		});
    	
    	// On release, reads the text, works out the per-image progress share, validates lengths,
    	// removes duplicate paths, resolves the board and starts the post service.
    	postBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					postBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.post2));
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					postBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.post));
					///////////////////检验发布资格/////////////////////////
					System.out.println("spinner:"+groupSpn.getSelectedItemId());
					System.out.println("recent:"+recentGroupID);
					postTitle = postTitleEdtTxt.getText().toString();
					postContent = postContentEdtTxt.getText().toString();
					System.out.println("TITLE:"+postTitle.length()+"");
					System.out.println("CONTENT:"+postContent.length()+"");
					////////////////////////////////////////////
						//控制上传进度
						imgCount = imageList.size();		
						if(imgCount > 0)
						{
							// Zero images set the share to 0, so the wheel never advances.
							uploadPercentage=(100/imgCount);
						}else{
							uploadPercentage=0;
						}
					// Both checks use String.length, counted in UTF-16 units, so a three-character
					// title passes and a two-character one fails.
					if (postTitle.length() < 3) {
						//标题不合规发布失败
						checkPublishLegality(1);
					}else if (postContent.length() < 3) {
						//标题合规但正文不合规发布失败
						checkPublishLegality(2);
					}else {
						////////////////////////////合规，去除重复/////////////////////////////////
						int is_copy = 0;
						// For each index i, if the same path appears later, the earlier copy is
						// removed. Trace: [a, b, a] gives a match at i=0, so index 0 is removed
						// and the list becomes [b, a]; at i=1 nothing later matches.
						for (int i = 0; i < imageList.size(); i++) {
							for (int j = i+1; j < imageList.size(); j++) {
								if(imageList.get(i).equals(imageList.get(j))){
									is_copy = 1;
								}
							}
							if(is_copy==1){
								imageList.remove(i);
							}
							is_copy = 0;
						}
						//初始化选中的板块
						try {
							// With an empty spinner, getSelectedItemPosition returns -1, get
							// throws, and board 0 is posted.
							recentGroupID = groupIds.get(groupSpn.getSelectedItemPosition());
						} catch (Exception e) {
							recentGroupID = 0;
						}
						
						
						
						/////////////////////////////////////网络任务///////////////////////////////////////////////////////////////////////
							//开启服务上传图片和正文
   						Intent intent = new Intent("com.ci123.m_raisechildren.ui.service.postservice");  
   						Bundle bundle = new Bundle();
   						bundle.putStringArrayList("imglist", imageList);
   						System.out.println("imglist.size()"+imageList.size());
   						// resetVariables rebinds the static fields to new lists without clearing
   						// the old ones, so the list already placed in the bundle keeps its paths.
   						resetVariables();
   						bundle.putString("openid", userOpenID);
   						bundle.putString("posttitle", postTitle);
   						bundle.putString("postcontent", postContent);
   						bundle.putInt("groupid", recentGroupID);
   						bundle.putString("from", from);
   						intent.putExtras(bundle);
   						startService(intent);
   						
   						///关闭发帖页
					  			finish();
					  			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					  			
						}
				}
				
				return true;
			}
		});
    }
    
    /**
     * Assigns fresh lists instead of calling clear(), so any holder of the old list objects still
     * sees their contents.
     */
    private void resetVariables(){
    	imageList = null;
    	imageList = new ArrayList<String>();
		CHOOSEN_PHOTOS = null;
		CHOOSEN_PHOTOS = new ArrayList<Integer>();
    }
    
    /**
     * 图片的点击事件
     */
    private View.OnClickListener imageclicklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The view id is the image's index in imageList and is sent as both id and pos.
			int id = v.getId();
			System.out.println("被点击对象的ID："+id);
			
			Intent intent = new Intent(BBSPublishAty.this, MultipleViewerAty.class);
			 Bundle bundle = new Bundle();  
			 bundle.putStringArrayList("urls", imageList);
			 bundle.putInt("id", id);
			 bundle.putInt("pos", id);
			 bundle.putInt("type", 1);
			 bundle.putString("from", "BBS");
			 intent.putExtras(bundle); 
			// onActivityResult rebuilds the strip from imageList when the viewer returns.
			startActivityForResult(intent, DELETE_IMAGE);
		}
    };
    
    /**
     * Opens the source chooser on press-down; returning false leaves the event unconsumed.
     */
    private View.OnTouchListener addpiclistener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				addPhoto();
		}
			return false;
		}
	};
    
    //提示窗跳转方法返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	System.out.println("result-code:"+resultCode);
    	System.out.println("request-code:"+requestCode);
    	System.out.println("imglist:"+imageList.size());
    	System.out.println("choose:"+CHOOSEN_PHOTOS.size());
    	// After the viewer returns, the strip is rebuilt whatever the result code, because the
    	// viewer was handed imageList.
    	if(requestCode==DELETE_IMAGE)
    	{
    		System.out.println("delete-image:"+imageList.size());
    		imgGalleryLL.removeAllViews();
    		drawGallery();
    	}
    	// The multi-pick and camera branches are entered whatever the result code; the camera
    	// branch checks RESULT_OK itself so it can clean up a cancelled capture.
    	if (resultCode==RESULT_OK || requestCode==IMAGE_CODE_2 || requestCode==CAPTURE_CODE) {
    		try {
				///多图专区
    			if(requestCode==IMAGE_CODE_2){
    				//多图管理器以及初始化
 	   				if (CHOOSEN_PHOTOS.size()>0) {
 	   		    		//图片解析
 	   		    		ContentResolver cr = this.getContentResolver();
 	   		    		// 50 dp converted to pixels: density 1.5 gives 75 px and density 3 gives
 	   		    		// 150 px, while the 10 px right margin is not scaled.
 	   		    		int dimens = 50;//偏移量
 	   		    		final float density = getResources().getDisplayMetrics().density;
 	   		    		final int finalDimens = (int) (dimens * density);
 	   		    		LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
 	   		    				finalDimens, finalDimens);
 	   		    		imgvwDimens.rightMargin = 10;
 	   					//隐藏上传按钮
 	   					choosePicBtn.setVisibility(View.GONE);	
 	   					///////////////////////////////////////
 	   					for (int ids:CHOOSEN_PHOTOS) {
 	   					int id = ids;
 	   					int is_copy = 0;
 	   		    		String[] projection = new String[] {
 	   		    		        MediaStore.Images.Media._ID,
 	   		    		        MediaStore.Images.Media.DATA
 	   		    		         };
 	   		    		// Selects the single MediaStore row whose _ID equals the picked id,
 	   		    		// reading its file path.
 	   		    		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
 	   		    		                          MediaStore.Images.Media._ID + "=" + id,
 	   		    		                          null,
 	   		    		                          null);
 	   		    		if(cursor!=null){
 	   		    			cursor.moveToFirst();
 	   		    			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
 	   		    			// A path already in imageList sets is_copy, which skips both the add
 	   		    			// and the thumbnail and shows a toast instead.
 	   		    			for (int i = 0; i < imageList.size(); i++) {
 								if(imageList.get(i).equals(path)){
 									is_copy = 1;
 								}
 							}
 	   		    			if(is_copy==0){
 	   		    				imageList.add(path);
 	   		    			}
 	   		    			cursor.close();
 	   		    		}
 	   			 		//view范围
 	   		    		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id,MediaStore.Images.Thumbnails.MICRO_KIND, null);
 	   					previewImgVi = new ImageView(BBSPublishAty.this);
 	   					previewImgVi.setAdjustViewBounds(true);
 	   					previewImgVi.setLayoutParams(imgvwDimens);
 	   					previewImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
 	   			        previewImgVi.setImageBitmap(bitmap);
 	   			        // The child count before adding is the new thumbnail's index, matching its
 	   			        // position in imageList.
 	   			        previewImgVi.setId(imgGalleryLL.getChildCount());
 	   			        previewImgVi.setOnClickListener(imageclicklistener);
 	   			        if(is_copy==0){
 	   			        	imgGalleryLL.addView(previewImgVi);
 	   			        }else{
 	   			        	ToastUtils.showShort("不要选择相同的图片哦", this, contentLayout);
 	   			        }
 	   			 		System.out.println("imglist:"+imageList.size());
 	   					//下划线显示
 	   					imgLineLL.setVisibility(View.VISIBLE);
 						}
 	   					// Emptied so the same ids are not processed again on a later return.
 	   					CHOOSEN_PHOTOS = null;
 	   					CHOOSEN_PHOTOS = new ArrayList<Integer>();
 	   					//控制图片数量
 	   					if (imgGalleryLL.getChildCount()<5) {
							choosePicBtn.setVisibility(View.VISIBLE);
							System.out.println("图片："+imageList.toString());
						}
 	   				}
				}
    			//////////////////////////////////////////////单图专区////////////////////////////////////////////////
				else if (requestCode==CAPTURE_CODE) 
	   			{
					///////////////////////////////////////////////摄像头模式/////////////////
	 				System.out.println("requestCode == CAPTURE_CODE");
	 	    		if(requestCode==CAPTURE_CODE)
	 	    		{
	 	    		    System.out.println("resultCode:"+resultCode);
	 	    		    System.out.println("RESULT_OK:"+-1);
	 	    			// Only a successful capture is processed; otherwise the else branch undoes
	 	    			// the MediaStore row created for it.
	 	    			if(resultCode==RESULT_OK)
	 	                {
 					int dimens = 50;//偏移量
 		    		final float density = getResources().getDisplayMetrics().density;
 		    		final int finalDimens = (int) (dimens * density);
 		    		LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
 		    				finalDimens, finalDimens);
 		    		imgvwDimens.rightMargin = 10;						 		    			 			 		    		 			 		    		
 		    		//尝试压缩处理图片
 		    		System.out.println("uri-path"+imgURIList.get(imgURIList.size()-1).getPath().toString());
 		    		BitmapFactory.Options opts = new BitmapFactory.Options();
 					// Uses a 100 KB decode buffer and RGB_565 (2 bytes per pixel), and a sample
 					// size of 4 divides each side by four, so a 4000×3000 photo decodes to
 					// 1000×750.
 					opts.inTempStorage = new byte[100 * 1024]; 
 					opts.inPreferredConfig = Bitmap.Config.RGB_565; 
 					opts.inPurgeable = true; 
 					opts.inSampleSize = 4; 
 					opts.inInputShareable = true; 
 					//通过Uri取得真实路径，读取旋转角度并解码
 					int degree = ImageProcessing.readPictureDegree(getRealPathFromURI(imgURIList.get(imgURIList.size()-1)));
 					Bitmap tmpbitmap =  BitmapFactory.decodeFile(getRealPathFromURI(imgURIList.get(imgURIList.size()-1)),opts);	
 					Bitmap bitmap = ImageProcessing.rotaingImageView(degree, tmpbitmap);
 		    		final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
 		                    + File.separator + "AppPhotos");
 		            if (!dir.exists()) {
 		                dir.mkdirs();
 		            }
 		            // The recompressed copy goes under AppPhotos on external storage, named by the
 		            // current time in milliseconds.
 		            mCameraFilePath = new File(dir.getAbsolutePath() + File.separator
 		                    + System.currentTimeMillis() + ".jpg");
 		            //防止oom
 		           try {
 				mCameraFilePath.createNewFile();
 				FileOutputStream fOut = new FileOutputStream(mCameraFilePath); 
 				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
 				//第一次读取
 				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
 				//质量压缩方法  
 				int options = 100;  
 				//判断压缩因子
 				while ( baos.toByteArray().length / 1024>500) {  //循环判断如果压缩后图片是否大于500kb,大于继续压缩 
 					//重置
 				   baos.reset();
 					//这里压缩options%，把压缩后的数据存放到baos中  
 					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);  
 					options -= 10;//每次都减少10  
 					//压缩超标则停止
 					if(options<0)
 					{
 						break;
 					}
 				}  				
 				fOut.write(baos.toByteArray());
 				fOut.flush();
 				fOut.close();
 				} catch (IOException e) {
 					mCameraFilePath = null;
 					e.printStackTrace();
 				}
 		    		// The media scanner broadcast makes the new JPEG visible to gallery apps.
 		    		if (mCameraFilePath.exists()) // 图片根据路径存在	
 		    		 {  
 		    		  Uri result = Uri.fromFile(mCameraFilePath);
 		    		  // 通知图库更新	
 		    		  Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,result);    
 		    		  sendBroadcast(scannerIntent);  
 		    		 }  
 		    		// The path stored is the recompressed copy, not the file the camera wrote.
 		    		imageList.add(mCameraFilePath.toString());
 		    		previewImgVi = new ImageView(this);
 		    		previewImgVi.setAdjustViewBounds(true);
 		    		previewImgVi.setLayoutParams(imgvwDimens);
 		    		previewImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
 		            previewImgVi.setImageBitmap(bitmap);
 		            previewImgVi.setId(imgGalleryLL.getChildCount());
 		            previewImgVi.setOnClickListener(imageclicklistener);
 		            //添加
 		            imgGalleryLL.addView(previewImgVi);
 		    		System.out.println("imglist:"+imageList.size());
 		       		imgLineLL.setVisibility(View.VISIBLE);
 		       		System.out.println("imgGalleryLL含有："+imgGalleryLL.getChildCount());
 		       		//控制图片数量	   
 		            CHOOSEN_PHOTOS = null;
 		            CHOOSEN_PHOTOS = new ArrayList<Integer>();
 					// Unlike the multi-pick branch, this one also hides the button once five
 					// thumbnails are shown.
 					if (imgGalleryLL.getChildCount()<5) {
							choosePicBtn.setVisibility(View.VISIBLE);
							System.out.println("图片："+imageList.toString());
						}else{
							choosePicBtn.setVisibility(View.GONE);
						}
 					}else {
 						// Deletes the empty MediaStore row that was inserted before the camera
 						// launched and drops its Uri, so the last entry again belongs to the next
 						// capture.
 						getContentResolver().delete(imgURIList.get(imgURIList.size()-1), null, null);
 						imgURIList.remove(imgURIList.size()-1);
 					} 					
 	    			}
 	    		}
    			}catch (Exception e) {
    				e.getStackTrace();
    				// On a failed capture the strip is redrawn from imageList to match the list
    				// again; every failure ends in the same toast.
    				if (resultCode==RESULT_OK && requestCode==CAPTURE_CODE) {
    					imgGalleryLL.removeAllViews();
						drawGallery();
					}
					ToastUtils.showShort("获取图片失败！", this, contentLayout);
				}
			
			}
    	}
    
    /**
     * 切换Uri地址为真实地址
     * @param contentUri Uri路径
     * @return 真实地址路径
     */
    private String getRealPathFromURI(Uri contentUri) {
        // managedQuery ties the cursor to the activity's lifecycle; the DATA column of the first
        // row is returned as the file path.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = this.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    
    /**检验发帖合法性，不合法时弹出提示
     * @param errorIndex 错误定位索引
     */
    private void checkPublishLegality(int errorIndex) {
		// The dialog's button only closes it; the post is dropped and the user stays on the screen
		// to edit.
		if (errorIndex==1) {
			Dialog dialog = new AlertDialog.Builder(BBSPublishAty.this)
			    .setTitle("字数不足哦！")
			    .setMessage("您的标题不足3字符!")
			    .setPositiveButton("确定", new DialogInterface.OnClickListener() {            
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			      }
			    }).create();
			    dialog.show();
		}
		else if (errorIndex==2) {
			Dialog dialog = new AlertDialog.Builder(BBSPublishAty.this)
			    .setTitle("字数不足哦！")
			    .setMessage("您的内容不足3字符!")
			    .setPositiveButton("确定", new DialogInterface.OnClickListener() {            
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			      }
			    }).create();
			    dialog.show();
		}
	}

    /************服务器端操作部分************/
	private class UploadPictureToServerTask extends AsyncTask<String, Integer, String>
	{
	/**
	 * Declared for byte counting; doInBackground uses its own local total instead.
	 */
	long totalSize;
	
		@Override
		protected void onPreExecute() {
			// The upload label and wheel become visible before the background work starts.
			uploadTxt.setVisibility(View.VISIBLE);
			uploadProgress.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			// Expects two arguments: the upload URL, then the local path of the file whose bytes
			// are sent.
			String actionUrl = (String)arg0 [0];
			//设置我的路径
			String uploadFile=(String)arg0[1];
			 String result = "";
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "******";
			// Any exception, including an integer division by zero when imgCount is 0, is
			// swallowed and the text read so far, often empty, is returned.
			try
			{
				URL url = new URL(actionUrl);
				//开连接
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
				httpURLConnection.setRequestProperty("Charset", "UTF-8");
				httpURLConnection.setRequestProperty("Content-Type", 
				"multipart/form-data;boundary="+boundary);
				httpURLConnection.connect();
				System.out.println("post start");
				//写入multipart头部，文件名取自图片路径
				DataOutputStream dos = new DataOutputStream( httpURLConnection.getOutputStream()); 
				dos.writeBytes(twoHyphens + boundary + end); 
				// The multipart filename is cut from the picPath field after its last slash, not
				// from the uploadFile argument.
				dos.writeBytes("Content-Disposition: form-data; name=\"Img\"; filename=\""
						+picPath.substring(picPath.lastIndexOf("/") + 1) + "\"" + end);
                dos.writeBytes(end); 
                System.out.println("post:middle");
                FileInputStream fis = new FileInputStream(uploadFile); 
                // available() on the freshly opened stream serves as the file size for the
                // progress ratio.
                long total = (long)fis.available();
                byte[] buffer = new byte[8192]; 
                int count = 0; 
                int length = 0;
                // 读取文件
                while ((count = fis.read(buffer)) != -1) { 
                	dos.write(buffer, 0, count);
                	length += count;
                	// Each chunk adds the cumulative fraction times the per-image share. Trace:
                	// with a 16384-byte file, 8192-byte chunks and imgCount 2 (share 50), the
                	// first chunk adds 25 and the second adds 50, for 75.
                	imgUploadCount = imgUploadCount + (int)(((float)length/total) *(100/imgCount));
                	publishProgress(imgUploadCount);
                	}
                fis.close();
                dos.writeBytes(end);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
                dos.flush();
                //读取服务器返回
                InputStream inputStream = httpURLConnection.getInputStream();
                // Response lines are concatenated without separators.
                BufferedReader reader = new BufferedReader(new InputStreamReader( inputStream)); 
                    String line = null; 
                    while ((line = reader.readLine()) != null) { 
              	   result = result + line;
                    }
                    System.out.println("服务器返回的数据："+result);
			}catch (Exception e) {	
			}
		return result;
		}		
	}
	
	/**
	 * Appends one thumbnail per path in imageList without removing existing views, so callers
	 * clear imgGalleryLL first when redrawing.
	 */
	private void drawGallery(){
		int num = imageList.size();			
		int dimens = 50;//偏移量
		final float density = getResources().getDisplayMetrics().density;
		final int finalDimens = (int) (dimens * density);
		LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
				finalDimens, finalDimens);
		imgvwDimens.rightMargin = 10;
		for (int i = 0; i < num; i++) {
			///压缩
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
	        // The first decode reads only the dimensions, so the sample size can be chosen before
	        // any pixels are loaded.
	        opts.inJustDecodeBounds = true; 
		    BitmapFactory.decodeFile(imageList.get(i), opts);
           // The sample size is worked out from the image bounds and the thumbnail size in pixels.
           opts.inSampleSize =ImageProcessing.calculateInSampleSize(opts, finalDimens, finalDimens);
	          opts.inJustDecodeBounds = false;  
	         bitmap =  BitmapFactory.decodeFile(imageList.get(i),opts);
		 		    		 previewImgVi = new ImageView(this);
				    		previewImgVi.setAdjustViewBounds(true);
				    		previewImgVi.setLayoutParams(imgvwDimens);
				    		previewImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
				            previewImgVi.setImageBitmap(bitmap);
				            // The id equals the index in imageList, which the click listener
				            // forwards to the viewer.
				            previewImgVi.setId(i);
				            previewImgVi.setOnClickListener(imageclicklistener);
				            imgGalleryLL.addView(previewImgVi);
		}
		// The underline is shown only while at least one thumbnail exists.
		if (imgGalleryLL.getChildCount()>0) {
			imgLineLL.setVisibility(View.VISIBLE);
		}
		else {
			imgLineLL.setVisibility(View.GONE);
		}
		// Clears any leftover album selection so a later multi-pick result does not re-add it.
		CHOOSEN_PHOTOS = null;
		CHOOSEN_PHOTOS = new ArrayList<Integer>();
		if (imgGalleryLL.getChildCount()<5) {
			choosePicBtn.setVisibility(View.VISIBLE);
		}
		System.out.println("imgGalleryLL含有："+imgGalleryLL.getChildCount());
		System.out.println("图片："+imageList.toString());
	}
	
	/**
	 * Reports an upload response through uploadProgressHandler: ret 0 stores the server URL and
	 * advances the wheel, while ret 1 or 2 send err_msg to be toasted.
	 */
	private void parseUploadImageReturnJSON(String result) {
		try {
			JSONObject ImageServerUrl = new JSONObject(result);
			// img_url is read before ret is checked, so a response without it throws and no
			// message is sent at all.
			String imgurl = ImageServerUrl.getString("img_url");
			if(ImageServerUrl.getInt("ret")==0)
			{
		          System.out.println("图片上传成功！图片地址："+imgurl);
		          imgURLList.add(imgurl);
		          uploadProgressHandler.sendEmptyMessage(0);
			}
			else if(ImageServerUrl.getInt("ret")==1){
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = ImageServerUrl.getString("err_msg");
				uploadProgressHandler.sendMessage(msg);
		     }
			else if(ImageServerUrl.getInt("ret")==2){
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = ImageServerUrl.getString("err_msg");
				uploadProgressHandler.sendMessage(msg);
		  }
		} catch (JSONException e) {
				e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak") 
	private Handler uploadProgressHandler = new Handler()
	{
		// Runs on the main thread, where the wheel and toasts may be touched.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//进度更新
			case 0:
					//上传进度递增
					uploadProgress.incrementProgress(Math.round(((float)(uploadPercentage/100))*360));
				break;
			case 1:
					String toastString = (String) msg.obj;
					ToastUtils.showShort(toastString, BBSPublishAty.this, contentLayout);
			break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns the post address carried in msg when ret is 0; in every other case, including a
	 * parse failure, it falls back to a fixed post address.
	 */
	private String parsePostPublishReturnJSON(String result) {
		String url="http://m.parenting.example/bbs/post/27168488";
		try {
			JSONObject ImageServerUrl = new JSONObject(result);
			System.out.println(ImageServerUrl.getInt("ret"));
			if(ImageServerUrl.getInt("ret")==0)
			{
		          System.out.println("发布成功！帖子地址："+ImageServerUrl.getString("msg"));
		          return ImageServerUrl.getString("msg");
			}
			else if(ImageServerUrl.getInt("ret")==1){
					System.out.println("发布失败！");
		          System.out.println("错误信息："+ImageServerUrl.getString("msg"));
		     }
			else if(ImageServerUrl.getInt("ret")==2){
		          System.out.println("请求参数出错!----"+ImageServerUrl.getString("msg"));
		  }
		} catch (JSONException e) {
				System.out.println("解析出错！！");
		}
		return  url;
	}

	//退出按钮监听事件
	@Override
	public void onBackPressed() {
		// Reads the current text so the empty check covers unsaved edits.
		postTitle = postTitleEdtTxt.getText().toString();
		postContent = postContentEdtTxt.getText().toString();
		if (postTitle.length()<=0&&postContent.length()<=0&&imageList.size()<=0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}else {
			//对话框
			Dialog dialog = new AlertDialog.Builder(BBSPublishAty.this)
		    .setTitle("返回提醒")
		    .setMessage("您确定放弃此次编辑吗？")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {            
		      @Override
		      public void onClick(DialogInterface dialog, int whichButton) {
		    	  resetVariables();
		    	  //清除SP的缓存
		    	  saveSharedPreferences("postTitle", "");
		    	  saveSharedPreferences("postContent", "");
		    	  finish();
		    	  overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		      }
		    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();							
				}
			}).create();
		    dialog.show();
		}		
		// Runs on every back press, even when the user cancels the dialog and stays.
		imgURIList.clear();
	}
	
	/**
	 * 通过自定义对话框选择图库或摄像头
	 */
	private void addPhoto(){
		// With external storage mounted, offers camera or album; otherwise it opens the system
		// picker directly.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			//sdCard exists and can be selected to get pic from album or take a photo
		System.out.println("sd卡存在,可选择从图库获取或拍照");
		String[] addPhoto = new String[] {"相机拍摄","我的相册"};
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择照片");
		dialog.setItems(addPhoto,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if(id==0){
									//摄像头思路
									{
										try {
											Intent takephoto =
										    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											ContentValues values = new ContentValues();
											// Inserting an empty row gives the camera a MediaStore
											// Uri to write into; it is kept at the end of
											// imgURIList for the result handler to find.
											imgURIList.add(getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
											takephoto.putExtra("orientation", 0);
											takephoto.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imgURIList.get(imgURIList.size()-1));
											startActivityForResult(takephoto, CAPTURE_CODE);
										} catch (Exception e) {
											ToastUtils.showShort("SD卡不存在，请插入！", BBSPublishAty.this, contentLayout);
										}
									}
								}
								if (id==1) {
									//自定义图库
									Bundle bundle = new Bundle();
									bundle.putString("from", "BBS");
									Intent intent = new Intent(BBSPublishAty.this,RecordAlbumAty.class);
									intent.putExtras(bundle);
									// The album screen's picks are handled in the IMAGE_CODE_2
									// branch of onActivityResult.
									startActivityForResult(intent, IMAGE_CODE_2);
								}
							}
						});
				dialog.show();
		} 
		else {
			//sdCard not exists and can only be selected from album
			System.out.println("sd卡不存在，只能从图库选取！（拍照后上传会报错！！）");
			Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
			intent_album.setType("image/*");
			// The picker result comes back under IMAGE_CODE.
			startActivityForResult(intent_album, IMAGE_CODE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Asks whether to resume the restored draft; dialog type 2 is the confirm style according to
	 * the existing comment.
	 */
	@SuppressLint("HandlerLeak") 
	private void showNoticeDialog() {
		//参数含有，标题、正文、类型（1为是否，2为确定）、按钮处理Handler
		Util.showDialog(
				BBSPublishAty.this, "提示", "是否继续上次未完成的编辑？", 2,new Handler(){
					@Override
					public void dispatchMessage(Message msg) {
						// Any reply whose what is not 1 blanks both fields and the stored draft; a
						// reply of 1 keeps the restored text.
						if (msg.what != 1) {
							//清空处理
							postTitleEdtTxt.setText("");
					    	postContentEdtTxt.setText("");
					    	//清除SP的缓存
					    	saveSharedPreferences("postTitle", "");
					    	saveSharedPreferences("postContent", "");
						}
					}
				}
			);
	}

}
