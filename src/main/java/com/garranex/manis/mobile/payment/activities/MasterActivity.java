/*
 * Base activity that the app's screens extend to share one set of static helpers, theme colours
 * and widget references. onCreate records the running activity in currentActivity, builds the
 * helpers, reads theme colours from the stored "menu" JSON, then registers a local broadcast
 * receiver whose filter action is the package name. When a broadcast arrives, its "data" bundle is
 * kept in pendingMessage and, if a MessageDialog exists, passed to showPendingMessage. That method
 * marks the message read in the database, remembers its id and may update the shown balance.
 * Static helpers such as dpToPx and markMessageRead rely on currentActivity having been set by an
 * onCreate.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.MemoryCache;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;
import com.garranex.manis.mobile.payment.others.DrawableFactory;
import com.garranex.manis.mobile.payment.others.LoadingDialog;
import com.garranex.manis.mobile.payment.others.PreferenceStore;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothPrinter;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Master activity for all activity's implementation.
 * in this master activity there is some global variables and methods
 * thats shared by all activities
 */
public class MasterActivity extends AppCompatActivity {

    //global variable instance
    public static AppCompatActivity                    currentActivity;
    /**
     * These static fields are shared by every activity; each subclass onCreate replaces them with
     * objects built on that activity, so they refer to the most recently created screen.
     */
    public static PreferenceStore                      sessionStore;
    public static BluetoothPrinter                     bluetoothPrinter;
    public static DrawableFactory                      drawableFactory;
    public static RequestSender                        apiClient;
    public static MessageDialog                        messageDialog;
    public static NumberFormat                         currencyFormat;
    public static MemoryCache                          memoryCache;
    public static Typeface                             condensedFont;
    public static LoadingDialog                        loadingDialog;
    /**
     * Button backgrounds handed to every message dialog; both entries are filled in initGlobals.
     */
    public static Drawable[]                           dialogColors    = new Drawable[2];
    /**
     * Bundle from the last broadcast; onReceive stores it before calling showPendingMessage, which
     * reads it.
     */
    public static Bundle                               pendingMessage;
    public static NotificationManager                  notificationManager;

    //widget
    public static DrawerLayout                         drawerLayout;
    /**
     * None of these widget references is assigned in this class; they stay null here until other
     * code sets them.
     */
    public static FrameLayout                          contentFrame;
    public static Toolbar                              toolbar;
    public static TextView                             toolbarTitle;
    public static LinearLayout                         headerLayout;
    public static TextView                             balanceText;
    public static Button                               refreshButton;
    public static LinearLayout                         menuLayout;
    public static TextView                             drawerNameText;
    public static FrameLayout                          profileFrame;
    public static Button                               depositButton;
    public static NetworkImageView                     profileImage;
    public static TextView                             nameText;
    public static TextView                             drawerBalanceText;
    public static TextView                             statusText;
    public static ListView                             menuList;

    // theme values
    public static String                               colorDefault, colorPressed, color3D, colorTextHint, colorText, backgroundURL,
            iconCard, backgroundType, printInformation, layoutMenu;

    /**
     * Tag for Log calls; it is an instance field, so a subclass can give its own value.
     */
    public String                                      logTag = "activities_master";

