package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garranex.manis.mobile.payment.activities.MasterActivity;
import com.garranex.manis.mobile.payment.bro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the purchase screens, from the home menu to the receipt, against the stand-in server. */
public class PurchasesTest extends PurchaseScreens {

    @Test
    public void airtimeTopUpListsTheNumbersProductsAndBuysOneWithThePin() {
        Activity home = logIn();
        long before = server.balance(PHONE);
        Activity pulsa = open(home, "pulsa");
        type(pulsa, R.id.etNumber, "081311112222");
        type(pulsa, R.id.etPin, PIN);
        click(pulsa, R.id.btnProses);
        buy(pulsa, "TELKOMSEL Rp 10.000");

        String receipt = awaitMessage("TRANSAKSI SUKSES");
        assertTrue(receipt, receipt.contains("081311112222"));
        assertEquals(before - 10_850, server.balance(PHONE));
        assertEquals(String.valueOf(before - 10_850), MasterActivity.sessionStore.getString("saldo"));
        assertEquals(rupiah(before - 10_850), text(home, R.id.tvBalance));
    }

    @Test
    public void ojekTopUpTakesTheNumberFromAPickedContact() {
        // Registered under the contacts authority, so the app's contact lookup reaches this
        // provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity home = logIn();
        long before = server.balance(PHONE);
        Activity ojek = open(home, "ojek_online");
        click(ojek, R.id.rbGrab);
        ojek.findViewById(R.id.etNumber).requestFocus();
        click(ojek, R.id.ivKontak);
        Intent picker = nextIntent(ojek);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The data URI is not inspected; the provider answers any query with its single row.
        shadowOf(ojek).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // The contact's "+62 857-1111-2222" arrives with the plus, spaces and dashes removed.
        assertEquals("6285711112222", text(ojek, R.id.etNumber));
        type(ojek, R.id.etPin, PIN);
        click(ojek, R.id.btnProses);
        buy(ojek, "OVO Grab Rp 50.000");

        String receipt = awaitMessage("TRANSAKSI SUKSES");
        // The receipt shows the picked number as 085711112222.
        assertTrue(receipt, receipt.contains("OVO Grab Rp 50.000") && receipt.contains("085711112222"));
        assertEquals(before - 51_000, server.balance(PHONE));
    }

    @Test
    public void plnTokenInquiresTheMeterThenPaysAndShowsTheToken() {
        Activity home = logIn();
        long before = server.balance(PHONE);
        Activity pln = open(home, "pln_token");
        type(pln, R.id.etNumber, "12345678901");
        type(pln, R.id.etPin, PIN);
        click(pln, R.id.btnProses);
        waitUntil("the meter's nominals", () -> pln.findViewById(R.id.linear2).getVisibility() == View.VISIBLE);
        assertTrue(text(pln, R.id.tvInfo), text(pln, R.id.tvInfo).contains("Nomor meter : 12345678901"));
        ((Spinner) pln.findViewById(R.id.spinNominal)).setSelection(2);
        // With real spinner selection, the selection callback runs only once the looper settles,
        // so it must run before paying.
        settle();
        click(pln, R.id.btnProses2);

        String receipt = awaitMessage("TRANSAKSI SUKSES");
        // The token is five groups of four digits joined by dashes, e.g. 1234-5678-9012-3456-7890.
        assertTrue(receipt, receipt.matches("(?s).*Token : [0-9]{4}(-[0-9]{4}){4}.*") && receipt.contains("Token PLN Rp 50.000"));
        assertEquals(before - 52_500, server.balance(PHONE));
        assertEquals(String.valueOf(before - 52_500), MasterActivity.sessionStore.getString("saldo"));
    }

    @Test
    public void pdamBillIsPickedInquiredAndPaid() {
        Activity home = logIn();
        long before = server.balance(PHONE);
        Activity pdam = open(home, "pdam");
        click(pdam, R.id.btnProduk);
        pick(pdam, "PAM Jaya");
        type(pdam, R.id.etNumber, "20240017");
        type(pdam, R.id.etPin, PIN);
        click(pdam, R.id.btnProses);
        String bill = awaitMessage("Total bayar");
        assertTrue(bill, bill.contains("PAM JAYA") && bill.contains("ID pelanggan : 20240017"));
        pressRight();

        String receipt = awaitMessage("TRANSAKSI SUKSES");
        // The amount is read from the balance change, and the bill's total must match it. A 10_850
        // charge would read "Total bayar : Rp 10.850".
        long paid = before - server.balance(PHONE);
        assertTrue(receipt, paid > 0 && bill.contains("Total bayar : Rp " + rp(paid)) && receipt.contains("20240017"));
        assertEquals(rupiah(before - paid), text(home, R.id.tvBalance));
    }

