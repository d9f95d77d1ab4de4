/*
 * Opens the per-row action menu when a row of the expense list is tapped, with the items picture,
 * edit, delete and copy in that order and a title made of the row's sort and note. It holds the
 * activity and the exact list given to the adapter, so a tapped position indexes the same rows the
 * user sees. It passes itself and the position to ExpenseItemMenuListener, whose cases 0 to 3
 * follow this item order.
 */
package com.jalrivo.mymoney;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

class ExpenseItemClickListener implements AdapterView.OnItemClickListener {
    final SummaryExpenses activity;
    /**
     * Raw list of HashMap<String, String> rows built by loadExpenses; each access casts an element
     * back to a map.
     */
    final ArrayList list;

    ExpenseItemClickListener(SummaryExpenses activity, ArrayList arrayList) {
        this.activity = activity;
        this.list = arrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
        Resources res = activity.getResources();        
        String[] menuItems = new String[] {
            String.format(res.getString(R.string.picture)),
            String.format(res.getString(R.string.edit)),
            String.format(res.getString(R.string.delete)),
            String.format(res.getString(R.string.expenses_Copy))
        };
        AlertDialog.Builder dialog =  new AlertDialog.Builder(activity.context);
        dialog.setTitle(new StringBuilder()
                .append((String) ((HashMap<String, String>) list.get(position)).get("sort"))
                .append(" ")
                .append((String) ((HashMap<String, String>) list.get(position)).get("note")));
        dialog.setCancelable(true);
        dialog.setItems(menuItems, new ExpenseItemMenuListener(this, position));
        dialog.create().show();
    }
}
