/*
 * Lays out photos grouped by date bucket as one flat grid of equal cells and lets the user toggle
 * photos up to a limit. Each bucket takes four leading cells, one of which shows its name, then
 * its images, then blank cells padding it to a multiple of four. getCount and getView both derive
 * this layout from dataList. Taps flip an ImageItem's isSelected and the shared counter
 * MConstant.M_RECORD_SELECT_COUNT. Each tap reports to the handler as an ADD_PHOTO, DELETE_PHOTO
 * or OVERFLOW message.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.model.UploadInfoData;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.tool.album.ImageDateBucket;
import com.ci123.m_raisechildren.util.tool.album.ImageItem;

import java.util.List;

/*
 * 宝宝成长记录-照片专辑模块
 */

public class RecordAlbumAdapter extends BaseAdapter {

	public List<ImageDateBucket> dataList = null;
	private LayoutInflater inflater;
	private int width;
	/**
	 * Most photos selectable at once; compared with the shared static counter, not with any count
	 * kept by this adapter.
	 */
	private int limit=0;
	private Handler handler;
	private Bitmap bitmap;
	/**
	 * Built once and shared by every cell of a kind: square image cells, a three-cell-wide 50dp
	 * date cell, and single-width 50dp filler cells.
	 */
	private RelativeLayout.LayoutParams params,params2,params3,textParams;
	private AbsListView.LayoutParams lparams,lparams2,lparams3;
	/**
	 * Message codes sent to handler. ADD_PHOTO carries the image id in arg1 and an UploadInfoData
	 * in obj, DELETE_PHOTO the id and the path, and OVERFLOW nothing.
	 */
	private final int ADD_PHOTO = 101;
	private final int DELETE_PHOTO = 102;
	private final int OVERFLOW = 103;

