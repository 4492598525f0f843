/*
 * Opens the post list of one board. It reads the group id and title from the intent, passes the id
 * with TYPE "GROUP" to a CommunityPostFragment placed in groupLayout, and shows the title in the
 * header. The publish button checks for a user id and forwards the same id and title to the post
 * editor.
 */
package com.ci123.m_raisechildren.ui.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.fragment.CommunityPostFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 版块列表入口页面, 添加版块帖子列表Fragment实例
 */
public class BBSForumAty extends BaseActivity {
	
	@InjectView(R.id.backBtn) Button backBtn;
	@InjectView(R.id.pubBtn) Button pubBtn;
	@InjectView(R.id.headTitleTxt) TextView headTitleTxT;
	/**
	 * Null when the intent carries no id, and then passed on as null in both bundles.
	 */
	private String groupId;
	/**
	 * Starts as the empty string. If the extras bundle is absent, the exception below leaves it so
	 * and the header keeps its layout text.
	 */
	private String groupTitle = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_group);
		ButterKnife.inject(this);
		
		Fragment list = new CommunityPostFragment();
		Bundle args = new Bundle();
		args.putString("TYPE", "GROUP");
        // getExtras() is null when the intent has no extras, and the resulting exception is
        // swallowed.
        try {
        	groupId = this.getIntent().getExtras().getString("groupid");
        	groupTitle = this.getIntent().getExtras().getString("grouptitle");
        } catch (Exception e) {}
		args.putString("groupid", groupId);
		list.setArguments(args);
		
		if (!"".equals(groupTitle)) {
			headTitleTxT.setText(groupTitle);
		}
		// The fragment is added only after its arguments are set, and only on first creation;
		// after recreation the restored one is kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.groupLayout, list).commit();
		}
		
		listener();
	}
	
	private void listener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		pubBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty user id means not signed in, and goLogin from BaseActivity handles that
				// case.
				if (GlobalApp.getInstance().getUserId_2().length() <= 0) {
					goLogin(BBSForumAty.this);
				} else {
					Intent intent = new Intent(BBSForumAty.this, BBSPostAty.class);
					Bundle b=new Bundle();
					b.putString("groupid", groupId);
					b.putString("grouptitle", groupTitle);
					// The value "3" tells the post editor the request came from a board; the age
					// group page sends "4".
					b.putString("from","3");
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
