/*
 * Shows each Cover as a centre-cropped image 90 dp high, reusing recycled views. The cover marked
 * selected gets a pink frame: a pink background that shows through a 3 dp padding. Selection lives
 * in the Cover objects, so to move the frame the owner changes isSelected and calls
 * notifyDataSetChanged.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ci123.m_raisechildren.model.Cover;

import java.util.ArrayList;

/**
 * The built-in covers as a grid of pictures; the selected one is framed.
 */
public class CoverAdapter extends BaseAdapter {
    private final ArrayList<Cover> covers;

    public CoverAdapter(ArrayList<Cover> covers) {
        this.covers = covers;
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public Object getItem(int position) {
        return covers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView coverImgVi = (ImageView) convertView;
        if (coverImgVi == null) {
            float density = parent.getResources().getDisplayMetrics().density;
            coverImgVi = new ImageView(parent.getContext());
            coverImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The height comes from density: at density 2.0 it is 180 px, and the frame below is 6
            // px.
            coverImgVi.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (90 * density)));
            int frame = (int) (3 * density);
            coverImgVi.setPadding(frame, frame, frame, frame);
        }
        Cover cover = covers.get(position);
        coverImgVi.setImageResource(cover.coverDrawableId);
        // The background is set on every bind, not only when the view is created, so a recycled
        // view never keeps the previous cover's frame.
        coverImgVi.setBackgroundColor(cover.isSelected ? Color.rgb(0xFF, 0x66, 0x99) : Color.TRANSPARENT);
        return coverImgVi;
    }
}
