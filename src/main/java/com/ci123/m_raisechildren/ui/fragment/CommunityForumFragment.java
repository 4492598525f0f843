/*
 * Shows the forum list and opens a forum's screen on tap. onCreateView binds the views, reads the
 * first-visit flag from shared preferences and calls initCates, which POSTs to the FORUM endpoint
 * through executeRequest. The response listener passes response.data to forumHandler as
 * FORUM_INIT. The handler builds the animated adapter, shows a one-time guide overlay and hides
 * the loading layout. forumHandler is also handed to the adapter; GO_LOGIN and ATTENTION messages
 * on it open the login screen or POST a follow request. The forums field is shared by the handler
 * and onItemClick, so tap positions index the list the adapter shows.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.Forum;
import com.ci123.m_raisechildren.model.OldReturn;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSForumAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.adapter.CommunityForumAdapter;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CommunityForumFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @InjectView(R.id.forumList)
    ListView forumListView;
    @InjectView(R.id.guideLayout)
    RelativeLayout guideLayout;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    private CommunityForumAdapter forumAdapter;
    private ArrayList<Forum> forums = new ArrayList<Forum>();
    /**
     * Message codes for forumHandler; they only need to differ from one another.
     */
    private final int FORUM_INIT = 1362;
    private final int GO_LOGIN = 2342;
    private final int ATTENTION = 2343;
    /**
     * First-visit flag read in onCreateView; any value other than "1", including the empty
     * default, makes FORUM_INIT show the guide.
     */
    private String isFirstInForum = "0";
    /**
     * Built with no Looper argument, so it runs messages on the Looper of the thread that
     * constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler forumHandler = new Handler() {
        @SuppressLint("InlinedApi")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FORUM_INIT:
                    // The field is replaced, not filled, so onItemClick indexes the same list
                    // object the new adapter wraps.
                    forums = (ArrayList<Forum>) msg.obj;
                    forumAdapter = new CommunityForumAdapter(getActivity().getApplicationContext(), forums, forumHandler);
                    // The animation wrapper must be given the list view before it is set as that
                    // view's adapter.
                    AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(forumAdapter);
                    animationAdapter.setAbsListView(forumListView);

                    if (!isFirstInForum.equals("1")) {
                        System.out.println("isfirstinforum" + isFirstInForum);
                        guideLayout.setVisibility(RelativeLayout.VISIBLE);
                        ImageView guideImgVi = new ImageView(getActivity().getApplicationContext());
                        // The guide image is shown as the full-size background of a new ImageView
                        // placed inside guideLayout.
                        Bitmap bitmap = ImageProcessing.readBitMap(getActivity().getApplicationContext(), R.drawable.forum_attention_guide);
                        guideImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        guideImgVi.setLayoutParams(params);
                        guideLayout.addView(guideImgVi);

                        // After the guide is shown once, "1" is stored under the key onCreateView
                        // reads, with the same file name and mode, so later views of the fragment
                        // skip the guide.
                        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("yuerwang_user_info", Context.MODE_MULTI_PROCESS);
                        sharedPreferences.edit().putString("isFirstInForum", "1").commit();
                        // Tapping anywhere on the overlay hides it; nothing else dismisses it.
                        guideLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                guideLayout.setVisibility(RelativeLayout.GONE);
                            }
                        });
                    }

                    // The adapter is set and the loading layout hidden only here, so both wait for
                    // a successful FORUM response.
                    forumListView.setAdapter(animationAdapter);
                    loadingLayout.setVisibility(RelativeLayout.GONE);
                    break;
                case GO_LOGIN:
                    loginFirst();
                    break;

                // msg.obj must be a JSONObject; a different type throws ClassCastException here.
                case ATTENTION:
                    JSONObject attentionObject = (JSONObject) msg.obj;
                    doAttention(attentionObject);
                    break;
            }
        }

    };

    /**
     * Sets the support Fragment's private mChildFragmentManager to null by reflection after
     * detaching. If the field is absent or not accessible, this surfaces as a RuntimeException
     * instead of being ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_list, container, false);
        ButterKnife.inject(this, view);
        // The empty default for a missing key counts as a first visit.
        isFirstInForum = getActivity().getApplicationContext().getSharedPreferences("yuerwang_user_info", Context.MODE_MULTI_PROCESS).getString("isFirstInForum", "");
        forumListView.setOnItemClickListener(this);
        // Called after injection because initCates uses loadingLayout.
        initCates();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * position indexes forums directly, and the groupid and title of that forum go to BBSForumAty
     * as extras.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(getActivity(), BBSForumAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupid", forums.get(position).groupid);
        bundle.putString("grouptitle", forums.get(position).title);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void loginFirst() {
        Intent intent = new Intent(getActivity(), LoginAty.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Sends the follow payload as one form field, "data", holding the JSON text. The request is
     * POSTed to the ATTENTION endpoint with the app's headers, and the OldReturn reply goes to
     * attentionResponseListener.
     */
    private void doAttention(JSONObject obj) {
        String dataStr = obj.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<OldReturn>(Request.Method.POST, MAPI.APIS.get("ATTENTION"), OldReturn.class, GlobalApp.getInstance().getHeader(getActivity().getApplicationContext()), attentionResponseListener(), errorListener(), dataMap));
    }

    /**
     * Shows the loading layout, then POSTs with no form body; only a non-null response reaching
     * FORUM_INIT hides the layout again.
     */
    private void initCates() {
        loadingLayout.setVisibility(RelativeLayout.VISIBLE);
        executeRequest(new GsonRequest<Forum.ForumRequestData>(Request.Method.POST, MAPI.APIS.get("FORUM"), Forum.ForumRequestData.class, GlobalApp.getInstance().getHeader(getActivity().getApplicationContext()), initResponseListener(), errorListener(), null));
    }

    /**
     * doInBackground does no work. onPostExecute, on the main thread, forwards response.data as
     * FORUM_INIT, and a null response sends nothing.
     */
    private Response.Listener<Forum.ForumRequestData> initResponseListener() {
        return new Response.Listener<Forum.ForumRequestData>() {
            @Override
            public void onResponse(final Forum.ForumRequestData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object obj) {
                        if (response != null) {
                            Message msg = Message.obtain();
                            msg.what = FORUM_INIT;
                            msg.obj = response.data;
                            forumHandler.sendMessage(msg);
                        }
                        super.onPostExecute(obj);
                    }
                });
            }
        };
    }

    /**
     * The follow reply is not read; both task steps only run their AsyncTask defaults.
     */
    private Response.Listener<OldReturn> attentionResponseListener() {
        return new Response.Listener<OldReturn>() {
            @Override
            public void onResponse(final OldReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object obj) {
                        super.onPostExecute(obj);
                    }
                });
            }
        };
    }
}
