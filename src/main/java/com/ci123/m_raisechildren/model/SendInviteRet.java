/*
 * Invite response envelope wrapping SendInviteData under data.
 */
package com.ci123.m_raisechildren.model;

public class SendInviteRet extends BaseModel{
    public String ret; //0
    public String err_msg;
    public String err_type; //hide
    public SendInviteData data;
}
