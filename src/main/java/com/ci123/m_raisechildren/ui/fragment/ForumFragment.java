/*
 * Lists forum groups and lets the user follow or unfollow each one. onCreateView posts a JSON
 * body, with an empty postid and groupid, to the category endpoint. The response is cached to a
 * file named from the "jsonname" argument and handed to the handler as message 2. changeUI parses
 * the "data" array into row maps and fills groupAttentionArray and groupPicURL, which are
 * index-aligned with the rows. It then binds GroupAdapter inside a scale-in animation adapter and
 * shows the first-visit guide once. Each row's attention button flips its entry in
 * groupAttentionArray. Through the handler, the button either posts the change to the pay_att
 * endpoint (message 3) or opens the login screen when userid is empty (message 4).
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.android.volley.toolbox.StringPostRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSForumAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.util.CacheUtils;
import com.ci123.m_raisechildren.util.tool.LoadImageTool;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子 
 *
 */
@SuppressLint("InlinedApi")
public class ForumFragment extends Fragment {

	String apiCate,ctitle,jsonname;
	String userid,qid;
	private Context context;
	private ListView mListView;
	/**
	 * One entry per row, holding 1 for followed, 0 for not followed, and 2 for any other is_att
	 * value. changeUI rebuilds the array and the attention button flips entries in place.
	 */
	private int[] groupAttentionArray;
	/**
	 * Picture URL per row, read by position in getView.
	 */
	private String[] groupPicURL;
	private final String REQUEST_TAG = "FORUM_FRAGMENT";
	private GroupAdapter groupAdapter = null;
	private boolean isCateUpdate = false;
	private String apiUpdateUserAttention;
	/**
	 * Matches what 1 in the handler, which re-requests the categories.
	 */
	private final int GET_CATE_INFO = 1;
	/**
	 * Replaced in onCreateView by the stored value, or by an empty string when none is stored. Any
	 * value other than "1" makes changeUI show the guide.
	 */
	private String isFirstInForum = "0";
	private RelativeLayout guideRL;
	/**
	 * Last non-null category response. It is reused for both the cache and the UI when a later
	 * response is null.
	 */
	JSONObject cateData;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The GlobalApp version string forms part of the endpoint path.
		apiUpdateUserAttention = "http://m.app-host.example/"+((GlobalApp)getActivity().getApplication()).getVersion()+"/bbs/api/pay_att.php";

		View contextView = inflater.inflate(R.layout.fragment_forum_old, container, false);
		context = getActivity();

		// The same preferences file and key are written in changeUI to mark the guide as seen.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("yuerwang_user_info", Context.MODE_MULTI_PROCESS);
		isFirstInForum = sharedPreferences.getString("isFirstInForum", "");

		guideRL = (RelativeLayout)contextView.findViewById(R.id.guideRL);

