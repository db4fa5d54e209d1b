package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garranex.manis.mobile.payment.adapters.AdsPagerAdapter;
import com.garranex.manis.mobile.payment.adapters.HomeAdsPagerAdapter;
import com.garranex.manis.mobile.payment.adapters.MenuAdapter;
import com.garranex.manis.mobile.payment.adapters.SidebarAdapter;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.requests.DeviceInfoSender;
import com.garranex.manis.mobile.payment.network.RequestManager;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;
import com.garranex.manis.mobile.payment.others.MyGridView;
import com.garranex.manis.mobile.payment.others.WrapContentHeightViewPager;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_home
        extends MasterActivity
        implements
        View.OnClickListener,
        Response.ErrorListener,
        Response.Listener {

    public static String homeLogTag = "activities_home";
    public static int refreshCount = 0;

    public static JSONArray multifinanceMenu, pascaMenu, tvMenu, adsArray, ads2Array;
    public static JSONArray menuArray, beritaArray, umrohMenu, mlmMenu, mitraMenu;
    public static JSONArray menuItems;
    public static JSONArray sidebarArray;

    public static int requestMode;
    public static AppCompatActivity activity;
    public static String serverUrl;

    public static MessageDialog homeMessageDialog;
    public static LoadingDialog loadingDialog;
    public static LinearLayout adsContainer, infoContainer;
    public static TextView footerText;

    public static String username, password, accountName, balance, virtualAccount, createdDate;
    public static List<JSONObject> sidebarItems;
    public static List<String> menuTitles = new ArrayList<>();
    public static List<String> adsTitles = new ArrayList<>();

    public static boolean adsVisible = false;

    // The banner pagers' timer (one for the menu shown now) and this screen's ads timer; both are
    // cancelled when the screen is destroyed.
    public static Timer bannerTimer;
    private Timer adsTimer;

    private void login() {
        requestMode = 1;
        loadingDialog.show("Tunggu...");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", "10001");
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("token", sessionStore.getString("token"));

            com.garranex.manis.mobile.payment.network.ApiRequest.create(this, serverUrl)
                    .send(jsonObject, this, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void buildDots(ViewGroup viewGroup, int currentPosition) {
        viewGroup.removeAllViews();

        for (int i = 0; i < adsArray.length(); i++) {
            FrameLayout.LayoutParams params
                    = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER_VERTICAL;

            TextView textView = new TextView(this.getApplicationContext());
            textView.setLayoutParams(params);
            textView.setText(Html.fromHtml("&#8226;"));
            textView.setTextSize(35);
            textView.setTextColor(Color.parseColor("#FFFFFF"));

            if (i == currentPosition) textView.setTextColor(Color.BLACK);

            viewGroup.addView(textView);
        }
    }
    
    /**
     * Builds and shows a modal summary of transaction, deposit and transfer totals. It uses the
     * static activity field, so initViews must already have run. Each key from subtitle to jml_trf
     * must be present in jsonObject, or the JSONException reaches the caller before any dialog is
     * shown.
     */
    public static void showTrxRecap(String title, JSONObject jsonObject) throws JSONException {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(com.garranex.manis.mobile.payment.bro.R.layout.helpers_rekap_trx_rmw, null);
        TextView tvTitle = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvTitle);
        TextView tvSubtitle = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvSubtitle);
        TextView tvKeyTrx = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvKeyTrx);
        TextView tvValueTrx = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvValueTrx);
        TextView tvKeyDeposit = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvKeyDeposit);
        TextView tvValueDeposit = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvValueDeposit);
        TextView tvKeyTransfer = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvKeyTransfer);
        TextView tvValueTransfer = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvValueTransfer);

        Button btnPositive = (Button) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.btnPositive);

        tvTitle.setText(title);
        tvSubtitle.setText(jsonObject.getString("subtitle"));
        tvKeyTrx.setText(jsonObject.getString("sum_trx"));
        tvValueTrx.setText(jsonObject.getString("jml_trx"));
        tvKeyDeposit.setText(jsonObject.getString("sum_dep"));
        tvValueDeposit.setText(jsonObject.getString("jml_dep"));
        tvKeyTransfer.setText(jsonObject.getString("sum_trf"));
        tvValueTransfer.setText(jsonObject.getString("jml_trf"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnPositive.setBackground(dialogColors[0]);
        } else {
            btnPositive.setBackgroundDrawable(dialogColors[0]);
        }
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
        // The listener is attached after show(), but it only dismisses this dialog, so the order
        // has no visible effect.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Rebuilds the whole menu area from jsonArray. Entries are grouped by gomTitle, and each group
     * becomes one block. menuLayout is cleared first, so repeated calls replace the blocks
     * instead of stacking them.
     */
    public static void showMenu(JSONArray jsonArray) {
        Log.d("Kikuk", jsonArray.toString());
        menuArray = jsonArray;
        menuLayout.removeAllViews();
        // The banners of the menu shown before are gone with its views, so their timer stops too.
        if (bannerTimer != null) bannerTimer.cancel();
        bannerTimer = new Timer();

        // groupTitles keys run 0..n-1 in the order each gomTitle is first seen. A HashMap keyed
        // this way still yields groups in first-appearance order when read by index. For example,
        // titles A, B, A, C give groupTitles {0:A, 1:B, 2:C} and group A = [item0, item2].
        Map<Integer, String> groupTitles = new HashMap<>();
        Map<String, List<JSONObject>> groups = new HashMap<>();

        try {
            for (int m = 0; m < menuArray.length(); m++) {
                JSONObject j = menuArray.getJSONObject(m);
                if (groups.get(j.getString("gomTitle")) == null) {
                    groupTitles.put(groupTitles.size(), j.getString("gomTitle"));
                    List<JSONObject> list = new ArrayList<>();
                    list.add(j);
                    groups.put(j.getString("gomTitle"), list);
                }
                else {
                    // The list fetched here is the same object stored in groups, so the put that
                    // follows only re-stores an existing reference.
                    List<JSONObject> list = groups.get(j.getString("gomTitle"));
                    list.add(j);
                    groups.put(j.getString("gomTitle"), list);
                }

            }
           
            for (int m = 0; m < groupTitles.size(); m++) {
                // A group title containing a double space is shown as a sliding banner instead of a grid
                if (!groupTitles.get(m).contains("  ")) {
                    View mainlayout = LayoutInflater.from(currentActivity).inflate(com.garranex.manis.mobile.payment.bro.R.layout.helpers_activities_home_grid, null);
                    ImageView IV1 = (ImageView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.IV1);
                    ImageView IV2 = (ImageView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.IV2);
                    TextView TVTitle = (TextView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.TVTitle);
                    TextView TVDescription = (TextView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.TVDescription);
                    MyGridView gridView = (MyGridView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.gridView);

                    IV1.setColorFilter(Color.parseColor(colorDefault), PorterDuff.Mode.SRC_ATOP);
                    IV2.setColorFilter(Color.parseColor(colorDefault), PorterDuff.Mode.SRC_ATOP);

                    TVTitle.setTextColor(Color.parseColor(colorDefault));

                    TVTitle.setText(groupTitles.get(m));

                    // Every group has at least one item, because a group is created with its first
                    // entry, so get(0) is always valid. The description comes from the group's
                    // first item only.
                    List<JSONObject> jsonObjects = groups.get(groupTitles.get(m));
                    TVDescription.setText(jsonObjects.get(0).getString("gomDescription"));

                    // A missing layoutMenu falls back to "Box" before the adapter reads it.
                    if (layoutMenu == null) layoutMenu = "Box";
                    gridView.setAdapter(new MenuAdapter(currentActivity, jsonObjects, iconCard, colorDefault, layoutMenu, drawableFactory));
                    menuLayout.addView(mainlayout);
                } else {
                    View mainlayout = LayoutInflater.from(currentActivity).inflate(com.garranex.manis.mobile.payment.bro.R.layout.helpers_activities_home_grid, null);
                    ImageView IV1 = (ImageView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.IV1);
                    ImageView IV2 = (ImageView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.IV2);
                    TextView TVTitle = (TextView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.TVTitle);
                    TextView TVDescription = (TextView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.TVDescription);
                    MyGridView gridView = (MyGridView) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.gridView);

                    final WrapContentHeightViewPager pager = (WrapContentHeightViewPager) mainlayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.viewPager);

                    IV1.setColorFilter(Color.parseColor(colorDefault), PorterDuff.Mode.SRC_ATOP);
                    IV2.setColorFilter(Color.parseColor(colorDefault), PorterDuff.Mode.SRC_ATOP);

                    TVTitle.setTextColor(Color.parseColor(colorDefault));

                    gridView.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);

                    pager.setPageMargin(20);
                    pager.setClipToPadding(false);
                    pager.setPadding(64, 32, 64, 32);

                    TVTitle.setText(groupTitles.get(m));
                    TVDescription.setText(groups.get(groupTitles.get(m)).get(0).getString("gomDescription"));

                    // Banner groups show ads2Array, not the group's own menu items. Every
                    // double-space group therefore shows the same banners.
                    pager.setAdapter(new HomeAdsPagerAdapter(currentActivity, ads2Array));

                    // The Handler is created on the thread running showMenu, so the page change it
                    // posts runs on that thread. The Timer thread only schedules the post and
                    // never touches the pager directly.
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            int currentPosition = pager.getCurrentItem();
                            int nextPosition = currentPosition + 1;

                            // Wraps back to the first page after the last one. With 3 pages the
                            // order is 0, 1, 2, 0, …
                            if (nextPosition == pager.getAdapter().getCount()) {
                                nextPosition = 0;
                            }

                            pager.setCurrentItem(nextPosition);
                        }
                    };

                    // First advance after 5 s, then every 5 s, on the timer of the menu shown
                    // now, which the next showMenu call (e.g. from onBackPressed) cancels.
                    bannerTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(runnable);
                        }
                    }, 5000, 5000);
                    menuLayout.addView(mainlayout);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void loadMultifinance() {
        Toast.makeText(activity, "loadMultifinance", Toast.LENGTH_SHORT).show();
        List<JSONObject> jsonList = new ArrayList<>();
        for (int i = 0; i < multifinanceMenu.length(); i++) {
            try {
                jsonList.add(multifinanceMenu.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (layoutMenu == null) layoutMenu = "Box";
        adsVisible = true;
        showMenu(multifinanceMenu);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

    }

    public static void loadPascaMenu() {
        List<JSONObject> jsonList = new ArrayList<>();
        for (int i = 0; i < pascaMenu.length(); i++) {
            try {
                jsonList.add(pascaMenu.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (layoutMenu == null) layoutMenu = "Box";
        adsVisible = true;
        showMenu(pascaMenu);
    }

    public static void loadTvMenu() {
        List<JSONObject> jsonList = new ArrayList<>();
        for (int i = 0; i < tvMenu.length(); i++) {
            try {
                jsonList.add(tvMenu.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (layoutMenu == null) layoutMenu = "Box";
        adsVisible = true;
        showMenu(tvMenu);
    }

    public static void loadUmrohMenu() {
        List<JSONObject> jsonList = new ArrayList<>();
        for (int i = 0; i < umrohMenu.length(); i++) {
            try {
                jsonList.add(umrohMenu.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (layoutMenu == null) layoutMenu = "Box";
        adsVisible = true;
        showMenu(umrohMenu);
    }

    /**
     * Copies the launch extras as strings into a pending message and shows it. Values that are not
     * strings become null through getStringExtra.
     */
    private void handleIntentExtras() {
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Set<String> set = intent.getExtras().keySet();
            for (String key : set) {
                Log.d(logTag, "intent_ : " + key);
                bundle.putString(key, intent.getStringExtra(key));
            }

            // The extras are emptied after reading, so a later call on the same intent finds none
            // and does not show the message again.
            getIntent().replaceExtras(new Bundle());
            pendingMessage = bundle;
            showPendingMessage();
        }
    }

    /**
     * Draws the unread-message count onto a copy of the notification icon and puts it on the first
     * toolbar item. With no unread rows the icon is left unchanged.
     */
    private static void updateNotificationBadge() {
        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(currentActivity).getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from messages where read_=?",
                new String[]{
                        "no"
                });
        int count = cursor.getCount();
        cursor.close();
        sqLiteDatabase.close();

        if (count > 0) {
            Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(currentActivity, com.garranex.manis.mobile.payment.bro.R.mipmap.notification)).getBitmap();
            // The resource bitmap is copied as mutable because a Canvas can only draw into a
            // mutable bitmap.
            Bitmap bitmapDuplicate = bitmap.copy(bitmap.getConfig(), true);

            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();

            Canvas canvas = new Canvas(bitmapDuplicate);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(Color.BLACK);
            // The centre is (width − 20, 20), because height − (height − 20) is 20. For a 96 px
            // icon the badge sits at (76, 20): a black ring of radius 20 under a red disc of
            // radius 17.
            canvas.drawCircle((bitmapWidth - 20), (bitmapHeight - (bitmapHeight - 20)), 20, paint);

            paint.setColor(Color.RED);
            canvas.drawCircle((bitmapWidth - 20), (bitmapHeight - (bitmapHeight - 20)), 17, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(17);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);

            // The count is centred horizontally on the badge's x. Its baseline at y = 25 puts 17
            // px text roughly in the middle of the circle.
            canvas.drawText(String.valueOf(count), (bitmapWidth - 20), 25, paint);

            BitmapDrawable drawable = new BitmapDrawable(currentActivity.getResources(), bitmapDuplicate);
            toolbar.getMenu().getItem(0).setIcon(drawable);
        }
    }

    /**
     * Wires views and static state from the stored "menu" preference. Everything after the JSON
     * parse is skipped if any required key is missing, because one JSONException aborts the whole
     * try block.
     */
    private void initViews() {
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
        activity = activities_home.this;

        homeMessageDialog = new MessageDialog(this);
        loadingDialog = new LoadingDialog(this);

        drawerLayout = (DrawerLayout) findViewById(com.garranex.manis.mobile.payment.bro.R.id.drawerLayout);
        contentFrame = (FrameLayout) findViewById(com.garranex.manis.mobile.payment.bro.R.id.frameBackground);
        toolbar = (Toolbar) findViewById(com.garranex.manis.mobile.payment.bro.R.id.toolbar);
        toolbarTitle = (TextView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.toolbarTitle);
        headerLayout = (LinearLayout) findViewById(com.garranex.manis.mobile.payment.bro.R.id.llBalance);
        balanceText = (TextView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvBalance);
        depositButton = (Button) findViewById(com.garranex.manis.mobile.payment.bro.R.id.btnDeposit);

        adsContainer = (LinearLayout) findViewById(com.garranex.manis.mobile.payment.bro.R.id.linearAdsInfo);
        infoContainer = (LinearLayout) findViewById(com.garranex.manis.mobile.payment.bro.R.id.linearInfo);
        menuLayout = (LinearLayout) findViewById(com.garranex.manis.mobile.payment.bro.R.id.linearMenu);
        footerText = (TextView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvCreated);
        profileFrame = (FrameLayout) findViewById(com.garranex.manis.mobile.payment.bro.R.id.frameProfile);

        refreshButton = (Button) findViewById(com.garranex.manis.mobile.payment.bro.R.id.ivRefresh);
        profileImage = (NetworkImageView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.nivSidebar);
        statusText = (TextView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvVASidebar);
        drawerBalanceText = (TextView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvBalanceSidebar);
        drawerNameText = (TextView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.tvNameSidebar);
        menuList = (ListView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.lvSidebar);
        try {
            JSONObject jsonObject = new JSONObject(sessionStore.getString("menu"));
            JSONObject jsonServer = new JSONObject(jsonObject.getString("server"));

            // "system" is a placeholder meaning "use the theme colours". The hint takes
            // colorDefault and the text takes colorPressed.
            if (colorTextHint.equals("system")) {
                colorTextHint = colorDefault;
                colorText = colorPressed;
            }
            if (iconCard.equals("system")) iconCard = colorDefault;

            if (sessionStore.getString("berita") != null) {
                beritaArray = new JSONArray(sessionStore.getString("berita"));
            }

            username = sessionStore.getString("username");
            password = sessionStore.getString("password");
            accountName = sessionStore.getString("NameUser");
            balance = sessionStore.getString("saldo");
            virtualAccount = sessionStore.getString("va");

            serverUrl = jsonServer.getString("serverUrl");
            createdDate = jsonServer.getString("created");

            sessionStore.putString("kelurahanUrl", jsonServer.getString("kelurahanUrl"));
            sessionStore.putString("developer",jsonServer.getString("developer"));
            // menuArray and menuItems start out holding the same parsed array. showMenu later
            // replaces menuArray, while menuItems keeps the original for onBackPressed and
            // loadAds.
            menuArray = jsonObject.getJSONArray("menu");
            menuItems = jsonObject.getJSONArray("menu");
            sidebarArray = jsonObject.getJSONArray("sidebar");
            multifinanceMenu = jsonObject.getJSONArray("multifinance");
            pascaMenu = jsonObject.getJSONArray("pasca");
            tvMenu = jsonObject.getJSONArray("tv");
            adsArray = jsonObject.getJSONArray("ads");
            ads2Array = jsonObject.getJSONArray("ads2");
            umrohMenu = jsonObject.getJSONArray("umroh");
            mlmMenu = jsonObject.getJSONArray("mlm");
            mitraMenu = jsonObject.getJSONArray("mitra");

            dialogColors[0] = drawableFactory.createButtonStyle(null, 50, color3D, colorPressed, colorDefault);
            dialogColors[1] = drawableFactory.createButtonStyle(null, 50, color3D, colorPressed, colorDefault);

            // A null virtual account comes from login storing null when "va" is absent. In that
            // case the VA label is hidden.
            if (virtualAccount==null){
                statusText.setVisibility(View.GONE);
            }

            // setupSidebar must run before toolbarTitle is set from sidebarItems.get(0). The sidebar
            // array must also contain at least one item, or get(0) throws.
            loadLogo(jsonServer);
            setupSidebar();

            toolbar.setTitle("Menu");

            toolbar.inflateMenu(com.garranex.manis.mobile.payment.bro.R.menu.home);
            toolbar.setTitleTextColor(Color.TRANSPARENT);
            toolbar.setNavigationIcon(com.garranex.manis.mobile.payment.bro.R.mipmap.hamburger);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
            toolbarTitle.setText(sidebarItems.get(0).getString("title"));
            if (getPackageName().equals("com.garranex.manis.mobile.payment.laskar.muda")) {
                toolbarTitle.setText(accountName);
            }
            toolbarTitle.setGravity(Gravity.LEFT);
            statusText.setText("Va : "+virtualAccount);
            // balance must parse as a number. The login handler strips commas before storing it,
            // so "1,250,000" is stored as "1250000".
            drawerBalanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(balance)));
            drawerNameText.setText(accountName);
            balanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(balance)));
            footerText.setText(createdDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupSidebar() {
        sidebarItems = new ArrayList<>();

        try {
            for (int i = 0; i < sidebarArray.length(); i++) {
                JSONObject jsonObject = sidebarArray.getJSONObject(i);
                sidebarItems.add(jsonObject);
            }

            menuList.setAdapter(new SidebarAdapter(this, sidebarItems));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies theme colours and fonts. The background image is taken from the bitmap cache in
     * memoryCache when present, and fetched and cached otherwise. Only the applyBackground path
     * reaches loadAds, so a backgroundURL of "-" ends this method without building ads or the menu
     * here.
     */
    private void applyStyle() {
        Log.d("Kikuk", "objectStylish");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            headerLayout.setElevation(5);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(new ColorDrawable(Color.parseColor(colorDefault)));
        }

        headerLayout.setBackgroundColor(Color.parseColor(colorDefault));

        if (!backgroundURL.equals("-")) {
            if (memoryCache.getBitmap(backgroundURL) == null) {
                RequestManager.getInstance(this).getImageLoader().get(backgroundURL, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Kikuk", "onErrorResponse " + backgroundURL + "##" + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer container, boolean immediate) {
                        // Volley may call back first with an empty container, for example an
                        // immediate miss. Only a real bitmap is cached and applied.
                        if (container.getBitmap() != null) {
                            memoryCache.putBitmap(backgroundURL, container.getBitmap());
                            applyBackground();
                        }
                    }
                });
            } else {
                applyBackground();
            }
        }

        toolbarTitle.setTypeface(condensedFont, Typeface.BOLD);

        balanceText.setTypeface(condensedFont);

        depositButton.setTypeface(condensedFont);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            profileFrame.setBackground(new ColorDrawable(Color.parseColor(colorDefault)));
            footerText.setBackground(drawableFactory.createRectDrawable(colorDefault));
        } else {
            profileFrame.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorDefault)));
            footerText.setBackgroundDrawable(drawableFactory.createRectDrawable(colorDefault));
        }
    }

    /**
     * Sets the content background, then continues to loadAds. Non-pattern images are cropped from
     * the top-left corner to the screen size, or to the image's own size where it is smaller.
     * Pattern images are tiled at their own size.
     */
    private void applyBackground() {
        Log.d("Kikuk", "applyBackground");
        BitmapDrawable drawable;

        if (!backgroundType.equals("pattern")) {
            int deviceWidth = getResources().getDisplayMetrics().widthPixels;
            int deviceHeight = getResources().getDisplayMetrics().heightPixels;

            Bitmap source = memoryCache.getBitmap(backgroundURL);
            Bitmap background = Bitmap.createBitmap(
                    source,
                    0,
                    0,
                    Math.min(deviceWidth, source.getWidth()),
                    Math.min(deviceHeight, source.getHeight())
            );

            drawable = new BitmapDrawable(getResources(), background);
        } else {
            drawable = new BitmapDrawable(getResources(), memoryCache.getBitmap(backgroundURL));
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // Below API 16 the drawable is built but not applied, and loadAds still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentFrame.setBackground(drawable);
        }

        loadAds();
    }

    /**
     * "-" means "no logo". The external URL wins over the internal resource name when both are
     * set.
     */
    private void loadLogo(JSONObject jsonServer) {
        try {
            if (!jsonServer.getString("logoInternal").equals("-")
                    || !jsonServer.getString("logoEksternal").equals("-")) {

                if (!jsonServer.getString("logoEksternal").equals("-")) {

                    profileImage.setImageUrl(
                            jsonServer.getString("logoEksternal"),
                            RequestManager.getInstance(this).getImageLoader()
                    );
                } else {
                    int resId = getResources().getIdentifier(
                            jsonServer.getString("logoInternal"),
                            "drawable",
                            getPackageName()
                    );

                    // getIdentifier returns 0 for an unknown name, which would not be a valid
                    // resource, so that case is skipped.
                    if (resId != 0) {
                        profileImage.setDefaultImageResId(resId);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupListeners() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case com.garranex.manis.mobile.payment.bro.R.id.notification:
                        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(currentActivity).getReadableDatabase();
                        // The whole messages table is counted here, read or not, while the badge
                        // counts only unread rows. A badge-free icon can still open a non-empty
                        // list.
                        Cursor cursor = sqLiteDatabase.rawQuery("select * from messages", null);
                        int count = cursor.getCount();
                        cursor.close();
                        sqLiteDatabase.close();
                        if (count > 0) {
                            Intent intent = new Intent(currentActivity, activities_notifikasi.class);
                            intent.putExtra("input", "notification");
                            intent.putExtra("title", "Notifikasi");
                            intent.putExtra("systemMenu", "notification");
                            intent.putExtra("description", "");
                            intent.putExtra("descriptionUpdate", "");
                            startActivity(intent);
                            overridePendingTransition(com.garranex.manis.mobile.payment.bro.R.anim.all_in, com.garranex.manis.mobile.payment.bro.R.anim.all_out);
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Tidak ada notifikasi", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        break;
                    case com.garranex.manis.mobile.payment.bro.R.id.printer:
                        if (activities_printer.printerHelper != null) {
                            if (activities_printer.printerHelper.isConnected()) {
                                Toast toast = Toast.makeText(getApplicationContext(), "Anda sedang terhubung", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                // This break leaves the switch, so an already connected printer
                                // only shows the toast.
                                break;
                            }
                        }
                        // When Bluetooth-style enabling is needed, the user is asked first and the
                        // printer screen does not open on this tap. On success the home screen
                        // finishes, and NO_HISTORY keeps the printer screen off the back stack.
                        if (bluetoothPrinter.isBluetoothEnabled()) {
                            Intent intent = new Intent(activities_home.this, activities_printer.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(com.garranex.manis.mobile.payment.bro.R.anim.all_in, com.garranex.manis.mobile.payment.bro.R.anim.all_out);
                        } else {
                            bluetoothPrinter.enableBluetooth();
                        }
                        break;
                }

                return true;
            }
        });

        refreshButton.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browser = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://" + createdDate));
                startActivity(browser);
            }
        });
    }

    /**
     * Fetches a fresh menu. requestMode is set to 0 before sending so onResponse treats the reply
     * as a menu and then chains into login.
     */
    private void refreshMenu() {
        loadingDialog.show("Tunggu...");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("service", "menu");
            new DeviceInfoSender(getApplicationContext(), jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        requestMode = 0;
        // The endpoint is the "menu" entry of the manifest meta-data. ai stays null if the package
        // lookup fails.
        apiClient.post(ai.metaData.getString("menu"),jsonObject, this, this);
    }

    /**
     * Every sidebar item whose systemMenu is "deposit" or "deposit_list_rmw" starts its screen, so
     * two matching items open two activities in turn.
     */
    private void openSidebarMenu() {
        try {
            for (int i = 0; i < sidebarArray.length(); i++) {
                JSONObject item = sidebarArray.getJSONObject(i);

                if (item.getString("systemMenu").equals("deposit")) {
                    Intent intent = new Intent(this, activities_deposit.class);
                    intent.putExtra("input", item.getString("input"));
                    intent.putExtra("title", item.getString("title"));
                    intent.putExtra("systemMenu", item.getString("systemMenu"));
                    intent.putExtra("description", item.getString("description"));
                    intent.putExtra("descriptionUpdate", item.getString("descriptionUpdate"));
                    startActivity(intent);

                    overridePendingTransition(com.garranex.manis.mobile.payment.bro.R.anim.all_in, com.garranex.manis.mobile.payment.bro.R.anim.all_out);
                } else if (item.getString("systemMenu").equals("deposit_list_rmw")) {
                    Intent intent = new Intent(this, activities_deposit_list_rmw.class);
                    intent.putExtra("input", item.getString("input"));
                    intent.putExtra("title", item.getString("title"));
                    intent.putExtra("systemMenu", item.getString("systemMenu"));
                    intent.putExtra("description", item.getString("description"));
                    intent.putExtra("descriptionUpdate", item.getString("descriptionUpdate"));
                    startActivity(intent);

                    overridePendingTransition(com.garranex.manis.mobile.payment.bro.R.anim.all_in, com.garranex.manis.mobile.payment.bro.R.anim.all_out);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries that fail getString are skipped, so this list can be shorter than adsArray, while
     * buildDots still draws one dot per adsArray entry.
     */
    private List<String> getAdsUrls() {
        List<String> strings = new ArrayList<>();

        for (int i = 0; i < adsArray.length(); i++) {
            try {
                strings.add(adsArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return strings;
    }

    /**
     * Shows the ads carousel only when adsArray has entries. Either way, it then builds the menu
     * from menuItems.
     */
    private void loadAds() {
        Log.d("Kikuk", "loadAds");
        if (adsArray.length() > 0) {
            View mainLayout = LayoutInflater.from(currentActivity).inflate(com.garranex.manis.mobile.payment.bro.R.layout.helpers_ads, null);
            final ViewPager viewPager = (ViewPager) mainLayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.VPAds);
            final LinearLayout dots = (LinearLayout) mainLayout.findViewById(com.garranex.manis.mobile.payment.bro.R.id.linearDots);
            viewPager.setAdapter(new AdsPagerAdapter(currentActivity, getAdsUrls(), memoryCache));

            buildDots(dots, 0);
            // The dots are rebuilt on every page change so that only the selected page's dot is
            // black.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    buildDots(dots, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    // Wraps to the first ad after the last one, in the same way as the banner
                    // groups in showMenu.
                    if (viewPager.getCurrentItem()
                            ==
                            viewPager.getAdapter().getCount() - 1) {

                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            };

            // First advance after 5 s, then every 10 s. The Timer runs its own thread, so the page
            // change is posted through the handler.
            adsTimer = new Timer();
            adsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            }, 5000, 10000);

            adsContainer.addView(mainLayout);
        }

        showMenu(menuItems);
    }

    @Override
    public void onBackPressed() {
        // While adsVisible is set, Back restores the original menu instead of leaving the
        // activity.
        if (adsVisible) {
            adsVisible = false;
            showMenu(menuItems);
        } else {

            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // ivRefresh is bound to refreshButton and btnDeposit to depositButton in initViews.
            case com.garranex.manis.mobile.payment.bro.R.id.ivRefresh:
                refreshMenu();
                break;
            case com.garranex.manis.mobile.payment.bro.R.id.btnDeposit:
                openSidebarMenu();
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loadingDialog.dismiss();
        homeMessageDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
    }

    /**
     * requestMode is static and is set just before each send. It decides how this reply is read: 0
     * is a menu reply that is stored before login runs, and 1 is the login result.
     */
    @Override
    public void onResponse(Object response) {
        loadingDialog.dismiss();
        Log.d(homeLogTag, response.toString());
        try {
            switch (requestMode) {
                case 0:
                    JSONObject jsonObject = new JSONObject(response.toString());
                    sessionStore.putString("menu", jsonObject.toString());
                    login();
                    break;

                case 1:
                    JSONObject jsonLogin = new JSONObject(response.toString());
                    if (jsonLogin.getString("status").equals("1")) {
                        sessionStore.putString("NameUser", jsonLogin.getString("name"));
                        // Commas are removed so that Double.valueOf in initViews can parse the
                        // balance.
                        sessionStore.putString("saldo", jsonLogin.getString("saldo").replace(",", ""));

                        if (!jsonLogin.isNull("va")) {
                            sessionStore.putString("va", jsonLogin.getString("va"));
                        } else {
                            // Storing null for an absent value, rather than leaving the previous
                            // one, lets initViews see no VA or news for this login.
                            sessionStore.putString("va", null);
                        }
                        if (!jsonLogin.isNull("berita")) {
                            sessionStore.putString("berita", jsonLogin.getString("berita"));
                        } else {
                            sessionStore.putString("berita", null);
                        }

                        // The home screen restarts itself so that initViews rereads the freshly
                        // stored menu and account values.
                        startActivity(new Intent(this, activities_home.class));
                        finish();
                    } else {
                        String pesan;
                        // The "info" text is preferred, and "msg" is used only when "info" is null
                        // or absent.
                        if (jsonLogin.isNull("info"))
                            pesan = jsonLogin.getString("msg");
                        else pesan = jsonLogin.getString("info");
                        homeMessageDialog.show("message_alert", toolbarTitle.getText().toString(), pesan, "", "OK", "center", dialogColors[0], dialogColors[1]);
                        homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                homeMessageDialog.dialog.dismiss();
                                // After the failure message is closed, the screen also restarts,
                                // so it falls back to the previously stored values.
                                Intent intent = new Intent(activities_home.this, activities_home.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.garranex.manis.mobile.payment.bro.R.layout.activities_home);

        initViews();
        applyStyle();
        setupListeners();
        handleIntentExtras();
        updateNotificationBadge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adsTimer != null) adsTimer.cancel();
        // Once a newer home screen has started, its own showMenu cancels the banner timer.
        if (activity == this && bannerTimer != null) bannerTimer.cancel();
    }


}
