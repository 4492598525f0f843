/*
 * Screen for writing a forum post with a title, content text, a board picked from a spinner, and
 * images from the camera or an album picker. onCreate restores the saved draft text and starts a
 * Volley request for the followed boards. The response reaches dealAttentionGroup through
 * uiHandler, which fills the parallel groupIds/groupTitles lists behind the spinner. Picked images
 * collect in the static imageList, and each gets a thumbnail in imgGalleryLL whose view id is its
 * list index; tapping one opens a viewer, and coming back rebuilds the gallery from imageList.
 * Posting makes no upload here: the post button packs text, image paths, board id and source into
 * an Intent, starts a service and finishes.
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
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.album.RecordAlbumAty;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.PhotoUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.Util;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.util.tool.image.viewer.MultipleViewerAty;
import com.ci123.m_raisechildren.widget.view.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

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

/**
 * 发帖
 */
public class BBSPostAty extends BaseAty{

	/**
	 * The layout must be set before initialControls looks up views. The followed-boards request is
	 * started last, so tmpGroupId, tmpGroupTitle and recentGroupID already hold the incoming board
	 * when dealAttentionGroup reads them.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_publish);
		
		//设置变量
		apiAttentionGroup = "http://m.site.example/"+((GlobalApp) getApplication()).getVersion()+"/bbs/api/att_group.php";
		userOpenID = GlobalApp.getInstance().getUserOpenId();
		
		//初始化控件
		initialControls();
		
		try {
			// "groupid" arrives as a string extra and is parsed to int. If the extras are missing
			// or the value is not numeric, the exception is swallowed and tmpGroupId and
			// recentGroupID stay 0, which dealAttentionGroup treats as no incoming board.
			tmpGroupId = Integer.parseInt(getIntent().getExtras().getString("groupid"));
			tmpGroupTitle = getIntent().getExtras().getString("grouptitle");
			recentGroupID = tmpGroupId;
		} catch (Exception e) {
			
		}
		if (tmpGroupId==0) {
		}
		try {
			// When absent, from stays "" and is passed to the post service as is.
			from = getIntent().getExtras().getString("from");
		} catch (Exception e) {
			
		}
		System.out.println("Publish From:"+from);
		//访问服务器获取“我关注的版块”
		getAttentionGroupFromServ();
		
	}
	
	
	/**
	 * Runs on the main thread from uiHandler. agJsonObject is null when the request failed, and
	 * then only the incoming board is listed. Only a "ret" of "1" counts as success; a missing key
	 * leaves result "" and shows the failure toast. Each element of "data" appends its id and
	 * title at the same index in both lists, and a malformed element adds 0 and/or "" instead of
	 * being skipped. The lists must stay index-aligned, because the post button reads groupIds at
	 * the spinner's position.
	 */
	@SuppressWarnings("deprecation")
	private void dealAttentionGroup(){
		String result = "";
		JSONArray data = null;
		if (agJsonObject!=null) {
			try {
				result = agJsonObject.getString("ret");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!result.equals("1")) {
				ToastUtils.showShort("获取关注版块失败",  BBSPostAty.this, contentLayout);
			} else {
				try {
					data = agJsonObject.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (data!=null) {
					for (int i = 0 ; i <data.length();i++) {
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
		 // The incoming board is appended only when nonzero and not already followed. Example:
		 // followed ids [12, 30] with incoming 45 gives [12, 30, 45], and the selection loop below
		 // then finds position 2.
		 boolean isGroupInAttention = false;
		 for(int i=0;i<groupIds.size();i++)
		 {
			 if(groupIds.get(i) == tmpGroupId)
			 {
				 isGroupInAttention = true;
			 }
		 }
		 System.out.println("tmpgroupid:"+tmpGroupId);
		 System.out.println("tmpgroutitle:"+tmpGroupTitle);
		 if( !isGroupInAttention && tmpGroupId != 0)
		 {
			 groupIds.add(tmpGroupId);
			 groupTitles.add(tmpGroupTitle);
		 }
		 groupAdp = new ArrayAdapter<String>(BBSPostAty.this, android.R.layout.simple_spinner_item, groupTitles);
		 groupAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 groupSpn.setAdapter(groupAdp);
		// If recentGroupID is not in the list, position keeps its previous value, which starts at
		// 0, so the first board is selected.
		for(int i=0;i<groupIds.size();i++)
		{
			if(recentGroupID == groupIds.get(i))
			{
				position = i;
				break;
			}
		}
		System.out.println("position:"+position);
		groupSpn.setSelection(position,true);
		groupSpn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Asks for the followed boards with the app's shared headers. The result is handed to
	 * uiHandler as GETAG. A failed request also sends GETAG, so only the incoming board is listed.
	 */
	private void getAttentionGroupFromServ(){
		JsonObjectRequest request = new JsonObjectRequest(apiAttentionGroup, null,
				new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				// A null response sends no message, so the spinner stays hidden.
				if (response!=null) {
					agJsonObject = response;
					Message msg = Message.obtain();
					msg.what = GETAG;
					uiHandler.sendMessage(msg);
				}
			}
		},new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				uiHandler.sendEmptyMessage(GETAG);
				
			}
		}){
			@Override
			public Map<String, String> getHeaders()	throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(BBSPostAty.this);
			};
		};
		GlobalApp.getInstance().addToRequestQueue(request , REQUEST_TAG);
	}
	
	/**
	 * Created in a field initializer of the activity, so it is bound to the main thread's looper,
	 * and dealAttentionGroup can touch views from handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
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
	 * Finds the views, restores the draft text, draws thumbnails for imageList and wires the
	 * buttons. Because imageList is static, thumbnails left over from an earlier instance reappear
	 * here unless resetVariables ran.
	 */
	private void initialControls(){
		backBtn = (Button) findViewById(R.id.backBtn);
		postBtn = (Button) findViewById(R.id.postBtn);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		choosePicBtn = (Button) findViewById(R.id.choosePicBtn);
		
		//版块Spinner
		groupSpn = (Spinner) findViewById(R.id.groupSpn);
		
		//文本框
		postTitleEdtTxt = (EditText) findViewById(R.id.postTitleEdtTxt);
		postContentEdtTxt = (EditText) findViewById(R.id.postContentEdtTxt);
		uploadProgress = (ProgressWheel) findViewById(R.id.uploadProgress);
		uploadTxt = (TextView) findViewById(R.id.uploadTxt);
		
		imgSclVi = (HorizontalScrollView) findViewById(R.id.imgSclVi);
		imgSclVi.setHorizontalScrollBarEnabled(false);
		imgGalleryLL =(LinearLayout) findViewById(R.id.imgGalleryLL);
		imgLineLL = (LinearLayout) findViewById(R.id.imgLineLL);
		
		// Hidden until dealAttentionGroup has filled it.
		groupSpn.setVisibility(View.GONE);
				
		//读取之前备存在SharedPreferences里的没发出帖子的帖子标题
		postTitle = readSharedPreferences("postTitle", 1);
		postContent = readSharedPreferences("postContent", 1);
		postTitleEdtTxt.setText(postTitle);
		postContentEdtTxt.setText(postContent);
		
		// Only nonempty saved content triggers the resume prompt; a saved title alone is restored
		// without asking.
		if (!postContent.equals("")) {
			showNoticeDialog();
		}
		
		// 预览图片的视图
		drawGallery();
		//发布帖子页面
		/**
		 * 添加图片
		 */
		choosePicBtn.setOnClickListener(addpiclistener);	
		
		//返回按钮(右上角返回)
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any title, content or picked image triggers the discard prompt. Confirming
				// clears the static lists and the saved draft before finishing, so nothing carries
				// over to the next visit.
				postTitle = postTitleEdtTxt.getText().toString();
				postContent = postContentEdtTxt.getText().toString();
				if (postTitle.length() > 0 || postContent.length() > 0 || imageList.size() > 0) {
					Dialog dialog = new AlertDialog.Builder(BBSPostAty.this)
					.setTitle("返回提醒")
					.setMessage("您确定放弃此次编辑吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {//点击ok时执行的事件
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							resetVariables();
							saveSharedPreferences("postTitle","");
							saveSharedPreferences("postContent","");
							finish();
							overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}
					})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();//创建 
					dialog.show();
				}
				else {
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			}
		});
		
		//发布按钮
		postBtn.setOnTouchListener(new View.OnTouchListener() {

			// The drawable is swapped to show a pressed state on ACTION_DOWN and restored on
			// ACTION_UP. Submission runs on every ACTION_UP. Returning true consumes every event,
			// so the button's own click handling never runs.
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//点击切换图片
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					postBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.post2));
				}
				
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					KeyboardUtils.hideKeyboard(postTitleEdtTxt, postContentEdtTxt);
					postBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.post));
					
					System.out.println("spinner:"+groupSpn.getSelectedItemId());
					System.out.println("recent:"+recentGroupID);
					postTitle = postTitleEdtTxt.getText().toString();
					postContent = postContentEdtTxt.getText().toString();
					System.out.println("TITLE:"+postTitle.length());
					System.out.println("CONTENT:"+postContent.length());
					//计算进度比例
					imgCount = imageList.size();
					if (imgCount>0) {
						// Integer division: 3 images give 33 per image. Zero images give 0, so no
						// division by zero.
						uploadPercentage = 100/imgCount;
					}else {
						uploadPercentage = 0;
					}
					//判断发布帖子合法性
					if (postTitle.length()<3) {
						checkPublishLegality(1);
					}else if (postContent.length()<3) {
						checkPublishLegality(2);
					}else
					{
						// Drops an entry when the same path appears later in the list. In [a, b,
						// a], index 0 has a later copy and is removed, leaving [b, a].
						int is_copy = 0;
						for (int i = 0 ; i < imageList.size();i++) {
							for (int j = i+1 ; j <imageList.size();j++) {
								if (imageList.get(i).equals(imageList.get(j))) {
									is_copy = 1;
								}
							}
							if (is_copy==1) {
								imageList.remove(i);
							}
							is_copy = 0;
						}
						try {
							// The spinner position indexes groupIds. If the boards never loaded,
							// the list is empty or the position is invalid, get throws, and the
							// post goes out with board id 0.
							recentGroupID = groupIds.get(groupSpn.getSelectedItemPosition());
						} catch (Exception e) {
							recentGroupID = 0;
						}
						Intent intent = new Intent("com.ci123.m_raisechildren.ui.service.postservice");
						// Android 5 and later start a service only from an explicit intent.
						intent.setPackage(getPackageName());
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("imglist", imageList);
						System.out.println("imglist.size()"+imageList.size());
						// resetVariables swaps in new list objects instead of clearing the old
						// ones, so the paths already put in the bundle are kept even though it
						// runs before the bundle is finished.
						resetVariables();
						bundle.putString("openid", userOpenID);
						bundle.putString("posttitle", postTitle);
						bundle.putString("postcontent", postContent);
						bundle.putInt("groupid", recentGroupID);
						bundle.putString("from", from);
						intent.putExtras(bundle);
						startService(intent);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
				}
				return true;
			}
		});
	}
	
	
	/**
	 * Because imageList is static, replacing it here is what stops the next instance of this
	 * screen from showing these images.
	 */
	private void resetVariables()//清空发帖缓存数据
	{
		imageList = null;
		imageList = new ArrayList<String>();
		CHOOSEN_PHOTOS = null;
		CHOOSEN_PHOTOS = new ArrayList<Integer>();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从RecordAlbum返回照片列表
		CHOOSEN_PHOTOS = MConstant.M_PHOTOS;
		MConstant.M_PHOTOS = null;
		MConstant.M_PHOTOS = new ArrayList<Integer>();//将照片全局变量清空使用
		System.out.println("result-code:"+resultCode);
		System.out.println("request-code:"+requestCode);
		
		System.out.println("imglist:"+imageList.size());
		System.out.println("choose:"+CHOOSEN_PHOTOS.size());
		// The viewer may have changed the static imageList, so the thumbnails are rebuilt from it
		// whatever the result code.
		if (requestCode==DELETE_IMAGE) {
			System.out.println("delete-image:"+imageList.size());
			imgGalleryLL.removeAllViews();
			drawGallery();
		}
		
	    // CAPTURE_CODE enters even without RESULT_OK so that the cancel branch below can delete
	    // the placeholder media record made in addPhoto.
	    if (resultCode == RESULT_OK || requestCode == CAPTURE_CODE) {//操作成功
	        try {
				if (requestCode==IMAGE_CODE_2) {//相册
					if (CHOOSEN_PHOTOS.size() > 0)
					{
						ContentResolver cr = getContentResolver();
						// Each chosen MediaStore id is resolved to a file path with an _ID query.
						// A path already in imageList is counted in repeatNum and gets no
						// thumbnail. A new thumbnail's id is the child count before it is added,
						// which matches its imageList index while the gallery and the list stay in
						// step.
						for (int id : CHOOSEN_PHOTOS)
						{
							int dimens = 50;
							float density = (getResources().getDisplayMetrics().density);
							// Converts 50 dp to pixels: at density 2.0 the thumbnails are 100 px
							// square.
							int finalDimens = (int)(dimens*density);
							LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(finalDimens, finalDimens);
							imgvwDimens.rightMargin=10;
							// The add button is hidden while adding and shown again below if fewer
							// than five thumbnails exist.
							choosePicBtn.setVisibility(View.GONE);//隐藏添加图片按钮
							
							int is_copy = 0;
							String imgPath = "";
							String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
							Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
							                         MediaStore.Images.Media._ID + "=" + id, null, null);
							if (cursor!=null) {
								cursor.moveToFirst();
								//获取图片的路径
								imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								for (int i = 0; i < imageList.size(); i++) {
									if (imageList.get(i).equals(imgPath)) {
										is_copy = 1;
										repeatNum++;
									}
								}
								if (is_copy==0) {
									imageList.add(imgPath);
								}
								cursor.close();
							}
							
							if (is_copy==0) {
								previewImgVi = new ImageView(this);
								previewImgVi.setAdjustViewBounds(true);
								previewImgVi.setLayoutParams(imgvwDimens);
								previewImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
								FinalBitmapManager.LoadImage(previewImgVi,imgPath);

								previewImgVi.setId(imgGalleryLL.getChildCount());
								previewImgVi.setOnClickListener(imageclicklistener);
								imgGalleryLL.addView(previewImgVi);
								imgLineLL.setVisibility(View.VISIBLE);
							}
						}
						CHOOSEN_PHOTOS = null;
						CHOOSEN_PHOTOS = new ArrayList<Integer>();
						repeatNum = 0;
					}
					
					// Together with the "limit" sent to the album screen, this keeps the total at
					// five images or fewer.
					if (imgGalleryLL.getChildCount() < 5) {
						choosePicBtn.setVisibility(View.VISIBLE);
						System.out.println("图片："+imageList.toString());
					}
					
				}else if (requestCode==IMAGE_CODE) {//系统图库
					// The system picker returns one content Uri, resolved to a path by PhotoUtils;
					// the whole gallery is then redrawn from imageList.
					imageList.add(PhotoUtils.getPath(BBSPostAty.this, data.getData()));
					choosePicBtn.setVisibility(View.GONE);
					imgGalleryLL.removeAllViews();
					drawGallery();
				}else if (requestCode==CAPTURE_CODE) {//照相机
					// The camera wrote into the last Uri in imgURIList, appended by addPhoto just
					// before the capture started.
					if (resultCode == RESULT_OK) {
						int dimens = 50;
						float density = (getResources().getDisplayMetrics().density);
						int finalDimens = (int)(dimens*density);
						LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(finalDimens, finalDimens);
						imgvwDimens.rightMargin=10;
						System.out.println("uri-path"+ imgURIList.get(imgURIList.size()-1).getPath().toString());
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inTempStorage = new byte[100*1024];
						opts.inPreferredConfig = Bitmap.Config.RGB_565;
						opts.inPurgeable = true;
						// A sample size of 4 decodes a quarter of each dimension, so 1/16 of the
						// pixels, in 16-bit RGB_565. The bitmap is then rotated by the degree
						// readPictureDegree returns for the file.
						opts.inSampleSize = 4;
						opts.inInputShareable = true;
						
						int degree = ImageProcessing.readPictureDegree(PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURIList.get(imgURIList.size()-1)));
						
						Bitmap tmpbitmap = BitmapFactory.decodeFile(PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURIList.get(imgURIList.size()-1)), opts);

						Bitmap bitmap = ImageProcessing.rotaingImageView(degree, tmpbitmap);

						//新建文件夹
						File dir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Ci123");
						if(!dir.exists())
						{
							dir.mkdirs();
						}

						mCameraFilePath=new File(dir.getAbsolutePath()+File.separator+System.currentTimeMillis()+".jpg");
						try {
							mCameraFilePath.createNewFile();
							FileOutputStream fOut=new FileOutputStream(mCameraFilePath);
							ByteArrayOutputStream baos=new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
							// Qualities tried inside the loop are 100, 90, …, 0, each replacing
							// the buffer. After quality 0, options is -10 and the loop breaks,
							// even if the data is still over 500 KB.
							int options = 100;  
							//循环判断如果压缩后图片是否大于500kb,大于继续压缩  
							while ( baos.toByteArray().length / 1024>500) {  
								if (options>=0) {
									baos.reset();//重置baos即让下一次的写入覆盖之前的内容  
									bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
									options -=10;//每次都减少10  
								}else {
									break;
								}
					        }  
							//压缩好后写入文件中  
							fOut.write(baos.toByteArray());  
							fOut.flush();  
							fOut.close();  
						} catch (IOException e) {
							// With the path nulled, the following mCameraFilePath.exists() throws,
							// so an IO failure ends in the outer catch below, where the gallery is
							// redrawn and the failure toast shown.
							mCameraFilePath=null;
							e.printStackTrace();
						}

						if (mCameraFilePath.exists()) {
							Uri result = Uri.fromFile(mCameraFilePath);
							// Asks the media scanner to index the new file so gallery apps can see
							// it.
							sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",result));
						}
						imageList.add(mCameraFilePath.toString());
						previewImgVi = new ImageView(BBSPostAty.this);
						previewImgVi.setAdjustViewBounds(true);
						previewImgVi.setLayoutParams(imgvwDimens);
						previewImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The thumbnail reuses the rotated in-memory bitmap rather than decoding
						// the saved file again.
						previewImgVi.setImageBitmap(bitmap);

						previewImgVi.setId(imgGalleryLL.getChildCount());
						previewImgVi.setOnClickListener(imageclicklistener);
						imgGalleryLL.addView(previewImgVi);
						System.out.println("imglist:"+ imageList.size());
						imgLineLL.setVisibility(View.VISIBLE);


						System.out.println("imgGalleryLL含有："+imgGalleryLL.getChildCount());

						CHOOSEN_PHOTOS = null;
						CHOOSEN_PHOTOS = new ArrayList<Integer>();
						if (imgGalleryLL.getChildCount() < 5) {
							choosePicBtn.setVisibility(View.VISIBLE);
							System.out.println("图片："+imageList.toString());
						}else {
							choosePicBtn.setVisibility(View.GONE);
						}
					}else {
						//照相取消之后删除之前设置的动态空闲图片
						getContentResolver().delete(imgURIList.get(imgURIList.size()-1), null, null);
						imgURIList.remove(imgURIList.size()-1);
					}
				}

			} catch (Exception e) {
				e.getStackTrace();
				// After a successful capture fails partway, the gallery is rebuilt from imageList
				// so the thumbnails match the list.
				if (resultCode == RESULT_OK && requestCode == CAPTURE_CODE) {
					imgGalleryLL.removeAllViews();
					drawGallery();
				}
				ToastUtils.showShort("获取图片失败！", BBSPostAty.this, contentLayout);
			}
	    }
	
	}
	
	/**
	 * 字数不足
	 * @param type 1-标题， 2-内容
	 */
	private void checkPublishLegality(int type) {
		// Type 1 warns about the title and type 2 about the content; any other value shows
		// nothing. The OK button does nothing itself because AlertDialog buttons dismiss the
		// dialog.
		if (type==1) {
			Dialog dialog = new AlertDialog.Builder(BBSPostAty.this)
			.setTitle("字数不足哦！")
			.setMessage("您的标题不足3字符!")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {//点击ok时执行的事件
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();//创建 
			dialog.show();
		}else if (type==2) {
			Dialog dialog = new AlertDialog.Builder(BBSPostAty.this)
			.setTitle("字数不足哦！")
			.setMessage("您的内容不足3字符!")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {//点击ok时执行的事件
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();//创建 
			dialog.show();
		}
		
	}
	
	/**
	 * imageclicklistener
	 */
	private View.OnClickListener imageclicklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The view id is the thumbnail's index in imageList. It is sent as both "id" and "pos"
			// together with the whole list, and the viewer is started with DELETE_IMAGE so that
			// returning rebuilds the gallery.
			int id = v.getId();
			System.out.println("被点击对象的ID：" + id);
			Intent intent = new Intent(BBSPostAty.this,MultipleViewerAty.class);//启动图片浏览器
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("urls", imageList);
			bundle.putInt("id", id);
			bundle.putInt("pos", id);
			bundle.putInt("type", 1);
			bundle.putString("from", "BBS");
			intent.putExtras(bundle);
			startActivityForResult(intent,DELETE_IMAGE);
			
		}
	};
	
	/**
	 * addpiclistener
	 */
	private View.OnClickListener addpiclistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			addPhoto();
		}
	};
	
	
	/**
	 * 从图库或相机获取图片
	 */
	private void addPhoto(){
		//直接打开相机或相册选择图片
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在
		if (sdCardExist) {
			System.out.println("sd卡存在,可选择从图库获取或拍照");
			final String[] addPhoto = new String[]{"相机拍摄","我的相册"};
			AlertDialog.Builder dialog = new AlertDialog.Builder(BBSPostAty.this);
			dialog.setTitle("选择照片");
			dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (id==0) {//相机
						try {
							Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							//动态插入一条空白图片记录，拍照结果写入该Uri，在onActivityResult里取imgURIList的最后一个值
							ContentValues values =new ContentValues();  
							// Inserting an empty MediaStore row produces the Uri that the camera
							// writes into. If the insert or the launch throws, the catch shows a
							// missing-SD-card toast.
							imgURIList.add(getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
							takephoto.putExtra("orientation", 0);  
							takephoto.putExtra(MediaStore.EXTRA_OUTPUT, imgURIList.get(imgURIList.size()-1));
							startActivityForResult(takephoto, CAPTURE_CODE);
						} catch (Exception e) {
							ToastUtils.showShort("SD卡不存在，请插入！", BBSPostAty.this, contentLayout);
						}
					}
					if (id==1) {//相册
						//多选，总数最多5张
						Intent intent = new Intent(BBSPostAty.this, RecordAlbumAty.class);
						Bundle bundle = new Bundle();
						// The album screen gets the remaining room: with 2 images already picked,
						// the limit is 3.
						bundle.putInt("limit", 5-imageList.size());
						intent.putExtras(bundle);
						startActivityForResult(intent, IMAGE_CODE_2);
					}
				}
			});
			dialog.show();
		}
		else {
			System.out.println("sd卡不存在，只能从图库选取！（拍照后上传会报错！！）");
			Intent album = new Intent(Intent.ACTION_GET_CONTENT);
			album.setType("image/*");
			startActivityForResult(album,IMAGE_CODE);
		}

	}	
	
	/**
	 * 初始化绘画一些图片
	 */
	private void drawGallery(){
		//绘制图片列表
		int num = imageList.size();
		int dimens = 50;
		float density = (getResources().getDisplayMetrics().density);
		int finalDimens = (int)(dimens*density);
		LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(finalDimens, finalDimens);
		imgvwDimens.rightMargin=10;
		for (int i = 0; i < num; i++) {
			//预览图片
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the image bounds. calculateInSampleSize uses them to
			// pick a sample size for the target square, and the second decode loads the reduced
			// bitmap.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageList.get(i), opts);
	        opts.inSampleSize = ImageProcessing.calculateInSampleSize(opts, finalDimens, finalDimens);
	        opts.inJustDecodeBounds =false;
	        Bitmap bitmap1 = BitmapFactory.decodeFile(imageList.get(i), opts);
			
			previewImgVi = new ImageView(this);
    		previewImgVi.setAdjustViewBounds(true);
    		previewImgVi.setLayoutParams(imgvwDimens);
    		previewImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);			
    		previewImgVi.setImageBitmap(bitmap1);
    		
            previewImgVi.setId(i);
            previewImgVi.setOnClickListener(imageclicklistener);
            imgGalleryLL.addView(previewImgVi);
		}
		if (imgGalleryLL.getChildCount() > 0) {
			imgLineLL.setVisibility(View.VISIBLE);
		}else {
			imgLineLL.setVisibility(View.GONE);
		}
		CHOOSEN_PHOTOS = null;
		CHOOSEN_PHOTOS = new ArrayList<Integer>();
		// This only ever makes the add button visible; callers hide it when five thumbnails exist.
		if (imgGalleryLL.getChildCount() < 5) {
			choosePicBtn.setVisibility(View.VISIBLE);
		}
		System.out.println("imgGalleryLL含有："+imgGalleryLL.getChildCount());
		System.out.println("图片："+imageList.toString());
	}
	
	/**
	 * UploadPictureToServerTask
	 * <p>AsyncTask: Params, Progress, Result
	 * <p>doInBackground :执行异步任务所带的参数：上传地址、本地文件路径；返回服务器返回的数据
	 */
	private class UploadPictureToServerTask extends AsyncTask<String, Integer, String> {
		
		long totalSize;
		@SuppressWarnings("unused")
		@Override
		protected void onPreExecute() {//开始onPre方法,插入进度框
			uploadTxt.setVisibility(View.VISIBLE);
			uploadProgress.setVisibility(View.VISIBLE);
		}
		@Override
		protected void onProgressUpdate(Integer... values){//更新views
		}
		@SuppressWarnings("unused")
		@Override
		protected String doInBackground(String... params) {//执行耗时任务
			String actionUrl = params[0];
			String uploadFile = params[1];
			String result = "";
			String end = "\r\n";
			String twoHyphens = "--";
			try {
				// The header declares this boundary. Body lines prefix it with "--", and the
				// closing line also ends with "--".
				String boundary = "******";
				HttpURLConnection httpURLConnection;
				URL url = new URL(actionUrl);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
				httpURLConnection.setRequestProperty("Charset", "UTF-8");
				httpURLConnection.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				httpURLConnection.connect();

				System.out.println("post start");
				DataOutputStream dos = new DataOutputStream(
						httpURLConnection.getOutputStream());
				dos.writeBytes(twoHyphens + boundary + end);
				dos.writeBytes("Content-Disposition: form-data; "
						+ "name=\"Img\"; filename=\""
						+ picPath.substring(picPath.lastIndexOf("/") + 1) + "\""
						+ end);
				dos.writeBytes(end);
				System.out.println("post:middle");
				FileInputStream fis = new FileInputStream(uploadFile);
				long total = fis.available();
				byte[] buffer = new byte[8192]; // 8k
				int count = 0;
				int length = 0;
				while ((count = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, count);
					length += count;
					imgUploadCount+=(int)(((float)length/total)*(100/imgCount));
					publishProgress(imgUploadCount);
				}
				fis.close();
				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				dos.flush();
				InputStream is = httpURLConnection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				// readLine drops the line breaks, so result is the response lines joined without
				// separators.
				while ((line = br.readLine()) != null) {
					result += line;
				}
				System.out.println("服务器返回的数据："+result);
				
			} catch (Exception e) {
			}
			return result;
		}

	}

	/**
	 * parseUploadImageReturnJSON 解析UploadFile返回的img_url
	 * 存入ArrayList<fileURLList>
	 */
	private void parseUploadImageReturnJSON(String result) {//解析上传文件后返回的URL
		try {
			String imgurl = "";
			JSONObject ImageServerUrl = new JSONObject(result);
			imgurl = ImageServerUrl.getString("img_url");
			if (ImageServerUrl.getInt("ret")==0) {
				System.out.println("图片上传成功！图片地址："+imgurl);
				imgURLList.add(imgurl);
				uploadProgressHandler.sendEmptyMessage(0);
			}else if (ImageServerUrl.getInt("ret")==1) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = ImageServerUrl.getString("err_msg");
				uploadProgressHandler.sendMessage(msg);
			}else if (ImageServerUrl.getInt("ret")==2) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = ImageServerUrl.getString("err_msg");
				uploadProgressHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * parsePostPublishReturnJSON
	 */
	private String parsePostPublishReturnJSON(String result) { // 解析JSON发帖返回的数据
		// Returns "msg" only when "ret" is 0. For 1, 2, any other value or a parse failure it
		// prints details and falls through to the fixed post address at the end.
		try {
			JSONObject url = new JSONObject(result);
			System.out.println(url.getInt("ret"));
			if (url.getInt("ret")==0) {
				System.out.println("发布成功！帖子地址："+url.getString("msg"));
				return url.getString("msg");
			}else if (url.getInt("ret")==1) {
				System.out.println("发布失败！");
				System.out.println("错误信息："+url.getString("msg"));
			}
			else if (url.getInt("ret")==2) {
				System.out.println("请求参数出错!----"+url.getString("msg"));
			}
		} catch (JSONException e) {
			System.out.println("解析出错！！");
		}
        return "http://m.site.example/bbs/post/27168488";
	}
	
	@Override
	public void onBackPressed() {//android监听返回按钮
		postTitle = postTitleEdtTxt.getText().toString();
		postContent = postContentEdtTxt.getText().toString();
		// Same discard rule as the top back button. imgURIList is emptied below whatever the
		// user picks in the dialog.
		if (postTitle.length() > 0 || postContent.length() > 0 || imageList.size() > 0) {
			Dialog dialog = new AlertDialog.Builder(BBSPostAty.this)
			.setTitle("返回提醒")
			.setMessage("您确定放弃此次编辑吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {//点击ok时执行的事件
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					resetVariables();
					saveSharedPreferences("postTitle","");
					saveSharedPreferences("postContent","");
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			})
			.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();//创建 
			dialog.show();
		}else {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		imgURIList = new ArrayList<Uri>();
	}	
	
	/**
	 * Umeng analytics needs pause and resume reported from each activity so it can time the
	 * session.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(BBSPostAty.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(BBSPostAty.this);
	}
	
	/**
	 * Message 0 advances the wheel by uploadPercentage as a share of 360 degrees: 33 gives
	 * round(0.33 × 360) = 119. Message 1 shows the string in obj as a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uploadProgressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				uploadProgress.incrementProgress(Math.round((float)uploadPercentage/100*360));//刷新进度
				break;
			case 1://上传出错，提示错误信息
				String toastinfo = (String)msg.obj;
				ToastUtils.showShort(toastinfo, BBSPostAty.this, contentLayout);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 没完整完成没发送的帖子保留
	 */
	
	@SuppressLint("HandlerLeak")
	private void showNoticeDialog(){
		// Any message from the dialog other than what == 1 clears both fields and the saved draft;
		// what == 1 keeps the restored text. dispatchMessage is overridden, so the message is
		// handled as soon as it is dispatched.
		Util.showDialog(BBSPostAty.this, "提示", "是否继续上次未完成的编辑？", 2, new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				if (msg.what!=1) {
					postTitleEdtTxt.setText("");
					postContentEdtTxt.setText("");
					saveSharedPreferences("postTitle","");
					saveSharedPreferences("postContent", "");
				}
			}
		});
	}
	
	private Button backBtn, postBtn;//返回, 发布
	private Button choosePicBtn;
	private Spinner groupSpn;//版块选择
	private EditText postTitleEdtTxt, postContentEdtTxt;//标题、内容
	private ImageView previewImgVi;//预览图片
	private LinearLayout imgGalleryLL, imgLineLL;
	private HorizontalScrollView imgSclVi;
	private ProgressWheel uploadProgress;//上传进度条
	private TextView uploadTxt;
	private LinearLayout contentLayout;//内容layout
	/**
	 * Progress total added up chunk by chunk in UploadPictureToServerTask.
	 */
	private int imgUploadCount;
	/**
	 * Placeholder Uris created for camera captures; the last element belongs to the capture in
	 * progress.
	 */
	private List<Uri> imgURIList = new ArrayList<Uri>();
	/**
	 * Image addresses returned by the server in parseUploadImageReturnJSON.
	 */
	private ArrayList<String> imgURLList = new ArrayList<String>();
	private float uploadPercentage;
	private int imgCount = 0;
	/**
	 * Indexed in step with groupTitles and with the spinner's positions.
	 */
	private ArrayList<Integer> groupIds = new ArrayList<Integer>();//版块编号列表
	private int tmpGroupId = 0;//临时版块ID，由外界传入
	private String tmpGroupTitle = "";//临时版块Title，由外界传入
	/**
	 * Spinner index picked in dealAttentionGroup; it starts at 0 and is kept when the recent board
	 * is not found.
	 */
	private int position;
	
	private String from = "";//标记来源
	
	/**
	 * Request codes for onActivityResult. IMAGE_CODE is sent by addPhoto for the system picker.
	 */
	private final int CAPTURE_CODE = 1,
	IMAGE_CODE = 2,
	DELETE_IMAGE = 3,
	IMAGE_CODE_2 = 4;
	/**
	 * Written by the Volley success listener and read by dealAttentionGroup; it stays null when
	 * the request failed.
	 */
	private JSONObject agJsonObject = null;
	private final int GETAG = 1;
	/**
	 * Static, so the paths outlive this activity instance until resetVariables replaces the list.
	 */
	public static ArrayList<String> imageList = new ArrayList<String>();//上传的图片地址
	public static Boolean remove_or_not = false;
	private ArrayList<String> groupTitles = new ArrayList<String>();
	private ArrayAdapter<String> groupAdp = null;	
	private int recentGroupID = 0;	
	//从相机获取图片
	private File mCameraFilePath = null;
	private String apiAttentionGroup;/********关注的版块*****************/
	private String postTitle, postContent, userOpenID;
	private String picPath = null;
	/**
	 * MediaStore ids taken from MConstant.M_PHOTOS; replaced with an empty list after each use.
	 */
	public 	List<Integer> CHOOSEN_PHOTOS = new ArrayList<Integer>();
	private final String REQUEST_TAG = "BBS_PUBLISH";
	/**
	 * Counts duplicate paths within one album batch; reset to 0 after the batch.
	 */
	private int repeatNum = 0;//检测重复图片个数
	
	
}
