/*
 * Result flags and messages from field validation; ValidateData is the reply envelope that
 * BaseActivity.validateInput deserialises into.
 */
package com.ci123.m_raisechildren.model;

public class Validate extends BaseModel {
	public String is_exist;
	public String is_right;
	public String is_valid;
	public String msg_valid;
	public String msg_exist;
	public String msg_right;

	public class ValidateData {
		public String ret;
		public String err_type;
		public String err_msg;
		public Validate data;
	}
}
