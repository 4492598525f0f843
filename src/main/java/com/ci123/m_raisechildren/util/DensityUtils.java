package com.ci123.m_raisechildren.util;

import android.content.Context;

public class DensityUtils {
    private DensityUtils() {}

    /** dp to px, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the value. For example, 3 dp at density 1.5 is 4.5
        // px, which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
