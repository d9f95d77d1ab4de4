/*
 * Creates a new account as a copy of an existing one. The source account's name comes from the
 * launching intent, and the user types a new name. Save checks that name, stopping at the first
 * failure with a shake and a toast. If it passes, the source database file in the app's databases
 * folder is copied under the new name, and the name is added to the account list held by
 * ListDatabase.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;


public class CopyAccount extends Activity {

    /**
     * Reassigned on each save: a new helper is made, its database opened, and both closed again
     * before the copy.
     */
    RecordDatabase dbHelper;
    SQLiteDatabase database;
    private Context context;

    private EditText nameEditText;
    private LinearLayout cancelTab, saveTab;
    private TextView actionBarTitle;
    /**
     * Name of the account being copied, from the intent's "Name" extra. It is also that account's
     * database file name, so it forms the source path.
     */
    private String originalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.build_account);

        context = this;
        Resources resource = getResources();

        nameEditText = (EditText) findViewById(R.id.name_EditText);
        cancelTab = (LinearLayout) findViewById(R.id.cancle_Tab);
        saveTab = (LinearLayout) findViewById(R.id.save_Tab);
        actionBarTitle = (TextView) findViewById(R.id.account_ActionBar);

        // 管理：宣告廣告控制者
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        AdView adView = (AdView) findViewById(R.id.adView);
        // 管理：設定取得廣告。
        AdRequest adRequest = new AdRequest.Builder().build();
        // 管理：載入廣告。
        adView.loadAd(adRequest);

        Bundle getData = getIntent().getExtras();
        originalName = getData.getString("Name");

        String tmpTitle = resource.getString(R.string.account_CreateNameCopy);
        actionBarTitle.setText(String.format(tmpTitle));

        cancelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resource = getResources();
                String tmpString;
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                ListDatabase listdb = new ListDatabase(context);

                if (nameEditText.getText().length() <= 0) {
                    nameEditText.startAnimation(shake);
                    Toast.makeText(context, R.string.fill_BlankName, Toast.LENGTH_SHORT).show();
                } else if (listdb.getByName(nameEditText.getText().toString()) != null) {
                    // A non-null result from getByName means an account already has this name, and
                    // copying would overwrite its file.
                    nameEditText.startAnimation(shake);
                    String tmpString1 = resource.getString(R.string.account_Existing);
                    Toast.makeText(context, String.format(tmpString1), Toast.LENGTH_SHORT).show();
                } else if (nameEditText.getText().toString().indexOf(".db") >= 0 ||
                                 nameEditText.getText().toString().indexOf("\\") >= 0 ||
                                 nameEditText.getText().toString().indexOf("/") >= 0 ||
                                 nameEditText.getText().toString().indexOf(".") >= 0) {
                    // Any '.', '/' or '\\' is refused because the name becomes a bare file name in
                    // the databases folder. "Trip" passes, while "Trip.bak" and "a/b" fail. The
                    // '.' test also covers the ".db" test.
                    nameEditText.startAnimation(shake);
                    String tmpString1 = resource.getString(R.string.inhibit_DatabaseName);
                    Toast.makeText(context, String.format(tmpString1), Toast.LENGTH_LONG).show();
                } else {
                    // Example: copying "Home" as "Trip" reads /data/data/<package>/databases/Home
                    // and writes .../databases/Trip.
                    String sourcePath = "/data/data/" + getPackageName() + "/databases/" + originalName;
                    String targetPath = "/data/data/" + getPackageName() + "/databases/" + nameEditText.getText().toString();

                    try {
                        // Opening and at once closing the helper's database leaves this activity
                        // with no open connection while the raw file is copied.
                        dbHelper = new RecordDatabase(context);
                        database = dbHelper.getReadableDatabase();
                        database.close();
                        dbHelper.close();

                        // The copy runs before the list insert. If the copy throws, the catch
                        // skips the insert, so no entry is listed without a file, and the screen
                        // stays open.
                        RecordDatabase.copyFile(sourcePath, targetPath);

                        AccountRecord record = new AccountRecord(nameEditText.getText().toString(), "");
                        listdb.insert(record);

                        tmpString = resource.getString(R.string.db_Save);
                        Toast.makeText(context, String.format(tmpString), Toast.LENGTH_SHORT).show();

                        finish();
                    } catch (Exception e) {
                        tmpString = resource.getString(R.string.db_Error);
                        Toast.makeText(context, String.format(tmpString), Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

    }

}
