/*
 * Seeds first-run data: income and expense categories from string-array resources, and one
 * "Wallet" account. Each method records its progress under "OnCreate" in the private "MyMoney"
 * preferences ("1" after the categories, "2" after the account), so callers can tell which step
 * ran. Any exception inside either method is swallowed, and the flag then stays unchanged.
 */
package com.jalrivo.mymoney;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class DatabaseInitializer {

    public DatabaseInitializer() {}

    public void initDefaultSorts(Context context, Resources resources) {
        // The preferences are fetched outside the try, so only this call can throw out of the
        // method.
        SharedPreferences shared = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
        try {
            InComeListDatabase InComeListDatabase = new InComeListDatabase(context);
            OutComeDatabaseHelper OutComeDatabase = new OutComeDatabaseHelper(context);
            // Each array entry becomes one row with an empty favorite.
            // OutComeDatabaseHelper.insert does no existence check, so a repeated call adds
            // duplicate expense rows.
            String[] CostRegisterListItemInCome = resources.getStringArray(R.array.InCome);
            String[] CostRegisterListItemOutCome = resources.getStringArray(R.array.OutCome);

            // inserting default sorts
            for (int i = 0; i < CostRegisterListItemInCome.length; i++)
//                新增資料
                InComeListDatabase.insert(new InComeRecord(CostRegisterListItemInCome[i], ""));
            for (int i = 0; i < CostRegisterListItemOutCome.length; i++)
                OutComeDatabase.insert(new OutComeRecord(CostRegisterListItemOutCome[i], ""));

            // The flag is written only after both loops finish, and commit() writes it
            // synchronously.
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("OnCreate", "1");
            editor.commit();
        } catch (Exception e) {}
    }

    public void initDefaultAccount(Context context) {
        try {
            ListDatabase listDatabase = new ListDatabase(context);

            // inserting default account
            String userString = "Wallet";
            listDatabase.insert(new AccountRecord(userString, ""));

            SharedPreferences shared = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            // The seeded name is also stored as the current account.
            editor.putString("AccountName", userString);
            editor.putString("OnCreate", "2");
            editor.commit();
        } catch (Exception e) {}
    }
}
