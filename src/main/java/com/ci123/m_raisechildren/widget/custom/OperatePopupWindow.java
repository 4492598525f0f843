/*
 * Shows a small edit/delete/share action popup whose buttons report the user's choice to a
 * caller-supplied Handler instead of acting themselves. Only the (Activity, Handler, boolean)
 * constructor inflates the layout, wires the three click listeners and stores the activity; the
 * other constructors just pass through to PopupWindow and leave those fields null. Each click
 * closes the popup first and then posts a bare message code. Every dismissal resets the host
 * activity's window alpha to 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;

/**
 *
 * 操作弹窗
 */
public class OperatePopupWindow extends PopupWindow{

    /**
     * Message codes sent in msg.what. They are private, so the receiving Handler has to compare
     * against the same literal values 311, 312 and 313.
     */
    private final int EDIT = 311, DELETE = 312, SHARE = 313;

    /**
     * When true the popup offers only delete and share: the edit entry is hidden and the left area
     * gets the alternate two-item background.
     */
    private boolean  isTwo = false;

    private Activity activity;

    private Handler handler;

    private View operateView;

    private RelativeLayout leftLayout;

    private TextView editTxt;

    private TextView deleteTxt;

    private TextView shareTxt;

    public OperatePopupWindow() {
        super();
    }

    public OperatePopupWindow(int width, int height) {
        super(width, height);
    }

    @SuppressLint("InflateParams")
    public OperatePopupWindow(Activity activity, Handler handler, boolean two) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.isTwo = two;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        operateView = inflater.inflate(R.layout.widget_custom_operate_popupwindow, null);

        leftLayout = (RelativeLayout) operateView.findViewById(R.id.leftLayout);
        editTxt = (TextView) operateView.findViewById(R.id.editTxt);
        deleteTxt = (TextView) operateView.findViewById(R.id.deleteTxt);
        shareTxt = (TextView) operateView.findViewById(R.id.shareTxt);
        if (isTwo) {
            leftLayout.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(
                    R.drawable.operate2_bg));
            editTxt.setVisibility(View.GONE);
        }
        editTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first means the dismiss listener has already reset the window alpha
                // before the message is posted. The message carries only the EDIT code with no
                // obj, so whatever item the popup was opened for has to be tracked by the caller.
                dismiss();
                Message msg = Message.obtain();
                msg.what = EDIT;
                handler.sendMessage(msg);
            }
        });
        deleteTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                Message msg = Message.obtain();
                msg.what = DELETE;
                handler.sendMessage(msg);
            }
        });

        shareTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                Message msg = Message.obtain();
                msg.what = SHARE;
                handler.sendMessage(msg);
            }
        });

        this.setContentView(operateView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.replyPopUpAnim);
        // A non-null background drawable is what lets PopupWindow close itself on back presses and
        // outside touches on older platform versions. This class does not set focusable or
        // outside-touchable itself.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a button or from elsewhere, and sets the
                // activity window's alpha back to 1.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public OperatePopupWindow(Context context) {
        super(context);
    }

    public OperatePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperatePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public OperatePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public OperatePopupWindow(View contentView) {
        super(contentView);
    }

    public OperatePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public OperatePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

}
