/*
 * Shows a pull-to-refresh, paged list of posts for one post type and group. onCreateView reads
 * TYPE and groupid from the arguments, shows any cached first page through POST_REFRESH, then
 * calls autoRefresh. onRefresh and onLoadMore call initPosts or loadMorePosts, which POST to the
 * endpoints keyed by postType and postType + "MORE". The response listeners update posts, lastID
 * and the cache, then message postHandler. postHandler updates the adapter and ends the pull state
 * through onLoad. onDestroy clears pending messages and nulls postHandler so that later responses
 * reach no handler.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.Post;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.adapter.CommunityPostAdapter;
import com.ci123.m_raisechildren.util.CacheUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.widget.xlist.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPostFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.postListView)
    XListView postListView;
    @InjectView(R.id.postFragmentLayout)
    FrameLayout postFragmentLayout;
    @InjectView(R.id.jumpToFirstImgVi)
    ImageView jumpToFirstImgVi;
    private CommunityPostAdapter postAdapter;
    /**
     * Message codes for postHandler; they only need to differ from one another.
     */
    private final int POST_REFRESH = 1231;
    private final int POST_LOADMORE = 1234;
    private final int POST_ERROR = 1235;

    private ArrayList<Post> posts = new ArrayList<Post>();
    /**
     * Page number sent with each request. initPosts resets it to 1 and loadMorePosts increments it
     * before sending, so the first load-more after a refresh asks for page 2.
     */
    private int postPage = 1;
    /**
     * Gates onRefresh and onLoadMore; onLoad sets it back to false.
     */
    private boolean isLocked = false;
    private String postType = "";
    private String groupId = "";
    /**
     * lastid from the latest response, sent as postid in the next load-more request; empty until a
     * response arrives.
     */
    private String lastID = "";
    /**
     * Raw cached JSON read in onCreateView; when it is non-null, the first POST_REFRESH does not
     * scroll to the top.
     */
    private String cache;
    @SuppressLint("HandlerLeak")
    private Handler postHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // onDestroy sets postHandler to null, and a message handled after that does nothing.
            if (postHandler != null) {
                switch (msg.what) {
                    case POST_LOADMORE:
                        // Appends the next page to the list the adapter already holds, then ends
                        // the loading state.
                        ArrayList<Post> addedPosts = (ArrayList<Post>) msg.obj;
                        posts.addAll(addedPosts);
                        postAdapter.notifyDataSetChanged();
                        onLoad();
                        break;
                    // Sent when a load-more page comes back empty. It shows a "no more" toast and
                    // disables pull-up loading until the next POST_REFRESH turns it back on.
                    case POST_ERROR:
                        ToastUtils.showShort("没有更多了~", getActivity(), postFragmentLayout);
                        postListView.setPullLoadEnable(false);
                        postListView.stopLoadMore();
                        break;
                    case POST_REFRESH:
                        // The first refresh builds the adapter around posts and wraps it in the
                        // scale-in animation. Later refreshes only point the existing adapter at
                        // posts, because refreshResponseListener assigns a new list object to the
                        // field.
                        if (postAdapter == null) {
                            postAdapter = new CommunityPostAdapter(posts);
                            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(postAdapter);
                            animationAdapter.setAbsListView(postListView);
                            postListView.setAdapter(animationAdapter);
                            // When cached posts are on screen, the scroll position is kept;
                            // otherwise the list scrolls to the top.
                            if (cache == null) {
                                postListView.scrollToZero();
                            }
                            jumpToFirstImgVi.setVisibility(ImageView.VISIBLE);
                            jumpToFirstImgVi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Any exception from jumping to the first row is swallowed.
                                    try {
                                        postListView.setSelection(0);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } else {
                            postAdapter.posts = posts;
                            postAdapter.notifyDataSetChanged();
                            postListView.resetHeaderHeight();
                        }
                        // Turns pull-up loading back on after a POST_ERROR disabled it.
                        postListView.setPullLoadEnable(true);
                        onLoad();
                        break;
                }
            }

        }

        ;
    };

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_list, container, false);
        ButterKnife.inject(this, view);
        // If there are no arguments, getString throws on the null bundle; each catch then keeps
        // the empty default for that field.
        Bundle bundle = this.getArguments();
        try {
            postType = bundle.getString("TYPE");
        } catch (Exception e) {

        }
        try {
            groupId = bundle.getString("groupid");
        } catch (Exception e) {

        }
        postListView.setPullRefreshEnable(true);
        postListView.setPullLoadEnable(true);
        postListView.setXListViewListener(this);
        postListView.setOnItemClickListener(this);
        postListView.setRefreshTime(getTime());
        postListView.setVerticalScrollBarEnabled(false);
        // When the view is rebuilt for a fragment that kept its adapter, the existing adapter is
        // attached to the new list view.
        if (postAdapter != null) {
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(postAdapter);
            animationAdapter.setAbsListView(postListView);
            postListView.setAdapter(animationAdapter);
        }
        try {
            // The cache key is postType followed by "_Last_Posts", the same key
            // refreshResponseListener writes.
            cache = CacheUtils.readData(getActivity(), postType + "_Last_Posts");


            if (cache != null) {
                Type listType = new TypeToken<ArrayList<Post>>() {
                }.getType();
                ArrayList<Post> cacheData = new Gson().fromJson(cache, listType);
                // A null or empty parsed list throws here and falls into the catch, so only a
                // non-empty cache is ever shown.
                System.out.println("First Post:" + cacheData.get(0).title);

                if (cacheData != null) {
                    posts = cacheData;
                    Message msg = Message.obtain();
                    msg.what = POST_REFRESH;
                    postHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            System.out.println("Doesn't Load Cache");
        } finally {
            // autoRefresh runs whether the cache loaded or not.
            postListView.autoRefresh();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Replaces posts with an empty list and drops the queued messages. Nulling postHandler
        // makes loadMoreResponseListener return early, and the refresh listener's send fails
        // inside its try.
        if (posts != null) {
            posts = null;
            posts = new ArrayList<Post>();
        }
        postHandler.removeMessages(POST_LOADMORE);
        postHandler.removeMessages(POST_ERROR);
        postHandler.removeMessages(POST_REFRESH);
        postHandler = null;
        if (postListView != null) {
            postListView = null;
        }
        if (postAdapter != null) {
            postAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Restarts paging at page 1 with an empty postid. The JSON, for example
     * {"postid":"","groupid":"12","page":1}, is sent as the single "data" form field to the
     * endpoint keyed by postType.
     */
    private void initPosts() {
        postPage = 1;
        JSONObject param = new JSONObject();
        try {
            param.put("postid", "");
            param.put("groupid", groupId);
            param.put("page", postPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<Post.PostRequestData>(Request.Method.POST, MAPI.APIS.get(postType), Post.PostRequestData.class, GlobalApp.getInstance().getHeader(getActivity().getApplicationContext()), refreshResponseListener(), errorListener(), dataMap));
    }

    /**
     * postPage is incremented before sending and is not rolled back if the request fails. lastID
     * from the previous response is sent as postid.
     */
    private void loadMorePosts() {
        postPage++;
        JSONObject param = new JSONObject();
        try {
            param.put("postid", lastID);
            param.put("groupid", groupId);
            param.put("page", postPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<Post.PostRequestData>(Request.Method.POST, MAPI.APIS.get(postType + "MORE"), Post.PostRequestData.class, GlobalApp.getInstance().getHeader(getActivity().getApplicationContext()), loadMoreResponseListener(), errorListener(), dataMap));
    }

    /**
     * The whole list is reloaded only while isLocked is false.
     */
    @Override
    public void onRefresh() {
        if (!isLocked)

        {

            initPosts();
        }
    }


    /**
     * onPostExecute runs on the main thread. An empty data list sends POST_ERROR; otherwise the
     * listener stores lastid first and then sends the page as POST_LOADMORE.
     */
    private Response.Listener<Post.PostRequestData> loadMoreResponseListener() {
        return new Response.Listener<Post.PostRequestData>() {
            @Override
            public void onResponse(final Post.PostRequestData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object obj) {
                        if (postHandler == null) {
                            return;
                        }
                        if (response.data.size() <= 0) {
                            Message msg = Message.obtain();
                            msg.what = POST_ERROR;
                            postHandler.sendMessage(msg);
                        } else {
                            lastID = response.lastid;
                            Message msg = Message.obtain();
                            msg.obj = response.data;
                            msg.what = POST_LOADMORE;
                            postHandler.sendMessage(msg);
                        }
                        super.onPostExecute(obj);
                    }
                });

            }
        };
    }

    /**
     * doInBackground trims each post with Post.trimPost and saves the trimmed list as JSON under
     * the key onCreateView reads. Cache failures are ignored. It then sets the posts field to the
     * untrimmed response data, so the screen shows full posts while only the cache holds trimmed
     * ones.
     */
    private Response.Listener<Post.PostRequestData> refreshResponseListener() {
        return new Response.Listener<Post.PostRequestData>() {
            @Override
            public void onResponse(final Post.PostRequestData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {

                        try {

                            // This local list shadows the posts field only inside the try block;
                            // the assignment after the block writes the field.
                            ArrayList<Post> posts = new ArrayList<Post>();
                            for (Post post : response.data) {
                                posts.add(Post.trimPost(post));
                            }
                            String newCache = new Gson().toJson(posts);
                            CacheUtils.saveData(getActivity(), postType + "_Last_Posts", newCache);
                        } catch (Exception e) {

                        }

                        // Written on the background thread; POST_REFRESH reads it on the main
                        // thread after onPostExecute sends the message.
                        posts = response.data;
                        lastID = response.lastid;
                        return null;

                    }

                    @Override
                    protected void onPostExecute(Object object) {

                        // After onDestroy postHandler is null, and the exception from sending is
                        // swallowed, so a late refresh changes nothing on screen.
                        try {
                            Message msg = Message.obtain();
                            msg.what = POST_REFRESH;
                            postHandler.sendMessage(msg);
                        } catch (Exception E) {

                        }


                        super.onPostExecute(object);
                    }
                });
            }
        };
    }

    @Override
    public void onLoadMore() {
        if (!isLocked) {
            loadMorePosts();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is skipped and position i maps to posts index i - 1, allowing for one leading
        // row in the list view. For example, tapping position 3 opens posts.get(2). Its url,
        // postid and fromtype go to the detail activity as extras.
        if (i > 0) {
            String postUrl = posts.get(i - 1).url;
            String postId = posts.get(i - 1).postid;
            String fromType = posts.get(i - 1).fromtype;
            Intent intent = new Intent(getActivity(), BBSDetailPageNativeAty.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", postUrl);
            bundle.putString("postid", postId);
            bundle.putString("fromtype", fromType);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    /**
     * Ends both the refresh and the load-more indicators, stamps the refresh time and unlocks
     * further requests; every POST_LOADMORE and POST_REFRESH path ends here.
     */
    private void onLoad() {
        postListView.stopRefresh();
        postListView.stopLoadMore();
        postListView.setRefreshTime(getTime());
        isLocked = false;
    }


    /**
     * Formats the current time as a two-digit month and day followed by 24-hour hours and minutes,
     * for the list's "last refreshed" label.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
