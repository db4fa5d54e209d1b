/*
 * Builds the help menu from JSON objects with the keys icon, title, subtitle, systemMenu and
 * content. getView fills each row, tags its background with the position and registers the adapter
 * as the one click listener. onClick reads that tag and acts on systemMenu: "faq" fetches FAQ data
 * from the server and then opens activities_faq; "link" opens content with ACTION_VIEW; "call"
 * dials content, requesting CALL_PHONE first on API 23+; "suggestion_rmw" opens the suggestion
 * screen. The dialogs and the permission request rely on static fields of activities_home and
 * activities_helpers.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.activities.activities_faq;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_suggestion_rmw;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpersAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context             = null;
    private LayoutInflater inflater     = null;
    private List<JSONObject> items      = null;

    public HelpersAdapter(Context context, List<JSONObject> data){
        this.context    = context;
        items           = data;
        inflater        = LayoutInflater.from(context);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity, as
     * the constructor's context may be.
     */
    private void openSuggestion(){
        Intent i = new Intent(context, activities_suggestion_rmw.class);
        i.putExtra("title", "SARAN");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Posts {"service": "faq"} to the endpoint named by the "menu" meta-data entry in this app's
     * manifest, then opens the FAQ screen with the row's title and the raw response text, which
     * FaqAdapter later parses.
     */
    private void openFaq(final int position){
        try {
            if (activities_home.loadingDialog != null) {
            }

            JSONObject request = new JSONObject();
            request.put("service", "faq");

            ApplicationInfo app = null;
            try {
                // If the package lookup fails, app stays null and the metaData read below throws
                // NullPointerException, which the JSONException catch does not handle.
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            Bundle bundle = app.metaData;
            ApiRequest.create(context, bundle.getString("menu")).send(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    if (activities_home.loadingDialog != null) {
                    }

                    try {
                        Intent i = new Intent();
                        i.setClass(context, activities_faq.class);
                        // position is captured as final at click time, so the title comes from the
                        // item that was tapped even though the response arrives later.
                        i.putExtra("title", items.get(position).getString("title"));
                        i.putExtra("data", response.toString());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (activities_home.loadingDialog != null) {
                    }

                    // On a network or server error, shows an alert titled with the helpers
                    // screen's toolbar text, using the two colors from
                    // activities_home.dialogColors.
                    activities_home.homeMessageDialog.show(
                            "message_alert",
                            activities_helpers.toolbarTitle.getText().toString(),
                            "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                            "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);

                    // The listener is set after show() on each error, so OK always dismisses the
                    // dialog just shown.
                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.homeMessageDialog.dialog.dismiss();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v                   = inflater.inflate(R.layout.rows_activities_helpers, null);
        LinearLayout background  = (LinearLayout) v.findViewById(R.id.background);
        ImageView IVIcon         = (ImageView) v.findViewById(R.id.IVIcon);
        TextView TVTitle         = (TextView) v.findViewById(R.id.TVTitleBro);
        TextView TVSubTitle      = (TextView) v.findViewById(R.id.TVSubTitle);

        try {
            // The icon is resolved by resource name under mipmap at run time; an unknown name
            // yields id 0.
            IVIcon.setImageResource(context.getResources().getIdentifier(items.get(position).getString("icon"), "mipmap", context.getPackageName()));
            TVTitle.setText(items.get(position).getString("title"));
            TVSubTitle.setText(items.get(position).getString("subtitle"));

            // colorDefault is parsed for every row, so it must be a valid color string.
            IVIcon.setColorFilter(Color.parseColor(activities_helpers.colorDefault), PorterDuff.Mode.SRC_ATOP);
            // An empty subtitle hides its view, so the title stands alone in that row.
            if(items.get(position).getString("subtitle").equals("")) TVSubTitle.setVisibility(View.GONE);

            // The position stored as a tag is the only link from the shared listener back to the
            // item.
            background.setTag(position);
            background.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.background:
                try {
                    // The tag is an Integer, so converting through its text gives the position
                    // back.
                    int position = Integer.valueOf(view.getTag().toString());

                    if(items.get(position).getString("systemMenu").equals("faq")){
                        openFaq(position);
                    }else if(items.get(position).getString("systemMenu").equals("link")){
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getString("content")));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }else if(items.get(position).getString("systemMenu").equals("call")){
                        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(items.get(position).getString("content")));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From API 23 on, CALL_PHONE is a runtime permission; if it is not
                        // granted, only the request (code 2) is made through
                        // activities_helpers.instance, and this click does not start the call.
                        if (Build.VERSION.SDK_INT >= 23){
                            if(context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                activities_helpers.instance.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
                            }else{
                                context.startActivity(i);
                            }
                        }else context.startActivity(i);
                    }else if(items.get(position).getString("systemMenu").equals("suggestion_rmw")){
                        openSuggestion();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
