/*
 * Backs a four-column photo picker over a single list of ImageItems, with one cell per image and
 * no headers. getView binds the thumbnail, a selection mark and a click listener. The listener
 * flips the item's isSelected flag, updates the global MConstant.M_SELECT_COUNT against a 2000
 * cap, and redraws the mark at once. It then posts ADD_PHOTO, DELETE_PHOTO or OVERFLOW to the
 * handler given to the constructor.
 */
package com.ci123.m_raisechildren.util.tool.album;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择照片适配器<br>
 */
public class ImageDateBucketPhotoAdapter extends BaseAdapter {
    private ArrayList<ImageItem> thumbnailPaths;

    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Message.what codes sent to the handler; they have the same values as in
     * ImageDateBucketAdapter2.
     */
    private final int ADD_PHOTO = 101;
    private final int DELETE_PHOTO = 102;
    private final int OVERFLOW = 103;
    /***
     *
     * @param dataList 数据集合
     */
    public ImageDateBucketPhotoAdapter(List<ImageItem> dataList, Handler handler) {
        this.inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        // The list is cast rather than copied, so the caller must pass an ArrayList, and later
        // changes to that list show up here.
        this.thumbnailPaths = (ArrayList<ImageItem>) dataList;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return thumbnailPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView != null) {
            itemView = convertView;
        } else {
            itemView = inflater.inflate(R.layout.item_image_date_grid, null);
        }

        final Holder holder = getHolder(itemView);

        final ImageItem item = thumbnailPaths.get(position);

        RelativeLayout.LayoutParams params;
        // Cell side is the screen width less 6dp, split four ways with integer division. It is
        // recomputed on every bind and written into gridImgVi's existing params.
        int width =  (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 6))/4;
        params = (RelativeLayout.LayoutParams) holder.gridImgVi.getLayoutParams();
        params.height = width;
        params.width = width;
        holder.gridImgVi.setLayoutParams(params);
        FinalBitmapManager.mFinalBitmap.display(holder.gridImgVi, item.imagePath);
        // The listener captures this cell's holder and item, so it can redraw selectImgVi
        // immediately instead of waiting for a rebind.
        holder.gridImgVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageId must parse as an int, or parseInt throws NumberFormatException inside
                // the click.
                int id = Integer.parseInt(item.imageId);
                String path = item.imagePath;
                System.out.println("Select Count:"+MConstant.M_SELECT_COUNT);
                // Uses the same 2000 cap on the global count as ImageDateBucketAdapter2, but
                // ADD_PHOTO here carries only the path string as obj. At 2000, tapping an
                // unselected image sends OVERFLOW and changes nothing; tapping a selected one
                // clears it and brings the count to 1999.
                if (MConstant.M_SELECT_COUNT < 2000) {
                    item.isSelected =! item.isSelected;
                    if (item.isSelected) {
                        holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.icon_selected));
                        MConstant.M_SELECT_COUNT ++;

                        Message msg = Message.obtain();
                        msg.what = ADD_PHOTO;
                        System.out.println("Add Photo:"+id);
                        msg.arg1 = id;
                        msg.obj = path;//图片路径
                        handler.sendMessage(msg);
                    } else {
                        holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.icon_unselect));
                        MConstant.M_SELECT_COUNT --;
                        Message msg = Message.obtain();
                        msg.what = DELETE_PHOTO;
                        System.out.println("Delete Photo:"+id);
                        msg.arg1 = id;
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }
                }else if(MConstant.M_SELECT_COUNT >= 2000){
                    if(item.isSelected){
                        item.isSelected = false;
                        holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.icon_unselect));
                        MConstant.M_SELECT_COUNT --;
                        Message msg = Message.obtain();
                        msg.what = DELETE_PHOTO;
                        msg.arg1 = id;
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.what = OVERFLOW;
                        handler.sendMessage(msg);
                    }
                }
            }
        });

        // The mark drawn at bind time follows isSelected, because a recycled view may still show
        // the previous image's mark.
        if (item.isSelected) {
            holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.icon_selected));
        } else {
            holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.icon_unselect));
        }
        // Uploaded images show the login_error drawable as their mark and lose the click listener,
        // so they cannot be toggled.
        if(item.uploadState == 2) {//表示已上传过
            holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.login_error));
            holder.gridImgVi.setOnClickListener(null);
        }
        return itemView;
    }

    /**
     * Creates the holder once per inflated view and caches it in the view's tag for reuse through
     * convertView.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }


    /**
     * Only the image and the mark are bound; the other children of item_image_date_grid are left
     * as inflated.
     */
    static class Holder {

        @InjectView(R.id.gridImgVi)
        ImageView gridImgVi;
        @InjectView(R.id.selectImgVi)
        ImageView selectImgVi;

        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
