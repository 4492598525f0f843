/*
 * User lookup result: a userinfos list of User entries and a num count. UserData is the ret and
 * error envelope around it.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class UserDataReturn extends BaseModel{
    public ArrayList<User> userinfos;
    public String num;

    /**
     * Account profile, including baby stage and the birth date both as y, m and d parts and as
     * baby_birth.
     */
    public class User{
        public String user_id;
        public String username;
        public String nickname;
        public String avatar;

        public String level;
        public String baby_st;
        public String baby_birth_y;
        public String baby_birth_m;
        public String baby_birth_d;
        public String baby_birth;
        public String mod_pwd;
        public String mobile;
        public String info_id;
    }


    public class UserData{
        public UserDataReturn data;
        public String ret;
        public String err_type;
        public String err_msg;
    }
}
