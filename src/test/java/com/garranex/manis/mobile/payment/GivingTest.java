package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.bro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Umroh packages and registration, ibadah payments, infaq and the donation summary. */
public class GivingTest extends MenuDialogTestBase {

    /**
     * Every balance check in this class reads this member's account, the one the payments are
     * expected to come out of.
     */
    private static final String BUDI = StandInServer.MEMBER_PHONE;

    /** Home, the umroh sub-menu, the package list, the first package's detail. */
    private Activity umrohDetail() {
        Activity home = logIn();
        click(menuItem(home, "umroh"));
        Activity list = open(home, "umroh_info");
        LinearLayout packages = list.findViewById(R.id.linearUmroh);
        assertEquals(3, packages.getChildCount());
        assertEquals("Umroh Reguler 9 Hari", ((TextView) packages.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The package image, not the title, opens the detail screen.
        click(packages.getChildAt(0).findViewById(R.id.nivPaket));
        return next(list);
    }

    /** Fills and sends the detail screen's quick registration. */
    private static Dialog enquire(Activity detail, String email) {
        // Returns the form so callers can check field errors and whether it stayed open.
        click(detail, R.id.btnDaftar);
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.etName, "Ahmad Fauzi");
        type(form, R.id.etPhone, "081355554444");
        type(form, R.id.etAddress, "Jl. Melati 3, Bandung");
        type(form, R.id.etEmail, email);
        ok(form);
        return form;
    }

    @Test
    public void anUmrohPackageTakesAQuickThenAFullRegistrationWhichPaysTheDeposit() {
        // The balance is read before any step, so the deposit shows up as a difference.
        long before = server.balance(BUDI);
        Activity detail = umrohDetail();
        assertEquals("9 Hari", text(detail, R.id.tvDurasi));
        assertContains(text(detail, R.id.tvPesawat), "Saudia Airlines");
        assertTrue(text(detail, R.id.tvHargaQuad).startsWith(": Rp. "));
        enquire(detail, "ahmad@example.com");
        // The confirmation names the enquirer and carries a reference containing "UMR".
        assertContains(awaitMessage("petugas kami akan menghubungi anda"), "Ahmad Fauzi", "UMR");
        okMessage();
        // The full form only opens once the enquiry message is dismissed.
        Activity form = next(detail);
        type(form, R.id.etNama, "Ahmad Fauzi");
        type(form, R.id.etProvinsi, "Jawa Barat");
        type(form, R.id.etKota, "Bandung");
        type(form, R.id.etAlamat, "Jl. Melati 3");
        type(form, R.id.etPhone, "081355554444");
        type(form, R.id.etPos, "40135");
        type(form, R.id.etEmail, "ahmad@example.com");
        // The sponsor must be a registered number; this one resolves to Siti in the confirmation.
        type(form, R.id.etSponsor, StandInServer.OTHER_PHONE);
        click(form, R.id.btnDaftar);

        assertContains(awaitMessage("PENDAFTARAN UMROH"), "Umroh Reguler 9 Hari", "Sponsor : Siti");
        // The full registration takes a deposit of 500,000, e.g. 1,000,000 before leaves 500,000.
        assertEquals(before - 500_000, server.balance(BUDI));
        okMessage();
        // A successful registration closes both the form and the detail screen.
        assertTrue(form.isFinishing() && detail.isFinishing());
    }

    @Test
    public void umrohFormsCheckTheirFieldsAndTheServerTheSponsor() {
        Activity detail = umrohDetail();
        Dialog enquiry = enquire(detail, "ahmad-at-example");
        // An invalid email is refused on the field itself and the dialog stays open.
        assertEquals("Email anda tidak valid", ((TextView) enquiry.findViewById(R.id.etEmail)).getError().toString());
        assertTrue(enquiry.isShowing());

        type(enquiry, R.id.etEmail, "ahmad@example.com");
        ok(enquiry);
        awaitMessage("petugas kami");
        okMessage();
        Activity form = next(detail);
        click(form, R.id.btnDaftar);
        // With every field empty, the name is the first one reported.
        assertEquals("Nama tidak boleh kosong", ((TextView) form.findViewById(R.id.etNama)).getError().toString());

        // Any non-empty text passes these fields; only the email and the sponsor are checked for
        // form.
        int[] fields = {R.id.etNama, R.id.etProvinsi, R.id.etKota, R.id.etAlamat, R.id.etPhone, R.id.etPos};
        for (int id : fields) {
            type(form, id, "x1");
        }
        type(form, R.id.etEmail, "ahmad@example.com");
        type(form, R.id.etSponsor, "089999999999");
        long before = server.balance(BUDI);
        click(form, R.id.btnDaftar);
        awaitMessage("Sponsor 089999999999 tidak terdaftar");
        // A sponsor the server does not know leaves the balance untouched.
        assertEquals(before, server.balance(BUDI));
    }

    @Test
    public void theUmrohFormRestoredWithoutTheHomeScreenOpensAndReportsAFailedSend() {
        Activity detail = umrohDetail();
        enquire(detail, "ahmad@example.com");
        awaitMessage("petugas kami");
        okMessage();
        Intent formIntent = nextIntent(detail);
        activities_home.contentFrame = null;   // the system restarted the app on this screen: no home screen
        Activity form = show(formIntent);
        int[] fields = {R.id.etNama, R.id.etProvinsi, R.id.etKota, R.id.etAlamat, R.id.etPhone, R.id.etPos};
        for (int id : fields) {
            type(form, id, "x1");
        }
        type(form, R.id.etEmail, "ahmad@example.com");
        type(form, R.id.etSponsor, StandInServer.OTHER_PHONE);
        // Stopping the server before sending makes the send fail, so the form restored without
        // home must report the error.
        server.stop();
        click(form, R.id.btnDaftar);
        awaitMessage("Terjadi Kesalahan Ketika Menerima Data Dari Server");
    }

    @Test
    public void anIbadahPaymentIsTakenFromTheBalance() {
        long before = server.balance(BUDI);
        Activity ibadah = open(logIn(), "ibadah");
        type(ibadah, R.id.etNominal, "50000");
        type(ibadah, R.id.etPin, StandInServer.MEMBER_PIN);
        click(ibadah, R.id.btnProses);

        // The receipt formats the nominal with a dot for thousands.
        assertContains(awaitMessage("PEMBAYARAN ZAKAT DITERIMA"), "Nominal : Rp 50.000");
        assertEquals(before - 50_000, server.balance(BUDI));
        // A successful payment clears the nominal field.
        assertEquals("", text(ibadah, R.id.etNominal));
    }

    @Test
    public void anInfaqIsGivenToTheChosenCampaign() {
        long before = server.balance(BUDI);
        Activity infaq = open(logIn(), "infaq_rmw");
        ListView campaigns = infaq.findViewById(R.id.listItem);
        assertEquals(3, campaigns.getAdapter().getCount());
        // Position 1 is the second campaign; a null convertView builds a fresh row.
        click(campaigns.getAdapter().getView(1, null, campaigns).findViewById(R.id.linearInfaq));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Santunan Anak Yatim", ((TextView) sheet.findViewById(R.id.tvTitle)).getText().toString());
        type(sheet, R.id.etNominal, "25000");
        type(sheet, R.id.etPin, StandInServer.MEMBER_PIN);
        click(sheet.findViewById(R.id.btnProses));

        // The infaq confirmation is a snackbar, not a message box.
        assertContains(awaitSnackbar(infaq, "Jazakallah"), "Rp 25.000", "Santunan Anak Yatim");
        assertEquals(before - 25_000, server.balance(BUDI));
    }

    @Test
    public void theDonationSummaryCountsThisMonthsPurchases() {
        Activity home = logIn();
        click(menuItem(home, "mitra_rmw"));
        click(menuItem(home, "donasi_trx_rmw"));
        // Two purchases of Rp 100 this month give a total of Rp 200.
        assertContains(awaitSnackbar(home, "Transaksi "), "Transaksi 2 x Rp 100 = Rp 200");
    }

    @Test
    public void paymentsRefuseAMissingNominalAWrongPinAndTooLittleBalance() {
        long before = server.balance(BUDI);
        Activity ibadah = open(logIn(), "ibadah");
        type(ibadah, R.id.etPin, StandInServer.MEMBER_PIN);
        click(ibadah, R.id.btnProses);
        // A missing nominal is caught before the PIN is checked.
        assertEquals("Masukan nominal", ((TextView) ibadah.findViewById(R.id.etNominal)).getError().toString());

        type(ibadah, R.id.etNominal, "50000");
        type(ibadah, R.id.etPin, "999999");
        click(ibadah, R.id.btnProses);
        awaitMessage("PIN transaksi salah");

        type(ibadah, R.id.etPin, StandInServer.MEMBER_PIN);
        // One rupiah more than the balance is refused, and none of the three refusals changes it.
        type(ibadah, R.id.etNominal, String.valueOf(before + 1));
        click(ibadah, R.id.btnProses);
        awaitMessage("Saldo anda tidak mencukupi");
        assertEquals(before, server.balance(BUDI));
    }
}
