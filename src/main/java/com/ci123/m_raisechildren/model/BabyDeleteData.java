/*
 * Payload of a baby delete, holding only the suc flag.
 */
package com.ci123.m_raisechildren.model;

public class BabyDeleteData extends BaseModel {
    public String suc; //1成功
}
