/*
 * Shows a price table from four parallel string arrays, one row per index holding code,
 * description, price and group name. Even positions are shaded. All four text views use one font
 * loaded from the assets at construction.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

public class PriceCheckAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private String color            = null;
    /**
     * getCount uses codes.length, so descriptions, prices and groupNames must each be at least as
     * long; a shorter one throws ArrayIndexOutOfBoundsException when its missing rows are drawn.
     */
    private String[] codes          = null;
    private String[] descriptions   = null;
    private String[] prices         = null;
    private String[] groupNames     = null;
    /**
     * Loaded once and shared by every row; a missing "calibri.otf" asset makes createFromAsset
     * throw, so the constructor fails.
     */
    private Typeface typeface       = null;

    public PriceCheckAdapter(Context context, String color, String[] codes, String[] description, String[] prices, String[] groupNames){
        this.color          = color;
        this.codes          = codes;
        this.descriptions   = description;
        this.prices         = prices;
        this.groupNames     = groupNames;
        typeface            = Typeface.createFromAsset(context.getAssets(), "calibri.otf");
        inflater            = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return codes.length;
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
        // Each row is inflated fresh, so the shade set on positions 0, 2, 4 and so on never leaks
        // onto odd rows.
        View v                      = inflater.inflate(R.layout.rows_activities_cek_harga, null);
        LinearLayout linearLayout   = (LinearLayout) v.findViewById(R.id.linearRow);
        TextView tvCode             = (TextView) v.findViewById(R.id.kode);
        TextView tvDescription      = (TextView) v.findViewById(R.id.keterangan);
        TextView tvPrice            = (TextView) v.findViewById(R.id.harga);
        TextView tvGroup            = (TextView) v.findViewById(R.id.groupName);

        if(position % 2 == 0) linearLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));

        // All four arrays are read at the same index, which is what keeps a code paired with its
        // description, price and group.
        tvCode.setText(codes[position]);
        tvDescription.setText(descriptions[position]);
        tvPrice.setText(prices[position]);
        tvGroup.setText(groupNames[position]);

        // NORMAL keeps the loaded font without a synthetic bold or italic style.
        tvCode.setTypeface       (typeface, Typeface.NORMAL);
        tvDescription.setTypeface(typeface, Typeface.NORMAL);
        tvPrice.setTypeface      (typeface, Typeface.NORMAL);
        tvGroup.setTypeface      (typeface, Typeface.NORMAL);
        return v;
    }
}
