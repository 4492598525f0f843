/*
 * Search screen: the user either types a keyword or taps one of nine buttons filled with hot
 * keywords from the server, and both paths open SearchResultAty with the keyword in the "keywords"
 * extra. onCreate builds the hot-word API URL from the app version, gives each button a random
 * color and starts the request. The Volley response stores the "data" array in keyArray and posts
 * message 1 to uiHandler, which fills the buttons through updateUI or shows a failure toast. A
 * failed request or a null response sends no message, so the buttons keep their layout text.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAty extends BaseAty{
	
	/**
	 * Tag the hot-word request is queued under in the app's request queue.
	 */
	private final String REQUEST_TAG = "SEARCH";
	private Button[] keyButtons = new Button[9];
	private Button leftBtn,searchBtn;
	private EditText keyET;
	private JSONArray keyArray = null;
	private String keyword = "";
	/**
	 * Depends on the app version, so it is built in onCreate rather than at field start.
	 */
	private String apiKeyword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		apiKeyword = "http://m.site.example/" + GlobalApp.getInstance().getVersion() + "/bbs/api/hotwords.php";
		setContentView(R.layout.activity_search);
		
		keyButtons[0] = (Button) findViewById(R.id.keyBtn11);
		keyButtons[1] = (Button) findViewById(R.id.keyBtn12);
		keyButtons[2] = (Button) findViewById(R.id.keyBtn13);
		keyButtons[3] = (Button) findViewById(R.id.keyBtn14);
		keyButtons[4] = (Button) findViewById(R.id.keyBtn21);
		keyButtons[5] = (Button) findViewById(R.id.keyBtn22);
		keyButtons[6] = (Button) findViewById(R.id.keyBtn23);
		keyButtons[7] = (Button) findViewById(R.id.keyBtn24);
		keyButtons[8] = (Button) findViewById(R.id.keyBtn31);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		keyET = (EditText) findViewById(R.id.keyET);
		
		// Each button draws its color on its own, so neighbors may share a color.
		keyButtons[0].setBackgroundColor(Color.parseColor(getRandomColor2()));
		keyButtons[1].setBackgroundColor(Color.parseColor(getRandomColor2()));
		keyButtons[2].setBackgroundColor(Color.parseColor(getRandomColor2()));
		keyButtons[3].setBackgroundColor(Color.parseColor(getRandomColor2()));
		keyButtons[4].setBackgroundColor(Color.parseColor(getRandomColor2()));
		keyButtons[5].setBackgroundColor(Color.parseColor(getRandomColor2()));
		keyButtons[6].setBackgroundColor(Color.parseColor(getRandomColor2()));
		keyButtons[7].setBackgroundColor(Color.parseColor(getRandomColor2()));
		keyButtons[8].setBackgroundColor(Color.parseColor(getRandomColor2()));
		
		leftBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Swaps in the pressed drawable on touch and restores it on release, where the
				// screen closes.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					leftBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back3));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					leftBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back2));
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// If the input method is active, the keyboard is hidden through the focused
					// view's window before finishing.
					boolean isOpen = imm.isActive();  
					if (isOpen) {  

    					((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
    					.hideSoftInputFromWindow(
    							SearchAty.this.getCurrentFocus()
    							.getWindowToken(),
    							InputMethodManager.HIDE_NOT_ALWAYS);
    				}
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
				return true;
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = keyET.getText().toString();
				// Removes every plain space, so " baby food " becomes "babyfood"; other whitespace
				// stays.
				keyword = keyword.replace(" ", "");
				System.out.println("keyword:"+keyword);
				// A keyword of only spaces becomes empty and is stopped here with a toast.
				if ("".equals(keyword)){
					System.out.println("keyword:"+keyword);
					ToastUtils.showShort("请输入关键词~");
					return;
				}
				Intent i = new Intent(SearchAty.this, SearchResultAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("keywords", keyword);
				i.putExtras(bundle);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); 
			}
		});
		
		getKeywordsFromServ();
	}
	@Override
	public void onBackPressed() {
		// Hides the keyboard first, as the back button handler does, then closes with the
		// right-slide animation.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();  
		if (isOpen) {  

			((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(
					SearchAty.this.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	/**
	 * Returns one entry of a fixed palette, picked at random on each call.
	 */
	private String getRandomColor2()
	{
		String[] colors = { "#ef7c59", "#7dc0ab", "#fcc458", "#7ea4d8", "#fb7bc0", "#64c0d0", "#7ed98f", "#fcc458", "#f78e6d", "#f58bc4", "#66e1b9", "#fd8395" };
		int random = (int)(Math.random()*11);
		
		return colors[random];
	}
	/**
	 * Builds a random "#RRGGBB" color; each channel is 0 to 255 in uppercase hex, padded to two
	 * digits, e.g. 10 gives "A" and then "0A".
	 */
	@SuppressLint("DefaultLocale")
	private String getRandomColor()
	{
		Random random = new Random();
		String r = Integer.toHexString(random.nextInt(256)).toUpperCase();
		String g = Integer.toHexString(random.nextInt(256)).toUpperCase();
		String b = Integer.toHexString(random.nextInt(256)).toUpperCase();
		
		r = r.length() == 1 ? "0" + r : r;
		g = g.length() == 1 ? "0" + g : g;
		b = b.length() == 1 ? "0" + b : b;
		
		return "#" + r + g + b;
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler uiHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// keyArray stays null when the response had no usable "data" array, since that
				// exception is swallowed.
				if (keyArray != null) {
					updateUI();
				}else {
					ToastUtils.showShort("获取搜索关键词失败，请检查网络");
				}
				
				break;
			default:
				break;
			}
		};
	};
	
	public void getKeywordsFromServ()
	{
		System.out.println("请求地址"+apiKeyword);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(apiKeyword, null,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject arg0) {
						if (arg0!=null) {
							try{
								// Stored before the message is sent, so updateUI sees the array
								// when it runs.
								keyArray = arg0.getJSONArray("data");
							}catch(Exception e){}
						}else{
							// A null response returns before any message, so no toast is shown.
							return;
						}
						Message msg = Message.obtain();
						msg.what = 1;
						uiHandler.sendMessage(msg);
					};
				}, 
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError arg0) {
					};
				}){
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError{
				// Each request carries the headers the app builds for this screen.
				return GlobalApp.getInstance().getHeader(SearchAty.this);
			}
		};
		GlobalApp.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
	}
	
	private void updateUI()
	{
		// Fills at most nine buttons; extra keywords are dropped and buttons beyond the array keep
		// their text and get no listener.
		for (int i=0; i<keyArray.length() && i<keyButtons.length; i++)
		{
			keyButtons[i].setText(keyArray.optString(i));
			// Each listener captures the text set just above, so later text changes do not affect
			// it.
			keyButtons[i].setOnClickListener(new SearchListener(keyButtons[i].getText().toString()));
		}
	}
	
	private class SearchListener implements View.OnClickListener
	{
		private String keywords;
		
		public SearchListener(String k)
		{
			keywords = k;
		}
		
		@Override
		public void onClick(View arg0) {
			// A keyword that optString turned into an empty string does nothing when tapped.
			if (!"".equals(keywords))
			{
				Intent i = new Intent(SearchAty.this, SearchResultAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("keywords", keywords);
				i.putExtras(bundle);
				SearchAty.this.startActivity(i);
				
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so analytics counts the time this screen is visible.
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
