/*
 * One comment shown on a record: avatar, relation name, text and relative time.
 */
package com.ci123.m_raisechildren.model;

public class RecordDetailComment extends BaseModel{
    public String avatar; //头像
    public String rel_name; //与宝宝关系，不用加括号
    public String content; //确实不知道说什么√确实不知道说什么√
    public String dated; //0分钟前
}
