/* Stand-in for afinal's FinalBitmap (net.tsz.afinal), which is not served: written from the app's calls.
   Web images are fetched by Volley (a served library); local files are decoded here. */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * display(view, uri) shows the loading image, then the image at uri (http(s) URL, file: URI or
 * path) once it is loaded, unless the view was given another uri meanwhile. The thread count and
 * the disk cache settings are read when the first load starts.
 */
public class FinalBitmap {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The uri each view should show now: a recycled view drops late answers for its old uri. */
    private final Map<View, String> wanted = new WeakHashMap<View, String>();

    private int loadingImage;
    private int threadSize = 3;
    private String diskCachePath;
    private int diskCacheSize = 10 * 1024 * 1024;
    private LruCache<String, Bitmap> memoryCache = newMemoryCache(4 * 1024 * 1024);
    /** Made at the first web load, with the thread count, disk path and size set by then. */
    private RequestQueue queue;
    private ExecutorService fileLoader;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        diskCachePath = this.context.getCacheDir().getPath();
    }

    /**
     * Every call here builds a new FinalBitmap with its own memory cache, request queue and thread
     * pool, unlike afinal, whose create() returns one shared instance, so here settings and cached
     * images on one instance do not reach another.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configMemoryCacheSize(int bytes) {
        LruCache<String, Bitmap> cache = newMemoryCache(bytes);
        synchronized (this) {
            memoryCache = cache;
        }
        return this;
    }

    public FinalBitmap configBitmapLoadThreadSize(int size) {
        threadSize = size;
        return this;
    }

    public FinalBitmap configDiskCachePath(String path) {
        diskCachePath = path;
        return this;
    }

    public FinalBitmap configDiskCacheSize(int bytes) {
        diskCacheSize = bytes;
        return this;
    }

    public void clearCache() {
        synchronized (this) {
            memoryCache.evictAll();
        }
        if (queue != null) {
            queue.getCache().clear();
        }
    }

    public void display(final View view, final String uri) {
        if (view == null) {
            return;
        }
        wanted.put(view, uri);
        Bitmap cached;
        synchronized (this) {
            cached = uri == null ? null : memoryCache.get(uri);
        }
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (loadingImage != 0) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(loadingImage);
            } else {
                view.setBackgroundResource(loadingImage);
            }
        }
        if (uri == null || uri.length() == 0) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int maxWidth = metrics.widthPixels;
        final int maxHeight = metrics.heightPixels;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            requestQueue().add(new ImageRequest(uri, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    loaded(view, uri, bitmap);
                }
            }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // keeps the loading image
                }
            }));
        } else {
            final String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
            fileLoader().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decodeFile(path, maxWidth, maxHeight);
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loaded(view, uri, bitmap);
                            }
                        });
                    }
                }
            });
        }
    }

    private void loaded(View view, String uri, Bitmap bitmap) {
        synchronized (this) {
            memoryCache.put(uri, bitmap);
        }
        if (uri.equals(wanted.get(view))) {
            show(view, bitmap);
        }
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private synchronized RequestQueue requestQueue() {
        if (queue == null) {
            File dir = new File(diskCachePath, "afinal");
            queue = new RequestQueue(new DiskBasedCache(dir, diskCacheSize), new BasicNetwork(new HurlStack()), threadSize);
            queue.start();
        }
        return queue;
    }

    private synchronized ExecutorService fileLoader() {
        if (fileLoader == null) {
            fileLoader = Executors.newFixedThreadPool(threadSize);
        }
        return fileLoader;
    }

    /** Decodes the file, halving its size until it fits within maxWidth x maxHeight. */
    private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static LruCache<String, Bitmap> newMemoryCache(int bytes) {
        return new LruCache<String, Bitmap>(Math.max(bytes, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }
}
