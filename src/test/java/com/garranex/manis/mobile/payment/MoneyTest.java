package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.bro.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Transfers, deposits, the outlet list, the transaction history and the recap, from the home menu. */
public class MoneyTest extends ScreenTestBase {

    private static final String BUDI = StandInServer.MEMBER_PHONE, SITI = StandInServer.OTHER_PHONE,
            AGUS = "085711112222", PIN = StandInServer.MEMBER_PIN;

    @Test
    public void aBalanceTransferIsConfirmedThenMovesMoneyBetweenMembers() {
        Activity home = logIn();
        // Balances are read from the server before acting, so each assertion is relative and does
        // not depend on the seeded amounts.
        long budi = server.balance(BUDI), siti = server.balance(SITI);
        Activity transfer = open(home, "transfer");
        type(transfer, R.id.etNumber, SITI);
        type(transfer, R.id.etNominal, "50000");
        type(transfer, R.id.etPin, PIN);
        click(transfer, R.id.btnProses);
        assertTrue(awaitMessage("Lanjutkan?").contains("Siti Aminah"));
        // The member name appears in the confirmation box, but the server balance must stay
        // unchanged until the right-hand button is pressed.
        assertEquals("nothing moves before the confirmation", budi, server.balance(BUDI));
        clickInDialog(R.id.btnRight);
        awaitMessage("TRANSFER SALDO SUKSES");
        assertEquals(budi - 50_000, server.balance(BUDI));
        assertEquals(siti + 50_000, server.balance(SITI));
        // The home screen's balance label has to follow the transfer, formatted the same way
        // rupiah() formats it.
        assertEquals(rupiah(budi - 50_000), text(home, R.id.tvBalance));
    }

