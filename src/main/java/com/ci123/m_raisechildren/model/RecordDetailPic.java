/*
 * One record image with its two URLs and its width and height kept as strings.
 */
package com.ci123.m_raisechildren.model;

public class RecordDetailPic extends BaseModel{
    public String url; //缩略图地址
    public String url_nail; //高清图地址
    public String width; //宽度
    public String height; //高度
    public String itemid;
}
