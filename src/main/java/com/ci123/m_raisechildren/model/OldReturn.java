/*
 * Older response shape with only ret and msg, without err_type or data.
 */
package com.ci123.m_raisechildren.model;

public class OldReturn extends BaseModel{
	public String ret, msg;
}
