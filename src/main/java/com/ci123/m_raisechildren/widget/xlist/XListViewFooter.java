package com.ci123.m_raisechildren.widget.xlist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Load-more footer of XListView and XScrollView: one hint line, stretched by a bottom margin
 * while the list is pulled up.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final TextView hintTxt;

    public XListViewFooter(Context context) {
        super(context);
        hintTxt = new TextView(context);
        hintTxt.setTextColor(Color.DKGRAY);
        hintTxt.setGravity(Gravity.CENTER);
        // This is 15 dp of padding above and below the hint, in pixels.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        hintTxt.setPadding(0, padding, 0, padding);
        addView(hintTxt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    /**
     * Any unknown state value shows the normal hint.
     */
    public void setState(int state) {
        if (state == STATE_READY) {
            hintTxt.setText("松开载入更多");
        } else if (state == STATE_LOADING) {
            hintTxt.setText("正在加载...");
        } else {
            hintTxt.setText("查看更多");
        }
    }

    /**
     * The margin under the hint makes the footer taller during a pull. Negative values become
     * zero.
     */
    public void setBottomMargin(int margin) {
        LayoutParams lp = (LayoutParams) hintTxt.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        hintTxt.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) hintTxt.getLayoutParams()).bottomMargin;
    }

    /** A hidden footer keeps its place in the list but takes no height. */
    public void setShown(boolean shown) {
        hintTxt.setVisibility(shown ? VISIBLE : GONE);
    }
}