    @Test
    public void aPickListSearchPassesOverAnItemWithoutAName() throws Exception {
        Activity pdam = open(logIn(), "pdam");
        click(pdam, R.id.btnProduk);
        Intent request = nextIntent(pdam);
        org.json.JSONObject reply = new org.json.JSONObject(request.getStringExtra("data"));
        // Drops the name from the first item, which the search then has to pass over without
        // failing.
        reply.getJSONArray("data").getJSONObject(0).remove("value");   // an item the server sends without its name
        Activity list = show(request.putExtra("data", reply.toString()));
        ListView items = list.findViewById(R.id.listItem);
        ((android.widget.SearchView) list.findViewById(R.id.svItem)).setQuery("PAM Jaya", false);
        // Only the named item matches the search.
        waitUntil("the search result", () -> items.getAdapter().getCount() == 1);
        assertTrue(texts(items.getAdapter().getView(0, null, items)).contains("PAM Jaya"));
    }

    @Test
    public void bpjsIsPaidForTheMonthsPicked() {
        Activity home = logIn();
        long before = server.balance(PHONE);
        Activity bpjs = open(home, "bpjs");
        click(bpjs, R.id.btnBulan);
        pick(bpjs, "Bayar 3 Bulan");
        type(bpjs, R.id.etNumber, "0001234567890");
        type(bpjs, R.id.etPin, PIN);
        click(bpjs, R.id.btnProses);
        String bill = awaitMessage("Bayar : 3 bulan");
        pressRight();

        String receipt = awaitMessage("TRANSAKSI SUKSES");
        long paid = before - server.balance(PHONE);
        // Three months must cost more than 3 × 42_000 = 126_000.
        assertTrue(receipt, paid > 3 * 42_000 && bill.contains("Total bayar : Rp " + rp(paid)) && receipt.contains("0001234567890"));
    }

    @Test
    public void gameVoucherIsBoughtForTheGameAndProductPicked() {
        Activity home = logIn();
        long before = server.balance(PHONE);
        Activity games = open(home, "permainan");
        click(games, R.id.btnPermainan);
        pick(games, "FREE FIRE");
        click(games, R.id.btnProduk);
        pick(games, "FREE FIRE 140 Diamonds");
        type(games, R.id.etNumber, "123456789");
        type(games, R.id.etPin, PIN);
        click(games, R.id.btnProses);

        String receipt = awaitMessage("TRANSAKSI SUKSES");
        assertTrue(receipt, receipt.contains("FREE FIRE 140 Diamonds") && receipt.contains("123456789"));
        assertEquals(before - 20_500, server.balance(PHONE));
        // After the sale the game button reads "Permainan".
        assertEquals("Permainan", text(games, R.id.btnPermainan));
    }

