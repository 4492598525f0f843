/*
 * Update-check response envelope wrapping CheckNewData under data.
 */
package com.ci123.m_raisechildren.model;

public class CheckNewRet extends BaseModel {
    public String ret;//0
    public String err_msg;
    public String err_type;//hide
    public CheckNewData data;
}
