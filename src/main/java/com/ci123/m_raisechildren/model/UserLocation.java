/*
 * Location response envelope with ret, err_type and err_msg, and a UserLocationData payload in
 * data. It has no toJson.
 */
package com.ci123.m_raisechildren.model;

public class UserLocation{
	public String ret, err_type, err_msg;
	public UserLocationData data; 
}
