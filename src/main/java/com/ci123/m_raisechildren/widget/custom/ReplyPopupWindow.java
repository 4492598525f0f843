/*
 * Shows a two-option popup for ordering replies as earliest or latest, highlighting the tapped
 * option and reporting it to a caller-supplied Handler. Only the (Activity, Handler) constructor
 * inflates the layout and wires the listeners; the pass-through constructors leave activity and
 * handler null. Tapping an option does not close the popup. Every dismissal restores the activity
 * window's alpha to 1.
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
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;

/**
 *
 * 回复内容显示框（最早/最新）
 */
public class ReplyPopupWindow extends PopupWindow {

    /**
     * This is the msg.what value for both options. It is private, so the receiving Handler must
     * compare with the literal 9191 and read the order from msg.obj.
     */
    private final int REPLY_TYPE_CHANGE = 9191;

    private Activity activity;

    private Handler handler;

    private View replyView;

    private TextView earlistReplyTxt;

    private TextView latestReplyTxt;

    public ReplyPopupWindow() {
        super();
    }

    public ReplyPopupWindow(int width, int height) {
        super(width, height);
    }

    public ReplyPopupWindow(Activity activity, Handler handler) {
        super(activity);
        this.activity = activity;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        replyView = inflater.inflate(R.layout.widget_custom_reply_popupwindow, null);

        earlistReplyTxt = (TextView) replyView.findViewById(R.id.earlistReplyTxt);
        latestReplyTxt = (TextView) replyView.findViewById(R.id.latestReplyTxt);

        earlistReplyTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps highlight colours: the tapped option gets spinner_color and the other gets
                // white. The colours live on this instance's views, so the last choice stays
                // highlighted the next time the same popup is shown.
                earlistReplyTxt.setTextColor(activity.getResources().getColor(
                        R.color.spinner_color));
                latestReplyTxt.setTextColor(activity.getResources().getColor(
                        R.color.white));

                Message msg = Message.obtain();
                msg.what = REPLY_TYPE_CHANGE;
                // The order is sent as a String, "0" for earliest and "1" for latest, so the
                // handler must cast obj to String rather than Integer.
                msg.obj = (String) "0";
                handler.sendMessage(msg);
            }
        });

        latestReplyTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                latestReplyTxt.setTextColor(activity.getResources().getColor(
                        R.color.spinner_color));
                earlistReplyTxt.setTextColor(activity.getResources().getColor(
                        R.color.white));

                Message msg = Message.obtain();
                msg.what = REPLY_TYPE_CHANGE;
                msg.obj = (String) "1";
                handler.sendMessage(msg);
            }
        });

        this.setContentView(replyView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.replyPopUpAnim);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Outside-touchable plus focusable with a non-null background lets a tap outside the
        // popup, or the back key, close it. Since option taps never call dismiss, this is how the
        // user closes it.
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ReplyPopupWindow.this.activity.getWindow().getAttributes();
                lp.alpha = 1f;
                ReplyPopupWindow.this.activity.getWindow().setAttributes(lp);
            }
        });
    }

    public ReplyPopupWindow(Context context) {
        super(context);
    }

    public ReplyPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public ReplyPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ReplyPopupWindow(View contentView) {
        super(contentView);
    }

    public ReplyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public ReplyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

}
