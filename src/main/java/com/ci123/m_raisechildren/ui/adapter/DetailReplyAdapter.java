/*
 * Supplies one list row per reply, showing a round avatar, nickname, time and content, with a
 * bottom layout hidden on the last row. getView recycles rows and, on each bind, cancels the
 * avatar request the row's Holder still holds before starting a new one through ImageCacheManager.
 * The new request is recorded both in the Holder and in requests at that position. requests is
 * public, so code holding the adapter can reach the latest request started for each position.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.toolbox.ImageLoader;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.ImageCacheManager;
import com.ci123.m_raisechildren.model.RecordDetailComment;
import com.ci123.m_raisechildren.util.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class DetailReplyAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    Bitmap bitmap;

    /**
     * The list passed in, held by reference; getCount reads its size live.
     */
    public ArrayList<RecordDetailComment> replys;

    /**
     * One slot per reply, sized at construction and grown in getView when more replies are added.
     */
    public ImageLoader.ImageContainer[] requests;

    /**
     * Loaded once and passed as both drawable arguments of the round listener for every row.
     */
    private Drawable defaultAvatarDrawable;

    public DetailReplyAdapter(ArrayList<RecordDetailComment> comments) {
        inflater = LayoutInflater.from(GlobalApp.getInstance()
                .getApplicationContext());
        replys = comments;

        defaultAvatarDrawable = GlobalApp.getInstance()
                .getContext().getResources()
                .getDrawable(R.drawable.avatar_loading);
        // Starts with one slot per reply present now.
        requests = new ImageLoader.ImageContainer[comments.size()];
    }

    @Override
    public int getCount() {
        return replys.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; row data is read from replys by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Inflates only when the list has no row to recycle.
        if (convertView != null) {
            v = convertView;
        } else {
            v = inflater.inflate(R.layout.item_record_detail_reply, null);
        }
        Holder holder = getHolder(v);

        // The request is stored by position and an earlier request on a reused row is
        // cancelled first, so a late response cannot set the wrong avatar. The last argument gives a 30dp
        // size in pixels.
        if (position >= requests.length) {
            requests = Arrays.copyOf(requests, getCount());
        }
        if (holder.request != null) {
            holder.request.cancelRequest();
        }
        holder.request = requests[position] = ImageCacheManager.loadImage(
                replys.get(position).avatar,
                ImageCacheManager.getRoundImageListener(holder.avatarImgVi,
                        defaultAvatarDrawable, defaultAvatarDrawable), 0,
                DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 30));

        holder.nicknameTxt.setText(replys.get(position).rel_name);
        holder.timeTxt.setText(replys.get(position).dated);
        holder.contentTxt.setText(replys.get(position).content);

        // Example: with 4 replies only position 3 hides lineLayout, and the else branch restores
        // it on a reused row that last showed the final reply.
        if (position == getCount() - 1) {
            holder.lineLayout.setVisibility(View.GONE);
        }else {
            holder.lineLayout.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * 获取Holder对象
     */
    private Holder getHolder(View convertView) {
        // Reuses the Holder tagged on a recycled row, creating and tagging one only for a new row.
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        return holder;
    }

    /**
     * Views of one reply row, injected by ButterKnife, plus the avatar request the row last
     * started.
     */
    static class Holder {

        @InjectView(R.id.avatarImgVi)
        ImageView avatarImgVi;
        @InjectView(R.id.nicknameTxt)
        TextView nicknameTxt;
        @InjectView(R.id.timeTxt)
        TextView timeTxt;
        @InjectView(R.id.contentTxt)
        TextView contentTxt;
        @InjectView(R.id.lineLayout)
        RelativeLayout lineLayout;

        /**
         * Cancelled at the next bind of this row, before a new avatar request replaces it.
         */
        ImageLoader.ImageContainer request;


        public Holder(View v) {
            ButterKnife.inject(this, v);
        }
    }

}
