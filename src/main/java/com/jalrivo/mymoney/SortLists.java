/*
 * Lists income or outgoing categories, chosen by tab, and lets the user edit or delete each one.
 * The tabIndex field is the shared state: tab clicks set it, selectTab highlights the tab, and
 * refreshList reloads the list from InComeListDatabase (tab 0) or OutComeDatabaseHelper (tab 1).
 * onResume reloads as well, so changes made in EditSort or BuildSort appear on return. Each step
 * of an item click re-reads the current table and uses the tapped position to find the row.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

public class SortLists extends Activity
{
	private Context context;
	private int tabIndex; //รายรับ เป็น tab 0, รายจ่ายเป็น tab 1

	private LinearLayout actionBarTab;
	private LinearLayout inComeTab;
	private LinearLayout outComeTab;
	private LinearLayout addSortButton;
	private ListView sortListView;

	/**
	 * Builds a list of empty strings as long as the row list. The ArrayAdapter takes only its item
	 * count from it; the row data goes to SortListAdapter as sortMapping.
	 */
	private void refreshList()
	{
		InComeListDatabase inComeListsDatabase = new InComeListDatabase(context);
		OutComeDatabaseHelper outComeListDatabase = new OutComeDatabaseHelper(context);
		ArrayList<HashMap<String, String>> sortMapping = null;
		switch(tabIndex)
		{
			case 0:
				sortMapping = inComeListsDatabase.getAll();
				break;

			case 1:
				sortMapping = outComeListDatabase.getAll();
				break;
		}
		ArrayList<String> b	= new ArrayList<String>();
		for(int i = 0; i < sortMapping.size(); i++)
		{
			b.add("");
		}

		SortListAdapter sortListAdapter = new SortListAdapter(context, android.R.id.text1, b, sortMapping);

		sortListView.setAdapter(sortListAdapter);
		// The click listener is attached again on every refresh. It captures both database objects
		// but reads fresh rows on each click.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
			{

				Resources r =  getResources();
				final String strList[] = {  String.format(r.getString(R.string.edit)), String.format(r.getString(R.string.delete)),  };

				final ArrayList<HashMap<String, String>> sortMappingOnClick;
				// The title comes from a fresh getAll taken at click time, indexed by the tapped
				// position.
				if(tabIndex == 0)
				{
					sortMappingOnClick = inComeListsDatabase.getAll();
				}
				else
				{
					sortMappingOnClick = outComeListDatabase.getAll();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(sortMappingOnClick.get(position).get("sort"));
				builder.setCancelable(true);
				builder.setItems(strList, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int index)
					{
						ArrayList<HashMap<String, String>> sortMapping = null;
						if(tabIndex == 0)
						{
							sortMapping = inComeListsDatabase.getAll();
						}
						else
						{
							sortMapping = outComeListDatabase.getAll();
						}

						// Index 0 is Edit and 1 is Delete, matching the order of strList. EditSort
						// receives the row id, the sort name, and the tab as a String.
						switch(index)
						{
							case 0:
								Intent intent = new Intent(context, EditSort.class);
								intent.putExtra("Id", sortMapping.get(position).get("id"));
								intent.putExtra("TabHosts", String.valueOf(tabIndex));
								intent.putExtra("Sort", sortMapping.get(position).get("sort"));
								startActivity(intent);
								break;

							case 1:
								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
								Resources r = getResources();
								dialogBuilder.setTitle(String.format(r.getString(R.string.delete_Data)));
								dialogBuilder.setMessage(String.format(r.getString(R.string.delete_DataDetail)));
								dialogBuilder.setCancelable(true);
								dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										dialog.dismiss();
									}
								});
								dialogBuilder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										// Delete finds the row id through a fresh getAll at the
										// same position. Exceptions are caught and ignored, and
										// refreshList runs afterwards either way.
										try
										{
											InComeListDatabase inComeListsDatabase = new InComeListDatabase(context);
											OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(context);
											switch(tabIndex)
											{
												case 0:
													inComeListsDatabase.deleteById(inComeListsDatabase.getAll().get(position).get("id"));
													break;

												case 1:
													outComeDatabaseHelper.deleteById(outComeDatabaseHelper.getAll().get(position).get("id"));
													break;
											}
										}
										catch(Exception e)
										{

										}
										refreshList();
									}
								});
								dialogBuilder.show();
								break;
						}
					}
				});
				AlertDialog lsd = builder.create();
				lsd.show();
			}
		});
	}
	// Local Method
	//------------------------------------------------------------------------
	private void selectTab(int index)
	{
		// Index 0 highlights income and 1 highlights outgoing. Any other value changes neither
		// tab.
		switch(index)
		{
			case 0:
				inComeTab.setBackgroundResource(R.color.blur);
				outComeTab.setBackgroundResource(R.color.transparent);
				break;

			case 1:
				inComeTab.setBackgroundResource(R.color.transparent);
				outComeTab.setBackgroundResource(R.color.blur);
				break;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sort);
		context = this;

		// Restore preferences
		SharedPreferences settings = getSharedPreferences("MyMoney", 0);

		actionBarTab		= (LinearLayout) findViewById(R.id.actionBar_Tab);
		inComeTab 			= (LinearLayout) findViewById(R.id.inCome_Tab);
		outComeTab 			= (LinearLayout) findViewById(R.id.outCome_Tab);
		addSortButton 		= (LinearLayout) findViewById(R.id.addSortLists);
		sortListView 		= (ListView) findViewById(R.id.listView);

		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_AD_UNIT_ID");
		// สร้าง AdView object
		final AdView adView		= (AdView) findViewById(R.id.adView);
		// สร้าง AdRequest object เพื่อจัดการคำขอโฆษณา
		final AdRequest adRequest = new AdRequest.Builder().build();
		// เริ่มขอโฆษณามาแสดง
		adView.loadAd(adRequest);

		actionBarTab.setBackgroundColor(
				Integer.parseInt(settings.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))
				)
		);

		// The screen always opens on the income tab. The list itself is first filled by onResume,
		// which runs after onCreate.
		tabIndex = 0;
		selectTab(0);
		if(tabIndex == 1)
		{
			selectTab(1);
		}
		// Click Event
		//-----------------------------
		inComeTab.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				tabIndex = 0;
				selectTab(tabIndex);

				refreshList();
			}
		});

		outComeTab.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				tabIndex = 1;
				selectTab(tabIndex);

				refreshList();
			}
		});

		addSortButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent(context, BuildSort.class);
				// BuildSort gets the tab as an int extra, while EditSort gets it as a String.
				intent.putExtra("TabHosts", tabIndex);
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs after onCreate and each time the screen returns to the front, so additions and edits
	 * from BuildSort and EditSort show up.
	 */
	protected void onResume()
	{
		super.onResume();
		refreshList();
	}
}
