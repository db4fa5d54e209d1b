/*
 * Lists saved numbers with their service, and deletes a number after the user confirms through a
 * Snackbar. The delete icon carries its row position as a tag; onClick reads the number, and the
 * IYA action removes every number_history row with that number and reloads the list through
 * activities_number_history using the current search text. The adapter relies on static views of
 * that activity, so it is only usable while that screen is showing.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_number_history;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberHistoryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<JSONObject> items;

    public NumberHistoryAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
        View row = inflater.inflate(R.layout.rows_activities_number_history, null);
        final FrameLayout background = (FrameLayout) row.findViewById(R.id.background);
        TextView number = (TextView) row.findViewById(R.id.tvNumber);
        TextView group = (TextView) row.findViewById(R.id.tvGroup);
        ImageView delete = (ImageView) row.findViewById(R.id.ivDelete);
        try {
            // Only even positions get #F0F0F0; odd rows keep the layout's own background.
            if(i % 2 == 0) background.setBackgroundColor(Color.parseColor("#F0F0F0"));
            number.setText(items.get(i).getString("number"));
            group.setText(items.get(i).getString("service"));

            number.setTypeface(activities_home.condensedFont);
            group.setTypeface(activities_home.condensedFont);

            // The position tag lets the single adapter-wide listener find which item to delete.
            delete.setTag(i);
            delete.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDelete:
                // The item is looked up in items when the icon is tapped, using the position
                // stored when the row was bound.
                int i = Integer.valueOf(view.getTag().toString());
                try {
                    // final so the Snackbar action can use the same number after this method
                    // returns.
                    final String number = items.get(i).getString("number");
                    // The prompt is anchored to the history screen's static background view and
                    // lasts LENGTH_LONG; nothing is deleted unless IYA is tapped.
                    Snackbar snackbar = Snackbar.make(activities_number_history.background, "Hapus " + number + " ?", Snackbar.LENGTH_LONG);
                    snackbar.setAction("IYA", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A new helper and writable database are opened on each confirmation.
                            DatabaseHelper databaseHelper = new DatabaseHelper(context);
                            SQLiteDatabase db = databaseHelper.getWritableDatabase();
                            // Matching only on number with a bound argument deletes every row with
                            // that number, whatever its service.
                            db.delete("number_history", "number=?", new String[]{number});
                            // Reloading with the current query rebuilds the list under the same
                            // search filter; this adapter's items list is not changed here.
                            activities_number_history.loadHistory(activities_number_history.svSearch.getQuery().toString());
                        }
                    });
                    snackbar.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
