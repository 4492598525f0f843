/*
 * Record detail payload. It joins the baby summary, the record body, like state (zan_num, zan_has
 * and zans names) and the first comments. Paging hints comment_more and comment_lastid come as
 * strings.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class RecordDetailData extends BaseModel{
    public RecordDetailBaby baby;
    public String type; //文字与图片类型文字1第一张原图原图2第一张原图缩图3第一张缩图原图4第一张缩图缩图
    public RecordDetailInfo record;
    public String can_up; //45
    public String zan_num; //6
    public String zan_has; //1
    public ArrayList<String> zans;
    public String display; //0不启用新浪分享1双击启用新浪分享
    public String comment_num; //2
    public String comment_more; //1
    public String comment_lastid; //147732
    public String show_edit; //1
    /**
     * Same element type as CommentMoreData.comments, so later pages can join this list.
     */
    public ArrayList<RecordDetailComment> comments;
}
