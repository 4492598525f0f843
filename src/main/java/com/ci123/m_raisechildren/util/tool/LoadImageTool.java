/*
 * DisplayImage first records which url each ImageView wants. It then shows a bitmap from memory at
 * once, or submits a job to a five-thread pool. The job reuses a cached file or downloads one,
 * decodes it sampled to about the screen width, optionally rounds it, keeps it in memory and posts
 * it to the main thread. Both the job and the post check imageViews again, so a view rebound to
 * another url never gets the stale image.
 */
package com.ci123.m_raisechildren.util.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list images from the network on background threads, keeping them in memory and as files
 * in the app's cache dir. An ImageView reused for another url before its image arrives is left to
 * the newer url. With round set, images are shown with rounded corners.
 */
public class LoadImageTool {
    private static final int THREADS = 5;
    private static final int TIMEOUT = 10000;

    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Weak keys let discarded ImageViews be collected without removing them by hand; the value is
     * the url last asked for that view.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    private final int maxSide;
    private final boolean round;
    private final float roundPx;

    public LoadImageTool(Context context) {
        this(context, false);
    }

    public LoadImageTool(Context context, boolean round) {
        this.round = round;
        // Corner radius of 8 dp, e.g. 16 px at density 2.0 (8 × 2 + 0.5 truncated).
        roundPx = DensityUtils.dip2px(context, 8);
        maxSide = context.getResources().getDisplayMetrics().widthPixels;
        cacheDir = new File(context.getCacheDir(), "LoadImageTool");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first, so a queued job for this view's previous url sees the mismatch and
        // skips.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Blanks a reused view until the new image arrives; a null or empty url leaves it blank.
        imageView.setImageDrawable(null);
        if (url == null || url.length() == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Skips the download when the view was rebound while this job waited in the queue.
                if (!url.equals(imageViews.get(imageView))) {
                    return;
                }
                final Bitmap loaded = getBitmap(url);
                if (loaded == null) {
                    return;
                }
                // Cached even if the view has moved on, so another view showing the same url gets
                // it at once.
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /** Drops the images held in memory; files stay cached. */
    public void freeBitmap() {
        memoryCache.clear();
    }

    private Bitmap getBitmap(String url) {
        // Files are named by the url's String.hashCode in decimal, which may be negative, so any
        // url maps to a valid file name.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The first pass reads only the size. For a 4000x3000 image with maxSide 1080, halves are
        // 2000x1500, so the sample size becomes 2; 1000 < 1080 stops it, decoding at 2000x1500.
        BitmapFactory.decodeFile(file.getPath(), opts);
        opts.inSampleSize = ImageProcessing.calculateInSampleSize(opts, maxSide, maxSide);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap != null && round) {
            bitmap = ImageProcessing.getRoundedCornerBitmap(bitmap, roundPx);
        }
        return bitmap;
    }

    private boolean download(String url, File file) {
        // Downloads into a ".part" file that is renamed only after the whole body is written, so
        // an interrupted download never leaves a file getBitmap would take as complete.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed and nulled before the rename, so the data is flushed and the finally block
            // does not close it twice.
            out.close();
            out = null;
            return part.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file so the next attempt starts over.
            part.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
