/*
 * Shows a list of news items passed in as a JSON array string and, when an item's image is tapped,
 * fetches that item's details from the server and shows them in a bottom sheet. onCreate reads the
 * Intent extras first, then finds the views and builds the list, then applies colors and fonts.
 * The static fields loadingDialog, background and activity are set in initViews and read by the
 * inner NewsAdapter's network callbacks. NewsAdapter inflates one row per array element and tags
 * each image with its position. Its click handler uses that tag to pick the item and sends a
 * detail request to activities_home.serverUrl.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestManager;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_berita_rmw extends MasterActivity {

    /**
     * These three fields are static and shared with NewsAdapter's callbacks. Each onCreate
     * overwrites them, so they always point to the most recently created instance.
     */
    public static LoadingDialog loadingDialog;
    public static LinearLayout background;
    public static AppCompatActivity activity;
    private Toolbar toolbar;
    private TextView titleView;
    private ListView newsList;
    private RequestSender requestSender;
    /**
     * All of these are copied from the launching Intent. title becomes the toolbar text, and
     * newsData must hold a JSON array string that setupList parses.
     */
    private String systemMenu, input, title, description, descriptionUpdate, newsData;

    /**
     * Must run before initViews, because setupList parses newsData and initViews shows title.
     */
    private void initGlobals() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
        newsData = intent.getStringExtra("data");
    }

    private void initViews() {
        activity = this;

        requestSender = new RequestSender(this);
        loadingDialog = new LoadingDialog(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        newsList = (ListView) findViewById(R.id.listItem);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(
                toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        titleView.setText(title);

        // The list is built last, once newsList and the static activity have been set.
        setupList();
    }

    /**
     * If newsData does not parse as a JSON array, the exception is logged and the list gets no
     * adapter, so it shows nothing.
     */
    private void setupList() {
        try {
            newsList.setAdapter(new NewsAdapter(activity, new JSONArray(newsData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        // setBackground exists from API 16; older versions use setBackgroundDrawable for the same
        // effect.
        if (Build.VERSION.SDK_INT >= 16) {
            // The background drawable is copied from activities_home.contentFrame when the home
            // screen has set that static field (not in a restored process).
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
        }

        // condensedFont comes from MasterActivity and is also used for the detail lines in the
        // bottom sheet.
        titleView.setTypeface(condensedFont);
        newsList.setDivider(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_berita_rmw);

        initGlobals();
        initViews();
        applyTheme();
    }

    /**
     * Each element of the array is expected to be an object with image, title and date for its
     * row, plus id for the detail request.
     */
    class NewsAdapter extends BaseAdapter implements View.OnClickListener {
        private JSONArray items;
        private Context context;
        private LayoutInflater inflater;

        public NewsAdapter(Context context, JSONArray data) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = data;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        /**
         * Returns the position rather than the JSON object; rows and clicks read from items
         * directly.
         */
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
            // Each call inflates a new row, so nothing from an earlier position carries into this
            // one.
            view = inflater.inflate(R.layout.rows_activities_berita_rmw, null);
            NetworkImageView image = (NetworkImageView) view.findViewById(R.id.nivImage);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            TextView date = (TextView) view.findViewById(R.id.tvDate);

            try {
                JSONObject item = items.getJSONObject(i);

                // The row position is kept on the image so the click handler can find the item
                image.setTag(i);
                // The drawable named "no_image" is looked up by name at runtime and shown until
                // the image at the URL has loaded.
                image.setDefaultImageResId(context.getResources().getIdentifier(
                        "no_image", "drawable", context.getPackageName()));
                image.setImageUrl(item.getString("image"),
                        RequestManager.getInstance(context).getImageLoader());
                title.setText(item.getString("title"));
                date.setText(item.getString("date"));

                // Only the image is clickable, and the adapter itself handles the click through
                // onClick.
                image.setOnClickListener(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Recovers the item from the tag set in getView. For example, tag 3 becomes the string
         * "3", then the integer 3, then items[3].
         */
        private void showNewsDetail(View v) {
            try {
                JSONObject news = items.getJSONObject(Integer.valueOf(v.getTag().toString()));

                // The loading dialog shown here is dismissed first thing in both the success and
                // the error callback.
                loadingDialog.show("Mohon tunggu...");

                JSONObject request = new JSONObject();

                // The request carries fixed values for id and confirm, with the tapped item's own
                // id under id_news.
                request.put("id", "2001");
                request.put("id_news", news.getString("id"));
                request.put("confirm", "1");

                // The request goes to activities_home.serverUrl, a static value from the home
                // screen rather than a value passed to this activity.
                ApiRequest.create(context, activities_home.serverUrl).send(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject rawResponse = new JSONObject(response.toString());

                            if (rawResponse.getString("status").equals("1")) {
                                // The bottom sheet is built on the static activity field, which
                                // holds the current instance of this screen.
                                final BottomSheetDialog dialog = new BottomSheetDialog(
                                        activity
                                );
                                final View dialogView = LayoutInflater.from(context).inflate(
                                        R.layout.helpers_activities_berita_rmw_bsd,
                                        null
                                );

                                NetworkImageView image = (NetworkImageView) dialogView.findViewById(R.id.nivImage);
                                ImageView close = (ImageView) dialogView.findViewById(R.id.ivClose);
                                TextView title = (TextView) dialogView.findViewById(R.id.tvTitle);
                                TextView date = (TextView) dialogView.findViewById(R.id.tvDate);
                                LinearLayout detailLayout = (LinearLayout) dialogView.findViewById(R.id.linearDetail);
                                TextView desc = (TextView) dialogView.findViewById(R.id.tvDescription);

                                image.setDefaultImageResId(context.getResources().getIdentifier(
                                        "image_not_found", "drawable", context.getPackageName()));
                                image.setImageUrl(news.getString("image"),
                                        RequestManager.getInstance(context).getImageLoader());
                                close.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                                title.setText(news.getString("title"));
                                date.setText(news.getString("date"));

                                // Each string in the reply's "data" array becomes one black
                                // TextView with an 11-pixel bottom margin, added in order to
                                // detailLayout. Three strings give three stacked lines.
                                for (int i = 0; i < rawResponse.getJSONArray("data").length(); i++) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params.setMargins(0, 0, 0, 11);

                                    TextView listItem = new TextView(context);
                                    listItem.setLayoutParams(params);
                                    listItem.setVisibility(View.VISIBLE);
                                    listItem.setText(rawResponse.getJSONArray("data").getString(i));
                                    listItem.setTextColor(Color.BLACK);
                                    listItem.setTypeface(condensedFont);

                                    detailLayout.addView(listItem);
                                }

                                dialog.setContentView(dialogView);
                                dialog.show();

                                // The close listener is attached after show and dismisses the same
                                // dialog it belongs to.
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                String info = "";

                                // isNull is true both when "info" is missing and when it is JSON
                                // null. In either case the message falls back to "msg".
                                if (rawResponse.isNull("info")) {
                                    info = rawResponse.getString("msg");
                                } else {
                                    info = rawResponse.getString("info");
                                }

                                // The Snackbar is anchored on the static background view, and its
                                // text may run to seven lines so longer server messages fit.
                                final Snackbar snackbar = Snackbar.make(background, info, Snackbar.LENGTH_LONG);
                                View snackbarView = snackbar.getView();
                                TextView message = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                message.setMaxLines(7);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network failures show a fixed connection message in a seven-line Snackbar
                    // after closing the loading dialog.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();
                        final Snackbar snackbar = Snackbar.make(
                                background,
                                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                                Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        TextView message = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        message.setMaxLines(7);
                        snackbar.show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Clicks are sorted by view id; only the row images with id nivImage open the detail
         * request.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.nivImage:
                    showNewsDetail(view);
                    break;
                default:

                    break;
            }
        }
    }
}
