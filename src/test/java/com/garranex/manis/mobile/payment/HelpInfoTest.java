package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.bro.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: help, FAQ, complaint, suggestion, links, the update check and news. */
public class HelpInfoTest extends ScreenTestBase {

    @Test
    public void theHelpCentreListsItsActionsAndOpensThem() {
        Activity home = logIn();
        Activity help = open(home, "bantuan_rmw");
        assertEquals("Pusat Bantuan", text(help, R.id.TV1));
        ListView items = help.findViewById(R.id.listItem);
        assertEquals(5, items.getAdapter().getCount());

        click(row(items, "WhatsApp").findViewById(R.id.background));
        Intent chat = nextIntent(help);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // WhatsApp is opened through a plain VIEW intent on a wa.me link.
        assertEquals("https://wa.me/6281100001111", chat.getDataString());

        click(row(items, "FAQ").findViewById(R.id.background));
        Activity faq = next(help);
        assertEquals("Pertanyaan Umum (FAQ)", text(faq, R.id.toolbarTitle));
        // The FAQ opens with four titles.
        assertEquals(4, ((ListView) faq.findViewById(R.id.listFaq)).getAdapter().getCount());

        click(row(items, "Kirim Saran").findViewById(R.id.background));
        assertEquals("SARAN", text(next(help), R.id.toolbarTitle));
    }

    @Test
    public void theFaqIsSearchedAndATitleOpensItsAnswers() {
        Activity faq = open(logIn(), "faq");
        ListView list = faq.findViewById(R.id.listFaq);
        assertEquals(4, list.getAdapter().getCount());
        ((SearchView) faq.findViewById(R.id.svItem)).setQuery("pin", false);
        // The list filters asynchronously, so it is polled rather than asserted at once.
        waitUntil("the filtered list", () -> list.getAdapter().getCount() == 1);

        View row = list.getAdapter().getView(0, null, list);
        LinearLayout answers = row.findViewById(R.id.linearDetail);
        // Answers start collapsed; tapping the title expands them.
        assertEquals(View.GONE, answers.getVisibility());
        click(row.findViewById(R.id.tvTitle));
        assertEquals(View.VISIBLE, answers.getVisibility());
        assertTrue(texts(answers).contains("Buka Pengaturan lalu ganti PIN dengan PIN lama."));
    }

    @Test
    public void aFaqSearchFindsATitleWhoseAnswersTheServerLeftOut() throws Exception {
        Activity home = logIn();
        click(menuItem(home, "faq"));
        Intent opened = nextIntent(home);
        // Home hands the server's reply to the FAQ screen in the "data" extra.
        JSONObject reply = new JSONObject(opened.getStringExtra("data"));
        reply.getJSONObject("faq").remove("Lupa PIN transaksi");   // listed, but sent without its answers
        opened.putExtra("data", reply.toString());
        // The screen is shown from the edited intent, so it must cope with a title that has no
        // answers.
        Activity faq = show(opened);

        ListView list = faq.findViewById(R.id.listFaq);
        ((SearchView) faq.findViewById(R.id.svItem)).setQuery("pin", false);
        waitUntil("the filtered list", () -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Lupa PIN transaksi"));
    }

    @Test
    public void aComplaintIsRefusedEmptyAndThenSent() {
        Activity home = logIn();
        click(menuItem(home, "komplen"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty complaint is refused by a toast and the dialog stays open.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Tuliskan dahulu pesan anda", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etComplain)).setText("Saldo belum masuk");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        awaitSnackbar(home, "Komplain anda sudah kami terima dengan nomor tiket CMP");
        // The complaint text goes to the server as the JSON field "message".
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"message\":\"Saldo belum masuk\"")));
    }

    @Test
    public void aSuggestionBeforeLoginIsCheckedSentAndTheFormCleared() {
        activities_home.serverUrl = null;   // a fresh start: home has not run yet
        // With no home run yet, the launch leads to the login screen.
        Activity login = next(launch());
        click(login, R.id.fabQuestion);
        Activity help = next(login);
        ListView items = help.findViewById(R.id.listItem);
        click(row(items, "Kirim Saran").findViewById(R.id.background));
        Activity saran = next(help);
        type(saran, R.id.etName, "Budi");
        // An address with no dot after the "@" is refused.
        type(saran, R.id.etEmail, "budi@contoh");
        click(saran, R.id.btnSend);
        awaitSnackbar(saran, "Email anda tidak benar");

        type(saran, R.id.etEmail, "budi@contoh.id");
        click(saran, R.id.btnSend);
        // The email is checked before the title.
        awaitSnackbar(saran, "Isi judul saran anda");

        type(saran, R.id.etTitle, "Menu");
        // The newline reaches the server as a space, "Tambah menu PDAM".
        type(saran, R.id.etSuggestion, "Tambah menu\nPDAM");
        click(saran, R.id.btnSend);
        awaitSnackbar(saran, "Saran anda sudah kami terima");
        // A successful send clears the form.
        assertEquals("", text(saran, R.id.etName));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"suggestion\":\"Tambah menu PDAM\"")));
    }

    @Test
    public void aLinkItemOpensTheUrlTheServerNames() {
        Activity home = logIn();
        click(menuItem(home, "link"));
        Intent view = nextIntent(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The actual URL is the failure message when the prefix does not match.
        assertTrue(view.getDataString(), view.getDataString().startsWith("https://www.payment-point.example"));
    }

    @Test
    public void theUpdateCheckSaysUpToDateOrOffersTheNewVersion() {
        Activity home = logIn();
        click(menuItem(home, "cek_update"));
        awaitMessage("sudah versi terbaru");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));

        // A version code of 0 is older than any version the server offers, so the check turns into
        // an offer.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 0;
        click(menuItem(home, "cek_update"));
        awaitMessage("Versi baru");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
        // The offer's right button opens the download link.
        assertEquals("https://www.payment-point.example/unduh", nextIntent(home).getDataString());
    }

    @Test
    public void theNewsListOpensAnItemsStory() {
        Activity home = logIn();
        click(menuItem(home, "mitra_rmw"));
        // The news item is only in the mitra_rmw sub-menu, so that is opened first.
        click(menuItem(home, "berita_rmwxxx"));
        Activity news = next(home);
        ListView list = news.findViewById(R.id.listItem);
        assertEquals(3, list.getAdapter().getCount());

        click(list.getAdapter().getView(2, null, list).findViewById(R.id.nivImage));
        // The story loads before its bottom sheet opens, so the test waits for that dialog type.
        waitUntil("the story", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog story = ShadowDialog.getLatestDialog();
        assertEquals("Jadwal pemeliharaan sistem", ((TextView) story.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(texts(story.findViewById(R.id.linearDetail)).contains("Pemeliharaan sistem setiap hari pukul 23.30"));
    }
}
