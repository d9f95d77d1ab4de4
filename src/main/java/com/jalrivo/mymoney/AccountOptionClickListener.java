/*
 * Acts on the choice made in the account options dialog. Index 0 opens EditAccount with the row's
 * id, 1 opens CopyAccount, and 2 shows a delete confirmation whose accept button is handled by
 * AccountDeleteClickListener.
 */
package com.jalrivo.mymoney;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

class AccountOptionClickListener implements DialogInterface.OnClickListener
{
	final AccountItemClickListener itemListener;
	/**
	 * Index into itemListener.accounts of the tapped row, fixed when the options dialog was built.
	 */
	final int position;
	
	AccountOptionClickListener(AccountItemClickListener itemListener,int position)
	{
		this.itemListener=itemListener;
		this.position=position;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		Intent intent;
		// Cases 0 and 1 only build an intent and break to the shared tail, which adds the account
		// name as "Name" and starts the activity. Case 2 and any other index return before that
		// tail, since they start no activity.
		switch(which)
		{
		case 0://編輯帳戶
			intent=new Intent(itemListener.accountLists.context,EditAccount.class);
			intent.putExtra("Id", (String)itemListener.accounts.get(position).get("id"));
			break;
		case 1://複製帳戶
			intent=new Intent(itemListener.accountLists.context,CopyAccount.class);
			break;
		case 2://刪除選取項目
			final AlertDialog.Builder mmDialog=new AlertDialog.Builder(itemListener.accountLists.context);
			//取得名稱資源
			final Resources resources=itemListener.accountLists.getResources();
			//設定警示對話框標題(強制)
			mmDialog.setTitle(String.format(resources.getString(R.string.delete)) + " " 
			                        + String.format(resources.getString(R.string.account)) + " "
									+ itemListener.accounts.get(position).get("name"));
			//設定警示對話框訊息
			mmDialog.setMessage(String.format(resources.getString(R.string.delete_DataDetail)));
			//可取消
			mmDialog.setCancelable(true);
			
			//設定否定按鈕(不刪除)
			mmDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
					
			//設定肯定按鈕(刪除)
			mmDialog.setPositiveButton(R.string.accept, new AccountDeleteClickListener(AccountOptionClickListener.this));
			
			//顯示對話框
			mmDialog.show();
			return;
		default:
			return;
		}
		// 開啟下一個活動
		intent.putExtra("Name", (String)itemListener.accounts.get(position).get("name"));
		itemListener.accountLists.startActivity(intent);
  }
}
