/*
 * Handles the second step of copying an expense to another account: the dialog offering copy only
 * (item 0) or copy and delete (item 1). The constructor keeps the index of the account picked in
 * the previous dialog, while onClick receives the index of the option. Copy only inserts the row
 * under the target account at once, switching the shared "AccountName" preference around the
 * insert and restoring it afterwards. Copy and delete instead opens a confirmation dialog whose
 * accept button hands this object, the same preference editor and the resources to
 * CopyAndDeleteListener.
 */
package com.jalrivo.mymoney;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.HashMap;

class CopyChoiceListener implements DialogInterface.OnClickListener {
    final CopyToAccountListener copyListener;
    /**
     * Index into copyListener.accountNames of the account picked in the account list; it is
     * separate from the option index that onClick receives.
     */
    final int which;

    CopyChoiceListener(CopyToAccountListener listener, int chosenAccount) {
        this.copyListener = listener;
        this.which = chosenAccount;
    }

    @Override
    public void onClick(DialogInterface copyDialog, int copyWhich) {
        Resources res = copyListener.menuListener.itemListener.activity.getResources();								
        // The editor is created here so that the copy-only branch and the CopyAndDeleteListener
        // built below both write through the same editor on the "MyMoney" file.
        SharedPreferences prefs = copyListener.menuListener.itemListener.activity.context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        switch (copyWhich) {
            case 0: // Copy Not Delete and Alert Accept			
                // AccountName is switched to the target account before the database object is
                // created and the insert is made.
                prefsEditor.putString("AccountName", copyListener.accountNames[which]);
                prefsEditor.commit();
                RecordDatabase recordDb = new RecordDatabase(copyListener.menuListener.itemListener.activity.context);
                try {
                    // The record is built from the tapped row's values, read from the activity's
                    // list at the position the item menu was opened for.
                    recordDb.insert(new ExpenseRecord((String) ((HashMap<String, String>) copyListener.menuListener.itemListener.list.get(copyListener.menuListener.position)).get("mode"),
                                                            (String) ((HashMap<String, String>) copyListener.menuListener.itemListener.list.get(copyListener.menuListener.position)).get("sort"),
                                                            (String) ((HashMap<String, String>) copyListener.menuListener.itemListener.list.get(copyListener.menuListener.position)).get("note"),
                                                            (String) ((HashMap<String, String>) copyListener.menuListener.itemListener.list.get(copyListener.menuListener.position)).get("cost"),
                                                            (String) ((HashMap<String, String>) copyListener.menuListener.itemListener.list.get(copyListener.menuListener.position)).get("date"),
                                                            (String) ((HashMap<String, String>) copyListener.menuListener.itemListener.list.get(copyListener.menuListener.position)).get("time"),
                                                            (String) ((HashMap<String, String>) copyListener.menuListener.itemListener.list.get(copyListener.menuListener.position)).get("img")));
                    Toast.makeText(copyListener.menuListener.itemListener.activity.context, 
                        String.format(res.getString(R.string.db_Save)), 
                        Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // A failed insert only shows the error toast; execution then continues to the
                    // restore below.
                    Toast.makeText(copyListener.menuListener.itemListener.activity.context, 
                        String.format(res.getString(R.string.db_Error)), 
                        Toast.LENGTH_SHORT).show();
                }
                // The restore sits after the try and catch, so it runs whether or not the insert
                // succeeded, and the reload then shows the current account's rows again.
                prefsEditor.putString("AccountName", copyListener.menuListener.itemListener.activity.accountName);
                prefsEditor.commit();
                copyListener.menuListener.itemListener.activity.updateView(copyListener.menuListener.itemListener.activity.loadExpenses(copyListener.menuListener.itemListener.activity.tabMode));				
                break;
            case 1: // Copy And Delete								
                // Nothing is inserted in this branch yet; the confirmation names the row by its
                // sort and note, and only its accept button starts the copy and delete.
                AlertDialog.Builder copyAndDeleteDialog =  new AlertDialog.Builder(copyListener.menuListener.itemListener.activity.context);
                StringBuilder copyAndDeleteTitle = new StringBuilder();
                copyAndDeleteTitle.append(String.format(res.getString(R.string.delete_Data)));
                copyAndDeleteTitle.append(" : ");
                copyAndDeleteTitle.append((String) ((HashMap<String, String>) copyListener.menuListener.itemListener.list.get(copyListener.menuListener.position)).get("sort"));
                copyAndDeleteTitle.append(" ");						
                copyAndDeleteTitle.append((String) ((HashMap<String, String>) copyListener.menuListener.itemListener.list.get(copyListener.menuListener.position)).get("note"));
                copyAndDeleteDialog.setTitle(copyAndDeleteTitle.toString());
                copyAndDeleteDialog.setMessage(String.format(res.getString(R.string.delete_DataDetail)));
                copyAndDeleteDialog.setCancelable(true);	
                copyAndDeleteDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {					
                    @Override
                    public void onClick(DialogInterface deleteDialog, int deleteWhich) {
                        deleteDialog.dismiss();
                    }
                });
                // Passing this listener lets CopyAndDeleteListener reach the chosen account index
                // and, through copyListener, the row and the activity.
                copyAndDeleteDialog.setPositiveButton(R.string.accept, new CopyAndDeleteListener(this, prefsEditor, res));
                copyAndDeleteDialog.show();
                break;
            default:
                break;
        }
    }
}
