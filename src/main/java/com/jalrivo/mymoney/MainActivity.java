/*
 * Hosts the Flutter UI and serves its data requests. configureFlutterEngine registers one
 * MethodChannel per action, and each channel hands the call to a private handler. The handler
 * builds a fresh database helper, performs one read or write, and replies through result.success.
 * Two kinds of shared state link the handlers: the "AccountName" entry in the "MyMoney"
 * preferences names the current account, and each account has both a ListDatabase row and a file
 * of the same name in the app's databases directory. So renaming, copying and deleting accounts
 * touch both. Some handlers read named arguments, while others take their single value from the
 * call's method name.
 */
package com.jalrivo.mymoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;

public class MainActivity extends FlutterActivity {


    /**
     * The id is converted with toString, so a numeric or a string id is accepted; a missing id
     * throws before the delete runs.
     */
    private void deleteTransaction(MethodCall methodCall, MethodChannel.Result result) {
        RecordDatabase recordDatabase = new RecordDatabase(MainActivity.this);
        recordDatabase.deleteById(methodCall.argument("id").toString());

        result.success(1);
    }
    /**
     * Removes the account's database file, then its list row, and if it was the current account,
     * stores the not-selected string as the new current name. Every exception in these steps is
     * swallowed, and the reply is 1 either way.
     */
    private void deleteAccountByName(MethodCall methodCall, MethodChannel.Result result) {

        final Resources resources = getResources();
        try {
            //Delete DB
            File file = new File("/data/data/" + getPackageName() + "/databases/" + methodCall.argument("account"));
            // File.delete returns false instead of throwing when the file is absent, so the list
            // row is still removed afterwards.
            file.delete();

            ListDatabase listDatabase = new ListDatabase(MainActivity.this);
            listDatabase.deleteByName((String) methodCall.argument("account"));

            final SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);

            // The default "0" means an unset preference matches only an account literally named
            // "0".
            if (methodCall.argument("account").equals(sharedPreferences.getString("AccountName", "0")))
            {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("AccountName", resources.getString(R.string.account_NonSelected));
                editor.commit();
            }
        }  catch (Exception e)
        {}

