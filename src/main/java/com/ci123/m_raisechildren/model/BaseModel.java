/*
 * Base for the models. toJson hands this to Gson, which serializes the runtime subclass's fields.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.Gson;

public abstract class BaseModel {

    public String toJson(){
        return new Gson().toJson(this);
    }

}
