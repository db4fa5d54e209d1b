/*
 * Shows a searchable FAQ list. The "data" intent extra is parsed as one JSONObject and given whole
 * to FaqAdapter, which builds its rows from it. onCreate reads the extras, finds the views and
 * builds the adapter, themes the toolbar, then connects the search view to the adapter's filter.
 * If the extra is not a valid JSON object, the list gets no adapter and searching does nothing.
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

import com.garranex.manis.mobile.payment.adapters.FaqAdapter;
import com.garranex.manis.mobile.payment.bro.R;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_faq extends MasterActivity {

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private String systemMenu;
    private String inputType;
    private String title;
    private String description;
    private String descriptionUpdate;
    private String dataJson;
    private SearchView searchView;
    private ListView listView;
    private FaqAdapter faqAdapter;

    /**
     * Any extra missing from the intent leaves its field null.
     */
    private void initGlobals() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        inputType = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
        dataJson = intent.getStringExtra("data");
    }

    /**
     * Must run after setContentView because it looks up views. It calls setupAdapter only once
     * listView has been found.
     */
    private void initViews() {
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        searchView = (SearchView) findViewById(R.id.svItem);
        listView = (ListView) findViewById(R.id.listFaq);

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
        setupAdapter();
    }

    private void setupAdapter() {
        try {
            // The adapter is built with the application context, not the activity. A parse failure
            // skips setAdapter, so faqAdapter stays null.
            faqAdapter = new FaqAdapter(getApplicationContext(), new JSONObject(dataJson));
            listView.setAdapter(faqAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        // Colour
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        if (android.os.Build.VERSION.SDK_INT >= 16) {
        }
        // Font
        toolbarTitle.setTypeface(condensedFont);
    }

    private void bindSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since each
                // keystroke already filters.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // faqAdapter is null after a failed parse, and then there is nothing to filter.
                if (newText != null && faqAdapter != null)
                    faqAdapter.getFilter().filter(newText);
                // Returning true marks every text change as handled, even when no filter was run.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The home animations are set right after finish so that they apply to this exit.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_faq);

        // Each step depends on the one before: the views need the extras, and the theme and search
        // binding need the views and adapter.
        initGlobals();
        initViews();
        applyTheme();
        bindSearch();
    }
}
