/* Stand-in for TouchGallery (ru.truba.touchgallery), which is not served: written from the app's calls.
   The images are fetched by Volley (a served library). */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

/** One page for each image URL: an ImageView that shows the image, scaled to fit, once it is loaded. */
public class UrlPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> urls;
    private RequestQueue queue;

    public UrlPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page here is a plain ImageView with no pinch zoom or loading progress, unlike
        // TouchGallery's UrlPagerAdapter, whose pages are UrlTouchImageViews that zoom and show a
        // progress bar while the image loads.
        final ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Request<Bitmap> request = new ImageRequest(urls.get(position), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                page.setImageBitmap(bitmap);
            }
        }, metrics.widthPixels, metrics.heightPixels, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the page stays empty
            }
        });
        page.setTag(queue.add(request));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        ((Request<?>) page.getTag()).cancel();
        container.removeView(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
