/*
 * Payload of an applaud action: success flag and avatar URL.
 */
package com.ci123.m_raisechildren.model;

public class ApplaudData extends BaseModel{
    public String suc;//1
    public String avatar;//头像URL
}
