/*
 * Relatives response envelope wrapping RelativesData under data.
 */
package com.ci123.m_raisechildren.model;

public class RelativesRet extends BaseModel{
    public String ret; //0
    public String err_msg;
    public String err_type;
    public RelativesData data;
}
