/*
 * Main account screen: lists accounts from ListDatabase, tints the top bar with the saved theme
 * color, loads a banner ad and opens BuildAccount from the create tab. loadAccounts rebuilds the
 * adapter and the row listener from a fresh query each time. It is called from onCreate, from
 * onResume and from AccountDeleteClickListener after a delete, so the list follows database
 * changes made on other screens.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountLists extends Activity 
{
	/**
	 * Set to this activity in onCreate; the listeners use it as the Context for dialogs, toasts,
	 * intents and preferences.
	 */
	Context context;
		
	private LinearLayout actionBarTab;
	private LinearLayout createAccountTab;
	private ListView accountListView;
	
	
//***********新增自定Method***********************************************************************//

	//列出資料庫中的帳戶
	final void loadAccounts()
	{
		// Each call creates a new database object and account list, and the item listener captures
		// both. Positions it later uses therefore index this snapshot, which stays in step with
		// the adapter set below.
		ListDatabase database=new ListDatabase(context);
        SimpleAdapter adapter;
        //將資料庫資料匯入至Arraylist
        final ArrayList<HashMap<String, String>> accounts=database.getAll();
               
        //將資料庫資料顯示在介面上
        adapter=new SimpleAdapter(context, accounts, R.layout.account_listview, new String[] { "name" }, new int[] { R.id.colAccount_Text });
        // The adapter shows each map's "name" value in colAccount_Text of the account_listview row
        // layout.
        accountListView.setAdapter(adapter);
        
        //帳戶線上偵聽器設定
        accountListView.setOnItemClickListener(new AccountItemClickListener(AccountLists.this,accounts,database));
	}
	

//***********由此開始是主線Method*****************************************************************//

	//生命週期主線程序,當第一次產生此畫面時將執行此Method
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
        
        //宣告此畫面內容
        context=AccountLists.this;
        
        //取得寫入資料
        final SharedPreferences preferences=getSharedPreferences("MyMoney", 0);
        
        //取得頁面物件
        actionBarTab=(LinearLayout)findViewById(R.id.actionBar_Tab);
        createAccountTab=(LinearLayout)findViewById(R.id.createNewAccount);
        accountListView=(ListView)findViewById(R.id.listView);
        
        //廣告設定
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");//請替換成真正廣告組合ID
        //將廣告顯示在此頁下方(設定相關廣告)
        AdView adView=(AdView)findViewById(R.id.adView);
    	AdRequest adRequest=new AdRequest.Builder().build();
        //執行廣告讀取
        adView.loadAd(adRequest);
        
        //設定頂部選項板背景顏色
        actionBarTab.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))));
        
      //列出資料庫中的帳戶
        loadAccounts();
        
        //創建新帳戶線上偵聽器設定
        createAccountTab.setOnClickListener(new View.OnClickListener()//創建新帳戶線上偵聽器
        {
			@Override
			public void onClick(View v) 
			{
				//前往建立帳戶新的活動
				Intent intent=new Intent(context,BuildAccount.class);
				startActivity(intent);				
			}        	
        });
	}
	
	//生命週期主線程序,除了第一次產生此畫面時執行外,此畫面不再被finish()或按鍵返回時執行
	@Override
	protected void onResume() 
	{	
		// onResume also follows onCreate, so on first launch the list loads twice; later resumes
		// refresh it after BuildAccount or another screen changed the database.
		super.onResume();
        //列出資料庫中的帳戶
        loadAccounts();
	}
}
