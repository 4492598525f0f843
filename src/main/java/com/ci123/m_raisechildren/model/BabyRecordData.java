/*
 * One page of records; page and more are strings, and record holds SingleRecord entries.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class BabyRecordData extends BaseModel {
    public String page;
    public String more;
    public ArrayList<SingleRecord> record;
}
