/*
 * Feeds a four-column grid in which each date bucket becomes a header row followed by its images,
 * padded out to a full row. getCount and getView share one layout rule: a bucket takes 4 header
 * cells, then its images, then blank cells up to the next multiple of 4. getView walks the buckets
 * to map a position back to a bucket and a cell kind. Clicks on image cells and on the select-all
 * cell do not redraw anything themselves. They flip flags on the shared ImageDateBucket and
 * ImageItem objects, adjust the global MConstant.M_SELECT_COUNT, and post a Message to the handler
 * passed to the constructor.
 */
package com.ci123.m_raisechildren.util.tool.album;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.List;

public class ImageDateBucketAdapter2 extends BaseAdapter {
    private List<ImageDateBucket> dataList;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Message.what codes posted to the handler; whatever handles those messages must use the same
     * values.
     */
    private final int ADD_PHOTO = 101;
    private final int DELETE_PHOTO = 102;
    private final int OVERFLOW = 103;
    private final int ROW_SELECT_ALL = 104;
    /**
     * Holds the uploaded-overlay bitmap, which is decoded again and reassigned each time an image
     * cell is bound.
     */
    private Bitmap bitmap;
    private int width;
    /**
     * Reused sizes: params/lparams make a square one-column cell, params2/lparams2 a cell three
     * columns wide and 50dp tall, and params3/lparams3 a one-column cell 50dp tall. The
     * AbsListView ones go on gridLayout as the cell's root, and the RelativeLayout ones go on
     * gridImgVi inside it.
     */
    private RelativeLayout.LayoutParams params, params2, params3;
    /**
     * Points at the layout params of dateTxt in whichever cell is being bound; it is fetched again
     * on every getView call.
     */
    private RelativeLayout.LayoutParams textParams;
    private AbsListView.LayoutParams lparams, lparams2, lparams3;

