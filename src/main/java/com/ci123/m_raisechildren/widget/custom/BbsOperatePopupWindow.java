/*
 * Shows a small wrap-content menu with collect and share labels, built only by the (Activity,
 * Handler) constructor; the other constructors pass straight to PopupWindow. Each label dismisses
 * the popup and then sends message code 312 or 313 to the caller's handler. setCollectTxt switches
 * the collect label according to the caller's collected flag, and every dismissal resets the
 * activity window's alpha to 1.
 */
package com.ci123.m_raisechildren.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;

public class BbsOperatePopupWindow extends PopupWindow {
	
	private View operateView;
	private RelativeLayout leftLayout;
	private TextView collectTxt, shareTxt;
	/**
	 * These what values must match the codes the caller's handler checks.
	 */
	private final int COLLECT = 312, SHARE = 313;
	private Handler handler;
	private Activity activity;

	public BbsOperatePopupWindow() {
		super();
	}

	public BbsOperatePopupWindow(int width, int height) {
		super(width, height);
	}

	@SuppressLint("InflateParams")
	public BbsOperatePopupWindow(Activity activity, Handler handler) {
		super(activity);
		this.activity=activity;
		this.handler=handler;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		operateView = inflater
				.inflate(
						R.layout.widget_custom_bbs_operate_popupwindow, null);
		leftLayout= (RelativeLayout) operateView.findViewById(R.id.leftLayout);
		collectTxt = (TextView)operateView.findViewById(R.id.collectTxt);
		shareTxt = (TextView)operateView.findViewById(R.id.shareTxt);
		
		collectTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first runs onDismiss, restoring the window alpha, before the message
				// is queued.
				dismiss();
				Message msg = Message.obtain();
				msg.what = COLLECT;
				BbsOperatePopupWindow.this.handler.sendMessage(msg);
			}
		});
		
		shareTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				Message msg = Message.obtain();
				msg.what = SHARE;
				BbsOperatePopupWindow.this.handler.sendMessage(msg);
			}
		});
		setContentView(operateView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.replyPopUpAnim);
		// Unlike the other popups this one is not made focusable, so key events stay with the
		// activity.
		setBackgroundDrawable(new BitmapDrawable());
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = BbsOperatePopupWindow.this.activity.getWindow().getAttributes();
				lp.alpha = 1f;// 恢复窗口背景为不透明
				BbsOperatePopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
	}

	public BbsOperatePopupWindow(Context context) {
		super(context);
	}

	public BbsOperatePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BbsOperatePopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public BbsOperatePopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public BbsOperatePopupWindow(View contentView) {
		super(contentView);
	}

	public BbsOperatePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public BbsOperatePopupWindow(View contentView, int width, int height,
								 boolean focusable) {
		super(contentView, width, height, focusable);
	}
	
	/**
	 * Only usable after the (Activity, Handler) constructor, since the other constructors leave
	 * collectTxt null.
	 */
	public void setCollectTxt(String collected){
		// Only the string "0" shows the collect label; null or any other value shows the
		// cancel-collect label.
		if("0".equals(collected)){
			collectTxt.setText("收藏");
		}else{
			collectTxt.setText("取消收藏");
		}
	}
}
