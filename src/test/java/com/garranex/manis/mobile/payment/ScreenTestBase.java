package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.bro.R;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Runs the real screens against the stand-in server: each test gets a fresh server on the port
 * the manifest names, and the permissions the app asks for are granted, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // A new server is started for every test on the fixed port, so no state is left from an
        // earlier test.
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission the manifest requests is granted, so no screen stops at a permission
        // prompt.
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @After
    public void stopServer() {
        // The server is stopped so the next test can bind the same port.
        server.stop();
    }

    /** Runs the main looper until the condition holds: the server's replies come in on Volley's threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The wait gives up after 10 seconds and fails with the description.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs whatever Volley's threads have posted to the main thread, so the
            // condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep lets the network threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies arrive when there is nothing particular to wait for. */
    protected static void settle() {
        // This always takes the full 1.5 s. It suits checks that something did not happen, where
        // there is nothing to wait for.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The manifest's launcher activity, started as the launcher starts it. */
    protected Activity launch() {
        return show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    protected static Activity show(Intent intent) {
        try {
            // Only explicit intents work here, since the class is taken from the component.
            // setup() creates, starts, resumes and shows the screen.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen to open another one and returns what it asked for. */
    protected static Intent nextIntent(Activity from) {
        // The array carries the intent out of the lambda. getNextStartedActivity removes what it
        // returns, so the one it finds must be kept.
        Intent[] started = new Intent[1];
        waitUntil("a screen opened by " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the screen to open another one and brings that one up. */
    protected static Activity next(Activity from) {
        return show(nextIntent(from));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        view.performClick();
        // Idling after the click runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The way in: splash, number, password, home. */
    protected Activity logIn(String phone, String password) {
        // launch() is the splash, and next() is the screen the splash opens.
        Activity login = next(launch());
        type(login, R.id.etUsername, phone);
        ((CheckBox) login.findViewById(R.id.cbPrivacy)).setChecked(true);
        click(login, R.id.btnMasuk);
        Activity second = next(login);
        type(second, R.id.etPassword, password);
        click(second, R.id.btnMasuk);
        Activity home = next(second);
        // The home menu is built from the server's reply, so its pulsa cell is waited for.
        waitUntil("the home menu", () -> find(home.getWindow().getDecorView(), "pulsa") != null);
        return home;
    }

    protected Activity logIn() {
        return logIn(StandInServer.MEMBER_PHONE, StandInServer.MEMBER_PASSWORD);
    }

    /** The home menu cell or drawer row for a config item, found by its systemMenu. */
    protected static View menuItem(Activity home, String systemMenu) {
        // Home cells are found by the JSONObject in their tag. Drawer rows are not, so they are
        // matched by index through sidebarItems.
        View cell = find(home.getWindow().getDecorView(), systemMenu);
        if (cell == null) {
            ListView drawer = (ListView) home.findViewById(R.id.lvSidebar);
            for (int i = 0; i < activities_home.sidebarItems.size() && cell == null; i++) {
                if (systemMenu.equals(activities_home.sidebarItems.get(i).optString("systemMenu"))) {
                    // getView builds a fresh row outside the list. The click goes to the first
                    // view inside it with a listener.
                    cell = clickable(drawer.getAdapter().getView(i, null, drawer));
                }
            }
        }
        if (cell == null) {
            fail("no menu item " + systemMenu);
        }
        return cell;
    }

    /** Opens a home menu or drawer item and returns the screen it starts. */
    protected static Activity open(Activity home, String systemMenu) {
        click(menuItem(home, systemMenu));
        return next(home);
    }

    private static View find(View view, String systemMenu) {
        if (view.getTag() instanceof JSONObject && systemMenu.equals(((JSONObject) view.getTag()).optString("systemMenu"))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), systemMenu);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the app's message box (MessageDialog) shown last. */
    protected static String messageText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog can be one without a message view. In that case the result is null.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.tvMessage);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for a message box whose text contains the given words and returns its text. */
    protected static String awaitMessage(String words) {
        // The description is built once, so a timeout reports the message seen when waiting began,
        // not the last one.
        waitUntil("a message with \"" + words + "\" (last: " + messageText() + ")",
                () -> messageText() != null && messageText().contains(words));
        return messageText();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text of a view and the views inside it, one a line. */
    static String texts(View view) {
        // A TextView ends the descent, so buttons and fields count as one text. Each child's text
        // gets a newline: a row of "A" and "B" gives "A\nB\n".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }

    /** An amount as the home screen shows the balance: Rp. 10,850 in the default locale. */
    protected static String rupiah(long amount) {
        // The format follows the default locale, so the result matches the screen only while both
        // use the same one.
        return "Rp. " + java.text.NumberFormat.getNumberInstance().format(amount);
    }

    /** The screen, once it is seen to keep its "Kontak" button, which nothing acts on, out of sight (the contact icon picks). */
    static Activity noKontak(Activity screen) {
        assertEquals(View.GONE, screen.findViewById(R.id.btnKontak).getVisibility());
        return screen;
    }

    /** The row of a list whose text contains the words. */
    static View row(ListView list, String words) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null builds every row anew instead of reusing one.
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(words)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + words);
    }

    /** The text of the snackbar the screen shows now, or null. */
    static String snackbar(Activity activity) {
        // snackbar_text is the Material snackbar's message view. There is none while no snackbar
        // is shown.
        TextView t = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    static String awaitSnackbar(Activity activity, String words) {
        waitUntil("a snackbar with \"" + words + "\" (now: " + snackbar(activity) + ")",
                () -> snackbar(activity) != null && snackbar(activity).contains(words));
        return snackbar(activity);
    }
}
