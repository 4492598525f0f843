/*
 * Pull-to-refresh header whose content box is revealed from height 0 up as the list is pulled.
 * PullHelper reads and sets its visible height and compares it with the fixed content height to
 * choose between the normal, ready and refreshing labels. Changing the state updates the hint
 * text, and setRefreshTime fills the second line.
 */
package com.ci123.m_raisechildren.widget.xlist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh header of XListView and XScrollView: a hint line and the last refresh time,
 * shown at the height the pull has reached.
 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout container;
    private final TextView hintTxt;
    private final TextView timeTxt;
    /**
     * 60 dp in pixels, the height of the open header and the release threshold.
     */
    private final int contentHeight;
    private int state = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        contentHeight = (int) (60 * density);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.CENTER);
        hintTxt = new TextView(context);
        hintTxt.setTextColor(Color.DKGRAY);
        timeTxt = new TextView(context);
        timeTxt.setTextColor(Color.GRAY);
        timeTxt.setTextSize(12);
        container.addView(hintTxt);
        container.addView(timeTxt);
        // The content box starts at height 0, so the header takes no space until it is pulled.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Bottom gravity anchors the content to the lower edge, so the bottom of the box is
        // revealed first.
        setGravity(Gravity.BOTTOM);
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        this.state = state;
        if (state == STATE_READY) {
            hintTxt.setText("松开刷新数据");
        } else if (state == STATE_REFRESHING) {
            hintTxt.setText("正在加载...");
        } else {
            hintTxt.setText("下拉刷新");
        }
    }

    public int getState() {
        return state;
    }

    public void setRefreshTime(String time) {
        timeTxt.setText("最后更新：" + time);
    }

    /** The height at which a release starts a refresh. */
    public int getContentHeight() {
        return contentHeight;
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Negative heights become 0, the closed header.
        lp.height = Math.max(height, 0);
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Reads the requested layout height rather than the measured one, so the value is current
        // right after setVisibleHeight, before layout runs.
        return container.getLayoutParams().height;
    }

    public void setContentVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the box in place, so pull heights still apply with
        // refresh turned off.
        container.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
