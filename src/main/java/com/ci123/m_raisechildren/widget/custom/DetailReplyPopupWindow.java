/*
 * Shows a full-width reply box with cancel and confirm labels, built only by the (Activity,
 * Handler) constructor; the other constructors pass straight to PopupWindow. Confirm hides the
 * keyboard, sends message code 316 carrying the typed text to the caller's handler and dismisses;
 * cancel hides the keyboard and dismisses without sending. The constructor also schedules the soft
 * keyboard to open 100 ms later, and every dismissal resets the activity window's alpha to 1.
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.KeyboardUtils;

public class DetailReplyPopupWindow extends PopupWindow {
	
	private View replyView;
	private TextView cancelTxt, confirmTxt;
	private EditText commentEdt;
	/**
	 * This what value must match the code the caller's handler checks.
	 */
	private final int REPLY = 316;
	private Handler handler;
	private Activity activity;

	public DetailReplyPopupWindow() {
		super();
	}

	public DetailReplyPopupWindow(int width, int height) {
		super(width, height);
	}

	public DetailReplyPopupWindow(Activity activity, Handler handler) {
		super(activity);
		this.activity=activity;
		this.handler=handler;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		replyView = inflater
				.inflate(
						R.layout.widget_custom_detail_reply_popupwindow, null);
		cancelTxt = (TextView)replyView.findViewById(R.id.cancelTxt);
		commentEdt = (EditText)replyView.findViewById(R.id.commentEdt);
		confirmTxt = (TextView)replyView.findViewById(R.id.confirmTxt);
		
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden while the field is still attached, before dismiss()
				// removes the popup.
				KeyboardUtils.hideKeyboard(commentEdt);
				dismiss();
			}
		});
		
		confirmTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(commentEdt);
				Message msg = Message.obtain();
				msg.what = REPLY;
				// The text is copied as a String at click time and sent as is, so an empty reply
				// is sent as an empty string.
				msg.obj = commentEdt.getText().toString();
				DetailReplyPopupWindow.this.handler.sendMessage(msg);
				dismiss();
			}
		});
		
		// 延迟弹出软键盘
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				KeyboardUtils.showKeyboard(commentEdt);
			}
		}, 100);
		
		setContentView(replyView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.replyPopUpAnim);
		setBackgroundDrawable(new BitmapDrawable());
		// Touching outside closes the reply box, which runs the same onDismiss alpha reset.
		setOutsideTouchable(true);
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = DetailReplyPopupWindow.this.activity.getWindow().getAttributes();
				lp.alpha = 1f;// 恢复窗口背景为不透明
				DetailReplyPopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
	}

	public DetailReplyPopupWindow(Context context) {
		super(context);
	}

	public DetailReplyPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailReplyPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public DetailReplyPopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public DetailReplyPopupWindow(View contentView) {
		super(contentView);
	}

	public DetailReplyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public DetailReplyPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
