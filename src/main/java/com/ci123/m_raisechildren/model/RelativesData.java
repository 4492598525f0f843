/*
 * Relatives payload: isbaby selects how rels is read, and both lists start null.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class RelativesData extends BaseModel{
    public String isbaby; //1是宝宝账号
    public ArrayList<RelativesInfo> rels = null; //亲友列表信息，若宝宝账号则为亲友列表，妈妈账号则为我的亲友
    public ArrayList<RelativesInfo> careinfo = null; //宝宝资料
}
