/*
 * Reply envelope for an invite check: status, error fields, then payload.
 */
package com.ci123.m_raisechildren.model;

public class VerifyInviteRet extends BaseModel {
	public String ret;
	public String err_type;
	public String err_msg;
	public VerifyInviteData data;
}
