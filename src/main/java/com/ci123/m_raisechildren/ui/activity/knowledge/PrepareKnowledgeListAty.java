/*
 * Shows a list of pre-pregnancy knowledge articles, loaded from a cached JSON file or from the
 * server, with a floating section header laid over the list. onCreate reads the cache into
 * jsonArray, starts the loading animation and calls checkUpdate. The update reply reaches handler
 * message 1, which either uses the cache or calls getInfo. getInfo stores and caches the server
 * array and sends message 2, which builds theList, attaches the adapter and click listener, stops
 * the animation and reveals the list. Tapping a row appends its position to the "scanned"
 * preference, which the adapter reads to mark rows as read, and opens the detail page with the
 * row's url and id.
 */
package com.ci123.m_raisechildren.ui.activity.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.util.CacheUtils;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepareKnowledgeListAty extends BaseAty implements AbsListView.OnScrollListener {
	private ListView listview;
	private Button backBtn;
	private TextView titleTV;
	/**
	 * Raw article array, first read from the cache file in onCreate and replaced by a parsed
	 * server reply in getInfo; null means neither source parsed, which sends message 1 to the
	 * network.
	 */
	private JSONArray jsonArray;
	/**
	 * Rows the adapter shows, rebuilt by updateList; onScroll and the click listener index it by
	 * list position, so it must be set before those listeners are attached.
	 */
	private List<ItemBeen> theList;
	private final String REQUEST_TAG = "PREGNANT";
	/**
	 * Not assigned in this class, so it keeps its default 0 and message 2 scrolls to the first
	 * row.
	 */
	private int currentItem;
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	private ImageView loadingImgVi;
	private FrameLayout listFL;
	/**
	 * updateList copies each parsed item into this list and then uses it as theList; nothing here
	 * clears it.
	 */
	List<ItemBeen> tempList = new ArrayList<ItemBeen>();

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_list);
		GlobalApp app = (GlobalApp) getApplication();
		// Stores the two labels ("previous one", "next one") on the application object.
		app.setPre("前一篇");
		app.setNext("后一篇");

		loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
		listview = (ListView) findViewById(R.id.listview);
		backBtn = (Button) findViewById(R.id.returnBtn);
		titleTV = (TextView) findViewById(R.id.consultDay);
		listFL = (FrameLayout) findViewById(R.id.listFL);
		titleTV.setText("备孕知识");
		// 开始帧动画
		try {
			// An OutOfMemoryError while building the frames is swallowed, leaving loadingAnim
			// null; every later stop call checks for null.
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
			loadingAnim.start();
		} catch (java.lang.OutOfMemoryError e) {

		}
		// onScroll returns early while this is null.
		floatLayout = findViewById(R.id.list_header);

		//返回按钮
		backBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Down shows the pressed image, up restores it and closes with a slide-right
				// transition; returning true consumes every event, so no click listener would
				// fire, and other actions such as cancel change nothing.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
					PrepareKnowledgeListAty.this.finish();
					PrepareKnowledgeListAty.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				return true;
			}

		});
		// A missing or malformed cache file is swallowed here, leaving jsonArray null so message 1
		// fetches from the network.
		try {
			jsonArray = new JSONArray(CacheUtils.readData(this, "prepareweekInfo.txt"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run after the cache read, because message 1 tests jsonArray.
		checkUpdate();
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling super so Back uses the same slide-right transition as the back
		// button.
		PrepareKnowledgeListAty.this.finish();
		PrepareKnowledgeListAty.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private boolean isFloatLayoutShow = false;
	private View floatLayout = null;

	/**
	 * 滚动时根据当前可见项更新悬浮的节标题的位置和文字。
	 */

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (visibleItemCount == 0) {

		} else {
			View firstView = view.getChildAt(0);
			View secoundView = view.getChildAt(1);
			// At least two laid-out children are needed, since the push-up test compares the first
			// row with the second.
			if (firstView == null || secoundView == null || floatLayout == null) {
				return;
			}
			// Both branches hide the floating header; only the very top position also resets
			// isFloatLayoutShow.
			if (firstVisibleItem == 0 && (firstView.getTop() == 0)) {
				floatLayout.setVisibility(View.GONE);
				isFloatLayoutShow = false;
			} else {
				floatLayout.setVisibility(View.GONE);
			}
			// Push-up case: if the second row is 60 px high and the first row's bottom is at 40
			// px, the top margin becomes 40 - 60 = -20, shifting the header up 20 px;
			// firstVisibleItem + 1 must be a valid index into theList.
			if (theList.get(firstVisibleItem + 1).isTag && firstView.getBottom() < secoundView.getHeight()) {
				// 下一个节标题到达顶部时，将悬浮标题向上推出
				ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(floatLayout.getLayoutParams());

				marginLayoutParams.setMargins(marginLayoutParams.leftMargin, firstView.getBottom() - secoundView.getHeight(),
						marginLayoutParams.rightMargin, firstView.getBottom());

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginLayoutParams);
				floatLayout.setLayoutParams(layoutParams);

				// Walks back to the nearest section row at or above the first visible row; with
				// none, the text is left unchanged.
				for (int i = firstVisibleItem; i >= 0; i--) {

					if (theList.get(i).isTag) {
						TextView textView = (TextView) floatLayout.findViewById(R.id.float_textview);
						textView.setText(theList.get(i).title);
						break;
					}
				}
				// Cleared so the next scroll outside the push-up case restores the top margin to
				// 0.
				isFloatLayoutShow = false;
			} else {
				// Recomputed only when not already placed, so ordinary scroll events don't reset
				// the layout params each time.
				if (!isFloatLayoutShow) {
					ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(floatLayout.getLayoutParams());

					Log.d("hehe", "" + floatLayout.getHeight());

					marginLayoutParams.setMargins(marginLayoutParams.leftMargin, 0, marginLayoutParams.rightMargin,
							floatLayout.getHeight());
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginLayoutParams);
					floatLayout.setLayoutParams(layoutParams);
					for (int i = firstVisibleItem; i >= 0; i--) {
						// 寻找到最后一个节，我们将更新标题顶部。
						if (theList.get(i).isTag) {
							TextView textView = (TextView) floatLayout.findViewById(R.id.float_textview);
							textView.setText(theList.get(i).title);
							// Set only when a section row is found; otherwise this block runs
							// again on the next scroll.
							isFloatLayoutShow = true;
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Raw update-check reply, written by the checkUpdate listener and read by message 1.
	 */
	private String returnStr = "0";
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 means the update check finished; message 2 means jsonArray is ready to be
			// shown.
			switch (msg.what) {
			case 1:

				// The update check's reply "0", together with a readable cached array, means the
				// cache is used. Any other reply, or no cache, fetches the list from the server.
				// returnStr starts as "0", so a failed update check (offline) shows the cache.
				if (jsonArray != null && "0".equals(returnStr)) {
					System.out.println("getFromCache");
					Message m = Message.obtain();
					m.what = 2;
					handler.sendMessage(m);
				} else {
					System.out.println("getFromWeb");
					getInfo();
				}
				break;
			case 2:
				// Must come first, since setSelection and the click listener depend on the adapter
				// and theList it sets.
				updateList();
				listview.setSelection(currentItem);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ItemBeen item = theList.get(position);
						// Appends the clicked position to the comma-separated "scanned" value that
						// getView splits; a stored "3" becomes "3,5" after tapping row 5.
						String tmp = readSharedPreferences("scanned", 1);
						saveSharedPreferences("scanned", tmp + "," + position);
						ImageView listScannedIV = (ImageView) view.findViewById(R.id.list_button_noread);
						// Marks the tapped row as read at once, without waiting for the adapter to
						// redraw it.
						listScannedIV.setBackgroundResource(R.drawable.noread);
						Intent mIntent = new Intent(PrepareKnowledgeListAty.this, PrepareKnowledgeDetailPage.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("url", item.url);
						System.out.println("item-id" + item.id);
						mBundle.putInt("id", item.id);
						mIntent.putExtras(mBundle);
						PrepareKnowledgeListAty.this.startActivity(mIntent);
						PrepareKnowledgeListAty.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				if (loadingAnim != null) {
					loadingAnim.stop();
				}
				listFL.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private void checkUpdate() {
		// The app version forms one path segment of the URL; getInfo builds its URL the same way.
		String apiGuideListIsUpdate = "http://m.service.example/" + ((GlobalApp) getApplication()).getVersion()
				+ "/bbs/api/getguideforprepareisupdate.php";
		StringRequest request = new StringRequest(apiGuideListIsUpdate, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null reply sends no message, so the list is never built and the loading
				// animation keeps running.
				if (response == null) {
				} else {
					returnStr = response;
					Message m = Message.obtain();
					m.what = 1;
					handler.sendMessage(m);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// returnStr is left unchanged, so message 1 decides with its previous value.
				handler.sendEmptyMessage(1);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Both requests send the headers built by GlobalApp for this activity.
				return GlobalApp.getInstance().getHeader(PrepareKnowledgeListAty.this);

			}
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}

	private void getInfo() {
		String apiGuideList = "http://m.service.example/" + ((GlobalApp) getApplication()).getVersion()
				+ "/bbs/api/getguidelistforprepare.php";
		StringRequest request = new StringRequest(apiGuideList, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response == null) {
				} else {
					try {
						// Parsing comes before saving, so a reply that is not a JSON array is
						// neither cached nor shown, and the loading state stays as it was.
						jsonArray = new JSONArray(response);
						CacheUtils.saveData(PrepareKnowledgeListAty.this, "prepareweekInfo.txt", response);
						Message m = Message.obtain();
						m.what = 2;
						handler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure an already parsed cache is shown; without one the animation stops, a
				// "network connection failed" toast appears and the list stays hidden.
				if (jsonArray != null) {
					handler.sendEmptyMessage(2);
				} else {
					if (loadingAnim != null) {
						loadingAnim.stop();
					}
					Toast.makeText(PrepareKnowledgeListAty.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(PrepareKnowledgeListAty.this);
			}
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}

	// 构建列表
	private void updateList() {
		try {
			theList = new ArrayList<ItemBeen>();
			// A missing title, url or num field throws, ending the loop, so only the items before
			// it are kept.
			int size = jsonArray.length();
			System.out.println("size:" + size);
			for (int i = 0; i < size; i++) {
				ItemBeen item = new ItemBeen();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				item.title = jsonObject.getString("title");
				item.url = jsonObject.getString("url");
				item.id = jsonObject.getInt("num");
				theList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (ItemBeen o : theList) {
			tempList.add(o);
		}
		theList = tempList;
		Log.d("hehe", "" + theList.size());
		listview.setDivider(null);
		listview.setAdapter(new FloatingHeaderListAdp(this, theList));
		// Attached only after theList is set, because onScroll indexes it.
		listview.setOnScrollListener(this);
	}

	class ItemViewHolder {
		TextView title;
	}

	class HeaderViewHolder {
		TextView title;
	}

	public class FloatingHeaderListAdp extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private List<ItemBeen> list;

		public FloatingHeaderListAdp(Context context, List<ItemBeen> alist) {
			this.mContext = context;
			list = alist;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 确定节的位置不可点击
		@Override
		public boolean isEnabled(int position) {
			// Section rows can't be clicked; updateList leaves isTag false, so every row it builds
			// is enabled.
			return !list.get(position).isTag;
		}

		@Override
		public int getItemViewType(int position) {

			// Type 1 is a section row and type 0 an article row; values must stay below
			// getViewTypeCount.
			return list.get(position).isTag ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder headerHolder = null;
			ItemViewHolder itemHolder = null;
			// 判断该条目是否已读
			String scanned = readSharedPreferences("scanned", 1);
			boolean isScanned = false;
			if (scanned != null) {
				String[] lists = scanned.split(",");
				for (int i = 0; i < lists.length; i++) {
					if (("" + position).equals(lists[i])) {
						isScanned = true;
						break;
					}
				}
			}
			if (getItemViewType(position) == 1) {
				// 节标题
				if (convertView == null || convertView.findViewById(R.id.float_textview) == null) {
					convertView = inflater.inflate(R.layout.item_knowledge_list_header, null);
					headerHolder = new HeaderViewHolder();
					headerHolder.title = (TextView) convertView.findViewById(R.id.float_textview);
					convertView.setTag(headerHolder);
				} else {
					headerHolder = (HeaderViewHolder) convertView.getTag();
				}
				headerHolder.title.setText(list.get(position).title);
			} else {
				// Article rows are inflated fresh each time, so a recycled view never keeps an
				// earlier row's read mark.
				convertView = inflater.inflate(R.layout.item_knowledge_list, null);
				ImageView scannedIMG = (ImageView) convertView.findViewById(R.id.list_button_noread);
				if (isScanned) {
					scannedIMG.setBackgroundResource(R.drawable.noread);
				}
				itemHolder = new ItemViewHolder();
				itemHolder.title = (TextView) convertView.findViewById(R.id.listitem_textview);
				convertView.setTag(itemHolder);
				convertView.setTag(scannedIMG);
				itemHolder.title.setText(list.get(position).title);
			}

			return convertView;

		}

	}

	/**
	 * One list row; id comes from the JSON "num" field, and isTag marks a section row.
	 */
	public class ItemBeen {
		public String title;
		public boolean isTag = false;
		public String url;
		public int id;
	}

}
