/*
 * Shows a three-tab forum list screen in which a ViewPager, fed by TabPageIndicatorAdapter, builds
 * a list fragment per tab from parallel arrays of titles, data URLs and JSON keys, with the third
 * tab using a different fragment class. onCreate wires the pager to the tab indicator, attaches
 * touch handlers to the back and publish buttons, and then selects the starting tab from the
 * "currentItem" intent extra. The publish button asks getUserId_2 for a user id, which reads a
 * cookie only when isNetworkConnected reports an available network, and opens either a login
 * screen or the post screen depending on the result.
 */
package com.ci123.m_raisechildren;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;

import com.ci123.m_raisechildren.original.utils.ItemFragment;
import com.ci123.m_raisechildren.original.utils.ItemFragment2;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

public class Original_BBS_List extends FragmentActivity {
	private Button back_btn;
	private Button pub_btn;
	/**
	 * TITLE, DATA_URLS and JSON_NAME are parallel by index; getCount returns TITLE.length, so
	 * getItem indexes the other two arrays with positions 0 to 2 and all three must keep the same
	 * length.
	 */
	private static final String[] TITLE = new String[] { "最新", "围观", "发现" };
	/**
	 * Each URL embeds the app version, read once when this class is initialised.
	 */
	private static final String[] DATA_URLS = new String[] {
			"http://m.app-host.example/" + GlobalApp.getInstance().getVersion()
					+ "/bbs/api/getlist.php",
			"http://m.app-host.example/" + GlobalApp.getInstance().getVersion()
					+ "/bbs/api/gethotlist.php",
			"http://m.app-host.example/" + GlobalApp.getInstance().getVersion()
					+ "/bbs/api/cateindex.php" };
	/**
	 * Passed to the fragment as "jsonname" together with the URL at the same index.
	 */
	private static final String[] JSON_NAME = new String[] { "new", "circusee",
			"discovery" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_original_bbs_list);
		back_btn = (Button) findViewById(R.id.back_btn);
		pub_btn = (Button) findViewById(R.id.pub_btn);

		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The pager already has its adapter here, which the indicator needs in order to build its
		// tabs from the page titles.
		indicator.setViewPager(pager);
		// The indicator registers itself as the pager's page-change listener, so extra listeners
		// are attached through the indicator; these callbacks do nothing.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		back_btn.setOnTouchListener((new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN shows the pressed image and UP restores it and leaves the screen; other
				// actions such as CANCEL change nothing, so the pressed image can remain.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back3));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					back_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back2));
					Original_BBS_List.this.finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
				// Returning true consumes the whole gesture, so no click listener on the button
				// would fire.
				return true;
			}
		}));
		pub_btn.setOnTouchListener((new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pub_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub2));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					pub_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pub));
					// getUserId_2 runs twice on release, once for this print and once for the
					// check below, and each call reads the cookie store again.
					System.out.println("------------------getUserId()="
							+ getUserId_2());
					// An empty uid means no "ci123" cookie was found or the network is down, so
					// the user is sent to Login with a backurl to the bbs page; otherwise straight
					// to BBSPostAty. Both use request code 2.
					if (getUserId_2().length() <= 0) {
						Intent gostation = new Intent(
								Original_BBS_List.this,
								com.ci123.m_raisechildren.Login.class);
						Bundle b = new Bundle();
						b.putString(
								"url",
								"http://m.app-host.example/"
										+ GlobalApp.getInstance().getVersion()
										+ "/user/login?backurl=http://m.app-host.example/"
										+ GlobalApp.getInstance().getVersion() + "/bbs/");
						b.putString("resourse_url", "http://m.app-host.example/"
								+ GlobalApp.getInstance().getVersion() + "/bbs/");
						gostation.putExtras(b);
						startActivityForResult(gostation, 2);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						Intent gostation = new Intent(
								Original_BBS_List.this,
								com.ci123.m_raisechildren.ui.activity.bbs.BBSPostAty.class);
						startActivityForResult(gostation, 2);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
				return true;
			}
		}));
		String currentItem = null;
		int position;
		// The extra is a string holding a tab index, for example "2" selects the third tab; when
		// it is absent, the first tab is shown.
		currentItem = getIntent().getExtras().getString("currentItem");
		if (currentItem == null)
			position = 0;
		else
			position = Integer.parseInt(currentItem);
		System.out.println("currentItem:" + position);
		pager.setCurrentItem(position);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Original_BBS_List.this.finish();
		// The slide-right animation mirrors the slide-left used when opening Login or
		// BBSPostAty.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("----------------" + position
					+ "--------------------");
			// For example, position 1 gets the hot-list URL and the key "circusee" and is built as
			// an ItemFragment; only position 2 uses ItemFragment2, with the same argument names.
			String url = DATA_URLS[position];
			if (position != 2) {
				Fragment listFragment = new ItemFragment();
				Bundle args = new Bundle();
				args.putString("url", url);
				args.putString("jsonname", JSON_NAME[position]);
				listFragment.setArguments(args);
				return listFragment;
			} else {
				Fragment listFragment = new ItemFragment2();
				Bundle args = new Bundle();
				args.putString("url", url);
				args.putString("jsonname", JSON_NAME[position]);
				listFragment.setArguments(args);
				return listFragment;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// getCount equals TITLE.length, so positions are already 0 to 2 and the modulo changes
			// nothing for them.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}

	/** 获取此人的uid */
	public String getUserId_2() {
		// Remains empty when offline, when there is no cookie, or when parsing fails.
		String uid = "";
		boolean isnet = isNetworkConnected(this.getBaseContext());
		if (isnet) {
			try {
				String cookieurl = GlobalApp.COOKIE_URL;
				// createInstance has to come before getInstance, which throws if no instance
				// exists yet.
				CookieSyncManager.createInstance(this);
				CookieSyncManager.getInstance().startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				String cookieString = cookieManager.getCookie(cookieurl);
				try {
					Map<String, String> CookieContent = new HashMap<String, String>();
					// For example, "a=1; ci123=42" splits into "a=1" and " ci123=42", and trimming
					// gives key "ci123" with value "42"; a value that itself contains '=' keeps
					// only the text before its second '='. getCookie returns null when no cookie
					// is stored, so split throws and the inner catch leaves uid empty.
					String[] temp = cookieString.split(";");
					for (int i = 0; i < temp.length; i++) {
						String[] t = temp[i].split("=");
						String key = t[0].trim();
						String value = (t.length > 1) ? t[1].trim() : "";
						CookieContent.put(key, value);
					}
					// Map.get returns null when there is no "ci123" key, and the return statement
					// turns that null into "".
					uid = CookieContent.get("ci123");
					System.out.println("通过Cookie取得的uid:" + uid);
				} catch (Exception e) {
					// missing or malformed cookie: no uid
				}
			} catch (Exception e) {
				System.out.println("cookie error:" + e.toString());
			}
		}
		return uid == null ? "" : uid;
	}

	/**
	 * 判读网络是否连接
	 */
	public boolean isNetworkConnected(Context context) {
		// With a null context or no active network, the method returns false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				System.out.println((mNetworkInfo.isAvailable()));
				return mNetworkInfo.isAvailable();
			}

		}
		return false;
	}
}
