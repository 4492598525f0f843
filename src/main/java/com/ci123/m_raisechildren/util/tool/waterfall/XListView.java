/*
 * Deals an adapter's views into two vertical columns inside an XScrollView, putting each item
 * under the column that is shorter so far. Any data change rebuilds everything: the columns are
 * cleared, each position's view is fetched again with its earlier view offered for reuse, measured
 * at half the width, and appended. itemViews keeps the views by position between rebuilds, clicks
 * go through performItemClick, and refresh and load-more calls pass straight to the scroll view.
 */
package com.ci123.m_raisechildren.util.tool.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.ci123.m_raisechildren.widget.xlist.XScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column waterfall list: each item goes to the shorter column. It scrolls inside an
 * XScrollView, which gives it the pull-down refresh and the load-more footer.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int COLUMNS = 2;

    private final XScrollView scrollView;
    private final LinearLayout[] columns = new LinearLayout[COLUMNS];
    private final List<View> itemViews = new ArrayList<View>();
    private ListAdapter adapter;
    /**
     * Both change and invalidation rebuild every item, so one notifyDataSetChanged redraws the
     * whole list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillColumns();
        }

        @Override
        public void onInvalidated() {
            fillColumns();
        }
    };

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The columns sit side by side with width 0 and weight 1 each, so they split the width
        // evenly.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLUMNS; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
        scrollView = new XScrollView(context);
        scrollView.setView(row);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes stop rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Clearing the list stops views from the old adapter from being offered as convertView to
        // the new one.
        itemViews.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillColumns();
    }

    /** Rebinds every item, reusing the view it had at the same position, and deals them out. */
    private void fillColumns() {
        int[] heights = new int[COLUMNS];
        for (LinearLayout column : columns) {
            column.removeAllViews();
        }
        int count = adapter == null ? 0 : adapter.getCount();
        // getWidth() is 0 before the first layout, so the screen width stands in; 1080 px gives
        // each column a measured width of 540.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int widthSpec = MeasureSpec.makeMeasureSpec(width / COLUMNS, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int position = 0; position < count; position++) {
            // Ties go to the lower index: with heights {300, 300} the item goes to column 0, and
            // with {300, 120} it goes to column 1.
            int shortest = 0;
            for (int i = 1; i < COLUMNS; i++) {
                if (heights[i] < heights[shortest]) {
                    shortest = i;
                }
            }
            View old = position < itemViews.size() ? itemViews.get(position) : null;
            View item = adapter.getView(position, old, columns[shortest]);
            // addView throws for a view that already has a parent, so a view the adapter returns
            // while it is still attached is detached first.
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            if (position < itemViews.size()) {
                itemViews.set(position, item);
            } else {
                itemViews.add(item);
            }
            item.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The position is copied into a final local because the listener outlives the loop,
            // and the click reports the position the item had when it was bound.
            final int itemPosition = position;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, itemPosition, adapter.getItemId(itemPosition));
                }
            });
            columns[shortest].addView(item);
            // The item is measured right away, before layout, so the next item can choose the
            // shorter column from these running totals.
            item.measure(widthSpec, heightSpec);
            heights[shortest] += item.getMeasuredHeight();
        }
        // Cached views past the new count are dropped, so a list that shrinks does not keep them.
        while (itemViews.size() > count) {
            itemViews.remove(itemViews.size() - 1);
        }
    }

    public void setXListViewListener(final IXListViewListener listener) {
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    public void setPullLoadEnable(boolean enable) {
        scrollView.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        scrollView.stopRefresh();
    }

    public void stopLoadMore() {
        scrollView.stopLoadMore();
    }
}
