/*
 * Payload of an invite check: a success flag and baby_id.
 */
package com.ci123.m_raisechildren.model;

public class VerifyInviteData extends BaseModel{
	public String suc;
	public String baby_id;
}