    /***
     *
     * @param dataList 数据集合
     */
    public ImageDateBucketAdapter2(List<ImageDateBucket> dataList, Handler handler) {
        this.inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        this.dataList = dataList;
        this.handler = handler;

        // Column width is the screen width less 10dp, split four ways with integer division; on a
        // 1080px screen where 10dp is 30px, that gives (1080 - 30) / 4 = 262px.
        width = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 10))/4;
        params = new RelativeLayout.LayoutParams(width, width);
        lparams = new AbsListView.LayoutParams(width, width);

        params2 = new RelativeLayout.LayoutParams(width*3, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
        lparams2 = new AbsListView.LayoutParams(width*3, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));

        params3 = new RelativeLayout.LayoutParams(width, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
        lparams3 = new AbsListView.LayoutParams(width, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
    }

    @Override
    public int getCount() {
        // Uses the same per-bucket size as getView: the image count rounded up to a multiple of 4,
        // plus 4 header cells. For 5 images num is 3, giving 5 + 3 + 4 = 12. An empty bucket still
        // takes its 4 header cells, and a null list gives 0.
        int count = 0;
        if(dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                int num = 0;
                if(dataList.get(i).imageList.size() % 4 != 0) {
                    num = 4 - dataList.get(i).imageList.size() % 4;
                }
                count += dataList.get(i).imageList.size() + num + 4;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers work with positions only, and the id is the position
        // itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // count is the running end of the buckets seen so far, and isDateTxt is the start of the
        // current one. index becomes the bucket number, and flag the cell kind: -4 to -1 for the
        // four header cells, -5 for padding, 0 or more for an image index.
        int count = 0;
        int index = 0;
        int flag = 0;
        int i = 0;
        int isDateTxt = 0;
        for(i = 0; i < dataList.size(); i++) {
            int num = 0;
            if(dataList.get(i).imageList.size() % 4 != 0) {
                num = 4 - dataList.get(i).imageList.size() % 4;
            }
            count += dataList.get(i).imageList.size() + 4 + num;
            // Example with buckets of 5 and 4 images: bucket 0 spans positions 0-11. Position 8
            // gives flag 8 - 0 - 4 = 4, the fifth image. Position 9 has count - position = 3,
            // which is <= num 3, so it is padding. Bucket 1 starts at isDateTxt = 12, so position
            // 12 gets flag -4.
            if(count > position) {
                index = i;
                if(count - position <= num) {
                    flag = -5;
                }else {
                    // The first four positions of a bucket give -4 to -1 here, because the header
                    // cells come before the images.
                    flag = position - isDateTxt - 4;
                }
                break;
            }else {
                isDateTxt += dataList.get(i).imageList.size() + 4 + num;
            }
        }

        View itemView;
        if (convertView != null) {
            itemView = convertView;
        } else {
            // Inflating with no parent leaves the root without layout params, which is why every
            // branch below sets gridLayout's size itself.
            itemView = inflater.inflate(R.layout.item_image_date_grid, null);
        }

        // Recycled views keep their holder in the tag, so each branch sets the visibility of every
        // child; otherwise state left from another cell kind would still show.
        Holder holder = getHolder(itemView);
        textParams = (RelativeLayout.LayoutParams) holder.dateTxt.getLayoutParams();
        // Shifts the date label right by one column width.
        textParams.setMargins(width, 0, 0, 0);
        switch (flag) {
            // Padding cell: square and fully blank.
            case -5:
                holder.gridLayout.setLayoutParams(lparams);
                holder.gridImgVi.setLayoutParams(params);
                holder.selectAllTxt.setVisibility(View.GONE);
                holder.dateTxt.setVisibility(View.GONE);
                holder.uploadedGridImgVi.setVisibility(View.GONE);
                holder.gridImgVi.setVisibility(View.GONE);
                holder.selectImgVi.setVisibility(View.GONE);
                break;

            // First header cell: three columns wide and 50dp tall, showing the bucket's name as
            // its date label.
            case -4:
                holder.selectAllTxt.setVisibility(View.GONE);
                holder.gridLayout.setLayoutParams(lparams2);
                holder.gridImgVi.setLayoutParams(params2);
                holder.dateTxt.setVisibility(View.VISIBLE);
                holder.gridImgVi.setVisibility(View.GONE);
                holder.uploadedGridImgVi.setVisibility(View.GONE);
                holder.selectImgVi.setVisibility(View.GONE);
                holder.dateTxt.setText(dataList.get(index).bucketName);//日期
                holder.dateTxt.setLayoutParams(textParams);
                break;

            // The second and third header cells are blank one-column cells, 50dp tall.
            case -3:
                holder.selectAllTxt.setVisibility(View.GONE);
                holder.gridLayout.setLayoutParams(lparams3);
                holder.gridImgVi.setLayoutParams(params3);
                holder.dateTxt.setVisibility(View.GONE);
                holder.gridImgVi.setVisibility(View.GONE);
                holder.uploadedGridImgVi.setVisibility(View.GONE);
                holder.selectImgVi.setVisibility(View.GONE);
                break;

            case -2:
                holder.selectAllTxt.setVisibility(View.GONE);
                holder.gridLayout.setLayoutParams(lparams3);
                holder.gridImgVi.setLayoutParams(params3);
                holder.dateTxt.setVisibility(View.GONE);
                holder.gridImgVi.setVisibility(View.GONE);
                holder.uploadedGridImgVi.setVisibility(View.GONE);
                holder.selectImgVi.setVisibility(View.GONE);
                break;

            // The last header cell holds the select-all toggle; its label is 全不选 when the bucket's
            // isSelectAll is true and 全选 otherwise.
            case -1:
                holder.selectAllTxt.setVisibility(View.VISIBLE);
                holder.gridLayout.setLayoutParams(lparams3);
                holder.gridImgVi.setLayoutParams(params3);
                holder.dateTxt.setVisibility(View.GONE);
                holder.gridImgVi.setVisibility(View.GONE);
                holder.uploadedGridImgVi.setVisibility(View.GONE);
                holder.selectImgVi.setVisibility(View.GONE);
                final int bucketIndex = index;
                if(dataList.get(bucketIndex).isSelectAll) {
                    holder.selectAllTxt.setText("全不选");
                }else {
                    holder.selectAllTxt.setText("全选");
                }
                holder.selectAllTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // msg.obj carries the bucket's isSelectAll value from before the flip, and
                        // arg1 carries the bucket index. The flag itself is flipped before the
                        // message goes out, so the handler gets the state the label showed when
                        // tapped.
                        Message msg = Message.obtain();
                        msg.what = ROW_SELECT_ALL;
                        msg.arg1 = bucketIndex;
                        msg.obj = dataList.get(bucketIndex).isSelectAll;
                        dataList.get(bucketIndex).isSelectAll = !dataList.get(bucketIndex).isSelectAll;
                        handler.sendMessage(msg);
                    }
                });
                break;

            // Image cell: flag is the index into this bucket's imageList.
            default:
                holder.selectAllTxt.setVisibility(View.GONE);
                holder.gridLayout.setLayoutParams(lparams);
                holder.gridImgVi.setLayoutParams(params);
                holder.uploadedGridImgVi.setLayoutParams(params);
                holder.gridImgVi.setVisibility(View.VISIBLE);
                holder.uploadedGridImgVi.setVisibility(View.GONE);
                holder.selectImgVi.setVisibility(View.VISIBLE);
                holder.dateTxt.setVisibility(View.GONE);
                final ImageItem item = dataList.get(index).imageList.get(flag);
                holder.gridImgVi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // imageId must parse as an int, or parseInt throws NumberFormatException
                        // inside the click.
                        int id = Integer.parseInt(item.imageId);
                        String path = item.imagePath;
                        String dated = item.imageDated;
                        System.out.println("Select Count:"+MConstant.M_SELECT_COUNT);
                        // MConstant.M_SELECT_COUNT is a global count of selected images, capped at
                        // 2000. Below the cap, a click toggles isSelected and sends either
                        // ADD_PHOTO with an UploadInfoData of path and date, or DELETE_PHOTO with
                        // the path. At 1999, a new selection raises the count to 2000.
                        if (MConstant.M_SELECT_COUNT < 2000) {
                            item.isSelected =! item.isSelected;
                            if (item.isSelected) {
                                MConstant.M_SELECT_COUNT ++;

                                Message msg = Message.obtain();
                                UploadInfoData data = new UploadInfoData(path, dated);
                                msg.what = ADD_PHOTO;
                                msg.arg1 = id;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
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
                holder.gridImgVi.setLayoutParams(params);
                // The check mark and uploaded overlay are drawn here from the item's fields rather
                // than in the click listener, so a click only shows once the cell is bound again.
                bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.icon_uploaded);
                holder.uploadedGridImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
                holder.uploadedGridImgVi.setAlpha(50);
                FinalBitmapManager.mFinalBitmap.display(holder.gridImgVi, item.imagePath);
                if (item.isSelected) {
                    holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.icon_selected));
                } else {
                    holder.selectImgVi.setBackgroundDrawable(null);
                }
                // Already uploaded images show the overlay, lose the check mark and get no click
                // listener, so they cannot be selected.
                if(item.uploadState == 2) {//表示已上传过
                    holder.uploadedGridImgVi.setVisibility(View.VISIBLE);
                    holder.selectImgVi.setBackgroundDrawable(null);
                    holder.gridImgVi.setOnClickListener(null);
                }
                break;
        }
        return itemView;
    }

    /**
     * Creates the holder once per inflated view and caches it in the view's tag, so a reused
     * convertView skips the view lookups.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }


    static class Holder {

        @InjectView(R.id.uploadedGridImgVi)
        ImageView uploadedGridImgVi;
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

}
