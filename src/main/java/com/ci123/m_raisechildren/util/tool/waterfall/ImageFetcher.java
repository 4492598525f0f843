package com.ci123.m_raisechildren.util.tool.waterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * Loads pictures from their addresses into ImageViews through a Volley queue, scaled down to at
 * most imageSize pixels a side. A view that has been handed another address meanwhile keeps it.
 */
public class ImageFetcher {
    /**
     * One queue is shared by every fetcher. It is built from the application context, so it holds
     * no activity.
     */
    private static RequestQueue queue;
    private final int imageSize;
    private boolean exitTasksEarly;

    public ImageFetcher(Context context, int imageSize) {
        this.imageSize = imageSize;
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /** While true, pending loads are dropped and new ones are not started. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        if (exitTasksEarly) {
            // Cancels only the requests this fetcher tagged with itself; other fetchers' loads go
            // on.
            queue.cancelAll(this);
        }
    }

    public void loadImage(Object data, final ImageView imageView) {
        if (data == null || "".equals(data) || imageView == null) {
            return;
        }
        final String url = String.valueOf(data);
        // The tag is set even when no load starts, so a late response for an earlier address is
        // not shown on this view.
        imageView.setTag(url);
        if (exitTasksEarly) {
            return;
        }
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // The view may have been given another address since; then this bitmap is dropped.
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, imageSize, imageSize, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The fetcher is the request tag, so cancelAll(this) can find its requests.
        request.setTag(this);
        queue.add(request);
    }
}
