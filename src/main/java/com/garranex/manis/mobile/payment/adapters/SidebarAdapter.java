/*
 * Builds side-menu rows from a list of JSON menu items and turns a tap on a row's title into
 * navigation. getView stores each row's position as its title's tag; onClick reads it back, copies
 * the item's fields into one shared Intent and switches on its systemMenu value to either start a
 * screen at once or call the server first. Every server call shows the home screen's loading
 * dialog and dismisses it in both its response and error callbacks, reporting problems through the
 * home screen's message dialog. Requests keyed by an id go to the home screen's serverUrl, while
 * requests naming a service go to the URL in the manifest meta-data entry named menu.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_cek_harga;
import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_daftar_downline;
import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_deposit_list_rmw;
import com.garranex.manis.mobile.payment.activities.activities_deposit_rmw;
import com.garranex.manis.mobile.payment.activities.activities_faq;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_info_downline;
import com.garranex.manis.mobile.payment.activities.activities_login_rmw;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.activities.activities_pengaturan;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_profil;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.activities.activities_token;
import com.garranex.manis.mobile.payment.activities.activities_transfer;
import com.garranex.manis.mobile.payment.activities.activities_voucher_games;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestManager;
import com.garranex.manis.mobile.payment.requests.DeviceInfoSender;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, response and error listener; the class-level response and error callbacks
 * serve only requestDownlineList, the one call that passes this.
 */
public class SidebarAdapter extends BaseAdapter implements OnClickListener, Listener<Object>, ErrorListener {

    /**
     * Set only by requestDownlineList, which sends it as the id parameter.
     */
    private String pendingId;
    private String logTag = "adapter_sidebar";

    private Context context;
    private Typeface typeface;
    private LayoutInflater inflater = null;
    private List<JSONObject> items;
    /**
     * One Intent reused for every tap and every server callback. Extras put on it stay across taps
     * unless overwritten, so a key such as data from an earlier request can still be present on a
     * later start. The dialogs read its title extra, which onClick sets before dispatching.
     */
    private Intent intent = new Intent();

