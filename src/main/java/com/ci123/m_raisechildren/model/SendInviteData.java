/*
 * Invite share payload: title, content, url and code.
 */
package com.ci123.m_raisechildren.model;

public class SendInviteData extends BaseModel{
    public String title; //我在#育儿助手#里记录了2个宝宝
    public String content; //孕期椅子是谁做的奶爸一看就是处男……写的一反应就母胎速度呵呵中环海运杜甫
    public String url;
    public String code; //分享码obj

}
