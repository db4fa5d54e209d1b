/*
 * Shows the rows of the local SQLite messages table in a list, newest first, under a toolbar whose
 * title comes from the starting intent. onCreate reads the extras, binds the views, then applies
 * theme colours and loads the list. loadMessages is static. It fills the static messages list and
 * sets the adapter on the static listNotif, using the inherited currentActivity as the context.
 * reloadMessages lets other classes refresh the list the same way. Both rely on bindViews having
 * already set listNotif.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.adapters.NotifikasiAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_notifikasi extends MasterActivity {

    /**
     * Replaced by a new list on each load, so a reference taken earlier keeps the previous rows.
     */
    public static List<JSONObject> messages = new ArrayList<>();

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout background;
    private String tag = "activities_notifikasi";

    /**
     * Static so the static loaders can reach it, and it holds the view from the most recent
     * bindViews call.
     */
    public static ListView listNotif;

    private String systemMenu, input, title, description, descriptionUpdate;

    /**
     * JSON errors are printed rather than rethrown, so callers get no signal that the reload did
     * not finish.
     */
    public static void reloadMessages() {

        try {

            loadMessages();

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Each extra is null when the starting intent lacks it. Of these, only title is used in this
     * file, as the toolbar heading.
     */
    private void readExtras() {

        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");

    }

    private void bindViews() {

        background = (LinearLayout) findViewById(R.id.background);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        listNotif = (ListView) findViewById(R.id.listNotif);

        // Hiding the toolbar's own title text leaves toolbarTitle as the only visible heading.
        toolbar.setTitleTextColor(Color.TRANSPARENT);

        // Both start and end insets get the start-with-navigation value, so the title area is
        // spaced the same on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());

        toolbar.setNavigationIcon(R.mipmap.arrow_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();

            }

        });

        toolbarTitle.setText(title);

    }

    private void applyTheme() {

        // setStatusBarColor and setElevation exist only from API 21, so older devices just get the
        // toolbar colour below.
        if (Build.VERSION.SDK_INT >= 21) {//lollipop

            // color3D and colorDefault must be strings Color.parseColor accepts, such as
            // "#RRGGBB", or it throws.
            getWindow().setStatusBarColor(Color.parseColor(color3D));

            toolbar.setElevation(5);

        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        toolbarTitle.setTypeface(condensedFont);

        //check kalau versi android jelly bean atau diatasnya
        if (Build.VERSION.SDK_INT >= 16) {

            // Borrows the home screen's background drawable when activities_home.contentFrame is
            // set (not in a restored process).
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }

        } else {

            //versi android di bawah jelly bean
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }

        }

        // Runs after bindViews because loadMessages writes straight into listNotif.
        try {

            loadMessages();

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    private static void loadMessages() throws JSONException {

        Cursor cursor;
        SQLiteDatabase db;

        // The rows are copied into messages, so the cursor and the database are closed at the end.
        db = new DatabaseHelper(currentActivity).getReadableDatabase();

        // A fresh list per call keeps repeated loads from appending duplicate rows.
        messages = new ArrayList<>();

        // select * turns every column into a JSON key, so a column added to the table shows up in
        // each object.
        cursor = db.rawQuery("select * from messages order by time_entry desc", null);

        if (cursor.moveToFirst()) {

            JSONObject obj;
            String[] columnNames = cursor.getColumnNames();

            // The index follows the newest-first order, so the third-newest message gets index 2.
            int i = 0;

            do {

                obj = new JSONObject();

                obj.put("index", i);

                for (int c = 0; c < columnNames.length; c++) {

                    // Every column is read as a string. A NULL column leaves its key out, since
                    // JSONObject.put with a null value removes that name.
                    obj.put(columnNames[c], cursor.getString(c));

                }

                messages.add(obj);
                i++;

            } while (cursor.moveToNext());

            // The adapter is attached only after every row has been copied.
            listNotif.setAdapter(new NotifikasiAdapter(currentActivity, messages));
            listNotif.setDivider(null);

        } else {

            //tidak ada data
            if (cursor.getCount() == 0) {

                listNotif.setAdapter(new NotifikasiAdapter(currentActivity, messages));
                listNotif.setDivider(null);

            }

        }

        cursor.close();
        db.close();

    }

    @Override
    public void onBackPressed() {

        // finish comes first so that the home_in and home_out animations apply to this exit.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activities_notifikasi);

        readExtras();
        bindViews();
        applyTheme();

    }

    @Override
    protected void onStart() {

        super.onStart();

    }

}
