/*
 * Baby summary on a record detail. Every field starts as "", so missing keys read as empty, not
 * null.
 */
package com.ci123.m_raisechildren.model;

public class RecordDetailBaby extends BaseModel{
    public String baby_id = "";
    public String name = "";
    public String avatar = "";
    public String bstage = "";
}