    /**
     * Registered in onCreate for broadcasts whose action equals the package name, and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver                   messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is stored in the static field first so showPendingMessage can read it
            // without parameters.
            pendingMessage = intent.getBundleExtra("data");
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Without a dialog only a toast appears and the message is not shown, though
            // pendingMessage still holds it.
            if (messageDialog == null) {
                Toast.makeText(getApplicationContext(), "messageAlert null", Toast.LENGTH_SHORT).show();
            }else {
                showPendingMessage();
            }
        }
    };

    //method
    //inisialisasi object global dan memberikan style theme value
    private void initGlobals() {
        // Preferences named "menu"; its "menu" key holds the JSON whose "theme" object is parsed
        // below.
        sessionStore = new PreferenceStore(this, "menu");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        bluetoothPrinter = new BluetoothPrinter(this);
        drawableFactory = new DrawableFactory();
        apiClient = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        // Default-locale number format for the balance, e.g. 15000.0 becomes "15,000" where the
        // locale groups with commas.
        currencyFormat = NumberFormat.getNumberInstance();
        memoryCache = new MemoryCache();
        condensedFont = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        loadingDialog = new LoadingDialog(this);
        // A missing key throws and skips the rest of this block, so later theme strings and
        // dialogColors keep whatever earlier values they had.
        try {
            //menginisialisasi menu json object dari localStore session
            JSONObject cardObject = new JSONObject(sessionStore.getString("menu"));
            //memuat data tema yang di terima dari session
            JSONObject themeObject = new JSONObject(cardObject.getString("theme"));
            //memberikan value warna default pada masing masing button
            colorDefault = themeObject.getString("ColorDefault");
            // memberikan value warna pressed pada masing masing button
            colorPressed = themeObject.getString("ColorPressed");
            // memberikan value warna 3D pada button
            color3D = themeObject.getString("Color3D");
            //memberikan value warna hint
            colorTextHint = themeObject.getString("ColorTextHint");
            //memberikan value warna text
            colorText = themeObject.getString("ColorText");
            //memberikan value backgroundUrl gambar
            backgroundURL = themeObject.getString("BackgroundURL");
            //memberikan value icon card pada menu
            iconCard = themeObject.getString("IconCard");
            //memberikan value background type
            backgroundType = themeObject.getString("BackgroundType");
            //memberikan value print information
            printInformation = themeObject.getString("PrintInformation");

            // Stored as a raw string; it is not parsed here.
            layoutMenu = sessionStore.getString("layoutMenu");
            //jika customColor bernilai yes
            if (sessionStore.getString("customColor") != null && sessionStore.getString("customColor").equals("yes")) {
                //memberikan nilai warna custom dari session
                colorDefault = sessionStore.getString("ColorDefault");
                // Only an exact "yes" for customColor replaces these three colours; hint and text
                // colours always come from the theme.
                colorPressed = sessionStore.getString("ColorPressed");
                color3D = sessionStore.getString("Color3D");
            }
            //store and create button style in drawable dialog array
            dialogColors[0] = drawableFactory.createButtonStyle(null, 50, color3D, colorPressed, colorDefault);
            // A second drawable is built from the same arguments instead of reusing the first, so
            // each of the two dialog buttons gets its own instance.
            dialogColors[1] = drawableFactory.createButtonStyle(null, 50, color3D, colorPressed, colorDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //menandai pesan sebagai sudah dibaca
    public static void markMessageRead(String messageId) {
        //init database
        DatabaseHelper databaseHelper = new DatabaseHelper(currentActivity);
        //open database
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        //new instance of ContentValues holds key-value pair as data
        ContentValues contentValues = new ContentValues();
        //put/add data as key-value pair
        // key is column name
        // value is cell row
        contentValues.put("read_", "yes");
        //simpan value ke database messages field id
        sqLiteDatabase.update("messages" , contentValues, "id=?",new String[]{messageId});
        // The database is opened on each call and closed after this single update of the "read_"
        // column.
        sqLiteDatabase.close();

    }

    //method untuk merubah dp ke px
    public static int dpToPx(int dp) {
        // Multiplying by density and adding 0.5 before the int cast rounds to the nearest pixel,
        // e.g. density 1.5 and 5 dp gives 7.5 + 0.5 = 8.0, so 8 px.
        float density = currentActivity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    //menampilkan pesan yang diterima lalu memproses jenis servicenya
    public static void showPendingMessage() {
        // The message is handled only when its id differs from the last id saved, so a repeated
        // broadcast of the same message does nothing.
        String messageId        = pendingMessage.getString("message_id");
        String lastMessageId    = sessionStore.getString("message_id");
        if (pendingMessage.getString("message_id") != null){
            //jika pesan berbeda dengan session
            if(!messageId.equals(lastMessageId)){
                //menandai pesan sudah dibaca
                markMessageRead(pendingMessage.getString("message_id"));
                // Saving the id right after marking it read is what lets the id check above skip
                // duplicates.
                sessionStore.putString("message_id", pendingMessage.getString("message_id"));
                //jika jenis pesan message_success
                if(pendingMessage.getString("type").equals("message_success")) {

                    // Each "|" becomes a line break, e.g. "Sukses|Ref 1" shows on two lines; the
                    // same text is sent to the printer.
                    final String message = pendingMessage.getString("message").replace("|", "\n");

                    sessionStore.putString("message_id", pendingMessage.getString("message_id"));

                    // Success messages get two buttons, "OK" on the left and "CETAK" as the
                    // positive button; the listeners below replace the dialog's own handling.
                    messageDialog.show(pendingMessage.getString("type"),
                            pendingMessage.getString("title"),
                            message,
                            "OK",
                            "CETAK",
                            pendingMessage.getString("align"),
                            dialogColors[0],
                            dialogColors[1]);

                    // Left button only closes the dialog.
                    messageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dialog.dismiss();
                        }
                    });

                    // Positive button closes the dialog, then prints the message text.
                    messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dialog.dismiss();

                            // Printing happens only when the printer activity's helper exists and
                            // reports a connection; otherwise a long toast is centred on the
                            // current activity.
                            if (activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected()) {
                                activities_printer.printerHelper.print(message);
                            } else {
                                Toast toast = Toast.makeText(currentActivity, "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });

                } else {
                    messageDialog.show(pendingMessage.getString("type"),
                            pendingMessage.getString("title"),
                            pendingMessage.getString("message"),
                            "",
                            "OK",
                            pendingMessage.getString("align"),
                            dialogColors[0],
                            dialogColors[1]);

                    // Other message types show only "OK", which closes the dialog.
                    messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dialog.dismiss();
                        }
                    });
                }

                // The service field picks a side effect after the dialog is shown; only "saldo"
                // has one, any other value does nothing here.
                switch (pendingMessage.getString("service")) {
                    case "saldo" :

                        String balance = pendingMessage.getString("saldo");

                        // The balance string is parsed as a double and formatted for both home
                        // screen labels, e.g. "15000" shows as "Rp. 15,000" with comma grouping,
                        // then saved to preferences.
                        activities_home.balanceText.setText("Rp. "+ currencyFormat.format(Double.valueOf(balance)));
                        activities_home.drawerBalanceText.setText("Rp. "+currencyFormat.format(Double.valueOf(balance)));
                        sessionStore.putString("saldo", balance);

                        break;
                }
                // Empties the current activity's intent extras, so later getIntent() reads on that
                // activity find no message data.
                currentActivity.getIntent().replaceExtras(new Bundle());
            }
        }

    }

    //kembali ke menu jika backToMenu bernilai Yes
    protected void backToMenuIfNeeded(AppCompatActivity activity) {
        // The null check comes first; only the exact value "Yes" makes the given activity handle a
        // back press.
        if (sessionStore.getString("backToMenu") != null &&
                sessionStore.getString("backToMenu").equals("Yes")) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        Log.d(logTag, "onCreate master active yyyy");
        // Set before initGlobals so static helpers that use currentActivity work from this point
        // on.
        currentActivity = this;
        initGlobals();
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        if (messageReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(this.getPackageName());
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, intentFilter);
        }
    }

    //kills receiver when onDestroy
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Matches the registration in onCreate, so a finished activity stops receiving messages.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    //inisialisasi dialog alert ketika activity start
    @Override
    protected void onStart() {
        super.onStart();
        // A new dialog is bound to this activity whenever it becomes visible, so after returning
        // from another screen showPendingMessage uses a dialog of the screen on top.
        messageDialog = new MessageDialog(this);
    }
}
