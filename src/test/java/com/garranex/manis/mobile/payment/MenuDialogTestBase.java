package com.garranex.manis.mobile.payment;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

import org.robolectric.shadows.ShadowDialog;

/** What the screens of issue 8 show besides whole screens: snackbars, list dialogs, their buttons. */
abstract class MenuDialogTestBase extends ScreenTestBase {

    /** Waits for a new dialog (other than the one given and the "Mohon tunggu" loader) and returns it. */
    static Dialog awaitDialog(Dialog before) {
        // The loader is recognised by its R.id.loading view and skipped, so callers get the result
        // dialog.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.loading) == null);
        return ShadowDialog.getLatestDialog();
    }

    static Dialog awaitDialog(Activity home, String systemMenu) {
        // The latest dialog is taken before the click so an old dialog is not returned.
        Dialog before = ShadowDialog.getLatestDialog();
        click(menuItem(home, systemMenu));
        return awaitDialog(before);
    }

    static void press(Dialog dialog, int which) {
        // Works only on an AlertDialog; any other dialog fails the cast.
        click(((AlertDialog) dialog).getButton(which));
    }

    static void ok(Dialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The positive button of the app's message box. */
    static void okMessage() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
    }

    /** Every text of every row of the dialog's list (R.id.listItem), joined by " | ". */
    static String rows(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.listItem);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds every row, including rows that are off screen.
            texts(list.getAdapter().getView(i, null, list), all);
        }
        return all.toString();
    }

    static void texts(View view, StringBuilder out) {
        // Hidden views and all their children are skipped, so collapsed content is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Every non-empty text is followed by " | ", the last one too.
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    static void assertContains(String whole, String... parts) {
        for (String part : parts) {
            // A null text fails on the first part.
            if (whole == null || !whole.contains(part)) {
                fail("\"" + part + "\" not in: " + whole);
            }
        }
    }
}
