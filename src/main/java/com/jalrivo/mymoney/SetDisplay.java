/*
 * Lets the user set the billing start day. The chosen day is stored as "StartDateMonth" in the
 * shared "MyMoney" preferences and shown in a label. The stored value "0" stands for the end of
 * the month and is shown as 31 with the endMonth text. Both onCreate and the dialog listener
 * convert the value the same way. The action bar is tinted from the "ThemeColor" preference.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SetDisplay extends Activity {
	private Context context;
	private LinearLayout actionBarTab;
	private LinearLayout startDateMonthTab;
	private TextView startDateMonthText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_display);
		
		context = this;
		final Resources resources = getResources();
		final SharedPreferences preferences =
			context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
		
		actionBarTab = (LinearLayout) findViewById(R.id.actionBar_Tab);
		startDateMonthTab = (LinearLayout) findViewById(R.id.startDateMonth_Tab);
		startDateMonthText = (TextView) findViewById(R.id.startDateMonth_Text);

		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");//廣告
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);//廣告
		
		// "ThemeColor" holds a color int as a decimal string; when it is absent, the theme color
		// resource is used in the same string form.
		actionBarTab.setBackgroundColor(
				Integer.parseInt(
						preferences.getString(
								"ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))));
		
		//帳單起始日文字
		String startDateMonth = preferences.getString("StartDateMonth", "1");
		if(startDateMonth.equals("0")) {
			startDateMonth = "31 ("+resources.getString(R.string.endMonth)+")";
		}
		startDateMonthText.setText(new StringBuilder().append(startDateMonth));
		
		//帳單起始日
		startDateMonthTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final Resources resources = getResources();
				// The list holds 29 rows: days 1 to 28 and an end-of-month row, so 29 and 30
				// cannot be picked.
				final String[] items = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
						  							"11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
						  							"21", "22", "23", "24", "25", "26", "27", "28",
						  							"31 ("+resources.getString(R.string.endMonth)+")"};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(new StringBuilder().
						append(resources.getString(R.string.startDateMonth)));
				builder.setCancelable(true);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						SharedPreferences.Editor editer = preferences.edit();//設定資料元件
						// the last item ("31") is stored as "0", meaning end of month
						items[28] = "0";
						editer.putString("StartDateMonth", items[item]);
						editer.commit();
						// Rereads the value just committed so the label goes through the same "0"
						// to end-of-month conversion as onCreate.
						String startDateMonth = preferences.getString("StartDateMonth", "1");
						if(startDateMonth.equals("0")) {
							startDateMonth = "31 ("+resources.getString(R.string.endMonth)+")";
						}
						startDateMonthText.setText(new StringBuilder().append(startDateMonth));
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
	}
}
