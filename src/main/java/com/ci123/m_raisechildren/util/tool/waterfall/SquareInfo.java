/*
 * Holds one square item's fields, which are written through setters and read through getters with
 * no checking, so each string stays null until it is set.
 */
package com.ci123.m_raisechildren.util.tool.waterfall;

/**
 * One square item: date, picture (isrc) with its height/width ratio, text, avatar (asrc) and
 * the detail page's address (durl).
 */
public class SquareInfo {
    private String time;
    private String isrc;
    private String msg;
    private String asrc;
    private String durl;
    /**
     * Stays 0 until setHeight is called, so anything that scales a picture by it gets 0 before
     * then.
     */
    private float height;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsrc() {
        return isrc;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAsrc() {
        return asrc;
    }

    public void setAsrc(String asrc) {
        this.asrc = asrc;
    }

    public String getDurl() {
        return durl;
    }

    public void setDurl(String durl) {
        this.durl = durl;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
