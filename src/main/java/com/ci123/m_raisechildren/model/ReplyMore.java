/*
 * Reply page response: ret and error fields around ReplyMoreData.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class ReplyMore extends BaseModel{
    public String ret;//0
    public String err_msg;
    public String err_type;
    public ReplyMoreData data;

    /**
     * ismore and lastpostid come back as strings. order names the sort direction, and reply holds
     * the Reply entries.
     */
    public class ReplyMoreData{
        public String ismore; // 0
        public String lastpostid; //166209910
        public ArrayList<Reply> reply;
        public String order; // des
        public String displayattention;
    }
}
