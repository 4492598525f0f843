/*
 * Plain holder for a quoted reply: int index, nickname, floor, content and target id.
 */
package com.ci123.m_raisechildren.model;

public class QuoteReply{
	public int index;
	public String nickName;
	public String replyFloor;
	public String replyContent;
	public String targetId;
}
