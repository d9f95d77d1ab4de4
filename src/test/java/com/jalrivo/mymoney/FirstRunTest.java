/*
 * Tests for first-run seeding through the dbCheck channel and for the sums the Overview screen
 * shows. The first test checks what the first dbCheck stores in the category tables, the account
 * list and the preferences; the second writes that same finished state by hand and checks
 * Overview's labels.
 */
package com.jalrivo.mymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each test links the databases path first, so the helpers and the screens open the same files.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
    }

    @Test
    public void dbCheckSeedsCategoriesAndWalletAndAnswersTrueOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Only the first dbCheck replies true; the second finds the seeding done and replies
        // false.
        assertEquals(true, Host.call(main, "action/dbCheck", "dbCheck"));
        assertEquals(false, Host.call(main, "action/dbCheck", "dbCheck"));

        String[] income = context.getResources().getStringArray(R.array.InCome);
        String[] expense = context.getResources().getStringArray(R.array.OutCome);
        assertEquals(income.length, new InComeListDatabase(context).getAll().size());
        assertEquals(expense.length, new OutComeDatabaseHelper(context).getAll().size());
        // The income table is seeded from R.array.InCome in array order, so its first row holds
        // the first array entry.
        assertEquals(income[0], new InComeListDatabase(context).getAll().get(0).get("sort"));
        assertEquals(1, new ListDatabase(context).getAll().size());
        assertEquals("Wallet", new ListDatabase(context).getAll().get(0).get("name"));
        SharedPreferences prefs = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
        assertEquals("Wallet", prefs.getString("AccountName", null));
        // After seeding, Wallet is the only account and the selected one, and OnCreate holds "3".
        assertEquals("3", prefs.getString("OnCreate", null));
    }

    @Test
    public void overviewShowsSelectedAccountAndTodaysSums() {
        SharedPreferences prefs = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
        // These preferences mimic the state seeding leaves behind. commit writes them at once,
        // before the activity reads them.
        prefs.edit().putString("OnCreate", "3").putString("AccountName", "Bank").commit();
        new ListDatabase(context).insert(new AccountRecord("Bank", ""));
        // Today is formatted as yyyy-MM-dd, the same form the records use, so the first three rows
        // count as today.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        RecordDatabase records = new RecordDatabase(context);
        records.insert(new ExpenseRecord("0", "Salary", "", "1200.5", today, "09:00:00", ""));
        records.insert(new ExpenseRecord("1", "Food", "", "20", today, "12:00:00", ""));
        records.insert(new ExpenseRecord("1", "Food", "", "5", today, "13:00:00", ""));
        records.insert(new ExpenseRecord("1", "Food", "", "100", "2000-01-01", "13:00:00", ""));

        Overview overview = Robolectric.buildActivity(Overview.class).setup().get();

        assertEquals("Account Bank", text(overview, R.id.database_Text));
        // Income shows with a thousands separator: 1200.5 becomes "1,200.5".
        assertEquals("Income today 1,200.5 $", text(overview, R.id.inCome_Text));
        // Only today's expenses are summed, 20 + 5 = 25; the 100 from 2000-01-01 is left out.
        assertEquals("Expense today 25 $", text(overview, R.id.outCome_Text));
        // The summary covers every record: 1200.5 - (20 + 5 + 100) = 1075.5, not today's 1175.5.
        assertTrue(text(overview, R.id.summary_Text).contains("1,075.5"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
