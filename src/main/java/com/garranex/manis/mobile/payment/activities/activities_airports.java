/*
 * Lets the user pick an airport from a local SQLite table called airports, filtering it as they
 * type, and can replace that table with a list downloaded from a server. onCreate runs
 * initGlobals, applyTheme and setupListeners in that order, because the later two use the views
 * and values the first one sets. Each change in the search text calls searchAirports, which
 * rebuilds the list. Tapping a row hands the airport back to the caller and closes the screen. The
 * download button posts to the URL from the manifest meta-data, and the Volley callbacks
 * onResponse and onErrorResponse handle the reply using the loadingDialog, messageDialog and
 * apiClient from MasterActivity.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.adapters.AirportListAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the download button and its own Volley success and
 * error listener, and fetchAirports passes itself twice to apiClient.post.
 */
public class activities_airports extends MasterActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener {

    private DatabaseHelper dbHelper;

    private SearchView searchView;
    private ListView airportList;
    private Button downloadButton;

    /**
     * URL of the airport service, taken from the application meta-data key "airport" in
     * initGlobals and used as the target of fetchAirports.
     */
    private String metaAirport;
    /**
     * Comes from the launching Intent extra "airportType". It is shown in the title and returned
     * unchanged with the chosen airport.
     */
    private String airportType;
    private TextView titleView;
    private Toolbar toolbar;
    private String logTag = "activities_airports";

    /**
     * Builds one JSONObject per matching row, keyed by the cursor's column names, and shows the
     * list through a new AirportListAdapter. SQLite LIKE ignores case for ASCII letters, so the
     * key "jak" matches a cityName such as "Jakarta".
     */
    private void searchAirports(String key) throws JSONException {
        Log.d(logTag, "text : " + key);

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The key is wrapped in % on both sides so it can match anywhere in the field. It is bound
        // as a query argument rather than joined into the SQL text.
        String pattern = "%" + key + "%";
        Cursor cursor = db.rawQuery(
                "SELECT * FROM airports " +
                        "WHERE code LIKE ?" +
                        " or name LIKE ?" +
                        " or cityName LIKE ?"
                , new String[]{pattern, pattern, pattern});

        List<JSONObject> results = new ArrayList<>();
        // When moveToFirst returns false there are no rows: the adapter already on the list stays
        // in place and only a toast is shown.
        if (cursor.moveToFirst()) {
            final String[] columnNames = cursor.getColumnNames();

            do {
                JSONObject airport = new JSONObject();
                // Every column is read as a string. Row clicks later depend on "code" and
                // "cityName" being among the column names.
                for (int i = 0; i < columnNames.length; i++) {
                    airport.put(columnNames[i], cursor.getString(i));
                }
                Log.d(logTag, "airport : " + airport.toString());

                results.add(airport);
            }
            while (cursor.moveToNext());

            AirportListAdapter adapter = new AirportListAdapter(getApplicationContext(), results);
            airportList.setAdapter(adapter);
            // The listener keeps this search's results list, so position i indexes the same list
            // the adapter is showing.
            airportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        String code = results.get(i).getString("code");
                        String name = results.get(i).getString("cityName");

                        Intent intent = new Intent();
                        intent.putExtra("code", code);
                        intent.putExtra("name", name);
                        intent.putExtra("airportType", airportType);
                        // Result code 1 returns code, cityName under the key "name", and
                        // airportType, so the caller can tell which end of the trip was chosen.
                        setResult(1, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            Toast.makeText(this, "Pencarian " + key + " tidak ditemukan", Toast.LENGTH_SHORT).show();
        }
        // The cursor is closed after both the match and the no-match branch.
        cursor.close();
    }

    /**
     * Must run after setContentView because it looks up views in the layout.
     */
    private void initGlobals() {
        dbHelper = new DatabaseHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        downloadButton = (Button) findViewById(R.id.btnDownload);
        searchView = (SearchView) findViewById(R.id.svSearch);
        airportList = (ListView) findViewById(R.id.listAirports);

        airportType = getIntent().getStringExtra("airportType");

        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        metaAirport = ai.metaData.getString("airport");

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Both content insets are set to the inset used next to the navigation icon, which pads
        // the custom title view evenly on each side.
        toolbar.setContentInsetsAbsolute(
                toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The title is "KOTA " followed by airportType in upper case.
        titleView.setText("KOTA " + airportType.toUpperCase());

        // Keeps the soft keyboard hidden when the screen opens, even though a SearchView is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Uses the color3D and colorDefault strings from MasterActivity. The status bar color and the
     * toolbar elevation need API 21, so they are skipped on older devices.
     */
    private void applyTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }

        downloadButton.setBackgroundColor(Color.parseColor(colorDefault));
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
    }

    private void setupListeners() {
        downloadButton.setOnClickListener(this);

        // Searching happens on each text change, not on submit. onQueryTextSubmit returns false,
        // so the SearchView keeps its default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query runs no search, so clearing the field leaves the last results on
                // screen.
                if (!newText.equals("")) {
                    try {
                        searchAirports(newText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }
        });
    }

    /**
     * Sends the body {"service":"get"}. The loading dialog shown here is dismissed by whichever
     * callback runs.
     */
    private void fetchAirports() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("service", "get");

        loadingDialog.show("Memuat bandara");
        apiClient.post(metaAirport, params, activities_airports.this, activities_airports.this);
    }

