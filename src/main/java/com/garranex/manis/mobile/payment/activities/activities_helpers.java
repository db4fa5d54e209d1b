/*
 * Shows a help screen whose heading, subheading and rows all come from the "data" intent extra.
 * That extra is a JSON object with "title", "subtitle" and a "data" array of row objects, which
 * are passed to HelpersAdapter. Several views, the loading dialog and the activity itself are kept
 * in public static fields, so code outside this class reaches whichever instance was created last.
 * onCreate reads the extras, then initViews sets those statics and fills the list through
 * bindData, and the theme is applied after that.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.adapters.HelpersAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_helpers extends MasterActivity {

    private LinearLayout background;
    private Toolbar toolbar;
    /**
     * These fields are static, so each new instance overwrites the references, and the old ones
     * stay reachable until they are replaced.
     */
    public static TextView toolbarTitle;
    public static TextView headerText;
    public static TextView subHeaderText;
    private String systemMenu;
    private String inputType;
    private String title;
    private String description;
    private String descriptionUpdate;
    private String dataJson;
    private ListView listView;
    public static LoadingDialog loadingDialog;
    // The latest instance, used by HelpersAdapter to ask for the call permission.
    public static activities_helpers instance;

    private void initGlobals() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        inputType = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
        dataJson = intent.getStringExtra("data");
    }

    private void initViews() {
        // apiClient and messageDialog are not declared in this class, so these lines assign fields
        // inherited from MasterActivity.
        apiClient = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        loadingDialog = new LoadingDialog(this);
        // Set before bindData runs, so instance already points at this activity when the
        // HelpersAdapter rows are created.
        instance = this;

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        headerText = (TextView) findViewById(R.id.TV1);
        subHeaderText = (TextView) findViewById(R.id.TV2);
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
        bindData();
    }

    /**
     * The steps run in order and stop at the first JSONException. A missing "subtitle" leaves the
     * header set but the list empty, and a missing "title" sets neither.
     */
    private void bindData() {
        try {
            JSONObject json = new JSONObject(dataJson);
            List<JSONObject> jsonObjects = new ArrayList<>();
            headerText.setText(json.getString("title"));
            subHeaderText.setText(json.getString("subtitle"));
            // The "data" array is looked up again on every pass. Every element must be an object,
            // or the loop throws and no adapter is set.
            for(int i = 0; i < json.getJSONArray("data").length(); i++) {
                jsonObjects.add(json.getJSONArray("data").getJSONObject(i));
            }
            listView.setAdapter(new HelpersAdapter(getApplicationContext(), jsonObjects));
            // Passing null removes the lines that ListView draws between rows.
            listView.setDivider(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {

        // Colour
        if (android.os.Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(Color.parseColor(color3D));

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        if (android.os.Build.VERSION.SDK_INT >= 16) {
        }
        // Font
        toolbarTitle.setTypeface(condensedFont);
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
        setContentView(R.layout.activities_helpers);

        // initViews needs title and dataJson from initGlobals, and applyTheme needs the toolbar
        // that initViews finds.
        initGlobals();
        initViews();
        applyTheme();
    }
}
