/*
 * Images grouped under a date label, with a count and a select-all flag.
 */
package com.ci123.m_raisechildren.util.tool.album;

import java.util.List;

/**
 * Description: 按日期分组的照片实体bean
 */
public class ImageDateBucket {
    public int count = 0;
    public String bucketName = "";
    public List<ImageItem> imageList;
    public boolean isSelectAll = false;
}
