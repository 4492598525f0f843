/*
 * Builds a ViewPager of zoomable image pages inside an inflated layout that the host activity adds
 * to its own view tree, with a "current/total" label. Every page view is created up front, and
 * each remote image starts loading through AsynDownloadManager while its page is built, using the
 * Handler passed in as the shared result Handler. With type 0 all URLs are downloaded and the
 * delete button is hidden. Otherwise entries may be local paths, and the delete button removes the
 * current image from the caller's list and from the BBS or TRAIL static list named by from.
 */
package com.ci123.m_raisechildren.util.tool.image.viewer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSPostAty;
import com.ci123.m_raisechildren.ui.activity.trial.TrailReportAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

public class ViewerFty implements ViewPager.OnPageChangeListener {

    ViewPager pager;
    Button delBtn;
    TextView positionTV;
    LayoutInflater inflater;
    Context context;
    PagerViewerAdp adapter;
    AsynDownloadManager manager;
    Handler handler;
    View view;
    Activity aty;
    int total;
    String mfrom;

    public ViewerFty(final Context context,Handler handler,final List<String> urlList,final int position,final int type,String from){

        this.context = context;
        this.handler = handler;
        // The context must be an Activity, since the delete path finishes it when no image is
        // left.
        aty = (Activity)this.context;

        inflater = LayoutInflater.from(context);
        manager = AsynDownloadManager.getInterface();
        // Must happen before initData starts the loads, since every result is posted through this
        // Handler.
        manager.setHandler(handler);

        mfrom = from;
        view = inflater.inflate(R.layout.item_multi_viewer_pager,null);
        pager = (ViewPager)view
                .findViewById(R.id.multipleviewPager);
        delBtn = (Button) view.findViewById(R.id.delBtn);
        positionTV = (TextView)view.findViewById(R.id.position);

        if(type == 0){
            adapter = new PagerViewerAdp(initData(context, urlList));
            delBtn.setVisibility(View.GONE);
        }else {
            adapter = new PagerViewerAdp(initData2(context, urlList));
        }
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
        // Only the neighbour on each side stays attached; all page views still exist in the
        // adapter's list.
        pager.setOffscreenPageLimit(1);
        total = urlList.size();
        positionTV.setText((position+1)+"/"+total);

        pager.setOnPageChangeListener(this);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delPosition = pager.getCurrentItem();
                Animation ani = AnimationUtils.loadAnimation(context,R.anim.pic_del);
                view.startAnimation(ani);
                // Removes from the caller's list itself, so the activity's list shrinks too.
                urlList.remove(delPosition);

                // Keeps the posting screen's static list at the same indices as urlList.
                if(mfrom.equals("BBS")) BBSPostAty.imageList.remove(delPosition);
                else if(mfrom.equals("TRAIL")) TrailReportAty.imageList.remove(delPosition);

                total = urlList.size();
                // Rebuilds every page with initData2, which loads the remaining images again.
                adapter = new PagerViewerAdp(initData2(context,urlList));
                pager.setAdapter(adapter);
                // position is the constructor's start index, not the deleted page: opened at 2 of
                // 3, a deletion leaves total 2, 3 > 2, so the pager goes to 0 and the label reads
                // "1/2".
                if(position+1 > total){
                    pager.setCurrentItem(0);
                }
                else {
                    pager.setCurrentItem(position);
                }
                // Deleting the last image closes the host activity.
                if(total==0) aty.finish();
                else{
                    if(position+1 > total){
                        positionTV.setText("1"+"/"+total);
                    }
                    else {
                        positionTV.setText((position+1)+"/"+total);
                    }

                }
            }
        });
    }

    /**
     * 初始化形图片
     * @param context
     * @param urlList
     */
    public List<View> initData(Context context,List<String> urlList){
        List<View> viewList = new ArrayList<View>();
        // Each page gets its own ImageViewTouch added to the inflated TouchLayout, and its
        // download starts at once, with the page's progress bar passed along to be hidden.
        for(int i = 0 ;i < urlList.size();i++){
            View view = inflater.inflate(R.layout.item_multi_viewer,null);
            final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            final LinearLayout layout = (LinearLayout)view.findViewById(R.id.TouchLayout);

            ImageViewTouch viewArea = new ImageViewTouch(context,null);
            viewArea.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            layout.addView(viewArea,params);

            AsynDownloadManager.loadBitmap(context, urlList.get(i), viewArea, progressBar,false);

            viewList.add(view);
        }
        return viewList;
    }

    /**
     * 初始化形图片
     * @param context
     * @param urlList
     */
    public List<View> initData2(Context context,List<String> urlList){
        List<View> viewList = new ArrayList<View>();
        for(int i = 0 ;i < urlList.size();i++){
            View view = inflater.inflate(R.layout.item_multi_viewer,null);
            final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            // Hidden up front because local images decode synchronously and have nothing to wait
            // for.
            progressBar.setVisibility(View.GONE);

            final LinearLayout layout = (LinearLayout)view.findViewById(R.id.TouchLayout);

            ImageViewTouch viewArea = new ImageViewTouch(context,null);
            viewArea.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            layout.addView(viewArea,params);
            System.out.println("VIEWFTY-IMAGE-"+i+":"+urlList.get(i));
            if(urlList.get(i).startsWith("http://")){
                AsynDownloadManager.loadBitmap(context, urlList.get(i), viewArea, progressBar, false);
            }else{
                viewArea.setImageBitmap(ImageProcessing.getLocalBitmap2(urlList.get(i)));
            }

            viewList.add(view);
        }
        return viewList;
    }

    public View getView(){
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses total, which the delete handler refreshes, so the label stays right after removals.
        positionTV.setText((position+1)+"/"+total);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
