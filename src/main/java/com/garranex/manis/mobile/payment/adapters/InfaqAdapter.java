/*
 * Lists infaq campaigns from a JSONArray and runs the donation form for whichever row is tapped.
 * Each row shows the campaign text and a remote image, and tags its donate area with its position.
 * onClick reads that tag back and opens a bottom sheet for the matching campaign. The sheet checks
 * the amount and PIN, posts them to the server and reports the reply in a snackbar. Colours, the
 * progress dialog, the session store, the drawable factory and the snackbar anchor are static
 * fields of activities_home and activities_infaq_rmw, and must be set before rows are shown or
 * tapped.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_infaq_rmw;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfaqAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Serves as the context for inflating views, loading images, building the dialog and toasts,
     * and sending the API request.
     */
    private android.support.v7.app.AppCompatActivity activity;
    private JSONArray items;
    private LayoutInflater inflater;

    public InfaqAdapter(android.support.v7.app.AppCompatActivity activity, JSONArray items) {
        this.activity = activity;
        this.items = items;

        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.length();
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

        // A fresh row is inflated on every call, so views hidden for an earlier item never carry
        // over to another.
        convertView = inflater.inflate(R.layout.rows_activities_infaq_rmw, null);

        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        NetworkImageView nivImage = convertView.findViewById(R.id.nivImage);
        TextView tvCollectedInfo = convertView.findViewById(R.id.tvCollectedInfo);
        TextView tvGivenInfo = convertView.findViewById(R.id.tvGivenInfo);
        TextView tvSubtitle = convertView.findViewById(R.id.tvSubtitle);
        LinearLayout linearInfaq = convertView.findViewById(R.id.linearInfaq);
        TextView tvInfaq = convertView.findViewById(R.id.tvInfaq);
        ImageView ivInfaq = convertView.findViewById(R.id.ivInfaq);

        try {
            final JSONObject item = items.getJSONObject(position);
            tvTitle.setText(item.getString("title"));
            // NetworkImageView fetches the URL through the ImageLoader shared by RequestManager,
            // so images load asynchronously after the row is returned.
            nivImage.setImageUrl(
                    item.getString("image"),
                    RequestManager.getInstance(activity).getImageLoader()
            );
            tvCollectedInfo.setText(item.getString("collected_info"));
            tvGivenInfo.setText(item.getString("given_info"));
            tvSubtitle.setText(item.getString("subtitle"));
            // The position is stored on the clickable area so that the single shared onClick can
            // find which campaign was tapped.
            linearInfaq.setTag(position);
            tvInfaq.setTextColor(Color.parseColor(activities_home.colorDefault));
            ivInfaq.setColorFilter(Color.parseColor(activities_home.colorDefault), PorterDuff.Mode.SRC_ATOP);

            // Only the exact string "no" hides the given-info line; "No", "false" or any other
            // value leaves it visible.
            if (item.getString("given_status").equals("no")) {
                tvGivenInfo.setVisibility(View.GONE);
            }

            // Every row uses this adapter as its listener, and onClick tells rows apart by the
            // view id and the tag.
            linearInfaq.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearInfaq:
                try {
                    // The tag was set as an Integer, so toString() followed by Integer.valueOf
                    // gives back the original position, for example 3 becomes "3" and then 3
                    // again.
                    final int position = Integer.valueOf(v.getTag().toString());
                    showInfaqSheet(items.getJSONObject(position));
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showInfaqSheet(final JSONObject infaq) throws JSONException {
        final android.support.design.widget.BottomSheetDialog dialog = new android.support.design.widget.BottomSheetDialog(activity);
        // A new sheet and view are built on every tap, so no input from an earlier sheet remains.
        View view = LayoutInflater.from(activity).inflate(R.layout.helpers_activities_infaq_bsd, null);

        FrameLayout frameTitle = view.findViewById(R.id.frameTitle);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView ivClose = view.findViewById(R.id.ivClose);

        TextView tvSubtitle = view.findViewById(R.id.tvSubtitle);
        final EditText etNominal = view.findViewById(R.id.etNominal);
        final EditText etPin = view.findViewById(R.id.etPin);
        Button btnProses = view.findViewById(R.id.btnProses);

        frameTitle.setBackgroundColor(Color.parseColor(activities_infaq_rmw.colorPressed));
        tvTitle.setTextColor(Color.WHITE);
        ivClose.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Both input fields get the same outline drawable, made from the screen's default colour
        // and a fixed grey.
        etNominal.setBackgroundDrawable(activities_infaq_rmw.drawableFactory.createOutlineDrawable(
                activities_infaq_rmw.colorDefault,
                "#B2B2B2"
        ));
        etPin.setBackgroundDrawable(activities_infaq_rmw.drawableFactory.createOutlineDrawable(
                activities_infaq_rmw.colorDefault,
                "#B2B2B2"
        ));

        btnProses.setBackgroundColor(Color.parseColor(activities_infaq_rmw.colorDefault));

        tvTitle.setText(infaq.getString("title"));
        tvSubtitle.setText(infaq.getString("subtitle"));
        // The PIN field is prefilled from the session store, so the user usually only types the
        // amount.
        etPin.setText(activities_infaq_rmw.sessionStore.getString("pin"));

        dialog.setContentView(view);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();

        // The bottom-sheet container is looked up only after show(), once the dialog's content is
        // in place.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
        // Forces the sheet fully open instead of stopping at its peek height, so the whole form
        // and button are visible.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is checked before the PIN, so when both are empty only the amount
                // toast appears. The check compares with "" exactly, which lets whitespace-only
                // input through.
                if (etNominal.getText().toString().equals("")) {
                    Toast.makeText(activity, "Nominal infaq belum diisi", Toast.LENGTH_SHORT).show();
                } else if (etPin.getText().toString().equals("")) {
                    Toast.makeText(activity, "Pin anda belum diisi", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The progress dialog is shown before the request, and both the success
                        // and the error listener dismiss it.
                        activities_infaq_rmw.progressDialog.show("Mohon tunggu...");
                        JSONObject params = new JSONObject();
                        // The id and confirm values are fixed and go with every request; the
                        // campaign fields and both inputs vary.
                        params.put("id", "1999");
                        params.put("id_infaq",infaq.getString("id"));
                        params.put("kode",infaq.getString("kode"));
                        params.put("confirm", "1");
                        params.put("nominal", etNominal.getText().toString());
                        params.put("pin", etPin.getText().toString());

                        // The request goes to activities_home.serverUrl, and its result arrives
                        // asynchronously in one of the two listeners below.
                        ApiRequest
                                .create(activity, activities_home.serverUrl)
                                .send(params, new com.android.volley.Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        activities_infaq_rmw.progressDialog.dismiss();
                                        // The sheet closes only on a server reply, and it closes
                                        // even when that reply reports a failure.
                                        dialog.dismiss();

                                        try {
                                            JSONObject result = new JSONObject(response.toString());

                                            // The info field wins when it is present and not null;
                                            // otherwise msg is used, and if both are missing the
                                            // JSONException skips the snackbar.
                                            String message = result.isNull("info") ?
                                                    result.getString("msg") :
                                                    result.getString("info");

                                            // With LENGTH_INDEFINITE the message stays until the
                                            // user taps OK.
                                            final Snackbar snackbar = Snackbar.make(activities_infaq_rmw.background, message, Snackbar.LENGTH_INDEFINITE);
                                            snackbar.setAction("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) { snackbar.dismiss(); }
                                            });
                                            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                            // Raises the line limit so that long server messages
                                            // are not cut short in the snackbar.
                                            textView.setMaxLines(7);
                                            snackbar.show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new com.android.volley.Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(com.android.volley.VolleyError error) {
                                        // Only the progress dialog closes here, so the sheet stays
                                        // open with the user's entries for another try.
                                        activities_infaq_rmw.progressDialog.dismiss();

                                        Snackbar snackbar = Snackbar.make(activities_infaq_rmw.background, "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", Snackbar.LENGTH_LONG);
                                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                        textView.setMaxLines(7);
                                        snackbar.show();
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
