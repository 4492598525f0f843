/*
 * Parses a JSON reply with Gson into a resend_time field; the nested class wraps ret, error fields
 * and such a payload.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.Gson;

public class VCodeReturn extends BaseModel{
	public String resend_time;
	public class VCodeReturnData{
		public String ret;
		public String err_type;
		public String err_msg;
		public VCodeReturn data; 
	}
	public static VCodeReturn fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, VCodeReturn.class);
	}
}
