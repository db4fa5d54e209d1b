package com.garranex.manis.mobile.payment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

/**
 * A message box that can send the user elsewhere: for a "message_denied" box the right button
 * opens the action given to setAction (the app's settings page, where a denied permission is
 * granted); for the other types, closing the box puts the focus on the view given to
 * setFocusView, the field the message is about.
 */
public class DialogHelper extends MessageDialog
{
    private String action;
    private Uri data;
    private String key;
    private View focusView;

    public DialogHelper(Activity activity)
    {
        super(activity);
    }

    public void setAction(String action, Uri data)
    {
        this.action = action;
        this.data = data;
    }

    /**
     * The permission the box asks for, e.g. "permission_contacts"; it goes with the settings
     * intent so that the page opened can point at it.
     */
    public void setKey(String key)
    {
        this.key = key;
    }

    public void setFocusView(View focusView)
    {
        this.focusView = focusView;
    }

    @Override
    public void show(String type, String title, String message, String leftLabel, String rightLabel,
                     String align, Drawable leftBackground, Drawable rightBackground)
    {
        super.show(type, title, message, leftLabel, rightLabel, align, leftBackground, rightBackground);
        // A denied box without an action falls to the focus branch, or keeps the default close
        // listener.
        if ("message_denied".equals(type) && action != null) {
            // Set after super.show, which creates the button and its default close listener.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // A null data gives an intent with the action alone.
                    Intent intent = new Intent(action, data);
                    intent.putExtra(":settings:fragment_args_key", key);
                    activity.startActivity(intent);
                }
            });
        } else if (focusView != null) {
            // Taken now, so a later setFocusView does not change which field this box focuses.
            final View field = focusView;
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    field.requestFocus();
                }
            });
        }
    }

    public void dismiss()
    {
        // dialog is null until the first show, and the call then does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
