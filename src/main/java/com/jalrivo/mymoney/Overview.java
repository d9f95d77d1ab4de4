/*
 * Serves as the app's home screen. onCreate binds the cards, loads a banner ad and runs the
 * first-launch steps, then sets each card to open another activity. Five cards need a chosen
 * account and open the account picker otherwise. The shared "MyMoney" preferences hold the chosen
 * account under "AccountName" and a setup stage under "OnCreate". Both onResume and the account
 * picker refresh the account label and call updateSummary, which reads today's income and spending
 * and the overall balance from RecordDatabase.
 */
package com.jalrivo.mymoney;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Overview extends AppCompatActivity {

	/**
	 * Holds this activity; the listeners and dialogs use it as their Context.
	 */
	private Context context;
	
	private LinearLayout inComeCard;
	private LinearLayout outComeCard;
	private LinearLayout summaryExpensesCard;
	private LinearLayout summarySortCard;
	private LinearLayout transferCard;
	private LinearLayout settingCard;
	
	/**
	 * Tapping this tab always opens the account picker; databaseText beside it shows the chosen
	 * account name.
	 */
	private LinearLayout databaseTab;
	private TextView databaseText;
	private TextView inComeText;
	private TextView outComeText;
	private TextView summaryText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		context = this;
		final Resources resources = getResources();
		final SharedPreferences preferences = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);

		LinearLayout actionBarTab = (LinearLayout) findViewById(R.id.actionBar_Tab);
		
		inComeCard = (LinearLayout) findViewById(R.id.inCome_Card);
		outComeCard = (LinearLayout) findViewById(R.id.outCome_Card);
		summaryExpensesCard = (LinearLayout) findViewById(R.id.summary_Expenses_Card);
		summarySortCard = (LinearLayout) findViewById(R.id.summary_Sort_Card);
		transferCard = (LinearLayout) findViewById(R.id.transfer_Card);
		settingCard = (LinearLayout) findViewById(R.id.setting_Card);
		
		databaseTab = (LinearLayout) findViewById(R.id.database_Tab);
		databaseText = (TextView) findViewById(R.id.database_Text);
		inComeText = (TextView) findViewById(R.id.inCome_Text);
		outComeText = (TextView) findViewById(R.id.outCome_Text);
		summaryText = (TextView) findViewById(R.id.summary_Text);

		// Sets up the ads SDK before the banner in the layout is asked to load a request.
		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");//廣告
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);//廣告

		// Runs before the listeners are attached, so the stage dialog can appear on the first
		// screen shown.
		checkVersionUpdate();

		inComeCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An account counts as chosen unless the stored name equals the
				// account_NonSelected string; the same check guards all five account-based cards.
				if(!preferences.getString("AccountName", "error").
						equals(resources.getString(R.string.account_NonSelected))) {
					Intent it = new Intent(context, BuildExpenses.class);
					// TabHosts 0 asks BuildExpenses for the income tab; the outcome card below
					// passes 1.
					it.putExtra("TabHosts", 0);
					startActivity(it);
				}
				else showAccountDialog();
			}
		});
		outComeCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!preferences.getString("AccountName", "error").
						equals(resources.getString(R.string.account_NonSelected))) {
					Intent it = new Intent(context, BuildExpenses.class);
					it.putExtra("TabHosts", 1);
					startActivity(it);
				}
				else showAccountDialog();
			}
		});
		
		summaryExpensesCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!preferences.getString("AccountName", "error").
						equals(resources.getString(R.string.account_NonSelected))) {
					Intent it = new Intent(context, SummaryExpenses.class);
					startActivity(it);
				}
				else showAccountDialog();
			}
		});
		
		summarySortCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!preferences.getString("AccountName", "error").
						equals(resources.getString(R.string.account_NonSelected))) {
					Intent it = new Intent(context, SummarySort.class);
					startActivity(it);
				}
				else showAccountDialog();
			}
		});
		
		transferCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!preferences.getString("AccountName", "error").
						equals(resources.getString(R.string.account_NonSelected))) {
					Intent it = new Intent(context, Transfer.class);
					startActivity(it);
				}
				else showAccountDialog();
			}
		});
		
		// Settings need no account, so this card skips the account check.
		settingCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent it = new Intent(context, Setting.class);
				startActivity(it);
			}
		});
		
		databaseTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showAccountDialog();
			}
		});
	}

	//生成初始排序資料並版本更新彈出視窗
	private void checkVersionUpdate() {
		DatabaseInitializer initializer = new DatabaseInitializer();
		final Resources resources = getResources();
		final SharedPreferences preferences = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);

		// Each check rereads "OnCreate", so a stage written by one step is seen by the checks
		// after it in the same call.
		if(Integer.parseInt(preferences.getString("OnCreate", "0")) == 0)
			initializer.initDefaultSorts(context, resources);

		if(Integer.parseInt(preferences.getString("OnCreate", "0")) == 1)
			initializer.initDefaultAccount(context);

		//版本更新彈出視窗
		if(Integer.parseInt(preferences.getString("OnCreate", "0")) == 2){
			// The stage is set to 3 before the dialog is shown, so the change notes appear only
			// once.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("OnCreate", "3");
			editor.commit();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(String.format(resources.getString(R.string.change)));
			builder.setMessage(String.format(resources.getString(R.string.changeDetail)));
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface diolog, int id) {
				}
			});
			builder.show();
		}
	}
	
	/**
	 * Fills the three summary labels; callers must first have bound the TextViews in onCreate.
	 */
	private void updateSummary(){
		final Resources resources = getResources();
		DecimalFormat df = new DecimalFormat();//格式化小數
		// Groups by thousands and keeps at most two decimals with no trailing zeros, e.g. 1234.5
		// becomes "1,234.5" and 0 becomes "0".
		df.applyPattern("###,###,###,###,###.##");//格式化小數
		LabelFormatter labelFormatter = new LabelFormatter();

		// get the date
		Calendar c = Calendar.getInstance();
		// Adding zero days leaves the date at today.
		c.add(Calendar.DATE, 0);
		String strDay = labelFormatter.padTwoDigits(c.get(Calendar.DAY_OF_MONTH));//日
		// Calendar.MONTH counts from zero, so one is added before it joins the year-month-day key
		// with hyphens.
		String strMonth = labelFormatter.padTwoDigits((c.get(Calendar.MONTH) + 1));//月
		String yearMonthDay = new StringBuilder()
				.append(c.get(Calendar.YEAR)).append("-")
				.append(strMonth).append("-")
				.append(strDay).toString();

		RecordDatabase transactionsdb = new RecordDatabase(context);
		// Type 0 is income and type 1 is spending; the same string as both bounds limits the sum
		// to today.
		BigDecimal incomeToday = transactionsdb.sumCost(0, yearMonthDay, yearMonthDay);//今日收入金額
		BigDecimal outcomeToday = transactionsdb.sumCost(1, yearMonthDay, yearMonthDay);//今日支出金額
		// The balance subtracts the type-1 total from the type-0 total, both queried with empty
		// range strings.
		BigDecimal summaryAll =
				transactionsdb.sumCost(0, "", "").//總收入金額
				subtract(transactionsdb.sumCost(1, "", ""));//總支出金額
		
		inComeText.setText(new StringBuilder().
				append(String.format(resources.getString(R.string.inComeToDay))).
				append(" "+df.format(incomeToday)+" ").
				append(String.format(resources.getString(R.string.currencyUnit))));
		outComeText.setText(new StringBuilder().
				append(String.format(resources.getString(R.string.outComeToDay))).
				append(" "+df.format(outcomeToday)+" ").
				append(String.format(resources.getString(R.string.currencyUnit))));
		summaryText.setText(new StringBuilder().
				append(String.format(resources.getString(R.string.summary_All))).
				append(" ").append(df.format(summaryAll)).
				append(" ").append(String.format(resources.getString(R.string.currencyUnit))));
	}
	
	/**
	 * Lists every stored account name plus one extra row for creating an account.
	 */
	private void showAccountDialog(){
		final Resources resources = getResources();

		final ListDatabase listDatabase = new ListDatabase(context);
		ArrayList<HashMap<String, String>>
		accountList = listDatabase.getAll();
		// The array has one slot more than the accounts, which is filled by the create-account
		// row.
		final String[] accountNames = new String[accountList.size()+1];//總列數
		for (int i = 0; i < accountList.size(); i++){
			HashMap<String, String> map = accountList.get(i);
			accountNames[i] = map.get("name");
		}
		//帳戶列表中最後一行項目為創建新帳戶
		accountNames[accountList.size()] = String.format(resources.getString(R.string.account_Create));
		//顯示對話方塊
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(String.format(resources.getString(R.string.account_List)));
		builder.setCancelable(true);
		builder.setItems(accountNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface diolog, int id) {
				// Any index below the account count is an existing account; the extra last index
				// falls to the else branch.
				if(id < listDatabase.getAll().size()){
					SharedPreferences preferences =
							context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// Stores the chosen name, and the card guards in onCreate then allow their
					// pages to open.
					editor.putString("AccountName", accountNames[id]);
					editor.commit();
					databaseText.setText(new StringBuilder().
							append(String.format(resources.getString(R.string.account))).
							append(" ").append(preferences.getString("AccountName", "error")));//依據帳戶設定文字訊息
					// Redraws the totals right away rather than waiting for the next onResume.
					updateSummary();
				}
				else {
					//創建新帳戶活動頁面
					Intent it = new Intent(context, BuildAccount.class);
					startActivity(it);
				}
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs after onCreate and on every return from a child activity, so the label and totals show
	 * changes made there.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final Resources resources = getResources();
		final SharedPreferences preferences =
			context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
		
		databaseText.setText(new StringBuilder().
				append(String.format(resources.getString(R.string.account))).
				append(" ").append(preferences.getString("AccountName", "error")));//依據帳戶設定文字訊息
		
		updateSummary();
	}
}
