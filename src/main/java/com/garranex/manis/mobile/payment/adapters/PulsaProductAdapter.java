/*
 * Shows purchasable products as rows of "Name : value" lines, one line per key in names, and
 * narrows them by group through GroupFilter. allItems keeps the full list while items is what is
 * displayed, and the filter's published results replace items. Each buy button carries its item's
 * JSON text as its tag and, when tapped, is passed with names to
 * activities_pulsa.showConfirmDialog. The inflater and font come from
 * activities_home.currentActivity, which must be set before construction.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.bro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PulsaProductAdapter extends BaseAdapter implements View.OnClickListener, Filterable {
    private Typeface typeface;
    private String[] names;
    private LayoutInflater inflater = null;
    private List<JSONObject> items;
    private List<JSONObject> allItems;
    private activities_pulsa listener;
    private GroupFilter filter;

    public PulsaProductAdapter(String[] names, List<JSONObject> items, activities_pulsa listener) {
        this.names = names;
        this.items = items;
        // Both fields start as the same list; the filter only ever replaces items, so allItems
        // stays the source for every later filter.
        this.allItems = items;

        this.listener = listener;
        inflater = LayoutInflater.from(activities_home.currentActivity);

        // The calibri.otf font is loaded from assets once per adapter and reused for every row.
        typeface = Typeface.createFromAsset(activities_home.currentActivity.getAssets(), "calibri.otf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request; later calls return the same filter.
        if(filter == null) filter = new GroupFilter();
        return  filter;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is not used, so each call inflates a new row.
        final View row = inflater.inflate(R.layout.rows_activities_pulsa, null);
        FrameLayout background = (FrameLayout) row.findViewById(R.id.background);
        TextView information = (TextView) row.findViewById(R.id.information);
        Button action = (Button) row.findViewById(R.id.buy);

        String data = "";
        try {
            for(int j=0; j<names.length; j++) {
                // Each key is capitalised for its label, e.g. "nominal" with value 10000 adds
                // "Nominal : 10000\n"; a missing key stops the loop and keeps the lines built so
                // far.
                data += names[j].substring(0,1).toUpperCase() + names[j].substring(1).toLowerCase() + " : " + items.get(i).getString(names[j])+"\n";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only even positions get #F0F0F0; odd rows keep the layout background.
        if(i % 2 == 0) background.setBackgroundColor(Color.parseColor("#F0F0F0"));
        information.setText(data);
        information.setTypeface(typeface, Typeface.NORMAL);
        information.setTextColor(Color.parseColor(activities_home.colorDefault));
        action.setBackgroundColor(Color.parseColor(activities_home.colorDefault));

        // The tag holds the whole item as JSON text, so the confirm dialog gets the product from
        // the clicked button rather than by position.
        action.setTag(items.get(i).toString());
        action.setOnClickListener(this);

        return row;
    }

    @Override
    public void onClick(View view) {
        // With a null listener the tap does nothing.
        if(listener!=null) listener.showConfirmDialog(names, view);
    }

    /**
     * Narrows allItems to the products whose group field equals the constraint, or restores the
     * whole list.
     */
    private class GroupFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();


            try {
                // The constraint "Pilih Produk" restores the whole list; any other constraint
                // keeps only the items whose group matches it exactly and case-sensitively.
                if(!charSequence.equals("Pilih Produk")) {
                    List<JSONObject> data = new ArrayList<JSONObject>();
                    for(int i = 0; i < allItems.size(); i++) {
                        if(allItems.get(i).getString("group").equals(charSequence)) data.add(allItems.get(i));
                    }

                    results.count = data.size();
                    results.values = data;
                } else {
                    results.count = allItems.size();
                    results.values = allItems;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Runs on the UI thread after performFiltering; replacing items and notifying makes
            // getCount and getView use the filtered list.
            items = (List<JSONObject>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
