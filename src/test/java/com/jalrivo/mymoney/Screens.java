/*
 * Static helpers for the Robolectric tests: each one acts on an activity view or dialog and then
 * runs the main looper's queued work, so callers can assert right after a step. The dialog helpers
 * act on the latest AlertDialog, so the dialog a test means must be the one opened last before
 * choose, items or confirm.
 */
package com.jalrivo.mymoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

/** Taps on screens and their dialogs, as a user makes them. */
final class Screens {

    private Screens() {}

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Unlike click, setting text does not idle the looper, since only the later save reads the
     * field.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an entry of the latest list dialog. */
    static void choose(int item) {
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    static CharSequence[] items() {
        return shadowOf(dialog()).getItems();
    }

    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Builds the row view from the adapter and passes the position as both position and id, so the
     * list's item-click listener fires as for a real tap.
     */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
