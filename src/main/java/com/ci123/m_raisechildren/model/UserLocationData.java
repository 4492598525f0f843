/*
 * Holds a user's province and city as two string fields.
 */
package com.ci123.m_raisechildren.model;

public class UserLocationData extends BaseModel {
	public String province;
	public String city;
}
