package com.ci123.m_raisechildren.util;

import android.os.AsyncTask;
import android.os.Build;

public class TaskUtils {
    private TaskUtils() {}

    /** Runs the task on the thread pool, so tasks do not wait for each other from Honeycomb on. */
    @SafeVarargs
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        // From Honeycomb on, execute runs tasks one at a time. executeOnExecutor exists only from
        // that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }
}
