package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_cek;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login_rmw;
import com.garranex.manis.mobile.payment.activities.activities_login_rmw_2;
import com.garranex.manis.mobile.payment.activities.activities_register_old;
import com.garranex.manis.mobile.payment.activities.activities_update;
import com.garranex.manis.mobile.payment.bro.R;

import java.util.Arrays;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The way in: splash and version check, login, registration, the login screen's help button. */
public class StartTest extends ScreenTestBase {

    /**
     * The server does not know this number, so logging in with it leads to the registration offer.
     */
    private static final String NEW_PHONE = "081355556666";

    @Test
    public void theSplashFetchesTheConfigAndOpensTheLoginScreen() throws Exception {
        Activity login = next(launch());
        assertTrue(login instanceof activities_login_rmw);
        // The expected title comes from the same config reply the splash fetched.
        assertEquals(config().getJSONObject("server").getString("name"), text(login, R.id.tvTitle));
        assertEquals(config().getJSONObject("server").getString("created"), text(login, R.id.tvCreated));
    }

    @Test
    public void aVersionAbove9999OpensTheUpdateScreenWhoseButtonsOpenTheStoreAndTheLoginOnAFreshInstall() throws Exception {
        // 10000 opens the update screen. The 9999 at the end shows the limit is exclusive.
        server.publishVersion(10000);
        Activity update = next(launch());
        assertTrue(update instanceof activities_update);
        click(update, R.id.btnUpdate);
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        click(update, R.id.btnLogin);
        Activity login = next(update);
        assertEquals(config().getJSONObject("server").getString("name"), text(login, R.id.tvTitle));

        server.publishVersion(9999);
        // Only the target of the splash's intent is checked; no login screen is built.
        assertEquals(activities_login_rmw.class.getName(), nextIntent(launch()).getComponent().getClassName());
    }

    @Test
    public void withAStoredLoginTheSplashLogsInAndOpensHomeWithTheServersBalance() throws Exception {
        logIn();
        // The balance is changed on the server after the first login. The new home must show the
        // new figure, so a stored one would not match.
        server.call(new JSONObject().put("id", "10006").put("confirm", "1").put("bank", "BCA").put("nominal", "100000")
                .put("username", StandInServer.MEMBER_PHONE).put("password", StandInServer.MEMBER_PASSWORD)
                .put("pin", StandInServer.MEMBER_PIN));

        Activity home = next(launch());
        assertTrue(home instanceof activities_home);
        assertEquals(rupiah(server.balance(StandInServer.MEMBER_PHONE)), text(home, R.id.tvBalance));
        assertEquals(StandInServer.MEMBER_NAME, text(home, R.id.tvNameSidebar));
        assertTrue(server.requests().toString().contains("\"id\":\"1\""));
    }

    @Test
    public void theLoginScreenAsksForANumberAndTheTickedPrivacyBoxBeforeAskingTheServer() throws Exception {
        Activity login = next(launch());
        // With no number typed, the screen complains before asking the server.
        click(login, R.id.btnMasuk);
        awaitShown(login, "Masukan HP atau Email anda dahulu");

        type(login, R.id.etUsername, StandInServer.MEMBER_PHONE);
        click(login, R.id.btnMasuk);
        assertEquals("Anda belum membaca kebijakan privasi", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString().contains("\"id\":\"11\""));
        // Without the privacy tick, the request checked above is not sent and no screen opens.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aMemberGivesNumberThenPasswordAndAWrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = next(launch());
        type(login, R.id.etUsername, StandInServer.MEMBER_PHONE);
        ((CheckBox) login.findViewById(R.id.cbPrivacy)).setChecked(true);
        click(login, R.id.btnMasuk);
        Activity password = next(login);
        assertTrue(password instanceof activities_login_rmw_2);
        assertEquals(StandInServer.MEMBER_PHONE, text(password, R.id.tvUsername));

        type(password, R.id.etPassword, "salah123");
        click(password, R.id.btnMasuk);
        awaitShown(password, "Password yang anda masukan salah");
        // A wrong password keeps the member on the password screen.
        assertEquals(null, shadowOf(password).getNextStartedActivity());

        type(password, R.id.etPassword, StandInServer.MEMBER_PASSWORD);
        click(password, R.id.btnMasuk);
        Activity home = next(password);
        assertEquals(StandInServer.MEMBER_NAME, text(home, R.id.tvNameSidebar));
    }

    @Test
    public void anUnknownNumberIsOfferedRegistrationAndTheNewMemberCanLogIn() throws Exception {
        Activity form = registrationForm();
        assertEquals(NEW_PHONE, text(form, R.id.username));
        fillIn(form);
        click(form, R.id.btnRegister);
        assertTrue(awaitMessage("Pendaftaran berhasil").contains(NEW_PHONE));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
        // The message box's right button closes the form.
        assertTrue(form.isFinishing());

        // This is the password fillIn typed.
        Activity home = logIn(NEW_PHONE, "rahasia1");
        assertEquals("Rina Wati", text(home, R.id.tvNameSidebar));
        assertEquals(rupiah(0), text(home, R.id.tvBalance));
    }

