/*
 * One reply in a thread, with an optional quoted reply in increply. The constructor builds replies
 * locally with pics set to null. When JSON is parsed, PicsAdapter takes a pics value that is
 * either a bare array or an object wrapping that array.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Reply extends BaseModel{
    public String postid;
    public String floor; //数字
    public String author;
    public String dated; //2013-06-06 10:33
    public String content; //就想扯那些没营养的话题纯属闲聊
    public String authorid;
    public String babyage; //宝宝年龄
    public String level; //等级
    public String avatar; //头像路径
    public String isfollow; // 是否关注的
    public String islz; // 0表示楼客，1表示楼主
    /**
     * Uses PostDetail.Pic, which is an inner class of PostDetail. The reply lists give an array; the
     * reply-submission answer (see ReplyData) wraps it as {"pic":[...]}.
     */
    @JsonAdapter(PicsAdapter.class)
    public ArrayList<PostDetail.Pic> pics; //图片相关的
    public QuoteReply2 increply;
    
    /**
     * The argument order differs from the field order: content comes second and floor near the
     * end. pics is always null here, so a reply built this way has no images.
     */
    public Reply(String r_postid, String r_content, String r_author,
			String r_authorid, String r_dated, String r_babyage, String r_level,
			String r_avatar, String r_isfollow, String r_floor, String r_islz, QuoteReply2 quote) {
		postid = r_postid;
		content = r_content;
		author = r_author;
		pics = null;
		authorid = r_authorid;
		dated = r_dated;
		babyage = r_babyage;
		level = r_level;
		avatar = r_avatar;
		isfollow = r_isfollow;
		floor = r_floor;
		increply = quote;
		islz = r_islz;
	}

    /**
     * For a JSON object it deserializes only the "pic" member. For example,
     * {"pic":[{"thumb_url":"t","big_url":"b"}]} gives one Pic with imgsrc "t". Any other element,
     * such as an array, is passed through unchanged. An object with no pic member yields null.
     */
    static class PicsAdapter implements JsonDeserializer<ArrayList<PostDetail.Pic>> {
        @Override
        public ArrayList<PostDetail.Pic> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return context.deserialize(json.isJsonObject() ? json.getAsJsonObject().get("pic") : json, type);
        }
    }
}
