package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.garranex.manis.mobile.payment.activities.MasterActivity;
import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.activities.activities_token;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothPrinter;
import com.garranex.manis.mobile.payment.bro.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: number history, receipt reprint and the Bluetooth printer. */
public class ReceiptsTest extends PurchaseScreens {

    @Test
    public void numberHistoryKeepsTheNumbersTypedAndGivesOneBack() {
        // The pulsa number is typed with a leading 62. When it comes back from the history it
        // should start with 0 instead, as the last assertion expects.
        Activity home = logIn();
        Activity pulsa = open(home, "pulsa");
        type(pulsa, R.id.etNumber, "6285711112222");
        type(pulsa, R.id.etPin, PIN);
        click(pulsa, R.id.btnProses);
        ListView products = pulsa.findViewById(R.id.respData);
        waitUntil("the product list", () -> products.getAdapter() != null);
        // The pulsa form is refreshed once its product list has come in. Both numbers are kept in
        // the history only because Proses was pressed with each of them.
        click(pulsa, R.id.btnRefresh);
        Activity pln = open(home, "pln_token");
        type(pln, R.id.etNumber, "12345678901");
        type(pln, R.id.etPin, PIN);
        click(pln, R.id.btnProses);

        pulsa.findViewById(R.id.etNumber).requestFocus();
        click(pulsa, R.id.ivHistory);
        // The request is kept because receiveResult needs the same intent to route the history's
        // answer back to this screen.
        Intent request = nextIntent(pulsa);
        Activity history = show(request);
        ListView list = history.findViewById(R.id.listHistory);
        // The history holds two entries, the pulsa number and the meter number, so it is shared
        // between the two screens.
        assertEquals(2, list.getAdapter().getCount());
        ((SearchView) history.findViewById(R.id.svSearch)).setQuery("PLN", false);
        assertEquals("12345678901", texts(list.getAdapter().getView(0, null, list)).split("\n")[0]);
        ((SearchView) history.findViewById(R.id.svSearch)).setQuery("857", false);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric does not hand a finished screen's result back on its own. It is delivered
        // here by hand, with the code and data the history set.
        shadowOf(pulsa).receiveResult(request, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());

        assertEquals("085711112222", text(pulsa, R.id.etNumber));
    }

    @Test
    public void aPastReceiptIsReprinted() throws Exception {
        // A purchase for 081311112222 is first made straight on the server, so the reprint has a
        // past receipt to find.
        server.call(new JSONObject().put("id", "40001").put("username", PHONE).put("confirm", "1")
                .put("number", "081311112222").put("kode", "S10").put("pin", PIN));
        Activity home = logIn();
        Activity cetak = open(home, "cetak");
        click(cetak, R.id.btnProduk);
        pick(cetak, "Pulsa & Paket Data");
        type(cetak, R.id.etNumber, "081311112222");
        type(cetak, R.id.etPin, PIN);
        click(cetak, R.id.btnProses);

        String receipt = awaitMessage("CETAK ULANG");
        assertTrue(receipt, receipt.contains("TELKOMSEL Rp 10.000") && receipt.contains("Nomor : 081311112222"));
        // Once the reprint is shown, the product button is back to its plain label.
        assertEquals("Produk", text(cetak, R.id.btnProduk));
    }

    @Test
    public void aPairedPrinterIsConnectedAndPrintsTheTestPageAndAReceipt() throws Exception {
        Activity home = logIn();
        Activity setup = show(printerScreen(home));
        connect(setup);
        // Connecting stores the chosen printer's address in the session.
        assertEquals("00:11:22:33:44:55", MasterActivity.sessionStore.getString("bluetoothAddress"));
        click(setup, R.id.btnTestBT);
        // The test page ends its first two lines with \r\n and its last with \n alone.
        assertEquals("PAYMENT POINT\r\nTes printer berhasil\r\nTerima kasih\n", printed());

        Activity pulsa = open(home, "pulsa");
        type(pulsa, R.id.etNumber, "081311112222");
        type(pulsa, R.id.etPin, PIN);
        click(pulsa, R.id.btnProses);
        buy(pulsa, "TELKOMSEL Rp 10.000");
        String receipt = awaitMessage("TRANSAKSI SUKSES");
        pressRight();
        // The printed receipt is the message box's text with one newline added.
        assertEquals(receipt + "\n", printed());
    }

