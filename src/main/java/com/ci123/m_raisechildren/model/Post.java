/*
 * Forum post summary with every field as a string. fromJson parses one post, trimPost normalizes
 * it in place, and PostRequestData carries a page of posts along with lastid.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Post extends BaseModel{
    public String postid; //195548
    public String datetime; //2013-02-01 16:00
    public String posttype; //1
    public String fromtype; //1
    public String age; //孕前
    public String author;
    public String avatar;
    public String title; //现在还在哺乳期，孩子每次睡前都要喂奶，前两天睡前喝完奶就不睡觉，一直哭，后来我去冰箱里拿了包酸奶，哄他倒牙上了，就没有在哭闹了，貌似吃了几次后，就接受饮品了，可如果是这样的话，那吃这些东西好吗，虽然家里人都这么干，或说自己在喂奶期间猛喝收奶水的东西，家里面都喜欢做一些营养餐的，请问该怎么办呢，是否喂点好呢？
    public String has_image; //1
    public String reply_num; //2
    public String url;
    public static Post fromJson(String jsonString){
        return new Gson().fromJson(jsonString, Post.class);
    }

    /**
     * Trims all eleven fields in order and returns the same instance. The first null field throws
     * NullPointerException and leaves the earlier fields already trimmed.
     */
    public static Post trimPost(Post post){
        post.title = post.title.trim();
        post.author = post.author.trim();
        post.reply_num = post.reply_num.trim();
        post.age = post.age.trim();
        post.datetime = post.datetime.trim();
        post.url = post.url.trim();
        post.avatar = post.avatar.trim();
        post.has_image = post.has_image.trim();
        post.postid = post.postid.trim();
        post.posttype = post.posttype.trim();
        post.fromtype = post.fromtype.trim();
        return post;
    }

    /**
     * Unlike Forum.ForumRequestData, this envelope extends BaseModel, so it can be serialized back
     * with toJson.
     */
    public static class PostRequestData extends BaseModel {
        /*{
        ret: 0,
        data: [],
        lastid: 27373175
        }*/
        public String ret;
        public ArrayList<Post> data;
        public String lastid;
    }
}
