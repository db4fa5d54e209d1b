/*
 * Shows the entries of a JSON array, passed as the "data" intent extra, in a list through
 * InfaqAdapter, with a toolbar titled from the "title" extra. onCreate runs initGlobals before
 * initViews because setupList hands the parsed array to the adapter. background and progressDialog
 * are public static and reassigned on each onCreate, so other classes reach the views of the most
 * recently created instance.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.adapters.InfaqAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class activities_infaq_rmw extends MasterActivity {
    private Toolbar toolbar;
    public static LinearLayout background;
    private TextView toolbarTitle;
    /**
     * Parsed from the "data" extra; it stays null when that extra is not valid JSON array text,
     * and it is passed to the adapter either way.
     */
    private JSONArray data;
    private ListView listItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_infaq_rmw);

        initGlobals();
        initViews();
        applyTheme();
    }

    /**
     * Created in initViews but neither shown nor dismissed within this class; being public static,
     * it can be reached from other classes.
     */
    public static LoadingDialog progressDialog;

    private String systemMenu, inputType, title, description, descriptionUpdate;

    private void initGlobals() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        inputType = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");

        try {
            data = new JSONArray(intent.getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        listItem = (ListView) findViewById(R.id.listItem);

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

        setupList();
    }

    private void setupList() {
        // A new adapter over the whole array is built each time the screen is created; no item
        // click handling is set here.
        final InfaqAdapter adapter = new InfaqAdapter(this, data);
        listItem.setAdapter(adapter);
    }

    private void applyTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));

        // Copies the home screen's content background only when that frame exists. setBackground
        // needs API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
        }

        // Removes the separator lines between rows.
        listItem.setDivider(null);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish() followed by overridePendingTransition plays
        // the home_in/home_out animations for this exit.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