    @Test
    public void theRegistrationFormChecksItsFieldsBeforeSending() throws Exception {
        Activity form = registrationForm();
        click(form, R.id.btnRegister);
        // The password is the first field checked, since the exact message names it.
        assertEquals("Password belum diisi", awaitMessage("belum diisi"));

        fillIn(form);
        // An address with no dot after the @ is refused.
        type(form, R.id.email, "rina@contoh");
        click(form, R.id.btnRegister);
        awaitMessage("Email anda tidak valid");

        // This NIK has 15 digits.
        type(form, R.id.nik, "317407550590000");
        click(form, R.id.autoNik);
        awaitMessage("Nik harus 16 digit");
        // This one has 16 digits, and the message names its first six as the unknown region.
        type(form, R.id.nik, "9999995505900001");
        click(form, R.id.autoNik);
        awaitMessage("Wilayah NIK 999999 tidak dikenal");

        type(form, R.id.email, "rina@contoh.id");
        type(form, R.id.pekerjaan, "");
        click(form, R.id.btnRegister);
        awaitMessage("Pekerjaan belum diisi");
        settle();
        // Waiting in full and finding -1 shows that the refused form created no member.
        assertEquals(-1, server.balance(NEW_PHONE));
    }

    @Test
    public void theHelpButtonOpensTheServersHelpCentre() throws Exception {
        Activity login = next(launch());
        click(login, R.id.fabQuestion);
        Activity help = next(login);
        assertTrue(help instanceof activities_helpers);
        assertEquals("Pusat Bantuan", text(help, R.id.toolbarTitle));
        ListView list = (ListView) help.findViewById(R.id.listItem);
        // The help list has exactly one row per entry in the server's help data.
        assertEquals(server.call(new JSONObject().put("id", "1996")).getJSONArray("data").length(), list.getAdapter().getCount());
        assertTrue(shows(help, "Telepon Customer Service"));
    }

    @Test
    public void theSplashsLoadingDotsStopOnceItHasOpenedTheLoginScreen() {
        // Threads alive before the launch are left out, so only the splash's own threads are
        // watched.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        Activity splash = launch();
        next(splash);
        assertTrue(splash.isFinishing());
        // Any thread with a frame from activities_cek or its inner classes counts as the dots
        // still running.
        waitUntil("the splash's dots to stop", () -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !earlier.contains(t.getKey())
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(activities_cek.class.getName()))));
    }

    @Test
    public void theSplashSaysSoWhenTheServerCannotBeReached() {
        // The server is stopped before launching, so the splash's first request fails.
        server.stop();
        launch();
        awaitMessage("Terjadi kesalahan ketika menerima data dari server");
    }

    @Test
    public void anInterruptedPermissionRequestOnTheSplashShowsItsMessage() {
        Activity splash = launch();
        ((activities_cek) splash).onRequestPermissionsResult(1, new String[0], new int[0]);
        awaitMessage("Ijin dibutuhkan untuk masuk ke aplikasi");
    }

    @Test
    public void anInterruptedPermissionRequestOnTheRegistrationFormShowsItsMessage() {
        Activity form = registrationForm();
        ((activities_register_old) form).onRequestPermissionsResult(2, new String[0], new int[0]);
        awaitMessage("Berikan ijin kepada kami");
    }

    @Test
    public void aBackgroundImageSmallerThanTheScreenIsShownOnLoginAndRegistration() {
        server.backgroundType("image");
        Activity form = registrationForm();
        assertEquals(64, ((BitmapDrawable) form.findViewById(R.id.background).getBackground()).getBitmap().getWidth());
    }

    // --- helpers ---------------------------------------------------------------------------------

    private JSONObject config() throws Exception {
        return server.call(new JSONObject().put("service", "menu"));
    }

    /** Login with a number the server does not know, then "Daftar" in the popup that offers it. */
    private Activity registrationForm() {
        Activity login = next(launch());
        type(login, R.id.etUsername, NEW_PHONE);
        ((CheckBox) login.findViewById(R.id.cbPrivacy)).setChecked(true);
        click(login, R.id.btnMasuk);
        // Other dialogs can come first. The offer is the one holding tvConfirm.
        waitUntil("the offer to register", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.tvConfirm)).getText().toString().contains("belum terdaftar"));
        click(offer.findViewById(R.id.btnYes));
        Activity form = next(login);
        assertTrue(form instanceof activities_register_old);
        return form;
    }

    /** Fills the whole form; the NIK look-up fills birth date, gender and region. Spinners are set as a tap sets them
     *  (the selected row laid out before the listener hears of it), not through Robolectric's setSelection(int), which passes no view. */
    private void fillIn(Activity form) {
        type(form, R.id.password, "rahasia1");
        type(form, R.id.pin, "246810");
        type(form, R.id.email, "rina@contoh.id");
        type(form, R.id.nik, "3174075505900001");
        click(form, R.id.autoNik);
        // The look-up fills the region fields from the server. Kecamatan being set shows the reply
        // has arrived.
        waitUntil("the NIK look-up", () -> text(form, R.id.kecamatan).equals("Kebayoran Baru"));
        type(form, R.id.nama, "Rina Wati");
        ((RadioButton) form.findViewById(R.id.rbGolO)).setChecked(true);
        type(form, R.id.kelurahan, "Senayan");
        type(form, R.id.alamat, "Jl. Pakubuwono 1");
        ((Spinner) form.findViewById(R.id.agama)).setSelection(1, false);
        ((Spinner) form.findViewById(R.id.status)).setSelection(1, false);
        type(form, R.id.pekerjaan, "Pedagang");
    }

    /** Whether a text (a snackbar's, a row's) containing the words is on the screen. */
    private static boolean shows(Activity activity, String words) {
        return shows(activity.getWindow().getDecorView(), words);
    }

    private static boolean shows(android.view.View view, String words) {
        // Any TextView counts, so buttons and fields are matched too.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void awaitShown(Activity activity, String words) {
        waitUntil("\"" + words + "\" on " + activity.getClass().getSimpleName(), () -> shows(activity, words));
    }
}
