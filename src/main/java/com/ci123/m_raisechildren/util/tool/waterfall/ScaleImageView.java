package com.ci123.m_raisechildren.util.tool.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps the proportions of the image it will show (setImageWidth/Height, known
 * before the picture arrives): its height follows the width it is given.
 */
public class ScaleImageView extends ImageView {
    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImageWidth(int width) {
        imageWidth = width;
        requestLayout();
    }

    public void setImageHeight(int height) {
        imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until both image sizes are positive, the view measures like a plain ImageView.
        if (imageWidth <= 0 || imageHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // With no width given by the parent, the image's own width is used.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? imageWidth : MeasureSpec.getSize(widthMeasureSpec);
        // Width 360 with a 600 × 800 image gives 360 × 800 / 600 = 480. Integer division rounds
        // down.
        setMeasuredDimension(width, width * imageHeight / imageWidth);
    }
}
