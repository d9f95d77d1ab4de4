/*
 * Builds each listed activity through the full setup lifecycle and checks it has a window decor
 * view. setUp writes the MyMoney preferences with AccountName set to Wallet, inserts a Wallet
 * account to match and an income category Salary, so screens that read them on start find data.
 * open sets the component on the given intent, so each screen gets exactly the extras passed in
 * the test.
 */
package com.jalrivo.mymoney;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest opens with its layout, started with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
        context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE).edit()
                .putString("OnCreate", "3").putString("AccountName", "Wallet").commit();
        new ListDatabase(context).insert(new AccountRecord("Wallet", ""));
        new InComeListDatabase(context).insert(new InComeRecord("Salary", ""));
    }

    /**
     * The class's simple name is the assertion message, so a failure names the screen that did not
     * open.
     */
    private void open(Class<? extends Activity> type, Intent intent) {
        intent.setClass(context, type);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        assertNotNull(type.getSimpleName(), activity.getWindow().getDecorView());
    }

    @Test
    public void everyActivityOpens() {
        // These screens are started with an empty intent; the ones below need extras.
        Class<?>[] plain = {MainActivity.class, Overview.class, AccountLists.class, BuildAccount.class, Database.class,
                SetDisplay.class, Setting.class, SortLists.class, SummaryExpenses.class, SummaryExpensesFlutter.class,
                SummarySort.class, Transfer.class};
        for (Class<?> type : plain)
            open(type.asSubclass(Activity.class), new Intent());
        // BuildExpenses and BuildSort take TabHosts as an int, while EditSort and EditExpenses
        // take it as a string, as the other tests start them.
        open(BuildExpenses.class, new Intent().putExtra("TabHosts", 1));
        open(BuildSort.class, new Intent().putExtra("TabHosts", 0).putExtra("Sort", ""));
        open(EditAccount.class, new Intent().putExtra("Id", "1").putExtra("Name", "Wallet"));
        open(CopyAccount.class, new Intent().putExtra("Name", "Wallet"));
        open(EditSort.class, new Intent().putExtra("Id", "1").putExtra("TabHosts", "0").putExtra("Sort", "Salary"));
        open(EditExpenses.class, new Intent().putExtra("Id", "1").putExtra("TabHosts", "1").putExtra("Sort", "Food")
                .putExtra("Note", "").putExtra("Cost", "12.5").putExtra("Date", "2026-12-01").putExtra("Time", "08:30:00").putExtra("Img", ""));
    }
}
