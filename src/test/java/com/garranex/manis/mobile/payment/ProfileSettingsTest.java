package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.garranex.manis.mobile.payment.activities.MasterActivity;
import com.garranex.manis.mobile.payment.activities.activities_home;

import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Issue 7: the profile with its village search, and the settings screen. */
public class ProfileSettingsTest extends ScreenTestBase {

    @Test
    public void theProfileLoadsFromTheServerAndSavesANewVillage() throws Exception {
        Activity home = logIn();
        Activity profil = open(home, "profil");
        click(profil, R.id.ivRefresh);
        waitUntil("the profile", () -> text(profil, R.id.btnKelurahan).equals("Senayan"));
        assertEquals(StandInServer.MEMBER_NAME, text(profil, R.id.etNama));
        assertEquals("Kebayoran Baru", text(profil, R.id.tvKecamatan));

        click(profil, R.id.btnKelurahan);
        Intent search = nextIntent(profil);
        Activity kelurahan = show(search);
        type(kelurahan, R.id.etKelurahan, "dago");
        click(kelurahan, R.id.btnCari);
        ListView found = kelurahan.findViewById(R.id.lvResult);
        waitUntil("the villages found", () -> found.getAdapter() != null);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertTrue(kelurahan.isFinishing());
        // Robolectric does not route a finished activity's result back by itself, so the search
        // screen's result is handed to the profile by hand.
        shadowOf(profil).receiveResult(search, shadowOf(kelurahan).getResultCode(), shadowOf(kelurahan).getResultIntent());
        // Picking a village also fills the regency, not just the village button.
        assertEquals("Kota Bandung", text(profil, R.id.tvKabupaten));

        type(profil, R.id.etNama, "");
        click(profil, R.id.btnSimpan);
        assertEquals("Isikan nama lengkap anda", ((EditText) profil.findViewById(R.id.etNama)).getError().toString());
        type(profil, R.id.etNama, StandInServer.MEMBER_NAME);
        type(profil, R.id.etAlamat, "Jl. Dago 1");
        click(profil, R.id.btnSimpan);
        awaitMessage("Profil berhasil disimpan");
        JSONObject stored = server.call(new JSONObject().put("id", "PROFILE").put("confirm", "1")
                .put("username", StandInServer.MEMBER_PHONE));
        // "Dago" and its postcode come from the picked village. The test only typed "dago" into
        // the search.
        assertEquals("Dago", stored.getString("nama_kelurahan"));
        assertEquals("40135", stored.getString("kode_pos"));
        assertEquals("Jl. Dago 1", stored.getString("alamat"));
    }

    @Test
    public void settingsKeepThePinAndChangeThePinAndPasswordOnTheServer() throws Exception {
        Activity settings = open(logIn(), "pengaturan");
        type(settings, R.id.etPin, StandInServer.MEMBER_PIN);
        click(settings, R.id.btnPin);
        assertEquals("Pin tersimpan", ShadowToast.getTextOfLatestToast());
        assertEquals(StandInServer.MEMBER_PIN, MasterActivity.sessionStore.getString("pin"));

        type(settings, R.id.etPassOld, StandInServer.MEMBER_PASSWORD);
        type(settings, R.id.etPassNew, "rahasia99");
        type(settings, R.id.etPassPin, StandInServer.MEMBER_PIN);
        click(settings, R.id.btnChangePass);
        awaitMessage("Password berhasil diubah");
        // Logging in straight against the server proves the server holds the new password, not
        // just the app.
        assertEquals("1", login(StandInServer.MEMBER_PHONE, "rahasia99").getString("status"));

        // the next request and the next start go with the new password
        type(settings, R.id.etPinOld, StandInServer.MEMBER_PIN);
        type(settings, R.id.etPinNew, "909090");
        click(settings, R.id.btnChangePin);
        awaitMessage("PIN transaksi berhasil diubah");
        // A successful change clears the old-PIN field, while a refused one keeps it (see the
        // "000000" check).
        assertEquals("", text(settings, R.id.etPinOld));
        // This call succeeds only if the server already holds 909090 as the PIN. It also moves the
        // server's PIN on to 121212.
        assertEquals("1", server.call(new JSONObject().put("id", "10003").put("username", StandInServer.MEMBER_PHONE)
                .put("pinlama", "909090").put("pinbaru", "121212")).getString("status"));
        // A fresh start lands on home, not login, so the stored credentials still work after the
        // password change.
        assertTrue(next(launch()) instanceof activities_home);
    }

