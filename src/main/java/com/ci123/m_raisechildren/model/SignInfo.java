/*
 * Sign-in response. SignInfoData holds the greeting text, the total number of days, the success
 * marker and the level, all as strings.
 */
package com.ci123.m_raisechildren.model;

public class SignInfo extends BaseModel{
    public String ret; //0
    public String err_msg;
    public String err_type;
    public SignInfoData data;

    public class SignInfoData{
        public String  sign; //签到寄语
        public String sign_num; //签到总天数
        public String sign_suc; //0表示没签到，n表示已签到
        public String sign_level;
    }
}
