/*
 * One record in a list. It holds author relation, text, tag, like state and counts as strings.
 * comment holds SingleRecordComment entries and pics holds image strings. pic_num is reported
 * apart from the pics list and is not computed from it.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class SingleRecord extends BaseModel{
    public String rel_name; //爸爸
    public String city;
    public String dated; //6月前
    public String type; //文字 type: 第一张原图ud原图，第一张原图uu缩图，第一张缩图du原图,第一张缩图uu缩图，第一张无图dd为无图
    public String desc; //ozlzugpflvekozlzug
    public String zan_num; //3
    public String comment_num; //7
    public String tag_pic; //a3.jpg
    public String tag_title; //备注
    public String bstate; //宝宝阶段
    public String newyear; //是否是过年日记，1为过年日记，0为普通
    public String feedid; //24=-)(*&=-)(*&
    public ArrayList<SingleRecordComment> comment;
    public String pic_num; //8
    public ArrayList<String> pics; //(俩元素)
    public String zan; //1为已经赞过，0则是没有赞过
    public ArrayList<String> zans;
}
