/*
 * Clickable item with type, title, url and pic. It is parsed through Gson and normalized in place
 * by trimClickInfo.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.Gson;

public class ClickInfo extends BaseModel{
	public String type, title, url;
	/**
	 * Starting at "" lets trimming succeed when the JSON has no pic key.
	 */
	public String pic = "";
	public static ClickInfo fromJson(String jsonString){
        return new Gson().fromJson(jsonString, ClickInfo.class);
    }
	
	/**
	 * Replaces each of the four fields with its trimmed copy and returns the same object. type,
	 * title or url left null by the JSON throws NullPointerException.
	 */
	public static ClickInfo trimClickInfo(ClickInfo clickInfo){
		clickInfo.type = clickInfo.type.trim();
		clickInfo.title = clickInfo.title.trim();
		clickInfo.url = clickInfo.url.trim();
		clickInfo.pic = clickInfo.pic.trim();
		return clickInfo;
	}
}
