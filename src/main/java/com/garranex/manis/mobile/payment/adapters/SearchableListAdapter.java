/*
 * Shows key/value items as a striped list that the user can narrow by typing. The filter always
 * searches allItems, and publishResults swaps the shown list for the matches before telling the
 * view to redraw. A blank keyword brings back every item.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchableListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<JSONObject> items;
    private LayoutInflater inflater;

    /**
     * This is the same list object that items starts with. Filtering only reassigns items, so
     * allItems keeps every entry for later searches.
     */
    private List<JSONObject> allItems;
    private ListFilter filter;

    public SearchableListAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
        this.allItems = items;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // A single filter is created on first use and then reused.
        if (filter == null) {
            filter = new ListFilter();
        }
        return filter;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = inflater.inflate(R.layout.rows_activities_list, null);

        LinearLayout background = (LinearLayout) convertView.findViewById(R.id.background);
        TextView tvItem = (TextView) convertView.findViewById(R.id.tvItem);

        // Even positions get a fixed shaded background, which stripes every other row.
        if (position % 2 == 0) {
            background.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }

        try {
            // The key is stored as the tag so a caller can read the chosen item's key from the
            // view, while the text shows the value.
            tvItem.setTag(items.get(position).getString("key"));
            tvItem.setText(items.get(position).getString("value"));
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            FilterResults results = new FilterResults();

            try {
                // An empty keyword resets the list to every item instead of matching against "".
                if (keyword.equals("")) {
                    results.count = allItems.size();
                    results.values = allItems;
                } else {
                    // Matching ignores case and accepts any substring. For example, the keyword
                    // "ban" keeps "Bandung" and "Urban".
                    List<JSONObject> filterList = new ArrayList<>();
                    for (int i = 0; i < allItems.size(); i++) {
                        // An item without a value, shown as a blank row, matches no keyword.
                        if (allItems.get(i).has("value") && allItems.get(i).getString("value").toLowerCase().contains(keyword.toString().toLowerCase())) {
                            filterList.add(allItems.get(i));
                        }
                    }

                    results.count = filterList.size();
                    results.values = filterList;
                }
            } catch (final JSONException e) {
                // Items without a value are passed over above, so filtering does not fail on them.
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence keyword, FilterResults results) {
            // Android's Filter calls publishResults on the UI thread, so items is replaced there
            // and the list is redrawn with the matches.
            items = (List<JSONObject>) results.values;
            notifyDataSetChanged();
        }
    }

}
