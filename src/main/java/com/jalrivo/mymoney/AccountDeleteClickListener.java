/*
 * Deletes an account once its delete confirmation is accepted. It removes the account's file under
 * the app's databases directory, deletes its row through ListDatabase, clears the stored current
 * account if that was this one, and then shows a toast. The row position, the account list and the
 * activity are all read through the AccountOptionClickListener that created it.
 */
package com.jalrivo.mymoney;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import java.io.File;

class AccountDeleteClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Holds the tapped row's position; through its itemListener it also reaches the account maps,
	 * the database and the AccountLists activity.
	 */
	final AccountOptionClickListener optionListener;
	
	AccountDeleteClickListener(AccountOptionClickListener optionListener)
	{
		this.optionListener=optionListener;
	}
		
	/**
	 * The steps run in order inside one try: file delete, row delete, preference reset, success
	 * toast. A throw at any step skips the later ones and shows the error toast, but loadAccounts
	 * still runs after the catch.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//取得名稱資源
		Resources resources=optionListener.itemListener.accountLists.getResources();
		//開始刪資料
		try
		{
			//取得包名
	    	final String PACK_NAME=optionListener.itemListener.accountLists.getPackageName();
	    	//取得資料庫路徑
	    	final String LOCATION="/data/data/"+PACK_NAME+"/databases/"+optionListener.itemListener.accounts.get(optionListener.position).get("name");
	    	//製造資料庫檔案物件
	    	File databaseFile=new File(LOCATION);
	    	//刪除此檔
	    	databaseFile.delete();
	    				
	    	//刪除資料庫
	    	optionListener.itemListener.database.deleteById((String)optionListener.itemListener.accounts.get(optionListener.position).get("id"));
	    	//取得寫入資料
	        final SharedPreferences preferences=optionListener.itemListener.accountLists.context.getSharedPreferences("MyMoney", 0);
	    	// Compares the deleted name with the stored AccountName. Only when they match is the
	    	// selection replaced by the not-selected label, so the preference no longer names a
	    	// removed account.
	    	if(optionListener.itemListener.accounts.get(optionListener.position).get("name").equals(preferences.getString("AccountName", "0")))
	    	{
	    		SharedPreferences.Editor editor=preferences.edit();
	    		editor.putString("AccountName", resources.getString(R.string.account_NonSelected));
	    		editor.commit();
	    	}  
	    	//秀出刪除成功訊息
	    	Toast.makeText(optionListener.itemListener.accountLists.context,
	    				       String.format(resources.getString(R.string.success)),
	    				                     Toast.LENGTH_SHORT).show();
	    }
	    catch(Exception exception)
	    {
	    	//秀出刪除失敗訊息
	    	Toast.makeText(optionListener.itemListener.accountLists.context, 
	    				       String.format(resources.getString(R.string.error)), 
	    				                     Toast.LENGTH_SHORT).show();
	    }
		 
	    //列出資料庫中的帳戶
	    optionListener.itemListener.accountLists.loadAccounts();
  }
}
