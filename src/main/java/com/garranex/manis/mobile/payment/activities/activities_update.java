/*
 * Shows a screen with two buttons, styled with the three colors passed in the starting intent. The
 * update button opens this app's store listing through a market URI, and the login button opens
 * the login screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.DrawableFactory;

/**
 * Expects the intent extras "Color3D", "ColorPressed" and "ColorDefault" and passes them unchanged
 * to DrawableFactory.
 */
public class activities_update extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_update);

        Intent i = getIntent();
        DrawableFactory drawableFactory = new DrawableFactory();

        String color3D = i.getStringExtra("Color3D");
        String colorPressed = i.getStringExtra("ColorPressed");
        String colorDefault = i.getStringExtra("ColorDefault");
        final Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
        final Button btnLogin = (Button) findViewById(R.id.btnLogin);

        // setBackground exists from Jelly Bean on, so older versions use the older
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnUpdate.setBackground(drawableFactory.createButtonStyle(btnUpdate,80,color3D,colorPressed,colorDefault));
            btnLogin.setBackground(drawableFactory.createButtonStyle(btnLogin,80,color3D,colorPressed,colorDefault));
        } else {
            btnUpdate.setBackgroundDrawable(drawableFactory.createButtonStyle(btnUpdate,80,color3D,colorPressed,colorDefault));
            btnLogin.setBackgroundDrawable(drawableFactory.createButtonStyle(btnLogin,80,color3D,colorPressed,colorDefault));
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is appended to the market URI, so the listing opened is always
                // this app's own.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activities_update.this,activities_login_rmw.class);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so Back from login does
                // not return to it.
                finish();
            }
        });
    }
}
