/*
 * Reacts to an account being picked from the account list when copying an expense. It opens a
 * dialog titled with the row's sort and note that offers copy only or copy and delete. The index
 * of the picked account is passed on to CopyChoiceListener, which reads the account name from
 * accountNames.
 */
package com.jalrivo.mymoney;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import java.util.HashMap;

class CopyToAccountListener implements DialogInterface.OnClickListener {
    final ExpenseItemMenuListener menuListener;
    final Resources resources;
    /**
     * Account names in the same order as the items shown in the account dialog, so a clicked item
     * index selects its name.
     */
    final String[] accountNames;

    CopyToAccountListener(ExpenseItemMenuListener listener, Resources res, String[] eccountNames) {
        this.menuListener = listener;
        this.resources = res;
        this.accountNames = eccountNames;
    }

    @Override
    public void onClick(DialogInterface accountDialog, int which) {
        String[] copyMenu = new String[] {
            String.format(resources.getString(R.string.expenses_CopyNotDelete)),
            String.format(resources.getString(R.string.expenses_CopyAndDelete))
        };
        AlertDialog.Builder copyDialog =  new AlertDialog.Builder(menuListener.itemListener.activity.context);
        copyDialog.setTitle(new StringBuilder()
            .append(resources.getString(R.string.expenses_CopyA)) 
            .append(" ")
            .append((String) ((HashMap<String, String>) menuListener.itemListener.list.get(menuListener.position)).get("sort"))
            .append(" ")						
            .append((String) ((HashMap<String, String>) menuListener.itemListener.list.get(menuListener.position)).get("note")));
        copyDialog.setCancelable(true);
        // which here is the index of the clicked account, stored in the new CopyChoiceListener for
        // use after the next choice.
        copyDialog.setItems(copyMenu, new CopyChoiceListener(this, which));
        copyDialog.create().show();
    }
}
