/*
 * Renames an existing account. The account's id and current name arrive as intent extras, and the
 * name is prefilled for editing. On save the new name is validated. The account's database file is
 * then renamed and the list entry updated by id. The "AccountName" preference is moved along when
 * it held the old name. Cancel closes the screen without changes.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class EditAccount extends Activity {

    private Context context;

    private EditText nameEditText;
    private LinearLayout cancelTab, saveTab;
    /**
     * Parsed from the "Id" extra, which is passed as a string. The list update matches the account
     * by this id, not by name.
     */
    private int accountId;
    /**
     * Name before editing. It is the database file's current name, the value the duplicate check
     * lets through, and the value compared with the stored AccountName.
     */
    private String originalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.build_account);

        context = this;

        nameEditText = (EditText) findViewById(R.id.name_EditText);
        cancelTab = (LinearLayout) findViewById(R.id.cancle_Tab);
        saveTab = (LinearLayout) findViewById(R.id.save_Tab);

        // 管理：宣告廣告控制者
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        AdView adView = (AdView) findViewById(R.id.adView);
        // 管理：設定取得廣告。
        AdRequest adRequest = new AdRequest.Builder().build();
        // 管理：載入廣告。
        adView.loadAd(adRequest);

        Bundle getData = getIntent().getExtras();
        accountId = Integer.parseInt(getData.getString("Id"));

        originalName = getData.getString("Name");
        nameEditText.setText(originalName);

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
                SharedPreferences sharedPreferences = context.getSharedPreferences("MyMoney", MODE_PRIVATE);

                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                ListDatabase listdb = new ListDatabase(context);

                // Checks run in order and stop at the first failure: empty, taken by another
                // account, then forbidden characters.
                if (nameEditText.getText().length() <= 0) {
                    nameEditText.startAnimation(shake);
                    Toast.makeText(context, R.string.fill_BlankName, Toast.LENGTH_SHORT).show();
                } else if (!nameEditText.getText().toString().equals(originalName) && listdb.getByName(nameEditText.getText().toString()) != null) {
                    // The unchanged name is the account itself, not a duplicate.
                    nameEditText.startAnimation(shake);
                    String tmpString = resource.getString(R.string.account_Existing);
                    Toast.makeText(context, String.format(tmpString), Toast.LENGTH_SHORT).show();
                } else if (nameEditText.getText().toString().indexOf(".db") >= 0 ||
                                 nameEditText.getText().toString().indexOf("\\") >= 0 ||
                                 nameEditText.getText().toString().indexOf("/") >= 0 ||
                                 nameEditText.getText().toString().indexOf(".") >= 0) {
                    // Refused for any '.', '/' or '\\' because the name becomes a file name in the
                    // databases folder. "Work" passes, while "Work.db" and "a/b" fail.
                    nameEditText.startAnimation(shake);
                    String tmpString = resource.getString(R.string.inhibit_DatabaseName);
                    Toast.makeText(context, String.format(tmpString), Toast.LENGTH_LONG).show();
                } else {
                    // Rename the account's database file to the new name
                    String path = "/data/data/" + getPackageName() + "/databases/";
                    // If the folder or the old file is missing, the file rename is skipped, but
                    // the list entry is still renamed below.
                    File dir = new File(path);
                    if (dir.exists()) {
                        File from = new File(dir, originalName);
                        File to = new File(dir, nameEditText.getText().toString());
                        if (from.exists()) {
                            from.renameTo(to);
                        }
                    }

                    // The record carries the id from the intent, the new name and an empty second
                    // field, and updateName applies it to the list.
                    AccountRecord record = new AccountRecord(accountId, String.valueOf(nameEditText.getText()), "");
                    listdb.updateName(record);

                    // If the stored "AccountName" held the old name, it now gets the new one, so
                    // it still matches a listed account. When the preference is unset, the default
                    // "0" is compared instead.
                    if (originalName.equals(sharedPreferences.getString("AccountName", "0"))) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("AccountName", nameEditText.getText().toString());
                        // commit writes synchronously, so the value is stored before finish closes
                        // the screen.
                        edit.commit();
                    }

                    String tmpString = resource.getString(R.string.db_Save);
                    Toast.makeText(context, String.format(tmpString), Toast.LENGTH_SHORT).show();

                    finish();
                }
            }
        });

    }

}
