/*
 * Shows search results for a keyword passed in the launching intent by hosting a PostFragment that
 * is configured with a search endpoint URL, a JSON name and the keywords. A frame animation plays
 * while loading. When uiHandler receives a message, it stops that animation and shows the content
 * frame. Leaving through the custom back button or the system back key finishes the activity with
 * a slide-right transition, and pause and resume are reported to the analytics agent.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.fragment.PostFragment;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.umeng.analytics.MobclickAgent;

public class SearchResultAty extends FragmentActivity{

	private Button leftBtn;
	private String url;
	private String keywords;
	private ImageView loadingImgVi;
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	private FrameLayout content;
	/**
	 * Any message ends the loading state, whatever its what value or payload.
	 */
	@SuppressLint("HandlerLeak")
	public Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread because the handler is created there; if createSplashAnim
			// threw OutOfMemoryError, loadingAnim is null and is skipped.
			if (loadingAnim != null) loadingAnim.stop();
			content.setVisibility(View.VISIBLE);
		}
	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_search_list);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
		content = (FrameLayout) findViewById(R.id.content);
		// The application's version string becomes a path segment between the host and
		// /bbs/api/search.php.
		url = "http://api.example/"+((GlobalApp) getApplication()).getVersion()+"/bbs/api/search.php";
		// Catching OutOfMemoryError lets the activity open without the animation, leaving
		// loadingAnim null for the handler's check.
		try{
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
			loadingAnim.start();
		}catch(OutOfMemoryError e){
			
		}
		// With no extras, getExtras returns null and the exception is swallowed, so keywords stays
		// null and is passed to the fragment as null.
		try {
			keywords = this.getIntent().getExtras().getString("keywords");
		} catch (Exception e) {
		}
		System.out.println("Fragment start");
		Fragment newFragment = new PostFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("jsonname","search");
		args.putString("keywords",keywords);
		newFragment.setArguments(args);
		System.out.println("Fragment end");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// After recreation the fragment manager restores the earlier fragment, so adding again
		// would stack a duplicate.
		if (arg0 == null) {
			transaction.add(R.id.content,newFragment).commit();
		}
		// Returning true consumes every touch, and release finishes the activity wherever the
		// finger ends.
		leftBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() ==MotionEvent.ACTION_DOWN){
					leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if(arg1.getAction() == MotionEvent.ACTION_UP){
					leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
					finish();
					SearchResultAty.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				return true;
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
