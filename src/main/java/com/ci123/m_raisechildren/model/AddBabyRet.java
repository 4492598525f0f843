/*
 * Add-baby response envelope, with ret status and error fields around AddBabyData.
 */
package com.ci123.m_raisechildren.model;

public class AddBabyRet extends BaseModel{
    public String ret;
    public String err_msg;
    public String err_type;
    public AddBabyData data;
}