    @Test
    public void aWrongOldPinOrPasswordIsRefusedAndEmptyFieldsAreNotSent() throws Exception {
        Activity settings = open(logIn(), "pengaturan");
        int sent = server.requests().size();
        type(settings, R.id.etPinNew, "909090");
        click(settings, R.id.btnChangePin);
        assertEquals("Masukan pin lama anda", ((EditText) settings.findViewById(R.id.etPinOld)).getError().toString());
        type(settings, R.id.etPassOld, StandInServer.MEMBER_PASSWORD);
        type(settings, R.id.etPassNew, "rahasia99");
        click(settings, R.id.btnChangePass);
        assertEquals("Masukan pin transaksi anda", ((EditText) settings.findViewById(R.id.etPassPin)).getError().toString());
        // Lets any queued request go out before the count is compared, so a late send would still
        // be caught.
        settle();
        assertEquals(sent, server.requests().size());

        // The new PIN 909090 typed earlier is still in its field, so only the old one is added
        // here.
        type(settings, R.id.etPinOld, "000000");
        click(settings, R.id.btnChangePin);
        awaitMessage("PIN lama salah");
        assertEquals("000000", text(settings, R.id.etPinOld));

        type(settings, R.id.etPassOld, "salah123");
        type(settings, R.id.etPassPin, StandInServer.MEMBER_PIN);
        click(settings, R.id.btnChangePass);
        awaitMessage("Password lama salah");
        // The original password still logs in, so the refused change left the server as it was.
        assertEquals("1", login(StandInServer.MEMBER_PHONE, StandInServer.MEMBER_PASSWORD).getString("status"));
    }

