/*
 * Task count response; TaskNumData carries num as a string.
 */
package com.ci123.m_raisechildren.model;

public class TaskNum extends BaseModel{
    public String ret; //0
    public String err_msg;
    public String err_type; //repeat
    public TaskNumData data;


    public class TaskNumData{
        public String num;
    }
}
