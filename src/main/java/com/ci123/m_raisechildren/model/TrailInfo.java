/*
 * Report response: ret and error fields around TrailInfoData. That payload has a main pic,
 * report_pic and report_content lists, and title, star and end text.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class TrailInfo extends BaseModel{
    public String ret; //0
    public String err_msg;
    public String err_type; //hide
    public TrailInfoData data;

    public class TrailInfoData{
        public String pic;
        public ArrayList<String> report_pic;
        public ArrayList<String> report_content;
        public String report_end; //10月9日
        public String title; //10TIFONES - 为你带来专属于你的现场！
        public String report_star;
        public String report_title;
    }
}
