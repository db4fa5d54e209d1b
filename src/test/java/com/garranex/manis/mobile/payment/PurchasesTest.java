package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.MasterActivity;
import com.garranex.manis.mobile.payment.bro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Issue 4: the purchase screens, from the home menu to the receipt, against the stand-in server. */
public class PurchasesTest extends ScreenTestBase {

    private static final String PHONE = StandInServer.MEMBER_PHONE;

    @Test
    public void airtimeTopUpListsTheNumbersProductsAndBuysOneWithThePin() {
        Activity home = logIn();
        long before = server.balance(PHONE);
        Activity pulsa = open(home, "pulsa");
        type(pulsa, R.id.etNumber, "081311112222");
        type(pulsa, R.id.etPin, StandInServer.MEMBER_PIN);
        click(pulsa, R.id.btnProses);
        ListView products = pulsa.findViewById(R.id.respData);
        waitUntil("the product list", () -> products.getAdapter() != null);

        click(row(products, "TELKOMSEL Rp 10.000").findViewById(R.id.buy));
        confirm();

        String receipt = awaitMessage("TRANSAKSI SUKSES");
        assertTrue(receipt, receipt.contains("081311112222"));
        assertEquals(before - 10_850, server.balance(PHONE));
        assertEquals(String.valueOf(before - 10_850), MasterActivity.sessionStore.getString("saldo"));
        assertEquals(rupiah(before - 10_850), text(home, R.id.tvBalance));
    }

    // --- helpers ---------------------------------------------------------------------------

    /** The row of a list whose text contains the words. */
    private static View row(ListView list, String words) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(words)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + words);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }

    /** Presses the positive button of the confirmation box shown last. */
    private static void confirm() {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String rupiah(long amount) {
        return "Rp. " + java.text.NumberFormat.getNumberInstance().format(amount);
    }
}
