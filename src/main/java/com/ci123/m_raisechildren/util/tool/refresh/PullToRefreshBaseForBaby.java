package com.ci123.m_raisechildren.util.tool.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ci123.m_raisechildren.ui.activity.knowledge.KidKnowledgeDetailPage;

/**
 * Page turning for KidKnowledgeDetailPage: a pull down at the top loads the previous article and a pull up at the
 * bottom the next one; where there is none, onRefresh() is called instead. The pull direction is
 * left in KidKnowledgeDetailPage.pullDirection (1 back, 2 forward).
 */
public abstract class PullToRefreshBaseForBaby<T extends View> extends PullToRefreshBase<T> {

    public interface OnRefreshListener extends OnPageListener {
    }

    private OnRefreshListener onPageListener;

    public PullToRefreshBaseForBaby(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this listener is used here: onPullReleased() below does not call super, so one set
     * through the base setter is never called.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        onPageListener = listener;
    }

    @Override
    protected boolean isPullFromEndEnabled() {
        return true;
    }

    @Override
    protected void onPullReleased(boolean fromStart) {
        // Written before the listener runs, so the page can read the direction inside its
        // callback.
        KidKnowledgeDetailPage.pullDirection = fromStart ? 1 : 2;
        // The page empties lastUrl or nextUrl when it has no neighbour in that direction.
        boolean atFirst = "".equals(KidKnowledgeDetailPage.lastUrl);
        boolean atLast = "".equals(KidKnowledgeDetailPage.nextUrl);
        turnPage(onPageListener, fromStart, atFirst, atLast);
    }
}
