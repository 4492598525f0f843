/*
 * Extra comment page, using the same RecordDetailComment elements as RecordDetailData.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class CommentMoreData extends BaseModel {
    public ArrayList<RecordDetailComment> comments;
}
