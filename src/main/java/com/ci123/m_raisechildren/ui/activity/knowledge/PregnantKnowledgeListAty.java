/*
 * Shows the pregnancy-knowledge article list grouped by week, with a floating section header that
 * sticks to the top while scrolling. onCreate loads the cached list from weekInfo.txt and asks the
 * server whether it changed. The handler's message 1 then either shows the cache or fetches a
 * fresh list through getInfo, and message 2 builds rows with updateList and reveals the list.
 * updateList inserts a header row before each run of articles sharing a week number, and both the
 * adapter and onScroll read that combined theList. Tapping an article records its row position in
 * the "scanned" preference and opens the detail page.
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

public class PregnantKnowledgeListAty extends BaseAty implements AbsListView.OnScrollListener {
    private FrameLayout listFL;
    private ImageView loadingImgVi;
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;
    private ListView listview;
    private Button backBtn;
    /**
     * Row to scroll to once the list is shown; updateList sets it to the header row of the
     * requested week, and it stays 0 when no article matches.
     */
    private int currentItem;

    /**
     * Raw article array, first from the cache and replaced by a successful fetch; null means
     * neither gave a parsable array, which makes message 1 fetch and lets a failed fetch end in
     * the error toast.
     */
    private JSONArray jsonArray;
    private List<ItemBeen> theList;
    /**
     * Week from the "week" extra; it picks the row to select and which rows use the highlighted
     * layouts.
     */
    private int week;
    /**
     * Tag under which both requests join the shared Volley queue.
     */
    private final String REQUEST_TAG = "PREGNANT";

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://检查数据
                    // Only a cached array together with a server answer of "0" counts as current;
                    // any other answer, or no cache, triggers a fresh fetch.
                    if(jsonArray!=null && "0".equals(returnStr)){
                        System.out.println("getFromCache");
                        Message msg2 = Message.obtain();
                        msg2.what = 2;
                        handler.sendMessage(msg2);
                    } else {
                        System.out.println("getFromWeb");
                        getInfo();
                    }
                    break;
                case 2://更新list
                    // updateList must run first, since it builds theList, which the click listener
                    // below and onScroll index into.
                    updateList();
                    listview.setSelection(currentItem);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // Header rows are disabled by the adapter, so arg2 always lands on an
                            // article here; it indexes the combined list including headers.
                            ItemBeen item = theList.get(arg2);
                            String tmp = readSharedPreferences("scanned", 1);
                            // Read state is a comma-joined list of row positions, the same form
                            // getView compares against, so it follows rows rather than articles if
                            // the list's contents change.
                            saveSharedPreferences("scanned", tmp + "," + arg2);
                            ImageView listScannedIV = (ImageView) arg1.findViewById(R.id.list_button_noread);
                            listScannedIV.setBackgroundResource(R.drawable.noread);
                            Intent intent = new Intent(PregnantKnowledgeListAty.this, PregnantKnowledgeDetailPage.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", item.url);
                            // day is the article's index in the server array before headers were
                            // inserted, and week is its num.
                            bundle.putString("day", item.day);
                            bundle.putString("week", item.num);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                    // loadingAnim is null when creating the animation ran out of memory.
                    if (loadingAnim != null) {
                        loadingAnim.stop();
                    }
                    listFL.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private String returnStr = "0";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_list);
        GlobalApp app = (GlobalApp) getApplication();
        app.setPre("前一周");
        app.setNext("后一周");
        loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
        listFL = (FrameLayout) findViewById(R.id.listFL);
        listview = (ListView) findViewById(R.id.listview);
        backBtn = (Button) findViewById(R.id.returnBtn);
        floatLayout=findViewById(R.id.list_header);

        // Frame animations can exhaust memory; then loadingAnim stays null and the list appears
        // without one.
        try {
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        } catch (OutOfMemoryError e) {
        }

        // Consumes every touch by returning true, showing the pressed drawable on down and leaving
        // with the right-slide transition on up.
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));

                } else if(arg1.getAction() == MotionEvent.ACTION_UP){
                    backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                return true;
            }
        });

        // A missing or unparsable cache file leaves jsonArray null, which forces the network fetch
        // in message 1.
        try {
            jsonArray = new JSONArray(CacheUtils.readData(this, "weekInfo.txt"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Without extras the exception is swallowed and week stays 0.
            week = getIntent().getExtras().getInt("week");
        } catch (Exception e) {
        }
        // Nothing is shown until this request answers. If it fails (offline), the cached list is
        // shown, since returnStr keeps its "0".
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0) {
            return;
        }
        View firstView = view.getChildAt(0);
        View secoundView = view.getChildAt(1);
        // Requiring a second child also guarantees firstVisibleItem + 1 is a valid index into
        // theList below; theList is set here because this listener is only registered by
        // updateList.
        if (firstView == null || secoundView == null || floatLayout == null) return;

        // At the very top the list's own first header is fully visible, so the floating copy is
        // hidden.
        if (firstVisibleItem == 0 && firstView.getTop() == 0) {
            floatLayout.setVisibility(View.INVISIBLE);
            isFloatLayoutShow = false;
        } else {
            floatLayout.setVisibility(View.VISIBLE);
        }

        // When the next row is a section header pushing into the floating header's space, the
        // floating header is shifted up by the overlap. Example: a second view 60 px tall with the
        // first view's bottom at 40 px gives a top margin of -20, sliding it 20 px up.
        if (theList.get(firstVisibleItem + 1).isTag
                && firstView.getBottom() < secoundView.getHeight()) {
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                    floatLayout.getLayoutParams());
            margin.setMargins(margin.leftMargin, firstView.getBottom()
                    - secoundView.getHeight(), margin.rightMargin,
                    firstView.getBottom());
            android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
                    margin);
            floatLayout.setLayoutParams(layoutParams);

            // Walks back to the nearest header at or above the first visible row to label the
            // floating header.
            for (int i = firstVisibleItem; i >= 0; i--) {
                if (theList.get(i).isTag) {
                    TextView textView = (TextView) floatLayout.findViewById(R.id.float_textview);
                    textView.setText(theList.get(i).title);
                    break;
                }
            }

            // Cleared so that once the push-up ends, the block below resets the top margin to 0.
            isFloatLayoutShow = false;
            return;
        }
        // The flag keeps the reset from rebuilding layout params on every scroll frame; it is set
        // only once a header title has been found.
        if (!isFloatLayoutShow) {
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                    floatLayout.getLayoutParams());
            Log.d("hehe", "" + floatLayout.getHeight());
            margin.setMargins(margin.leftMargin, 0, margin.rightMargin,
                    floatLayout.getHeight());
            android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
                    margin);
            floatLayout.setLayoutParams(layoutParams);
            for (int i = firstVisibleItem; i >= 0; i--) {
                if (theList.get(i).isTag) {
                    TextView textView = (TextView) floatLayout.findViewById(R.id.float_textview);
                    textView.setText(theList.get(i).title);
                    isFloatLayoutShow = true;
                    break;
                }
            }
        }
    }

    private void checkUpdate() {
        String apiGuideListIsUpdate = "http://m.parenting.example/"+((GlobalApp)(getApplication())).getVersion()+"/bbs/api/getguideforprepareisupdate.php";
        // A non-null body is stored in returnStr before message 1 is posted, so the handler
        // compares the fresh answer; a null body posts nothing.
        StringRequest request = new StringRequest(apiGuideListIsUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) { if (response != null) {
                returnStr = response;
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { handler.sendEmptyMessage(1); }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalApp.getInstance().getHeader(PregnantKnowledgeListAty.this);
            }
        };
        GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }
    private void getInfo() {
        String apiGuideList = "http://m.parenting.example/"+((GlobalApp)(getApplication())).getVersion()+"/bbs/api/getguidelist.php";
        StringRequest request = new StringRequest(apiGuideList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A successful parse replaces the in-memory array and overwrites the cache file
                // before showing the list; a JSONException is only printed, so nothing is shown
                // and the animation keeps running.
                if (response != null) {
                    try {
                        jsonArray = new JSONArray(response);
                        CacheUtils.saveData(PregnantKnowledgeListAty.this, "weekInfo.txt", response);
                        Message msg2 = Message.obtain();
                        msg2.what = 2;
                        handler.sendMessage(msg2);
                    } catch (JSONException e) { e.printStackTrace(); }
                }
            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) {
                // With a cached array available, a failed fetch still shows the older list instead
                // of the toast.
                if (jsonArray != null) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                Toast.makeText(PregnantKnowledgeListAty.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            } }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalApp.getInstance().getHeader(PregnantKnowledgeListAty.this);
            }
        };
        GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }

    private boolean isFloatLayoutShow;

    private View floatLayout = null;
    private void updateList() {
        try {
            // theList is rebuilt from jsonArray; on a JSONException the loop stops and only items
            // parsed so far are kept.
            theList = new ArrayList<ItemBeen>();
            int size = jsonArray.length();
            System.out.println("size:" + size);
            int c = 0;
            for (int i = 0; i < size; i++) {
                ItemBeen item = new ItemBeen();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                item.title = jsonObject.getString("title");
                item.num = jsonObject.getString("num");
                item.url = jsonObject.getString("url");
                item.day = "" + i;
                // Only the first article of the requested week sets currentItem. week + i - 1 is
                // that week's header position when num values run 1, 2, 3 without gaps: week 3
                // starting at i = 10 has headers for weeks 1 and 2 before it, so its header sits
                // at 12. num must be an integer string, or parseInt throws past the JSON catch.
                if (Integer.parseInt(item.num) == week && c == 0) {
                    currentItem = week + i - 1;
                    c = 1;
                }
                theList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A header is inserted whenever num differs from the previous article, so articles must
        // arrive grouped by week; a week that reappears later gets a second header.
        String num="";
        for(ItemBeen each:theList){
            if(!each.num.equals(num)){
                ItemBeen header = new ItemBeen();
                header.title="    孕期第"+each.num+"周";
                header.num = each.num;
                header.isTag = true;
                tempList.add(header);
                num = each.num;
            }
            tempList.add(each);
        }
        theList = tempList;
        Log.d("hehe", ""+theList.size());
        listview.setDivider(null);
        // The scroll listener is registered only here, after theList exists.
        listview.setAdapter(new FloatingHeaderListAdp(this, theList));
        listview.setOnScrollListener(this);
    }
    List<ItemBeen> tempList=new ArrayList<>();
    /**
     * One row: an article, or a section header when isTag is true, which carries only title and
     * num.
     */
    public class ItemBeen {
        public String title;
        public boolean isTag = false;
        public String num;
        public String url;
        public String day;
    }
    /**
     * Adapter over the combined list with two view types, header (1) and article (0), so ListView
     * recycles each kind separately.
     */
    public class FloatingHeaderListAdp extends BaseAdapter{
        private LayoutInflater inflater;
        private List<ItemBeen> list;
        private Context mContext;

        public FloatingHeaderListAdp(Context context, List<ItemBeen> alist){
            mContext = context;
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

        /**
         * Disabling header rows keeps them from firing the item click listener.
         */
        @Override
        public boolean isEnabled(int position) {
            return !list.get(position).isTag;
        }

        @Override
        public int getItemViewType(int position) {
            return (list.get(position).isTag) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Read state is recomputed for every row by matching this row's position against the
            // stored comma list.
            boolean isScanned = false; // 是否已读
            String scanned = readSharedPreferences("scanned", 1);
            if (scanned != null) {
                String[] lists = scanned.split(",");
                for (int i = 0; i < lists.length; i++) {
                    if (("" + position).equals(lists[i])) {
                        isScanned = true;
                        break;
                    }
                }
            }
            if (getItemViewType(position) == 1) {  //header
                HeaderViewHolder headerHolder = null;
                // A recycled view is reused only if it holds the header text view; otherwise a
                // header layout is inflated, the highlighted variant when this header's week is
                // the requested one.
                if (convertView == null || convertView.findViewById(R.id.float_textview) == null) {
                    if(Integer.parseInt(list.get(position).num) == week){
                        convertView = inflater.inflate(R.layout.item_knowledge_list_header_on, null);
                    }else{
                        convertView = inflater.inflate(R.layout.item_knowledge_list_header, null);
                    }
                    headerHolder = new HeaderViewHolder();
                    headerHolder.title = (TextView)convertView.findViewById(R.id.float_textview);
                    convertView.setTag(headerHolder);
                } else {
                    headerHolder = (HeaderViewHolder)convertView.getTag();
                }
                headerHolder.title.setText(list.get(position).title);

            } else {
                // Article rows are inflated fresh on each call, choosing the highlighted layout
                // for the requested week.
                if(Integer.parseInt(list.get(position).num) == week){
                    convertView = inflater.inflate(R.layout.item_knowledge_list_on, null);
                }else{
                    convertView = inflater.inflate(R.layout.item_knowledge_list, null);
                }
                ImageView listScannedIV = (ImageView) convertView.findViewById(R.id.list_button_noread);
                // Only read rows get the read marker drawable; unread rows keep the layout's
                // default.
                if (isScanned) { //已读
                    listScannedIV.setBackgroundResource(R.drawable.noread);
                }

                ItemViewHolder itemHolder = new ItemViewHolder();
                itemHolder.title = (TextView) convertView.findViewById(R.id.listitem_textview);
                convertView.setTag(itemHolder);
                convertView.setTag(listScannedIV);
                itemHolder.title.setText(list.get(position).title);
            }
            return convertView;
        }
    }

    class HeaderViewHolder{
        TextView title;
    }
    class ItemViewHolder{
        TextView title;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics agent can track this screen's session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
