/*
 * Hosts a ViewerFty pager built from the Intent extras: the URL list, the start index, a type that
 * decides whether deletion is offered, and a source tag naming which other list a deletion also
 * updates. Its Handler, created on the UI thread, becomes the one that AsynDownloadManager posts
 * results to.
 */
package com.ci123.m_raisechildren.util.tool.image.viewer;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;

import java.util.ArrayList;

public class MultipleViewerAty extends BaseAty {

    Handler handler = new Handler();
    ViewerFty viewer;
    private ArrayList<String> imagesUrls = null;

    private int type = 0;
    private String from = "";
    RelativeLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_multi);

        layout = (RelativeLayout)findViewById(R.id.layout);
        Bundle bundle = this.getIntent().getExtras();

        imagesUrls = new ArrayList<>();
        // This list goes to ViewerFty, whose delete button removes entries from it.
        imagesUrls = bundle.getStringArrayList("urls");
        int position = bundle.getInt("pos");

        type = bundle.getInt("type");
        from = bundle.getString("from");

        viewer = new ViewerFty(MultipleViewerAty.this,handler ,imagesUrls,position,type,from);
        layout.addView(viewer.getView());

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    /**
     * Any touch that reaches the activity itself, rather than being consumed by a child view,
     * closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }
}
