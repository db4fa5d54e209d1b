/*
 * Shows an expandable FAQ list from a JSON object shaped as {"faq": {"title": [...], "<title>":
 * {"data": [{"key", "value"}, ...]}}}. getCount and getView read the current data object. The
 * filter builds a new object of the same shape from originalData and swaps it in through
 * publishResults, which then refreshes the list. Each row shows a title; tapping it toggles a
 * panel of key/value rows built inside getView. Fonts and colors come from static fields of
 * activities_faq.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_faq;
import com.garranex.manis.mobile.payment.bro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqAdapter extends BaseAdapter implements Filterable {

    private Context context         = null;
    private LayoutInflater inflater = null;
    /**
     * The object currently shown; filtering replaces it.
     */
    private JSONObject data         = null;
    /**
     * Never changed after construction, so every filter runs over the full FAQ set, and an empty
     * query restores it.
     */
    private JSONObject originalData = null;
    private FaqFilter filter        = null;

    public FaqAdapter(Context context, JSONObject result){
        this.context = context;
        inflater     = LayoutInflater.from(context);
        data         = result;
        originalData = result;
    }

    @Override
    public int getCount() {
        /* jumlah faq = panjang array title di dalam objek faq */
        int length = 0;
        try {
            // A missing "faq" or "title" key makes getJSONObject or getJSONArray throw, so the
            // count falls back to 0.
            if (data.getJSONObject("faq") != null) {
                if (data.getJSONObject("faq").getJSONArray("title") != null) {

                    length = data.getJSONObject("faq").getJSONArray("title").length();

                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return length;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so one adapter has one filter.
        if(filter == null){
            filter = new FaqFilter();
        }

        return filter;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The expanded state lives only in this freshly inflated view, so a row rebuilt after
        // scrolling starts again from the layout's initial visibility, and its detail rows are
        // added only once.
        View v                   = inflater.inflate(R.layout.rows_activities_faq, null);
        LinearLayout linearBackground = (LinearLayout) v.findViewById(R.id.background);
        final LinearLayout linearDetail   = (LinearLayout) v.findViewById(R.id.linearDetail);
        TextView tvTitle                  = (TextView) v.findViewById(R.id.tvTitle);
        final ImageView ivTitle           = (ImageView) v.findViewById(R.id.ivTitle);

        try {
            final JSONArray title = data.getJSONObject("faq").getJSONArray("title");

            tvTitle.setText(title.getString(position));

            //event ketika judul faq nya diklik, detail di-expand / di-collapse
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anything other than GONE, including INVISIBLE, counts as open and is
                    // collapsed to GONE with the right-pointing icon.
                    if(linearDetail.getVisibility() == View.GONE){
                        linearDetail.setVisibility(View.VISIBLE);
                        ivTitle.setImageResource(R.mipmap.icon_down);
                    }else{
                        linearDetail.setVisibility(View.GONE);
                        ivTitle.setImageResource(R.mipmap.icon_right);
                    }
                }
            });

            if(position % 2 == 0) linearBackground.setBackgroundColor(Color.parseColor("#F0F0F0"));

            // The static condensedFont and colorDefault of activities_faq must be set before the
            // list is drawn.
            tvTitle.setTypeface       (activities_faq.condensedFont);

            // Details are looked up under "faq" by the title text itself; if that object or its
            // "data" array is missing, the exception leaves the row with its title, font and click
            // toggle but an empty panel.
            JSONArray detailData = data.getJSONObject("faq").getJSONObject(title.getString(position)).getJSONArray("data");

            for(int i = 0; i < detailData.length(); i++) {
                //set (accordion) detail yang ada dibawah judul faq nya
                View row = LayoutInflater.from(context).inflate(R.layout.rows_rows_activities_faq, null);
                TextView   tvKey   = (TextView) row.findViewById(R.id.tvKey);
                TextView   tvValue = (TextView) row.findViewById(R.id.tvValue);
                JSONObject object  = detailData.getJSONObject(i);

                tvKey.setText(object.getString("key"));
                tvValue.setText(object.getString("value"));

                // colorDefault must be a string Color.parseColor accepts, since it is parsed once
                // per detail row.
                tvKey.setBackgroundColor(Color.parseColor(activities_faq.colorDefault));
                tvKey.setTypeface       (activities_faq.condensedFont);
                tvValue.setTypeface     (activities_faq.condensedFont);

                linearDetail.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }

    private class FaqFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            try {
                if(!constraint.toString().toLowerCase().equals("")){
                    // The result keeps the same shape as the source, so getCount and getView work
                    // on it unchanged.
                    JSONObject newData = new JSONObject();

                    newData.put("faq", new JSONObject());
                    newData.getJSONObject("faq").put("title", new JSONArray());

                    JSONArray title = originalData.getJSONObject("faq").getJSONArray("title");
                    // Titles are copied in their original order, so filtered rows keep their
                    // relative positions.
                    for(int i = 0; i < title.length(); i++){
                        if(title.get(i).toString().toLowerCase().contains(constraint.toString().toLowerCase())){
                            newData.getJSONObject("faq").getJSONArray("title").put(title.get(i));
                            // Each matching title carries its detail object along, so getView can
                            // still look it up by title; a title without one is kept without
                            // details, as the full list shows it.
                            newData.getJSONObject("faq").put(title.get(i).toString(), originalData.getJSONObject("faq").optJSONObject(title.get(i).toString()));
                        }
                    }

                    Log.d("adapter_activities_fa", newData.toString());

                    // results.count is set but not used by this adapter's publishResults.
                    results.count  = 99;
                    results.values = newData;
                }else{
                    results.count  = 99;
                    results.values = originalData;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // If performFiltering hit a JSONException, values is null and the list stays as it is.
            if(results.values != null) data = (JSONObject)results.values;
            // Notifies even when data was kept, so the list redraws either way.
            notifyDataSetChanged();
        }
    }
}
