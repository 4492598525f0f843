/*
 * Shows one BBS group by hosting an ItemFragment, passing along the intent's "url" and "groupid"
 * with jsonname "group". The back button finishes with a slide animation. The publish button
 * checks for a user id read from the WebView cookie store: an empty id sends the user to Login
 * with a return to the BBS page, otherwise BBSPostAty opens. getUserId_2 relies on
 * isNetworkConnected and returns an empty id whenever the device is offline.
 */
package com.ci123.m_raisechildren;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ci123.m_raisechildren.original.utils.ItemFragment;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSPostAty;

import java.util.HashMap;
import java.util.Map;

public class Original_BBS_Group extends FragmentActivity{
	private FrameLayout content;
	private Button back_btn;
	private Button pub_btn;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_original_bbs_group);
		back_btn = (Button)findViewById(R.id.back_btn);
		pub_btn = (Button)findViewById(R.id.pub_btn);
		
		System.out.println("Fragment start");
		Fragment fragment = new ItemFragment();
		Bundle args = new Bundle();
		// The launching intent must carry extras: both reads call getExtras() directly, so an
		// intent without extras throws here.
		args.putString("url", getIntent().getExtras().getString("url"));
		args.putString("jsonname", "group");
		args.putString("groupid", getIntent().getExtras().getString("groupid"));
		fragment.setArguments(args);
		System.out.println("Fragment end");
		this.getSupportFragmentManager() .beginTransaction().add(R.id.content, fragment).commit();
		
		back_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if(arg1.getAction() == MotionEvent.ACTION_UP){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				return true;
			}
		});
		// Like the back button, this listener returns true for every event and acts only on
		// ACTION_UP, after restoring the unpressed drawable.
		pub_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					pub_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pub2));
				}else if(arg1.getAction() == MotionEvent.ACTION_UP){
					pub_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pub));
					System.out.println("------------------getUserId()="+getUserId_2());
					// An empty id means no login cookie was found. The login URL's backurl and the
					// "resourse_url" both point at the BBS index for the current app version.
					if(getUserId_2().length() <= 0){
						Intent intent = new Intent(Original_BBS_Group.this,Login.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", "http://m.portal.example/" + GlobalApp.getInstance().getVersion() + "/user/login?backurl=http://m.portal.example/" + GlobalApp.getInstance().getVersion() + "/bbs/");
						bundle.putString("resourse_url","http://m.portal.example/" + GlobalApp.getInstance().getVersion() + "/bbs/");
						intent.putExtras(bundle);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else{
						Intent intent = new Intent(Original_BBS_Group.this,BBSPostAty.class);
						startActivityForResult(intent,2);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}					
				}
				return true;
			}
		});
	}
	/**
	 * Parses the cookie string for GlobalApp.COOKIE_URL into name/value pairs and returns the
	 * "ci123" value. For example, "a=1; ci123=abc; b" yields the keys a, ci123 and b (b maps to
	 * "") and returns "abc". Only the text between the first and second '=' is kept, so
	 * "ci123=ab=c" gives "ab".
	 */
	public String getUserId_2() {
		String encode_user_id = "";
		boolean isnet = isNetworkConnected(getBaseContext());
		String cookieurl = "";
		CookieSyncManager cookieSyncManager = null;
		CookieManager cm = null;
		if (isnet) {
			cookieurl = GlobalApp.COOKIE_URL;
			try {
				cookieSyncManager = CookieSyncManager.createInstance(this);
				cookieSyncManager.startSync();
				cm = CookieManager.getInstance();
				String Cookiestr = cm.getCookie(cookieurl);// cookie值
				try {
					Map<String, String> CookieContent = new HashMap<String, String>();
					// A null cookie string makes split throw; the inner catch swallows it and the
					// id stays empty.
					String[] temp = Cookiestr.split(";");
					for (int i = 0; i < temp.length; i++) {
						String[] keyPair = temp[i].split("=");
						String key = keyPair[0].trim();
						CookieContent.put(key, keyPair.length > 1 ? keyPair[1].trim() : "");
					}
					encode_user_id = CookieContent.get("ci123");
					System.out.println("通过Cookie取得的uid:" + encode_user_id);
				} catch (Exception e) {

				}
			} catch (Exception error) {
				System.out.println("cookie error:" + error.toString());
			}
		}
		// A missing "ci123" key makes the map lookup return null, so it is normalised to "" and
		// callers can rely on length().
		encode_user_id = encode_user_id == null ? "" : encode_user_id;
		return encode_user_id;
	}
	/**
	 * Returns false for a null context or when there is no active network. Otherwise it reports
	 * the active network's isAvailable().
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				System.out.println(mNetworkInfo.isAvailable());
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
