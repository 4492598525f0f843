/*
 * Shows a scrollable list of child-care reminders grouped under age headings, with a heading
 * pinned at the top of the list. onCreate loads the cached JSON list and the child's
 * year/month/week from the intent, then checkUpdate asks the server whether the data changed. The
 * handler then either uses the cache (message 1 to message 2) or fetches fresh data through
 * getInfo. Message 2 runs updateList, which builds theList with inserted header rows and installs
 * FloatingHeaderListAdp. onScroll keeps the pinned heading in step with that same theList.
 */
package com.ci123.m_raisechildren.ui.activity.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class KidKnowledgeListAty extends BaseAty implements
		android.widget.AbsListView.OnScrollListener {
	/**
	 * Tag under which both requests are queued in the shared request queue.
	 */
	private final String REQUEST_TAG = "PREGNANT";
	private FrameLayout listFL;

	private TextView titleTV;
	private Button backBtn;

	private ListView listview;
	/**
	 * Rows the adapter and scroll logic index by position, with header rows (isTag) mixed in among
	 * content rows once updateList finishes.
	 */
	private List<ItemBeen> theList;
	private int week = 0;
	private int year = 0;
	private int month = 0;
	/**
	 * Working list updateList appends headers and items to before it is assigned to theList.
	 */
	List<ItemBeen> tempList = new ArrayList<ItemBeen>();
	/**
	 * Body of the update-check reply. The handler treats "0" as no update, and it stays "0" when
	 * that request fails.
	 */
	private String returnStr = "0";
	private View floatLayout = null;
	/**
	 * True once the pinned heading has been reset to its resting position and given the current
	 * section title. onScroll clears it so the next scroll repositions it.
	 */
	private boolean isFloatLayoutShow = false;
	/**
	 * List position to scroll to after loading. It stays 0 when no entry matches the child's year,
	 * month and week.
	 */
	private int currentItem;
	private JSONArray jsonArray;

	private ImageView loadingImgVi;
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_list);

		GlobalApp app = ((GlobalApp) getApplication());
		// Stores the two navigation label strings on the application object.
		app.setPre("前一篇");
		app.setNext("后一篇");

		loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
		listFL = (FrameLayout) findViewById(R.id.listFL);
		listview = (ListView) findViewById(R.id.listview);
		backBtn = (Button) findViewById(R.id.returnBtn);
		titleTV = (TextView) findViewById(R.id.consultDay);
		titleTV.setText("关爱提醒");

		// If the frame animation runs out of memory, loadingAnim stays null, which is why every
		// later stop() call is null-checked.
		try {
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(
					loadingImgVi);
			loadingAnim.start();
		} catch (OutOfMemoryError e) {
		}

		floatLayout = findViewById(R.id.list_header);

		// Swaps the pressed and normal back images by hand. Returning true consumes every event,
		// so the activity closes on ACTION_UP rather than through a click listener.
		backBtn.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back3));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back2));
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
				return true;
			}
		});

		// 读取上次缓存
		try {
			// If the cache file is absent or not valid JSON, jsonArray stays null and the handler
			// is forced to fetch from the network.
			jsonArray = new JSONArray(CacheUtils.readData(this,
					"kidweekInfo.txt"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 检查当前周数 、年龄
		try {
			// With no extras, getExtras() yields null and the resulting exception is swallowed,
			// leaving week, year and month at 0.
			week = getIntent().getExtras().getInt("week");
			year = getIntent().getExtras().getInt("year");
			month = getIntent().getExtras().getInt("month");
		} catch (Exception e) {
		}

		// Starts the asynchronous chain. The list only appears after the handler receives message
		// 2.
		checkUpdate();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Drives the pinned heading. It needs at least two laid-out children, because the push-up
		// effect compares the first child's bottom with the second child's height.
		if (visibleItemCount != 0) {

			View firstView = view.getChildAt(0);
			View secoundView = view.getChildAt(1);
			if (firstView != null && secoundView != null && floatLayout != null) {
				// At the very top the first row is already a heading, so the pinned copy is
				// hidden.
				if (firstVisibleItem == 0 && firstView.getTop() == 0) {
					floatLayout.setVisibility(View.INVISIBLE);
					isFloatLayoutShow = false;
				} else {
					floatLayout.setVisibility(View.VISIBLE);
				}
				// 判断最上面显示内容是不是标签
				if (theList.get(firstVisibleItem + 1).isTag
						&& firstView.getBottom() < secoundView.getHeight()) {

					// 修改标签文字
					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
							floatLayout.getLayoutParams());
					// When the next row is a heading, this moves the pinned one up by the overlap
					// so the incoming heading pushes it out. Example: second view height 60, first
					// view bottom 40 gives a top margin of -20.
					margin.setMargins(margin.leftMargin, firstView.getBottom()
							- secoundView.getHeight(), margin.rightMargin,
							firstView.getBottom());
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							margin);
					floatLayout.setLayoutParams(layoutParams);

					// Walks back from the first visible row to the nearest header row, so the
					// pinned text names the section currently scrolling away.
					for (int i = firstVisibleItem; i >= 0; i--) {
						if (theList.get(i).isTag) {// 提取显示的标签文字
							TextView list_tagandtitle_TV = (TextView) floatLayout
									.findViewById(R.id.float_textview);
							list_tagandtitle_TV.setText(theList.get(i).title);

							break;
						}
					}

					// Cleared so that once the incoming heading passes, the branch below resets
					// the margin to 0.
					isFloatLayoutShow = false;// 浮动View未显示
					return;// 不做顶部的View显示
				}

				// 向下滑动后FloatLayout布局显示
				if (!isFloatLayoutShow) {

					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
							floatLayout.getLayoutParams());
					// Puts the pinned heading back at the top with no offset. This happens only
					// once per push-up cycle because isFloatLayoutShow becomes true below.
					margin.setMargins(margin.leftMargin, 0, margin.rightMargin,
							floatLayout.getHeight());
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							margin);
					floatLayout.setLayoutParams(layoutParams);

					// Same backward search as above, so the pinned text always comes from the
					// closest header at or above firstVisibleItem.
					for (int i = firstVisibleItem; i >= 0; i--) {
						if (theList.get(i).isTag) {// 提取显示的内容文字
							TextView list_tagandtitle_TV = (TextView) floatLayout
									.findViewById(R.id.float_textview);
							list_tagandtitle_TV.setText(theList.get(i).title);

							isFloatLayoutShow = true;
							break;
						}
					}
				}
			}
		}
	}

	// 检查数据是否有更新：有更新则请求新数据，没有就读本地缓存

	private void checkUpdate() {
		// The URL embeds the app version from GlobalApp. Both success and failure post message 1,
		// so the handler decides between cache and network in one place.
		String apiGuideListIsUpdate = "http://m.app-host.example/"
				+ ((GlobalApp) getApplication()).getVersion()
				+ "/bbs/api/getguideisupdate.php";

		StringRequest request = new StringRequest(apiGuideListIsUpdate,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 先比较，如果需要请求新数据,请求完成后返回updateList() 不需要请求就直接调用updateList()
						if (response != null) {
							// A null body leaves returnStr at "0" and posts nothing.
							returnStr = response;

							Message msg = Message.obtain();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// offline: returnStr keeps its "0", so the cache is shown
						handler.sendEmptyMessage(1);
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(
						KidKnowledgeListAty.this);
			}

		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);

	}

	// 获取数据
	private void getInfo() {
		String apiGuideList = "http://m.app-host.example/"
				+ ((GlobalApp) getApplication()).getVersion()
				+ "/bbs/api/getguidelistforkid.php";

		StringRequest request = new StringRequest(apiGuideList,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						if (response != null) {
							try {
								// Parsing happens before saving, so a reply that is not a JSON
								// array is neither cached nor shown.
								jsonArray = new JSONArray(response);
								CacheUtils.saveData(KidKnowledgeListAty.this,
										"kidweekInfo.txt", response);
								Message msg2 = Message.obtain();
								msg2.what = 2;
								handler.sendMessage(msg2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On network failure the cached array is still shown if onCreate loaded
						// one. Otherwise loading stops and an error toast is shown.
						if (jsonArray != null) {
							handler.sendEmptyMessage(2);
						} else {
							if (loadingAnim != null) {
								loadingAnim.stop();
							}
							Toast.makeText(KidKnowledgeListAty.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(
						KidKnowledgeListAty.this);
			}

		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}

	/**
	 * Created on the main thread during activity construction, so both messages and the list
	 * updates run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The cache is reused only when it exists and the server reply was "0". Any other
				// reply, or a missing cache, triggers getInfo.
				if (jsonArray != null && "0".equals(returnStr)) {
					System.out.println("getFromCache");
					Message msg2 = Message.obtain();
					msg2.what = 2;
					handler.sendMessage(msg2);
				} else {
					System.out.println("getFromWeb");
					getInfo();
				}
				break;
			case 2:
				// updateList must run first so currentItem is computed before setSelection uses
				// it.
				updateList();
				listview.setSelection(currentItem);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position counts header rows too, matching the adapter's positions.
						// Header rows cannot be clicked because isEnabled returns false for them.
						ItemBeen item = theList.get(position);

						// 已读未读逻辑判断
						String tmp = readSharedPreferences("scanned", 1);
						// Read state is kept as a comma-joined string of list positions, which
						// getView splits to decide the indicator image.
						saveSharedPreferences("scanned", tmp + ","
								+ position);
						ImageView list_button_noreadIV = (ImageView) view
								.findViewById(R.id.list_button_noread);
						list_button_noreadIV
								.setBackgroundResource(R.drawable.noread);

						// Passes the item's url and its year/month/week strings to the detail
						// page.
						Intent intent = new Intent(KidKnowledgeListAty.this,
								KidKnowledgeDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", item.url);
						bundle.putString("year", item.year);
						bundle.putString("month", item.month);
						bundle.putString("week", item.week);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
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

	/**
	 * Builds the rows from jsonArray and computes currentItem. A JSON error stops parsing, leaving
	 * the rows read so far.
	 */
	private void updateList() {
		// 有新数据 解析jsonArray 生成数据源
		try {
			theList = new ArrayList<ItemBeen>();
			int size = jsonArray.length();
			System.out.println("size:" + size);
			int c = 0;
			for (int i = 0; i < size; i++) {
				ItemBeen item = new ItemBeen();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				item.title = jsonObject.getString("title");
				item.year = jsonObject.getString("year");
				item.month = jsonObject.getString("month");
				item.week = jsonObject.getString("week");
				item.url = jsonObject.getString("url");
				// day holds the item's index in the JSON array, as text.
				item.day = i + "";
				// The c flag ensures only the first item matching the child's year, month and week
				// sets currentItem.
				if (Integer.parseInt(item.week) == week && c == 0
						&& Integer.parseInt(item.year) == year
						&& Integer.parseInt(item.month) == month) {
					if (year < 1) {

						// Under one year: month*4 + i + week - 1. Example: month 2, week 3, i 10
						// gives 8 + 10 + 2 = 20.
						currentItem = month * 4 + i + week - 1;

					} else if (year == 1) {
						// At one year: i + 48 + month - 1. Example: i 30, month 5 gives 82.
						currentItem = i + 48 + month - 1;
					} else {
						// Two years and over: i + 60 + year - 2. Example: i 70, year 3 gives 131.
						currentItem = i + 48 + 12 + year - 2;
					}
					c = 1;
				}
				theList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String num = "";

		// 重新生成含有title的数据源
		for (ItemBeen each : theList) {
			// A header row is inserted before each item whose concatenated year+month+week string
			// differs from the previous item's.
			String tag = each.year + each.month + each.week;
			if (!tag.equals(num)) {
				ItemBeen header = new ItemBeen();
				String titlestring = "    宝宝";
				// The heading wording depends on which of year, month and week are "0". Year 0 and
				// month 0 gives week N. Year 0 and week 0 gives month N. Nonzero year with month 0
				// and week 0 gives N years.
				if (each.year.equals("0")) {
					if (each.month.equals("0")) {
						titlestring += "第" + each.week + "周";
					} else if (each.week.equals("0")) {
						titlestring += "第" + each.month + "月";
					} else {
						titlestring += each.month + "月" + each.week + "周";
					}
				} else {
					if (each.month.equals("0")) {
						if (each.week.equals("0")) {
							titlestring += each.year + "岁";
						} else {
							titlestring += (each.year + "岁零" + each.week + "周");
						}
					} else {
						if (each.week.equals("0")) {
							titlestring += each.year + "岁" + each.month + "月";
						} else {
							titlestring += each.year + "岁" + each.month + "月"
									+ each.week + "周";
						}
					}
				}

				header.title = titlestring;
				header.week = each.week;
				header.year = each.year;
				header.month = each.month;
				header.isTag = true;
				tempList.add(header);
				num = each.year + each.month + each.week;
			}
			tempList.add(each);

		}
		// From here on, positions in theList include the header rows.
		theList = tempList;

		listview.setDivider(null);

		// The adapter receives the same list object that onScroll and the click listener index.
		listview.setAdapter(new FloatingHeaderListAdp(this, theList));

		listview.setOnScrollListener(this);

	};

	class ItemViewHolder {
		TextView title;
	}

	class HeaderViewHolder {
		TextView title;
	}

	/**
	 * Two-type adapter over theList: header rows (type 1) and content rows (type 0).
	 */
	public class FloatingHeaderListAdp extends BaseAdapter {

		private List<ItemBeen> list = null;
		private Context mContext;
		private LayoutInflater inflater;

		public FloatingHeaderListAdp(Context context, List<ItemBeen> alist) {
			mContext = context;
			list = alist;
			inflater = getLayoutInflater();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Header rows report disabled, so list clicks only reach content rows.
		 */
		public boolean isEnabled(int position) {
			return !list.get(position).isTag;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types let the ListView recycle header and item views separately.
			return list.get(position).isTag ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			boolean isScanned = false;
			// The "scanned" position list is re-read and split for every row, so a click shows on
			// the next bind without notifying the adapter.
			String scanned = readSharedPreferences("scanned", 1);
			if (scanned != null) {
				String lists[] = scanned.split(",");
				for (int i = 0; i < lists.length; i++) {
					if ((position + "").equals(lists[i])) {
						isScanned = true;
						break;
					}
				}
			}

			if (getItemViewType(position) == 1) {
				HeaderViewHolder headerHolder = null;
				// A recycled view is reused only if it contains the header text view. Otherwise a
				// header layout is inflated, with the highlighted variant when the header's week
				// equals the child's week.
				if (convertView == null
						|| convertView.findViewById(R.id.float_textview) == null) {

					if (Integer.parseInt(list.get(position).week) == week) {
						convertView = inflater.inflate(
								R.layout.item_knowledge_list_header_on, null);
					} else {
						convertView = inflater.inflate(
								R.layout.item_knowledge_list_header, null);
					}

					headerHolder = new HeaderViewHolder();
					headerHolder.title = (TextView) convertView
							.findViewById(R.id.float_textview);

					convertView.setTag(headerHolder);
				} else {
					headerHolder = (HeaderViewHolder) convertView.getTag();
				}
				headerHolder.title.setText(list.get(position).title);
			} else {
				// Content rows are always inflated fresh. The highlighted layout is used only when
				// week, year and month all match the child's.
				if (Integer.parseInt(list.get(position).week) == week
						&& Integer.parseInt(list.get(position).year) == year
						&& Integer.parseInt(list.get(position).month) == month) {
					convertView = inflater.inflate(
							R.layout.item_knowledge_list_on, null);
				} else {
					convertView = inflater.inflate(
							R.layout.item_knowledge_list, null);
				}
				ImageView listScannedIV = (ImageView) convertView
						.findViewById(R.id.list_button_noread);

				// A read row gets the same image the click listener sets.
				if (isScanned)
					listScannedIV.setBackgroundResource(R.drawable.noread);

				ItemViewHolder itemHolder = new ItemViewHolder();
				itemHolder.title = (TextView) convertView
						.findViewById(R.id.listitem_textview);
				convertView.setTag(itemHolder);
				convertView.setTag(listScannedIV);
				itemHolder.title.setText(list.get(position).title);
			}

			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One row. Header rows carry only title, year, month, week and isTag, with no url.
	 */
	public class ItemBeen {
		public boolean isTag = false;
		public String title;
		public String year;
		public String month;
		public String week;
		public String url;
		public String day;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics library can time this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
