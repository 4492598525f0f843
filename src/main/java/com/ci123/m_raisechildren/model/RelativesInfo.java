/*
 * One relative of a baby: id, relation, avatar, care counters and invite flag.
 */
package com.ci123.m_raisechildren.model;

public class RelativesInfo extends BaseModel{
    public String rel_id;
    public String rel_name; //与宝宝关系
    public String avatar; //头像url
    public String care_num; //今日关注数
    public String last_care; //上次关注时间
    public String be_invited; //0
}
