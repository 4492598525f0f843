/*
 * Shows a two-column staggered list of square posts fetched from a server, with pull-to-refresh
 * and load-more handled through XListView callbacks. Both callbacks call AddItemToContainer, which
 * runs a ContentTask unless one is already running. The task posts the WebView cookie and a JSON
 * "data" form field, turns the reply into SquareInfo items and remembers the server's lasttime
 * cursor for the next page. On the UI thread the items then either replace the list (refresh, type
 * 1) or are appended (load more, type 2). The raw reply and computed image sizes are printed to
 * standard output.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.util.tool.waterfall.ImageFetcher;
import com.ci123.m_raisechildren.util.tool.waterfall.PLA_AdapterView;
import com.ci123.m_raisechildren.util.tool.waterfall.ScaleImageView;
import com.ci123.m_raisechildren.util.tool.waterfall.SquareInfo;
import com.ci123.m_raisechildren.util.tool.waterfall.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareFragment extends Fragment implements XListView.IXListViewListener {

	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	/**
	 * Exists only so the running check in AddItemToContainer has a task to look at; an unexecuted
	 * task is PENDING, so the first load proceeds.
	 */
	ContentTask task = new ContentTask(getActivity(), 2);
	/**
	 * Cursor shared by consecutive requests: set from each reply's lasttime on the worker thread
	 * and sent with the next load-more. It starts at 0.
	 */
	private int lastTime = 0;
	
	/**
	 * Gate for onLoadMore: turned off after every load-more event and back on only when a task
	 * completes.
	 */
	private boolean canLoadMore = true;
 
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mAdapterView = (XListView) getView().findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {

						// The URL comes from the clicked row's detailURL text view, which getView
						// fills from SquareInfo.getDurl.
						TextView URLView = (TextView) view.findViewById(R.id.detailURL);
						String url = URLView.getText().toString();
						
						Intent intent = new Intent(getActivity(), AnchorAty.class);
						Bundle bundle = new Bundle(); 
						// Each detail URL gets the same fixed encoded fragment appended before
						// AnchorAty receives it as url.
						bundle.putString("url", url+"#third:%e5%b9%bf%e5%9c%ba%0d%0a"); 
						intent.putExtras(bundle);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						
						
						

					}

				});
		
		// The context and list view passed here are not stored by the adapter.
		mAdapter = new StaggeredAdapter(getActivity(), mAdapterView);
		
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setExitTasksEarly(false);
		 
		
		mAdapterView.setAdapter(mAdapter);
		
		
		 
		// The first page goes through the load-more path, appending to the empty list with
		// lasttime 0.
		AddItemToContainer(2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		
		View view = inflater.inflate(R.layout.fragment_square, container, false);
		 
		return view;
	}
 
	
	private void AddItemToContainer(int type) {
		
		// A second request is refused while a task is RUNNING; instead the refresh or load-more
		// indicator for this type is stopped.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			String url = "http://m.app.example/cloud/api/all/getsquare.php";
			Log.d("MainActivity", "current url:" + url);
			// A new task every time, as one AsyncTask instance cannot be executed twice.
			task = new ContentTask(getActivity(), type);
			task.execute(url);
		} else if (type == 1) {
			mAdapterView.stopRefresh();
		} else {
			mAdapterView.stopLoadMore();
		}
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {

		
		return true;
	}
	
	
	/**
	 * mType picks the mode: 1 sends no cursor and replaces the list, 2 sends the cursor and
	 * appends. Results for any other type are dropped in onPostExecute.
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<SquareInfo>> {

		 
		private int mType = 1;
		private Context mContext;

		public ContentTask(Context context, int type) {
			 
			mType = type;
			mContext = context;
		}

		@Override
		protected List<SquareInfo> doInBackground(String... params) {
			try { 
				// Null is returned only for a failed HTTP exchange; a malformed reply still gives
				// a list.
				return parseNewsJSON(params[0], mType);
			} catch (IOException e) {
				e.printStackTrace();
			} 
			return null;
		}

		@Override
		protected void onPostExecute(List<SquareInfo> result) {
			 
			// On failure, result is null: the list stays as it was, but the indicator stops and
			// load-more is re-enabled.
			if (mType == 1) {
				if (result != null) {
					// A refresh discards every existing row.
					mAdapter.addItemTop(result); 
					mAdapter.notifyDataSetChanged();
				}
				mAdapterView.stopRefresh();
				canLoadMore = true;
				
			} else if (mType == 2) { 
				// Unlike the refresh branch, the indicator is stopped before the new rows are
				// added.
				mAdapterView.stopLoadMore();
				if (result != null) {
					mAdapter.addItemLast(result);  
					 
					mAdapter.notifyDataSetChanged();
				}
				
				canLoadMore = true;
				
				
				
			}
			 
		}

		@Override
		protected void onPreExecute() {  
		}

		/**
		 * The request body is one form field, data, holding JSON: {} for a refresh, or e.g.
		 * {"lasttime":1200} for a load more. The Cookie header carries whatever the WebView cookie
		 * store holds for GlobalApp.COOKIE_URL.
		 */
		private List<SquareInfo> parseNewsJSON(String url, int type) throws IOException {
			
			
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
			cookieSyncManager.startSync();
			CookieManager cm = CookieManager.getInstance();
			 
			String Cookiestr = cm.getCookie(GlobalApp.COOKIE_URL);
			
			JSONObject param = new JSONObject();
			if (type != 1) {
				try {
					param.put("lasttime", lastTime);
				} catch (Exception e) { 
					 
				}
			} 
			String data = param.toString(); 
		 
			BasicNameValuePair paras = new BasicNameValuePair("data", data); 
			List<NameValuePair> parar = new ArrayList<NameValuePair>();
			parar.add(paras);
			
			List<SquareInfo> tpItems = new ArrayList<SquareInfo>();
			
			String result = "";

			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Cookie", Cookiestr);

			try {
				HttpEntity entity = new UrlEncodedFormEntity(parar,HTTP.UTF_8);
				httppost.setEntity(entity);
				HttpResponse httpResponse = httpclient.execute(httppost);
				result = EntityUtils.toString(httpResponse.getEntity());
				httpResponse.getEntity().consumeContent();

			} catch (Exception e) {
				// All HTTP and encoding failures are wrapped into IOException, which
				// doInBackground maps to null.
				throw new IOException(e.toString());
			}
			try {
				// An empty body gives an empty list and keeps the previous cursor.
				if (!"".equals(result)) {
					System.out.println("result:"+result);
					
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					// Updated before any item is parsed. A reply without lasttime throws here and
					// returns an empty list.
					lastTime = jsonObject.getInt("lasttime"); 
				 
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject newsInfoLeftObject = jsonArray .getJSONObject(i);
						SquareInfo newsInfo1 = new SquareInfo();
						 
						// Null text fields are turned into empty strings.
						newsInfo1.setTime(newsInfoLeftObject.isNull("birthday")==true?"":newsInfoLeftObject.getString("birthday"));
						
						newsInfo1.setIsrc(newsInfoLeftObject.isNull("thumbnail")==true?"":newsInfoLeftObject.getString("thumbnail"));
						newsInfo1.setMsg(newsInfoLeftObject.isNull("name")==true?"":newsInfoLeftObject.getString("name"));
						// Held as float so the division below keeps its fraction. If either key is
						// missing, the loop stops and only the items read so far are returned.
						float width = newsInfoLeftObject.getInt("thumbnail_width");
						float height = newsInfoLeftObject.getInt("thumbnail_height");
						
						// Aspect ratio height over width; e.g. 400 by 300 gives 0.75. A zero width
						// yields infinity or NaN, not an exception.
						newsInfo1.setHeight(height/width);
						System.out.println("height/width:"+(height/width));
						newsInfo1.setAsrc(newsInfoLeftObject.isNull("avatar")==true?"":newsInfoLeftObject.getString("avatar"));
						newsInfo1.setDurl(newsInfoLeftObject.isNull("detail_url")==true?"":newsInfoLeftObject.getString("detail_url"));

						tpItems.add(newsInfo1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return tpItems;
		}
	}
 

	/**
	 * Adapter over a LinkedList of SquareInfo, reusing row views through a ViewHolder stored as
	 * the view's tag.
	 */
	public class StaggeredAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView videoTag;
			ImageView avatarView;
			TextView contentView;
			TextView timeView;
			TextView urlView; 
			ScaleImageView imageView; 
		}

		private LinkedList<SquareInfo> mInfos; 

		public StaggeredAdapter(Context context, XListView xListView) { 
			mInfos = new LinkedList<SquareInfo>(); 
		 
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			SquareInfo squareInfo = mInfos.get(position);
			
			ViewHolder holder = null;
			
			// Views are looked up only when a row is first inflated; recycled rows reuse the
			// holder from their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_square, null);
				
				holder = new ViewHolder();

				holder.imageView = (ScaleImageView) convertView.findViewById(R.id.newsPic);
				holder.videoTag = (ImageView) convertView.findViewById(R.id.videoTag); 
				holder.avatarView = (ImageView) convertView.findViewById(R.id.avatarImgVi);  
				holder.contentView = (TextView) convertView.findViewById(R.id.newsTitle);
				holder.timeView = (TextView) convertView.findViewById(R.id.newsTime);
				holder.urlView = (TextView) convertView.findViewById(R.id.detailURL); 
				
				
				convertView.setTag(holder);
			}
			
			holder = (ViewHolder) convertView.getTag();
			
			// Twice the value GlobalApp.dip2px returns for 10 is taken from the screen width, and
			// the rest is halved. E.g. 1080 less 60 is 1020, giving 510; a ratio of 0.75 then
			// gives a height of 382.5, which the cast truncates to 382.
			int screenwidth = GlobalApp.getScreenWidth() - GlobalApp.dip2px(getActivity(), 10)*2;
			screenwidth = screenwidth/2; 
			
			System.out.println("pic-width:"+screenwidth);
				
			System.out.println("pic-height:"+squareInfo.getHeight()*screenwidth);
				
			holder.imageView.setImageWidth(screenwidth);
			holder.imageView.setImageHeight((int)(squareInfo.getHeight()*screenwidth));
			
			holder.contentView.setText(squareInfo.getMsg());
			holder.timeView.setText(squareInfo.getTime());
			
			// The click listener depends on this text to know which detail URL to open.
			holder.urlView.setText(squareInfo.getDurl());
			
			

			mImageFetcher.loadImage(squareInfo.getAsrc(), holder.avatarView);
			
			mImageFetcher.loadImage(squareInfo.getIsrc(), holder.imageView);
				
			
			return convertView;

		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
		 
			return mInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
		 
			// Every row reports the same id, 0.
			return 0;
		}
		public void addItemLast(List<SquareInfo> datas) {
			mInfos.addAll(datas);
		}

		/**
		 * Replaces the contents in server order by reversing the incoming list in place, then
		 * calling addFirst on each item. E.g. [A,B,C] becomes [C,B,A], then the list ends up
		 * A,B,C.
		 */
		public void addItemTop(List<SquareInfo> datas) {
			mInfos.clear();
			Collections.reverse(datas);
			 
			for (SquareInfo info : datas){
				mInfos.addFirst(info);
			}
			 
		}
	}

	
	
	@Override
	public void onRefresh() {
		
		// Refresh runs whatever canLoadMore says and always asks for the first page.
		AddItemToContainer(1); 
	}
	@Override
	public void onLoadMore() {
		
		if(canLoadMore){
			AddItemToContainer(2); 
		}
		
		// Set false on every call, so load-more events are ignored until a finished task sets the
		// flag true again.
		canLoadMore = false;  
	}
	@Override
	public void onResume() {
		super.onResume(); 
	}
}
