/*
 * Update-check payload: the upgrade flag and the package download url.
 */
package com.ci123.m_raisechildren.model;

public class CheckNewData extends BaseModel {
    public String upnewapp; //1有新包，0不升级
    public String url; //新包下载地址
}
