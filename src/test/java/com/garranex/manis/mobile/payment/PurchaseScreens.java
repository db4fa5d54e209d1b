package com.garranex.manis.mobile.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** What the purchase screens of issue 4 share in tests: list rows, the pick lists, the dialogs' buttons. */
abstract class PurchaseScreens extends ScreenTestBase {

    static final String PHONE = StandInServer.MEMBER_PHONE, PIN = StandInServer.MEMBER_PIN;

    /** Spinners call back as on a device (on a change, at layout), not on every setSelection with no row. */
    @Before
    public void realSpinners() {
        // Set before the screen is built, since the spinners read this setting at creation.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Cleared after each test so the property does not leak into test classes run later in the
     * same JVM.
     */
    @After
    public void shadowSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Waits for the screen to open a pick list (activities_list), taps the row with the words and hands the choice back. */
    static void pick(Activity from, String words) {
        Intent request = nextIntent(from);
        Activity list = show(request);
        ListView items = list.findViewById(R.id.listItem);
        // Rows are matched by substring in list order, so the first row containing the words wins.
        // For example, "FREE FIRE" would match a "FREE FIRE 140 Diamonds" row if that came first.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (texts(row).contains(words)) {
                // The row's position is passed as its id as well.
                items.performItemClick(row, i, i);
                // Robolectric does not deliver the pick list's result by itself, so it is handed
                // back here.
                shadowOf(from).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
                return;
            }
        }
        // No row matched; the test fails rather than carrying on with no choice.
        throw new AssertionError("no item " + words);
    }

    /** Presses the positive button of the confirmation box shown last. */
    static void confirm() {
        // Fails with a ClassCastException if the last dialog is not a support AlertDialog.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Presses the right button (BAYAR, CETAK, OK) of the app's message box shown last. */
    static void pressRight() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
    }

    /** Waits for a top-up screen's product list and buys the product named, confirming it. */
    static void buy(Activity screen, String product) {
        ListView products = screen.findViewById(R.id.respData);
        waitUntil("the product list", () -> products.getAdapter() != null);
        click(row(products, product).findViewById(R.id.buy));
        confirm();
    }

    /** An amount as the server writes it in its texts: 10.850. */
    static String rp(long amount) {
        // Locale.ROOT keeps the grouping sign a comma whatever the default locale is. 10850
        // becomes "10,850", then "10.850".
        return String.format(java.util.Locale.ROOT, "%,d", amount).replace(',', '.');
    }
}
