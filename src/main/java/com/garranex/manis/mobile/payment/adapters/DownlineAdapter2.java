/*
 * Shows a downline list in which each JSON record fills one of two blocks in the same row layout.
 * A record whose member_id is absent or JSON null shows the summary block (name, username,
 * balance) and hides the member block. Any other record hides the summary block and shows the
 * member block: a running number, account fields and alternating row shading. Fonts and colours
 * come from static fields of activities_info_downline, so that activity must have set them before
 * the list is drawn.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_info_downline;
import com.garranex.manis.mobile.payment.bro.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownlineAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Records are read by position on every getView call; the list is kept as passed, not copied.
     */
    private List<JSONObject> items;

    public DownlineAdapter2(Context context, List<JSONObject> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record, so callers must index items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so nothing from an
        // earlier row carries over. Only one of the two blocks is hidden below, which means each
        // row must start from the layout's defaults.
        convertView = inflater.inflate(R.layout.rows_activities_info_downline, null);

        LinearLayout linearItem1 = convertView.findViewById(R.id.linearItem1);
        TextView tvName = convertView.findViewById(R.id.tvName);
        TextView tvUsername = convertView.findViewById(R.id.tvUsername);
        TextView tvBalance = convertView.findViewById(R.id.tvBalance);

        FrameLayout frameItem2 = convertView.findViewById(R.id.frameItem2);
        TextView tvNumber = convertView.findViewById(R.id.tvNumber);
        TextView tvUsername2 = convertView.findViewById(R.id.tvUsername2);
        TextView tvMemberID = convertView.findViewById(R.id.tvMemberID);
        TextView tvMemberName = convertView.findViewById(R.id.tvMemberName);
        TextView tvMemberBalance = convertView.findViewById(R.id.tvMemberBalance);
        TextView tvMemberMarkup = convertView.findViewById(R.id.tvMemberMarkup);
        TextView tvMemberRegistrasi = convertView.findViewById(R.id.tvMemberRegistrasi);
        TextView tvMemberTransaction = convertView.findViewById(R.id.tvMemberTransaction);

        try {
            // isNull is true both when the key is missing and when it holds JSON null, so both
            // cases take the summary layout.
            if (items.get(position).isNull("member_id")) {
                frameItem2.setVisibility(View.GONE);
                tvName.setText(items.get(position).getString("name"));
                tvUsername.setText(items.get(position).getString("username"));
                tvBalance.setText(items.get(position).getString("balance"));

                tvName.setTypeface(activities_info_downline.condensedFont);
                tvUsername.setTypeface(activities_info_downline.condensedFont);
                tvBalance.setTypeface(activities_info_downline.condensedFont);

                // Color.parseColor throws IllegalArgumentException on an unparseable colour
                // string, and only JSONException is caught here.
                tvBalance.setBackgroundColor(Color.parseColor(activities_info_downline.colorDefault));
            } else {
                linearItem1.setVisibility(View.GONE);
                // The number is 1-based: position 0 shows "1" and position 4 shows "5".
                tvNumber.setText(String.valueOf(position + 1));
                tvUsername2.setText(items.get(position).getString("username"));
                tvMemberID.setText(items.get(position).getString("member_id"));
                tvMemberName.setText(items.get(position).getString("name"));
                tvMemberBalance.setText(items.get(position).getString("balance"));
                tvMemberMarkup.setText(items.get(position).getString("markup"));
                tvMemberRegistrasi.setText(items.get(position).getString("registered"));
                tvMemberTransaction.setText(items.get(position).getString("transaction"));
                // Only even positions are shaded (0, 2, 4, numbered 1, 3, 5), which stripes every
                // other row.
                if (position % 2 == 0) {
                    frameItem2.setBackgroundColor(Color.parseColor("#F5F5F5"));
                }

                tvNumber.setBackgroundColor(Color.parseColor(activities_info_downline.colorDefault));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
