/*
 * Inline comment on a record list item: avatar, relation, text and relative time.
 */
package com.ci123.m_raisechildren.model;

public class SingleRecordComment extends BaseModel{
    public String avatar; //头像
    public String rel_name; //妈妈
    public String content; //内容啊啊啊啊啊啊啊啊啊
    public String dated; //7月前
}
