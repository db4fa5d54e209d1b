package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_login_rmw;
import com.garranex.manis.mobile.payment.bro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The downline screens, the network (MLM) menu, the partner (mitra) items and the sub-menus. */
public class NetworkTest extends MenuDialogTestBase {

    private static final String BUDI = StandInServer.MEMBER_PHONE, SITI = StandInServer.OTHER_PHONE;

    /** Logs in and opens the network sub-menu. */
    private Activity networkMenu(String phone, String password) {
        // The network entries only exist in the "mlm" sub-menu, so it is opened right after login.
        Activity home = logIn(phone, password);
        click(menuItem(home, "mlm"));
        return home;
    }

    /** What the server answers the member for a request, as the app would send it. */
    private JSONObject ask(String phone, String password, String json) throws Exception {
        // The credentials are put last, replacing any username or password in json. The app is
        // bypassed entirely.
        return server.call(new JSONObject(json).put("username", phone).put("password", password));
    }

    /** The titles of the menu cells the home screen shows. */
    private static List<String> cells(Activity home) {
        List<String> titles = new ArrayList<>();
        collect(home.findViewById(R.id.linearMenu), titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        // Only views tagged with a JSONObject menu entry count as cells. The walk recurses because
        // cells sit in nested groups.
        if (view.getTag() instanceof JSONObject) {
            titles.add(((JSONObject) view.getTag()).optString("title"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    @Test
    public void eachSubMenuReplacesTheHomeMenuAndKembaliBringsItBack() {
        Activity home = logIn();
        // Each pair gives a menu key and a title that only that sub-menu shows.
        String[][] subMenus = {{"pasca", "PLN Pascabayar"}, {"multifinance", "Adira Finance"}, {"tv_kabel", "MNC Vision"},
                {"mlm", "Cek Komisi"}, {"mitra_rmw", "Rebate Mitra"}, {"umroh", "Paket Umroh"}};
        for (String[] subMenu : subMenus) {
            click(menuItem(home, subMenu[0]));
            assertTrue(subMenu[0], cells(home).contains(subMenu[1]));
            // "Pulsa & Data" is a home cell, so its absence shows that the sub-menu replaced the
            // home menu rather than being added to it.
            assertFalse(subMenu[0], cells(home).contains("Pulsa & Data"));
            click(menuItem(home, "kembali"));
            assertTrue(cells(home).contains("Pulsa & Data"));
        }
    }

    @Test
    public void aDownlineRegisteredWithAVillageJoinsTheMembersNetwork() throws Exception {
        Activity form = open(networkMenu(BUDI, StandInServer.MEMBER_PASSWORD), "mlm_daftar_downline");
        // In this variant of the form the password field is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.etPassword).getVisibility());
        type(form, R.id.etName, "Rina Wati");
        type(form, R.id.etUsername, "081377778888");
        click(form, R.id.btnKelurahan);
        Intent pick = nextIntent(form);
        // The village picker is shown by hand from the captured intent, and its result is fed back
        // to the form below.
        Activity villages = show(pick);
        type(villages, R.id.etKelurahan, "dago");
        click(villages, R.id.btnCari);
        ListView found = villages.findViewById(R.id.lvResult);
        waitUntil("the villages found", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        shadowOf(form).receiveResult(pick, shadowOf(villages).getResultCode(), shadowOf(villages).getResultIntent());
        assertEquals("Dago", text(form, R.id.btnKelurahan));
        assertEquals("Kota Bandung", text(form, R.id.tvKabupaten));
        type(form, R.id.etAddress, "Jl. Dago 10");
        ((Spinner) form.findViewById(R.id.spinType)).setSelection(2);
        click(form, R.id.btnRegister);

        assertContains(awaitMessage("Pendaftaran downline berhasil"), "Rina Wati", "Upline : Budi Santoso");
        JSONArray sponsored = ask(BUDI, StandInServer.MEMBER_PASSWORD, "{\"id\":\"20012\"}").getJSONArray("data");
        // The new downline is expected as the last entry of the answer's data.
        JSONObject rina = sponsored.getJSONObject(sponsored.length() - 1);
        assertEquals("Rina Wati", rina.getString("nama"));
        assertEquals("Kota Bandung", rina.getString("kota"));
    }

    @Test
    public void downlineRegistrationWantsAPasswordAPinAMemberTypeAndANewNumber() {
        // Opened from the home menu this time, where the form does ask for a password.
        Activity form = open(logIn(), "daftar_downline");
        type(form, R.id.etName, "Siti Lagi");
        type(form, R.id.etUsername, SITI);
        click(form, R.id.btnRegister);
        // Validation order: password, then PIN, then member type, and only then the server's
        // duplicate check.
        assertEquals("Isi password dahulu", ((EditText) form.findViewById(R.id.etPassword)).getError().toString());
        type(form, R.id.etPassword, "rahasia1");
        click(form, R.id.btnRegister);
        assertEquals("Isi pin dahulu", ((EditText) form.findViewById(R.id.etPin)).getError().toString());
        type(form, R.id.etPin, "135790");
        click(form, R.id.btnRegister);
        assertEquals("Tipe Member belum dipilih", ShadowToast.getTextOfLatestToast());

        ((Spinner) form.findViewById(R.id.spinType)).setSelection(1);
        click(form, R.id.btnRegister);
        awaitMessage("Nomor " + SITI + " sudah terdaftar");
        // After the refusal the form keeps what was typed.
        assertEquals("Siti Lagi", text(form, R.id.etName));
    }

    @Test
    public void aLoneMemberType255IsPreselectedAndSentWithEachRegistration() {
        // With a single member type, the spinner is hidden and that type is sent without any
        // choice.
        server.loneMemberType("255", "Mitra");
        Activity form = open(logIn(), "daftar_downline");
        assertEquals(View.GONE, form.findViewById(R.id.spinType).getVisibility());
        String[][] downlines = {{"Rina Wati", "081377778888"}, {"Joko Susilo", "081377779999"}};
        for (String[] downline : downlines) {
            type(form, R.id.etName, downline[0]);
            type(form, R.id.etUsername, downline[1]);
            type(form, R.id.etPassword, "rahasia1");
            type(form, R.id.etPin, "135790");
            type(form, R.id.etMarkup, "100");
            click(form, R.id.btnRegister);
            // Each success is awaited before the form is reused for the next downline.
            awaitMessage("Nama : " + downline[0]);
        }
        int sent = 0;
        for (String request : server.requests()) {
            // Matches the exact JSON fragment, so it depends on the type id being sent as a string
            // with no spaces around the colon.
            sent += request.contains("\"mem_type_id\":\"255\"") ? 1 : 0;
        }
        // Exactly one per registration, and no other request carries it.
        assertEquals(2, sent);
    }

    @Test
    public void theDownlineSearchListsTheMatchingMembers() {
        Activity search = open(logIn(), "info_downline");
        ((SearchView) search.findViewById(R.id.svSearch)).setQuery("dewi", false);
        // setQuery with submit false sends nothing, so the search starts from the tvSearch click.
        click(search, R.id.tvSearch);
        ListView list = search.findViewById(R.id.listItem);
        waitUntil("the downlines found", () -> list.getAdapter() != null);
        assertEquals("Jumlah downline : 1", text(search, R.id.tvDownline));
        StringBuilder row = new StringBuilder();
        texts(list.getAdapter().getView(0, null, list), row);
        assertContains(row.toString(), "RMW0004", "Dewi", "087833334444");
    }

    @Test
    public void checkDownlineShowsThePackageSummaryAndTheNetworkListWithWholeLegs() throws Exception {
        // Adds a member through the server before login, so that the summary and the network list
        // include it.
        ask(BUDI, StandInServer.MEMBER_PASSWORD, "{\"id\":\"8888\",\"confirm\":\"1\",\"mem_name\":\"Rina\",\"mem_msisdn\":\"081377778888\"}");
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        Dialog summary = awaitDialog(home, "mlm_cek_downline");
        assertContains(rows(summary), "SILVER | 1 orang", "BASIC | 3 orang");
        // Closes the summary before opening the next entry from the same menu.
        ok(summary);
        Dialog network = awaitDialog(home, "mlm_cek_downline_solusi212");
        // Each row reads leg level | name (id) | count.
        assertContains(rows(network), "2 | Budi Santoso (RMW0001) | 2", "1 | Siti Aminah (RMW0002) | 0");
    }

    @Test
    public void theDownlineSummaryEntryIsReadAsASummaryWhateverItsInput() throws Exception {
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        ((JSONObject) menuItem(home, "mlm_cek_downline").getTag()).put("input", "DOWNLINE");   // as the other entries' inputs
        assertContains(rows(awaitDialog(home, "mlm_cek_downline")), "BASIC | ", " orang");
    }

    @Test
    public void packageInfoShowsTheMembersPackage() {
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        click(menuItem(home, "mlm_info_paket"));
        awaitSnackbar(home, "Paket anda : GOLD");
    }

    @Test
    public void theBankAccountIsChosenFromTheServersBanksAndSaved() throws Exception {
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        Dialog form = awaitDialog(home, "mlm_update_rekening");
        Spinner banks = form.findViewById(R.id.spinnerBank);
        // Position 1 holds the first bank the server sent.
        assertEquals("MANDIRI", banks.getItemAtPosition(1));
        banks.setSelection(1);
        type(form, R.id.etNomorRekening, "1370012345678");
        type(form, R.id.etAtasNama, "Budi Santoso");
        ok(form);

        awaitSnackbar(home, "Rekening berhasil diperbarui: MANDIRI 1370012345678 a.n. Budi Santoso");
        assertEquals("1370012345678", ask(BUDI, StandInServer.MEMBER_PASSWORD, "{\"id\":\"20003\",\"confirm\":\"1\"}").getString("norek"));
    }

    @Test
    public void theBankAccountFormChecksItsFields() {
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        Dialog form = awaitDialog(home, "mlm_update_rekening");
        // An empty number is refused as a snackbar, and the form stays open for correction.
        ok(form);
        awaitSnackbar(home, "Masukan nomor rekening anda");
        assertTrue(form.isShowing());
        // "12-ab" passes the emptiness check. Its format is refused only after the name is filled,
        // and then in a message box.
        type(form, R.id.etNomorRekening, "12-ab");
        ok(form);
        awaitSnackbar(home, "Silahkan masukan 'Atas Nama'");
        type(form, R.id.etAtasNama, "Budi Santoso");
        ok(form);
        awaitMessage("Masukan nomor rekening anda (6-16 angka)");
    }

    @Test
    public void anUpgradeIsChosenConfirmedAndPaidFromTheBalance() throws Exception {
        long before = server.balance(BUDI);
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        Dialog choices = awaitDialog(home, "mlm_upgrade");
        assertContains(rows(choices), "PLATINUM | Rp 750.000");
        ListView list = choices.findViewById(R.id.listItem);
        // The first choice is PLATINUM at Rp 750.000, which is the amount expected to leave the
        // balance.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Picking a package opens a confirmation dialog on top of the list.
        Dialog confirm = awaitDialog(choices);
        ok(confirm);

        awaitSnackbar(home, "Upgrade ke paket PLATINUM berhasil");
        assertEquals(before - 750_000, server.balance(BUDI));
        assertEquals("PLATINUM", ask(BUDI, StandInServer.MEMBER_PASSWORD, "{\"id\":\"20011\"}").getString("nama_paket"));
    }

    @Test
    public void anUpgradeBeyondTheBalanceIsRefused() {
        long before = server.balance(SITI);
        Activity home = networkMenu(SITI, StandInServer.OTHER_PASSWORD);
        Dialog choices = awaitDialog(home, "mlm_upgrade");
        ListView list = choices.findViewById(R.id.listItem);
        // Siti's balance cannot cover the second package.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ok(awaitDialog(choices));
        awaitMessage("Saldo anda tidak mencukupi");
        assertEquals(before, server.balance(SITI));
    }

    @Test
    public void sponsorAndUplineAreShown() {
        Activity home = networkMenu(SITI, StandInServer.OTHER_PASSWORD);
        Dialog dialog = awaitDialog(home, "mlm_sponsor_upline");
        assertEquals("RMW0001", ((TextView) dialog.findViewById(R.id.tvIDSponsor)).getText().toString());
        assertEquals("Budi Santoso", ((TextView) dialog.findViewById(R.id.tvNamaUpline)).getText().toString());
    }

    @Test
    public void commissionAndERegisterBalanceAreListed() {
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        Dialog commission = awaitDialog(home, "mlm_cek_komisi");
        assertContains(rows(commission), "Bonus sponsor (2 member) | Rp 100.000", "Bonus pasangan (1 pasang) | Rp 25.000");
        ok(commission);
        Dialog eregister = awaitDialog(home, "mlm_saldo_eregister");
        assertContains(rows(eregister), "Saldo e-register | Rp 500.000", "Paket | GOLD");
    }

    @Test
    public void aNewPasswordIsSavedAndTheMemberLoggedOut() throws Exception {
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        Dialog form = awaitDialog(home, "mlm_ganti_password");
        type(form, R.id.etPass, "baru5678");
        ok(form);

        Intent login = nextIntent(home);
        // Changing the password logs the member out to the login screen and finishes home.
        assertEquals(activities_login_rmw.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Status "1" means only the new password now logs in, while the old one answers "0".
        assertEquals("1", ask(BUDI, "baru5678", "{\"id\":\"20011\"}").getString("status"));
        assertEquals("0", ask(BUDI, StandInServer.MEMBER_PASSWORD, "{\"id\":\"20011\"}").getString("status"));
    }

    @Test
    public void theBonusTransferHistoryAndTheSponsoredMembersAreListed() {
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        Dialog history = awaitDialog(home, "mlm_history_transfer_bonus");
        assertContains(rows(history), "keterangan | Bonus sponsor ke BCA 1234567890", "nominal | Rp 150.000");
        ok(history);
        Dialog sponsored = awaitDialog(home, "mlm_member_sponsor");
        assertContains(rows(sponsored), "RMW0002", "Siti Aminah", "RMW0003", "Agus");
    }

    @Test
    public void anEWalletTransferMovesTheAmountToTheOtherMember() throws Exception {
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        Dialog form = awaitDialog(home, "mlm_transfer_ewallet");
        type(form, R.id.etNumber, SITI);
        type(form, R.id.etNominal, "100000");
        ok(form);

        // Rp 500.000 in the wallet minus Rp 100.000 sent leaves Rp 400.000.
        awaitSnackbar(home, "Transfer e-wallet Rp 100.000 ke Siti Aminah berhasil. Sisa e-wallet Rp 400.000");
        JSONArray siti = ask(SITI, StandInServer.OTHER_PASSWORD, "{\"id\":\"20008\"}").getJSONArray("data");
        assertEquals("Rp 200.000", siti.getJSONObject(0).getString("value"));
    }

    @Test
    public void anEWalletTransferNeedsANominalAndCannotExceedTheWallet() throws Exception {
        Activity home = networkMenu(BUDI, StandInServer.MEMBER_PASSWORD);
        Dialog form = awaitDialog(home, "mlm_transfer_ewallet");
        type(form, R.id.etNumber, SITI);
        ok(form);
        awaitSnackbar(home, "Masukan nominal yang akan ditransfer");
        // Rp 600.000 exceeds the Rp 500.000 wallet, so the wallet must stay at 500.000.
        type(form, R.id.etNominal, "600000");
        ok(form);

        awaitSnackbar(home, "Saldo e-wallet anda tidak mencukupi (Rp 500.000)");
        JSONArray budi = ask(BUDI, StandInServer.MEMBER_PASSWORD, "{\"id\":\"20008\"}").getJSONArray("data");
        assertEquals("Rp 500.000", budi.getJSONObject(0).getString("value"));
    }

    @Test
    public void aMemberWithoutDownlinesIsToldSoByEachList() {
        // Agus has no downlines, no sponsored members and no bonus history.
        Activity home = networkMenu("085711112222", "agus1234");
        click(menuItem(home, "mlm_cek_downline"));
        awaitMessage("Anda belum memiliki downline");
        click(menuItem(home, "mlm_member_sponsor"));
        awaitMessage("Belum ada member yang anda sponsori");
        click(menuItem(home, "mlm_history_transfer_bonus"));
        awaitMessage("Belum ada riwayat transfer bonus");
    }

    @Test
    public void thePartnerProfileListsTheMembersDataAndLoginIds() {
        Activity home = logIn();
        click(menuItem(home, "mitra_rmw"));
        Dialog profile = awaitDialog(home, "profil_rmw");
        assertContains(rows(profile), "ID Member | RMW0001", "Paket | GOLD");
        // The action button opens the login-ID dialog on top of the profile.
        click(profile.findViewById(R.id.btnAction));
        Dialog ids = awaitDialog(profile);
        assertEquals("ID TERDAFTAR", ((TextView) ids.findViewById(R.id.tvTitle)).getText().toString());
        assertContains(rows(ids), ": " + BUDI);
    }

    @Test
    public void thePartnerRebateIsComputedFromThisMonthsPurchases() {
        Activity home = logIn();
        click(menuItem(home, "mitra_rmw"));
        click(menuItem(home, "komisi_rmw"));
        // The 2 transactions worth Rp 33.350 are the same figures the recap reports for this
        // month's purchases.
        awaitSnackbar(home, "Rebate bulan ini Rp 166 dari 2 transaksi senilai Rp 33.350");
    }
}
