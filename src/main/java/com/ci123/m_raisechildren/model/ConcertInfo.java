/*
 * Plain holder for types, to_userid and an int position; it has no toJson.
 */
package com.ci123.m_raisechildren.model;

public class ConcertInfo{
	public String types, to_userid;
	public int position;
}