    @Test
    public void aPickedContactGoesIntoTheNumberEvenWhenThePinHasFocus() {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity games = open(logIn(), "permainan");
        type(games, R.id.etPin, PIN);
        games.findViewById(R.id.etPin).requestFocus();
        click(games, R.id.ivKontak);
        // Even with the PIN field focused, the picked number goes into the number field and the
        // PIN is left alone.
        shadowOf(games).receiveResult(nextIntent(games), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        assertEquals("6285711112222", text(games, R.id.etNumber));
        assertEquals(PIN, text(games, R.id.etPin));
    }

    @Test
    public void aBillWithAPresetProductIsPaidTwiceOnOneScreen() {
        Activity home = logIn();
        // The "pasca" item presets the product, so the billing screen needs no product pick.
        click(menuItem(home, "pasca"));
        Activity billing = open(home, "billing");
        // Paying twice shows that the preset product is still there after the first receipt.
        for (String number : new String[]{"5123456789", "5123456790"}) {
            type(billing, R.id.etNumber, number);
            type(billing, R.id.etPin, PIN);
            click(billing, R.id.btnProses);
            String bill = awaitMessage("Total bayar");
            assertTrue(bill, bill.contains("TAGIHAN PLN PASCABAYAR") && bill.contains("ID pelanggan : " + number));
            pressRight();
            assertTrue(awaitMessage("TRANSAKSI SUKSES").contains(number));
        }
    }

    @Test
    public void anInterruptedContactsRequestLeavesTheScreenAsItWas() {
        Activity home = logIn();
        for (String menu : new String[]{"billing", "cetak", "pln_token", "permainan", "pulsa"}) {
            Activity screen = open(home, menu);
            Dialog before = ShadowDialog.getLatestDialog();
            // what the system delivers when the request is interrupted
            screen.onRequestPermissionsResult(1, new String[0], new int[0]);
            assertEquals(menu, before, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void priceCheckListsTheOperatorsPrices() {
        Activity home = logIn();
        Activity prices = open(home, "cek_harga");
        click(prices, R.id.btnCek);
        // Checking prices before the products are loaded is refused.
        assertEquals("Muat produk dahulu", ShadowToast.getTextOfLatestToast());
        click(prices, R.id.btnProduk);
        Spinner operators = prices.findViewById(R.id.spinnerProduk);
        waitUntil("the operators", () -> operators.getVisibility() == View.VISIBLE);
        operators.setSelection(2);
        assertEquals("XL", operators.getSelectedItem());
        click(prices, R.id.btnCek);
        ListView list = prices.findViewById(R.id.lvProduk);
        waitUntil("the price list", () -> list.getAdapter() != null);

        String row = texts(row(list, "X10"));
        assertTrue(row, row.contains("XL Rp 10.000") && row.contains("Rp 10.950") && row.contains("XL PULSA"));
    }

    @Test
    public void purchaseScreensCheckTheirFieldsBeforeSendingAndShowNoDeadKontakButton() {
        Activity home = logIn();
        int sent = server.requests().size();
        Activity pulsa = noKontak(open(home, "pulsa"));
        click(pulsa, R.id.btnProses);
        assertEquals("Masukan nomor", ((EditText) pulsa.findViewById(R.id.etNumber)).getError().toString());
        type(pulsa, R.id.etNumber, "081311112222");
        type(pulsa, R.id.etPin, "");
        click(pulsa, R.id.btnProses);
        assertEquals("Masukan pin transaksi anda", ((EditText) pulsa.findViewById(R.id.etPin)).getError().toString());
        Activity pln = noKontak(open(home, "pln_token"));
        click(pln, R.id.btnProses);
        assertEquals("Masukan nomor", ((EditText) pln.findViewById(R.id.etNumber)).getError().toString());
        click(noKontak(open(home, "billing")), R.id.btnProses);
        assertEquals("Pilih produk dahulu", ShadowToast.getTextOfLatestToast());
        click(noKontak(open(home, "bpjs")), R.id.btnProses);
        assertEquals("Berapa bulan anda mau bayar", ShadowToast.getTextOfLatestToast());
        click(noKontak(open(home, "permainan")), R.id.btnProses);
        assertEquals("Klik Permainan dahulu", ShadowToast.getTextOfLatestToast());
        click(noKontak(open(home, "cetak")), R.id.btnProses);
        assertEquals("Pilih Produk dahulu", ShadowToast.getTextOfLatestToast());
        // None of the refused screens sent anything to the server.
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void aWrongPinAndAShortBalanceAreRefused() {
        String dewi = "087833334444";
        Activity home = logIn(dewi, "dewi1234");
        long before = server.balance(dewi);
        int sales = server.transactionCount(dewi);
        Activity pulsa = open(home, "pulsa");
        type(pulsa, R.id.etNumber, "081311112222");
        // This member's password is used for login but the first member's PIN for the sale, so the
        // PIN is wrong.
        type(pulsa, R.id.etPin, PIN);
        click(pulsa, R.id.btnProses);
        buy(pulsa, "TELKOMSEL Rp 5.000");
        awaitMessage("PIN transaksi salah");

        Activity pln = open(home, "pln_token");
        type(pln, R.id.etNumber, "12345678901");
        type(pln, R.id.etPin, "222222");
        click(pln, R.id.btnProses);
        waitUntil("the meter's nominals", () -> pln.findViewById(R.id.linear2).getVisibility() == View.VISIBLE);
        ((Spinner) pln.findViewById(R.id.spinNominal)).setSelection(2);
        settle();
        click(pln, R.id.btnProses2);
        // With this PIN the reply is the balance refusal, not the PIN one.
        awaitMessage("Saldo anda tidak mencukupi");
        // Neither refusal changes the balance or the number of sales.
        assertEquals(before, server.balance(dewi));
        assertEquals(sales, server.transactionCount(dewi));
    }

    /** The phone's contacts: one contact whose number is written as people write it. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever URI, projection or selection is asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Written with a country code, spaces and dashes, so the app has to normalise it.
            cursor.addRow(new Object[]{"+62 857-1111-2222"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
