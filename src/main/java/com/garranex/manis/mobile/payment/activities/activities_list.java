/*
 * Shows a searchable, single-choice list built from a JSON string passed in by the caller, and
 * returns the picked item. The intent gives the toolbar title, the JSON text (whose "data" key
 * holds an array of objects) and a requestCode. bindData turns that array into a
 * SearchableListAdapter. The search view's text changes feed the adapter's filter. A tap sends
 * back the row's tag as "key" and its text as "value".
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.adapters.SearchableListAdapter;
import com.garranex.manis.mobile.payment.bro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_list extends MasterActivity {
    private LinearLayout backgroundLayout;
    private SearchView searchView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listView;
    private SearchableListAdapter adapter;
    private String title, data;
    /**
     * Taken from the intent (0 when absent) and sent back as the result code, so the caller can
     * tell which picker answered.
     */
    private int requestCode;

    /**
     * Must run before initViews, which needs the title and bindData, which needs the data string.
     */
    private void loadIntentData() {
        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        data = intent.getStringExtra("data");
        requestCode = intent.getIntExtra("requestCode", 0);
    }

    private void initViews() {
        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        searchView = (SearchView) findViewById(R.id.svItem);
        listView = (ListView) findViewById(R.id.listItem);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);

        // Bind data to the view
        bindData();
    }

    /**
     * If the JSON cannot be parsed, the exception is printed and adapter stays null. The list is
     * then empty, and setupSearch guards against the null adapter.
     */
    private void bindData() {
        try {
            JSONArray series = new JSONObject(data).getJSONArray("data");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < series.length(); i++) {
                list.add(series.getJSONObject(i));
            }
            adapter = new SearchableListAdapter(getApplicationContext(), list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The key and value are read from the tapped row's tvItem view rather than
                    // from the list. This means they reflect the filtered row that was actually
                    // shown.
                    TextView itemTextView = (TextView) view.findViewById(R.id.tvItem);
                    Toast.makeText(getApplicationContext(), itemTextView.getText().toString(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("key", itemTextView.getTag().toString());
                    intent.putExtra("value", itemTextView.getText().toString());
                    // The extras go out under the caller's requestCode, and onBackPressed closes
                    // the screen with the shared animation.
                    setResult(requestCode, intent);
                    onBackPressed();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after initViews, because it styles the toolbar and the background found there.
     */
    private void applyTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            // Elevation is only available from API 21, so it is set inside the same version check
            // as the status bar color.
            toolbar.setElevation(5f);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        toolbarTitle.setTypeface(condensedFont);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackground(activities_home.contentFrame.getBackground());
            }
        } else {
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
        }
    }

    private void setupSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // If bindData failed there is no adapter and nothing to filter.
                if (newText != null && adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                // Returning true marks the text change as handled here.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit action to the SearchView's default handling.
                return false;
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
        setContentView(R.layout.activities_list);

        loadIntentData();
        // The order matters: loadIntentData supplies the title and data, and the views must exist
        // before applyTheme and setupSearch use them.
        initViews();
        applyTheme();
        setupSearch();
    }

}
