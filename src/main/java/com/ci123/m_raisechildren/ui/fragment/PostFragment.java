/*
 * Shows a paged, pull-to-refresh list of forum posts that it fetches with POST requests through
 * the app's shared Volley queue. onCreateView reads the fragment arguments and picks one of three
 * request builders. onRefresh and onLoadMore make the same choice, for page 1 or for the next
 * page. Each response is passed through changeJSONObject and stored in the shared jsonobject
 * field. loadDataCallback then turns it into a Message for mUIHandler, chosen by loadType, and the
 * handler builds, refills or extends dataObject, the list the adapter displays. canLoadMoare holds
 * back further load-more requests until the handler or onLoadError clears it.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSAgeGroupAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.SearchResultAty;
import com.ci123.m_raisechildren.ui.adapter.LazyLoadingListAdp;
import com.ci123.m_raisechildren.util.CacheUtils;
import com.ci123.m_raisechildren.widget.xlist.XListView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子列表
 */
public class PostFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private final String REQUEST_TAG = "POST_FRAGMENT";
	/**
	 * Read only when a response arrives, so it must be set before each request is sent; the
	 * response is routed by whatever value it holds at that moment.
	 */
	private int loadType = 0;// 根据下拉式刷新还是上拉式刷新还是第一次加载
	private final int INIT_LOAD = 1;// 第一次加载
	private final int REFRESH_LOAD = 2;// 下拉刷新
	private final int MORE_LOAD = 3;// 上拉加载更多

	/**
	 * Message codes for mUIHandler. These values (0 to 2) do not overlap the 10 to 13 codes below,
	 * so the handler's single switch can tell them apart.
	 */
	private final int WHAT_DID_INIT = 0;
	private final int WHAT_DID_REFRESH = 1;
	private final int WHAT_DID_MORE = 2;
	protected final int LINK_RESULTCODE = 0;
	
	protected final int LOAD_DATA_ERROR = 10;// 加载失败
	protected final int LOAD_CACHE_DATA = 11;// 读取缓存数据
	protected final int LOAD_DATA_FIRST = 12;// 初始化加载
	protected final int LOAD_NO_MORE = 13;// 加载更多，但已经没有了

	private XListView mListView;
	/**
	 * Sent as the page parameter; onRefresh resets it to 1 and onLoadMore increments it before
	 * each request.
	 */
	private int page = 1;
	LazyLoadingListAdp adapter;
	/**
	 * Taken from the latest response's "lastid" and sent as postid by the group and plain-list
	 * load-more requests.
	 */
	private String lastid = "";// 该页最后一条记录的id
	/**
	 * The same list instance is handed to LazyLoadingListAdp, so clearing or adding here followed
	 * by notifyDataSetChanged updates what is shown.
	 */
	private List<JSONObject> dataObject = new ArrayList<JSONObject>();
	private String has_ids = "";// 已经被点开过的帖子id
	private boolean load_first_ok = false;
	/**
	 * Holds the latest processed response; mUIHandler's initial-load path and loadDataCallback
	 * read it.
	 */
	JSONObject jsonobject;

	String jsonname;
	String newurl;// 接口地址
	String onmore_url;// 上拉加载用
	String onrefresh_url;// 下拉刷新
	String stage;
	String babyage;
	String keywords;
	String groupid;
	String qid;
	String ctitle;

	/**
	 * Set to false once a load-more request is sent; reset to true by the WHAT_DID_MORE handler
	 * case or by onLoadError.
	 */
	private boolean canLoadMoare = true;// 防止在onLoadMore里面快速滑动出现过多请求的解决方法
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both endpoints start the same; the "circusee" list swaps in a different load-more
		// endpoint and a non-empty url argument replaces the refresh endpoint.
		onrefresh_url = onmore_url = "http://m.bbs.example/" + GlobalApp.getInstance().getVersion() + "/bbs/api/getnextlist.php";
		View view = inflater.inflate(R.layout.fragment_post_list_old, container, false);
		mListView = (XListView) view.findViewById(R.id.listView1);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);

		// Keys missing from the arguments come back as null, and the branches below treat null as
		// "not given".
		Bundle mBundle = getArguments();
		jsonname = mBundle.getString("jsonname");
		newurl = mBundle.getString("url");
		if ("circusee".equals(jsonname)) {
			onmore_url = "http://m.bbs.example/" + GlobalApp.getInstance().getVersion() + "/bbs/api/gethotlist.php";
		}
		try {
			stage = mBundle.getString("stage");
			babyage = mBundle.getString("babyage");
		} catch (Exception e) {
		}
		try {
			keywords = mBundle.getString("keywords");
		} catch (Exception e) {
		}
		try {
			groupid = mBundle.getString("groupid");
			System.out.println("分组id" + groupid);
		} catch (Exception e) {
		}
		
		
		try {
			// A null url throws here and is caught, and an empty one fails the test; either way
			// onrefresh_url keeps its default.
			if(newurl.length()>0)
				onrefresh_url=newurl;
		} catch (Exception e) {
		}
		
		// The cached copy fills jsonobject until the first response replaces it.
		jsonobject = CacheUtils.readJSONData(getActivity(), "json" + jsonname + ".txt"); // 读取缓存在本地的首页信息          
		loadType = INIT_LOAD;
		
		// Precedence is groupid, then keywords, then stage; for example, arguments holding both
		// keywords and stage lead to a search request.
		if(groupid!=null){
			getPostDataFromServ(onrefresh_url,"",groupid,1);
		}else if (keywords!=null) {
			getSearchPostDataFromServ(onrefresh_url, keywords, 1);
		} else if (stage != null) {
			getAgeGroupDataFromServ(onrefresh_url, stage, babyage, 1);
		} else {
			getPostDataFromServ(onrefresh_url,"","",1);
		}
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The post's URL and type are read back from text views inside the tapped row rather than
		// from dataObject.
		TextView content = (TextView) (view.findViewById(R.id.ItemPostId));
		TextView title = (TextView) view.findViewById(R.id.ItemTitle);
		TextView type = (TextView) view.findViewById(R.id.ItemPostType);
		String url = content.getText().toString();
		String fromtype = type.getText().toString();
		// Marks the row as read in the adapter and greys its title at once, before the detail
		// screen opens.
		adapter.setSelectItem(position, has_ids);
		title.setTextColor(getResources().getColor(R.color.wordgray2));
		Activity act = getActivity();
		if (act != null) {
			Intent intent = new Intent(act, BBSDetailPageNativeAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			String postid = "";
			try {
				// The post id is the text after the last slash, so ".../123" gives "123"; with no
				// slash lastIndexOf is -1 and the whole string is used.
				postid = url.substring(url.lastIndexOf("/") + 1);
			} catch (Exception e) {
			}
			bundle.putString("postid", postid);
			bundle.putString("fromtype", fromtype);
			intent.putExtras(bundle);
			act.startActivity(intent);
			act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	@Override
	public void onRefresh() {
        long startTime = System.currentTimeMillis();
		page = 1;
		try {
			// Blocks the calling thread for half a second before clearing the list.
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing here means the WHAT_DID_REFRESH handler, which inserts at the front, ends up
		// with only the fresh page.
		dataObject.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadType = REFRESH_LOAD; 
		if(groupid!=null){
			getPostDataFromServ(onrefresh_url,"",groupid,1);
		}else if (keywords!=null) {
			getSearchPostDataFromServ(onrefresh_url, keywords, 1);
		} else if (stage != null) {
			getAgeGroupDataFromServ(onrefresh_url, stage, babyage, 1);
		} else {
			getPostDataFromServ(onrefresh_url,"","",1);
		}
	}

	/**
	 * 防止在onLoadMore里面快速滑动出现过多请求的解决方法
	 */
	@Override
	public void onLoadMore() {
		int count = 0;
		// Before the first load the adapter is null; the exception is caught and count stays 0, so
		// nothing is requested.
		try {
			count = adapter.getCount();
		} catch (Exception e) {
		}

		if (count == 0) {

		} else {
			loadType = MORE_LOAD;
			String postid = lastid;
			System.out.println("lastid:" + lastid);
			// Search and age-group lists page by number on the refresh endpoint, while group and
			// plain lists also send lastid to the load-more endpoint. The plain list sends groupid
			// "0" here but "" on its first load.
			if (canLoadMoare) { // 如果上拉请求已经发出，则不再加载更多
				if(groupid!=null){
					page++;
					getPostDataFromServ(onmore_url,postid,groupid,page);
				}else if (keywords!=null) {
					page++;
					getSearchPostDataFromServ(onrefresh_url, keywords, page);
				} else if (stage != null) {
					page++;
					getAgeGroupDataFromServ(onrefresh_url, stage, babyage, page);
				} else {
					page++;
					getPostDataFromServ(onmore_url,postid,"0",page);
				}
				canLoadMoare = false;
			}
		}

	}
	/**
	 * 加载初始数据
	 * @param jsonObject
	 * @param type
	 */
	private void loadDataFirst(JSONObject jsonObject, int type) {
		// Only LOAD_DATA_FIRST clears existing rows; any other type appends.
		if (type == LOAD_DATA_FIRST) {
			dataObject.clear();
		}
		try {
			// Reads the field jsonobject, which at this call holds the same object the handler
			// passed in. A response without "data" throws, is caught below, and leaves the list
			// unchanged.
			if (jsonobject != null) {
				JSONArray jsonArray = jsonobject.getJSONArray("data");
				try {
					lastid = jsonobject.getString("lastid");
				} catch (Exception e) {
				}
				if (jsonArray.length() < 1) {
					// An empty first page hides the list view entirely.
					mListView.setVisibility(View.GONE);
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					dataObject.add((JSONObject) jsonArray.opt(i));
				}

				Activity act = getActivity();
				if (act != null) {
					// A fresh adapter, wrapped in a scale-in animation adapter, is created on
					// every initial load.
					adapter = new LazyLoadingListAdp(act, dataObject, has_ids);
					AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
					animationAdapter.setAbsListView(mListView);
					mListView.setAdapter(animationAdapter);
					mListView.setDivider(null);
					mListView.setDividerHeight(1);

					mListView.setCacheColorHint(0);
					mListView.setSelector(new ColorDrawable(0));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 释放资源
	 */
	@Override 
	public void onDestroy() {
		super.onDestroy();
		if(adapter != null) {
			// Lets the adapter release the bitmaps it holds when the fragment is destroyed.
			adapter.freeBitmap();
		}
	}
	
	/**
	 * 为jsonObject中的记录增加判断是否显示横线的信息
	 */
	private JSONObject changeJSONObject(JSONObject obj) {
		System.out.println("Search Result:" + obj.toString());
		try {
			JSONArray arr = obj.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj2 = arr.getJSONObject(i);
				// should_line is "1" for the last item and wherever posttype changes at the next
				// item. For types A, A, B the values are "0", "1", "1".
				if (i == arr.length() - 1) {
					obj2.put("should_line", "1");
				} else {
					String str1 = "";
					String str2 = "";
					try {
						str1 = obj2.getString("posttype");
						str2 =arr.getJSONObject(i + 1).getString("posttype");
					} catch (JSONException e) {}
					if (!str1.equals(str2)) {
						obj2.put("should_line", "1");
					} else {
						obj2.put("should_line", "0");
					}
				}
				arr.put(i, obj2);
				obj.remove("data");
				obj.put("data", arr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * 请求服务器获得帖子列表
	 * @param apiPost
	 * @param postid
	 * @param groupid
	 * @param page
	 */
	private void getPostDataFromServ(final String apiPost, final String postid,final String groupid, final int page){
		JSONObject param = new JSONObject();
		try {
			param.put("postid",postid);
			param.put("groupid",groupid);
			param.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// All parameters travel as one JSON string inside a single form field named "data".
		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);
		JsonObjectPostRequest request = new JsonObjectPostRequest(apiPost, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response != null){
					jsonobject = changeJSONObject(response);
					if(jsonobject != null){
						// Only this request path writes the cache, under the same "json" +
						// jsonname + ".txt" name read in onCreateView.
						CacheUtils.saveJSONData(getActivity(), "json" + jsonname + ".txt", jsonobject);
					}
					loadDataCallback();
				}
			}
		} , new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onLoadError();
			}
		}, dataMap){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Headers are fetched from GlobalApp on each request, using the current activity.
				return GlobalApp.getInstance().getHeader(getActivity());
			}
		};
		// REQUEST_TAG groups every request from this fragment under one tag in the shared queue.
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	} 
	
	/**
	 * 根据输入的关键字搜索帖子
	 * @param apiSearch
	 * @param keyword
	 * @param page
	 */
	private void getSearchPostDataFromServ(final String apiSearch, String keyword ,final int page) {
		JSONObject param = new JSONObject();
		try {
			param.put("keywords", keyword);
			param.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);
		JsonObjectPostRequest request = new JsonObjectPostRequest(apiSearch, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response != null){
					Activity act = getActivity();
					if(act != null){
						((SearchResultAty)act).uiHandler.sendEmptyMessage(0);
					}
					jsonobject = changeJSONObject(response);
					loadDataCallback();
				}
			}
		} , new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onLoadError();
			}
		}, dataMap){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(getActivity());
			}
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	/**
	 * 根据所选年龄组段显示帖子列表
	 * @param apiAgeGroup
	 * @param stage
	 * @param babyage
	 * @param page
	 */
	private void getAgeGroupDataFromServ(final String apiAgeGroup, String stage, String babyage, final int page){
		JSONObject param = new JSONObject();
		try {
			param.put("stage", stage);
			param.put("babyage", babyage);
			param.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);
		final JsonObjectPostRequest request = new JsonObjectPostRequest(apiAgeGroup, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response != null){
					Activity act = getActivity();
					if(act != null){
						((BBSAgeGroupAty)act).uiHandler.sendEmptyMessage(0);
					}
					jsonobject = changeJSONObject(response);
					loadDataCallback();
				}
			}
		} , new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onLoadError();
			}
		}, dataMap){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(getActivity());
			}
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
		
	}
	
	private void onLoadError() {
		// Re-enables load-more and stops both list indicators, so a failed request doesn't leave
		// the list stuck in a loading state.
		canLoadMoare = true;
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
		Activity act = getActivity();
		if (act != null) {
			Toast.makeText(act, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadDataCallback() {
		Message msg = null;
		// INIT_LOAD passes the whole object; REFRESH_LOAD and MORE_LOAD pass only the "data" array
		// and update lastid. If "data" is absent no message is sent, so the indicators keep
		// running and canLoadMoare stays false.
		switch (loadType) {
		case INIT_LOAD:
			msg = Message.obtain();
			msg.obj = jsonobject;
			msg.what = WHAT_DID_INIT;
			mUIHandler.sendMessage(msg);
			break;
		case REFRESH_LOAD:
			try {
				JSONArray jsonArray = jsonobject.getJSONArray("data");
				msg = Message.obtain();
				msg.what = WHAT_DID_REFRESH;
				msg.obj = jsonArray;
				try {
					lastid = jsonobject.getString("lastid");
				} catch (Exception e) {}
				mUIHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case MORE_LOAD:
			try {
				JSONArray jsonArray = jsonobject.getJSONArray("data");
				msg = Message.obtain();
				msg.what = WHAT_DID_MORE;
				msg.obj = jsonArray;
				try {
					lastid = jsonobject.getString("lastid");
				} catch (Exception e) {}
				mUIHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_ERROR:
				timer.cancel();
				
				Activity act = getActivity();
				if(act != null) {
					Toast.makeText(act, "加载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case WHAT_DID_INIT:
				// load_first_ok turns true only after a non-null initial response has been handed
				// to loadDataFirst.
				if(msg.obj != null) {
					loadDataFirst((JSONObject) msg.obj, LOAD_DATA_FIRST);
					load_first_ok = true;
				}
				break;
			case WHAT_DID_REFRESH :
				/**
				 * 下拉刷新
				 */
				JSONArray body = (JSONArray) msg.obj;
				// Iterating backwards while inserting at index 0 keeps server order: for [a, b], b
				// goes in first and then a in front of it, giving [a, b].
				for (int i = body.length() - 1; i >= 0; i--) {
					dataObject.add(0, (JSONObject) body.opt(i));
				}
				// Wraps the existing adapter again, so an initial load must have created it first.
				AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
				animationAdapter.setAbsListView(mListView);
				mListView.setAdapter(animationAdapter);
				mListView.stopRefresh();
				break;
			case WHAT_DID_MORE :
				/**
				 * 上拉加载更多
				 */
				JSONArray body2 = (JSONArray) msg.obj;
				for (int i = 0; i < body2.length(); i++) {
					dataObject.add((JSONObject) body2.opt(i));
				}
				adapter.notifyDataSetChanged();
				// An empty array prints as "[]", two characters, which triggers the "no more"
				// toast.
				if (msg.obj.toString().length() < 5) {
					Activity ac = getActivity();
					if (ac == null)
						break;
					Toast.makeText(ac, "没有更多了", Toast.LENGTH_SHORT).show();
				}
					mListView.stopLoadMore();
				canLoadMoare = true;
				break;
			}
		};
	};

	/**
	 * When run before the first page has loaded, posts LOAD_DATA_ERROR to mUIHandler.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			if (!load_first_ok) {
				Message message = new Message();
				message.what = LOAD_DATA_ERROR;
				mUIHandler.sendMessage(message);
			}
		}
	};

	private Timer timer;

	/**
	 * Same check as task, as a named TimerTask subclass.
	 */
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			if (!load_first_ok) {
				Message message = new Message();
				message.what = LOAD_DATA_ERROR;
				mUIHandler.sendMessage(message);
			}
		}
	}

	}
