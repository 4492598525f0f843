/*
 * Decides what the app does with a URL its WebViews are about to load. The single method tests the
 * URL against an ordered chain of substring checks, and the first branch that matches wins. That
 * branch starts a native activity with the URL or a rebuilt URL in its extras, or performs a side
 * action such as logout, dialing or an update check, or loads the URL back into the given WebView.
 * Many patterns overlap, so the order of the branches decides the target, and a new pattern has to
 * be placed with that in mind. URLs that match nothing are handled according to the caller tag in
 * from.
 */
package com.ci123.m_raisechildren.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.Mask;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSForumAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSListAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSPostAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.ExamAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.FeedBackAty;
import com.ci123.m_raisechildren.ui.activity.trial.TrailReportAty;
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;
import com.ci123.m_raisechildren.ui.activity.user.ModifyDataAty;
import com.ci123.m_raisechildren.ui.activity.user.UserCenter;
import com.ci123.m_raisechildren.ui.activity.user.UserNotificationAty;

/**
 * Holds only the static routing method and keeps no state of its own, though some branches write
 * flags to shared preferences.
 */
public class JumpUtils {
    /**
     * Returns true whenever it returns normally, since no path returns false. webView is used only
     * by the logout branch and the in-place loads, handler only by the update-check branch, and
     * srcUrl only by the anchor branch. from is read only when no pattern matches; there it is
     * compared with equals, so it must not be null in that case.
     */
    public static boolean WebViewJumpUtils(WebView webView, Activity act, Handler handler, String loadurl, String srcUrl, String requestUrl, String from){
        System.out.println("Loading URL:" + loadurl);
        // Anchor URLs are tested first, but ones containing setting/info are excluded here so they
        // reach the profile-editing branch further down.
        if (AnchorUtils.isAnchorUrl(loadurl) && !loadurl.contains("setting/info")) {
            AnchorUtils.jumpToAnchorPage(loadurl, srcUrl, act);
        }
        else if (loadurl.contains("applogincallback")){
            // Tested before the applogin branch, which would also match this text. LOGIN_CALLBACK
            // is saved as true before the login screen opens for result with request code 2.
            Intent lintent = new Intent(act, LoginAty.class);
            SharedPreferencesUtils.saveSharedPreferences("LOGIN_CALLBACK", true);
            String userId = "";
            try {
                userId = (loadurl.split("applogincallback:"))[1];
            } catch (Exception e){}
            act.startActivityForResult(lintent, 2);
            // Every branch that starts or finishes a screen follows it with this slide pair; it
            // has to come right after startActivity or finish to replace the default transition.
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("app://bbs/publish")){//跳转发帖
            Intent intent = new Intent(act, BBSPostAty.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if ((loadurl.contains("bbs") && loadurl.contains("post") && !loadurl.contains("message") && !loadurl.contains("group") && !loadurl.contains("admin"))
                || loadurl.contains("app://bbs/post/")) //跳转内页
        {
            Intent intent = new Intent(act, BBSDetailPageNativeAty.class);
            Bundle bundle = new Bundle();
            String postid = "";
            String fromtype = "1";          //1--bbs, 2--baby
            String url_ = loadurl;

            if (loadurl.contains("app://bbs/post/")) {
                String[] url__ = url_.split("app://bbs/post/");
                url_ = "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/bbs/post/" + url__[1];  //"app://bbs/post/92962861"
            }
            try {
                // The post id is whatever follows the last slash, so a URL ending in a slash gives
                // an empty id.
                postid = url_.substring(url_.lastIndexOf("/") + 1);
            } catch (Exception e){}
            // site=baby switches fromtype to 2; every other URL keeps 1.
            if (loadurl.contains("site=baby")){
                fromtype = "2";
            }
            bundle.putString("postid", postid);
            bundle.putString("fromtype", fromtype);
            bundle.putString("url", url_);
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if ((loadurl.contains("bbs") && !loadurl.contains("post") && !loadurl.contains("message") && !loadurl.contains("group"))
                || loadurl.contains("app://bbs")) {//跳转列表页
            Intent intent = new Intent(act, BBSListAty.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", loadurl);
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("bbs") && !loadurl.contains("post") && loadurl.contains("message") && !loadurl.contains("group")){//跳转通知页
            Intent intent = new Intent(act, UserNotificationAty.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", loadurl);
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("bbs") && !loadurl.contains("post") && !loadurl.contains("message") && loadurl.contains("group")){//跳转版块页
            Intent intent = new Intent(act, BBSForumAty.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", loadurl);
            // The group id is the text after the last slash; for example, a URL ending in
            // /group/35 gives 35.
            bundle.putString("groupid", loadurl.substring(loadurl.lastIndexOf("/") + 1));
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        else if (loadurl.contains("andask") && loadurl.contains("name")){
            // URLs containing both andask and name open Mask with the unchanged URL.
            Intent intent = new Intent(act, Mask.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", loadurl);
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("user/logout?")){   //用户退出, 清除cookie并返回首页
            System.out.println("用户已退出！URL：" + loadurl);
            // createInstance must run before the getInstance calls used for syncing. All cookies
            // are dropped, a single m_platform=2 cookie is set again for the site, and the change
            // is synced so the WebView sees it.
            CookieSyncManager.createInstance(act);
            CookieSyncManager.getInstance().startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.setCookie("http://mobile.parenting.example", "m_platform=2");
            CookieSyncManager.getInstance().sync();

            // Cache and history are cleared so pages of the ended session are not served from
            // cache or reached through back navigation.
            webView.clearCache(true);
            webView.clearHistory();

            Intent intent = new Intent(act, IndexAty.class);
            // CLEAR_TOP together with finish returns to an existing index screen and removes the
            // current screen from the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(intent);
            act.finish();
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("app://try/good_info/")){
            Intent intent = new Intent(act, TrialAty.class);
            String[] url__ = loadurl.split("app://try/good_info/");
            String url_try_detail = "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/good_info.php?good_id=" + url__[1];
            Bundle bundle = new Bundle();
            bundle.putString("url", url_try_detail);
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("report_publish_test.php?apply_id") || loadurl.contains("report_publish.php?apply_id") ){//跳转到写报告页
            // apply_id is element 1 of the URL split on the equals sign, so
            // report_publish.php?apply_id=77 gives 77. With nothing after the equals sign, the
            // split yields one element and the index throws. The catch then keeps the empty
            // string, and a toast is shown instead of opening the report screen.
            String apply_id = "";
            try {
                apply_id = (loadurl.split("="))[1];
            } catch (Exception e){}
            if (!"".equals(apply_id)){
                Intent intent = new Intent(act, TrailReportAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("APPLY_ID", apply_id);
                intent.putExtras(bundle);
                act.startActivityForResult(intent, 2);
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            else{
                ToastUtils.showShort("链接有误");
            }
        }
        else if (loadurl.contains("app://indextry")){ //跳转到试用页面
            Intent intent = new Intent(act, TrialAty.class);
            Bundle bundle = new Bundle();
            String url_ = loadurl;
            if (loadurl.contains("app://try")){
                url_ = "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/";
            }
            bundle.putString("url", url_);
            intent.putExtras(bundle);
            act.startActivityForResult(intent, 2);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if ((loadurl.contains("shiyong") || loadurl.contains("app://try")) && !(act instanceof TrialAty)){
            // Skipped when the current screen is already TrialAty. Trial pages inside it therefore
            // fall through to the in-place load branch or the from fallback instead of stacking
            // another TrialAty.
            Intent intent = new Intent(act, TrialAty.class);
            Bundle bundle = new Bundle();
            String url_ = loadurl;
            if (loadurl.contains("app://try")){
                url_ = "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/";
            }
            bundle.putString("url", url_);
            intent.putExtras(bundle);
            act.startActivityForResult(intent, 2);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("app://box")){
            // An empty user id means the user is not logged in: AnchorThird_reload is saved as
            // true and the login screen opens for result with request code 1. Otherwise the box
            // page opens in AnchorAty with a fixed fragment appended.
            if (GlobalApp.getInstance().getUserId_2().length() <= 0){
                SharedPreferencesUtils.saveSharedPreferences("AnchorThird_reload", true);
                Intent intent = new Intent(act, LoginAty.class);
                act.startActivityForResult(intent, 1);
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                String beginUrl = "http://mobile.parenting.example/box/indexv4.php";
                Intent intent = new Intent(act, AnchorAty.class);
                Bundle bundle = new Bundle();
                String url_ = beginUrl + "#third:%e7%99%be%e5%ae%9d%e7%ae%b1";
                bundle.putString("url", url_);
                intent.putExtras(bundle);
                act.startActivity(intent);
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
        else if (loadurl.contains("box/select")){
            // Same login check as the box branch but with request code 2. When logged in, ExamAty
            // opens with a fixed fragment appended to the loaded URL.
            if (GlobalApp.getInstance().getUserId_2().length() <= 0){
                SharedPreferencesUtils.saveSharedPreferences("AnchorThird_reload", true);
                Intent intent = new Intent(act, LoginAty.class);
                act.startActivityForResult(intent, 2);
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Intent intent = new Intent(act, ExamAty.class);
                Bundle bundle = new Bundle();
                String url_ = loadurl + "#third:%e8%be%a3%e5%a6%88%e8%80%83%e5%9c%ba";
                bundle.putString("url", url_);
                intent.putExtras(bundle);
                act.startActivity(intent);
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
        else if (loadurl.contains("appmarket")) {
            // Builds a market details link from this app's own package name. If no activity can
            // handle it, startActivity throws and the catch shows a toast.
            Uri uri = Uri.parse("market://details?id=" + GlobalApp.getInstance().getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                act.startActivity(intent);
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                ToastUtils.showShort("您的手机上没有有效的市场", act);
            }
        }
        else if (loadurl.contains("appversion")){ //检查更新
            // Only posts a message with what=1 to the given handler; with a null handler the URL
            // is consumed and nothing else happens.
            Message msg = Message.obtain();
            msg.what = 1;
            if (handler != null) {  // only AnchorAty hands in its update handler
                handler.sendMessage(msg);
            }
        }
        else if (loadurl.contains("setting/info")){
            // Reached because the anchor branch excludes setting/info; opens ModifyDataAty with no
            // extras.
            Intent intent = new Intent(act, ModifyDataAty.class);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("app://indexuser")){
            String url_usercenter = "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/user/home";
            Intent intent = new Intent(act, UserCenter.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url_usercenter);
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("app://user")){
            String url_usercenter = "http://mobile.parenting.example/" + GlobalApp.getInstance().getVersion() + "/user/home";
            Intent intent = new Intent(act, UserCenter.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url_usercenter);
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("m_route")){
            // Any URL containing m_route opens the feedback screen with the raw URL.
            Intent intent = new Intent(act, FeedBackAty.class);
            Bundle bundle = new Bundle();
            bundle.putString("url",loadurl);
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("tel:")){
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Uri uri = Uri.parse(loadurl);
            Intent intent= new Intent(Intent.ACTION_DIAL, uri);
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("applogin") || loadurl.contains("user/login")){
            // Also matches user/login web pages; applogincallback URLs never get here because
            // their branch comes first.
            SharedPreferencesUtils.saveSharedPreferences("AnchorThird_reload", true);
            Intent intent = new Intent(act, LoginAty.class);
            act.startActivityForResult(intent, 2);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (loadurl.contains("appindex")){
            SharedPreferencesUtils.saveSharedPreferences("AnchorThird_reload", true);
            // AnchorThird_reload is saved as true, CLEAR_TOP brings back an existing index screen,
            // and START=1 is passed in the extras.
            Intent intent = new Intent(act, IndexAty.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("START", "1");
            intent.putExtras(bundle);
            act.startActivityForResult(intent, 2);
            act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if ((loadurl.contains("shiyong/index") || loadurl.contains("shiyong/report") || loadurl.contains("shiyong/my_try")) && !loadurl.contains("publish") && !loadurl.contains("content")){
            // Outside TrialAty the earlier shiyong branch already took every shiyong URL, so only
            // a TrialAty reaches this line with such URLs. Index, report and my_try pages without
            // publish or content load in place in the current WebView.
            webView.loadUrl(loadurl);
        }
        else
        {
            // No pattern matched, so the caller tag decides. From Anchor, a URL with the marker
            // tested below opens a new AnchorAty and any other URL loads in place. BBS opens
            // AnchorSpecialAty, NewTrial opens TrialAty for result with request code 2, and any
            // other tag does nothing.
            if (from.equals("Anchor")) {
                String _loadurl = loadurl;

                if (_loadurl.contains("ci123_blank")){
                    Intent intent = new Intent(act, AnchorAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", _loadurl);
                    intent.putExtras(bundle);
                    act.startActivity(intent);
                    act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    webView.loadUrl(_loadurl);
                }

            } else if (from.equals("BBS")) {
                Intent intent = new Intent(act, AnchorSpecialAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", loadurl);
                intent.putExtras(bundle);
                act.startActivity(intent);
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (from.equals("NewTrial")){
                Intent intent = new Intent(act, TrialAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", loadurl);
                intent.putExtras(bundle);
                act.startActivityForResult(intent, 2);
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
        // Returned on every path, including unmatched URLs with an unknown from tag.
        return true;
    }

}
