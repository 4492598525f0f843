/*
 * Declares two methods, each taking a View to set as the empty view.
 */
package com.ci123.m_raisechildren.lib.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