		mListView = (ListView)contextView.findViewById(R.id.circle_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("item-click");
				// The ItemId and ItemTitle views are filled by the adapter from the map keys of
				// the same names. Their text becomes the groupid and grouptitle extras for
				// BBSForumAty.
				TextView itemId = (TextView) view.findViewById(R.id.ItemId);
				TextView itemTitle = (TextView)view.findViewById(R.id.ItemTitle);
	    		Intent intent = new Intent(getActivity(),BBSForumAty.class);
	    		Bundle bundle = new Bundle();
	    		bundle.putString("groupid", itemId.getText().toString());
	    		bundle.putString("grouptitle", itemTitle.getText().toString());
	    		intent.putExtras(bundle);
	    		startActivity(intent);
	    		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
		});

		// The fragment must be created with arguments holding "jsonname", which names the cache
		// file json<jsonname>.txt.
		jsonname = getArguments().getString("jsonname");

		// An empty userid is treated as logged out when the attention button is tapped.
		userid = ((GlobalApp)getActivity().getApplication()).getUserId_2();
		apiCate = "http://m.app-host.example/"+((GlobalApp)getActivity().getApplication()).getVersion()+"/bbs/api/cateindex.php";
		
		getCateFromServ(apiCate,"","");
		
		return contextView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps held by the adapter's image loader.
		if (groupAdapter != null) groupAdapter.freeBitmap();
	}

	//更新UI
	 private void changeUI(JSONObject cateData) throws MalformedURLException {
		 // A null response leaves the current list untouched.
		 if(cateData != null){
	        	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		    	try {
					// If "data" is missing or a row lacks a key, the exception ends the loop. The
					// adapter is then built from the rows parsed so far, while both arrays keep
					// their full length.
					JSONArray jsonArray = (JSONArray)cateData.getJSONArray("data");
					groupAttentionArray = new int[jsonArray.length()];
					groupPicURL = new String[jsonArray.length()];
					for(int i=0;i<jsonArray.length();i++){
						JSONObject groupData = (JSONObject)jsonArray.opt(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						String tmpid = groupData.getString("groupid");
                        String is_att = groupData.getString("is_att");
                        String title = groupData.getString("title");
                        System.out.println("is-att:"+is_att+" title:"+title);
                        // For example, is_att "1" gives 1 (cancel image), "0" gives 0 (add image),
                        // and an empty string gives 2 (plain white background).
                        if(is_att.equals("1")){
                            groupAttentionArray[i] = 1;
                        }else if(is_att.equals("0")){
                            groupAttentionArray[i] = 0;
                        }else{
                            groupAttentionArray[i] = 2;
                        }
                        groupPicURL[i] = groupData.getString("pic_url");
                        map.put("ItemImage", groupData.getString("pic_url"));
                		map.put("ItemTitle", groupData.getString("title"));
                		map.put("UserNum", groupData.getString("onlinenum"));
                		map.put("ItemPost", groupData.getString("lastposttitle"));
                		map.put("ItemId", tmpid);
                		listItem.add(map);
                	}
               	} catch (JSONException e) {
					e.printStackTrace();
                }
	        	if(context == null){
    				context = getActivity();
    			}
                try{
                	// Any exception from the constructor is swallowed, leaving groupAdapter at its
                	// previous value, or null on the first load.
                	groupAdapter=new GroupAdapter(getActivity(),
        	    			listItem,
    	      				R.layout.item_forum_old,
    	      				new String[] {"ItemImage","ItemTitle","UserNum","ItemPost","ItemId"},
    	      				new int[] {R.id.ItemImage,R.id.ItemTitle,R.id.UserNum,R.id.ItemPost,R.id.ItemId});
                }catch (Exception e){
                }
                if(groupAdapter != null){
                	// setAbsListView must be called before the wrapper is set as the list's
                	// adapter.
                	AnimationAdapter animAdapter = new ScaleInAnimationAdapter(groupAdapter);
                	animAdapter.setAbsListView(mListView);
                	mListView.setAdapter(animAdapter);
		            // Once the guide is shown, "1" is stored immediately so later visits skip it.
		            // A tap on the overlay hides it.
		            if(!isFirstInForum.equals("1")){
		            	System.out.println("isfirstinforum"+isFirstInForum);
		            	guideRL.setVisibility(View.VISIBLE);
		            	SharedPreferences preferences = getActivity().getSharedPreferences("yuerwang_user_info", Context.MODE_MULTI_PROCESS);
		            	preferences.edit().putString("isFirstInForum", "1").commit();
		            	guideRL.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								guideRL.setVisibility(View.GONE);
							}
						});
					}
                	mListView.setVisibility(View.VISIBLE);
                	
                } 
            }
    }
	 
	/**
	 * 获取论坛分类
	 */
	 private void getCateFromServ(String apiStr,String postid,String groupid){
		 	JSONObject jsonObject = new JSONObject();
		 	
		 	try {
				jsonObject.put("postid", postid);
				jsonObject.put("groupid", groupid);
			} catch (JSONException e3) {
				e3.printStackTrace();
			}
			// The server receives a single form field, "data", holding the string
			// {"postid":"","groupid":""}.
			String dataStr = jsonObject.toString();
			HashMap<String, String> params = new HashMap<String,String>();
			params.put("data", dataStr);
		 	JsonObjectPostRequest request = new JsonObjectPostRequest(apiStr, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject cateData) {
							// A null response falls back to the previous cateData. If both are
							// null, msg.obj is null and changeUI does nothing.
							if(cateData != null){
								ForumFragment.this.cateData = cateData;
							}
							if(ForumFragment.this.cateData!=null){
								CacheUtils.saveJSONData(getActivity(), "json"+jsonname+".txt", ForumFragment.this.cateData);
							}
				        	// The data is queued to the handler as message 2 rather than passed to
				        	// changeUI directly.
				        	Message msg = Message.obtain();

				        	msg.obj = ForumFragment.this.cateData;
				        	msg.what = 2;
				        	handler.sendMessage(msg);
					}
		    }, new Response.ErrorListener() {
		    	  @Override
		    	  public void onErrorResponse(VolleyError error) {
		    	  }
		    }, params){
	    		@Override
	    		public Map<String, String> getHeaders() throws AuthFailureError {
	    		return GlobalApp.getInstance().getHeader(getActivity());
	    	}
		 };
			GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	 }
	 
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// Redraws the rows from groupAttentionArray after another activity returns, such as
	    	// the login screen.
	    	if (groupAdapter != null) {
	    		groupAdapter.notifyDataSetChanged();
	    	}
	    }
		
		@SuppressLint("HandlerLeak")
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					getCateFromServ(apiCate,"","");
					break;
				case 2:
					try {
						changeUI((JSONObject)msg.obj);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					// what 3 is only set together with a non-null jsonObject, so msg.obj is
					// present here.
					System.out.println("obj:"+msg.obj.toString());
					updateAttention((JSONObject)msg.obj);
					break;
				case 4:
					loginFirst();
					break;
				default:
					break;
				}
			}
		};
		private void loginFirst() {
			Intent intent = new Intent(getActivity(),LoginAty.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	
		}
	    private class GroupAdapter extends SimpleAdapter {
	        /**
	         * The same list given to SimpleAdapter. The click handler reads each row's ItemId from
	         * it.
	         */
	        List<? extends Map<String, ?>> mList;
	        public LoadImageTool imageLoader;
	    	public GroupAdapter(Context context,
	    			List<? extends Map<String, ?>> data, int resource,
	    			String[] from, int[] to) {
	    		super(context, data, resource, from, to);
	    		this.mList = data;
	    		// One image loader per adapter, whose bitmaps are freed in onDestroy.
	    		imageLoader = new LoadImageTool(getActivity().getApplicationContext(),true);
	    	}
	    	
	    	public void freeBitmap(){
	    		imageLoader.freeBitmap();
	    	}
	    	
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	// A final copy of position lets the click listener index groupAttentionArray and
	        	// mList.
	        	final int mPosition = position;
	        	View view = super.getView(position, convertView, parent);
	            final Button attention = (Button) view.findViewById(R.id.ItemAttention);
	            ImageView itemImgVi = (ImageView) view.findViewById(R.id.ItemImage);
	            imageLoader.DisplayImage(groupPicURL[position], itemImgVi);
	            // The button background follows the row's state, because recycled views would
	            // otherwise keep another row's image.
	            if(groupAttentionArray[mPosition] == 0){
	            	attention.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(getResources(),
	            			R.drawable.forum_add_attention));
				}else if(groupAttentionArray[mPosition] == 1){
					attention.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(getResources(),
	            			R.drawable.cancelattention));
				}else{
					attention.setBackgroundColor(Color.WHITE);
				}
	            // A new listener is attached on every getView, replacing the one left on a
	            // recycled view.
	            View.OnClickListener attentionClick = new View.OnClickListener(){
		
					@Override
					public void onClick(View v) {
						Message msg = Message.obtain();
						JSONObject jsonObject = null;
						// Example with state 0 and a non-empty userid: the state becomes 1, the
						// cancel image shows, the phone vibrates, and {"type":1,"groupid":id} is
						// sent as message 3. With an empty userid, the state stays 0 and message 4
						// opens login.
						if(groupAttentionArray[mPosition] == 0){
							if(userid.length()>0){
								msg.what = 3;
								attention.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(getResources(),
			            			R.drawable.cancelattention));
								OnVibrator();
								System.out.println("新增关注++++++++++++++++");
								groupAttentionArray[mPosition] = 1;
								jsonObject = new JSONObject();
				    			try {
									jsonObject.put("type", 1);
									jsonObject.put("groupid", (String)mList.get(mPosition).get("ItemId"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								msg.what = 4;
							}
						}else{
							System.out.println("取消关注----------------");
							// Any non-zero state, including 2, is cleared to 0 before the login
							// check, whether or not a request follows.
							groupAttentionArray[mPosition] = 0;
							if(userid.length()>0){
								msg.what = 3;
								attention.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(getResources(),
			            			R.drawable.forum_add_attention));
								jsonObject = new JSONObject();
				    			try {
									jsonObject.put("type", 2);
									jsonObject.put("groupid", (String)mList.get(mPosition).get("ItemId"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								msg.what = 4;
							}
						}
						msg.obj = jsonObject;
						// Calling handleMessage directly runs the case synchronously inside the
						// click instead of queuing it.
						handler.handleMessage(msg);
					}
	            	
	            };
	            attention.setOnClickListener(attentionClick);
	            return view;
	    }
	}
	    
	    /**
	     * A null object is skipped. Otherwise the JSON is sent as the "data" form field. The
	     * response is only printed and errors are ignored, so the state already flipped in
	     * groupAttentionArray stays as set.
	     */
	    private void updateAttention(JSONObject postObject) {
			if(postObject != null){
				String dataStr = postObject.toString();
				HashMap<String, String> params = new HashMap<String,String>();
				params.put("data", dataStr);
				StringPostRequest request = new StringPostRequest(apiUpdateUserAttention,new Response.Listener<String>() {
	
					@Override
					public void onResponse(String str) {
						System.out.println("response:"+str);
						
					}
		
				}, new Response.ErrorListener() {
		    	  @Override
		    	  public void onErrorResponse(VolleyError error) {
		    	  }
	    		},params){
		    		@Override
		    		public Map<String, String> getHeaders() throws AuthFailureError {
		    			return GlobalApp.getInstance().getHeader(getActivity());
		    		}
	    		};
				GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
			}
			
		}

	    private void OnVibrator() {
			Vibrator vibrator = (Vibrator) getActivity().
								getSystemService(Context.VIBRATOR_SERVICE);
					// Falls back to the application context's vibrator service when the activity
					// returns none.
					if(vibrator == null){
						vibrator = (Vibrator) getActivity().getApplicationContext().
								getSystemService(Context.VIBRATOR_SERVICE);
					}
			// The vibration lasts 300 milliseconds.
			vibrator.vibrate(300);
		}

		
}
