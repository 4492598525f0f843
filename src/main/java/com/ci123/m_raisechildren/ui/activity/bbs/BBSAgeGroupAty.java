/*
 * Shows the posts of one age group. onCreate sets the layout, binds the views, starts a frame
 * animation on the loading image, reads stage, babyage and groupname from the intent, and hands a
 * URL plus those values to a PostFragment placed in postLayout. A message to uiHandler stops the
 * animation, hides the loading image and shows the list. The publish button sends users without an
 * id to login and everyone else to the post editor.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.fragment.PostFragment;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.umeng.analytics.MobclickAgent;

public class BBSAgeGroupAty extends FragmentActivity {
	
    @InjectView(R.id.postLayout)
    RelativeLayout postLayout;
    
    @InjectView(R.id.backBtn)
    android.widget.Button backBtn;
    @InjectView(R.id.pubBtn)
    android.widget.Button pubBtn;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    
    /**
     * Stays null when building the animation in onCreate throws.
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;
    
    private String url;
    private String stage;
    private String babyage;
    private String groupName;
    
    @SuppressLint("HandlerLeak")
	public Handler uiHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		// loadingAnim stays null if createSplashAnim threw OutOfMemoryError, so it is only
    		// stopped when present.
    		if (loadingAnim != null) {
    			loadingAnim.stop();
    		}
    		loadingImgVi.setVisibility(View.GONE);
    		postLayout.setVisibility(View.VISIBLE);
    		
    	}
    };
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_bbs_agegroup); 
        // Must come before any use of the annotated fields, which are all null until it runs.
        ButterKnife.inject(this);
        
        // The version string from GlobalApp is inserted as a path segment of the list URL.
        url = "http://m.bbs-host.example/" + GlobalApp.getInstance().getVersion() + "/bbs/api/getagelist.php";
        
        // Building the frame animation can throw OutOfMemoryError. The error is swallowed so the
        // page still opens, with loadingAnim left null.
        try {  
	        loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
	        loadingAnim.start();  
        } catch (OutOfMemoryError e) {  
        }  
        
        // With no extras bundle, getExtras() returns null and the call throws. The exception is
        // swallowed, leaving all three fields null; a missing key alone just yields null.
        try {
        	stage = this.getIntent().getExtras().getString("stage");
        	babyage = this.getIntent().getExtras().getString("babyage");
        	groupName = this.getIntent().getExtras().getString("groupname");
        } catch (Exception e) {
        }
        
        if (groupName != null) {
        	headTitleTxt.setText(groupName);
        }
        
        // The fragment receives the URL, the JSON name "agegroup" and stage and babyage, either of
        // which may be null.
        Fragment list = new PostFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("jsonname", "agegroup");
        args.putString("stage", stage);
        args.putString("babyage", babyage);
        list.setArguments(args);
        // Added only on first creation; after recreation the restored PostFragment is kept.
        if (savedInstanceState == null) {
        	getSupportFragmentManager().beginTransaction().add(R.id.postLayout, list).commit();
        }
        
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        pubBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty user id counts as not signed in.
				if (GlobalApp.getInstance().getUserId_2().length() <= 0) {
					Intent intent = new Intent(BBSAgeGroupAty.this, LoginAty.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					Intent intent = new Intent(BBSAgeGroupAty.this, BBSPostAty.class);
					Bundle b=new Bundle();    
					// This page passes "4" as from; the board page passes "3" and the tabbed list
					// passes "1" to "3".
					b.putString("from", "4");
					intent.putExtras(b);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
    }
    
    @Override
    public void onBackPressed() {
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
