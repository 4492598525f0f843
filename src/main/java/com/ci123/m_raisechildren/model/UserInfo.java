/*
 * Logged-in user state: baby age and stage, sign-in info and message count, all as strings.
 * trimUserInfo normalizes an instance in place, and UserInfoData is the response envelope carrying
 * it.
 */
package com.ci123.m_raisechildren.model;

public class UserInfo extends BaseModel {
	public String is_login;
    public String user_id;
    public String nickname;

    public String bage; // 周
    public String bage_days;// 天
    public String bage_weeks; // 周
    public String bdate; // 2013-10-13
    public String btime;// 分
    public String avatar; // 头像
    public String bstage; //0阶段1阶段2阶段3阶段

    public String sign_num; // 签到次数
    public String sign; // 签到信息
    public String sign_level; // 标识
    public String mess_num;// 消息数量

    /**
     * Trims all 14 fields and returns the same object, so " 5 " in mess_num becomes "5". A null
     * field throws NullPointerException, leaving the fields before it trimmed and those after it
     * untouched.
     */
    public static UserInfo trimUserInfo(UserInfo userInfo){
        userInfo.sign = userInfo.sign.trim();
        userInfo.sign_num = userInfo.sign_num.trim();
        userInfo.sign_level = userInfo.sign_level.trim();
        userInfo.mess_num = userInfo.mess_num.trim();
        userInfo.nickname = userInfo.nickname.trim();
        userInfo.user_id = userInfo.user_id.trim();
        userInfo.is_login = userInfo.is_login.trim();
        userInfo.avatar = userInfo.avatar.trim();
        userInfo.bstage = userInfo.bstage.trim();
        userInfo.bage= userInfo.bage.trim();
        userInfo.bdate= userInfo.bdate.trim();
        userInfo.btime= userInfo.btime.trim();
        userInfo.bage_weeks= userInfo.bage_weeks.trim();
        userInfo.bage_days= userInfo.bage_days.trim();
        return userInfo;
    }


    public class UserInfoData{
        public String ret; //0
        public String err_msg;
        public String err_type; //hide
        public UserInfo data;
    }

}
