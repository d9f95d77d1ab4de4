/*
 * Opens an options dialog when an account row is tapped, offering edit, copy and delete for that
 * row. It keeps the activity, the row maps and the database that AccountLists.loadAccounts built.
 * It passes itself and the tapped position to AccountOptionClickListener, which reads those fields
 * back.
 */
package com.jalrivo.mymoney;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

class AccountItemClickListener implements AdapterView.OnItemClickListener
{
	final AccountLists accountLists;
	final ArrayList<HashMap<String, String>> accounts;
	final ListDatabase database;
	
	AccountItemClickListener(AccountLists accountLists,ArrayList<HashMap<String, String>> accounts,ListDatabase database)
	{
		this.accountLists=accountLists;
		this.accounts=accounts;
		this.database=database;
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		//取得名稱資源
		Resources resources=accountLists.getResources();
		//所有欲顯示的項目列舉
		String[] editDelete={String.format(resources.getString(R.string.edit)),
				             String.format(resources.getString(R.string.copy)),
				             String.format(resources.getString(R.string.delete))};
      
		//創建警示對話框
		AlertDialog.Builder mmDialog=new AlertDialog.Builder(accountLists.context);
				
		//設定警示對話框標題(強制)
		mmDialog.setTitle(String.format(resources.getString(R.string.account))+" "+accounts.get(position).get("name"));
				
		//cannelable為true,則可按下後退鈕直接離開此彈出窗
		//cannelable為fales,則必須在彈出窗所有按鍵中選擇後,才能被關閉(例如:"是否離開?"的彈出窗一定要是此模式)
		mmDialog.setCancelable(true);
				
		//秀出此警示對話框內的項目列舉菜單,與setPositiveButton,setNeutralButton,setNegativeButton等按鈕不存在時只留setItems
		mmDialog.setItems(editDelete, new AccountOptionClickListener(AccountItemClickListener.this,position));
				
		//顯示對話框
		mmDialog.create().show();
	  }
}
