/*
 * Response envelope for loading more comments, with CommentMoreData in data.
 */
package com.ci123.m_raisechildren.model;

public class CommentMoreRet extends BaseModel {
    public String ret;//0
    public String err_msg;
    public String err_type;
    public CommentMoreData data;
}
