/*
 * Imports and exports account databases between the app's private databases folder and a MyMoney
 * folder on external storage. Each card first checks the storage write permission. Without it, the
 * card requests the permission, after an explanatory dialog in some cases, and does nothing else
 * in that click. With it, the card lists candidate files in a dialog. That dialog's click handler
 * lists the same folder again and maps the tapped position onto the new list. A chosen file gets a
 * confirmation dialog where needed, and RecordDatabase.copyFile does the copy, followed by a
 * success or error toast.
 */
package com.jalrivo.mymoney;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class Database extends Activity {

    /**
     * Reassigned by every import and export: each time a new helper is made, its database opened,
     * and both closed again before the file copy.
     */
    RecordDatabase dbHelper;
    SQLiteDatabase database;

    private Context context;
    private LinearLayout actionBarTab, importCard, exportCard;

    /**
     * Shows the message with two buttons. OK runs onClickListener, and Cancel has no listener, so
     * it only closes the dialog. Both storage-permission prompts use it.
     */
    private void showConfirmDialog(String message,
                                   DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database);

        context = this;
        // EditAccount also reads the "MyMoney" preferences file.
        SharedPreferences sharedPreferences = getSharedPreferences("MyMoney", MODE_PRIVATE);

        actionBarTab = (LinearLayout) findViewById(R.id.actionBar_Tab);
        importCard = (LinearLayout) findViewById(R.id.import_Card);
        exportCard = (LinearLayout) findViewById(R.id.export_Card);


        // 管理：宣告廣告控制者
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        AdView adView = (AdView) findViewById(R.id.adView);
        // 管理：設定取得廣告。
        AdRequest adRequest = new AdRequest.Builder().build();
        // 管理：載入廣告。
        adView.loadAd(adRequest);

        // ThemeColor is stored as the decimal text of an int colour. When unset, the default is
        // the theme colour resource turned into that same text, so parseInt gets a number. Opaque
        // colours are negative ints, such as "-16777216", which parseInt accepts.
        actionBarTab.setBackgroundColor(Integer.parseInt(sharedPreferences.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))));

        importCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale is false both before the first request
                    // and after the user has chosen not to be asked again. In those cases the
                    // explanation dialog comes first; otherwise the request is made directly.
                    if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context),
                                                       Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showConfirmDialog("You need to allow access to storage",
                                          new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  // Import and export use the same request code, 123.
                                                  androidx.core.app.ActivityCompat.requestPermissions(((Activity) context),
                                                                                   new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                                   123);
                                              }
                                          });
                    } else {
                        androidx.core.app.ActivityCompat.requestPermissions(((Activity) context),
                                                       new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                       123);
                    }
                } else {
                    final Resources resource = getResources();

                    // The folder is created before listing so that listFiles has a directory to
                    // read. Where it can't be made or read, listFiles returns null and the loop
                    // below lists nothing.
                    new File(Environment.getExternalStorageDirectory() + File.separator + "MyMoney").mkdirs();
                    // Same folder that the mkdirs call above targets, written with a trailing
                    // slash.
                    String filePath = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/";
                    File[] file = new File(filePath).listFiles();
                    ArrayList<String> list = new ArrayList<String>();

                    // Any file whose name contains ".db" anywhere counts as importable, not only
                    // names ending in it.
                    for (int i = 0; file != null && i < file.length; i++) {
                        if (file[i].getName().indexOf(".db") >= 0) {
                            list.add(file[i].getName());
                        }
                    }

                    String tmpString;
                    // One slot more than the file count, for the help entry placed last.
                    String item[] = new String[list.size() + 1];
                    for (int i = 0; i < list.size(); i++) {
                        // The display name is everything before the first ".db", so "Home.db" and
                        // "Home.db.bak" both show as "Home".
                        item[i] = list.get(i).substring(0, list.get(i).indexOf(".db"));
                    }

                    tmpString = resource.getString(R.string.help);
                    item[list.size()] = String.format(tmpString);

                    // With no files the dialog gets exactly two entries, not-found at position 0
                    // and help at position 1. The click handler below relies on these positions.
                    if (list.size() == 0) {
                        String tmpString1 = resource.getString(R.string.files_NotFound);
                        item = new String[2];
                        item[0] = String.format(tmpString1);
                        item[1] = String.format(tmpString);
                    }

                    AlertDialog.Builder importDialog = new AlertDialog.Builder(context);
                    importDialog.setTitle(String.format(resource.getString(R.string.import_Database)));
                    importDialog.setItems(item, new DialogInterface.OnClickListener() {
                        // Only the tapped position arrives here; the item strings are rebuilt
                        // rather than carried over from the dialog.
                        public void onClick(DialogInterface dialog, final int which) {
                            String tmpString;
                            final Resources resource = getResources();
                            ListDatabase listdb = new ListDatabase(context);

                            String filePath = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/";
                            // The folder is listed again. Position which names the file that was
                            // shown only while the folder holds the same files in the same listing
                            // order as when the dialog opened.
                            File[] file = new File(filePath).listFiles();
                            ArrayList<String> list = new ArrayList<String>();
                            for (int i = 0; file != null && i < file.length; i++) {
                                if (file[i].getName().indexOf(".db") >= 0) {
                                    list.add(file[i].getName());
                                }
                            }
                            // Unlike the displayed names, these entries keep the full file name
                            // with ".db", which the source path needs.
                            final String item[] = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                item[i] = list.get(i);
                            }

                            // Positions below the file count are files, so with three files,
                            // position 3 is help. With no files list.size() is 0 and the first
                            // test fails. Position 1 (help) then passes which > 0, while position
                            // 0 (not found) matches neither branch and does nothing.
                            if (which < list.size() && list.size() > 0) {
                                // An account with this name exists already: ask before overwriting it
                                if (listdb.getByName(item[which].substring(0, item[which].indexOf(".db"))) != null) {
                                    // The overwrite only happens from this dialog's accept button;
                                    // cancel just dismisses it.
                                    AlertDialog.Builder RepeatDialog = new AlertDialog.Builder(context);
                                    RepeatDialog.setTitle(String.format(resource .getString(R.string.import_Database) + " : " + item[which].substring(0, item[which].indexOf(".db"))));
                                    RepeatDialog.setMessage(String.format(resource.getString(R.string.import_DatabaseSameDetail)));
                                    RepeatDialog.setCancelable(true);
                                    RepeatDialog.setNegativeButton(R.string.cancel,
                                                                   new DialogInterface.OnClickListener() {
                                                                       public void onClick(DialogInterface dialog, final int which) {
                                                                           dialog.dismiss();
                                                                       }
                                                                   }
                                    );
                                    RepeatDialog.setPositiveButton(R.string.accept,
                                                                   new DialogInterface.OnClickListener() {
                                                                       public void onClick(DialogInterface dialog, final int whichButton) {
                                                                           final Resources resource = getResources();
                                                                           String tmpString;
                                                                           try {
                                                                               String sourcePath = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/" + item[which];
                                                                               // The target is the file name cut at the first
                                                                               // ".db", so MyMoney/Home.db replaces databases/Home.
                                                                               String targetPath = "/data/data/" + getPackageName() + "/databases/" + item[which].substring(0, item[which].indexOf(".db"));

                                                                               // Opening and closing the helper's database leaves
                                                                               // this activity with no open connection while
                                                                               // copyFile overwrites the file.
                                                                               dbHelper = new RecordDatabase(context);
                                                                               database = dbHelper.getReadableDatabase();
                                                                               database.close();
                                                                               dbHelper.close();

                                                                               // The account is already listed, so only its file is
                                                                               // replaced and no list entry is added.
                                                                               RecordDatabase.copyFile(sourcePath, targetPath);

                                                                               tmpString = resource.getString(R.string.success);
                                                                               Toast.makeText(context, String.format(tmpString), Toast.LENGTH_SHORT).show();
                                                                           } catch (Exception e) {
                                                                               tmpString = resource.getString(R.string.error);
                                                                               Toast.makeText(context, String.format(tmpString), Toast.LENGTH_SHORT).show();
                                                                           }
                                                                       }
                                                                   }
                                    );

                                    RepeatDialog.show();
                                } else {
                                    try {
                                        String tmpString1;
                                        String sourcePath = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/" + item[which];
                                        // The target name is derived the same way as in the
                                        // overwrite branch.
                                        String targetPath = "/data/data/" + getPackageName() + "/databases/" + item[which].substring(0, item[which].indexOf(".db"));

                                        dbHelper = new RecordDatabase(context);
                                        database = dbHelper.getReadableDatabase();
                                        database.close();
                                        dbHelper.close();

                                        RecordDatabase.copyFile(sourcePath, targetPath);

                                        // Inserted only after copyFile returns. If the copy
                                        // throws, the catch skips this, so the account list gets
                                        // no entry without a file.
                                        AccountRecord record = new AccountRecord(item[which].substring(0, item[which].indexOf(".db")), "");
                                        listdb.insert(record);

                                        tmpString1 = resource.getString(R.string.success);
                                        Toast.makeText(context, String.format(tmpString1), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        // This tmpString is the one declared at the top of the
                                        // item click handler.
                                        tmpString = resource.getString(R.string.error);
                                        Toast.makeText(context, String.format(tmpString), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (which > 0) {
                                // Reached for the help entry; see the position rule above.
                                AlertDialog.Builder helpDialog = new AlertDialog.Builder(context);
                                helpDialog.setTitle(String.format(resource.getString(R.string.help)));
                                helpDialog.setMessage(String.format(resource.getString(R.string.import_Help)));
                                helpDialog.setCancelable(true);
                                helpDialog.setNegativeButton(R.string.close,
                                                             new DialogInterface.OnClickListener() {
                                                                 public void onClick(DialogInterface dialog, final int which) {
                                                                     dialog.dismiss();
                                                                 }
                                                             }
                                );

                                helpDialog.show();
                            }
                        }
                    });

                    importDialog.create().show();
                }
            }
        });

        exportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context),
                                                       Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showConfirmDialog("You need to allow access to storage",
                                          new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  androidx.core.app.ActivityCompat.requestPermissions(((Activity) context),
                                                                                   new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                                   123);
                                              }
                                          });
                    } else {
                        androidx.core.app.ActivityCompat.requestPermissions(((Activity) context),
                                                       new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                       123);
                    }
                } else {
                    final Resources resource = getResources();
                    // ListDatabase decides what is exportable: only database files whose exact
                    // name is a listed account name.
                    ListDatabase listdb = new ListDatabase(context);

                    String filePath = "/data/data/" + getPackageName() + "/databases/";
                    File[] file = new File(filePath).listFiles();
                    ArrayList<String> list = new ArrayList<String>();
                    // Other files in the folder, such as SQLite "-journal" files, are skipped
                    // unless an account has exactly that name.
                    for (int i = 0; i < file.length; i++) {
                        if (listdb.getByName(file[i].getName()) != null) {
                            list.add(file[i].getName());
                        }
                    }
                    String item[] = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        item[i] = list.get(i);
                    }

                    // With no accounts the dialog shows one not-found entry at position 0. The
                    // guard in the click handler keeps it from being read as a file.
                    if (list.size() == 0) {
                        String tmpString = resource.getString(R.string.files_NotFound);
                        item = new String[1];
                        item[0] = String.format(tmpString);
                    }

                    AlertDialog.Builder exportDialog = new AlertDialog.Builder(context);
                    exportDialog.setTitle(String.format(resource.getString(R.string.export_Database)));
                    exportDialog.setItems(item, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int which) {
                            final Resources resource = getResources();
                            ListDatabase listdb = new ListDatabase(context);

                            String filePath = "/data/data/" + getPackageName() + "/databases/";
                            // Listed again from scratch, as for import. Position which matches
                            // only while the folder and the account list are unchanged since the
                            // dialog opened.
                            File[] file = new File(filePath).listFiles();
                            ArrayList<String> list = new ArrayList<String>();
                            for (int i = 0; i < file.length; i++) {
                                if (listdb.getByName(file[i].getName()) != null) {
                                    list.add(file[i].getName());
                                }
                            }
                            final String item[] = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                item[i] = list.get(i);
                            }

                            // The "files not found" entry has no database behind it
                            if (which >= item.length) {
                                return;
                            }

                            AlertDialog.Builder RepeatDialog = new AlertDialog.Builder(context);
                            // The title names the account file chosen, without any extension.
                            RepeatDialog.setTitle(String.format(resource .getString(R.string.export_Database)) + " : " + item[which]);
                            RepeatDialog.setMessage(String.format(resource.getString(R.string.export_DatabaseDetail)));
                            RepeatDialog.setCancelable(true);
                            RepeatDialog.setNegativeButton(R.string.cancel,
                                                           new DialogInterface.OnClickListener() {
                                                               public void onClick(DialogInterface dialog, final int which) {
                                                                   dialog.dismiss();
                                                               }
                                                           }
                            );
                            RepeatDialog.setPositiveButton(R.string.accept,
                                                           new DialogInterface.OnClickListener() {
                                                               public void onClick(DialogInterface dialog, final int whichButton) {
                                                                   final Resources resource = getResources();
                                                                   // The source is the account's file with no
                                                                   // extension, and the exported copy gets ".db" added.
                                                                   // So databases/Home becomes MyMoney/Home.db, which
                                                                   // the import dialog later lists as "Home".
                                                                   String sourcePath = "/data/data/" + getPackageName() + "/databases/" + item[which];
                                                                   File file = new File(sourcePath);
                                                                   String targetPath = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/" + item[which] + ".db";

                                                                   // If the account's file is gone by now, nothing is
                                                                   // copied and no toast appears.
                                                                   if (file.exists()) {
                                                                       try {
                                                                           dbHelper = new RecordDatabase(context);
                                                                           database = dbHelper.getReadableDatabase();
                                                                           database.close();
                                                                           dbHelper.close();

                                                                           // The folder is made before copying so the target's
                                                                           // parent directory exists; when it already exists,
                                                                           // mkdirs just returns false.
                                                                           new File(Environment.getExternalStorageDirectory() + File.separator + "MyMoney").mkdirs();
                                                                           RecordDatabase.copyFile(sourcePath, targetPath);

                                                                           String tmpString = resource.getString(R.string.fileSaveAt);
                                                                           // Shown after a copy that did not throw.
                                                                           Toast.makeText(context, String.format(tmpString), Toast.LENGTH_SHORT).show();
                                                                       } catch (Exception e) {
                                                                           String tmpString = resource.getString(R.string.error);
                                                                           Toast.makeText(context, String.format(tmpString), Toast.LENGTH_SHORT).show();
                                                                       }
                                                                   }
                                                               }
                                                           }
                            );

                            RepeatDialog.show();
                        }
                    });

                    exportDialog.create().show();
                }
            }
        });

    }

}
