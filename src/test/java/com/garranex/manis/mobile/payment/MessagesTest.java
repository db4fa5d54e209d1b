package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.garranex.manis.mobile.payment.activities.MasterActivity;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothPrinter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.firebase.firebaseID;
import com.garranex.manis.mobile.payment.firebase.firebaseMessage;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.NumberFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Issue 7: push messages (Firebase's part played by the test), the notifications list and its badge. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest extends ScreenTestBase {

    @Test
    public void aPushMessageIsStoredNotifiedAndShownOnTheOpenScreen() {
        Activity home = logIn();
        // The "|" in the text is shown as a line break in the message box.
        push(message("M1", "trx", "message_success", "Transaksi Sukses", "Pulsa 10.000|SN 0042"));

        assertEquals("Pulsa 10.000\nSN 0042", awaitMessage("SN 0042"));
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Transaksi Sukses", shown.extras.getString(Notification.EXTRA_TITLE));
        // A message shown on an open screen is stored as read.
        assertEquals("yes", column("M1", "read_"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSaldoMessageUpdatesTheBalance() {
        Activity home = logIn();
        Intent saldo = message("M2", "saldo", "message_alert", "Saldo", "Deposit anda sudah masuk");
        saldo.putExtra("saldo", "2500000");
        push(saldo);

        awaitMessage("Deposit anda sudah masuk");
        assertEquals("Rp. " + NumberFormat.getNumberInstance().format(2500000), text(home, R.id.tvBalance));
        assertEquals("2500000", MasterActivity.sessionStore.getString("saldo"));
    }

    @Test
    public void aMessageAlreadyShownIsNotShownAgainWhenItsNotificationIsTapped() {
        logIn();
        push(message("M3", "trx", "message_alert", "Info", "Sistem normal kembali"));
        awaitMessage("Sistem normal kembali");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
        android.app.Dialog shownOnce = ShadowDialog.getLatestDialog();

        Notification tapped = notifications().getAllNotifications().get(0);
        // Tapping the notification is played by starting the intent it saved.
        Activity opened = show(shadowOf(tapped.contentIntent).getSavedIntent());
        settle();
        // No second dialog appears, and the extras are cleared so the message is not shown again.
        assertEquals(shownOnce, ShadowDialog.getLatestDialog());
        assertTrue(opened.getIntent().getExtras() == null || opened.getIntent().getExtras().isEmpty());
    }

    @Test
    public void eachNotificationOpensItsOwnMessage() {
        logIn();
        push(message("M6", "trx", "message_alert", "Promo", "Cashback 5%"));
        push(message("M7", "trx", "message_alert", "Info", "Sistem normal kembali"));
        awaitMessage("Sistem normal kembali");

        Notification older = null;
        for (Notification n : notifications().getAllNotifications()) {
            if ("Promo".equals(n.extras.getString(Notification.EXTRA_TITLE))) older = n;
        }
        // The older notification has to open its own message, not the latest one.
        show(shadowOf(older.contentIntent).getSavedIntent());
        awaitMessage("Cashback 5%");
    }

    @Test
    public void theTokenFirebaseHandsOutIsSentWithTheLogin() {
        // The token service runs before login so that the login can carry the token.
        Robolectric.buildService(firebaseID.class).create().startCommand(0, 1);
        logIn();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"id\":\"10001\"") && r.contains("\"token\":\"" + token + "\"")));
    }

    @Test
    public void unreadMessagesAreBadgedListedMarkedReadWhenOpenedAndDeleted() {
        // Messages that came while the app was closed wait unread.
        push(message("M4", "trx", "message_alert", "Promo", "Cashback 5%"));
        push(message("M5", "trx", "message_success", "Info", "Pemeliharaan sistem"));
        Activity home = logIn();
        // The messages were pushed before login, so the badge counts them as unread.
        assertTrue(badged(MasterActivity.toolbar.getMenu().getItem(0).getIcon()));

        MasterActivity.toolbar.getMenu().performIdentifierAction(R.id.notification, 0);
        Activity list = next(home);
        ListView rows = list.findViewById(R.id.listNotif);
        assertEquals(2, rows.getAdapter().getCount());

        // Row 0 is M5, the later of the two messages.
        click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.linearContent));
        assertEquals("Pemeliharaan sistem", messageText());
        assertEquals("yes", column("M5", "read_"));
        assertEquals("no", column("M4", "read_"));
        activities_printer.printerHelper = new BluetoothPrinter(list); // the printer screen was opened, nothing connected
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
        // Reset so that later tests start without a printer.
        activities_printer.printerHelper = null;
        assertEquals("Anda belum terhubung keprinter", ShadowToast.getTextOfLatestToast());

        click(rows.getAdapter().getView(1, null, rows).findViewById(R.id.ivDelete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, rows.getAdapter().getCount());
        // Deletion removes the row from the database, so the column reads null.
        assertEquals(null, column("M4", "read_"));
    }

    // --- helpers ---------------------------------------------------------------------------

    /** A data message as the server sends it through Firebase. */
    private Intent message(String id, String service, String type, String title, String text) {
        Intent m = new Intent("com.google.firebase.MESSAGING_EVENT");
        // The id's hash is kept to 16 bits (0 to 65535); for example "M1" hashes to 77*31+49 =
        // 2436.
        m.putExtra("index", String.valueOf(id.hashCode() & 0xffff));
        m.putExtra("notif_title", title);
        // Only the notification text has "|" replaced by spaces; the message keeps them.
        m.putExtra("notif_message", text.replace("|", " "));
        m.putExtra("message_id", id);
        m.putExtra("service", service);
        m.putExtra("type", type);
        m.putExtra("title", title);
        m.putExtra("message", text);
        m.putExtra("align", "left");
        // The last digit of the seconds is the id's second character, so each message has its own
        // time.
        m.putExtra("time_entry", "2024-05-01 10:00:0" + id.charAt(1));
        m.putExtra("package", app.getPackageName());
        return m;
    }

    /** Firebase's part: delivers the message to the app's messaging service. */
    private static void push(Intent message) {
        // settle() lets the main-thread work started by the service run.
        Robolectric.buildService(firebaseMessage.class, message).create().startCommand(0, 1);
        settle();
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A column of the stored message, or null when it is not stored. */
    private String column(String id, String name) {
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("select " + name + " from messages where id=?", new String[]{id})) {
            // Returns null when there is no row, as after a deletion.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Whether the toolbar icon carries the red unread badge at its top right (above the count drawn on it). */
    private static boolean badged(Drawable icon) {
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        // Reads the pixel 20 from the right edge and 8 from the top; reading pixels relies on the
        // class's native graphics mode.
        return bitmap.getPixel(bitmap.getWidth() - 20, 8) == Color.RED;
    }
}