    @Test
    public void backToMenuClosesAScreenAfterItsTransaction() {
        Activity home = logIn();
        Activity settings = open(home, "pengaturan");
        CheckBox back = settings.findViewById(R.id.checkBoxBack);
        assertFalse(back.isChecked());
        click(back);
        assertEquals("Yes", MasterActivity.sessionStore.getString("backToMenu"));

        Activity pulsa = open(home, "pulsa");
        type(pulsa, R.id.etNumber, "081311112222");
        type(pulsa, R.id.etPin, StandInServer.MEMBER_PIN);
        click(pulsa, R.id.btnProses);
        ListView products = pulsa.findViewById(R.id.respData);
        waitUntil("the product list", () -> products.getAdapter() != null);
        click(products.getAdapter().getView(0, null, products).findViewById(R.id.buy));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        awaitMessage("SUKSES");
        // With backToMenu set, the screen stays open through the receipt and closes only on the
        // receipt's left button.
        assertFalse(pulsa.isFinishing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft));
        assertTrue(pulsa.isFinishing());
    }

    @Test
    public void theMenuLayoutAndCustomColoursApplyToTheScreensOpenedNext() {
        Activity home = logIn();
        Activity settings = open(home, "pengaturan");
        click(settings, R.id.btnWarnaSimpan);
        // Saving is refused until all three colour buttons have a colour.
        assertEquals("Warna belum diatur semua", ShadowToast.getTextOfLatestToast());
        pickColour(settings, R.id.btnWarna1, 0x80, 0x10, 0x20);
        pickColour(settings, R.id.btnWarna2, 0x60, 0x10, 0x20);
        pickColour(settings, R.id.btnWarna3, 0x40, 0x10, 0x20);
        assertEquals("#801020", text(settings, R.id.btnWarna1));
        click(settings, R.id.btnWarnaSimpan);
        // The default colour is the first button's colour.
        assertEquals("#801020", MasterActivity.colorDefault);

        ((RadioButton) MasterActivity.currentActivity.findViewById(R.id.rbCircle)).setChecked(true);
        // From here the settings screen is reached through MasterActivity.currentActivity, so the
        // check runs on the screen shown after the colour save rather than on the old reference.
        click(MasterActivity.currentActivity, R.id.btnMenu);
        assertEquals("Menu tersimpan", ShadowToast.getTextOfLatestToast());

        Activity next = open(home, "menu");
        FrameLayout cell = (FrameLayout) menuItem(next, "pulsa");
        assertTrue(cell.getBackground() instanceof GradientDrawable);
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) cell.getBackground()).getShape());
        // The toolbar colour is #801020 with full alpha added: 0xFF801020.
        assertEquals(0xFF801020, ((ColorDrawable) MasterActivity.toolbar.getBackground()).getColor());
    }

    @Test
    public void aColourDraggedInThePickerAndCancelledIsNotApplied() {
        Activity home = logIn();
        Activity settings = open(home, "pengaturan");
        pickColour(settings, R.id.btnWarna1, 0x80, 0x10, 0x20);
        pickColour(settings, R.id.btnWarna2, 0x60, 0x10, 0x20);
        pickColour(settings, R.id.btnWarna3, 0x40, 0x10, 0x20);
        click(settings, R.id.btnWarnaSimpan);

        // Taken from currentActivity for the same reason: the screen shown after saving is the one
        // with the saved colours.
        Activity saved = MasterActivity.currentActivity;
        // Cancel is pressed after dragging to a different colour, so neither the button text nor
        // the toolbar may change.
        pickColour(saved, R.id.btnWarna1, 0x10, 0x80, 0x20, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("#801020", text(saved, R.id.btnWarna1));
        open(home, "menu");
        assertEquals(0xFF801020, ((ColorDrawable) MasterActivity.toolbar.getBackground()).getColor());
    }

    @Test
    public void theDeveloperButtonOpensTheConfiguredLink() {
        Activity settings = open(logIn(), "pengaturan");
        assertTrue(settings.findViewById(R.id.btnDeveloper).isShown());
        click(settings, R.id.btnDeveloper);
        Intent view = nextIntent(settings);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link comes from the session store's "developer" value.
        assertEquals(MasterActivity.sessionStore.getString("developer"), view.getDataString());
    }

    @Test
    public void theRegistrationAddressSearchPicksAProvinceItsRegencyAndDistrict() {
        Activity form = registrationForm();

        click(form, R.id.provinsi);
        Intent first = nextIntent(form);
        Activity address = show(first);
        click(address, R.id.btnSearch);
        // An empty search is refused on the device, so the message is read without waiting for the
        // server.
        assertEquals("Isi pencarian dahulu", messageText());
        search(address, "papua");
        awaitMessage("Provinsi papua tidak ditemukan");
        // Leaving with back returns no place, so the province button keeps its placeholder.
        address.onBackPressed();
        shadowOf(form).receiveResult(first, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("Provinsi", text(form, R.id.provinsi));

        // Each pick is handed back to the form before the next button is opened.
        pickAddress(form, R.id.provinsi, "jawa");
        pickAddress(form, R.id.kabupaten, "kota");
        pickAddress(form, R.id.kecamatan, "co");
        assertEquals("Jawa Barat / Kota Bandung / Coblong",
                text(form, R.id.provinsi) + " / " + text(form, R.id.kabupaten) + " / " + text(form, R.id.kecamatan));
    }

    @Test
    public void anAddressSearchWhenTheStoredMenuNamesNoAddressServiceSaysItFailed() throws Exception {
        Activity form = registrationForm();
        // Rewrites the stored menu config, which the address search then reads.
        PreferenceStore prefs = new PreferenceStore(app, "menu");
        JSONObject menu = new JSONObject(prefs.getString("menu"));
        menu.remove("settings");   // a config that names no side services
        prefs.putString("menu", menu.toString());

        click(form, R.id.provinsi);
        search(show(nextIntent(form)), "jawa");
        awaitMessage("silahkan coba beberapa saat lagi");
    }

    // --- helpers ---------------------------------------------------------------------------

    /** The way to the registration form: an unknown number, and yes to the offer to register. */
    private Activity registrationForm() {
        Activity login = next(launch());
        type(login, R.id.etUsername, "081355556666");
        ((CheckBox) login.findViewById(R.id.cbPrivacy)).setChecked(true);
        // The privacy box is ticked above, and the number is unknown to the server, so the app
        // offers registration instead of logging in.
        click(login, R.id.btnMasuk);
        waitUntil("the offer to register", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        return next(login);
    }

    /** Types into the address search (the field focused, as the user's tap leaves it) and searches. */
    private static void search(Activity address, String words) {
        // The field has to hold focus before typing, so the search reads the words from the
        // focused view.
        shadowOf(address).setCurrentFocus(address.findViewById(R.id.search)); // Robolectric reports only the focus set so
        type(address, R.id.search, words);
        click(address, R.id.btnSearch);
    }

    /** Opens the form's address button, searches, picks the first place found and hands it back to the form. */
    private static void pickAddress(Activity form, int button, String words) {
        click(form, button);
        Intent picker = nextIntent(form);
        Activity address = show(picker);
        search(address, words);
        ListView found = address.findViewById(R.id.list);
        // The search reply arrives asynchronously, so this waits for a non-empty list before
        // taking its first row.
        waitUntil("the places found", () -> found.getAdapter() != null && !found.getAdapter().isEmpty());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        shadowOf(form).receiveResult(picker, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }

    private JSONObject login(String phone, String password) throws Exception {
        return server.call(new JSONObject().put("id", "10001").put("username", phone).put("password", password));
    }

    /** Opens a colour button's picker, moves the three sliders and presses OK. */
    private static void pickColour(Activity settings, int button, int red, int green, int blue) {
        pickColour(settings, button, red, green, blue, DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens a colour button's picker, moves the three sliders and presses OK or Cancel. */
    private static void pickColour(Activity settings, int button, int red, int green, int blue, int press) {
        click(settings, button);
        // The sliders are set one below the wanted value, because the picker shows a colour one
        // above the slider's progress. For example, red 0x80 sets progress 127, and the button
        // then reads "#80" (see the "#801020" checks).
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.seekBarRed)).setProgress(red - 1);
        ((SeekBar) picker.findViewById(R.id.seekBarGreen)).setProgress(green - 1);
        ((SeekBar) picker.findViewById(R.id.seekBarBlue)).setProgress(blue - 1);
        click(picker.getButton(press));
    }
}