    @Test
    public void aPrinterScreenOpenedWithBluetoothOffListsThePrintersOnceItIsOn() {
        Intent opened = printerScreen(logIn());
        // Bluetooth switched off as the screen comes up (or before it is made again, e.g. turned)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity setup = show(opened);
        click(setup, R.id.btnConnectBT);
        // With Bluetooth off, the connect button asks the system to turn it on rather than
        // connecting.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(setup).getNextStartedActivity().getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Nothing is chosen yet, so connecting is refused with a toast. connect then expects the
        // printer at position 1.
        click(setup, R.id.btnConnectBT);
        assertEquals("Pilih printer dahulu", ShadowToast.getTextOfLatestToast());
        connect(setup);
    }

    @Test
    public void tokenReceiptsPrintTheTokenOnItsOwnLineWhereverItStands() throws Exception {
        Activity home = logIn();
        connect(show(printerScreen(home)));
        Activity pln = open(home, "pln_token");
        type(pln, R.id.etNumber, "12345678901");
        type(pln, R.id.etPin, PIN);
        click(pln, R.id.btnProses);
        // The nominals for the meter appear only after the first Proses has had its reply.
        waitUntil("the meter's nominals", () -> pln.findViewById(R.id.linear2).getVisibility() == View.VISIBLE);
        ((Spinner) pln.findViewById(R.id.spinNominal)).setSelection(1);
        // The spinner's listener runs on the main looper, so replies are let in before the second
        // Proses.
        settle();
        click(pln, R.id.btnProses2);
        String receipt = awaitMessage("TRANSAKSI SUKSES");
        // (?s) lets .* run across the receipt's newlines. Only the digits and dashes after "Token
        // : " are kept.
        String token = receipt.replaceAll("(?s).*Token : ([-0-9]+).*", "$1");
        pressRight();
        // The token is printed on a line of its own, and the token receipt ends with two newlines.
        // For example, "Token : 1234-5678" is printed as "Token : \n1234-5678\n".
        assertEquals(receipt.replace(token, "\n" + token + "\n") + "\n\n", printed());

        // a server may end the receipt with the token, or leave it out of the text
        ((activities_token) pln).onResponse(new JSONObject().put("status", "1").put("info", "TRANSAKSI SUKSES|Token : 1234-5678").put("token", "1234-5678"));
        pressRight();
        // "|" in the info becomes a newline. The token still gets its own line, and the two
        // trailing newlines follow.
        assertEquals("TRANSAKSI SUKSES\nToken : \n1234-5678\n\n\n", printed());
        Activity cetak = open(home, "cetak");
        click(cetak, R.id.btnProduk);
        pick(cetak, "Token PLN");
        type(cetak, R.id.etNumber, "12345678901");
        type(cetak, R.id.etPin, PIN);
        click(cetak, R.id.btnProses);
        awaitMessage("CETAK ULANG");
        ((activities_cetak) cetak).onResponse(new JSONObject().put("status", "1").put("info", "CETAK ULANG|Token PLN Rp 20.000").put("token", "1234-5678"));
        pressRight();
        // The token is absent from the text, so nothing is inserted for it. This reprint ends with
        // a single newline.
        assertEquals("CETAK ULANG\nToken PLN Rp 20.000\n", printed());
    }

    /** What the home toolbar's printer icon starts, with Bluetooth on and a printer paired (and none connected before). */
    private static Intent printerScreen(Activity home) {
        // printerHelper is static. Clearing it keeps a connection from an earlier test from
        // carrying over.
        activities_printer.printerHelper = null;
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Thermal 58");
        // The paired device is the only bonded one, so it is the only printer the screen can list.
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        // The toolbar is static on MasterActivity, so its menu action is run directly instead of
        // through a tap.
        MasterActivity.toolbar.getMenu().performIdentifierAction(R.id.printer, 0);
        return nextIntent(home);
    }

    /** Picks the paired printer and connects to it. */
    private static void connect(Activity setup) {
        Spinner printers = setup.findViewById(R.id.spinnerListBT);
        // Position 0 is not a printer. The paired one comes first after it.
        assertEquals("Thermal 58", printers.getItemAtPosition(1));
        printers.setSelection(1);
        click(setup, R.id.btnConnectBT);
        // The connection is only seen through the test button becoming visible, so it is waited
        // for.
        waitUntil("the printer connected", () -> setup.findViewById(R.id.btnTestBT).getVisibility() == View.VISIBLE);
    }

    /** What the printer received since last asked: the bytes written to its Bluetooth socket. */
    private static String printed() throws Exception {
        // The socket is private in BluetoothPrinter and is read by reflection.
        Field field = BluetoothPrinter.class.getDeclaredField("socket");
        field.setAccessible(true);
        // The shadow socket collects everything written to it. Reading drains it, so each call
        // returns only what was written since the last one.
        InputStream sink = shadowOf((BluetoothSocket) field.get(activities_printer.printerHelper)).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, "UTF-8");
    }
}