    public SidebarAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "calibri.otf");
    }

    /**
     * Asks the home server for the downline list; the reply arrives in this class's onResponse,
     * which opens the list screen on status 1 or shows the server's message on status 0.
     */
    private void requestDownlineList() {
        pendingId = "8888";
        JSONObject params = new JSONObject();

        try {
            params.put("id", pendingId);
            params.put("confirm", "0");
            // The loading dialog is a static field on the home screen, so it must already exist
            // when any menu item is tapped.
            activities_home.loadingDialog.show("Mohon tunggu");
            ApiRequest.create(context, activities_home.serverUrl).send(params, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the tapped item's input to the getLink service at the manifest's menu URL. On status 1
     * the returned url is opened with ACTION_VIEW, letting the system choose the app that handles
     * it; any other status shows the server's info text in a single-button dialog.
     */
    private void openLink(final int number) {

        try {
            final JSONObject request = new JSONObject();
            request.put("service", "getLink");
            request.put("input", items.get(number).getString("input"));

            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // metaData holds the application's manifest meta-data entries and is populated only
            // because GET_META_DATA was requested above.
            Bundle bundle = ai.metaData;
            // The menu meta-data key supplies the endpoint for service-named calls; id-based calls
            // use the home screen's serverUrl instead.
            String serverUrl = bundle.getString("menu");

            activities_home.loadingDialog.show("Mohon tunggu");
            ApiRequest.create(context, serverUrl).send(request, new Listener<Object>() {

                @Override
                public void onResponse(Object response) {
                    activities_home.loadingDialog.dismiss();
                    try {
                        // Parsing from the response's string form accepts both a JSONObject and a
                        // raw JSON string reply.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        if (jsonObject.getString("status").equals("1")) {

                            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("url")));
                            context.startActivity(i);

                        }
                        else {
                            // The dialog title comes from the home toolbar's current text, not
                            // from the tapped item's title.
                            activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                                    jsonObject.getString("info"), "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loadingDialog.dismiss();
                    activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                            "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                            "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user type a complaint and sends it with id 1995 to the home server. The reply's
     * info, or msg when info is null, is then shown in a Snackbar on the home content frame.
     */
    private void showComplaintDialog() {
        final EditText etComplain;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(intent.getStringExtra("title"));
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.helpers_complain, null);
        etComplain = (EditText) dialogView.findViewById(R.id.etComplain);
        builder.setView(dialogView);
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel
            }
        });
        // Only here so the builder creates the positive button; its behaviour is replaced once the
        // dialog is shown.
        builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Send
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns null until the dialog is shown, so this must follow show(). Replacing
        // the button's click listener means the dialog no longer closes by itself, so an empty
        // message can keep it open and only show a toast.
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etComplain.getText().toString().equals("")) {
                    Toast.makeText(context, "Tuliskan dahulu pesan anda", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Closed before the request is sent, so only the loading dialog stays visible
                    // while waiting.
                    dialog.dismiss();
                    activities_home.loadingDialog.show("Mohon tunggu");
                    try {
                        JSONObject params = new JSONObject();
                        params.put("id", "1995");
                        params.put("message", etComplain.getText().toString());
                        ApiRequest.create(context, activities_home.serverUrl).send(params, new Listener<Object>() {
                            @Override
                            public void onResponse(Object response) {
                                activities_home.loadingDialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    final String message;
                                    // isNull is true for a missing key as well as a JSON null, so
                                    // msg is the fallback. If neither key exists, getString
                                    // throws, the catch only logs it, and no Snackbar appears.
                                    if (jsonObject.isNull("info")) {
                                        message = jsonObject.getString("msg");
                                    }
                                    else {
                                        message = jsonObject.getString("info");
                                    }

                                    // LENGTH_INDEFINITE keeps it up until its action is pressed.
                                    // The empty action listener is enough, because a Snackbar
                                    // dismisses itself when its action is clicked.
                                    Snackbar snackbar = Snackbar.make(activities_home.contentFrame,
                                            message, Snackbar.LENGTH_INDEFINITE);
                                    TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                    // Raises the text's line limit so longer server messages are
                                    // not cut short.
                                    snackbarTextView.setMaxLines(7);
                                    snackbar.setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                                    snackbar.show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                activities_home.loadingDialog.dismiss();
                                activities_home.homeMessageDialog.show("message_alert",
                                        intent.getStringExtra("title"),
                                        "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                                        "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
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
            }
        });
    }

    /**
     * Asks the checkVersion service at the manifest's menu URL whether an update is available.
     * Status 1 shows a two-button dialog whose left button only closes it and whose positive
     * button also opens the returned url; any other status shows info with a single OK.
     */
    private void checkVersion() {
        JSONObject request = new JSONObject();
        try {
            request.put("service", "checkVersion");

            // The request object is handed to DeviceInfoSender before it is sent, so anything that
            // class puts into it goes out with this call.
            new DeviceInfoSender(context, request);

            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = ai.metaData;
            String serverUrl = bundle.getString("menu");

            activities_home.loadingDialog.show("Mohon tunggu");
            ApiRequest.create(context, serverUrl).send(request, new Listener<Object>() {

                @Override
                public void onResponse(Object response) {
                    // Logs the raw reply under this adapter's tag before parsing.
                    Log.d(logTag, response.toString());
                    activities_home.loadingDialog.dismiss();
                    try {
                        final JSONObject jsonObject = new JSONObject(response.toString());
                        if (jsonObject.getString("status").equals("1")) {
                            activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                                    jsonObject.getString("info"), "Tidak", "Iya", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);

                            activities_home.homeMessageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });

                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();

                                    try {
                                        // An empty url leaves nothing to open, so only the dialog
                                        // closes.
                                        if (!jsonObject.getString("url").equals("")) {
                                            // This local Intent shadows the shared field, so
                                            // opening the url leaves the field's extras untouched.
                                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("url")));
                                            context.startActivity(intent);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                        else {
                            activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                                    jsonObject.getString("info"), "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(logTag, error.toString());
                    activities_home.loadingDialog.dismiss();
                    activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                            "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                            "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests help content with id 1996 from the home server. On status 1 the raw response
     * becomes the data extra for the help screen; otherwise info, or msg when info is null, is
     * shown under the tapped item's title.
     */
    private void requestHelp() {
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            JSONObject params = new JSONObject();
            params.put("id", "1996");
            ApiRequest.create(context, activities_home.serverUrl).send(params, new Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loadingDialog.dismiss();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.toString());
                        if (jsonObject.getString("status").equals("1")) {

                            // Goes on the shared intent, which already carries the tapped item's
                            // extras from onClick.
                            intent.putExtra("data", response.toString());
                            intent.setClass(context, activities_helpers.class);
                            context.startActivity(intent);
                            activities_home.activity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                        } else {
                            String message;
                            if (jsonObject.isNull("info")) {
                                message = jsonObject.getString("msg");
                            }
                            else {
                                message = jsonObject.getString("info");
                            }
                            activities_home.homeMessageDialog.show("message_alert", intent.getStringExtra("title"),
                                    message, "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loadingDialog.dismiss();
                    activities_home.homeMessageDialog.show("message_alert",
                            intent.getStringExtra("title"),
                            "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                            "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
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

    /**
     * Sends the faq service request to the manifest's menu URL. Unlike the other calls it checks
     * no status: any reply that reaches onResponse is passed unchanged as the data extra to the
     * FAQ screen.
     */
    private void requestFaq() {
        try {
            // Here the loading dialog appears before the meta-data lookup rather than just before
            // sending.
            activities_home.loadingDialog.show("Mohon tunggu...");
            JSONObject request = new JSONObject();
            request.put("service", "faq");
            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = ai.metaData;
            String serverUrl = bundle.getString("menu");
            ApiRequest.create(context, serverUrl).send(request, new Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loadingDialog.dismiss();
                    intent.setClass(context, activities_faq.class);
                    intent.putExtra("data", response.toString());
                    context.startActivity(intent);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loadingDialog.dismiss();
                    activities_home.homeMessageDialog.show("message_alert",
                            intent.getStringExtra("title"),
                            "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                            "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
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

    /**
     * Error callback used only by requestDownlineList, which passes this adapter as its error
     * listener.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        activities_home.loadingDialog.dismiss();
        activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
    }

    /**
     * Handles the downline-list reply. Status 0 shows info, falling back to msg when info is null;
     * status 1 opens the downline screen with the whole object as data. Any other status, or a
     * body that is not JSON, leaves only the loading dialog dismissed.
     */
    @Override
    public void onResponse(Object response) {

        activities_home.loadingDialog.dismiss();

        Log.d("a_daftar_downline", "response : " + response.toString());

        String message;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response.toString());
            switch (jsonObject.getString("status")) {
                //error
                case "0":
                    if (jsonObject.isNull("info")) {
                        message = jsonObject.getString("msg");
                    } else {
                        message = jsonObject.getString("info");
                    }
                    activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                            message, "", "OK", "center",
                            activities_home.dialogColors[0], activities_home.dialogColors[1]);
                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.homeMessageDialog.dialog.dismiss();
                        }
                    });
                    break;

                //success
                case "1":
                    // The parsed reply is turned back into a string so it can travel as a String
                    // extra.
                    intent.putExtra("data", jsonObject.toString());
                    intent.setClass(context, activities_daftar_downline.class);
                    context.startActivity(intent);
                    activities_home.activity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                    break;
            }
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
        // Returns the position rather than the JSON item; onClick reads items directly by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @param position also stored as the title view's tag, which onClick reads back
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int id;
        // A new row is inflated on every call and convertView is ignored, so no state from a
        // previous row can carry over.
        View itemView = inflater.inflate(R.layout.rows_activities_home, null);
        LinearLayout background = (LinearLayout) itemView.findViewById(R.id.background);
        NetworkImageView icon = (NetworkImageView) itemView.findViewById(R.id.icon);
        TextView name = (TextView)itemView.findViewById(R.id.name);

        // A missing key throws JSONException, which is only logged; the row is still returned
        // without the later steps, such as the title text or the click listener.
        try {

            // Even positions (0, 2, 4, and so on) get a light background, striping the list; odd
            // rows keep the layout's own color.
            if (position % 2 == 0) {
                background.setBackgroundColor(Color.parseColor("#F9F9F9"));
            }

            // The icon is looked up by name: a systemMenu of pulsa looks for the mipmap
            // menu_pulsa. getIdentifier returns 0 when no such resource exists, which selects the
            // no_image drawable instead.
            id = context.getResources().getIdentifier("menu_" + items.get(position).getString("systemMenu"), "mipmap", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier("no_image", "drawable", context.getPackageName());
            }

            // An imagesType of - or internal uses only the bundled icon. Any other value also
            // loads the images URL through the shared ImageLoader, with the bundled icon shown
            // until the download completes.
            if (items.get(position).get("imagesType").equals("-")) {
                icon.setDefaultImageResId(id);
            }
            else {
                if (items.get(position).get("imagesType").equals("internal")) {
                    icon.setDefaultImageResId(id);
                }
                else {
                    icon.setDefaultImageResId(id);
                    icon.setImageUrl(items.get(position).getString("images"), RequestManager.getInstance(context).getImageLoader());
                }

            }

            name.setText(items.get(position).getString("title"));
            name.setTextSize(15f);
            // The position tag is how onClick finds the tapped item; only the title view is
            // clickable, not the whole row.
            name.setTag(position);
            name.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in getView; going through its string form gives the index
        // back.
        int number = Integer.valueOf(v.getTag().toString());
        // The drawer closes before dispatch, even if a later JSON error stops the tap from doing
        // anything else.
        activities_home.drawerLayout.closeDrawer(GravityCompat.START);

        try {
            // All five keys must exist, or getString throws and the switch below is skipped. The
            // values go on the shared intent, so the started screen and any dialog see this item's
            // data.
            intent.putExtra("input", items.get(number).getString("input"));
            intent.putExtra("title", items.get(number).getString("title"));
            intent.putExtra("systemMenu", items.get(number).getString("systemMenu"));
            intent.putExtra("description", items.get(number).getString("description"));
            intent.putExtra("descriptionUpdate", items.get(number).getString("descriptionUpdate"));
            // Each case either starts a screen with the prepared intent, calls a helper that
            // contacts the server first, or hands off to a static loader on the home screen.
            switch (items.get(number).getString("systemMenu")) {

                //menu list
                case "menu":
                    // Starts a fresh home screen carrying this item's extras and finishes the
                    // current one, so back does not return to the old list.
                    intent.setClass(context, activities_home.class);
                    context.startActivity(intent);
                    activities_home.currentActivity.finish();
                    break;

                //link
                case "link":
                    openLink(number);
                    break;

                //profil
                case "profil":
                    intent.setClass(context, activities_profil.class);
                    context.startActivity(intent);
                    break;

                //daftar_downline
                case "daftar_downline":
                    // The only case whose reply goes through the adapter's own onResponse and
                    // onErrorResponse.
                    requestDownlineList();
                    break;

                //info_downline
                case "info_downline":
                    intent.setClass(context, activities_info_downline.class);
                    context.startActivity(intent);
                    break;

                //deposit
                case "deposit":
                    intent.setClass(context, activities_deposit.class);
                    context.startActivity(intent);
                    break;

                //deposit rmw list
                case "deposit_list_rmw":
                    intent.setClass(context, activities_deposit_list_rmw.class);
                    context.startActivity(intent);
                    break;

                //deposit rmw
                case "deposit_rmw":
                    intent.setClass(context, activities_deposit_rmw.class);
                    context.startActivity(intent);
                    break;

                //transfer
                case "transfer":
                    intent.setClass(context, activities_transfer.class);
                    context.startActivity(intent);
                    break;

                //mutasi
                case "mutasi":
                    intent.setClass(context, activities_mutasi.class);
                    context.startActivity(intent);
                    break;

                //komplen
                case "komplen":
                    // Shows a dialog first; nothing is sent until the user enters text and presses
                    // the positive button.
                    showComplaintDialog();
                    break;

                case "cek_update":
                    checkVersion();
                    break;

                case "bantuan_rmw":
                    requestHelp();
                    break;

                //pengaturan
                case "pengaturan":
                    intent.setClass(context, activities_pengaturan.class);
                    context.startActivity(intent);
                    break;

                //faq
                case "faq":
                    requestFaq();
                    break;

                //pulsa
                case "pulsa":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;

                // Opens the same screen as pulsa; only the extras copied from the item differ.
                case "ojek_online":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;

                case "billing":
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;

                //pln prabayar
                case "pln_token":
                    intent.setClass(context, activities_token.class);
                    context.startActivity(intent);
                    break;

                //pdam
                case "pdam":
                    // Opens the billing screen, like the billing case; only the item's extras tell
                    // the two apart.
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;

                //bpjs
                case "bpjs":
                    intent.setClass(context, activities_bpjs.class);
                    context.startActivity(intent);
                    break;

                //multi finance
                case "multifinance":
                    // Handled by the home screen itself rather than by starting an activity from
                    // here.
                    activities_home.loadMultifinance();
                    break;

                //pasca
                case "pasca":
                    activities_home.loadPascaMenu();
                    break;

                //tv kabel
                case "tv_kabel":
                    activities_home.loadTvMenu();
                    break;

                //pembelian permainan
                case "permainan":
                    intent.setClass(context, activities_voucher_games.class);
                    context.startActivity(intent);
                    break;

                case "pesawat":
                    intent.setClass(context, activities_pesawat_step_1.class);
                    context.startActivity(intent);
                    break;

                case "cek_harga":
                    intent.setClass(context, activities_cek_harga.class);
                    context.startActivity(intent);
                    break;

                case "cetak":
                    intent.setClass(context, activities_cetak.class);
                    context.startActivity(intent);
                    break;
                case "umroh":
                    activities_home.loadUmrohMenu();
                    break;

                // Does nothing beyond closing the drawer and the transition call after the switch.
                case "umroh_info":
                    break;

                //keluar
                case "keluar":
                    if (
                            context.getPackageName().contains("rmw") ||
                            context.getPackageName().contains("kem.travel") ||
                            context.getPackageName().contains("rahmatika") ||
                            context.getPackageName().contains("quraniyyah")
                    ) {
                        intent.setClass(context, activities_login_rmw.class);
                    }
                    else {
                        intent.setClass(context, activities_login_rmw.class);
                    }
                    // NEW_TASK with CLEAR_TASK removes the existing activities, so back cannot
                    // return to the logged-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Both stored credentials are set to null in the home screen's session store
                    // before the login screen starts.
                    activities_home.sessionStore.putString("username", null);
                    activities_home.sessionStore.putString("password", null);
                    context.startActivity(intent);
                    activities_home.currentActivity.finish();
                    break;

                default:
                    // Any systemMenu value not matched above lands here and gets a left-aligned
                    // notice with a single OK button.
                    activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                            "Masih Dalam proses pengembangan mohon tunggu Info selanjutnya", "", "OK", "left", activities_home.dialogColors[0], activities_home.dialogColors[1]);
                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.homeMessageDialog.dialog.dismiss();
                        }
                    });
                    break;
            }
            // Runs after every case that does not throw, including cases that start no activity
            // here, such as the server requests and dialogs.
            activities_home.activity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
