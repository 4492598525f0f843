/*
 * Fragment that shows a pull-down list of posts fetched by HTTP POST from the URL given in its
 * arguments. On creation it shows any cached JSON for the list at once and always starts a
 * background fetch. Background threads (first load, refresh, load-more) post their results to
 * mUIHandler, which replaces or appends to dataObject, the list backing the LazyAdapter. The field
 * jsonobject is shared: worker threads write it and loadDataFirst reads it. Clicked post ids are
 * kept in a comma-separated file that the adapter uses to mark visited rows before BBS_Inner
 * opens.
 */
package com.ci123.m_raisechildren.original.utils;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.m_raisechildren.BBS_Inner;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.lazylist.LazyAdapter;
import com.solo.pulldown.PullDownView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemFragment extends Fragment implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	
	/**
	 * Internal file holding comma-separated ids of clicked posts, read by read() and rewritten on
	 * each click.
	 */
	private final static String FILE_NAME = "ci123_seleted_id.txt";
	/**
	 * Load type for cached data; loadDataFirst appends it without clearing dataObject first.
	 */
	protected static final int LOAD_CACHE_DATA = 11;
	private static final String String = null;
	/**
	 * Posted by the timer task when the first network load has not finished after 10 seconds.
	 */
	protected static final int LOAD_DATA_ERROR = 10;
	/**
	 * Handler codes for the first network load, pull-down refresh and load-more; each case ends by
	 * notifying mPullDownView.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	/**
	 * Load type for network data; makes loadDataFirst clear dataObject before filling it.
	 */
	protected static final int LOAD_DATA_FIRST = 12;
	private Button back_btn, pub_btn;
	private ImageView load_none;
	private PullDownView mPullDownView;
	private ListView mListView;
	/**ListView所要显示的列表**/
	LazyAdapter adapter;
	
	/**请求的网址，拼接用**/
	String newurl, ctitle, jsonname, qid, groupid;
	protected static final int LINK_RESULTCODE = 0;
	JSONObject jsonobject;
	/**
	 * 当前页数
	 */
	private int page = 1;
	/**
	 * Load-more endpoint; onCreateView switches it to the hot-list endpoint when jsonname is
	 * "circusee".
	 */
	String onmore_url = "http://m.parenting.example/"+ GlobalApp.getInstance().getVersion()+"/bbs/api/getnextlist.php";
	/**
	 * Set from the "url" argument only when that is non-empty; used for the first load and for
	 * refresh.
	 */
	String onrefresh_url;
	/**
	 * Rows shown by the adapter; the handler and loadDataFirst change it, then the adapter is
	 * notified.
	 */
	private List<JSONObject> dataObject = new ArrayList<JSONObject>();
	/**
	 * Comma-separated ids of clicked posts as returned by read(), handed to the LazyAdapter.
	 */
	private String has_ids = "";
	private LinearLayout probar1;
	private Timer timer;
	private long end_time;
	private long start_time;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contextView,
			Bundle savedInstanceState) {
		View	contextview = inflater.inflate(
					R.layout.activity_fragment_item, contextView, false);
			probar1 = (LinearLayout) contextview.findViewById(R.id.probar1);
			mPullDownView = (PullDownView) contextview.findViewById(R.id.listView1);
			mPullDownView.setOnPullDownListener(this);
			
			mListView = mPullDownView.getListView();
			mListView.setOnItemClickListener(this);
			
			// Expects "jsonname" and "url" in the arguments; "groupid" is optional and stays null
			// when absent.
			Bundle mBundle = getArguments();
			jsonname = mBundle.getString("jsonname");
			newurl = mBundle.getString("url");
			if ("circusee".equals(jsonname)){
				onmore_url = "http://m.parenting.example/"+ GlobalApp.getInstance().getVersion()+"/bbs/api/gethotlist.php";
			}
			try{
				groupid = mBundle.getString("groupid");
				System.out.println("分组id" + groupid);
			}catch(Exception e){
				
			}
			// A null url makes length() throw; the exception is swallowed and onrefresh_url stays
			// null.
			try{
				// 针对进群界面主页content.php的请求拼接new_url的url
			if (newurl.length() > 0) {
				onrefresh_url = newurl; 
			}
			}catch(Exception e){
				
			}
			// Cache file per list, e.g. jsonname "circusee" reads "jsoncircusee.txt".
			jsonobject = readJsonData("json" + this.jsonname + ".txt");
			
					// Cached data is shown only when the file parsed and the list is not "search";
					// then a 10-second timer watches the network load.
					if (jsonobject == null) //说明本地没有存储数据
					{
								} else if (!jsonname.equals("search")) {
									probar1.setVisibility(View.VISIBLE);
									if (timer != null) {
										// 因为后面要启动一个新的timer，所以要把之前的timer取消
										timer.cancel();
									}
									// 启动定时器，如果10秒内还没有获取到数据的话，提示数据加载失败
									timer = new java.util.Timer(true);
									timer.schedule(new MyTimeTask(), 10000);
									loadDataFirst(jsonobject, LOAD_CACHE_DATA);
								}
				try {
					// The network fetch runs whether or not a cache exists; its result, even null,
					// is posted as WHAT_DID_LOAD_DATA so the pull view is always told the load
					// ended.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Without a group id an empty string is sent as the group.
							if (groupid != null) {
								jsonobject = HttpGetData(onrefresh_url, "", groupid, 1);
								System.out.println("ggggg1ggggggggggggggggggggggggggggg");
							}else
							jsonobject = HttpGetData(onrefresh_url, "", "", 1);
							if (jsonobject != null) {
								// 获取网络的json数据后，缓存到本地
								saveJsonData("json" + jsonname + ".txt", jsonobject);
							}
							Message msg = Message.obtain();
							msg.obj = jsonobject;
							msg.what = WHAT_DID_LOAD_DATA;
							mUIHandler.sendMessage(msg);
						}
					}).start();
				} catch (Exception e) {
				}
		return contextview;
	}

	/**
	 * Runs on the timer's thread, so it only posts a message; the UI change happens in mUIHandler.
	 */
	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			if (!load_first_ok)
			// 第一次加载数据是否结束，没有结束，则提示加载数据失败
			{
				Message message = new Message();
				message.what = LOAD_DATA_ERROR;
				mUIHandler.sendMessage(message);
			}
		}
	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// 第一次加载数据没有结束，则提示加载数据失败
			if (!load_first_ok) {
				Message message = new Message();
				message.what = LOAD_DATA_ERROR;
				mUIHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Set true by the handler once network data for the first load has been shown; the timer tasks
	 * check it.
	 */
	private boolean load_first_ok = false;
	private boolean writing = false;

	/**
	 * 以POST方式传递参数，获取json对象
	 * @param url 链接
	 * @param postid 帖子ID
	 * @param clubid 分组ID
	 * @param page  页数
	 * @return json对象
	 */
	public JSONObject HttpGetData(String url, String postid, String clubid, int page) {
		System.out.println("请求地址："+ url);
		JSONObject object;
		// Parameters travel as one form field named "data" holding a JSON object, e.g. postid "",
		// groupid "5" and page 1 become those three keys.
		JSONObject data = new JSONObject();
		try {
			data.put("postid", postid);
			data.put("groupid", clubid);
			data.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json_data = data.toString();

		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("data",
				json_data);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(basicNameValuePair);

		HttpPost httpPost = new HttpPost(url);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(httpPost);
			if (response == null) {
				System.out.println("response为空！！");
				return null;
			} else {
				// Any failure, including a non-JSON body or a missing "data" array later, ends in
				// the catch and returns null.
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println(strResult);
				object = new JSONObject(strResult);
				System.out.println("【列表页】获取到的数据(JSON_TO_STRING)：" + object.toString());
				// changeObject edits the object in place; the second call recomputes the same
				// should_line flags.
				System.out.println(changeObject(object));
				return changeObject(object);
			}
		} catch (Exception e) {
			System.out.println("获取数据失败！");
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * ListView条目点击事件监听(跳转到文章详情浏览)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The post id is read from the row's ItemPostId text and passed to BBS_Inner as the "url"
		// extra.
		TextView id1 = (TextView) view.findViewById(R.id.ItemPostId);
		TextView title = (TextView) view.findViewById(R.id.ItemTitle);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.post_list_box);
		String url = id1.getText().toString();
		has_ids = read(FILE_NAME);			
				// The id is appended as ",id," to the stored ids and the whole string is written
				// back, so the file grows by one entry per click.
				has_ids += "," + url + ",";
				save(FILE_NAME, has_ids);

				// Gives the adapter the selected position and the new id string.
				adapter.setSelectItem(position, has_ids);

				// 下面是为了设置选中后的字体颜色的变化
				title.setTextColor(getResources().getColor(R.color.wordgray2));
				Activity act = getActivity();
				// The file and adapter are already updated before this check, so a detached click
				// still records the id.
				if(act == null) {
					return;
				}
				Intent intent = new Intent(act, BBS_Inner.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				act.startActivity(intent);
				act.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
	}

	/**
	 * 刷新监听(下拉刷新最新)
	 */
	@Override
	public void onRefresh() {
		// The progress bar is hidden because the pull view shows its own refresh indicator.
		start_time = System.currentTimeMillis();
		probar1.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				/**
				 * 因为是获取网络数据，所以放在子线程中获取
				 */

				try {
					// Waits one second before requesting.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The list is replaced on the UI thread only when the request succeeds; a failure
				// just stops the refresh indicator.
				if (groupid != null) {
					jsonobject = HttpGetData(onrefresh_url, "", groupid, 1);
					System.out.println("ggggg2ggggggggggggggggggggggggggggg");
				}else
				jsonobject = HttpGetData(onrefresh_url, "", "", 1);
				if (jsonobject != null) {
					saveJsonData("json" + jsonname + ".txt", jsonobject);
				}
				else
				{
					mUIHandler.obtainMessage(WHAT_DID_REFRESH).sendToTarget();
					return;
				}
				try {
					// On success the handler gets the "data" array and replaces the whole list
					// with it.
					JSONArray jsonArray = jsonobject.getJSONArray("data");
					Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
					msg.obj = jsonArray;
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					mUIHandler.obtainMessage(WHAT_DID_REFRESH).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 加载监听(上拉更多)
	 */
	@Override
	public void onMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				/**
				 * 因为是获取网络数据，所以放在子线程中获取
				 */

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 获取最后一个帖子的id

				int adapter_count = adapter.getCount();
				System.out.println("adapter.getCount()=" + adapter_count);
				// With no rows it returns without posting WHAT_DID_MORE, so notifyDidMore is not
				// called.
				if (adapter_count == 0)
					return;
				System.out.println("dataObject.size()=" + dataObject.size());
				// The adapter is built on dataObject, so its count is the list size and this is
				// the last row.
				JSONObject jsonObject_last = dataObject.get(adapter_count - 1);
				System.out.println("jsonObject_last=" + jsonObject_last.toString());
				try {
					String postid = jsonObject_last.getString("postid");
					System.out.println("最后一个贴的id：" + postid);
					// page goes up before each request, so the first load-more asks for page 2;
					// without a group id "0" is sent.
					if (groupid != null) {
						page++;
						jsonobject = HttpGetData(onmore_url, postid, groupid, page);
						System.out.println("ggggg3ggggggggggggggggggggggggggggg");
					}else {
					page++;
					jsonobject = HttpGetData(onmore_url, postid, "0", page);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mUIHandler.obtainMessage(WHAT_DID_MORE).sendToTarget();
					return;
				}

				if (jsonobject == null) {
					mUIHandler.obtainMessage(WHAT_DID_MORE).sendToTarget();
					return;
				}

				try {
					JSONArray jsonArray = jsonobject.getJSONArray("data");
					Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
					msg.obj = jsonArray;
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					mUIHandler.obtainMessage(WHAT_DID_MORE).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Runs on the thread that created the fragment, where all view and dataObject updates happen.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_DATA_ERROR:
				probar1.setVisibility(View.GONE);
				// timer is only created when cached data was shown, and that is the only place it
				// is scheduled.
				timer.cancel();
				// 显示错误提示
				Activity act = getActivity();
				if(act == null){
					return;
				}
				Toast.makeText(act, "加载失败", Toast.LENGTH_SHORT).show();
				break;

			case WHAT_DID_LOAD_DATA:

				// A null result keeps the cached rows and leaves load_first_ok false, so the timer
				// can still report a failure.
				if (msg.obj != null) {
					loadDataFirst((JSONObject) msg.obj, LOAD_DATA_FIRST);
					probar1.setVisibility(View.GONE);
					load_first_ok = true;
				}
				
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:

				JSONArray body = (JSONArray) msg.obj;
				if (body != null) {
					// The rows are cleared and then inserted at index 0 from the last to the
					// first, which keeps the array order: [a,b,c] gives [c], then [b,c], then
					// [a,b,c].
					dataObject.clear();
					for (int i = body.length()-1; i >=0; i--) {
						dataObject.add(0,(JSONObject) body.opt(i));
					}
					adapter.notifyDataSetChanged();
				}
				mPullDownView.notifyDidRefresh();
				break;

			case WHAT_DID_MORE:
				JSONArray body1 = (JSONArray) msg.obj;
				if (body1 != null) {
					// Load-more rows are appended in server order after the existing ones.
					for (int i = 0; i < body1.length(); i++)
						dataObject.add((JSONObject) body1.opt(i));
					adapter.notifyDataSetChanged();
				}
				mPullDownView.notifyDidMore();
				break;

			}
		}
	};

	/**
	 * Reads the "data" array from the field jsonobject, not from the parameter, and builds a new
	 * LazyAdapter on each call.
	 */
	private void loadDataFirst(JSONObject jsonObject, int load_type) {

		// 网络数据首次加载时，先清空原有数据
		if (load_type == LOAD_DATA_FIRST) {
			dataObject.clear();
		}
		try {
			// 获取到的json是否为空
			if (jsonobject != null) { 
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			// An empty array hides the list; nothing shows it again here.
			if (jsonArray.length() < 1) {
				mListView.setVisibility(View.GONE);
			}
			for (int i = 0; i < jsonArray.length(); i++)
			{
				dataObject.add((JSONObject) jsonArray.opt(i));
			}
			has_ids = read(FILE_NAME);
			Activity act = getActivity();
			if(act == null){
				return;
			}
			adapter = new LazyAdapter(act,
					dataObject, has_ids);
			mListView.setAdapter(adapter);
			mPullDownView.notifyDidLoad();
			// Load-more is offered only once the list holds at least 3 posts.
			mPullDownView.enableAutoFetchMore(true, 3);// 至少多少条帖子才能进入上拉分页模式
			// 这个是分割线函数，和自定义分割线对于
			mListView.setDivider(null);
			mListView.setDividerHeight(1);
			mListView.setCacheColorHint(0x000);
			mListView.setSelector(new ColorDrawable(0x000));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存点击过的帖子id
	 * @param filename 文件名称
	 * @param content 保存的内容
	 */
	private void save(String filename, String content) {
		FileOutputStream fileOutputStream;
		try {
			Activity act = getActivity();
			if(act != null){
				// MODE_PRIVATE replaces the file's whole content with the given string.
				fileOutputStream = act.openFileOutput(filename,
				Context.MODE_PRIVATE);
				fileOutputStream.write(content.getBytes());
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件中保存的已点击的帖子id
	 * @param filename 文件名称
	 * @return 以逗号分隔的帖子id
	 */
	private String read(String filename) {
		FileInputStream fileInputStream;
		try {
			Activity act = getActivity();
			if(act == null)
			{
				return "";
			}
			fileInputStream = act.openFileInput(filename);
			byte[] buffer = new byte[1024 * 3];
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			while (fileInputStream.read(buffer) != -1) {
				arrayOutputStream.write(buffer, 0, buffer.length);
			}
			fileInputStream.close();
			arrayOutputStream.close();
			String test = new String(arrayOutputStream.toByteArray());
			String[] tests = test.split(",");
			String result = "";
			// 读取历史浏览记录最多只会有100条
			int start = (tests.length > 100) ? tests.length - 100 : 0;
			if (start != 0)
				cleanFile(FILE_NAME);
			for (int i = start; i < tests.length - 1; i++){
				// Only index 0 is taken without a leading comma, so a result that starts past 0
				// begins with ",".
				if(i == 0)
					result = tests[i];
				else
					result += "," + tests[i];
			}
			return result;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null when the file cannot be opened or read, for example before any post has
		// been clicked.
		return null;
	}

	/**
	 * 清理已点击帖子id文件
	 * @param filename 文件名称
	 */
	private void cleanFile(String filename) {
		// Writing an empty string truncates the file; errors are ignored.
		String result = "";
		FileOutputStream fileOutputStream;
		Activity act = getActivity();
		if(act != null){
			try {
				fileOutputStream = act.openFileOutput(filename,
						Context.MODE_WORLD_READABLE);
				fileOutputStream.write(result.getBytes());
				fileOutputStream.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 保存Json数据
	 * @param filename 文件名称
	 * @param jsonObject 保存的内容
	 */
	private void saveJsonData(String filename, JSONObject jsonObject) {
		FileOutputStream fileOutputStream;
		try {
			Activity act = getActivity();
			// Nothing is written when the fragment is detached or the object is null, so the old
			// cache stays.
			if (act != null && jsonObject != null) {
				fileOutputStream = act.openFileOutput(filename,
						Context.MODE_PRIVATE);
				fileOutputStream.write(jsonObject.toString().getBytes());
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取jsonData数据
	 * @param filename 文件名称
	 * @return json对象
	 */
	private JSONObject readJsonData(String filename) {
		// Returns the cached list object, or null when the file is missing or is not valid JSON.
		FileInputStream fileInputStream;
		JSONObject jsonObject;
		try {
			Activity act = getActivity();
			if (act == null) {
				// Detached: an empty object is returned, so onCreateView treats it as cached data,
				// and loadDataFirst stops at the missing "data" key.
				return new JSONObject();
				}

			fileInputStream = act.openFileInput(filename);
			byte[] buffer = new byte[1024 * 3];
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			while (fileInputStream.read(buffer) != -1) {
				arrayOutputStream.write(buffer, 0, buffer.length);
			}
			fileInputStream.close();
			arrayOutputStream.close();
			String json = new String(arrayOutputStream.toByteArray());
			try {
				jsonObject = new JSONObject(json);
				return jsonObject;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onDestroy() {
		if (mListView != null) {
			// Detaches the adapter from the list when the fragment is destroyed.
			mListView.setAdapter(null);
		}
		super.onDestroy();
	}

	/**
	 * Sets should_line to "1" for the last post and for any post whose posttype differs from the
	 * next one, otherwise "0"; e.g. types A, A, B give "0", "1", "1".
	 */
	private JSONObject changeObject(JSONObject jsonObject) {
		try {
			JSONArray objects1 = jsonObject.getJSONArray("data");
			for (int i = 0; i < objects1.length(); i++) {
				JSONObject obj = objects1.getJSONObject(i);
				// 最后一个用div_bottom
				if (i == objects1.length() - 1) {
					obj.put("should_line", "1");
				} else {
					String type = "", nextType = "";
					// If a posttype is missing, the lookup stops and the empty string stays in
					// place; when both stay empty they match and the flag is "0".
					try {
						type = obj.getString("posttype");
						nextType = objects1.getJSONObject(i + 1)
								.getString("posttype");
					} catch (JSONException e) {
					}
					if (!type.equals(nextType)) {
						obj.put("should_line", "1");
					} else {
						obj.put("should_line", "0");
					}

				}
				// The same array is stored back under "data" on each pass, so the flags end up in
				// the object that is returned.
				objects1.put(i, obj);
				jsonObject.remove("data");
				jsonObject.put("data", objects1);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObject;
	}

}
