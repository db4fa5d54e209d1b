package com.garranex.manis.mobile.payment.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

/**
 * The app's message box: an icon picked by the message type, a title, the message and up to two
 * buttons. Callers attach their own click listeners to the buttons after show, and close it
 * through dialog.
 */
public class MessageDialog
{
    /**
     * All three are null until show, and each call to show replaces them.
     */
    public AlertDialog dialog;
    public Button leftButton;
    public Button positiveButton;
    protected Activity activity;

    public MessageDialog(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * type names the icon drawable ("message_alert", "message_success", "message_denied"). An
     * empty leftLabel hides the left button; an empty rightLabel leaves the right one as "OK".
     * align is "left", "center" or "right" and applies to the message text.
     */
    public void show(String type, String title, String message, String leftLabel, String rightLabel,
                     String align, Drawable leftBackground, Drawable rightBackground)
    {
        // A new view is built on every call.
        View view = activity.getLayoutInflater().inflate(R.layout.helpers_message, null);
        ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
        TextView titleText = (TextView) view.findViewById(R.id.tvTitle);
        TextView messageText = (TextView) view.findViewById(R.id.tvMessage);
        leftButton = (Button) view.findViewById(R.id.btnLeft);
        positiveButton = (Button) view.findViewById(R.id.btnRight);

        // getIdentifier returns 0 for an unknown name, so an unknown type just hides the icon.
        int iconId = activity.getResources().getIdentifier(type, "drawable", activity.getPackageName());
        if (iconId != 0) {
            icon.setImageResource(iconId);
        } else {
            icon.setVisibility(View.GONE);
        }
        titleText.setText(title);
        messageText.setText(message);
        // Any other align, including null, gives start alignment.
        messageText.setGravity("center".equals(align) ? Gravity.CENTER_HORIZONTAL
                : "right".equals(align) ? Gravity.END : Gravity.START);

        leftButton.setText(leftLabel);
        leftButton.setVisibility(leftLabel == null || leftLabel.isEmpty() ? View.GONE : View.VISIBLE);
        positiveButton.setText(rightLabel == null || rightLabel.isEmpty() ? "OK" : rightLabel);
        // A null background keeps the one from the layout.
        if (leftBackground != null) leftButton.setBackground(leftBackground);
        if (rightBackground != null) positiveButton.setBackground(rightBackground);

        // Until a caller sets its own listeners, either button just closes the box.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when clicked, so it closes whichever box show created last.
                dialog.dismiss();
            }
        };
        leftButton.setOnClickListener(close);
        positiveButton.setOnClickListener(close);

        dialog = new AlertDialog.Builder(activity).setView(view).create();
        // A transparent window lets the layout's own background show without the dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close the box; the Back key still does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
