/*
 * Shows a searchable list built from JSON passed in the intent. The "data" extra must hold an
 * object whose "data" array supplies one JSONObject per row for DepositContactAdapter. Typing in
 * the search view filters the adapter on every text change. The list is filled inside initViews,
 * so theming and search binding run afterwards on a filled list, or on an empty one with a null
 * adapter if parsing failed.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.adapters.DepositContactAdapter;
import com.garranex.manis.mobile.payment.bro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_deposit_rmw_gerai extends MasterActivity {

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private String title;
    private String dataJson;
    private SearchView searchView;
    private ListView listView;
    private DepositContactAdapter adapter;

    public activities_deposit_rmw_gerai() {
    }

    private void initGlobals() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        dataJson = intent.getStringExtra("data");
    }

    private void initViews() {
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        searchView = (SearchView) findViewById(R.id.svItem);
        listView = (ListView) findViewById(R.id.listItem);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(
                toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation()
        );
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        setupList();
    }

    /**
     * Copies each array element into a List in order. Any parse error, such as a missing "data"
     * key or an element that is not an object, is only printed, which leaves adapter null and the
     * ListView without an adapter.
     */
    private void setupList() {
        try {
            final JSONObject json = new JSONObject(dataJson);
            JSONArray jsonArray = json.getJSONArray("data");
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObjects.add(jsonArray.getJSONObject(i));
            }
            adapter = new DepositContactAdapter(this, jsonObjects);
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {

        // Colour
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            // setStatusBarColor and setElevation exist only from API 21, and the elevation value
            // is given in pixels.
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        // Background
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
        else
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
        // Font
        toolbarTitle.setTypeface(condensedFont);
    }

    private void bindSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour,
                // because filtering already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // If setupList failed there is no adapter and nothing to filter.
                if (adapter == null)
                    return true;
                // A non-null query is handed to the adapter's Filter, which works asynchronously
                // and updates the list when it finishes.
                if (newText != null)
                    adapter.getFilter().filter(newText);
                else
                    Toast.makeText(getApplicationContext(), "NULL", Toast.LENGTH_SHORT).show();
                // Returning true tells the SearchView that this listener has handled the change.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition follows finish so that the home animations apply to this exit.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_deposit_rmw_gerai);

        // initViews needs the title and data read by initGlobals. applyTheme and bindSearch need
        // the views and adapter that initViews sets up.
        initGlobals();
        initViews();
        applyTheme();
        bindSearch();
    }
}
