/*
 * Registration response with only status and error fields, no payload.
 */
package com.ci123.m_raisechildren.model;

public class RegisterReturn extends BaseModel{
    public String ret;
    public String err_msg;
    public String err_type;
}
