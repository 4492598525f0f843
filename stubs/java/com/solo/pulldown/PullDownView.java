/* Stand-in for the PullDownView library (com.solo.pulldown), which is not served: written from the app's
   calls. Its views are built in code. */
package com.solo.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header and a "more" footer. Pulling the list down from its top past
 * the threshold calls onRefresh(); tapping the footer, or (once enableAutoFetchMore is on and the
 * list holds enough items) scrolling to the end, calls onMore(). The notifyDid* calls end each.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }

    private static final int THRESHOLD_DP = 60;

    private final TextView header;
    private final ListView listView;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private OnPullDownListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean autoFetchMore;
    private int autoFetchMinCount;
    private float downY;
    private boolean pulling;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = Math.round(THRESHOLD_DP * getResources().getDisplayMetrics().density);
        header = newLabel(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        LinearLayout footerRow = new LinearLayout(context);
        footer = newLabel(context);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMore();
            }
        });
        footerRow.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footerRow, null, false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        return label;
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    /** From minCount items on, the "more" footer shows and reaching the list's end fetches more. */
    public void enableAutoFetchMore(boolean enable, int minCount) {
        autoFetchMore = enable;
        autoFetchMinCount = minCount;
        updateFooter();
    }

    public void notifyDidLoad() {
        refreshing = false;
        loadingMore = false;
        header.setVisibility(GONE);
        updateFooter();
    }

    public void notifyDidRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        updateFooter();
    }

    public void notifyDidMore() {
        loadingMore = false;
        updateFooter();
    }

    private int itemCount() {
        return listView.getAdapter() == null ? 0
                : listView.getAdapter().getCount() - listView.getFooterViewsCount();
    }

    private boolean canFetchMore() {
        return autoFetchMore && itemCount() >= autoFetchMinCount;
    }

    private void updateFooter() {
        footer.setVisibility(canFetchMore() ? VISIBLE : GONE);
        footer.setText(loadingMore ? "加载中…" : "更多");
    }

    private void fetchMore() {
        if (loadingMore || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        updateFooter();
        listener.onMore();
    }

    private boolean atTop() {
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                pulling = !refreshing && listener != null && atTop() && ev.getY() - downY > touchSlop;
                return pulling;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return false;
        }
        float pulled = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setVisibility(VISIBLE);
                header.setText(pulled >= threshold ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (pulled >= threshold) {
                    refreshing = true;
                    header.setText("刷新中…");
                    listener.onRefresh();
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && canFetchMore()
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            fetchMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