    /**
     * Shows a fixed connection error dialog titled with the current toolbar text. The OK button
     * only dismisses it. A reply that is not valid JSON is also routed here from onResponse.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.d(logTag, "error : " + volleyError.toString());
        loadingDialog.dismiss();

        messageDialog.show(
                "message_alert",
                titleView.getText().toString(),
                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                "",
                "OK",
                "center",
                dialogColors[0],
                dialogColors[1]);

        messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dialog.dismiss();
            }
        });
    }

    /**
     * Each element of the "data" array must carry code, name, cityName, countryName and
     * countryCode, or getString throws and the catch below reports a failed download.
     */
    @Override
    public void onResponse(Object response) {
        Log.d(logTag, "response : " + response.toString());

        // Hides the keyboard again after the reply arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadingDialog.dismiss();
        try {
            JSONObject rawResponse = new JSONObject(response.toString());

            // Only status "1" touches the table. Any other status leaves the stored airports
            // unchanged and shows the server's info.
            if (rawResponse.getString("status").equals("1")) {
                // Replace the local airport table with the downloaded list
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The whole table is cleared before the inserts, so the download replaces the data
                // instead of merging with it. All of it is one transaction: if a JSON error is
                // thrown part way through the loop, the stored airports stay as they were.
                db.beginTransaction();
                try {
                    db.delete("airports", null, null);

                    JSONArray airports = rawResponse.getJSONArray("data");
                    for (int i = 0; i < airports.length(); i++) {
                        JSONObject airport = airports.getJSONObject(i);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("code", airport.getString("code"));
                        contentValues.put("name", airport.getString("name"));
                        contentValues.put("cityName", airport.getString("cityName"));
                        contentValues.put("countryName", airport.getString("countryName"));
                        contentValues.put("countryCode", airport.getString("countryCode"));

                        db.insert("airports", null, contentValues);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // The success toast is reached only when no JSONException escaped the transaction
                // block, because any such exception jumps straight to the catch.
                Toast toast = Toast.makeText(getApplicationContext(), "Bandara berhasil dimuat", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // optString gives an empty message when the reply has no "info" key, rather than
                // throwing.
                messageDialog.show("message_alert", titleView.getText().toString(), rawResponse.optString("info"),
                        "", "OK", "center", dialogColors[0], dialogColors[1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is shown as a failed download
            onErrorResponse(new ParseError(e));
        }
    }

    /**
     * Closes the screen with the home in/out animation. The toolbar's back icon uses this same
     * path.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View view) {
        // Only the download button is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btnDownload:
                try {
                    fetchAirports();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activities_airports);

        initGlobals();
        applyTheme();
        setupListeners();
    }
}
