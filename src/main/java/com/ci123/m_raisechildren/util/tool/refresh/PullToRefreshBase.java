package com.ci123.m_raisechildren.util.tool.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around one scrollable view (refreshableView). Pulling it down while the view
 * is at its top, past the hint's height, calls the refresh listener; the hint stays until
 * onRefreshComplete(). Subclasses that allow it are also pulled up at the bottom.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Page turning: a pull down loads the previous page and a pull up the next one. */
    public interface OnPageListener {
        void onRefresh();

        void onLoadPre();

        void onLoadNext();
    }

    /** Finger travel is divided by this, so the hint follows the finger at half speed. */
    private static final float FRICTION = 2.0f;

    public T refreshableView;
    private final TextView headerTxt;
    private final TextView footerTxt;
    private final int hintHeight;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean fromStart;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The 50 dp hint height in pixels; for example, density 2.0 gives 100 px.
        hintHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerTxt = createHint(context);
        footerTxt = createHint(context);
        refreshableView = createRefreshableView(context, attrs);
        // Both hints start at height 0, so at rest only the refreshable view shows, and its weight
        // of 1 fills the rest.
        addView(headerTxt, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerTxt, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView createHint(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.DKGRAY);
        return hint;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view may be pulled up at its bottom; only pulling down by default. */
    protected boolean isPullFromEndEnabled() {
        return false;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Clears the flag that makes onInterceptTouchEvent() ignore gestures, so a new pull can only
     * begin after this call.
     */
    public void onRefreshComplete() {
        refreshing = false;
        setHintHeight(headerTxt, 0);
    }

    /**
     * A pull past the hint's height was released: fromStart is true for a pull down at the top.
     * Here a pull down refreshes; subclasses decide for themselves.
     */
    protected void onPullReleased(boolean fromStart) {
        // With no listener, a released pull down does nothing and refreshing stays false.
        if (fromStart && onRefreshListener != null) {
            refreshing = true;
            headerTxt.setText("正在刷新...");
            setHintHeight(headerTxt, hintHeight);
            onRefreshListener.onRefresh();
        }
    }

    /** Hands a released pull to the page listener; where there is no page that way, onRefresh() is called instead. */
    protected static void turnPage(OnPageListener listener, boolean fromStart, boolean atFirst, boolean atLast) {
        if (listener == null) {
            return;
        }
        // When there is no page in the pull direction, the pull becomes a plain refresh.
        if (fromStart ? atFirst : atLast) {
            listener.onRefresh();
        } else if (fromStart) {
            listener.onLoadPre();
        } else {
            listener.onLoadNext();
        }
    }

    private void setHintHeight(TextView hint, int height) {
        LayoutParams lp = (LayoutParams) hint.getLayoutParams();
        lp.height = height;
        hint.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, every gesture goes to the child and no pull can start.
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // The slop keeps taps and small moves from starting a pull.
                // canScrollVertically(-1) being false means the view is at its top.
                if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
                    beingDragged = true;
                    fromStart = true;
                } else if (dy < -touchSlop && isPullFromEndEnabled()
                        && !refreshableView.canScrollVertically(1)) {
                    beingDragged = true;
                    fromStart = false;
                }
                break;
            // UP, CANCEL and any other action end a pending drag.
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            // No child took the gesture, so it is watched here the way onInterceptTouchEvent does.
            onInterceptTouchEvent(ev);
            if (!beingDragged) {
                // ACTION_DOWN is claimed only so that the following MOVE events reach this method.
                // It is refused while refreshing.
                return ev.getAction() == MotionEvent.ACTION_DOWN && !refreshing;
            }
        }
        TextView hint = fromStart ? headerTxt : footerTxt;
        // Half the finger travel: 240 px of travel gives 120, which is past a 100 px hint.
        int distance = (int) (Math.abs(ev.getY() - initialY) / FRICTION);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The hint grows to at most twice its resting height.
                setHintHeight(hint, Math.min(distance, hintHeight * 2));
                hint.setText(distance > hintHeight ? (fromStart ? "松开刷新" : "松开加载")
                        : (fromStart ? "下拉刷新" : "上拉加载"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // The hint is collapsed before onPullReleased(), which may open the header again
                // at hintHeight.
                setHintHeight(hint, 0);
                if (ev.getAction() == MotionEvent.ACTION_UP && distance > hintHeight) {
                    onPullReleased(fromStart);
                }
                return true;
        }
        // Other actions, such as extra pointers, are consumed while dragging.
        return true;
    }
}
