/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent, opening at a given index
 * and keeping a "current/total" label in step with the visible page. onCreate binds the views,
 * reads the extras and then builds the pager, so initView relies on initData having filled urls
 * and position.
 */
package com.ci123.m_raisechildren.util.tool.image.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.R;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class GalleryViewerAty extends Activity {

    private ArrayList<String> urls;
    private int position= 0;
    @InjectView(R.id.viewer)
    GalleryViewPager viewer;
    @InjectView(R.id.posTxt)
    TextView posTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galleryviewer);
        ButterKnife.inject(this);
        initData();
        initView();
    }

    /**
     * 返回键监听事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initData() {
        try {
            // "pos" is zero-based; any failure while reading the extras is ignored and leaves the
            // defaults in place.
            position = this.getIntent().getExtras().getInt("pos");
            urls = this.getIntent().getExtras().getStringArrayList("urls");
        }catch (Exception ex){}
    }

    private void initView(){
        // Adds one for display: index 0 of 5 shows "1/5".
        posTxt.setText(position+1+"/"+urls.size());
        UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, urls);
        // Keeps up to three pages on each side of the current one alive.
        viewer.setOffscreenPageLimit(3);
        viewer.setAdapter(pagerAdapter);
        viewer.setCurrentItem(position);
        viewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This parameter shadows the field, so the label follows the selected page while
                // the field keeps the start index.
                posTxt.setText(position+1+"/"+urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


}
