/*
 * Quoted reply attached to a Reply. has starts at "1" before the constructor sets the author and
 * content.
 */
package com.ci123.m_raisechildren.model;

public class QuoteReply2{
	public QuoteReply2(String r_reply_author, String r_reply_content) {
		reply_author = r_reply_author;
		reply_content = r_reply_content;
	}
	public String has = "1";
	public String reply_author;
	public String  reply_content; //【笑话】小孩站地上就不走了现在幼儿园经常会组织小孩进行郊游活动.这天园里的老师带着几个小朋友去德胜门<span>...</span>
}
