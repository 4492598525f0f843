/*
 * Message count payload; mess_num is kept as a string.
 */
package com.ci123.m_raisechildren.model;

public class MsgNumData extends BaseModel{
    public String mess_num; //5
}
