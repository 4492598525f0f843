/*
 * Compares dates by their millisecond timestamps.
 */
package com.ci123.m_raisechildren.util;

import java.util.Date;

public class MyDateUtils {
    public static long calcDayDifference(Date sDay, Date eDay) {
        long old = eDay.getTime() - sDay.getTime();
        if (old < 0) {
            old = -1;
        } else {
            // Counts started days inclusively: a 36-hour gap gives 1 + 1 = 2, and equal dates give
            // 1.
            old = (old / (1000 * 60 * 60 * 24)) + 1;
        }
        return old;
    }

    public static boolean isAfterToday(Date d) {
        return d.getTime() - new Date().getTime() > 0;
    }
}
