package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.NetworkDispatcher;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login_rmw;
import com.garranex.manis.mobile.payment.bro.R;

import java.time.Duration;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Home after login: balance, the drawer, the ads carousel, refresh and logout. */
public class HomeTest extends ScreenTestBase {

    @Test
    public void aMemberLogsInAndSeesHomeWithTheServersBalance() {
        Activity home = logIn();
        // The label shows the server's balance as rupiah() formats it.
        assertEquals(rupiah(server.balance(StandInServer.MEMBER_PHONE)), text(home, R.id.tvBalance));
    }

    @Test
    public void theHamburgerOpensTheDrawerWithTheSidebarAndTheCarouselShowsTheConfigsAds() throws Exception {
        Activity home = logIn();
        // The config is fetched straight from the server so the drawer and carousel can be
        // compared against it.
        JSONObject config = server.call(new JSONObject().put("service", "menu"));
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        // The hamburger has no id of its own; it is the toolbar's ImageButton.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) click(toolbar.getChildAt(i));
        }
        DrawerLayout drawerLayout = home.findViewById(R.id.drawerLayout);
        // Any small bitmap will do; drawing only has to run for the drawer to advance.
        Canvas screen = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        waitUntil("the open drawer", () -> {   // the slide moves as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            home.getWindow().getDecorView().draw(screen);
            return drawerLayout.isDrawerOpen(GravityCompat.START);
        });
        ListView drawer = home.findViewById(R.id.lvSidebar);
        JSONArray sidebar = config.getJSONArray("sidebar");
        assertEquals(sidebar.length(), drawer.getAdapter().getCount());
        // Only laid-out rows are compared, and there have to be more than three for the check to
        // mean anything.
        assertTrue(drawer.getChildCount() > 3);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView row = drawer.getChildAt(i).findViewById(R.id.name);
            assertEquals(sidebar.getJSONObject(i).getString("title"), row.getText().toString());
        }

        ViewPager ads = home.findViewById(R.id.linearAdsInfo).findViewById(R.id.VPAds);
        assertEquals(config.getJSONArray("ads").length(), ads.getAdapter().getCount());
        // Ad images load asynchronously.
        waitUntil("the first ad's image", () -> ads.getChildCount() > 0 && ads.getChildAt(0).findViewById(R.id.image).getBackground() != null);
    }

    @Test
    public void refreshFetchesTheConfigAndLogsInAgainShowingTheNewBalance() throws Exception {
        Activity home = logIn();
        // This call goes to the server outside the app, so the refreshed screens must fetch the
        // balance, not reuse it.
        server.call(new JSONObject().put("id", "10006").put("confirm", "1").put("bank", "BCA").put("nominal", "50000")
                .put("username", StandInServer.MEMBER_PHONE).put("password", StandInServer.MEMBER_PASSWORD)
                .put("pin", StandInServer.MEMBER_PIN));
        // Only the requests sent after this point are inspected.
        int before = server.requests().size();
        click(home, R.id.ivRefresh);
        Activity again = next(home);
        assertTrue(again instanceof activities_home);
        String sent = server.requests().subList(before, server.requests().size()).toString();
        // Both requests must be present and the config must come first; indexOf returns -1 when
        // one is missing, which fails the check.
        assertTrue(sent, sent.indexOf("\"service\":\"menu\"") >= 0 && sent.indexOf("\"service\":\"menu\"") < sent.indexOf("\"id\":\"10001\""));
        assertEquals(rupiah(server.balance(StandInServer.MEMBER_PHONE)), text(again, R.id.tvBalance));
        assertEquals(rupiah(server.balance(StandInServer.MEMBER_PHONE)), text(again, R.id.tvBalanceSidebar));
    }

    @Test
    public void logoutFromTheDrawerReturnsToLoginAndTheNextStartAsksToLogInAgain() {
        Activity home = logIn();
        click(menuItem(home, "keluar"));
        Intent started = nextIntent(home);
        assertEquals(activities_login_rmw.class.getName(), started.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Logout clears the session's username.
        assertNull(activities_home.sessionStore.getString("username"));
        assertTrue(next(launch()) instanceof activities_login_rmw);
    }

    @Test
    public void aBackgroundImageSmallerThanTheScreenIsShownOnHome() {
        server.backgroundType("image");
        Activity home = logIn();
        // The image is shown at its own 64-pixel width, not scaled to the screen.
        assertEquals(64, ((BitmapDrawable) home.findViewById(R.id.frameBackground).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void requestsGoThroughOneQueueInsteadOfStartingNewThreadsEachTime() {
        Activity home = logIn();
        // A new request queue would start more NetworkDispatcher threads.
        long dispatchers = volleyThreads();
        click(home, R.id.ivRefresh);
        next(home);
        assertEquals(dispatchers, volleyThreads());
    }

    @Test
    public void theCarouselAndBannerTimersStopWithTheirMenuAndTheirScreen() {
        // Threads from earlier tests are left out of the count.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        Activity home = logIn();
        long timers = newTimers(earlier);
        click(menuItem(home, "pasca"));
        click(menuItem(home, "kembali"));
        click(home, R.id.ivRefresh);
        next(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);   // the system ends the finished screen
        // The destroyed home must stop its timers, leaving only as many as the new home started.
        waitUntil("only the new home's timers", () -> newTimers(earlier) == timers);
    }

    @Test
    public void whenTheServerCannotBeReachedHomeItsMenuAndItsDrawerSaySo() {
        Activity home = logIn();
        ListView drawer = home.findViewById(R.id.lvSidebar);
        View drawerDownline = null;
        // The drawer row is built while the server is still up.
        for (int i = 0; i < activities_home.sidebarItems.size(); i++) {
            if ("daftar_downline".equals(activities_home.sidebarItems.get(i).optString("systemMenu"))) {
                drawerDownline = drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.name);
            }
        }
        server.stop();
        failureShownAfter(home.findViewById(R.id.ivRefresh));
        failureShownAfter(menuItem(home, "link"));            // the drawer's website link
        failureShownAfter(menuItem(home, "cek_update"));
        failureShownAfter(drawerDownline);
        failureShownAfter(menuItem(home, "daftar_downline")); // the menu's downline form
        // The umroh sub-menu has to be open for umroh_info to be clickable.
        click(menuItem(home, "umroh"));
        failureShownAfter(menuItem(home, "umroh_info"));
    }

    private static void failureShownAfter(View item) {
        // Each click has to show its own new failure message, not leave an earlier one in place.
        Dialog before = ShadowDialog.getLatestDialog();
        click(item);
        waitUntil("a new failure message after " + item, () -> ShadowDialog.getLatestDialog() != before
                && messageText() != null && messageText().contains("Cek Koneksi/Paket Data Anda"));
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Timer threads alive now that were not there before. */
    private static long newTimers(Set<Thread> earlier) {
        // java.util.Timer names its threads "Timer-" followed by a number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> !earlier.contains(t) && t.getName().startsWith("Timer-")).count();
    }
}
