/*
 * Thread detail response: ret and error fields around PostDetailData. That payload holds the
 * opening post, a reply list, an ad block and paging flags such as ismore and lastpostid. The
 * nested Post shadows the package's model Post inside this file, and the nested Pic also serves
 * Reply.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostDetail extends BaseModel{
    public String ret;// 0
    public String err_msg;
    public String err_type;
    public PostDetailData data;



    /**
     * reply holds Reply models, and Post here means PostDetail.Post.
     */
    public class PostDetailData{
        public String ismore; // 0
        public String order; // asc
        public String has; // 1
        public String isadmin; // 1
        public String lastpostid;//166208044
        public String type;//0
        /**
         * Ad block whose has field tells whether url and imgsrc apply.
         */
        public Advertisement ad;
        public String ismark;//1
        public Post post;
        public ArrayList<Reply> reply;
        public String showfollow;
    }

    /**
     * Opening post of a thread; it has content, authorid and share text that the list summary Post
     * lacks.
     */
    public class Post{
        public String postid;
        public String fromtype; //1表示发帖器发出，2表示二维码上传
        public String level; //22-35周
        public String author;
        public String title; //s卩橙子卩s我也可以混版面 在么?
        public String dated; //2013-06-06
        public String isfollow; // 1表示关注，0表示未关注
        public String content; //来自发帖器
        public String authorid;
        public String share_content; // 分享内容
        public String avatar; //头像
        public String babyage; //bb年龄
        public String replynum;
    }

    public class Advertisement{
        public String has; //1有广告 ↓
        public String url;
        public String imgsrc; // 图片路径
        public String type; //0
    }

    /**
     * Each field reads either of two keys. For example, {"thumb_url":"t","big_url":"b"} gives
     * imgsrc "t" and orgin "b", exactly as {"imgsrc":"t","orgin":"b"} would.
     */
    public class Pic{
        @SerializedName(value = "imgsrc", alternate = "thumb_url")
        public String imgsrc; //显示的缩略图
        @SerializedName(value = "orgin", alternate = "big_url")
        public String orgin; // 原图
    }

}
