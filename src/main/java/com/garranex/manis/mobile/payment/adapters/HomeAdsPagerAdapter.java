/*
 * Pages through ad banners taken from a JSONArray whose entries hold an image "url" and a target
 * "link". instantiateItem inflates a page, loads the image through the shared RequestManager
 * ImageLoader, stores the link as the image's tag, adds the page to the container and returns the
 * view itself as the page key. Because of that key, isViewFromObject compares view and key
 * directly and destroyItem removes the key as a view. Tapping a banner opens its link.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdsPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context             = null;
    private LayoutInflater inflater     = null;
    /**
     * Read by index on each page creation, so its length fixes the page count.
     */
    private JSONArray ads               = null; //listing home page bagian bawah

    public HomeAdsPagerAdapter(Context context, JSONArray ads){
        this.context = context;
        inflater     = LayoutInflater.from(context);
        this.ads     = ads;
    }

    @Override
    public int getCount() {
        return ads.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.helpers_activites_home_ads_view_pager_bottom, null);

        NetworkImageView nivImage = (NetworkImageView) view.findViewById(R.id.nivImage);

        try {
            JSONObject object  = ads.getJSONObject(position);
            nivImage.setImageUrl(object.getString("url"), RequestManager.getInstance(context).getImageLoader());

            // Tag and listener are set only after both "url" and "link" were read; if either is
            // missing, the JSONException skips them, so onClick never runs on a page without a
            // tag.
            nivImage.setTag(object.getString("link"));
            nivImage.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The page must be added to the container here, because the pager only tracks the returned
        // key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void onClick(View v) {
        String link = v.getTag().toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // No FLAG_ACTIVITY_NEW_TASK is set here, unlike the helper adapters, so this relies on
        // context being an Activity; a link no installed app can open throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }
}
