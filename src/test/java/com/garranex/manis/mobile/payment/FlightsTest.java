package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_airports;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Issue 6: the flight screens from the home menu item "pesawat", against the stand-in server. */
public class FlightsTest extends ScreenTestBase {

    /** A day well ahead, so every flight of the timetable is still to come whatever the hour. */
    private static final LocalDate DAY = LocalDate.now().plusDays(10);

    @Test
    public void airportsAreDownloadedSearchedByCodeNameOrCityAndPickedIntoTheSearch() {
        Activity step1 = open(logIn(), "pesawat");
        click(step1, R.id.btnAsal);
        Intent request = nextIntent(step1);
        Activity picker = show(request);
        assertEquals("KOTA ASAL", text(picker, R.id.toolbarTitle));
        // The picker searches the stored airports, so they must be downloaded first.
        download(picker);
        long stored = DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), "airports");
        // Every airport the server lists is expected to be stored exactly once.
        assertEquals(server.call("/airport", json("service", "get")).optJSONArray("data").length(), stored);

        assertEquals("[Surabaya, Indonesia|SUB - Juanda]", search(picker, "SUB"));
        assertEquals("[Denpasar, Indonesia|DPS - I Gusti Ngurah Rai]", search(picker, "ngurah"));
        // A city search returns every airport of that city, one per row.
        assertEquals("[Jakarta, Indonesia|CGK - Soekarno-Hatta, Jakarta, Indonesia|HLP - Halim Perdanakusuma]",
                search(picker, "jakarta"));
        search(picker, "zzz");
        assertEquals("Pencarian zzz tidak ditemukan", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) picker.findViewById(R.id.listAirports);
        // Row 1 is HLP from the Jakarta search. The test relies on the "zzz" search, which found
        // nothing, leaving those rows in place.
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver the picker's result by itself, so it is handed to step 1
        // here.
        shadowOf(step1).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Jakarta", text(step1, R.id.btnAsal));
        assertEquals("HLP", step1.findViewById(R.id.btnAsal).getTag());
    }

    @Test
    public void searchListsTheFlightsOfTheDayAndTheDetailShowsEachLeg() {
        Activity step1 = searchForm(logIn(), "CGK", "DPS", DAY);
        Activity step2 = results(step1);
        assertEquals("JAKARTA", text(step2, R.id.tvAsal));
        assertEquals("DENPASAR", text(step2, R.id.tvTujuan));
        // The form starts with one adult.
        assertEquals(header(DAY) + " - 1 Penumpang", text(step2, R.id.tvTglBerangkat));
        click(step1, R.id.btnDewasaPlus);
        // The search is run again from step 1 after each change, so the header shows the new count
        // and date.
        assertEquals(header(DAY) + " - 2 Penumpang", text(results(step1), R.id.tvTglBerangkat));
        pickDate(step1, DAY.plusDays(1));
        assertEquals(header(DAY.plusDays(1)) + " - 2 Penumpang", text(results(step1), R.id.tvTglBerangkat));

        ListView list = (ListView) step2.findViewById(R.id.listSchedules);
        View direct = flightRow(list, "Garuda Indonesia GA404");
        assertEquals("06:00 - 07:50", text(direct, R.id.tvAirlineTime));
        assertEquals("Rp. " + rp(1_250_000) + "/", text(direct, R.id.tvAirlinePrice));
        assertEquals("Langsung\n9 Kursi", text(direct, R.id.tvAirlineTransit));
        View connecting = flightRow(list, "Garuda Indonesia GA306");
        assertEquals("07:00 - 11:35", text(connecting, R.id.tvAirlineTime));
        assertEquals("Rp. " + rp(1_770_000) + "/", text(connecting, R.id.tvAirlinePrice));
        assertTrue(text(connecting, R.id.tvAirlineTransit).startsWith("1 x transit"));

        click(connecting.findViewById(R.id.tvAirlineDetail));
        Activity detail = next(step2);
        ListView legs = (ListView) detail.findViewById(R.id.listDetail);
        // The leg airports load after the screen opens, so the adapter is null until then.
        waitUntil("the airports of the legs", () -> legs.getAdapter() != null);
        assertEquals(2, legs.getAdapter().getCount());
        View first = legs.getAdapter().getView(0, null, legs), second = legs.getAdapter().getView(1, null, legs);
        assertEquals("GA306", text(first, R.id.tvAirlineNumber));
        assertEquals("Soekarno-Hatta", text(first, R.id.tvOriginName));
        assertEquals("Juanda", text(first, R.id.tvDestinationName));
        // Hours and minutes are both padded to two digits.
        assertEquals("Durasi 01 jam, 30 menit", text(first, R.id.tvDuration));
        assertEquals("GA344", text(second, R.id.tvAirlineNumber));
        assertEquals("I Gusti Ngurah Rai", text(second, R.id.tvDestinationName));
        assertEquals("Durasi 00 jam, 55 menit", text(second, R.id.tvDuration));
    }

    @Test
    public void aBookedFlightIsPaidFromTheBalanceAndKeptByTheServer() {
        Activity home = logIn();
        Activity step1 = searchForm(home, "CGK", "DPS", DAY);
        // One adult plus one infant makes the "2 Penumpang" below.
        click(step1, R.id.btnBayiPlus);
        Activity step3 = price(results(step1), "Lion Air JT34");
        assertEquals("2 Penumpang", text(step3, R.id.tvPassenger));
        // The same flight for one adult alone costs 858,000 (see the history test), so the infant
        // adds 78,000.
        assertEquals("Total Bayar : Rp. " + rp(936_000), text(step3, R.id.tvTotal));
        assertEquals(3, ((ViewGroup) step3.findViewById(R.id.linearDetail)).getChildCount());
        // Opening step 3 must have sent a priced request with confirm "1" for the flight service.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"confirm\":\"1\"") && r.contains("\"jenis\":\"PESAWAT\"")));

        click(step3, R.id.btnLanjut);
        Activity step4 = next(step3);
        fillPassenger(step4, 0, "MR", "Budi", "Santoso", null, "081234567890", "budi@example.com");
        click(step4, R.id.btnCopy);
        // Row 2 is the second passenger, here the infant, whose form takes a birth date.
        fillPassenger(step4, 2, "MISS", "Ani", "Santoso", LocalDate.now().minusYears(1), null, null);
        click(step4, R.id.btnLanjut);
        Activity step5 = next(step4);
        String code = text(step5, R.id.tvKodeBooking);
        assertEquals("BELUM DIBAYAR", text(step5, R.id.tvStatus));
        assertEquals("MR. Budi Santoso", text(step5, R.id.tvContactName));
        assertEquals("2 Penumpang", text(step5, R.id.tvPenumpang));
        assertEquals("Rp. " + rp(936_000), text(step5, R.id.tvTotal));

        // The balance is read before paying so the exact deduction can be checked.
        long before = server.balance(StandInServer.MEMBER_PHONE);
        click(step5, R.id.btnBayar);
        // Paying asks for confirmation first, and the positive button accepts it.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(awaitMessage("TIKET ISSUED").contains(code));
        assertEquals(before - 936_000, server.balance(StandInServer.MEMBER_PHONE));
        // The home screen still shows the balance, and it must be updated after paying.
        assertEquals("Rp. " + rp(before - 936_000), text(home, R.id.tvBalance));
        // The booking just paid is expected to head the history.
        JSONObject kept = history().optJSONObject(0);
        assertEquals(code, kept.optString("kode_booking"));
        assertEquals("SUKSES", kept.optString("status"));
    }

    @Test
    public void ticketHistoryListsTheBookingsAndOpensOnesSummary() {
        // The booking is made straight through the server (id 270002, confirm "2") so that the
        // history holds exactly one entry. The flight id is the flight number, "-", then the day
        // as yyyyMMdd.
        JSONObject booked = server.call(json("id", "270002", "confirm", "2", "username", StandInServer.MEMBER_PHONE,
                "password", StandInServer.MEMBER_PASSWORD, "dewasa", "1", "anak", "0", "bayi", "0", "markup_fee", "0",
                "segments", new JSONArray().put(json("flightid", "JT34-" + DAY.format(DateTimeFormatter.BASIC_ISO_DATE))),
                "contacts", new JSONArray().put(json("title", "MR", "firstname", "Budi", "lastname", "Santoso",
                        "mobilephone", "081234567890", "email", "budi@example.com")),
                "passengers", new JSONArray().put(json("title", "MR", "firstname", "Budi", "lastname", "Santoso", "type_", "ADT"))));
        Activity step1 = open(logIn(), "pesawat");
        click(step1, R.id.btnHistoriTiket);
        Activity history = next(step1);
        assertEquals("HISTORY TIKET", text(history, R.id.toolbarTitle));
        ListView list = (ListView) history.findViewById(R.id.listItem);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Lion Air", text(row, R.id.tvAirlineName));
        assertEquals("BELUM DIBAYAR", text(row, R.id.tvStatus));
        assertEquals("09:30 - 11:20", text(row, R.id.tvAirlineTime));
        // 858,000 is the single-adult price of JT34.
        assertEquals("Rp. " + rp(858_000) + "/", text(row, R.id.tvAirlinePrice));
        assertEquals("Langsung", text(row, R.id.tvAirlineTransit));

        click(row.findViewById(R.id.linearRow));
        Activity summary = next(history);
        assertEquals(booked.optString("BookingCode"), text(summary, R.id.tvKodeBooking));
        assertEquals("BELUM DIBAYAR", text(summary, R.id.tvStatus));
        assertEquals("MR. Budi Santoso", text(summary, R.id.tvContactName));
        assertEquals("1 Penumpang", text(summary, R.id.tvPenumpang));
        assertEquals("Rp. " + rp(858_000), text(summary, R.id.tvTotal));
    }

    @Test
    public void searchNeedsBothAirportsAFutureDateAndPassengersWithinTheirLimits() {
        Activity step1 = open(logIn(), "pesawat");
        click(step1, R.id.btnLanjut);
        assertEquals("Bandara Asal belum dipilih", ShadowToast.getTextOfLatestToast());
        pickAirport(step1, R.id.btnAsal, "CGK");
        click(step1, R.id.btnLanjut);
        assertEquals("Bandara Tujuan belum dipilih", ShadowToast.getTextOfLatestToast());
        pickAirport(step1, R.id.btnTujuan, "DPS");

        // Taking away the only adult leaves 1, since at least one adult is required.
        click(step1, R.id.btnDewasaMin);
        click(step1, R.id.btnBayiPlus);
        click(step1, R.id.btnBayiPlus);
        // The second infant is refused because infants may not outnumber the adults.
        assertEquals("1 adult at least, no more infants than adults", "1/0/1", counts(step1));
        // Seven presses would take the adults from 1 to 8. The count stops at 6, because 6 adults
        // plus 1 infant make the limit of 7, and the child press is refused too.
        for (int i = 0; i < 7; i++) {
            click(step1, R.id.btnDewasaPlus);
        }
        click(step1, R.id.btnAnakPlus);
        assertEquals("7 passengers at most", "6/0/1", counts(step1));

        // The picker accepts a past day; it is only rejected at "Lanjut", in a message that
        // carries the day as ISO (yyyy-MM-dd).
        pickDate(step1, LocalDate.now().minusDays(3));
        click(step1, R.id.btnLanjut);
        assertTrue(awaitMessage("sudah lewat").contains(LocalDate.now().minusDays(3).toString()));
    }

    @Test
    public void markUpFeeMustBeSetAndAtMost25000() {
        Activity step1 = searchForm(logIn(), "CGK", "DPS", DAY);
        // the fee button shows in the builds that charge a mark-up fee
        step1.findViewById(R.id.btnFee).setVisibility(View.VISIBLE);
        click(step1, R.id.btnLanjut);
        assertEquals("Mark-up fee belum diatur", ShadowToast.getTextOfLatestToast());

        click(step1, R.id.btnFee);
        Dialog fee = ShadowDialog.getLatestDialog();
        // Pressing OK with an empty field is refused.
        click(fee.findViewById(R.id.btnOk));
        assertEquals("Mark-up fee belum diisi", ShadowToast.getTextOfLatestToast());
        ((TextView) fee.findViewById(R.id.etFee)).setText("25001");
        click(fee.findViewById(R.id.btnOk));
        assertEquals("Maksimal Mark-up fee Rp 25.000", ShadowToast.getTextOfLatestToast());
        ((TextView) fee.findViewById(R.id.etFee)).setText("25000");
        click(fee.findViewById(R.id.btnOk));
        assertEquals("Rp " + rp(25_000), text(step1, R.id.btnFee));

        Activity step3 = price(results(step1), "Garuda Indonesia GA306");
        // 1,770,000 fare + 177,000 tax + 25,000 fee = 1,972,000.
        assertEquals("both legs, their tax and the fee", "Total Bayar : Rp. " + rp(1_770_000 + 177_000 + 25_000),
                text(step3, R.id.tvTotal));
    }

    @Test
    public void passengerFormsNeedTheirFieldsBeforeBooking() {
        Activity step1 = searchForm(logIn(), "CGK", "DPS", DAY);
        // One adult plus one child, so row 2 below is the child.
        click(step1, R.id.btnAnakPlus);
        Activity step3 = price(results(step1), "Lion Air JT34");
        click(step3, R.id.btnLanjut);
        Activity step4 = next(step3);

        // With nothing filled in yet, one general message comes up.
        click(step4, R.id.btnLanjut);
        assertEquals("Silahkan isi semua data", ShadowToast.getTextOfLatestToast());
        // Each call leaves out one field, so each message names that field.
        fillPassenger(step4, 0, "MR", "", "Santoso", null, "081234567890", "budi@example.com");
        assertEquals("Nama depan belum diisi", ShadowToast.getTextOfLatestToast());
        fillPassenger(step4, 0, "MR", "Budi", "Santoso", null, "", "budi@example.com");
        assertEquals("No. HP belum diisi", ShadowToast.getTextOfLatestToast());
        fillPassenger(step4, 0, "MR", "Budi", "Santoso", null, "081234567890", "");
        assertEquals("Email belum diisi", ShadowToast.getTextOfLatestToast());
        // A child's form needs a birth date, and null leaves it unpicked.
        fillPassenger(step4, 2, "MSTR", "Adi", "Santoso", null, null, null);
        assertEquals("Tanggal lahir belum diisi", ShadowToast.getTextOfLatestToast());
        assertEquals("Penumpang Anak", text(((ViewGroup) step4.findViewById(R.id.linearPassenger)).getChildAt(2), R.id.tvName));
    }

    @Test
    public void aThemeImageSmallerThanTheScreenIsTheBackgroundOfThePassengerAndBookingScreens() {
        Activity home = logIn();
        // The server now serves an image background, which the refresh picks up.
        server.backgroundType("image");
        click(home, R.id.ivRefresh);
        // The restart intent is only drained here. The test goes on from the same home activity.
        nextIntent(home);   // the home screen restarts with the refreshed theme
        Activity step3 = price(results(searchForm(home, "CGK", "DPS", DAY)), "Lion Air JT34");
        click(step3, R.id.btnLanjut);
        Activity step4 = next(step3);
        // The loaded bitmap is expected at the image's own width of 64 px.
        assertEquals(64, backgroundWidth(step4));
        fillPassenger(step4, 0, "MR", "Budi", "Santoso", null, "081234567890", "budi@example.com");
        click(step4, R.id.btnCopy);
        click(step4, R.id.btnLanjut);
        assertEquals(64, backgroundWidth(next(step4)));
    }

    @Test
    public void flightRequestsThatFailOnTheWayAreShownAsFailed() {
        Activity step2 = results(searchForm(logIn(), "CGK", "DPS", DAY));
        Activity step3 = price(step2, "Lion Air JT34");
        click(step3, R.id.btnLanjut);
        Activity step4 = next(step3);
        fillPassenger(step4, 0, "MR", "Budi", "Santoso", null, "081234567890", "budi@example.com");
        click(step4, R.id.btnCopy);
        click(step4, R.id.btnLanjut);
        Activity step5 = next(step4);
        // Stopping the server at step 5 makes every later request fail on the way.
        server.stop();

        click(step5, R.id.btnBayar);
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Paying, booking from step 4 and pricing from step 2 must each end in the same failure
        // box.
        awaitFailure();
        click(step4, R.id.btnLanjut);
        awaitFailure();
        click(flightRow((ListView) step2.findViewById(R.id.listSchedules), "Lion Air JT34").findViewById(R.id.linearRow));
        awaitFailure();
    }

    @Test
    public void anAirportDownloadRefusedOrMalformedKeepsTheStoredAirportsAndSaysSo() {
        Activity step1 = open(logIn(), "pesawat");
        click(step1, R.id.btnAsal);
        activities_airports picker = (activities_airports) show(nextIntent(step1));
        download(picker);
        // Replies are fed straight to the picker's handler, after a real download has stored the
        // airports.
        picker.onResponse("{\"status\":\"0\",\"info\":\"Data bandara sedang diperbarui\"}");
        // A status of "0" shows the server's info text as the message.
        assertEquals("Data bandara sedang diperbarui", messageText());
        // This row has only a code and a name, and the reply must count as an error.
        picker.onResponse("{\"status\":\"1\",\"data\":[{\"code\":\"BTJ\",\"name\":\"Sultan Iskandar Muda\"}]}");
        assertTrue(messageText().startsWith("Terjadi Kesalahan"));
        // Neither reply may have replaced the airports stored by the download.
        assertEquals("[Surabaya, Indonesia|SUB - Juanda]", search(picker, "SUB"));
    }

    // --- helpers ------------------------------------------------------------------------------

    private static JSONObject json(Object... pairs) {
        JSONObject o = new JSONObject();
        // Arguments alternate key, value. An odd count runs past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            try {
                o.put((String) pairs[i], pairs[i + 1]);
            } catch (org.json.JSONException e) {
                // The checked exception becomes a test failure.
                throw new AssertionError(e);
            }
        }
        return o;
    }

    /** The member's ticket history as the server keeps it (id 270005). */
    private JSONArray history() {
        return server.call(json("id", "270005", "username", StandInServer.MEMBER_PHONE, "password", StandInServer.MEMBER_PASSWORD))
                .optJSONArray("mutasi");
    }

    /** Waits for the message box of a request that failed, and closes it. */
    private static void awaitFailure() {
        // String.valueOf lets a box with no message text be compared without a null.
        waitUntil("a failure message", () -> ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(messageText()).startsWith("Terjadi Kesalahan Ketika Menerima Data Dari Server"));
        // The right button closes the box so the next failure can be awaited.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
    }

    /** The width of the screen's background image, once it is loaded. */
    private static int backgroundWidth(Activity screen) {
        View background = screen.findViewById(R.id.background);
        // The image is loaded after the screen opens, so the wait goes on until a bitmap is set.
        waitUntil("the background image", () -> background.getBackground() instanceof BitmapDrawable);
        return ((BitmapDrawable) background.getBackground()).getBitmap().getWidth();
    }

    private static String rp(long amount) {
        // This uses the JVM's default locale: 936000 is "936,000" under English and "936.000"
        // under Indonesian.
        return NumberFormat.getNumberInstance().format(amount);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String counts(Activity step1) {
        return text(step1, R.id.tvDewasa) + "/" + text(step1, R.id.tvAnak) + "/" + text(step1, R.id.tvBayi);
    }

    /** The row of the flight list whose airline and number are the given ones. */
    private static View flightRow(ListView list, String airline) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter (null convertView), so off-screen rows are
            // found too.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.tvAirlineName).equals(airline)) {
                return row;
            }
        }
        // A missing flight fails the test at once instead of returning null.
        throw new AssertionError("no flight " + airline);
    }

    /** Step 1 from the home menu with both airports and the day picked. */
    private static Activity searchForm(Activity home, String fromCode, String toCode, LocalDate day) {
        Activity step1 = open(home, "pesawat");
        pickAirport(step1, R.id.btnAsal, fromCode);
        pickAirport(step1, R.id.btnTujuan, toCode);
        pickDate(step1, day);
        return step1;
    }

    private static Activity results(Activity step1) {
        click(step1, R.id.btnLanjut);
        return next(step1);
    }

    /** Picks a flight of the results: its price (step 3). */
    private static Activity price(Activity step2, String flight) {
        ListView list = (ListView) step2.findViewById(R.id.listSchedules);
        click(flightRow(list, flight).findViewById(R.id.linearRow));
        return next(step2);
    }

    private static void download(Activity picker) {
        // The toast count is taken first so that a success toast from an earlier download cannot
        // end the wait.
        int toasts = ShadowToast.shownToastCount();
        click(picker, R.id.btnDownload);
        waitUntil("the airports downloaded", () -> ShadowToast.shownToastCount() > toasts
                && "Bandara berhasil dimuat".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the picker's search box; the rows shown as "city|code - name". */
    private static String search(Activity picker, String query) {
        ((SearchView) picker.findViewById(R.id.svSearch)).setQuery(query, false);
        // setQuery with false does not submit the search. The list is read as it stands after the
        // text change.
        ListView list = (ListView) picker.findViewById(R.id.listAirports);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(i == 0 ? "" : ", ").append(text(row, R.id.tvCity)).append('|').append(text(row, R.id.tvCode));
        }
        return "[" + rows + "]";
    }

    /** Opens the airport picker from step 1, downloads the list, searches the code and picks it. */
    private static void pickAirport(Activity step1, int button, String code) {
        click(step1, button);
        Intent request = nextIntent(step1);
        Activity picker = show(request);
        download(picker);
        search(picker, code);
        ((ListView) picker.findViewById(R.id.listAirports)).performItemClick(null, 0, 0);
        // The result is handed over by hand, as Robolectric does not deliver it.
        shadowOf(step1).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The departure date as the results' header shows it. */
    private static String header(LocalDate day) {
        // US locale keeps the day and month names in English whatever the JVM locale.
        return day.format(DateTimeFormatter.ofPattern("EEE, dd MMMM yyyy", java.util.Locale.US));
    }

    private static void pickDate(Activity step1, LocalDate date) {
        click(step1, R.id.btnTanggal);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence the minus 1.
        picker.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Fills a passenger row through its form; null leaves a field (birth date: unpicked) as it is. */
    private static void fillPassenger(Activity step4, int row, String title, String first, String last,
                                      LocalDate birthDate, String phone, String email) {
        View passenger = ((ViewGroup) step4.findViewById(R.id.linearPassenger)).getChildAt(row);
        click(passenger.findViewById(R.id.lPassenger));
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner titles = (Spinner) form.findViewById(R.id.spTitle);
        for (int i = 0; i < titles.getCount(); i++) {
            // A title not in the spinner leaves the current selection as it is.
            if (title.equals(titles.getItemAtPosition(i))) {
                titles.setSelection(i);
            }
        }
        ((TextView) form.findViewById(R.id.etFirstName)).setText(first);
        ((TextView) form.findViewById(R.id.etLastName)).setText(last);
        // Phone and email are set together, and only when a phone is given. Passenger rows other
        // than row 0 pass null for both.
        if (phone != null) {
            ((TextView) form.findViewById(R.id.etPhone)).setText(phone);
            ((TextView) form.findViewById(R.id.etEmail)).setText(email);
        }
        if (birthDate != null) {
            click(form.findViewById(R.id.btnBirthdate));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.getDatePicker().updateDate(birthDate.getYear(), birthDate.getMonthValue() - 1, birthDate.getDayOfMonth());
            click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // Saving is what runs the form's checks, and with them the toasts the tests read.
        click(form.findViewById(R.id.btnSave));
    }
}
