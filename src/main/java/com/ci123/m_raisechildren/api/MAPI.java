/*
 * Builds a table from endpoint names to server URLs once, when the class is first loaded. Each URL
 * joins the site host, the version segment that GlobalApp reports and a script path, so a screen
 * calls APIS.get("NAME") instead of writing out the address. Some names map to the same script,
 * such as the list and load-more pairs, and the URL alone does not tell those calls apart.
 */
package com.ci123.m_raisechildren.api;

import com.ci123.m_raisechildren.GlobalApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's API endpoints by name. Every value is a URL on the site, after the same version
 * segment as the page URLs.
 */
public class MAPI {

    private static final String HOST = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion();

    /**
     * The map is public and mutable. A key that was never put returns null from get, so callers
     * must use exactly the names below.
     */
    public static Map<String, String> APIS = new HashMap<String, String>();

    static {
        // account
        APIS.put("VALIDATE", HOST + "/api/user/validate.php");
        APIS.put("NORMALLOGIN", HOST + "/api/user/login.php");
        APIS.put("OPENLOGIN", HOST + "/api/user/openlogin.php");
        APIS.put("AUTH", HOST + "/api/user/auth.php");
        APIS.put("REGISTER", HOST + "/api/user/register.php");
        APIS.put("ACCOUNT", HOST + "/api/user/account.php");
        APIS.put("MODIFY", HOST + "/api/user/modify.php");
        APIS.put("USER_DATA", HOST + "/api/user/userdata.php");
        APIS.put("UPDATE_DATA", HOST + "/api/user/updatedata.php");
        APIS.put("UPLOAD_AVATAR", HOST + "/api/user/upavatar.php");
        APIS.put("BIND_PHONE", HOST + "/api/user/bindphone.php");
        // app
        APIS.put("INDEX_UPDATE", HOST + "/api/update.php");
        // This is the same script as INDEX_UPDATE. The two names reach one URL.
        APIS.put("UPDATE", HOST + "/api/update.php");
        APIS.put("INVITE", HOST + "/api/invite.php");
        APIS.put("CHECK_NEW", HOST + "/api/checknew.php");
        APIS.put("UPLOAD_IMG", HOST + "/api/upimg.php");
        APIS.put("UPLOAD_MULTI_IMG", HOST + "/api/upmultiimg.php");
        // forum
        APIS.put("NEW", HOST + "/bbs/api/getnextlist.php");
        // The first page and the load-more call hit the same script, and so do the HOT and GROUP
        // pairs below. Whatever tells them apart has to travel in the request, not the URL.
        APIS.put("NEWMORE", HOST + "/bbs/api/getnextlist.php");
        APIS.put("HOT", HOST + "/bbs/api/gethotlist.php");
        APIS.put("HOTMORE", HOST + "/bbs/api/gethotlist.php");
        APIS.put("GROUP", HOST + "/bbs/api/getgrouplist.php");
        APIS.put("GROUPMORE", HOST + "/bbs/api/getgrouplist.php");
        APIS.put("FORUM", HOST + "/bbs/api/forum.php");
        APIS.put("ATTENTION", HOST + "/bbs/api/attention.php");
        APIS.put("BBS_DETAIL", HOST + "/bbs/api/detail.php");
        APIS.put("BBS_MORE_REPLY", HOST + "/bbs/api/morereply.php");
        APIS.put("BBS_REPLY", HOST + "/bbs/api/reply.php");
        APIS.put("BBS_COLLECT", HOST + "/bbs/api/collect.php");
        APIS.put("BBS_CONCERT", HOST + "/bbs/api/concern.php");
        APIS.put("BBS_UPLOAD_IMG", HOST + "/bbs/api/upimg.php");
        // baby records
        APIS.put("BABY_NEW", HOST + "/api/baby/babylist.php");
        APIS.put("BABY_ADD", HOST + "/api/baby/add.php");
        APIS.put("BABY_UPDATE", HOST + "/api/baby/update.php");
        APIS.put("BABY_BG", HOST + "/api/baby/bg.php");
        APIS.put("RECORD_TIMELINE", HOST + "/api/baby/timeline.php");
        APIS.put("RECORD_ADD", HOST + "/api/baby/record_add.php");
        APIS.put("RECORD_DETAIL_NEW", HOST + "/api/baby/record_detail.php");
        APIS.put("RECORD_DETAIL_COMMENT", HOST + "/api/baby/record_comment.php");
        APIS.put("RECORD_DETAIL_COMMENT_MORE", HOST + "/api/baby/record_comment_more.php");
        APIS.put("RECORD_DETAIL_APPLAUD", HOST + "/api/baby/record_applaud.php");
        APIS.put("RECORD_DETAIL_DELETE", HOST + "/api/baby/record_delete.php");
        APIS.put("RECORD_DETAIL_IMPORT_PHOTO_DEL", HOST + "/api/baby/record_photo_delete.php");
        APIS.put("RELATIVES_NEW", HOST + "/api/baby/relatives.php");
        APIS.put("GET_INVITATION", HOST + "/api/baby/get_invitation.php");
        APIS.put("VERIFY_INVITATION", HOST + "/api/baby/verify_invitation.php");
        // trial
        APIS.put("TRAIL_INFO", HOST + "/api/trial/info.php");
        APIS.put("REPORT", HOST + "/api/trial/report.php");
    }
}
