/*
 * Payload for a newly added baby: id, avatar, name, sex and age.
 */
package com.ci123.m_raisechildren.model;

public class AddBabyData extends BaseModel{
    public String baby_id;
    public String avatar;
    public String name;
    public String sex;
    public String babyage;
}
