/*
 * Message count response envelope wrapping MsgNumData under data.
 */
package com.ci123.m_raisechildren.model;

public class MsgNumRet extends BaseModel{
    public String ret; //0
    public String err_msg; //""
    public String err_type; //hide
    public MsgNumData data;
}
