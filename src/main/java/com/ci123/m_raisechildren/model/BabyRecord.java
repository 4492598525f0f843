/*
 * Record list response envelope. fromJson builds a new Gson per call and maps the whole text onto
 * BabyRecord.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.Gson;

public class BabyRecord extends BaseModel {
    public String ret;//0
    public String err_msg;
    public String err_type;
    public BabyRecordData data;
    public static BabyRecord fromJson(String jsonString){
        return new Gson().fromJson(jsonString, BabyRecord.class);
    }
}