        result.success(1);
    }


    /**
     * Looks up the category by the "category" argument and replies 1 after the delete.
     */
    private void deleteIncomeCategoryByName(MethodCall methodCall, MethodChannel.Result result) {
        InComeListDatabase inComeListDatabase = new InComeListDatabase(MainActivity.this);
        inComeListDatabase.deleteBySort((String) methodCall.argument("category"));

        result.success(1);
    }

    /**
     * Same as the income handler above, but against the expense category database.
     */
    private void deleteExpenseCategoryByName(MethodCall methodCall, MethodChannel.Result result) {
        OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(MainActivity.this);
        outComeDatabaseHelper.deleteBySort((String) methodCall.argument("category"));

        result.success(1);
    }


    /**
     * The result of getAll is sent as is, so its contents must be types the channel's standard
     * codec can encode.
     */
    private void getAccountsList(MethodCall methodCall, MethodChannel.Result result) {

        ListDatabase listDatabase = new ListDatabase(MainActivity.this);
        result.success(listDatabase.getAll());
    }

    /**
     * The account name is the call's method name, not an argument, so the Dart side invokes this
     * channel with the name itself as the method.
     */
    private void findAccount(MethodCall methodCall, MethodChannel.Result result) {

        ListDatabase listDatabase = new ListDatabase(MainActivity.this);
        result.success(listDatabase.getByName(methodCall.method));
    }


    /**
     * Inserts the account named by the method name with an empty second field, then makes it
     * current. commit writes synchronously, so the new name is stored before the reply of 1 is
     * sent.
     */
    private void addAccount(MethodCall methodCall, MethodChannel.Result result) {

        ListDatabase listDatabase = new ListDatabase(MainActivity.this);
        listDatabase.insert(new AccountRecord(methodCall.method, ""));

        final SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AccountName", methodCall.method);
        editor.commit();
        result.success(1);
    }

    /**
     * Renames the list row first ("account" is the new name, "oldAccount" the old one), then
     * renames the database file if both the directory and the old file exist. The boolean from
     * renameTo is not checked, and the reply is 1 even when no file was moved.
     */
    private void editAccount(MethodCall methodCall, MethodChannel.Result result) {
        ListDatabase listDatabase = new ListDatabase(MainActivity.this);
        listDatabase.updateByName((String) methodCall.argument("account"), (String) methodCall.argument("oldAccount"));


        String backupDBPath = "/data/data/" + getPackageName() + "/databases/";
        File backupDB = new File(backupDBPath);
        if (backupDB.exists())
        {
            File oldFile = new  File(backupDB,  (String) methodCall.argument("oldAccount"));
            File newFile = new  File(backupDB, (String) methodCall.argument("account"));
            if (oldFile.exists())
            {
                oldFile.renameTo(newFile);
            }
        }
        result.success(1);
    }

    /**
     * Copies the old account's database file to a file named after the new account, then adds the
     * list row. A failed copy is swallowed; the row is still inserted and 1 is still replied.
     */
    private void copyAccount(MethodCall methodCall, MethodChannel.Result result) {
        ListDatabase listDatabase = new ListDatabase(MainActivity.this);

        try {
            String oldPath = "/data/data/" + getPackageName() + "/databases/" + (String) methodCall.argument("oldAccount");
            String newPath = "/data/data/" + getPackageName() + "/databases/" + (String) methodCall.argument("account");
            RecordDatabase.copyFile(oldPath, newPath);
        }  catch (Exception e)
        {}

        listDatabase.insert(new AccountRecord((String) methodCall.argument("account"),""));

        result.success(1);
    }


    /**
     * Every transaction field arrives as a string and is passed in mode, category, note, value,
     * date, time order, with an empty last field.
     */
    private void addTransaction(MethodCall methodCall, MethodChannel.Result result) {
        RecordDatabase recordDatabase = new RecordDatabase(MainActivity.this);
        recordDatabase.insert(new ExpenseRecord((String) methodCall.argument("mode"), (String) methodCall.argument("category"), (String) methodCall.argument("note"), (String) methodCall.argument("value"),(String) methodCall.argument("date"),(String) methodCall.argument("time"), ""));

        result.success(1);
    }

    /**
     * Unlike delete, the id is cast straight to int. The standard codec decodes a Dart int that
     * fits in 32 bits as Integer, but a larger one arrives as Long and fails this cast.
     */
    private void editTransaction(MethodCall methodCall, MethodChannel.Result result) {
        RecordDatabase recordDatabase = new RecordDatabase(MainActivity.this);
        recordDatabase.update(new ExpenseRecord((int) methodCall.argument("id"),(String) methodCall.argument("mode"), (String) methodCall.argument("category"), (String) methodCall.argument("note"), (String) methodCall.argument("value"),(String) methodCall.argument("date"),(String) methodCall.argument("time"), ""));

        result.success(1);
    }

    /**
     * Launches the Database activity on top of the Flutter screen.
     */
    private void openDatabaseScreen()
    {
        Intent intent = new Intent(this, Database.class);
        startActivity(intent);
    }

    /**
     * Setup runs in stages kept as a string under "OnCreate", and each check reads it afresh.
     * Stage 0 creates the default categories, stage 1 the default account, and stage 2 is advanced
     * to 3 with a true reply. Because the checks are separate ifs, an initializer that advances
     * the stage lets the next check run in the same call. Any other stage replies false: for
     * example, "2" yields true once, and later calls see "3" and get false. A non-numeric value
     * throws.
     */
    private void checkDbVersion(MethodCall methodCall, MethodChannel.Result result) {
        boolean dbUpdated = false;

        DatabaseInitializer initializerDb = new DatabaseInitializer();


        final SharedPreferences sharedPreferences = getSharedPreferences("MyMoney", Context.MODE_PRIVATE);

        if (Integer.parseInt(sharedPreferences.getString("OnCreate", "0")) == 0)
        {
            //Create Default Sorts
            initializerDb.initDefaultSorts(MainActivity.this, getResources());
        }
        if (Integer.parseInt(sharedPreferences.getString("OnCreate", "0")) == 1)
        {
            //Create Default Account
            initializerDb.initDefaultAccount(MainActivity.this);
        }
        if (Integer.parseInt(sharedPreferences.getString("OnCreate", "0")) == 2)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("OnCreate", "3");
            editor.commit();
            dbUpdated = true;
        }

        result.success(dbUpdated);
    }

    /**
     * Opens the database screen and sends no reply on this channel.
     */
    private void openDatabaseSettings(MethodCall methodCall, MethodChannel.Result result) {

        openDatabaseScreen();
    }


    private void getIncomeCategories(MethodCall methodCall, MethodChannel.Result result) {

        InComeListDatabase inComeListDatabase = new InComeListDatabase(MainActivity.this);
        result.success(inComeListDatabase.getAll());
    }

    private void getExpenseCategories(MethodCall methodCall, MethodChannel.Result result) {

        OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(MainActivity.this);
        result.success(outComeDatabaseHelper.getAll());
    }

    /**
     * As in findAccount, the category name is the call's method name.
     */
    private void findIncomeCategory(MethodCall methodCall, MethodChannel.Result result) {

        InComeListDatabase inComeListDatabase = new InComeListDatabase(MainActivity.this);
        result.success(inComeListDatabase.getBySort(methodCall.method));
    }

    private void findExpenseCategory(MethodCall methodCall, MethodChannel.Result result) {

        OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(MainActivity.this);
        result.success(outComeDatabaseHelper.getBySort(methodCall.method));
    }


    /**
     * A new category, named by the method name, starts with Color.WHITE stored as its decimal
     * string "-1", which EditSort decodes to 255, 255, 255.
     */
    private void addIncomeCategory(MethodCall methodCall, MethodChannel.Result result) {

        InComeListDatabase inComeListDatabase = new InComeListDatabase(MainActivity.this);
        inComeListDatabase.insert(new InComeRecord(methodCall.method, String.valueOf(Color.WHITE)));

        result.success(1);
    }

    private void addExpenseCategory(MethodCall methodCall, MethodChannel.Result result) {

        OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(MainActivity.this);
        outComeDatabaseHelper.insert(new OutComeRecord(methodCall.method, String.valueOf(Color.WHITE)));

        result.success(1);
    }

    /**
     * Renames a category: "category" is the new name and "oldCategory" the one it replaces.
     */
    private void editIncomeCategory(MethodCall methodCall, MethodChannel.Result result) {

        InComeListDatabase inComeListDatabase = new InComeListDatabase(MainActivity.this);
        inComeListDatabase.updateSort((String) methodCall.argument("category"), (String) methodCall.argument("oldCategory"));

        result.success(1);
    }

    /**
     * Passes the same new and old names as the income handler, but through updateFavoriteBySort on
     * the expense database.
     */
    private void editExpenseCategory(MethodCall methodCall, MethodChannel.Result result) {

        OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(MainActivity.this);
        outComeDatabaseHelper.updateFavoriteBySort((String) methodCall.argument("category"), (String) methodCall.argument("oldCategory"));

        result.success(1);
    }

    /**
     * Replies with whatever getAll returns, unchanged.
     */
    private void getTransactionsList(MethodCall methodCall, MethodChannel.Result result) {

        RecordDatabase recordDatabase = new RecordDatabase(MainActivity.this);
        result.success(recordDatabase.getAll());
    }

    /**
     * Forwards seven string arguments to findIdByCost, with "timeFrom" and "timeTo" as two
     * separate values, and replies with its result.
     */
    private void findTransactionId(MethodCall methodCall, MethodChannel.Result result) {

        RecordDatabase recordDatabase = new RecordDatabase(MainActivity.this);
        result.success(recordDatabase.findIdByCost((String) methodCall.argument("mode"), (String) methodCall.argument("value"), (String) methodCall.argument("category"), (String) methodCall.argument("note"), (String) methodCall.argument("date"), (String) methodCall.argument("timeFrom"), (String) methodCall.argument("timeTo")));
    }


    /**
     * Stores the method name as the current account and replies with the value read back after the
     * synchronous commit; the "error" default applies only if the key is absent.
     */
    private void setAccount(MethodCall methodCall, MethodChannel.Result result) {

        final SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AccountName", methodCall.method);
        editor.commit();

        result.success(sharedPreferences.getString("AccountName", "error"));
    }

    /**
     * Registers the generated plugins first, then one channel per action, each under its own name
     * on the engine's messenger. Handlers run on the platform main thread, so every database and
     * file operation above runs there too. Channel names used on the Dart side must match these
     * strings exactly.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine)  {
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/dbCheck").setMethodCallHandler(
                (call, result) -> {
                    checkDbVersion(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/setting/database").setMethodCallHandler(
                (call, result) -> {
                    openDatabaseSettings(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/setAccount").setMethodCallHandler(
                (call, result) -> {
                    setAccount(call, result);
                }
        );



        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/getAccountsList").setMethodCallHandler(
                (call, result) -> {
                    getAccountsList(call, result);
                }
        );


        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/findAccount").setMethodCallHandler(
                (call, result) -> {
                    findAccount(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/addAccount").setMethodCallHandler(
                (call, result) -> {
                    addAccount(call, result);
                }
        );
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/editAccount").setMethodCallHandler(
                (call, result) -> {
                    editAccount(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/copyAccount").setMethodCallHandler(
                (call, result) -> {
                    copyAccount(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/addTransaction").setMethodCallHandler(
                (call, result) -> {
                    addTransaction(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/editTransaction").setMethodCallHandler(
                (call, result) -> {
                    editTransaction(call, result);
                }
        );








        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/getCategoriesList/income").setMethodCallHandler(
                (call, result) -> {
                    getIncomeCategories(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/getCategoriesList/expense").setMethodCallHandler(
                (call, result) -> {
                    getExpenseCategories(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/findCategory/income").setMethodCallHandler(
                (call, result) -> {
                    findIncomeCategory(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/findCategory/expense").setMethodCallHandler(
                (call, result) -> {
                    findExpenseCategory(call, result);
                }
        );


        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/addCategory/income").setMethodCallHandler(
                (call, result) -> {
                    addIncomeCategory(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/addCategory/expense").setMethodCallHandler(
                (call, result) -> {
                    addExpenseCategory(call, result);
                }
        );



        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/editCategory/income").setMethodCallHandler(
                (call, result) -> {
                    editIncomeCategory(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/editCategory/expense").setMethodCallHandler(
                (call, result) -> {
                    editExpenseCategory(call, result);
                }
        );


        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/getTransactionsList").setMethodCallHandler(
                (call, result) -> {
                    getTransactionsList(call, result);
                }
        );

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/findID").setMethodCallHandler(
                (call, result) -> {
                    findTransactionId(call, result);
                }
        );


        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/deleteTransaction").setMethodCallHandler(
                (call, result) -> {
                    deleteTransaction(call, result);
                }
        );


        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/deleteAccountByName").setMethodCallHandler(
                (call, result) -> {
                    deleteAccountByName(call, result);
                }
        );





        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/deleteCategory/incomeByName").setMethodCallHandler(
                (call, result) -> {
                    deleteIncomeCategoryByName(call, result);
                }
        );
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jalrivo.mymoney/action/deleteCategory/expenseByName").setMethodCallHandler(
                (call, result) -> {
                    deleteExpenseCategoryByName(call, result);
                }
        );




    }

}