    @Test
    public void aPickedContactGoesIntoTheTransferNumberEvenWhenThePinHasFocus() {
        // Registers the contacts provider so that the picked contact URI below resolves to a phone
        // number.
        Robolectric.buildContentProvider(PurchasesTest.Contacts.class).create(ContactsContract.AUTHORITY);
        Activity home = logIn();
        // Opens the partner sub-menu first so that both menu entries of the loop can be found.
        click(menuItem(home, "mitra_rmw"));
        for (String menu : new String[]{"transfer", "transfer_saldo_rmw"}) {
            Activity screen = open(home, menu);
            type(screen, R.id.etPin, PIN);
            // Focus sits on the PIN field on purpose, so the picked number must go to etNumber and
            // not to the focused field.
            screen.findViewById(R.id.etPin).requestFocus();
            click(screen, R.id.ivKontak);
            // The result is delivered against the very intent the screen started, as the system
            // would return it.
            shadowOf(screen).receiveResult(nextIntent(screen), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
            assertEquals(menu, "6285711112222", text(screen, R.id.etNumber));
            // The PIN typed earlier must survive the contact pick unchanged.
            assertEquals(menu, PIN, text(screen, R.id.etPin));
        }
    }

    @Test
    public void aBalanceTransferIsRefusedForEmptyFieldsUnknownMembersWrongPinsAndShortBalances() {
        Activity home = logIn();
        long budi = server.balance(BUDI);
        Activity transfer = noKontak(open(home, "transfer"));
        // Validation order: an empty number is flagged before an empty nominal, and both before
        // any server call.
        click(transfer, R.id.btnProses);
        assertEquals("Masukan nomor", error(transfer, R.id.etNumber));
        type(transfer, R.id.etNumber, "081200000000");
        click(transfer, R.id.btnProses);
        assertEquals("Masukan nominal", error(transfer, R.id.etNominal));
        type(transfer, R.id.etNominal, "50000");
        type(transfer, R.id.etPin, PIN);
        click(transfer, R.id.btnProses);
        // The server refusals follow, one per request: unknown number, then wrong PIN, then a
        // short balance.
        awaitMessage("081200000000 tidak terdaftar");
        type(transfer, R.id.etNumber, SITI);
        type(transfer, R.id.etPin, "000000");
        click(transfer, R.id.btnProses);
        awaitMessage("PIN transaksi salah");
        type(transfer, R.id.etPin, PIN);
        // One rupiah more than the balance read above, the smallest amount that must be refused.
        type(transfer, R.id.etNominal, String.valueOf(budi + 1));
        click(transfer, R.id.btnProses);
        awaitMessage("Saldo anda tidak mencukupi");
        // None of the refused attempts may move money.
        assertEquals(budi, server.balance(BUDI));
    }

    @Test
    public void anInterruptedContactPermissionRequestLeavesTheTransferScreenAsItWas() {
        Activity transfer = open(logIn(), "transfer");
        // An interrupted permission request comes back with empty permission and result arrays.
        // The screen must neither crash nor close on it.
        transfer.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(transfer.isFinishing());
    }

    @Test
    public void aMemberChecksADownlineAndTransfersToIt() {
        Activity home = logIn();
        long budi = server.balance(BUDI), siti = server.balance(SITI);
        click(menuItem(home, "mitra_rmw"));
        Activity screen = open(home, "transfer_saldo_rmw");
        type(screen, R.id.etNumber, SITI);
        type(screen, R.id.etNominal, "25000");
        // Checking the ID shows the member and the typed nominal, so "Rp 25.000" is expected in
        // the dialog.
        click(screen, R.id.btnCheckID);
        waitUntil("the member's details", () -> listText(dialogList()).contains("Siti Aminah"));
        assertTrue(listText(dialogList()).contains("Rp 25.000"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        type(screen, R.id.etPin, PIN);
        click(screen, R.id.btnProses);
        awaitMessage("TRANSFER SALDO SUKSES");
        assertEquals(budi - 25_000, server.balance(BUDI));
        assertEquals(siti + 25_000, server.balance(SITI));
        // After a successful transfer the number field is cleared.
        assertEquals("", text(screen, R.id.etNumber));
    }

    @Test
    public void aMemberWithdrawsFromADownline() {
        Activity home = logIn();
        long budi = server.balance(BUDI), siti = server.balance(SITI);
        click(menuItem(home, "mitra_rmw"));
        Activity screen = open(home, "tarik_saldo_rmw");
        // The withdrawal screen reuses the transfer layout but relabels the nominal field.
        assertEquals("Nominal penarikan*", ((EditText) screen.findViewById(R.id.etNominal)).getHint().toString());
        type(screen, R.id.etNumber, SITI);
        type(screen, R.id.etNominal, "30000");
        type(screen, R.id.etPin, PIN);
        click(screen, R.id.btnProses);
        awaitMessage("TARIK SALDO SUKSES");
        // A withdrawal moves money the other way, into the logged-in member's balance.
        assertEquals(budi + 30_000, server.balance(BUDI));
        assertEquals(siti - 30_000, server.balance(SITI));
    }

    @Test
    public void aFreeTransferReachesAMemberOutsideOnesNetwork() {
        // Logged in as Siti because Agus is outside her network, which the free transfer must
        // ignore.
        Activity home = logIn(SITI, StandInServer.OTHER_PASSWORD);
        long agus = server.balance(AGUS);
        click(menuItem(home, "mitra_rmw"));
        Activity screen = open(home, "transfer_bebas_rmw");
        type(screen, R.id.etNumber, AGUS);
        type(screen, R.id.etNominal, "10000");
        type(screen, R.id.etPin, StandInServer.OTHER_PIN);
        click(screen, R.id.btnProses);
        awaitMessage("TRANSFER SALDO SUKSES");
        assertEquals(agus + 10_000, server.balance(AGUS));
    }

    @Test
    public void rmwTransfersAreRefusedOutsideTheNetworkWithoutFieldsOrBeyondTheMembersBalance() {
        Activity home = logIn(SITI, StandInServer.OTHER_PASSWORD);
        long siti = server.balance(SITI);
        click(menuItem(home, "mitra_rmw"));
        Activity screen = open(home, "transfer_saldo_rmw");
        // Checking the ID with an empty number fails on the number field itself.
        click(screen, R.id.btnCheckID);
        assertEquals("Masukan ID Member / No HP", error(screen, R.id.etNumber));
        type(screen, R.id.etNumber, AGUS);
        // With a number but no nominal, processing fails on the nominal field first.
        click(screen, R.id.btnProses);
        assertEquals("Nominal transfer tidak boleh kosong", error(screen, R.id.etNominal));
        click(screen, R.id.btnCheckID);
        // An out-of-network number is reported as a snackbar by the ID check, but as an alert box
        // by processing below.
        awaitSnackbar(screen, "bukan anggota jaringan anda");
        type(screen, R.id.etNominal, "10000");
        type(screen, R.id.etPin, StandInServer.OTHER_PIN);
        click(screen, R.id.btnProses);
        awaitMessage("bukan anggota jaringan anda");
        assertEquals("a refusal is shown as an alert", R.drawable.message_alert, messageIcon());
        // After a refusal the typed number is kept, unlike after a success.
        assertEquals(AGUS, text(screen, R.id.etNumber));
        Activity withdraw = open(home, "tarik_saldo_rmw");
        // The downline here cannot cover 50000, and the refusal names that downline rather than
        // the member.
        type(withdraw, R.id.etNumber, "087833334444");
        type(withdraw, R.id.etNominal, "50000");
        type(withdraw, R.id.etPin, StandInServer.OTHER_PIN);
        click(withdraw, R.id.btnProses);
        awaitMessage("Saldo Dewi Lestari tidak mencukupi");
        assertEquals(siti, server.balance(SITI));
    }

    @Test
    public void aDepositPicksABankFromTheServerAndIsCredited() {
        Activity home = logIn();
        long budi = server.balance(BUDI);
        Activity deposit = open(home, "deposit");
        click(deposit, R.id.btnBank);
        // The bank list arrives from the server asynchronously, so the test polls until MANDIRI
        // appears.
        waitUntil("the bank list", () -> listText(dialogListById(R.id.list)).contains("MANDIRI"));
        ListView banks = dialogListById(R.id.list);
        // Relies on the server listing MANDIRI at position 1.
        shadowOf(banks).performItemClick(1);
        assertEquals("MANDIRI", text(deposit, R.id.btnBank));
        type(deposit, R.id.etNominal, "200000");
        click(deposit, R.id.btnProses);
        // The success message carries the account of the chosen bank.
        assertTrue(awaitMessage("DEPOSIT DITERIMA").contains("Mandiri 137-00-1234567-8"));
        assertEquals(budi + 200_000, server.balance(BUDI));
    }

    @Test
    public void aDepositNeedsABankAndAnAmountWithinTheLimits() {
        Activity home = logIn();
        long budi = server.balance(BUDI);
        Activity deposit = open(home, "deposit");
        click(deposit, R.id.btnProses);
        assertEquals("Pilih bank dahulu", ((TextView) deposit.findViewById(R.id.btnBank)).getError().toString());
        ((TextView) deposit.findViewById(R.id.btnBank)).setText("BCA");
        click(deposit, R.id.btnProses);
        assertEquals("Masukan nominal", error(deposit, R.id.etNominal));
        // Limits are Rp 10.000 to Rp 10.000.000, so 5000 is below the minimum and 20000000 above
        // the maximum.
        type(deposit, R.id.etNominal, "5000");
        click(deposit, R.id.btnProses);
        awaitMessage("minimal Rp 10.000");
        type(deposit, R.id.etNominal, "20000000");
        click(deposit, R.id.btnProses);
        awaitMessage("maksimal Rp 10.000.000");
        // Neither refused amount may credit the balance.
        assertEquals(budi, server.balance(BUDI));
    }

    @Test
    public void anRmwBankDepositFromTheDepositMethodsMenu() {
        Activity home = logIn();
        long budi = server.balance(BUDI);
        Activity methods = open(home, "deposit_list_rmw");
        click(methods, R.id.cardViewBank);
        Activity deposit = next(methods);
        // This deposit screen reports missing input as toasts, not as field errors.
        click(deposit, R.id.BTNProses);
        assertEquals("Pilih bank dahulu", ShadowToast.getTextOfLatestToast());
        click(deposit, R.id.IVBni);
        click(deposit, R.id.BTNProses);
        assertEquals("Masukan nominal deposit anda", ShadowToast.getTextOfLatestToast());
        type(deposit, R.id.ETNominal, "150000");
        click(deposit, R.id.BTNProses);
        assertTrue(awaitMessage("DEPOSIT DITERIMA").contains("BNI 012-345-6789"));
        assertEquals(budi + 150_000, server.balance(BUDI));
    }

    @Test
    public void theDepositMethodsMenuOpensTheManualDepositHelp() {
        Activity home = logIn();
        Activity methods = open(home, "deposit_list_rmw");
        click(methods, R.id.cardViewManual);
        Activity help = next(methods);
        // The manual card opens the help screen and lists the manual deposit entry with its
        // account.
        assertTrue(help instanceof activities_helpers);
        String shown = listText(help.findViewById(R.id.listItem));
        assertTrue(shown, shown.contains("Deposit manual") && shown.contains("BCA 123-456-7890"));
    }

    @Test
    public void theManualDepositCardLeavesNoLoadingBoxUpWhenTheSidebarHasNoHelp() {
        Activity home = logIn();
        // Walks backwards so that removing an entry does not shift the next index to be checked.
        for (int i = activities_home.sidebarArray.length() - 1; i >= 0; i--) {   // a config whose sidebar has no help entry
            if ("bantuan_rmw".equals(activities_home.sidebarArray.optJSONObject(i).optString("systemMenu"))) {
                activities_home.sidebarArray.remove(i);
            }
        }
        Activity methods = open(home, "deposit_list_rmw");
        click(methods, R.id.cardViewManual);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes when there is no dialog, when it is hidden, or when it is a dialog without the
        // loading view.
        assertFalse("the loading box stays up", latest != null && latest.isShowing() && latest.findViewById(R.id.loading) != null);
    }

    @Test
    public void theOutletSearchCopesWithAnOutletWithoutDetailAndWithAReplyWithoutOutlets() throws Exception {
        Activity home = logIn();
        Activity methods = open(home, "deposit_list_rmw");
        click(methods, R.id.cardViewGerai);
        // The intent is intercepted instead of followed, so its "data" extra can be edited before
        // the outlet screen starts.
        Intent intent = nextIntent(methods);
        JSONObject reply = new JSONObject(intent.getStringExtra("data"));
        reply.getJSONArray("data").getJSONObject(0).remove("detail");   // an outlet the server has no address for
        Activity outlets = show(intent.putExtra("data", reply.toString()));
        ListView list = outlets.findViewById(R.id.listItem);
        ((SearchView) outlets.findViewById(R.id.svItem)).setQuery("bandung", false);
        // The outlet without detail must not stop the search from finding the Bandung match.
        waitUntil("the search result", () -> list.getAdapter().getCount() == 1);
        assertTrue(listText(list).contains("Gerai Dago"));
        reply.remove("data");   // a reply without an outlet list
        Activity empty = show(intent.putExtra("data", reply.toString()));
        ((SearchView) empty.findViewById(R.id.svItem)).setQuery("bandung", false);
        settle();
        // Without an outlet list no adapter is ever set, searching included.
        assertNull(((ListView) empty.findViewById(R.id.listItem)).getAdapter());
    }

    @Test
    public void theOutletListComesFromTheServerAndCanBeSearched() {
        Activity home = logIn();
        Activity methods = open(home, "deposit_list_rmw");
        click(methods, R.id.cardViewGerai);
        Activity outlets = next(methods);
        ListView list = outlets.findViewById(R.id.listItem);
        assertEquals(3, list.getAdapter().getCount());
        ((SearchView) outlets.findViewById(R.id.svItem)).setQuery("bandung", false);
        waitUntil("the search result", () -> list.getAdapter().getCount() == 1);
        assertTrue(listText(list).contains("Gerai Dago"));
        // The call button sits on the row view that the adapter builds, and it starts a direct
        // call to that outlet's number.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.btnCall));
        Intent call = shadowOf(outlets).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:081311110002", call.getDataString());
    }

    @Test
    public void theHistoryListsThePurchasesAndTransfersTheServerRecorded() {
        Activity home = logIn();
        Activity history = open(home, "mutasi");
        ListView list = history.findViewById(R.id.listItem);
        // The history loads asynchronously, and the adapter stays null until the reply is in.
        waitUntil("the history", () -> list.getAdapter() != null);
        // One row per transaction the server recorded for the member.
        assertEquals(server.transactionCount(BUDI), list.getAdapter().getCount());
        String shown = listText(list);
        assertTrue(shown, shown.contains("Pembelian S10"));
        assertTrue(shown, shown.contains("Pembelian PLN20"));
        assertTrue(shown, shown.contains("Transfer saldo ke Siti Aminah"));
    }

    @Test
    public void aMemberWithoutTransactionsIsToldSo() {
        Activity home = logIn(AGUS, "agus1234");
        open(home, "mutasi");
        awaitMessage("Belum ada transaksi");
    }

    @Test
    public void theRecapShowsTheServersSumsAndCounts() {
        Activity home = logIn();
        click(menuItem(home, "rekap_trx_rmw"));
        // The latest dialog may be the loading box at first, so the test waits for one that has
        // the recap's views.
        waitUntil("the recap", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvValueTrx) != null);
        Dialog recap = ShadowDialog.getLatestDialog();
        // The key views hold the sums and the value views hold the counts. The 2 transactions
        // worth Rp 33.350 match the rebate test's figures.
        assertEquals("Rp 33.350", dialogText(recap, R.id.tvKeyTrx));
        assertEquals("2", dialogText(recap, R.id.tvValueTrx));
        assertEquals("Rp 1.000.000", dialogText(recap, R.id.tvKeyDeposit));
        assertEquals("1", dialogText(recap, R.id.tvValueDeposit));
        assertEquals("Rp 50.000", dialogText(recap, R.id.tvKeyTransfer));
        assertEquals("1", dialogText(recap, R.id.tvValueTransfer));
    }

    // --- helpers ---------------------------------------------------------------------------------

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when no error is set, so a failing assertEquals shows null instead of
        // throwing.
        return error == null ? null : error.toString();
    }

    private static void clickInDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The icon (drawable resource) of the message box shown last. */
    private static int messageIcon() {
        ImageView icon = ShadowDialog.getLatestDialog().findViewById(R.id.ivIcon);
        // Compares the drawable's resource id, since the drawables themselves cannot be compared
        // by value.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static ListView dialogList() {
        return dialogListById(R.id.listItem);
    }

    private static ListView dialogListById(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null while no dialog is up, which listText turns into "" so that polling lambdas keep
        // waiting.
        return dialog == null ? null : (ListView) dialog.findViewById(id);
    }

    /** Every text of every row a list's adapter makes, joined. */
    private static String listText(ListView list) {
        StringBuilder out = new StringBuilder();
        // A missing list or adapter reads as empty text rather than failing.
        if (list == null || list.getAdapter() == null) {
            return "";
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for every position with a null convertView, whether or not it
            // would be visible.
            out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }
}
