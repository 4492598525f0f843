/*
 * Baby list response, parsed from JSON text by fromJson with a new Gson each call.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.Gson;

public class Baby extends BaseModel{
    public String ret;//0
    public String err_msg;
    public String err_type;
    public BabyData data;

    public static Baby fromJson(String jsonString){
        return new Gson().fromJson(jsonString, Baby.class);
    }

}
