/*
 * Receives JPush broadcasts; only the notification-opened action does real work. It parses the
 * extras JSON for cid, pid, url and notice_id, sends a fire-and-forget Volley request to mark the
 * notice read, then picks a screen by cid: 1 a forum post, 2 a trial item, 4 the pushed link, 6 a
 * record detail; other values open nothing. Screens start from the receiver's context in a new
 * task, and MyReceiveFlag is set to the matching cid first.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.family.BabyRecordDetailAty;
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushBroadcast extends BroadcastReceiver{
	
	/**
	 * Static and never reset here, so it keeps the cid of the last notification that opened a
	 * screen.
	 */
	public static int MyReceiveFlag = 0;
	private int push_type;
	private String push_pid = "";
	private String push_url = "";
	private String notice_id = "";

	@Override
	public void onReceive(Context context, Intent intent){
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);		
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// The extras arrive as a JSON string; opt lookups below give 0 or "" for absent keys,
			// so a missing cid falls to case 0 and nothing opens.
			String params = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("params:"+params.toString());
			JSONObject extrasJson=null;
			try {
				extrasJson = new JSONObject(params);
			} catch (JSONException e) {
			}
			
			try {
				push_type = extrasJson.optInt("cid");
				push_pid = extrasJson.optString("pid");
			} catch (Exception e) {
			}
			try {
				push_url = extrasJson.optString("url");
				notice_id = extrasJson.optString("notice_id");
			} catch (Exception e) {
			}
			// 标记推送已读
			final String pushReadedURL = "http://m.parenting.example/app/push/read.php?notice_id="+notice_id;
			// Both the success and error listeners ignore their results, so a failed read mark has
			// no effect on navigation.
			StringRequest stringRequest = new StringRequest(pushReadedURL, new Response.Listener<String>() {
				@Override
				public void onResponse(String v) {
				}} ,new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Each request carries the app's headers, built from the receiving context.
					return GlobalApp.getInstance().getHeader(context);
				}
			};
			GlobalApp.getInstance().addToRequestQueue(stringRequest);
			
			switch ( push_type ){
				case 0:break;
				case 1:
					System.out.println("push:帖子");
					//发往网址
					String url2 = "http://m.parenting.example/"+ GlobalApp.getInstance().getVersion() +"/bbs/post/"+push_pid;
					Intent intent2 = new Intent(context, BBSDetailPageNativeAty.class );
		            Bundle bundle2 = new Bundle();
		            bundle2.putString("url", url2 );
		            bundle2.putString("postid", push_pid );
		            String fromtype = "1";//默认为1
		            // fromtype becomes "2" only when the built address contains "site=baby";
		            // otherwise it stays "1".
		            if( url2.contains("site=baby") ){
		            	fromtype = "2";
		            }
		            bundle2.putString("fromtype", fromtype );
		            intent2.putExtras(bundle2);
		            MyReceiveFlag = 1;
		            // Needed because the activity is started from a receiver context rather than
		            // an activity.
		            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(intent2);
				break;
				case 2:
					System.out.println( "push:试用" );
					Intent intent3 = new Intent(context, TrialAty.class );
					String url3 = "http://m.parenting.example/" + GlobalApp.getInstance().getVersion() + "/shiyong/good_info.php?good_id=" + push_pid;
					System.out.println( "push_url:" + url3 );
		            Bundle bundle3 = new Bundle();
		            MyReceiveFlag = 2;
		            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            bundle3.putString("url", url3 );
		            intent3.putExtras(bundle3);
		            context.startActivity(intent3);
				break;
				case 3:break;
				case 4:
					System.out.println( "push:外链" );
					// The pushed address is passed on as given, or "" when the JSON had no url.
					String url4 = push_url;
					Intent intent4 = new Intent(context, AnchorSpecialAty.class );
		            Bundle bundle4 = new Bundle();
		            MyReceiveFlag = 4;
		            bundle4.putString("url", url4 );
		            intent4.putExtras(bundle4);
		            intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(intent4);
				break;
				case 6:
					//点看快照跳转
					Intent intent6 = new Intent(context, BabyRecordDetailAty.class);
					Bundle bundle6 = new Bundle();
					MyReceiveFlag = 6;
					// The record screen gets only the pid, under the key "FEEDID", and no address.
					bundle6.putString("FEEDID", push_pid);
					intent6.putExtras(bundle6);
					intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent6);
				break;
				default:break;
			}
		}
	}
}
