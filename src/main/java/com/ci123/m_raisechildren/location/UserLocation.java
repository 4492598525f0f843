/*
 * Plain holder of five public string fields, including province and city.
 */
package com.ci123.m_raisechildren.location;

public class UserLocation {
	public String province;
	public String city;
	public String ret;
	public String err_msg;
	public String retime;
}
