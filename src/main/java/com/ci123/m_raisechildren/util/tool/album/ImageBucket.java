/*
 * One album: its name, a stored image count and its images.
 */
package com.ci123.m_raisechildren.util.tool.album;

import java.util.List;

/**
 * Description: 相簿的实体bean
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
