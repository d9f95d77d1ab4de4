/*
 * Accept button of the delete confirmation: it deletes the tapped row by its "id" value and
 * reloads the activity's list for the current tab.
 */
package com.jalrivo.mymoney;

import android.content.DialogInterface;

import java.util.HashMap;

class ExpenseDeleteListener implements DialogInterface.OnClickListener {
    final ExpenseItemMenuListener menuListener;

    ExpenseDeleteListener(ExpenseItemMenuListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception from the row lookup, the delete or the reload is caught without showing a
        // message.
        try {
            RecordDatabase recordDb = new RecordDatabase(menuListener.itemListener.activity.context);
            recordDb.deleteById((String) ((HashMap<String, String>) menuListener.itemListener.list.get(menuListener.position)).get("id"));
            menuListener.itemListener.activity.updateView(menuListener.itemListener.activity.loadExpenses(menuListener.itemListener.activity.tabMode));
        } catch (Exception e) {}
    }
}
