/*
 * Feeds a list view one row per address entry, showing the label while keeping the matching value
 * on the TextView as its tag for click handlers to read back. Both lists are read by the same
 * index, so they must have the same length; the row count comes from values alone.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

    private ArrayList<String> labels;
    private ArrayList<String> values;

    private LayoutInflater inflater = null;

    public AddressAdapter(android.support.v7.app.AppCompatActivity context, ArrayList<String> values, ArrayList<String> labels) {
        this.values = values;
        this.labels = labels;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an entry, so callers index values or labels
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int number, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored.
        View view = inflater.inflate(R.layout.rows_activities_address, null);

        TextView address = (TextView) view.findViewById(R.id.address);
        address.setTag(values.get(number));
        address.setText(labels.get(number));

        return view;
    }

}
