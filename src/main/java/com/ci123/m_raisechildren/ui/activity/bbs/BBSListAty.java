/*
 * Shows three tabs of community content in a ViewPager driven by a tab strip: posts of TYPE "NEW",
 * posts of TYPE "HOT", and a forum list. onCreate binds the views, wires the adapter and the
 * strip, sets the button listeners and then moves to the tab named in the intent. onDestroy
 * releases the root layout, the strip and the shared bitmap cache. The publish button tells the
 * post editor which tab was showing.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.fragment.CommunityForumFragment;
import com.ci123.m_raisechildren.ui.fragment.CommunityPostFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 最新，围观，发现 三个列表Fragment实例
 */
public class BBSListAty extends FragmentActivity {
	
	@InjectView(R.id.backBtn) Button backBtn;
    @InjectView(R.id.pubBtn) Button pubBtn;
    @InjectView(R.id.listPager) ViewPager listPager;
    @InjectView(R.id.indicator) PagerSlidingTabStrip indicator;
    @InjectView(R.id.bbsLayout) LinearLayout bbsLayout;
    private String stage;
    private String babyage;
    /**
     * The tab titles; their count sets the page count, and each index picks the fragment built in
     * getItem.
     */
    private final String[] INDICATOR_NAME = {"最 新", "围观", "发 现"};
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Must come before setContentView, because the platform rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.activity_bbs_list); 
        ButterKnife.inject(this);
        
        try {
        	stage = this.getIntent().getExtras().getString("stage");
        	babyage = this.getIntent().getExtras().getString("babyage");
        } catch (Exception e) {
        }
        
        // With three pages, keeping two on each side of the current one means no tab is ever
        // dropped. Each fragment is therefore built once and keeps its state while the user
        // switches tabs.
        listPager.setOffscreenPageLimit(2);
        TabPageIndicatorAdapter adapter_viewjokePager = new TabPageIndicatorAdapter(getSupportFragmentManager());
        listPager.setAdapter(adapter_viewjokePager);
        // Must follow setAdapter, since the strip reads the titles and count from the pager's
        // adapter.
        indicator.setViewPager(listPager);
        indicator.setTextSize(14);
        // The strip takes the page listener and forwards the pager's events to it; all three
        // callbacks here are empty.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
        
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        pubBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (GlobalApp.getInstance().getUserId_2().length() <= 0) {
					Intent intent = new Intent(BBSListAty.this, LoginAty.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					// The from value is the tab position plus one: NEW gives "1", HOT "2" and the
					// forum list "3".
					int from = listPager.getCurrentItem() + 1;
					
					Intent intent = new Intent(BBSListAty.this, BBSPostAty.class);
					Bundle b=new Bundle();    
					b.putString("from", from + "");
					intent.putExtras(b);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
        
        // currentItem arrives as a string, and null (no extras or no key) selects the first tab,
        // while "2" opens the forum list. parseInt sits outside the try, so a non-numeric string
        // throws NumberFormatException here.
        String currentItem = null;
        
        try {
        	currentItem = this.getIntent().getExtras().getString("currentItem");
        } catch (Exception e) {}
        
        int currentItem_int = currentItem == null ? 0:Integer.parseInt(currentItem);
		listPager.setCurrentItem(currentItem_int);
    }
    
    @Override
    protected void onDestroy() {
    	// Detaches the page views from the root, drops the strip and then clears the bitmap cache
    	// held in FinalBitmapManager's static field. All of this happens before super.onDestroy.
    	if (bbsLayout != null) {
    		bbsLayout.removeAllViews();
    	}
    	
    	indicator = null;
    	
		FinalBitmapManager.mFinalBitmap.clearCache();
    	
    	super.onDestroy();
    }
    
    /**
     * A state pager adapter saves and destroys fragments that fall outside the offscreen limit.
     * The limit of two set above keeps all three alive.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
    	
    	public TabPageIndicatorAdapter(FragmentManager fm) {
    		super(fm);
    	}
    
    	@Override
    	public CharSequence getPageTitle(int position) {
    		// The modulo keeps the index in range. Positions 0 to 2 map to themselves, and a
    		// position of 4 would map to 4 % 3 = 1, "围观".
    		return INDICATOR_NAME[position % INDICATOR_NAME.length];
    	}
    
    	@Override
    	public int getCount() {
    		return INDICATOR_NAME.length;
    	}
    	
    	@Override
    	public Fragment getItem(int position) {
    		
			// Positions outside 0 to 2 leave this null; getCount keeps the pager from asking for
			// them.
			Fragment list = null;
    		
    		switch (position) {
    		case 0:
    			list = new CommunityPostFragment();
      	        Bundle args0 = new Bundle();
      	        args0.putString("TYPE", "NEW");
      	        list.setArguments(args0);
    			break;
    		case 1:
    			list = new CommunityPostFragment();
    			Bundle args1 = new Bundle();
    			args1.putString("TYPE", "HOT");
    			list.setArguments(args1);
    			break;
    		case 2:
    			// The forum list gets no arguments, unlike the two post lists.
    			list = new CommunityForumFragment();
    			break;
    		}

    		return list;
    	}
    	
    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object) {  
    	    super.destroyItem(container, position, object);  
    	}  
    }
    
    @Override
    public void onBackPressed() {
    	// After closing, the right-slide animation pair is applied to this exit.
    	super.onBackPressed();
    	finish();
    	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
}
