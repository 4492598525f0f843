/*
 * Shows all pending photo uploads as a single row, with a finished-count text and a circular bar
 * for the mean progress of every photo. Each getView also checks for completion and sends FINISH
 * or DEAL through handler2.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.model.UploadImageInfo;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import java.util.ArrayList;

/**
 * 上传照片列表类
 */

public class UploadAdapter extends BaseAdapter
{
    //上传进度列表项的视图持有者
    public static class Holder
    {
        public Holder(View view)
        {
            ButterKnife.inject(this, view);
        }

        @InjectView(R.id.uploadLayout)
        RelativeLayout uploadLayout;
        @InjectView(R.id.progressBar)
        HoloCircularProgressBar progressBar;
        @InjectView(R.id.finishCountTxt)
        TextView finishCountTxt;
    }

    private LayoutInflater inflater;
    //待上传的图像
    private ArrayList<UploadImageInfo> photos;
    public Handler handler;
    /**
     * Message codes sent by getView: DEAL when every photo reports 100 but the finished count
     * lags, FINISH when the count equals the list size.
     */
    private final int DEAL = 501;
    private final int FINISH = 502;
    public Handler handler2;

    public UploadAdapter(ArrayList<UploadImageInfo> list, Handler mHandler2)
    {
        this.inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        this.photos = list;

        // The constructor's handler is stored in handler; getView sends to handler2, which must be
        // set from outside.
        this.handler = mHandler2;
    }

    @Override
    public int getCount()
    {
        // Always one summary row, whatever the photo count.
        return 1;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.item_upload_album_null, null);
        final Holder holder = getHolder(view);
        holder.finishCountTxt.setText(MConstant.M_UPLOAD_COUNT + " / " + photos.size());
        int total_progress = 0;
        for (int i = 0; i < photos.size(); i++)
        {
            total_progress += photos.get(i).progress;
        }
        // Any exception from sending, such as one from a handler2 that was never set, is swallowed
        // so the row still renders.
        try
        {
            // FINISH is checked first, so when both conditions hold only FINISH is sent; the
            // message is sent again on every redraw.
            if (MConstant.M_UPLOAD_COUNT == photos.size())
            {
                handler2.sendEmptyMessage(FINISH);
            }
            else if (total_progress == photos.size() * 100)
            {
                handler2.sendEmptyMessage(DEAL);
            }
        }
        catch (Exception e)
        {

        }

        // Mean progress as a fraction: photos at 100, 100 and 40 give 240 / 300 = 0.8; an empty
        // list gives 0f / 0f, which is NaN.
        float x = (float) total_progress / ((float) photos.size() * 100);
        holder.progressBar.setProgress(x);
        return view;
    }

    private Holder getHolder(View view)
    {
        Holder holder = (Holder) view.getTag();
        if (holder == null)
        {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }
}
