/*
 * Plain holder pairing an advertisement type string with its url.
 */
package com.ci123.m_raisechildren.model;

public class AdvertisementInfo {
	public String type, url;
}
