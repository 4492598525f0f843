/*
 * Holds a latitude and longitude pair, both kept as strings.
 */
package com.ci123.m_raisechildren.location;

public class SItude {
	public String latitude;
	public String longitude;
}
