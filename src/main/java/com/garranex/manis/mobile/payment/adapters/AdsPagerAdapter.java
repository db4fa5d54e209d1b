/*
 * Shows a swipeable strip of images, one page per URL in the list. Each page comes from the
 * helpers_ads_content layout, and its image view gets the bitmap as its background. The bitmap
 * comes from the supplied MemoryCache when present. Otherwise it is fetched through the shared
 * Volley ImageLoader from RequestManager and then stored in that cache, so a page recreated later
 * skips the network.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.MemoryCache;
import com.garranex.manis.mobile.payment.network.RequestManager;

import java.util.List;

public class AdsPagerAdapter extends PagerAdapter {

    /**
     * Page order and page count both follow this list. Each position is also the cache key lookup
     * index.
     */
    private final List<String> imageUrls;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Shared with the caller. Fetched bitmaps are written here under their URL and read back for
     * display.
     */
    private MemoryCache imageCache;

    public AdsPagerAdapter(Context context, List<String> imageUrls, MemoryCache imageCache) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageCache = imageCache;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = inflater.inflate(R.layout.helpers_ads_content,container,false);
        final NetworkImageView image = (NetworkImageView) v.findViewById(R.id.image);

         // The cache is checked by URL first. Only a miss goes to the network.
         if (imageCache.getBitmap(imageUrls.get(position)) == null) {

            RequestManager.getInstance(context).getImageLoader().get(imageUrls.get(position), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley may call onResponse at once with a null bitmap while the request
                        // is in flight, then again with the loaded one, so a null here only logs.
                        if(response.getBitmap() != null) {
                            imageCache.putBitmap(imageUrls.get(position), response.getBitmap());
                            // The drawable is built from the cached copy just stored, so this path
                            // shows the same bitmap a later cache hit would.
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), imageCache.getBitmap(imageUrls.get(position)));
                            image.setBackground(drawable);
                            Log.d("adapter_ads","not null");
                        }else{
                            Log.d("adapter_ads","null");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        } else {

            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), imageCache.getBitmap(imageUrls.get(position)));
            image.setBackground(drawable);
        }

        // The inflated view is both added to the pager and returned as the page key, which
        // isViewFromObject and destroyItem rely on.
        container.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
