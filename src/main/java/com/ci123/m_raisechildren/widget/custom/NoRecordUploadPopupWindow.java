/*
 * Shows a full-width panel 214 dp tall with take-photo and album buttons, built only by the
 * (Activity, Handler) constructor; the other constructors pass straight to PopupWindow. Each
 * button dismisses the panel and then sends an empty message with code 601 or 602 to the caller's
 * handler. The panel closes on outside touch, and every dismissal resets the activity window's
 * alpha to 1.
 */
package com.ci123.m_raisechildren.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.DensityUtils;

public class NoRecordUploadPopupWindow extends PopupWindow
{
	private Activity activity;
	private Handler handler;
	private View view;
	private Button takePhotoBtn, albumBtn;
	/**
	 * These what values must match the codes the caller's handler checks.
	 */
	private final int TAKE_PHOTO = 601, IMPORT = 602;

	public NoRecordUploadPopupWindow()
	{
		super();
	}

	public NoRecordUploadPopupWindow(int width, int height)
	{
		super(width, height);
	}

	@SuppressLint("InflateParams")
	public NoRecordUploadPopupWindow(Activity activity, Handler handler)
	{
		super(activity);
		this.activity = activity;
		this.handler = handler;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.widget_custom_norecord_upload_popupwindow, null);
		takePhotoBtn = (Button) view.findViewById(R.id.takePhotoBtn);
		albumBtn = (Button) view.findViewById(R.id.albumBtn);

		takePhotoBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Dismissing first restores the window alpha before the caller's handler acts on
				// the message.
				dismiss();
				//拍照
				NoRecordUploadPopupWindow.this.handler.sendEmptyMessage(TAKE_PHOTO);
			}
		});

		albumBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				dismiss();
				//打开相册
				NoRecordUploadPopupWindow.this.handler.sendEmptyMessage(IMPORT);
			}
		});

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		// The fixed 214 dp height is converted to pixels for the current screen density through
		// the application context.
		setHeight(DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 214));
		setAnimationStyle(R.style.upanddownActivity);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				// Runs for button clicks and outside-touch dismissal alike.
				WindowManager.LayoutParams lp = NoRecordUploadPopupWindow.this.activity.getWindow().getAttributes();
				lp.alpha = 1f;// 恢复窗口背景为不透明
				NoRecordUploadPopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
	}

	public NoRecordUploadPopupWindow(Context context)
	{
		super(context);
	}

	public NoRecordUploadPopupWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NoRecordUploadPopupWindow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public NoRecordUploadPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public NoRecordUploadPopupWindow(View contentView)
	{
		super(contentView);
	}

	public NoRecordUploadPopupWindow(View contentView, int width, int height)
	{
		super(contentView, width, height);
	}

	public NoRecordUploadPopupWindow(View contentView, int width, int height, boolean focusable)
	{
		super(contentView, width, height, focusable);
	}
}
