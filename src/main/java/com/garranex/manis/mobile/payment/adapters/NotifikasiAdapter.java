/*
 * Shows stored notifications and handles reading, printing and deleting them. A tap on the content
 * marks the entry read and opens the shared message dialog. For success messages the dialog can
 * send the text to a connected printer. A tap on the delete icon asks for confirmation, removes
 * the entry's row from the messages table by id, and asks activities_notifikasi to reload. The
 * dialog, the printer helper, the fonts and the dialog colours are static fields of other
 * activities and must exist before any tap.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_notifikasi;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifikasiAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Each entry must carry index, time_entry, the notif_ fields and the fields read in onClick:
     * id, type, title, message and align.
     */
    private List<JSONObject> items;

    public NotifikasiAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items =  items;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated for every position, so the tags and listeners below always
        // belong to this item.
        convertView = inflater.inflate(R.layout.rows_activities_notifikasi, null);

        LinearLayout linearContent = (LinearLayout) convertView.findViewById(R.id.linearContent);
        TextView tvTanggal = (TextView) convertView.findViewById(R.id.tvTanggal);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
        ImageView ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);

        try {
            // The position is read back in onClick to find the item that was tapped.
            linearContent.setTag(position);
            // The delete tag is later parsed as a list position, so each item's index must be its
            // integer position in items.
            ivDelete.setTag(items.get(position).getString("index"));

            tvTanggal.setText(items.get(position).getString("time_entry"));
            tvTitle.setText(items.get(position).getString("notif_title"));
            tvMessage.setText(items.get(position).getString("notif_message"));

            tvTanggal.setTypeface(activities_home.condensedFont);
            tvTitle.setTypeface(activities_home.condensedFont);
            tvMessage.setTypeface(activities_home.condensedFont);

            // Both clickable views share this adapter as listener, and onClick tells them apart by
            // view id.
            linearContent.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearContent:
                final int position = Integer.valueOf(v.getTag().toString());
                try {
                    // For type message_success the labels are "OK" and "CETAK"; for any other type
                    // they are "" and "OK".
                    String positiveText = items.get(position).getString("type").equals("message_success") ? "OK" :
                            "";
                    String negativeText = items.get(position).getString("type").equals("message_success") ? "CETAK" :
                            "OK";
                    // The entry is marked read as soon as it is opened, before the dialog is
                    // shown.
                    activities_notifikasi.markMessageRead(items.get(position).getString("id"));

                    activities_notifikasi.messageDialog.show(items.get(position).getString("type"),
                            items.get(position).getString("title"),
                            items.get(position).getString("message").replace("|", "\n"),
                            positiveText,
                            negativeText,
                            items.get(position).getString("align"),
                            activities_home.dialogColors[0],
                            activities_home.dialogColors[1]);
                    // The left button only closes the dialog.
                    activities_notifikasi.messageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_notifikasi.messageDialog.dialog.dismiss();
                        }
                    });

                    // The label is copied into a final local so the listener below can use it. It
                    // is "CETAK" only for message_success entries, so only those can print.
                    final String label = negativeText;
                    activities_notifikasi.messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed first, then printing is tried.
                            if (activities_notifikasi.messageDialog.dialog != null) {
                                activities_notifikasi.messageDialog.dialog.dismiss();
                            }
                            if (label.equals("CETAK")) {
                                try {
                                    // Printing needs a helper that exists and is connected;
                                    // otherwise a centred toast says the printer is not connected.
                                    if (activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected()) {
                                        activities_printer.printerHelper.print(items.get(position).getString("message").replace("|", "\n"));
                                    } else {
                                        Toast toast = Toast.makeText(context, "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivDelete:
                confirmDelete(v);
                break;
        }
    }

    private void confirmDelete(View v) {
        // The position comes from the index tag set in getView and is fixed here for the delete
        // callback.
        final int position = Integer.valueOf(v.getTag().toString());
        // A writable database is opened for each tap, before the user confirms.
        final SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("Konfirmasi");
        builder.setMessage("Hapus notifikasi ?");
        // Cancelling does nothing beyond the dialog's own dismissal, which still runs the dismiss
        // listener below.
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Rows are deleted by the entry's id, not by its position, and the list is
                    // then rebuilt through reloadMessages.
                    database.delete("messages", "id=?", new String[] {items.get(position).getString("id")});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activities_notifikasi.reloadMessages();
            }
        });
        // Whether deleted, cancelled or dismissed, the database opened for this tap is closed.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                database.close();
            }
        });
        builder.create().show();
    }
}
