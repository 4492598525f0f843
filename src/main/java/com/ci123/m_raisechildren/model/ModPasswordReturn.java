/*
 * Password-change result carrying need_login. It is parsed by fromJson or through the
 * ModPasswordReturnData envelope.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.Gson;

public class ModPasswordReturn extends BaseModel{
    public String need_login;

    public static ModPasswordReturn fromJson(String jsonString){
        return new Gson().fromJson(jsonString, ModPasswordReturn.class);
    }

    /**
     * Envelope with ret, err_type and err_msg around the ModPasswordReturn payload.
     */
    public class ModPasswordReturnData{
        public ModPasswordReturn data;
        public String ret;
        public String err_type;
        public String err_msg;
    }
}
