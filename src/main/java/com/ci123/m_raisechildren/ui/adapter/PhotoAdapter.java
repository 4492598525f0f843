/*
 * Shows each photo address as a centre-cropped thumbnail 80 dp high. A light grey background shows
 * until the ImageFetcher fills the cell. The adapter builds one fetcher and uses it for every
 * cell.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ci123.m_raisechildren.util.tool.waterfall.ImageFetcher;

import java.util.ArrayList;

/**
 * A grid of photo thumbnails, loaded from their addresses.
 */
public class PhotoAdapter extends BaseAdapter {
    private final ArrayList<String> photos;
    private ImageFetcher imageFetcher;

    public PhotoAdapter(ArrayList<String> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView photoImgVi = (ImageView) convertView;
        if (photoImgVi == null) {
            int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
            // The fetcher is created on the first new view because it needs a context and the
            // pixel size. For example, 80 dp at density 3.0 is 240 px.
            if (imageFetcher == null) {
                imageFetcher = new ImageFetcher(parent.getContext(), size);
            }
            photoImgVi = new ImageView(parent.getContext());
            photoImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoImgVi.setBackgroundColor(Color.LTGRAY);
            photoImgVi.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        // This runs for new and recycled views alike, so a reused cell is pointed at the current
        // position's address.
        imageFetcher.loadImage(photos.get(position), photoImgVi);
        return photoImgVi;
    }
}
