/*
 * Loads images for views through one Volley ImageLoader, built on first use, that shares the app's
 * request queue. It keeps decoded bitmaps in an LRU memory cache, keyed by the strings the loader
 * passes in. A caller gets a listener from getImageListener or getRoundImageListener and passes it
 * to loadImage. The listener then paints the placeholder, the bitmap or the error drawable.
 */
package com.ci123.m_raisechildren.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

/**
 * Images over the app's Volley queue, with a memory cache of decoded bitmaps.
 */
public class ImageCacheManager {

    /** Bytes of decoded bitmaps kept in memory. */
    public static final int MEM_CACHE_SIZE = 1024 * 1024 * 8;

    /**
     * The loader is created on first use, so the first call must come after GlobalApp.onCreate.
     * ImageLoader.get must run on the main thread, which also keeps this lazy creation on one
     * thread.
     */
    private static ImageLoader mImageLoader;

    private static ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(MEM_CACHE_SIZE) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Entries are sized in bytes, so the 8 MB limit counts pixel memory. For
                    // example, a 200x200 ARGB_8888 bitmap has 800 row bytes and weighs 160,000
                    // bytes.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
            mImageLoader = new ImageLoader(GlobalApp.getInstance().getRequestQueue(),
                    new ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }
        return mImageLoader;
    }

    public static ImageLoader.ImageContainer loadImage(String requestUrl,
            ImageLoader.ImageListener imageListener) {
        // A size of 0 x 0 means no limit, so the bitmap is decoded at full size.
        return loadImage(requestUrl, imageListener, 0, 0);
    }

    public static ImageLoader.ImageContainer loadImage(String requestUrl,
            ImageLoader.ImageListener imageListener, int maxWidth, int maxHeight) {
        // A cached bitmap reaches the listener at once, with isImmediate true. Otherwise the
        // listener is first called with a null bitmap, and later with the loaded one or with an
        // error.
        return getImageLoader().get(requestUrl, imageListener, maxWidth, maxHeight);
    }

    /**
     * Shows defaultImage while loading and errorImage on failure.
     */
    public static ImageLoader.ImageListener getImageListener(final ImageView view,
            final Drawable defaultImage, final Drawable errorImage) {
        return getImageListener(view, defaultImage, errorImage, false);
    }

    /**
     * As getImageListener, with the bitmap cut to a circle (avatars).
     */
    public static ImageLoader.ImageListener getRoundImageListener(final ImageView view,
            final Drawable defaultImage, final Drawable errorImage) {
        return getImageListener(view, defaultImage, errorImage, true);
    }

    private static ImageLoader.ImageListener getImageListener(final ImageView view,
            final Drawable defaultImage, final Drawable errorImage, final boolean round) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // The bitmap is null on that first, immediate call for an uncached image, and that
                // is when the placeholder is shown.
                if (bitmap != null) {
                    view.setImageBitmap(round ? toRound(bitmap) : bitmap);
                } else if (defaultImage != null) {
                    view.setImageDrawable(defaultImage);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImage != null) {
                    view.setImageDrawable(errorImage);
                }
            }
        };
    }

    /** The centred square of the bitmap, cut to a circle. */
    private static Bitmap toRound(Bitmap bitmap) {
        // A square rounded with a radius of half its side becomes a circle. For example, a 120x80
        // bitmap becomes an 80x80 square with radius 40.
        Bitmap square = ImageProcessing.imageCrop(bitmap);
        return ImageProcessing.getRoundedCornerBitmap(square, square.getWidth() / 2f);
    }
}
