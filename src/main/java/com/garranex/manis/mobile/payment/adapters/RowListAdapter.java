/*
 * A list adapter over a JSON array that picks its row binding from the layout id passed in. The
 * rows_helpers_list2 layout shows key and value fields. Any other layout is taken to hold tvID,
 * tvPlatform and tvUpdate views, and is filled from the id, mem_status_android and last_update
 * fields. In that case the platform label is worked out from the id and the status flag.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RowListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private JSONArray rows;
    /**
     * Chooses both the inflated layout and which fields getView binds, so it must match one of the
     * two view sets below.
     */
    private Integer layoutId;


    public RowListAdapter(Context context, JSONArray rows,Integer layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rows = rows;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return rows.length();
    }

    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View vi = inflater
                .inflate(layoutId, null);

        JSONObject row = null;

        try {
            row = rows.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Integer unboxes here, so the layout id is compared as an int.
        if(layoutId == R.layout.rows_helpers_list2) {

            TextView tvKey = (TextView) vi.findViewById(R.id.tvKey);
            TextView tvValue = (TextView) vi.findViewById(R.id.tvValue);

            try {
                tvKey.setText(row.getString("key"));
                tvValue.setText(row.getString("value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{

            TextView tvID = (TextView) vi.findViewById(R.id.tvID);
            TextView tvPlatform = (TextView) vi.findViewById(R.id.tvPlatform);
            TextView tvUpdate = (TextView) vi.findViewById(R.id.tvUpdate);

            try {
                // Each value is prefixed with ": " to follow a label in the layout.
                tvID.setText(": " + row.getString("id"));
                // The order of these checks matters: an id containing both "telegram" and "@" is
                // labelled Telegram.
                if(row.getString("id").contains("telegram")){
                    tvPlatform.setText(": " + "Telegram");
                }else{
                    if(row.getString("id").contains("@")){
                        tvPlatform.setText(": " + "Email");
                    }else{
                        // Only ids with neither marker read mem_status_android. For example, id
                        // "12345" with status "0" shows Sms, and any other status shows Android.
                        if(row.getString("mem_status_android").equals("0")){
                            tvPlatform.setText(": " + "Sms");
                        }else{
                            tvPlatform.setText(": " + "Android");
                        }
                    }
                }
                tvUpdate.setText(": " + row.getString("last_update"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return vi;
    }
}
