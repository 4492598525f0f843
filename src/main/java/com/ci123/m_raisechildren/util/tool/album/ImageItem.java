package com.ci123.m_raisechildren.util.tool.album;

/**
 * Description: 一张照片 (one MediaStore image)
 */
public class ImageItem {
    /** MediaStore _ID, as text. */
    public String imageId;
    /**
     * File path from the MediaStore DATA column.
     */
    public String imagePath;
    /** Id of the MediaStore bucket (device album) the photo is in. */
    public String imageBuckedId;
    /** When the photo was taken, in ms since 1970, as text. */
    public String imageDated;
    public boolean isSelected = false;
    /** 2 when the photo was already uploaded for the current baby, else 0. */
    public int uploadState = 0;
}
