/*
 * Applaud response envelope wrapping ApplaudData under data.
 */
package com.ci123.m_raisechildren.model;

public class ApplaudRet extends BaseModel{
    public String ret;//0
    public String err_msg;
    public String err_type;//hide
    public ApplaudData data;
}
