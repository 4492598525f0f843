/*
 * One forum group, with all counts as strings. fromJson parses a single object, and
 * ForumRequestData carries a list of them under data.
 */
package com.ci123.m_raisechildren.model;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Forum extends BaseModel{
    public String groupid; //32
    public String postnum; //1345
    public String onlinenum; //7
    public String title; //父母孕育
    public String lastposttitle; //bagaskfdhiwebdasbiybdiafbjhxbhivhxzibviasibvxhbniuvbzxhviabdihv
    public String is_att; //0
    public String pic_url;

    public static Forum fromJson(String jsonString){
        return new Gson().fromJson(jsonString, Forum.class);
    }

    /**
     * Being a static nested class lets it be built without a Forum instance. ret is the status and
     * data the forum array.
     */
    public static class ForumRequestData{
        public String ret;
        public ArrayList<Forum> data;
    }

}
