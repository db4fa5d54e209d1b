/*
 * Lists contact rows held as JSON objects with title, detail and content keys, and lets the user
 * narrow them with a text filter or place a call from a row. The filter's worker step reads the
 * unchanging originalItems, and its result step swaps the list behind getCount and getView, then
 * redraws. Tapping a row's call button dials the number stored in that button's tag, after a
 * CALL_PHONE permission check on Android M and later.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_deposit_rmw_gerai;
import com.garranex.manis.mobile.payment.bro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositContactAdapter extends BaseAdapter implements View.OnClickListener, Filterable {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list currently shown. It starts as the same list as originalItems and is replaced whole
     * by each filter result.
     */
    private List<JSONObject> items;
    /**
     * Never reassigned, so every filter pass searches the full set rather than the last result.
     */
    private List<JSONObject> originalItems;
    private RowFilter filter;

    public DepositContactAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
        originalItems = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {

        // Created lazily once and then reused for every filter request.
        if (filter == null) {
            filter = new RowFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself rather than the JSON row, so callers index the data
        // themselves.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View vi = inflater
                .inflate(R.layout.rows_activities_deposit_rmw_gerai, null);

        LinearLayout ll = (LinearLayout) vi.findViewById(R.id.background);
        TextView tvTitle = (TextView) vi.findViewById(R.id.tvTitle);
        TextView tvDetail = (TextView) vi.findViewById(R.id.tvDetail);
        Button btnCall = (Button) vi.findViewById(R.id.btnCall);

        // Even positions get a light grey background, giving alternate shading.
        if (position % 2 == 0) {
            ll.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }


        try {
            tvTitle.setText(items.get(position).getString("title"));
            tvDetail.setText(items.get(position).getString("detail"));
            // The content value is kept on the button as its tag, and onClick reads it back as the
            // phone number.
            btnCall.setTag(items.get(position).getString("content"));

            btnCall.setOnClickListener(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return vi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCall:


                // From Android M on, CALL_PHONE is a runtime permission and must be checked before
                // ACTION_CALL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        //requesting permission
                        ((activities_deposit_rmw_gerai) context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        String tel = v.getTag().toString();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        // NEW_TASK lets the intent start from whatever context the adapter was
                        // given.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    String tel = v.getTag().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
        }
    }

    class RowFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Runs on the Filter's worker thread. It only builds a result and leaves items alone.
            FilterResults results = new FilterResults();

            try {
                // With no typed text, the full original list is published unchanged.
                if (constraint.equals("")) {
                    results.count = originalItems.size();
                    results.values = originalItems;
                } else {
                    List<JSONObject> filteredItems = new ArrayList<>();

                    // A row without a title or detail is matched on the key it has.
                    for (int i = 0; i < originalItems.size(); i++) {
                        // The match is a case-insensitive substring test on title or detail. For
                        // example, constraint "AN" matches title "Bank", because both sides are
                        // lowercased to "an" and "bank".
                        if ((originalItems.get(i).has("title") && originalItems.get(i).getString("title").toLowerCase().contains(((constraint.toString()).toLowerCase()))) || (originalItems.get(i).has("detail") && originalItems.get(i).getString("detail").toLowerCase().contains(((constraint.toString()).toLowerCase())))) {
                            filteredItems.add(originalItems.get(i));
                        }
                    }

                    results.count = filteredItems.size();
                    results.values = filteredItems;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Runs on the UI thread. Swapping items and notifying makes getCount and getView
            // follow the filtered list.
            items = (List<JSONObject>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
