package com.ci123.m_raisechildren.util.tool.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ci123.m_raisechildren.ui.activity.knowledge.PregnantKnowledgeDetailPage;

/**
 * Page turning for PregnantKnowledgeDetailPage: a pull down at the top loads the previous article and a pull up at the
 * bottom the next one; where there is none, onRefresh() is called instead. The pull direction is
 * left in PregnantKnowledgeDetailPage.pullDirection (1 back, 2 forward).
 */
public abstract class PullToRefreshBaseForPreg<T extends View> extends PullToRefreshBase<T> {

    public interface OnRefreshListener extends OnPageListener {
    }

    private OnRefreshListener onPageListener;

    public PullToRefreshBaseForPreg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this listener is used: onPullReleased() below does not call super, so the base setter's
     * listener is never called.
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
        PregnantKnowledgeDetailPage.pullDirection = fromStart ? 1 : 2;
        // Day mode (weekNum "0") runs from day 1 to day 280, week mode from week 1 to week 40.
        int week = PregnantKnowledgeDetailPage.week;
        int day = PregnantKnowledgeDetailPage.day;
        boolean dayMode = "0".equals(PregnantKnowledgeDetailPage.weekNum);
        // In day mode only week 0, day 1 is the first page. Week 39, day 7 gives 39 × 7 + 7 = 280,
        // the last page. Values outside the range count as ends.
        boolean atFirst = dayMode ? week == 0 && day == 1 : week <= 1;
        boolean atLast = dayMode ? week * 7 + day >= 280 : week >= 40;
        turnPage(onPageListener, fromStart, atFirst, atLast);
    }
}
