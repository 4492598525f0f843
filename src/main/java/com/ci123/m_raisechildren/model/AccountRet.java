/*
 * Account lookup result: userinfos holds the matched accounts, and num is a count kept as text.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class AccountRet extends BaseModel{
    public ArrayList<UserInfo> userinfos;
    public String num;

	public class UserInfo{
        public String user_id;
        public String username;
        public String nickname;
        public String avatar;
        public String avatar_small;
        public String url;
        public String joindate;
	}

    /**
     * Envelope with status ret, err_msg and err_type, wrapping an AccountRet in data.
     */
    public class AccountReturnData{
        public AccountRet data;
        public String ret;
        public String err_msg;
        public String err_type;
    }
}
