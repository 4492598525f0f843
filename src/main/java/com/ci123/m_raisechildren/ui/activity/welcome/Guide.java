/*
 * First-run guide: a ViewPager of three full-screen images with a row of dot indicators, where the
 * third page carries a start button. initViews builds the pages and adapter, initDots takes the
 * dot ImageViews from the layout, and onPageSelected keeps the highlighted dot in step with the
 * page through currentIndex. The user leaves either by tapping the start button or by a left fling
 * on the last page, which a GestureDetector fed from dispatchTouchEvent detects. Both paths record
 * the guide as seen and then open the index screen or the identity-choice screen.
 */
package com.ci123.m_raisechildren.ui.activity.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.ppp.ChooseIdentityAty;
import com.ci123.m_raisechildren.ui.adapter.GuideViewPagerAdp;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用首次安装引导页.
 * 
 */
public class Guide extends BaseAty implements ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private GuideViewPagerAdp vpAdapter;
	private List<View> views;

	private ImageView[] dots;
	/**
	 * Index of the highlighted dot, which is also the current page; the fling handler reads it to
	 * tell when the last page is showing.
	 */
	private int currentIndex;
	// 底部小点图片
	private LinearLayout.LayoutParams selectParam;
	private LinearLayout.LayoutParams normalParam;

	/**
	 * Holds only the bitmap read last, the start button image, which onDestroy recycles.
	 */
	private Bitmap guideBitmap;

	// 手势
	private final int FLING_MIN_DISTANCE = 180;
	/**
	 * Fling thresholds are raw pixel and pixel-per-second values, not dp, so the same swipe covers
	 * a different share of the screen on different densities.
	 */
	private final int FLING_MIN_VELOCITY = 300;

	// 快滑滑动
	private GestureDetector mygesture = new GestureDetector(new GuideViewTouch());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_guide);

		initViews();
		initDots();
	}

	/**
	 * 初始化Views并缓存
	 */
	private void initViews() {
		views = new ArrayList<View>();

		// Three pages are built by hand, and initDots relies on views having exactly as many
		// entries as the layout has dot children.
		FrameLayout[] layouts = {new FrameLayout(this), new FrameLayout(this), new FrameLayout(this) };
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layouts[0].setLayoutParams(param);
		layouts[1].setLayoutParams(param);
		layouts[2].setLayoutParams(param);

		ImageView[] imgs = new ImageView[3];

		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		imgParam.gravity = Gravity.CENTER;

		imgs[0] = new ImageView(this);
		imgs[1] = new ImageView(this);
		imgs[2] = new ImageView(this);
		imgs[0].setLayoutParams(imgParam);
		imgs[0].setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgs[0].setFocusable(true);
		imgs[0].setAdjustViewBounds(false);

		imgs[1].setLayoutParams(imgParam);
		imgs[1].setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgs[1].setFocusable(true);
		imgs[1].setAdjustViewBounds(false);

		imgs[2].setLayoutParams(imgParam);
		imgs[2].setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgs[2].setFocusable(true);
		imgs[2].setAdjustViewBounds(false);

		// 设置图片
		layouts[0].removeAllViews();
		guideBitmap = ImageProcessing.readBitMapFullScreen(this, R.drawable.wel1);
		imgs[0].setImageDrawable(new BitmapDrawable(getResources(), guideBitmap));
		layouts[0].addView(imgs[0]);
		views.add(layouts[0]);
		layouts[1].removeAllViews();
		guideBitmap = ImageProcessing.readBitMapFullScreen(this, R.drawable.wel2);

		imgs[1].setImageDrawable(new BitmapDrawable(getResources(), guideBitmap));
		layouts[1].addView(imgs[1]);
		views.add(layouts[1]);
		layouts[2].removeAllViews();
		guideBitmap = ImageProcessing.readBitMapFullScreen(this, R.drawable.wel3);
		imgs[2].setImageDrawable(new BitmapDrawable(getResources(), guideBitmap));
		layouts[2].addView(imgs[2]);

		FrameLayout.LayoutParams goIndexParams = new FrameLayout.LayoutParams(
				DensityUtils.dip2px(this, 50),
				DensityUtils.dip2px(this, 50));

		ImageView startImgVi = new ImageView(this);
		goIndexParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Places the 50dp start button 50dp above the bottom edge of the last page, centred
		// horizontally.
		goIndexParams.bottomMargin = DensityUtils.dip2px(this, 50);
		startImgVi.setLayoutParams(goIndexParams);
		startImgVi.setFocusable(true);
		startImgVi.setId(R.id.iv_start);
		startImgVi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGuided();
				goHome();
			}
		});

		guideBitmap = ImageProcessing.readBitMap(this, R.drawable.guide_go_index);
		startImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), guideBitmap));
		layouts[2].addView(startImgVi);
		views.add(layouts[2]);
		// 初始化Adapter
		vpAdapter = new GuideViewPagerAdp(views, this);

		vp = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 3 keeps all three pages alive, so their bitmaps are not torn down and decoded
		// again while swiping.
		vp.setOffscreenPageLimit(3);
		vp.setAdapter(vpAdapter);
		// 绑定回调
		vp.setOnPageChangeListener(this);
	}

	/**
	 * 初始化底部小点
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Assumes the layout's dot container has at least one ImageView child per page; the cast
		// would fail on any other child type.
		dots = new ImageView[views.size()];
		// 循环取得小点图片
		ImageView tempImg;
		for (int i = 0; i < views.size(); i++) {
			tempImg = (ImageView) ll.getChildAt(i);

			// 默认都设为灰色
			tempImg.setBackgroundResource(R.drawable.dot);

			dots[i] = tempImg;
		}

		// Unselected dots are 10dp square and selected ones 15dp, both with 10dp side margins, so
		// the highlighted dot grows without moving its neighbours' spacing.
		normalParam = new LinearLayout.LayoutParams(DensityUtils.dip2px(
				GlobalApp.getInstance().getContext(), 10),
				DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 10));
		// 设置左右外边距为10
		normalParam.setMargins(DensityUtils.dip2px(GlobalApp.getInstance()
				.getContext(), 10), 0, DensityUtils.dip2px(GlobalApp
				.getInstance().getContext(), 10), 0);
		normalParam.gravity = Gravity.CENTER_VERTICAL;

		selectParam = new LinearLayout.LayoutParams(DensityUtils.dip2px(GlobalApp
				.getInstance().getContext(), 15),
				DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 15));
		// 设置左右外边距为10
		selectParam.setMargins(
				DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 10),
				0, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 10),
				0);
		selectParam.gravity = Gravity.CENTER_VERTICAL;

		currentIndex = 0;
		// 默认设置为红色
		dots[currentIndex].setBackgroundResource(R.drawable.dot_red);
		dots[currentIndex].setLayoutParams(selectParam);
	}

	/**
	 * 设置小点颜色变化
	 * 
	 * @param positon
	 */
	private void setCurrentDot(int positon) {
		// Ignores positions outside 0..views.size()-1 and the already-highlighted position, so
		// repeated selections of one page do no work.
		if (positon < 0 || positon > views.size() - 1 || currentIndex == positon) {
			return;
		}

		// 首先，圆点均为灰色
		for (int i = 0; i < views.size(); i++) {
			// Every dot is reset before the new one is highlighted, so the previous dot needs no
			// separate tracking.
			dots[i].setLayoutParams(normalParam);
			dots[i].setBackgroundResource(R.drawable.dot);
		}

		dots[positon].setBackgroundResource(R.drawable.dot_red);
		dots[positon].setLayoutParams(selectParam);

		currentIndex = positon;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		setCurrentDot(position);
	}

	/**
	 * 快滑拦截滑动.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 让GestureDetector响应触碰事件

		if (mygesture.onTouchEvent(ev))

			// 手势已处理时取消该触碰事件
			ev.setAction(MotionEvent.ACTION_CANCEL);

		// A cancelled event still reaches the ViewPager, which ends its drag cleanly instead of
		// acting on the gesture as well.
		return super.dispatchTouchEvent(ev);
	}

	  @Override 
	  protected void onPause() {  
	    super.onPause();       
	    MobclickAgent.onPause(Guide.this); 
	  }


	  @Override
	  protected void onResume() {
	    super.onResume();    
	    MobclickAgent.onResume(Guide.this);    
	  }
	  
	/**
	 * 在最后一页向左快滑时进入主页面.
	 */
	private class GuideViewTouch extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Example: on the last page, e1.x 600 and e2.x 400 give 200 > 180, a vertical drift
			// under 200 passes, and a speed above 300 px/s opens the home screen.
			if (currentIndex == views.size() - 1
					&& e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(e1.getY() - e2.getY()) < FLING_MIN_DISTANCE
							+ 20
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

				setGuided();
				goHome();
			}

			// Returning false leaves the fling unconsumed, so the ViewPager still sees the swipe.
			return false;
		}
	}

	/**
	 * 进入主页面
	 */
	private void goHome() {
		// A stored "1" means identity setup already happened, so the user goes straight to the
		// index screen.
		String setted = readSharedPreferences("isSetted", 1);

		if ("1".equals(setted)) {
			Intent intent = new Intent(this, IndexAty.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ChooseIdentityAty.class);
			// NO_HISTORY keeps the identity screen off the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			// Marks setup as done so that later passes through goHome go to the index screen.
			saveSharedPreferences("isSetted", "1");
		}

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		// Finishing removes the guide from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * 保存引导页已经设置
	 */
	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences(
				"yuerwang_user_info", MODE_MULTI_PROCESS);
		// Stores the current version name under "isFirstIn"; commit writes it at once, before the
		// guide closes.
		preferences.edit().putString("isFirstIn", getVersionName()).commit();
	}

	@Override
	protected void onDestroy() {

		if (guideBitmap != null && !guideBitmap.isRecycled()) {
			guideBitmap.recycle();
			guideBitmap = null;
		}
		// Requests a garbage collection after recycling the bitmap, to free the memory held by the
		// full-screen images.
		System.gc();
		super.onDestroy();
	}
}
