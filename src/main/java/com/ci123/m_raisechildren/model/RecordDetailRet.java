/*
 * Record detail response envelope, with RecordDetailData in data.
 */
package com.ci123.m_raisechildren.model;

public class RecordDetailRet extends BaseModel{
    public String ret;
    public String err_msg;
    public String err_type;
    public RecordDetailData data;
}
