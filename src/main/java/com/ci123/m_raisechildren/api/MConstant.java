package com.ci123.m_raisechildren.api;

import com.ci123.m_raisechildren.ui.adapter.UploadAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide constants and the state that screens hand to each other.
 */
public class MConstant {

    /** "head" of every API request. */
    public static final String DEFAULT_TOKEN = "default_token";
    /**
     * Kept as the text "0", so compare it as a string, not as a number.
     */
    public static final String M_DEBUG = "0";

    /** Share and login SDK ids: placeholders, no real keys. */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /** WeChat authorization code, "" until WeChat hands one back. */
    public static String mWechatCode = "";

    /** The logged-in user, as the main page last loaded it. */
    public static String M_AVATAR = "";
    /**
     * Every field here is static and shared by all screens. The fields go back to these initial
     * values when the process restarts.
     */
    public static String M_NICKNAME = "";
    public static String M_BABYAGE = "";
    public static String M_LEVEL = "";

    /** Ids of the photos chosen in the album picker. */
    public static List<Integer> M_PHOTOS = new ArrayList<Integer>();

    /** Photos selected / selectable in the timeline album, and selected in the record album. */
    public static int M_SELECT_COUNT = 0;
    public static int M_ALL_COUNT = 0;
    public static int M_RECORD_SELECT_COUNT = 0;

    /** The album upload: baby ("" = none), photos done, running, paused, task list live. */
    public static String M_UPLOAD_BABY_ID = "";
    public static int M_UPLOAD_COUNT = 0;
    public static boolean M_UPLOAD_STATE = false;
    public static boolean M_PAUSE = false;
    public static boolean M_DELETE = false;
    /** The upload list's adapter, whose handlers the upload screens message. */
    public static UploadAdapter M_UPLOAD_ADAPTER;
}
