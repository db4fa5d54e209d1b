/*
 * Lists stored numbers with their service from the number_history table, filters them as the user
 * types in a search view, and hands a tapped number back to the caller. onCreate runs initGlobals,
 * applyTheme and setListeners in that order. initGlobals sets the static context, database helper
 * and list view, then does the first unfiltered load. loadHistory is static and depends on those
 * statics, so it cannot run before initGlobals. A tapped row is returned through setResult with
 * code 2 and the extra "number".
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.adapters.NumberHistoryAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_number_history extends MasterActivity {

    public static SearchView svSearch;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    public static LinearLayout background;

    private static ListView listHistory;

    /**
     * Static so that the static loadHistory can build adapters, and set in initGlobals.
     */
    private static Context context;
    private static DatabaseHelper databaseHelper;

    /**
     * A null keyword loads every row. The search listener turns empty text into null.
     */
    public static void loadHistory(String keyword) {

        Cursor cursor;
        SQLiteDatabase db;
        String query;

        // The database is opened through the shared helper, and only the cursor is closed at the
        // end.
        db = databaseHelper.getReadableDatabase();

        if (keyword == null) {

            query = "select * from number_history";
            cursor = db.rawQuery(query, null);

        } else {

            query = "select * from number_history where number like ? or service like ?";
            // The keyword is bound as an argument and wrapped in %, so "812" matches "0812345" in
            // either the number or the service column.
            cursor = db.rawQuery(query, new String[]{"%" + keyword + "%", "%" + keyword + "%"});

        }

        //prepare data
        JSONObject object;
        List<JSONObject> historyList = new ArrayList<>();

        if (cursor.moveToFirst()) {

            try {

                do {

                    object = new JSONObject();
                    // Columns are read by position, so this depends on number and service being
                    // the first two columns of the table.
                    object.put("number", cursor.getString(0));
                    object.put("service", cursor.getString(1));
                    historyList.add(object);

                } while (cursor.moveToNext());

            } catch (JSONException e) {

                e.printStackTrace();

            }

            // An adapter is built even when a JSON error cut the loop short, holding the rows read
            // so far.
            NumberHistoryAdapter adapter = new NumberHistoryAdapter(context, historyList);
            listHistory.setAdapter(adapter);

        }

        //tampilkan data yang kosong kalau ga ada yang dicari
        else {


            // Setting an adapter over the empty list clears the previous results when nothing
            // matches.
            NumberHistoryAdapter adapter = new NumberHistoryAdapter(context, historyList);
            listHistory.setAdapter(adapter);

        }

        // The adapter holds its own list, so the cursor is done with here.
        cursor.close();

    }

    private void initGlobals() {

        // These must be set before the loadHistory call at the end of this method.
        context = this;
        databaseHelper = new DatabaseHelper(this);

        background = (LinearLayout) findViewById(R.id.background);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        svSearch = (SearchView) findViewById(R.id.svSearch);

        listHistory = (ListView) findViewById(R.id.listHistory);

        // The heading is fixed here rather than taken from intent extras.
        toolbarTitle.setText("RIWAYAT");

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();

            }

        });

        // The first load is unfiltered and happens before setListeners attaches the search
        // listener.
        loadHistory(null);

        // Keeps the soft keyboard closed on entry even though the screen has a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    private void applyTheme() {

        if (Build.VERSION.SDK_INT >= 21) {//lollipop

            getWindow().setStatusBarColor(Color.parseColor(color3D));

        }

        //check kalau versi android jelly bean atau diatasnya
        if (Build.VERSION.SDK_INT >= 16) {

            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }

        } else {

            //versi android di bawah jelly bean
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }

        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        // The title view gets the toolbar colour too, so the heading blends into the bar.
        toolbarTitle.setBackgroundColor(Color.parseColor(colorDefault));

    }

    private void setListeners() {

        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to the SearchView's default handling, because
                // filtering already happens on each change.
                return false;

            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (newText.equals("")) {

                    loadHistory(null);

                } else {

                    loadHistory(newText);

                }

                // Returning true marks the text change as handled here.
                return true;

            }

        });

        listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The number is read from the tapped row's tvNumber text, not from the adapter's
                // list.
                String number = ((TextView) view.findViewById(R.id.tvNumber)).getText().toString();

                Intent result = new Intent();
                result.putExtra("number", number);
                // The caller receives result code 2 with the number extra once this activity
                // finishes.
                setResult(2, result);
                // This reuses the back handling, so the result is delivered with the same closing
                // animation.
                onBackPressed();

            }

        });

    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activities_number_history);

        initGlobals();
        applyTheme();
        setListeners();

    }

}
