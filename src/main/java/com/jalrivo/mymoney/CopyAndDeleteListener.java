/*
 * Handles the accept button of the copy-and-delete confirmation, which moves the tapped expense
 * row to another account. First it inserts a copy while the shared "AccountName" preference names
 * the target account. Then it switches the preference back to the activity's account and deletes
 * the original by its "id". The chosen account index comes from the CopyChoiceListener, and the
 * row comes from the list and position held further up the listener chain. On success the activity
 * reloads its list and shows the saved toast; on an exception the preference is restored and the
 * error toast shown.
 */
package com.jalrivo.mymoney;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.HashMap;

class CopyAndDeleteListener implements DialogInterface.OnClickListener {
    final CopyChoiceListener choiceListener;
    /**
     * Editor on the "MyMoney" preferences, handed over by the CopyChoiceListener that built this
     * object, so both write the same AccountName key.
     */
    final SharedPreferences.Editor prefsEditor;
    final Resources resources;

    CopyAndDeleteListener(CopyChoiceListener listener, SharedPreferences.Editor prefsEditor, Resources resources) {
        this.choiceListener = listener;
        this.prefsEditor = prefsEditor;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface copyDeleteDialog, int copyDeleteWhich) {
        // AccountName is pointed at the target account before the database object is created and
        // the insert runs; commit() writes synchronously, so the value is stored before the next
        // line.
        prefsEditor.putString("AccountName", choiceListener.copyListener.accountNames[choiceListener.which]);
        prefsEditor.commit();
        RecordDatabase copyDb = new RecordDatabase(choiceListener.copyListener.menuListener.itemListener.activity.context);
        try {
            // All seven values come from the same HashMap row, the one at the position the item
            // menu was opened for, and are passed in the order mode, sort, note, cost, date, time,
            // img.
            copyDb.insert(new ExpenseRecord((String) ((HashMap<String, String>) choiceListener.copyListener.menuListener.itemListener.list.get(choiceListener.copyListener.menuListener.position)).get("mode"),
                                                   (String) ((HashMap<String, String>) choiceListener.copyListener.menuListener.itemListener.list.get(choiceListener.copyListener.menuListener.position)).get("sort"),
                                                   (String) ((HashMap<String, String>) choiceListener.copyListener.menuListener.itemListener.list.get(choiceListener.copyListener.menuListener.position)).get("note"),
                                                   (String) ((HashMap<String, String>) choiceListener.copyListener.menuListener.itemListener.list.get(choiceListener.copyListener.menuListener.position)).get("cost"),
                                                   (String) ((HashMap<String, String>) choiceListener.copyListener.menuListener.itemListener.list.get(choiceListener.copyListener.menuListener.position)).get("date"),
                                                   (String) ((HashMap<String, String>) choiceListener.copyListener.menuListener.itemListener.list.get(choiceListener.copyListener.menuListener.position)).get("time"),
                                                   (String) ((HashMap<String, String>) choiceListener.copyListener.menuListener.itemListener.list.get(choiceListener.copyListener.menuListener.position)).get("img")));
            // The activity's own account is restored before the delete, so the delete and the
            // reload below run under the original account name.
            prefsEditor.putString("AccountName", choiceListener.copyListener.menuListener.itemListener.activity.accountName);
            prefsEditor.commit();
            RecordDatabase deleteDb = new RecordDatabase(choiceListener.copyListener.menuListener.itemListener.activity.context);
            // The original row is deleted only after the insert returned without throwing; if the
            // insert throws, control jumps to the catch and the source row stays.
            deleteDb.deleteById((String) ((HashMap<String, String>) choiceListener.copyListener.menuListener.itemListener.list.get(choiceListener.copyListener.menuListener.position)).get("id"));
            // Reloading with the current tabMode refreshes the totals and rebuilds the list, which
            // also replaces the click listener that still holds the old list.
            choiceListener.copyListener.menuListener.itemListener.activity.updateView(choiceListener.copyListener.menuListener.itemListener.activity.loadExpenses(choiceListener.copyListener.menuListener.itemListener.activity.tabMode));
            Toast.makeText(choiceListener.copyListener.menuListener.itemListener.activity.context, 
                String.format(resources.getString(R.string.db_Save)), 
                Toast.LENGTH_SHORT).show();
        } catch (Exception e) {		
            // The catch restores the account name as well, so an exception in the insert, delete
            // or reload does not leave AccountName pointing at the target account.
            prefsEditor.putString("AccountName", choiceListener.copyListener.menuListener.itemListener.activity.accountName);
            prefsEditor.commit();
            Toast.makeText(choiceListener.copyListener.menuListener.itemListener.activity.context, 
                String.format(resources.getString(R.string.db_Error)), 
                Toast.LENGTH_SHORT).show();
        }
    }
}
