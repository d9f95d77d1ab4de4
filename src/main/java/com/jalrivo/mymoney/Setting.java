/*
 * Runs the settings screen: it sends taps on most cards to other screens, and it imports and
 * exports account databases between the app's private databases folder and a "MyMoney" folder on
 * external storage. Import lists files whose names contain ".db" and copies the chosen one into
 * the databases folder, dropping the extension from its name. If an account by that name already
 * exists in ListDatabase, it asks before overwriting; otherwise it copies the file and adds the
 * account. Export lists database files whose exact names match an account and copies the chosen
 * one out with ".db" appended. Both actions need storage permission; without it, a tap only
 * requests the permission.
 */
package com.jalrivo.mymoney;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class Setting extends Activity
{
	/**
	 * Set to this activity in onCreate. Listeners use it for dialogs, intents and toasts, and cast
	 * it to Activity for the permission calls.
	 */
	private Context context;

	private LinearLayout actionBarTab;
	private LinearLayout accountCard;
	private LinearLayout sortListsCard;
	private LinearLayout importCard;
	private LinearLayout exportCard;
	private LinearLayout setDisplayCard;

	/**
	 * Shared by the import and export handlers. Each copy opens a helper, gets a readable
	 * database, and closes both before copying.
	 */
	RecordDatabase databaseHelper;
	SQLiteDatabase  database;

	/**
	 * OK runs okListener, which here requests the permission. Cancel has no listener, so it only
	 * dismisses the dialog and nothing is requested.
	 */
	private void showMessageDialog(String message, android.content.DialogInterface.OnClickListener okListener)
	{
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		context = this;

		// Restore preferences
		SharedPreferences settings = getSharedPreferences("MyMoney", 0);

		actionBarTab		= (LinearLayout) findViewById(R.id.actionBar_Tab);
		accountCard			= (LinearLayout) findViewById(R.id.account_Card);
		sortListsCard		= (LinearLayout) findViewById(R.id.sortLists_Card);
		importCard			= (LinearLayout) findViewById(R.id.import_Card);
		exportCard			= (LinearLayout) findViewById(R.id.export_Card);
		setDisplayCard		= (LinearLayout) findViewById(R.id.setDisplay_Card);

		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_AD_UNIT_ID");
		// สร้าง AdView object
		final AdView adView	= (AdView) findViewById(R.id.adView);
		// สร้าง AdRequest object เพื่อจัดการคำขอโฆษณา
		final AdRequest adRequest = new AdRequest.Builder().build();
		// เริ่มขอโฆษณามาแสดง
		adView.loadAd(adRequest);

		// ThemeColor is stored as a decimal integer string. The default turns the resource color
		// into the same form, so parseInt has a number even on first run; for example, opaque
		// black 0xFF000000 would be stored as "-16777216".
		actionBarTab.setBackgroundColor(
				Integer.parseInt(settings.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))
				)
		);

		// Click Event
		//-----------------------------
		accountCard.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent(context, AccountLists.class);
				startActivity(intent);
			}
		});

		sortListsCard.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent(context, SortLists.class);
				startActivity(intent);
			}
		});

		importCard.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// While permission is missing, the tap ends after the request or explanation. The
				// file list appears only on a later tap once access is granted.
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					// When no rationale is due, the explanation dialog is shown and the request
					// waits for OK. When a rationale is due, the request is made at once.
					if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						// Explain first, then request the permission once the user confirms
						showMessageDialog( "You need to allow access to storage",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
									}
								}
						);
					}
					else
					{
						// Request the permission directly
						ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
					}
				}
				else
				{
					// Permission has already been granted
					Resources r = getResources();

					File MyPackageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "MyMoney");
					// Creating the folder lets listFiles below return an array for an otherwise
					// absent folder. Where it can't be made or read, the loop lists nothing.
					MyPackageDirectory.mkdirs();
					// Names the same folder as MyPackageDirectory, as a string ending in a slash.
					String DBpath = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/";

					File directory = new File(DBpath);
					File[] files = directory.listFiles();

					ArrayList<String> b	= new ArrayList<String>();
					for(int i = 0; files != null && i < files.length; i++)
					{
						// Any name containing ".db" anywhere matches. The label is the text before
						// the first ".db", so both "work.db" and "work.db-journal" would show as
						// "work".
						if(files[i].getName().indexOf(".db") >= 0)
						{
							b.add(files[i].getName());
						}
					}
					String importStrList[];
					// One extra slot holds the help entry after the files. For example, "home.db"
					// and "work.db" give ["home", "work", help], with help at index 2, which
					// equals b.size().
					importStrList	= new String[b.size() + 1];
					for(int i = 0; i < b.size(); i++)
					{
						importStrList[i] = b.get(i).substring(0, b.get(i).indexOf(".db"));
					}
					importStrList[b.size()] = String.format(r.getString(R.string.help));
					// With no matches, the list becomes just not-found at index 0 and help at
					// index 1. The click handler below relies on these positions.
					if(b.size() == 0)
					{
						importStrList      = new String[2];
						importStrList[0]   = String.format(r.getString(R.string.files_NotFound));
						importStrList[1]   = String.format(r.getString(R.string.help));
					}
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setTitle(String.format(r.getString(R.string.import_Database)));
					dialogBuilder.setItems(importStrList, new DialogInterface.OnClickListener()
					{
						// Rescans the folder when tapped and rebuilds the names in listFiles
						// order, so index is read against the listing at tap time. An index below
						// the file count picks a file; any other index was the help or not-found
						// entry.
						public void onClick(DialogInterface dialog, int index)
						{
							Resources r = getResources();
							ListDatabase listsdatabase = null;
							String DBpath = null;
							File directory = null;
							File[] files = null;

							listsdatabase = new ListDatabase(context);

							DBpath = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/";

							directory = new File(DBpath);
							files = directory.listFiles();

							ArrayList<String> b	= new ArrayList<String>();
							for(int i = 0; files != null && i < files.length; i++)
							{
								if(files[i].getName().indexOf(".db") >= 0)
								{
									b.add(files[i].getName());
								}
							}
							String strList[] = new String[b.size()];
							for(int i = 0; i < b.size(); i++)
							{
								strList[i] = b.get(i);
							}
							if(index < b.size() && b.size() > 0)
							{
								// The account name is the file name before ".db". An existing
								// account leads to an overwrite confirmation. A new name is copied
								// straight away and then registered as a new account.
								if(listsdatabase.getByName(strList[index].substring(0, strList[index].indexOf(".db"))) != null)
								{
									AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
									dialogBuilder.setTitle(String.format(r.getString(R.string.import_Database) + " : " + strList[index].substring(0, strList[index].indexOf(".db"))));
									dialogBuilder.setMessage(String.format(r.getString(R.string.import_DatabaseSameDetail)));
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
										public void onClick(DialogInterface dialog, int id)
										{
											Resources r = getResources();
											try
											{
												String dbFile = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/" + strList[index];
												// The destination drops the extension, so "work.db"
												// becomes databases/work. Export reverses this by
												// adding ".db".
												String dbPath = "/data/data/" + getPackageName() + "/databases/" + strList[index].substring(0, strList[index].indexOf(".db"));

												// A RecordDatabase is opened and closed before the
												// copy, so no connection from this helper is left
												// open while the file is written. Any exception here
												// or in copyFile shows the error toast.
												databaseHelper	= new RecordDatabase(context);
												database			= databaseHelper.getReadableDatabase();
												database.close();
												databaseHelper.close();

												RecordDatabase.copyFile(dbFile, dbPath);

												Toast.makeText(context, String.format(r.getString(R.string.success)), Toast.LENGTH_SHORT).show();
											}
											catch(Exception e)
											{
												Toast.makeText(context, String.format(r.getString(R.string.error)), Toast.LENGTH_SHORT).show();
											}
										}
									});
									dialogBuilder.show();
								}
								else
								{
									try
									{
										String dbFile = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/" + strList[index];
										String dbPath = "/data/data/" + getPackageName() + "/databases/" + strList[index].substring(0, strList[index].indexOf(".db"));

										databaseHelper	= new RecordDatabase(context);
										database			= databaseHelper.getReadableDatabase();
										database.close();
										databaseHelper.close();

										RecordDatabase.copyFile(dbFile, dbPath);

										// Runs only after copyFile returns, so a copy that throws
										// adds no account. The second field of the new
										// AccountRecord is empty.
										listsdatabase.insert(new AccountRecord(strList[index].substring(0, strList[index].indexOf(".db")), ""));

										Toast.makeText(context, String.format(r.getString(R.string.success)), Toast.LENGTH_SHORT).show();
									}
									catch(Exception e)
									{
										Toast.makeText(context, String.format(r.getString(R.string.error)), Toast.LENGTH_SHORT).show();
									}
								}
							}
							else
							{
								// With files listed, an out-of-range index can only be the help
								// entry at b.size(), which is always above 0. With no files, index
								// 1 is help, and index 0 (not found) does nothing.
								if(index > 0)
								{
									AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
									dialogBuilder.setTitle(String.format(r.getString(R.string.help)));
									dialogBuilder.setMessage(String.format(r.getString(R.string.import_Help)));
									dialogBuilder.setCancelable(true);
									dialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id)
										{
											dialog.dismiss();
										}
									});
									dialogBuilder.show();
								}
							}
						}
					});
					AlertDialog lsd = dialogBuilder.create();
					lsd.show();
				}
			}
		});

		exportCard.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						// Explain first, then request the permission once the user confirms
						showMessageDialog( "You need to allow access to storage",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
									}
								});
					}
					else
					{
						// Request the permission directly
						ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
					}
				}
				else
				{
					// Permission has already been granted
					Resources r = getResources();
					String []exportStrList;

					ListDatabase listsdatabase = new ListDatabase(context);
					// Export reads the app's private databases folder directly, by path.
					String DBpath = "/data/data/" + getPackageName() + "/databases/";

					File directory 		= new File(DBpath);
					File[] files 		= directory.listFiles();

					ArrayList<String> b	= new ArrayList<String>();
					// Only files whose exact name is an account name in ListDatabase are offered.
					// Extensionless databases such as "work" qualify; other files in the folder do
					// not unless an account has that name.
					for(int i = 0; i < files.length; i++)
					{
						if(listsdatabase.getByName(files[i].getName()) != null)
						{
							b.add(files[i].getName());
						}
					}
					exportStrList	= new String[b.size()];
					for(int i = 0; i < b.size(); i++)
					{
						exportStrList[i] = b.get(i);
					}
					// With no matching database, the list holds only the not-found entry at index
					// 0. The click handler below ignores it because strList is then empty.
					if(b.size() == 0)
					{
						exportStrList      = new String[1];
						exportStrList[0]   = String.format(r.getString(R.string.files_NotFound));
					}
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setTitle(String.format(r.getString(R.string.export_Database)));
					dialogBuilder.setItems(exportStrList, new DialogInterface.OnClickListener()
					{
						// Rebuilds the matching names when tapped, in the same way, so index is
						// checked against the current listing before it is used.
						public void onClick(DialogInterface dialog, int index)
						{
							Resources r = getResources();
							ListDatabase listsdatabase = null;
							String DBpath = null;
							File directory = null;
							File[] files = null;

							listsdatabase = new ListDatabase(context);
							DBpath = "/data/data/" + getPackageName() + "/databases/";

							directory 			= new File(DBpath);
							files 				= directory.listFiles();

							ArrayList<String> b	= new ArrayList<String>();
							for(int i = 0; i < files.length; i++)
							{
								if(listsdatabase.getByName(files[i].getName()) != null)
								{
									b.add(files[i].getName());
								}
							}
							String strList[]	= new String[b.size()];
							for(int i = 0; i < b.size(); i++)
							{
								strList[i] = b.get(i);
							}
							// The "not found" placeholder item has no database behind it
							if(index >= strList.length)
							{
								return;
							}
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
							dialogBuilder.setTitle(String.format(r.getString(R.string.export_Database)) + " : " + strList[index]);
							dialogBuilder.setMessage(String.format(r.getString(R.string.export_DatabaseDetail)));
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
								public void onClick(DialogInterface dialog, int id)
								{
									Resources r = getResources();
									// strList and index are read again here when the accept button
									// is pressed, after the confirmation dialog.
									String dbPath = "/data/data/" + getPackageName() + "/databases/" + strList[index];
									File dbFile = new File(dbPath);
									// The copy gets ".db" appended, so account "work" is written
									// to MyMoney/work.db, which the import list would show again
									// as "work".
									String sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/" + strList[index] + ".db";
									// If the source file is gone, accept does nothing and shows no
									// toast.
									if (dbFile.exists())
									{
										try
										{
											databaseHelper	= new RecordDatabase(context);
											database			= databaseHelper.getReadableDatabase();
											database.close();
											databaseHelper.close();

											// The folder is created before copying, because an
											// export may run before any import has made it.
											// Success shows the fileSaveAt toast.
											File MyPackageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "MyMoney");
											MyPackageDirectory.mkdirs();

											RecordDatabase.copyFile(dbPath, sdcardPath);

											Toast.makeText(context, String.format(r.getString(R.string.fileSaveAt)), Toast.LENGTH_SHORT).show();
										}
										catch(Exception e)
										{
											Toast.makeText(context, String.format(r.getString(R.string.error)), Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
							dialogBuilder.show();
						}
					});
					AlertDialog lsd = dialogBuilder.create();
					lsd.show();
				}
			}
		});

		setDisplayCard.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent(context, SetDisplay.class);
				startActivity(intent);
			}
		});
	}
}
