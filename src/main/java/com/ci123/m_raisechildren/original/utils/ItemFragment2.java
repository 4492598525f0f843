/*
 * Shows a list of forum groups for one category, fetched from the URL passed in the fragment
 * arguments, and opens the chosen group in Original_BBS_Group. onCreateView starts a background
 * thread that posts to that URL through HttpGetData and hands the parsed JSON to the handler,
 * which runs changeUi to build the list rows. Each row's icon comes from pic_list keyed by group
 * id, and its id is kept in a row TextView that the click listener reads back. readJsonData loads
 * a JSON object from a file in app-private storage.
 */
package com.ci123.m_raisechildren.original.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ci123.m_raisechildren.Original_BBS_Group;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.GlobalApp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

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

/**
 * 内容为圈子分类选中之后的列表
 */
public class ItemFragment2 extends Fragment {
    String jsonname;
    String newurl;
    JSONObject jsonobject;
    String ctitle;
    private ListView mListView;
    private Timer timer;
    private List<JSONObject> dataObject = new ArrayList<JSONObject>();
    private Button back_btn;
    String qid;

    private Button pub_btn;
    Map<String, Integer> pic_list = new HashMap<String, Integer>();
    /**
     * 接收到请求结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            try {
                changeUi((JSONObject) msg.obj);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contextView = inflater.inflate(
                R.layout.activity_fragment_item2, container, false);
        mListView = (ListView) contextView.findViewById(R.id.circle_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group id is read from the row's ItemId view, which changeUi fills from the
                // "groupid" field, so the row layout must keep that view.
                TextView item_id = (TextView) view.findViewById(R.id.ItemId);
                Intent intent = new Intent(getActivity(), Original_BBS_Group.class);
                Bundle bundle = new Bundle();
                String path = "http://m.ci123.com/" + GlobalApp.getInstance().getVersion() + "/bbs/api/getgrouplist.php";
                bundle.putString("url", path);
                bundle.putString("groupid", item_id.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        back_btn = (Button) contextView.findViewById(R.id.back_btn);
        // Group ids with a bundled icon; any other id falls back to the "98" icon in changeUi.
        pic_list.put("98", R.drawable.group98);
        pic_list.put("10015", R.drawable.group10015);
        pic_list.put("10023", R.drawable.group10023);
        pic_list.put("101", R.drawable.group101);
        pic_list.put("102", R.drawable.group102);
        pic_list.put("103", R.drawable.group103);
        pic_list.put("104", R.drawable.group104);
        pic_list.put("109", R.drawable.group109);
        pic_list.put("118", R.drawable.group118);
        pic_list.put("12", R.drawable.group12);
        pic_list.put("13", R.drawable.group13);
        pic_list.put("20", R.drawable.group20);
        pic_list.put("23", R.drawable.group23);
        pic_list.put("97", R.drawable.group97);
        pic_list.put("99", R.drawable.group99);

        // The fragment must be created with arguments holding "url"; without them getArguments
        // returns null and this method throws.
        Bundle mBundle = getArguments();
        jsonname = mBundle.getString("jsonname");
        System.out.println(jsonname);
        newurl = mBundle.getString("url");
        new Thread() {
            @Override
            public void run() {
                // Both id parameters are empty here, so the request body carries only empty
                // "postid" and "groupid" values.
                jsonobject = HttpGetData(newurl, "", "");
                Message msg = Message.obtain();
                msg.obj = jsonobject;
                handler.sendMessage(msg);
            }
        }.start();

        return contextView;
    }

    /**
     * Expects {"data":[{groupid,title,onlinenum,lastposttitle},...]}; a null object leaves the
     * list unchanged, and a JSONException partway through still shows the rows built before it.
     */
    private void changeUi(JSONObject jsonobject) throws MalformedURLException {
        if (jsonobject != null) {
            ArrayList<HashMap<String, Object>> listItem = new ArrayList<>();
            try {
                JSONArray jsonArray = jsonobject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                    Integer pic_id;
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    String tmpid = jsonObject2.getString("groupid");
                    // For example, groupid "10015" maps to group10015, while an unlisted "555"
                    // gets the group98 icon.
                    if(pic_list.get(tmpid) == null){
                        pic_id = pic_list.get("98");
                    }else{
                        pic_id = pic_list.get(tmpid);
                    }
                    map.put("ItemImage", pic_id);
                    map.put("ItemTitle", jsonObject2.getString("title"));
                    // The online count is shown with the "今日 " prefix, so "30" becomes "今日 30".
                    map.put("UserNum", "今日 " + jsonObject2.getString("onlinenum"));
                    map.put("ItemPost", jsonObject2.getString("lastposttitle"));
                    map.put("ItemId", tmpid);
                    listItem.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The keys must stay in the same order as the view ids so each value lands in its
            // matching view.
            SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity().getApplicationContext(), listItem,
                    R.layout.circlelist_item, new String[]{"ItemImage",
                    "ItemTitle", "UserNum", "ItemPost","ItemId"}, new int[]{
                    R.id.ItemImage, R.id.ItemTitle, R.id.UserNum,
                    R.id.ItemPost,R.id.ItemId});
            mListView.setAdapter(listItemAdapter);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    //读取本地数据
    private JSONObject readJsonData(String fileName) {
        try {
            Activity act = getActivity();
            if (null == act) {
                return new JSONObject();
            }
            FileInputStream inputStream = act.openFileInput(fileName);
            // The file is copied in 3 KB chunks until read returns -1, so files of any size are
            // read whole.
            byte[] bytes = new byte[1024 * 3];
            // baos输出流的作用是：当从流中读取 bytes.length个字节，就写到这个baos字节输出流中
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            // 读到的数据长度
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                arrayOutputStream.write(bytes, 0, len);
            }
            inputStream.close();
            arrayOutputStream.close();
            // 得到所有的数据
            String content = new String(arrayOutputStream.toByteArray());

            try {
                return new JSONObject(content);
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

    /**
     * Posts one form field named "data" whose value is the JSON {"postid":…, "groupid":…}, UTF-8
     * URL-encoded, and parses the whole response body as a JSON object. Returns null when the
     * response is null or when any step, including network errors and invalid JSON, throws. It
     * blocks, so it must run off the main thread.
     */
    public JSONObject HttpGetData(String strUrl, String postid, String groupid) { //获取数据
        JSONObject resultobject = null;
        System.out.println("请求地址："+strUrl);
        JSONObject rootobject = new JSONObject();
        try {
            rootobject.put("postid", postid);
            rootobject.put("groupid", groupid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsondata = rootobject.toString();
        //把json格式的字符串转换为NameValuePair对象
        BasicNameValuePair baseobject = new BasicNameValuePair("data", jsondata);
        //创建集合，用于存放NameValuePair
        List<NameValuePair> httplist = new ArrayList<NameValuePair>();
        //把NameValuePair对象添加到集合中
        httplist.add(baseobject);
        System.out.println(httplist);
        //创建请求对象
        HttpPost httppost = new HttpPost(strUrl);
        try {
            //把request请求对象的集合保存UrlEncodedFormEntity对象中
            HttpEntity httpentity = new UrlEncodedFormEntity(httplist, "UTF-8");
            //把urlencodedformentity对象保存到httppost对象中
            httppost.setEntity(httpentity);
            //创建客户端，用于发送http请求
            HttpClient httpclient = new DefaultHttpClient();
            //获取服务器响应数据
            HttpResponse response = httpclient.execute(httppost);

            if (null == response) {
                System.out.println("response为空！！");
            } else {
                String responsetext = EntityUtils.toString(response.getEntity());
                resultobject = new JSONObject(responsetext);
            }
        } catch (Exception e) {
            System.out.println("获取数据失败！");
            e.printStackTrace();
        }
        return resultobject;
    }
}