	public RecordAlbumAdapter(List<ImageDateBucket> dataList, Handler handler, int limit) {
		inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
		this.dataList = dataList;
		this.handler = handler;
		this.limit = limit;
		// Cell side is a quarter of the screen width less 10dp; for example, (1080 - 30) / 4 = 262
		// px on a 1080 px screen at density 3.
		width = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext()
				,10)) / 4;
		//计算出日期单元格的GridLayout的实际宽度
		params=new RelativeLayout.LayoutParams(width, width);
		lparams=new AbsListView.LayoutParams(width, width);
		params2=new RelativeLayout.LayoutParams(width*3, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
		lparams2=new AbsListView.LayoutParams(width*3, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
		params3=new RelativeLayout.LayoutParams(width, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
		lparams3=new AbsListView.LayoutParams(width, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
	}

	static class Holder {
		@InjectView(R.id.gridImgVi)
		ImageView gridImgVi;
		@InjectView(R.id.selectImgVi)
		ImageView selectImgVi;
		@InjectView(R.id.dateTxt)
		TextView dateTxt;
		@InjectView(R.id.gridLayout)
		RelativeLayout gridLayout;
		@InjectView(R.id.selectAllTxt)
		TextView selectAllTxt;
		public Holder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	private Holder getHolder(View view) {
		Holder holder = (Holder) view.getTag();
		if (holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	@Override
	public int getCount() {
		// Each bucket counts its images rounded up to a multiple of four, plus four cells for its
		// date row. So 6 images give 6 + 2 + 4 = 12, 8 give 12, and an empty bucket gives 4.
		int total = 0;
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				int count = dataList.get(i).imageList.size();
				if (count % 4 != 0) {
					total += count + (4 - count % 4) + 4;
				} else {
					total += count + 4;
				}
			}
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int index = 0;
		int offset = 0;
		int preTotalCount = 0;
		int totalCount = 0;
		int dataCount = 0;
		// Walks the buckets until the running total passes position, then maps the position to an
		// offset in that bucket: -4 to -1 for its four leading cells, 0 upward for images, -5 for
		// trailing blanks. With 6 images, positions 0 to 3 give -4 to -1, 4 to 9 give images 0 to
		// 5, and 10 and 11 give -5.
		for (int i = 0; i < dataList.size(); i++) {
			dataCount = dataList.get(i).imageList.size();
			// 补齐到4的倍数所需的空白格数
			int remainder = 0;
			if (dataCount % 4 != 0) {
				remainder = 4 - dataCount % 4;
			}
			totalCount += dataCount + remainder + 4;
			if (totalCount > position) {
				index = i;
				if ((totalCount - position) <= remainder) {
					offset = -5;
				} else {
					offset = (position - preTotalCount - 4);
				}
				break;
			} else {
				preTotalCount += dataCount + remainder + 4;
			}
			
		}
		View view = null;
		// convertView is reused, so each case below resets the visibility and layout params of
		// every child it relies on.
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.item_image_date_grid, null);
		}
		final Holder holder = getHolder(view);
		
		//如果offset为-4，表示是日期专题，需要进行设置
		textParams=(RelativeLayout.LayoutParams)holder.dateTxt.getLayoutParams();
		textParams.setMargins(width, 0, 0, 0);
		
		switch (offset) {
		case -5:
			holder.gridLayout.setLayoutParams(lparams);
			holder.gridImgVi.setLayoutParams(params);
			holder.selectAllTxt.setVisibility(View.GONE);
			holder.dateTxt.setVisibility(View.GONE);
			holder.gridImgVi.setVisibility(View.GONE);
			holder.selectImgVi.setVisibility(View.GONE);
			break;
		case -4:
			holder.selectAllTxt.setVisibility(View.GONE);
			holder.gridLayout.setLayoutParams(lparams2);
			holder.gridImgVi.setLayoutParams(params2);
			holder.dateTxt.setVisibility(View.VISIBLE);
			holder.gridImgVi.setVisibility(View.GONE);
			holder.selectImgVi.setVisibility(View.GONE);
			holder.dateTxt.setText(dataList.get(index).bucketName);
			holder.dateTxt.setLayoutParams(textParams);
			break;
		case -3:
			holder.selectAllTxt.setVisibility(View.GONE);
			holder.gridLayout.setLayoutParams(lparams3);
			holder.gridImgVi.setLayoutParams(params3);
			holder.dateTxt.setVisibility(View.GONE);
			holder.gridImgVi.setVisibility(View.GONE);
			holder.selectImgVi.setVisibility(View.GONE);
			break;
		case -2:
			holder.selectAllTxt.setVisibility(View.GONE);
			holder.gridLayout.setLayoutParams(lparams3);
			holder.gridImgVi.setLayoutParams(params3);
			holder.dateTxt.setVisibility(View.GONE);
			holder.gridImgVi.setVisibility(View.GONE);
			holder.selectImgVi.setVisibility(View.GONE);
			break;
		case -1:
			holder.selectAllTxt.setVisibility(View.VISIBLE);
			holder.gridLayout.setLayoutParams(lparams3);
			holder.gridImgVi.setLayoutParams(params3);
			holder.dateTxt.setVisibility(View.GONE);
			holder.gridImgVi.setVisibility(View.GONE);
			holder.selectImgVi.setVisibility(View.GONE);
			holder.selectAllTxt.setVisibility(View.GONE);
			break;
		default:
			holder.selectAllTxt.setVisibility(View.GONE);
			holder.gridLayout.setLayoutParams(lparams);
			holder.gridImgVi.setLayoutParams(params);
			holder.gridImgVi.setVisibility(View.VISIBLE);
			holder.selectImgVi.setVisibility(View.VISIBLE);
			holder.dateTxt.setVisibility(View.GONE);
			final ImageItem item = dataList.get(index).imageList.get(offset);
			holder.gridImgVi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// imageId must parse as an int, or the click throws before any state changes.
					int id = Integer.parseInt(item.imageId);
					String path = item.imagePath;
					String dated = item.imageDated;
					// Below the limit, a tap toggles the photo and moves the shared counter up or
					// down. At or above it, a tap can only unselect, and tapping an unselected
					// photo sends OVERFLOW instead.
					if(MConstant.M_RECORD_SELECT_COUNT < limit) {
						// 如果已选择的图片没有超过指定值
						item.isSelected = !item.isSelected;
						if (item.isSelected) {
							MConstant.M_RECORD_SELECT_COUNT++;
							Message msg = Message.obtain();
							UploadInfoData data = new UploadInfoData(path, dated);
							msg.what = ADD_PHOTO;
							msg.arg1 = id;
							msg.obj = data;
							handler.sendMessage(msg);
						} else {
							MConstant.M_RECORD_SELECT_COUNT--;
							Message msg = Message.obtain();
							msg.what = DELETE_PHOTO;
							System.out.println("Delete Photo:" + id);
							msg.arg1 = id;
							msg.obj = path;
							handler.sendMessage(msg);
						}
					} else if(MConstant.M_RECORD_SELECT_COUNT >= limit) {
						// 如果已选择的图片超过指定值
						if (item.isSelected) {
							item.isSelected = false;
							MConstant.M_RECORD_SELECT_COUNT--;
							Message msg = Message.obtain();
							msg.what = DELETE_PHOTO;
							msg.arg1 = id;
							msg.obj = path;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = OVERFLOW;
							handler.sendMessage(msg);
						}
					}
				}
			});
			holder.gridImgVi.setLayoutParams(params);
			FinalBitmapManager.mFinalBitmap.display(holder.gridImgVi, item.imagePath);
			// The badge is set or cleared on every bind, so a reused cell never keeps another
			// photo's mark.
			if (item.isSelected) {
				holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources()
				        .getDrawable(R.drawable.icon_selected));
			} else {
				holder.selectImgVi.setBackgroundDrawable(null);
			}
			break;
		}
		return view;
	}

}
