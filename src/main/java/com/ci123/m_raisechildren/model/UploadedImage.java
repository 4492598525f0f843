/*
 * Image upload response. ImageData gives the stored url and url_original.
 */
package com.ci123.m_raisechildren.model;

public class UploadedImage extends BaseModel{
    public String ret; //0
    public String err_msg; //图片无效
    public String err_type; //hide
    public ImageData data;


    public class ImageData{
        public String url; //图片路径a.jpg
        public String url_original; //a2.png
    }
}
