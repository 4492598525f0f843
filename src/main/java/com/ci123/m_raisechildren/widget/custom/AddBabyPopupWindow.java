/*
 * Shows a wrap-content popup with a watermelon picture and three buttons, all set up only by the
 * (Activity, Handler) constructor; the other constructors pass straight to PopupWindow and leave
 * the layout, handler and activity unset. The two action buttons send message code 203 or 204 to
 * the caller's handler and then dismiss, while the close button only dismisses. Every dismissal
 * resets the activity window's alpha to 1, undoing any dimming the caller applied when showing the
 * popup.
 */
package com.ci123.m_raisechildren.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

public class AddBabyPopupWindow extends PopupWindow {
	
	private View addBabyView;
	private ImageView waterMelonImgVi;
	private Button addBabyBtn, inputCodeBtn, closeBtn;
	/**
	 * These what values must match the codes the caller's handler checks.
	 */
	private final int ADD_BABY = 203, ADD_BABY_BY_CODE = 204;
	private Handler handler;
	private Activity activity;

	public AddBabyPopupWindow() {
		super();
	}

	public AddBabyPopupWindow(int width, int height) {
		super(width, height);
	}

	@SuppressLint("InflateParams")
	public AddBabyPopupWindow(Activity activity, Handler handler) {
		super(activity);
		this.activity=activity;
		this.handler=handler;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addBabyView = inflater
				.inflate(
						R.layout.widget_custom_addbaby_popupwindow, null);
		waterMelonImgVi = (ImageView)addBabyView.findViewById(R.id.waterMelonImgVi);
		addBabyBtn = (Button)addBabyView.findViewById(R.id.addBabyBtn);
		inputCodeBtn = (Button)addBabyView.findViewById(R.id.inputCodeBtn);
		closeBtn = (Button)addBabyView.findViewById(R.id.closeBtn);
		
		// The picture is decoded through ImageProcessing with the application context and used as
		// the view background.
		Bitmap bitmap = ImageProcessing.readBitMap(
				GlobalApp.getInstance().getContext(),
				R.drawable.home_ic_watermelon);
		waterMelonImgVi.setBackgroundDrawable(new BitmapDrawable(
				GlobalApp.getInstance().getContext().getResources(), bitmap));
		
		addBabyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message is queued before dismiss(), so the handler runs it after this click
				// returns and after onDismiss has restored the window alpha.
				Message msg = Message.obtain();
				msg.what = ADD_BABY;
				AddBabyPopupWindow.this.handler.sendMessage(msg);
				dismiss();
			}
		});
		
		inputCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = ADD_BABY_BY_CODE;
				AddBabyPopupWindow.this.handler.sendMessage(msg);
				dismiss();
			}
		});
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(addBabyView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.replyPopUpAnim);
		// A non-null background together with focusable lets the popup close on the back key or an
		// outside touch on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Shared by every dismissal path: button clicks, the close button and back or
				// outside dismissal.
				WindowManager.LayoutParams lp = AddBabyPopupWindow.this.activity.getWindow().getAttributes();
				lp.alpha = 1f;// 恢复窗口背景为不透明
				AddBabyPopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * The remaining constructors set no content, handler or activity, so the buttons and dismiss
	 * listener above are absent for them.
	 */
	public AddBabyPopupWindow(Context context) {
		super(context);
	}

	public AddBabyPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddBabyPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public AddBabyPopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AddBabyPopupWindow(View contentView) {
		super(contentView);
	}

	public AddBabyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public AddBabyPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
