/*
 * Generic response with only status and error fields, no payload.
 */
package com.ci123.m_raisechildren.model;

public class UniversalReturn extends BaseModel{
    public String ret;//0
    public String err_msg;
    public String err_type;
}
