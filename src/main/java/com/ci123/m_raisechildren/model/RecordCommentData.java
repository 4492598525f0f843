/*
 * Payload returned after posting a record comment; it mirrors RecordDetailComment and adds suc.
 */
package com.ci123.m_raisechildren.model;

public class RecordCommentData extends BaseModel{
    public String suc; //1
    public String avatar;
    public String rel_name;
    public String content; //我也想亲亲Baby,出门太久了太想baby了
    public String dated; //7月前
}
