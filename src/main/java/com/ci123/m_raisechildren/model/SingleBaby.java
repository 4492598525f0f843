/*
 * Every field of a baby is a string, counts such as record_num and rel_num included, so callers
 * parse numbers themselves. Items appear in BabyData's baby_my and baby_other lists.
 */
package com.ci123.m_raisechildren.model;

/**
 * 宝宝的信息
 */
public class SingleBaby extends BaseModel{
    public String bstate;
    public String avatar;
    public String name;
    public String sex;
    public String baby_id;
    public String babyage;
    public String can_up;
    public String record_num;
    public String rel_num;
    public String rel_name;
    public String bg_url;
    public String checked;
}
