/*
 * Baby delete response envelope, with BabyDeleteData in data.
 */
package com.ci123.m_raisechildren.model;

public class BabyDeleteRet extends BaseModel {
    public String ret; //0 | 1
    public String err_msg;
    public String err_type;
    public BabyDeleteData data;
}
