/*
 * Lets the user pick up to a limit of device photos, grouped into date buckets and optionally
 * narrowed to one album, and hands back the chosen ids. onCreate reads the limit, then initData
 * loads the buckets on a background thread and posts INIT, and the handler builds the grid and the
 * album chooser on the main thread. The adapter is given the handler, which keeps photoIds and
 * photoPaths aligned on ADD_PHOTO and DELETE_PHOTO. The selected count is read from the shared
 * static MConstant.M_RECORD_SELECT_COUNT. Confirming stores photoIds in MConstant.M_PHOTOS and
 * finishes with RESULT_OK.
 */
package com.ci123.m_raisechildren.ui.activity.album;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alertdialogpro.AlertDialogPro;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.model.UploadInfoData;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.adapter.RecordAlbumAdapter;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.album.AlbumHelper;
import com.ci123.m_raisechildren.util.tool.album.ImageDateBucket;
import com.ci123.m_raisechildren.util.tool.album.ImageItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecordAlbumAty extends BaseActivity {

	@InjectView(R.id.backBtn) Button backBtn;
	@InjectView(R.id.photoGriVi) GridView photoGriVi;
	@InjectView(R.id.confirmBtn) Button confirmBtn;
	@InjectView(R.id.selectAllTxt) TextView selectAllTxt;
	@InjectView(R.id.albumTxt) TextView albumTxt;
	@InjectView(R.id.headTitleTxt) TextView headTitleTxt;
	
	private AlbumHelper albumHelper;
	/**
	 * originPhotoDataList holds everything loaded once; timelinePhotoDataList is what the grid
	 * shows, either that same list or a filtered copy for one album.
	 */
	private List<ImageDateBucket> originPhotoDataList, timelinePhotoDataList;
	private RecordAlbumAdapter timelinePhotoAdapter;
	private ProgressDialog dialog;
	
	/**
	 * INIT is sent by the loading thread; the other codes come from holders of the handler, which
	 * initView and selectAlbum pass to the adapter.
	 */
	private final int INIT = 100, ADD_PHOTO = 101, DELETE_PHOTO = 102, OVERFLOW = 103;
	private int albumPosition = 0;
	/**
	 * Parallel lists: index i of each describes the same selected photo, so entries are only added
	 * or removed in pairs.
	 */
	private ArrayList<Integer> photoIds = new ArrayList<Integer>();
	private ArrayList<String> photoPaths = new ArrayList<String>();
	
	private int limit = 9;
	/**
	 * Set in onDestroy so that an INIT arriving after the activity is gone does not build views.
	 */
	private boolean destroyed = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case INIT:
					if (!destroyed) {
						initView();
					}
					break;
				case ADD_PHOTO:
					// arg1 carries the photo id, and obj carries an UploadInfoData whose path
					// later identifies the photo for removal.
					UploadInfoData data = (UploadInfoData)msg.obj;
					photoPaths.add(data.path);
					photoIds.add(msg.arg1);
					// With 3 selected and the default limit the label reads "确定  3/9".
					confirmBtn.setText("确定  " + MConstant.M_RECORD_SELECT_COUNT+"/"+limit);
					if(MConstant.M_RECORD_SELECT_COUNT == limit)//全选取消
					{
						selectAllTxt.setText("全不选");
					}
					timelinePhotoAdapter.notifyDataSetChanged();
					break;
				case DELETE_PHOTO:
					// Finds the first path equal to msg.obj and removes the id at the same index;
					// remove(int) on the Integer list removes by position, not by value. If no
					// path matches, both lists stay as they are.
					for(int i=0; i<photoPaths.size(); i++)
					{
						if(photoPaths.get(i).equals((String)msg.obj))
						{
							photoIds.remove(i);
							photoPaths.remove(i);
							break;
						}
					}
					confirmBtn.setText("确定  " + MConstant.M_RECORD_SELECT_COUNT+"/"+limit);
					timelinePhotoAdapter.notifyDataSetChanged();
					break;
				case OVERFLOW:
					ToastUtils.showShort("超过图片个数限制啦～");
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_timeline);
		ButterKnife.inject(this);
		// The count is static, so it is zeroed here to drop any value left by an earlier instance.
		MConstant.M_RECORD_SELECT_COUNT = 0;
		try {
			// Throws when the activity is started without extras; the exception is swallowed and
			// the default of 9 stays, as it does when the extras carry no "limit".
			limit = this.getIntent().getExtras().getInt("limit", limit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		backBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());
		//防止初始化界面卡顿, 使用线程
		initData();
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
	protected void onDestroy() {
		destroyed = true;
		// Drops a pending INIT or adapter message so none runs against torn-down views.
		handler.removeCallbacksAndMessages(null);
		// A dialog still showing when the activity is destroyed would leak its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * The progress dialog stays up until initView dismisses it after the INIT message arrives from
	 * the loading thread.
	 */
	private void initData() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.show();
		new Thread() {
			public void run() {
				// Both fields start out referencing the same list, so showing all photos later
				// just restores this reference.
				originPhotoDataList = timelinePhotoDataList = albumHelper.getImagesDateBucketList(true);
				handler.sendEmptyMessage(INIT);
			};
		}.start();
	}
	
	private void initView() {
		dialog.dismiss();
		headTitleTxt.setText("选择照片");
		selectAllTxt.setVisibility(View.GONE);
		confirmBtn.setText("确定  " + MConstant.M_RECORD_SELECT_COUNT+"/"+limit);
		photoGriVi = (GridView) findViewById(R.id.photoGriVi);
		// The adapter gets the handler and the limit, which lets it report selections back through
		// the messages above.
		timelinePhotoAdapter = new RecordAlbumAdapter(timelinePhotoDataList, handler, limit);
		photoGriVi.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoGriVi.setAdapter(timelinePhotoAdapter);
		
		// nameList and idList are indexed alike: a position chosen in the dialog is looked up in
		// idList by selectAlbum. Entry 0 is expected to exist, as it becomes the initial label.
		final ArrayList<String> albumList = albumHelper.nameList;
		final String[] list = new String[albumList.size()];
		System.out.println("Size:"+albumList.size());
		for(int i=0; i<albumList.size(); i++)
		{
			list[i] = albumList.get(i);
			System.out.println("Name:"+albumList.get(i));
		}
		
		albumTxt.setText(albumList.get(0));
		albumTxt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				// Tapping an item stores its index at once; 取消 keeps that index but reloads
				// nothing, so only 确认 applies it through selectAlbum.
				new AlertDialogPro.Builder(RecordAlbumAty.this,R.style.Theme_AlertDialogPro_Material_Light).setTitle("选择相册").setSingleChoiceItems(list, albumPosition, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						albumPosition = which;
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				}).setPositiveButton("确认",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						selectAlbum();
					}
				}).show();
			}
		});
		
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Requires at least one selected photo; M_PHOTOS receives the photoIds list itself
				// for the caller to read after RESULT_OK.
				if (MConstant.M_RECORD_SELECT_COUNT > 0) {
					MConstant.M_PHOTOS = photoIds;
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else {
					ToastUtils.showShort("至少选择一张图片");
				}
			}
		});
	}
	
	/**
	 * Clears the selection, then for album id "0" restores the full list. Otherwise it copies each
	 * date bucket's name and keeps only images whose imageBuckedId matches, dropping empty
	 * buckets. For example, buckets of 3 and 2 images with 1 and 0 in the album give a single
	 * bucket of 1.
	 */
	private void selectAlbum() {
		dialog.show();
		// Runs on the list still shown; filtered buckets hold the same ImageItem objects as the
		// original list, so clearing their flags also clears them in originPhotoDataList.
		doSelectNone();
		List<ImageDateBucket> tmpList = new ArrayList<ImageDateBucket>();
		String albumId = albumHelper.idList.get(albumPosition);
		if ("0".equals(albumId)) {
			timelinePhotoDataList = originPhotoDataList;
		}else {
			for(int i=0; i<originPhotoDataList.size(); i++)
			{
				ImageDateBucket bucket = new ImageDateBucket();
				bucket.bucketName = originPhotoDataList.get(i).bucketName;
				bucket.imageList = new ArrayList<ImageItem>();
				
				for(int j=0; j<originPhotoDataList.get(i).imageList.size(); j++)
				{
					if(originPhotoDataList.get(i).imageList.get(j).imageBuckedId.equals(albumId))
					{
						bucket.imageList.add(originPhotoDataList.get(i).imageList.get(j));
						bucket.count++;
					}
				}
				
				if(bucket.count>0)
				{
					tmpList.add(bucket);
				}
			}
			
			timelinePhotoDataList = tmpList;
		}
		albumTxt.setText(albumHelper.nameList.get(albumPosition));
		// A new adapter is built for the new list rather than notifying the old one, which still
		// holds the previous list.
		timelinePhotoAdapter = new RecordAlbumAdapter(timelinePhotoDataList, handler, limit);
		photoGriVi.setAdapter(timelinePhotoAdapter);
		dialog.dismiss();
	}
	
	/**
	 * Resets item and bucket flags, the shared count and the label, and replaces the id and path
	 * lists with new empty ones instead of clearing the old lists in place.
	 */
	private void doSelectNone() {
		//全不选
		for(int i=0; i<timelinePhotoDataList.size(); i++)
		{
			ImageDateBucket bucket = timelinePhotoDataList.get(i);
			for(int j=0; j<bucket.imageList.size(); j++)
			{
				ImageItem item = bucket.imageList.get(j);
				item.isSelected = false;
			}
			bucket.isSelectAll = false;
		}
		MConstant.M_RECORD_SELECT_COUNT = 0;
		photoIds = new ArrayList<Integer>();
		photoPaths = new ArrayList<String>();
		confirmBtn.setText("确定  " + MConstant.M_RECORD_SELECT_COUNT+"/"+limit);
		selectAllTxt.setText("全选");
	}
}
