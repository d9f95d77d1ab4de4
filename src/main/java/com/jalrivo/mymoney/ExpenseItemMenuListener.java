/*
 * Carries out the action chosen from a row's menu, finding the row as itemListener.list at
 * position. Picture starts a background ImageLoadThread that posts its result to an
 * ImagePreviewHandler while a progress dialog is up. Edit opens EditExpenses with every field of
 * the row as string extras. Delete asks for confirmation and hands over to ExpenseDeleteListener,
 * and copy lists the account names from ListDatabase and hands over to CopyToAccountListener.
 * Later listeners in these chains keep a reference to this object to reach the row, the position
 * and the activity.
 */
package com.jalrivo.mymoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class ExpenseItemMenuListener implements DialogInterface.OnClickListener {
    final ExpenseItemClickListener itemListener;
    /**
     * Index into itemListener.list of the row the menu was opened for.
     */
    final int position;

    ExpenseItemMenuListener(ExpenseItemClickListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Resources res = itemListener.activity.getResources();
        switch (which) {			
            case 0: // Show Image
                String img = (String) ((HashMap<String, String>) itemListener.list.get(position)).get("img");
                // The picture is looked up by the row's "img" name inside MyMoney/Camera under
                // external storage; if the file cannot be read, the thread reports failure and the
                // handler shows the no-picture toast.
                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "MyMoney/Camera/" + img));
                final ProgressDialog progressDialog = new ProgressDialog(itemListener.activity.context);
                progressDialog.setMessage("Loading..");
                // The handler is constructed here, on the thread handling the click, so its
                // messages come back to that thread, where the dialogs are shown.
                ImagePreviewHandler handler = new ImagePreviewHandler(this, uri, progressDialog, res);
                Thread thread = new ImageLoadThread(this, uri, handler);
                // The progress dialog is shown before the thread starts, so it is already up when
                // the handler dismisses it in either outcome.
                progressDialog.show();
                thread.start();
                break;
            case 1: // Go To Edit
                Intent intent = new Intent(itemListener.activity.context, EditExpenses.class);
                // Extras are keyed Id, TabHosts, Sort, Note, Cost, Date, Time and Img, with the
                // row's mode value carried under TabHosts.
                intent.putExtra("Id", (String) ((HashMap<String, String>) itemListener.list.get(position)).get("id"));
                intent.putExtra("TabHosts", (String) ((HashMap<String, String>) itemListener.list.get(position)).get("mode"));
                intent.putExtra("Sort", (String) ((HashMap<String, String>) itemListener.list.get(position)).get("sort"));
                intent.putExtra("Note", (String) ((HashMap<String, String>) itemListener.list.get(position)).get("note"));
                intent.putExtra("Cost", (String) ((HashMap<String, String>) itemListener.list.get(position)).get("cost"));
                intent.putExtra("Date", (String) ((HashMap<String, String>) itemListener.list.get(position)).get("date"));
                intent.putExtra("Time", (String) ((HashMap<String, String>) itemListener.list.get(position)).get("time"));
                intent.putExtra("Img", (String) ((HashMap<String, String>) itemListener.list.get(position)).get("img"));
                itemListener.activity.startActivity(intent);
                break;
            case 2: // Delete
                AlertDialog.Builder alertDeleteDialog =  new AlertDialog.Builder(itemListener.activity.context);
                alertDeleteDialog.setTitle(String.format(res.getString(R.string.delete_Data)));
                alertDeleteDialog.setMessage(String.format(res.getString(R.string.delete_DataDetail)));
                alertDeleteDialog.setCancelable(true);	
                alertDeleteDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {					
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDeleteDialog.setPositiveButton(R.string.accept, new ExpenseDeleteListener(this));
                alertDeleteDialog.show();							
                break;
            case 3: // Copy To                
                ListDatabase listDb = new ListDatabase(itemListener.activity.context);
                ArrayList<HashMap<String, String>> accountList = listDb.getAll();
                // Names are copied in the order getAll returned them, so item i in the dialog
                // matches entry i of accountList.
                final String[] accountNameList = new String[accountList.size()];
                for (int i = 0; i < accountList.size(); i++) {
                    accountNameList[i] = (String) ((HashMap<String, String>) accountList.get(i)).get("name");
                }
                AlertDialog.Builder accountDailog =  new AlertDialog.Builder(itemListener.activity.context);
                accountDailog.setTitle(String.format(res.getString(R.string.account_List)));
                accountDailog.setCancelable(true);
                // The array is passed along so CopyToAccountListener can turn the clicked index
                // back into an account name.
                accountDailog.setItems(accountNameList, new CopyToAccountListener(this, res, accountNameList));
                accountDailog.create().show(); 
                break;
            default:
                break;
        }
    }
}
