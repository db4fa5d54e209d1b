/*
 * Shows a dialog built from the helpers_loading layout with a message, and later dismisses it. The
 * activity given at construction supplies the dialog's context and the layout inflater.
 */
package com.garranex.manis.mobile.payment.others;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

public class LoadingDialog
{
    private AlertDialog dialog;
    private android.support.v7.app.AppCompatActivity activity;

    public LoadingDialog(android.support.v7.app.AppCompatActivity activity)
    {
        this.activity = activity;
    }

    public void dismiss()
    {
        // Does nothing if show has never been called.
        if(dialog != null)
        {
            dialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and overwrites the stored reference, so dismiss closes only
     * the most recent one. An earlier dialog that is still showing stays open.
     */
    public void show(String message)
    {
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.helpers_loading, null);
        ((TextView) view.findViewById(R.id.loading)).setText(message);
        alertDialog.setView(view);
        dialog = alertDialog.create();
        // Touches outside the dialog are ignored, but the back button still cancels it because
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
