/* Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which is not served:
   written from the app's calls. A plain sliding side menu built in code. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Two layers: the menu behind, the activity's content above. Open, the content slides right and
 * leaves the behind offset of itself in view; a tap or a drag on it closes the menu again. Closed,
 * a drag that starts within the left margin (TOUCHMODE_MARGIN) pulls the menu open.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;

    private static final int MARGIN_DP = 48;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int margin;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;
    private boolean showing;
    private boolean tracking;
    private boolean dragging;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        margin = Math.round(MARGIN_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The mode is stored but never read, so the menu always lies on the left. In the SlidingMenu
     * library, RIGHT and LEFT_RIGHT put a menu on the right side.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content view into this menu's upper layer and puts the menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, and only the content view's children move into the upper layer.
        // In the library, SLIDING_WINDOW slides the whole window, title bar included.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        // The content jumps straight to open or closed with no animation, unlike the library,
        // whose toggle() animates the slide.
        setOpen(!showing);
    }

    private int menuWidth() {
        return Math.max(getWidth() - behindOffset, 0);
    }

    private void setOpen(boolean open) {
        showing = open;
        slideTo(open ? 1f : 0f);
    }

    /** fraction 0 closed .. 1 open; the menu fades in by fadeDegree as it opens. */
    private void slideTo(float fraction) {
        above.setTranslationX(fraction * menuWidth());
        behind.setVisibility(fraction > 0f ? VISIBLE : INVISIBLE);
        behind.setAlpha(1f - fadeDegree * (1f - fraction));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.max(getMeasuredWidth() - behindOffset, 0);
        behind.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        behind.layout(0, 0, behind.getMeasuredWidth(), bottom - top);
        if (changed) {
            slideTo(showing ? 1f : 0f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                // While the menu is closed, only TOUCHMODE_MARGIN lets a drag open it. Any other
                // touch mode, such as the library's TOUCHMODE_FULLSCREEN (drag from anywhere),
                // leaves tracking false.
                tracking = showing ? downX >= menuWidth()
                        : touchModeAbove == TOUCHMODE_MARGIN && downX <= margin;
                // open, the content's visible edge only closes the menu
                return showing && tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        float moved = menuWidth() == 0 ? 0f : (ev.getX() - downX) / menuWidth();
        float fraction = Math.max(0f, Math.min(1f, (showing ? 1f : 0f) + moved));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    slideTo(fraction);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setOpen(dragging ? fraction > 0.5f : false);
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setOpen(showing);
                tracking = false;
                return true;
            default:
                return true;
        }
    }
}
