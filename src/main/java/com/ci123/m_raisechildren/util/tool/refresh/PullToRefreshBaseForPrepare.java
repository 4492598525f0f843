package com.ci123.m_raisechildren.util.tool.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ci123.m_raisechildren.ui.activity.knowledge.PrepareKnowledgeDetailPage;

/**
 * Page turning for PrepareKnowledgeDetailPage: a pull down at the top loads the previous article and a pull up at the
 * bottom the next one; where there is none, onRefresh() is called instead. The pull direction is
 * left in PrepareKnowledgeDetailPage.pullDirection (1 back, 2 forward).
 */
public abstract class PullToRefreshBaseForPrepare<T extends View> extends PullToRefreshBase<T> {

    public interface OnRefreshListener extends OnPageListener {
    }

    private OnRefreshListener onPageListener;

    public PullToRefreshBaseForPrepare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this listener is used, because onPullReleased() below does not call super.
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
        // Written before the listener runs, so the page can read it inside its callback.
        PrepareKnowledgeDetailPage.pullDirection = fromStart ? 1 : 2;
        // The articles are numbered 1 to 42.
        boolean atFirst = PrepareKnowledgeDetailPage.id <= 1;
        boolean atLast = PrepareKnowledgeDetailPage.id >= 42;
        turnPage(onPageListener, fromStart, atFirst, atLast);
    }
}
