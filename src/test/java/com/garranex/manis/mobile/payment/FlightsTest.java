package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FlightsTest extends ScreenTestBase {

    /** A day well ahead, so every flight of the timetable is still to come whatever the hour. */
    private static final LocalDate DAY = LocalDate.now().plusDays(10);

    @Test
    public void explore() throws Exception {
        System.out.println(System.currentTimeMillis()%1000000 + " START");
        Activity home = logIn();
        System.out.println(System.currentTimeMillis()%1000000 + " LOGGEDIN");
        Activity step1 = open(home, "pesawat");
        pickAirport(step1, R.id.btnAsal, "jakarta", "CGK");
        pickAirport(step1, R.id.btnTujuan, "denpasar", "DPS");
        assertEquals("Jakarta", text(step1, R.id.btnAsal));
        pickDate(step1, DAY);
        click(step1, R.id.btnLanjut);
        Activity step2 = next(step1);
        ListView list = (ListView) step2.findViewById(R.id.listSchedules);
        View row = list.getAdapter().getView(0, null, list);
        System.out.println(System.currentTimeMillis()%1000000 + " ROW " + text(row, R.id.tvAirlineName) + " | " + text(row, R.id.tvAirlineTime) + " | " + text(row, R.id.tvAirlinePrice) + " | " + text(row, R.id.tvAirlineTransit));
        click(row.findViewById(R.id.tvAirlineDetail));
        Activity detail = next(step2);
        ListView dl = (ListView) detail.findViewById(R.id.listDetail);
        waitUntil("detail", () -> dl.getAdapter() != null);
        View drow = dl.getAdapter().getView(0, null, dl);
        System.out.println(System.currentTimeMillis()%1000000 + " DETAIL " + text(drow, R.id.tvOriginName) + " | " + text(drow, R.id.tvDuration) + " | " + text(drow, R.id.tvDestinationAirport));
        click(row.findViewById(R.id.linearRow));
        Activity step3 = next(step2);
        System.out.println(System.currentTimeMillis()%1000000 + " STEP3 " + text(step3, R.id.tvTotal) + " | " + text(step3, R.id.tvPassenger));
        click(step3, R.id.btnLanjut);
        Activity step4 = next(step3);
        fillPassenger(step4, 0, "MR", "Budi", "Santoso", null, "081234567890", "budi@example.com");
        click(step4, R.id.btnCopy);
        click(step4, R.id.btnLanjut);
        Activity step5 = next(step4);
        System.out.println(System.currentTimeMillis()%1000000 + " STEP5 " + text(step5, R.id.tvKodeBooking) + " | " + text(step5, R.id.tvStatus) + " | " + text(step5, R.id.tvTotal) + " | " + text(step5, R.id.tvTanggal));
        long before = server.balance(standin.StandInServer.MEMBER_PHONE);
        click(step5, R.id.btnBayar);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        System.out.println(System.currentTimeMillis()%1000000 + " ISSUED " + awaitMessage("TIKET ISSUED"));
        System.out.println(System.currentTimeMillis()%1000000 + " BAL " + before + " -> " + server.balance(standin.StandInServer.MEMBER_PHONE));
        click(step1, R.id.btnHistoriTiket);
        Activity history = next(step1);
        ListView hl = (ListView) history.findViewById(R.id.listItem);
        View hrow = hl.getAdapter().getView(0, null, hl);
        System.out.println(System.currentTimeMillis()%1000000 + " HIST " + text(hrow, R.id.tvAirlineName) + " | " + text(hrow, R.id.tvStatus) + " | " + text(hrow, R.id.tvAirlinePrice));
        click(hrow.findViewById(R.id.linearRow));
        Activity summary = next(history);
        System.out.println(System.currentTimeMillis()%1000000 + " SUMMARY " + text(summary, R.id.tvKodeBooking) + " | " + text(summary, R.id.tvStatus));
    }

    // --- helpers ------------------------------------------------------------------------------

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the airport picker from step 1, downloads the list, searches it and picks the airport. */
    private static void pickAirport(Activity step1, int button, String query, String code) {
        click(step1, button);
        Intent request = nextIntent(step1);
        System.out.println(System.currentTimeMillis()%1000000 + " PICK0");
        Activity picker = show(request);
        System.out.println(System.currentTimeMillis()%1000000 + " PICK1");
        int toasts = ShadowToast.shownToastCount();
        click(picker, R.id.btnDownload);
        waitUntil("the airports downloaded", () -> ShadowToast.shownToastCount() > toasts
                && "Bandara berhasil dimuat".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println(System.currentTimeMillis()%1000000 + " PICK2");
        ((SearchView) picker.findViewById(R.id.svSearch)).setQuery(query, false);
        ListView list = (ListView) picker.findViewById(R.id.listAirports);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.tvCode).startsWith(code + " ")) {
                list.performItemClick(null, i, i);
            }
        }
        System.out.println(System.currentTimeMillis()%1000000 + " PICK3");
        assertTrue(picker.isFinishing());
        shadowOf(step1).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void pickDate(Activity step1, LocalDate date) {
        click(step1, R.id.btnTanggal);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Fills a passenger row through its form; birthDate null leaves the date unpicked. */
    private static void fillPassenger(Activity step4, int row, String title, String first, String last,
                                      LocalDate birthDate, String phone, String email) {
        View passenger = ((android.view.ViewGroup) step4.findViewById(R.id.linearPassenger)).getChildAt(row);
        click(passenger.findViewById(R.id.lPassenger));
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner titles = (Spinner) form.findViewById(R.id.spTitle);
        for (int i = 0; i < titles.getCount(); i++) {
            if (title.equals(titles.getItemAtPosition(i))) {
                titles.setSelection(i);
            }
        }
        ((TextView) form.findViewById(R.id.etFirstName)).setText(first);
        ((TextView) form.findViewById(R.id.etLastName)).setText(last);
        ((TextView) form.findViewById(R.id.etPhone)).setText(phone);
        ((TextView) form.findViewById(R.id.etEmail)).setText(email);
        if (birthDate != null) {
            click(form.findViewById(R.id.btnBirthdate));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.getDatePicker().updateDate(birthDate.getYear(), birthDate.getMonthValue() - 1, birthDate.getDayOfMonth());
            click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        click(form.findViewById(R.id.btnSave));
    }
}
