/*
 * Body of one record: location, description, author relation and tag. It also holds a pics list of
 * RecordDetailPic and the video fields thumb, play_url and video_id.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class RecordDetailInfo extends BaseModel{
    public String city; //北京
    public String desc; //文字描述文字描述文字描述文字描述文字描述文字描述<br><br>文字描述文字描述文字描述文字描述文字描述
    public String rel_name; //妈妈
    public String dated; //6月前
    public String tag_id; //0
    public String tag_title; //描述备注
    public String tag_pic; //图片路径
    public ArrayList<RecordDetailPic> pics;
    public String thumb; // 视频封面
    public String play_url; //播放地址
    public String video_id; //视频ID
    public String privilege; //高级印象
}
