/*
 * Shows a paged, pull-to-refresh timeline of a user's posts with a profile header row. When there
 * are no posts it shows an empty screen with an animated tip instead. Loading is a chain:
 * onCreateView asks for user info, and its reply (uIHandler message 0) stores the nickname, age
 * and avatar, then POSTs for page 1 of the timeline. changeJSONObject marks which entries start a
 * new date, and dealTimeAxis turns the results into ItemBeen rows in theList. Every view update
 * goes through numbered uIHandler messages. page, isFirst and isNext are shared by the loaders and
 * by onRefresh/onLoadMore to decide whether a reply builds, replaces or extends the list.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.LoadImageTool;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.ci123.m_raisechildren.widget.xlist.XListView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own XListView listener, so pull-down calls onRefresh and pull-up calls onLoadMore;
 * the two scroll-listener methods do nothing.
 */
public class TimeAxisFragment extends Fragment implements AbsListView.OnScrollListener, XListView.IXListViewListener{
	private final String REQUEST_TAG = "AXIS";
	/**
	 * Stays "1" until the first onRefresh; while it is "1", a page-1 reply builds a new adapter,
	 * and after that page-1 replies only refresh it.
	 */
	private String isFirst = "1";
	/**
	 * Copied from the "more" field of each timeline reply; "0" makes onLoadMore stop without
	 * sending a request.
	 */
	private String isNext = "0";
	/**
	 * Page number sent to the timeline API; reset to 1 on refresh, raised before load-more, and
	 * lowered again if that request fails.
	 */
	private int page = 1;
	private String axisApi = "http://m.timeaxis.example/cloud/api/aos/getline.php";
	private String apiUserInfo = "http://m.timeaxis.example/" + GlobalApp.getInstance().getVersion() + "/api/userinfo.php";
	private List<ItemBeen> theList;
	private TimeAxisAdp adapt;
	private XListView listView;
	private String avatar, babyage, nickname;
	private ImageView avatarIV, avatar_borderIV, emptybgIV, emptytip_arrow_atyIV, emptytip_arrow_normalIV, loadingImgVi;
	private TextView babyAgeTV, nickNameTV, tip_text_atyTV, tip_textTV;
	private RelativeLayout axis_title_infoRL, tip_text_bg_atyRL, tip_text_bg_normalRL, loadingRL, loginedRL;
	private FrameLayout contentFL;
	/**
	 * Last timeline reply after changeJSONObject has tagged it; dealTimeAxis reads it from here
	 * rather than from a parameter.
	 */
	private JSONObject jsonObject;
	private String axisEmptyApi = "http://m.timeaxis.example/cloud/api/aos/getact.php";
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	/**
	 * The hasact value of the empty-state reply: "0" selects the normal tip and "1" the activity
	 * tip.
	 */
	private String emptyType = "0";
	private String emptyTip = "";
	private String hasact = "";
	/**
	 * Runs each UI step on the main looper; each message number stands for one stage of the load
	 * chain, and the stages that need data carry the JSON reply in msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uIHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject userInfo = (JSONObject)msg.obj;
				dealUserInfo(userInfo);
				break;
			case 1:
				// Wraps the adapter so rows scale in as they appear; the list shows the wrapper,
				// while data changes still go through adapt.
				AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapt);
				animationAdapter.setAbsListView(listView);
				listView.setAdapter(animationAdapter);
				if (loadingAnim != null) loadingAnim.stop();
				loadingImgVi.setVisibility(View.GONE);
				break;
			case 2:
				// Page-1 refresh: theList was cleared and refilled in place, so the same adapter
				// is notified and wrapped in a fresh animation adapter before the pull-down header
				// is closed.
				adapt.notifyDataSetChanged();
				AnimationAdapter animationAdapter_ref = new ScaleInAnimationAdapter(adapt);
				animationAdapter_ref.setAbsListView(listView);
				listView.setAdapter(animationAdapter_ref);
				listView.stopRefresh();
				break;
			case 3:// finish loadmore
				// Load-more appends to theList in place, so a notify is enough before the footer
				// is closed.
				adapt.notifyDataSetChanged();
				listView.stopLoadMore();
				break;
			case 4:// get empty info
				getEmptyInfo();
				break;
			case 5:// deal empty info
				JSONObject tipInfo = (JSONObject)msg.obj;
				dealTipInfo(tipInfo);
				break;
			case 6:// deal empty userinfo
				JSONObject userInfo2 = (JSONObject)msg.obj;
				dealUserInfoForEmpty(userInfo2);
				break;
			}
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_axis_list, container, false);
		listView = (XListView) view.findViewById(R.id.axis_listview);
		emptybgIV = (ImageView)view.findViewById(R.id.emptybg);
		tip_text_bg_atyRL = (RelativeLayout)view.findViewById(R.id.tip_text_bg_aty);
		tip_text_bg_normalRL = (RelativeLayout)view.findViewById(R.id.tip_text_bg_normal);
		emptytip_arrow_atyIV = (ImageView)view.findViewById(R.id.emptytip_arrow_aty);
		emptytip_arrow_normalIV = (ImageView)view.findViewById(R.id.emptytip_arrow_normal);
		tip_text_atyTV = (TextView)view.findViewById(R.id.tip_text_aty);
		tip_textTV = (TextView)view.findViewById(R.id.tip_text);
		contentFL = (FrameLayout)view.findViewById(R.id.content);
		axis_title_infoRL = (RelativeLayout)view.findViewById(R.id.axis_title_info);
		nickNameTV = (TextView)view.findViewById(R.id.nickName);
		babyAgeTV = (TextView)view.findViewById(R.id.babyAge);
		avatar_borderIV = (ImageView)view.findViewById(R.id.avatar_border);
		avatarIV = (ImageView)view.findViewById(R.id.avatar);
		loadingRL = (RelativeLayout)view.findViewById(R.id.loadingRL);
		loginedRL = (RelativeLayout)view.findViewById(R.id.loginedRL);
		loadingImgVi = (ImageView)view.findViewById(R.id.loadingImgVi);
		// The frame animation is optional: if building it runs out of memory, loadingAnim stays
		// null, which is why every later stop call checks for null.
		try {
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
			loadingAnim.start();
		} catch (OutOfMemoryError e) {

		}
		
		// Empty-state tips, list content and title bar start hidden; dealTimeAxis or dealTipInfo
		// later reveals whichever applies.
		tip_text_bg_atyRL.setVisibility(View.GONE);
		tip_text_bg_normalRL.setVisibility(View.GONE);
		emptytip_arrow_atyIV.setVisibility(View.GONE);
		emptytip_arrow_normalIV.setVisibility(View.GONE);
		contentFL.setVisibility(View.GONE);
		axis_title_infoRL.setVisibility(View.GONE);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		theList = new ArrayList<TimeAxisFragment.ItemBeen>();
		// Starts the load chain; the timeline request is only sent once the user info reply
		// arrives.
		getUserInfoFromServ(1);
		return view;
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	/**
	 * Turns the results in jsonObject into rows and picks the UI message: 1 for the first build, 2
	 * for a refresh, 3 for load-more, 4 when there are no results.
	 */
	private void dealTimeAxis(){
		JSONArray jsonArray = null;
		try {
			jsonArray = jsonObject.getJSONArray("results");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing results array leaves jsonArray null; the NullPointerException from length() is
		// swallowed, so tmp stays 0 and the empty-state path is taken.
		int tmp = 0;
		try {
			tmp = jsonArray.length();
		} catch (Exception e) {
			
		}
		if(tmp >= 1){
			contentFL.setVisibility(View.VISIBLE);
			// Page 1 replaces the list; the blank item at index 0 is the slot the adapter draws as
			// the profile header row, so data rows start at index 1.
			if(page == 1){
				theList.clear();
				ItemBeen item0 = new ItemBeen();
				theList.add(item0);
			}
			for(int i = 0; i < tmp; i ++){
				JSONObject jsonObject = null;
				try {
					jsonObject = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ItemBeen item = new ItemBeen();
				// If any field is missing, or an entry could not be read as an object, the loop
				// stops but keeps the rows already added from this page.
				try {
					item.picPath = jsonObject.getString("thumbNail");
					item.day = jsonObject.getString("firstTitle");
					item.month = jsonObject.getString("secondTitle");
					item.desc = jsonObject.getString("content");
					item.location = jsonObject.getString("locale");
					item.add_timeline = jsonObject.getString("add_timeline");
					item.url = jsonObject.getString("detailUrl");
					item.type = jsonObject.getString("type");
					item.state = jsonObject.getInt("state");
					item.pic_num = jsonObject.getString("thumNailCount");
				} catch (Exception e) {
					break;
				}
				theList.add(item);
			}
			if(page == 1 && isFirst.equals("1")){// first time
				adapt = new TimeAxisAdp(getActivity(), theList);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only rows whose id and position are both nonzero open the detail page,
						// which gets the url of the theList entry at position minus one.
						if (id != 0 && position > 0) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), AnchorAty.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", theList.get(position - 1).url); 
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});
				listView.setDivider(null);
				Message msg = Message.obtain();
				msg.what = 1;
				uIHandler.sendMessage(msg);
			}else{
				if(page > 1){// loadmore
					Message msg = Message.obtain();
					msg.what = 3;
					uIHandler.sendMessage(msg);
				}else{// refresh
					Message msg = Message.obtain();
					msg.what = 2;
					uIHandler.sendMessage(msg);
				}
			}
		}else{
			// Any reply with no results, including a load-more page, goes to message 4 and the
			// empty-state fetch; the pull footer is not stopped on this path.
			Message msg = Message.obtain();
			msg.what = 4;
			uIHandler.sendMessage(msg);
		}
	}
	
	/**
	 * POSTs {"page": page} as a JSON string in the form field "data", with the app's headers and
	 * under REQUEST_TAG.
	 */
	private void getAxisDataFromServ(String apiPost){
		JSONObject param = new JSONObject();
		try {
			param.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String dataStr = param.toString();
		HashMap<String, String> dataMap =  new HashMap<String, String>();
		dataMap.put("data", dataStr);
		JsonObjectPostRequest request = new JsonObjectPostRequest(apiPost, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// The reply is tagged first and then parsed; dealTimeAxis reads the tagged
					// copy through the jsonObject field.
					jsonObject = changeJSONObject(response);
					dealTimeAxis();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Skips all UI work once the fragment's view is gone.
				if (getView() == null) return;
				// Undoes the increment from onLoadMore, so the next pull-up asks for the same page
				// again; page 1 is never lowered.
				if (page > 1) page--;
				if (loadingAnim != null) loadingAnim.stop();
				loadingImgVi.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				
			}
		},dataMap){
			@Override  
            public Map<String, String> getHeaders() throws AuthFailureError { 
                return GlobalApp.getInstance().getHeader(getActivity()); 
            }   
        }; 
        GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	/**
	 * Reads "more" into isNext and sets add_timeline on each entry: "1" when its
	 * firstTitle/secondTitle pair differs from the entry just before it, else "0". Titles
	 * (12,Mar),(12,Mar),(13,Mar) give 1, 0, 1. Only neighbours within one reply are compared, so
	 * the first entry of every page gets "1".
	 */
	private JSONObject changeJSONObject(JSONObject obj){
		try {
			isNext = obj.getString("more");
			JSONArray arr =  obj.getJSONArray("results");
			for(int i = 0; i < arr.length(); i ++){
				JSONObject obj2 = arr.getJSONObject(i);
				String str1_first = "",str2_first = "",str1_second = "",str2_second = "";
				try {
					str1_first = obj2.getString("firstTitle");
					str1_second = obj2.getString("secondTitle");
					// At i = 0 there is no previous entry, so this lookup throws and the str2
					// values stay empty; the i != 0 test then makes the first entry start a date
					// even if its titles are empty.
					str2_first = arr.getJSONObject(i-1).getString("firstTitle");
					str2_second = arr.getJSONObject(i-1).getString("secondTitle");
				} catch (JSONException e) {
					
				}
				// only the first entry of each date gets a timeline header
				if(str1_first.equals(str2_first) && str1_second.equals(str2_second) && i != 0){
					obj2.put("add_timeline", "0");
				}else{
					obj2.put("add_timeline", "1");
				}
				// Puts the array back under results on every pass; the entries are changed in
				// place either way.
				arr.put(i, obj2);
				obj.remove("results");
				obj.put("results", arr);
			}
			// If "more" or "results" is missing, the exception path returns obj as it stands and
			// isNext keeps its old value.
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Fetches user info and routes the reply by type: 1 goes to message 0 (continue to the
	 * timeline), 2 to message 6 (fill the empty-state title bar), and other types are dropped.
	 * Errors are ignored, so with type 1 a failed request leaves the loading animation running and
	 * sends no timeline request.
	 */
	private void getUserInfoFromServ(final int type){
		JsonObjectRequest request = new JsonObjectRequest(apiUserInfo, 
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						if(type == 1){
							Message msg = Message.obtain();
							msg.obj = obj;
							msg.what = 0;
							uIHandler.sendMessage(msg);
						}else{
							if(type == 2){
								Message msg = Message.obtain();
								msg.obj = obj;
								msg.what = 6;
								uIHandler.sendMessage(msg);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}){
			@Override  
            public Map<String, String> getHeaders() throws AuthFailureError { 
                return GlobalApp.getInstance().getHeader(getActivity()); 
            }
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void dealUserInfo(JSONObject uo){
		if(uo != null){
			try {
				babyage = uo.getString("bage");
				nickname = uo.getString("nickname");
				avatar = uo.getString("avatar");
				getAxisDataFromServ(axisApi);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	
	
	/**
	 * Row 0 is the profile header built from the fragment's avatar, nickname and babyage fields;
	 * every other row shows the ItemBeen at the same index. Each call inflates a new view and
	 * ignores convertView.
	 */
	public class TimeAxisAdp extends BaseAdapter{ 
		 
		private Context context; 
		private List<ItemBeen> list;
		private LayoutInflater inflater;
		/**
		 * Loads the post thumbnails; freeBitmap passes straight through to it.
		 */
		public LoadImageTool imageLoader;
		
		public TimeAxisAdp(Context mcontext, List<ItemBeen> lines) { 
		    context = mcontext; 
		    list = lines;
		    inflater = getActivity().getLayoutInflater();  
	        imageLoader = new LoadImageTool(mcontext);
		} 
		
		// free bitmap
		public void freeBitmap(){
			imageLoader.freeBitmap();
		}
		 
		/**
		 * Counts the blank header item too, so the count is one more than the data rows of all
		 * loaded pages.
		 */
		@Override
		public int getCount() { 
		    return list.size(); 
		} 
		
		@Override
		public Object getItem(int position) { 
		    return list.size(); 
		} 
		
		@Override
		public long getItemId(int position) { 
		    return position; 
		}
		
		class ItemTop{
			ImageView avatar, avatarBorder;
			TextView nickname, babyage;
			RelativeLayout loadingRL, loginedRL;
		}
		
		class ItemViewHolder{
			TextView day, month, desc, location, pic_num;
			RelativeLayout timeline;
			ImageView type_video, type_pic, pic, type;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) { 
			View top_view = null;
			if(position == 0){
				final ItemTop itemTop = new ItemTop();
				top_view = inflater.inflate(R.layout.item_axis_top, null);
				itemTop.nickname = (TextView) top_view.findViewById(R.id.nickName);
				itemTop.babyage = (TextView)top_view.findViewById(R.id.babyAge);
				itemTop.avatar = (ImageView)top_view.findViewById(R.id.avatar);
				itemTop.avatarBorder = (ImageView)top_view.findViewById(R.id.avatar_border);
				itemTop.loadingRL = (RelativeLayout) top_view.findViewById(R.id.loading);
				itemTop.loginedRL = (RelativeLayout) top_view.findViewById(R.id.loginedRL);
				// The loading panel is shown here and hidden again before this call returns,
				// because the texts below are set synchronously.
				itemTop.loadingRL.setVisibility(View.VISIBLE);
				itemTop.loginedRL.setVisibility(View.GONE);
				Bitmap back = ImageProcessing.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.index_avatar_border), 2);
				itemTop.avatarBorder.setImageBitmap(back);
				// Each time row 0 is built, a new 65x65 avatar request is queued; its reply is
				// rounded and set into that row's ImageView.
				ImageRequest request = new ImageRequest(avatar,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								Bitmap output = ImageProcessing.getRoundedCornerBitmap(response, 2);
								itemTop.avatar.setImageBitmap(output);
							}
						}, 65, 65, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
				itemTop.nickname.setText(nickname);
				itemTop.babyage.setText(babyage);
				itemTop.loadingRL.setVisibility(View.GONE);
				itemTop.loginedRL.setVisibility(View.VISIBLE);
			}else{
				final ItemViewHolder itemHolder = new ItemViewHolder();
				top_view = inflater.inflate(R.layout.item_axis, null); 
				itemHolder.day = (TextView) top_view.findViewById(R.id.axis_listitem_time_day);
				itemHolder.month = (TextView) top_view.findViewById(R.id.axis_listitem_time_month);
				itemHolder.type = (ImageView)top_view.findViewById(R.id.axis_type);
				itemHolder.desc = (TextView) top_view.findViewById(R.id.axis_listitem_textview);
				itemHolder.timeline = (RelativeLayout) top_view.findViewById(R.id.time_line);
				itemHolder.location = (TextView) top_view.findViewById(R.id.city);
				itemHolder.pic = (ImageView) top_view.findViewById(R.id.axis_pic);
				itemHolder.type_video = (ImageView) top_view.findViewById(R.id.axis_pic_video);
				itemHolder.type_pic = (ImageView) top_view.findViewById(R.id.axis_pic_pic);
				itemHolder.pic_num = (TextView) top_view.findViewById(R.id.axis_pic_num);
				String add_timeline = list.get(position).add_timeline;
				String day = list.get(position).day;
				String month = list.get(position).month;
				String picurl = list.get(position).picPath;
				String desc = list.get(position).desc;
				String location = list.get(position).location;
				int state = list.get(position).state;
				String isVideo = list.get(position).type;
				imageLoader.DisplayImage(picurl, itemHolder.pic);
				// Type "2" marks a video, whose badge replaces the picture badge and count; any
				// other type shows the thumNailCount text.
				if(isVideo.equals("2")){
					itemHolder.type_video.setVisibility(View.VISIBLE);
					itemHolder.type_pic.setVisibility(View.GONE);
					itemHolder.pic_num.setVisibility(View.GONE);
				}else{
					String pic_num = list.get(position).pic_num;
					itemHolder.pic_num.setText(pic_num);
					itemHolder.type_video.setVisibility(View.GONE);
					itemHolder.type_pic.setVisibility(View.VISIBLE);
					itemHolder.pic_num.setVisibility(View.VISIBLE);
				}
				if(add_timeline.equals("1")){// first entry of a date
					// Only the first entry of a date shows the date and the state icon; states 1,
					// 2 and 3 each choose an icon, and other values keep the layout's default.
					switch (state) {
					case 1:
						itemHolder.type.setBackgroundResource(R.drawable.axis_type_pre);
						break;
					case 2:
						itemHolder.type.setBackgroundResource(R.drawable.axis_type_preg);
						break;
					case 3:
						itemHolder.type.setBackgroundResource(R.drawable.axis_type_baby);
						break;
					}
					itemHolder.day.setText(day);
					itemHolder.month.setText(month);
					itemHolder.timeline.setVisibility(View.VISIBLE);
				}else{
					itemHolder.timeline.setVisibility(View.GONE);
				}
				itemHolder.desc.setText(desc);
				itemHolder.location.setText(location);
			}
			return top_view; 
		} 
 
    } 
	
	
	/**
	 * One timeline entry copied from a results object; add_timeline is the flag added by
	 * changeJSONObject, and the blank instance at index 0 has every field unset.
	 */
	public class ItemBeen {
		public String day, month, desc, picPath, location, add_timeline, url, type;
		public int is_last, state;
		public String pic_num;
	}
	
	/**
	 * Pull-down reloads page 1; clearing isFirst makes dealTimeAxis send message 2, which reuses
	 * the existing adapter.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		isFirst = "0";
		getAxisDataFromServ(axisApi);
		
	}
	
	@Override
	public void onLoadMore() {
		// isNext holds the "more" field of the last reply; "0" shows a short toast saying there is
		// no more and closes the footer.
		if(isNext.equals("0")){
			ToastUtils.showShort("没有更多了", new Object[0]);
			listView.stopLoadMore();
		}else{
			page ++;
			getAxisDataFromServ(axisApi);			
		}
	}

	/**
	 * Fetches the empty-state tip and passes the reply to message 5; errors are ignored.
	 */
	private void getEmptyInfo(){
		JsonObjectRequest request = new JsonObjectRequest(axisEmptyApi, 
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						Message msg = Message.obtain();
						msg.obj = obj;
						msg.what = 5;
						uIHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}){
			@Override  
            public Map<String, String> getHeaders() throws AuthFailureError { 
                return GlobalApp.getInstance().getHeader(getActivity()); 
            }
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	/**
	 * Shows the title bar and asks for user info for it (type 2), then shows the tip chosen by
	 * hasact and starts its arrow animation. Values other than "0" and "1" show only the
	 * background. A parse failure skips the background and arrow but still stops the loading
	 * animation; a null reply leaves it running.
	 */
	private void dealTipInfo(JSONObject tipInfo){
		
		axis_title_infoRL.setVisibility(View.VISIBLE);
		getUserInfoFromServ(2);
		if(tipInfo != null){
			try {
				emptyType = tipInfo.getString("hasact");
				emptyTip = tipInfo.getString("content");
				hasact = emptyType;
				if(emptyType.equals("0")){
					emptytip_arrow_normalIV.setVisibility(View.VISIBLE);
					tip_text_bg_normalRL.setVisibility(View.VISIBLE);
					tip_textTV.setText(emptyTip);
				}else if(emptyType.equals("1")){
					emptytip_arrow_atyIV.setVisibility(View.VISIBLE);
					tip_text_bg_atyRL.setVisibility(View.VISIBLE);
					tip_text_atyTV.setText(emptyTip);
				}
				emptybgIV.setVisibility(View.VISIBLE);
				arrowAnimation(hasact);
			} catch (Exception e) {
				
			}
			if (loadingAnim != null) loadingAnim.stop();
			loadingImgVi.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the same fields as dealUserInfo but writes them straight into the title bar views,
	 * loading the avatar into avatarIV instead of list row 0.
	 */
	private void dealUserInfoForEmpty(JSONObject uo){
		if(uo != null){
			try {
				babyage = uo.getString("bage");
				nickname = uo.getString("nickname");
				avatar = uo.getString("avatar");
				babyAgeTV.setText(babyage);
				nickNameTV.setText(nickname);
				Bitmap back = ImageProcessing.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.index_avatar_border), 2);
				avatar_borderIV.setImageBitmap(back);
				ImageRequest request = new ImageRequest(avatar,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								Bitmap output = ImageProcessing.getRoundedCornerBitmap(response, 2);
								avatarIV.setImageBitmap(output);
							}
						}, 65, 65, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
				loadingRL.setVisibility(View.GONE);
				loginedRL.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Bobs the arrow of the shown tip: a vertical move from 0 to 3 pixels over 150 ms, repeated
	 * forever and reversed each time.
	 */
	private void arrowAnimation(String hasact){
		
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 3f);
		translateAnimation.setDuration(150);
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		if(hasact.equals("0")){
			emptytip_arrow_normalIV.startAnimation(translateAnimation);
		}else if(hasact.equals("1")){
			emptytip_arrow_atyIV.startAnimation(translateAnimation);
		}
	}
	
}
