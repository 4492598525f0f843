/*
 * Record comment response envelope, with RecordCommentData in data.
 */
package com.ci123.m_raisechildren.model;

public class RecordCommentRet extends BaseModel{
    public String ret;
    public String err_msg;
    public String err_type;
    public RecordCommentData data;
}
