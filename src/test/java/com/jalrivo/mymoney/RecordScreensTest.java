/*
 * Tests the screens that create and change records: BuildExpenses reached from Overview,
 * EditExpenses started with a record's extras, and Transfer between two accounts, each fed by its
 * calculator. setUp seeds the accounts Bank and Cash, the expense category Food and the income
 * category Salary, selects Bank and writes the OnCreate preference before any activity is built.
 * Tests go through pickers, calculator keys and the save button, then read stored rows back per
 * account through Host. text reads a TextView and keys presses a sequence of calculator buttons,
 * each click idling the main looper.
 */
package com.jalrivo.mymoney;

import static com.jalrivo.mymoney.Screens.choose;
import static com.jalrivo.mymoney.Screens.click;
import static com.jalrivo.mymoney.Screens.confirm;
import static com.jalrivo.mymoney.Screens.items;
import static com.jalrivo.mymoney.Screens.started;
import static com.jalrivo.mymoney.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/** BuildExpenses, EditExpenses and Transfer, with their calculator. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
        new ListDatabase(context).insert(new AccountRecord("Bank", ""));
        new ListDatabase(context).insert(new AccountRecord("Cash", ""));
        new OutComeDatabaseHelper(context).insert(new OutComeRecord("Food", ""));
        new InComeListDatabase(context).insert(new InComeRecord("Salary", ""));
        Host.select(context, "Bank");
        // Written with commit so the value is in place before the first activity of a test is
        // built.
        context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE).edit().putString("OnCreate", "3").commit();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void keys(Activity screen, int... ids) {
        for (int id : ids) click(screen, id);
    }

    /**
     * Opens BuildExpenses as a user would: type 0 clicks Overview's income card and any other
     * value the expense card, and the intent Overview starts is reused so the screen gets the same
     * extras.
     */
    private BuildExpenses buildExpenses(int type) {
        Overview overview = Robolectric.buildActivity(Overview.class).setup().get();
        click(overview, type == 0 ? R.id.inCome_Card : R.id.outCome_Card);
        Intent intent = started(overview);
        return Robolectric.buildActivity(BuildExpenses.class, intent).setup().get();
    }

    @Test
    public void buildExpensesSavesARecordFromPickersAndCalculator() {
        BuildExpenses screen = buildExpenses(1);

        click(screen, R.id.sort_Tab);
        // The category picker lists the expense categories followed by a final add entry, so index
        // 0 is Food.
        assertArrayEquals(new CharSequence[] {"Food", context.getString(R.string.sort_Add)}, items());
        choose(0);
        click(screen, R.id.account_Tab);
        // The account picker lists both accounts; choosing index 1 saves into Cash even though
        // Bank is selected.
        assertArrayEquals(new CharSequence[] {"Bank", "Cash"}, items());
        choose(1);
        click(screen, R.id.cal_Tab);
        // Keys 1, 2, +, 3, *, 2 build 12+3*2; hiding the calculator evaluates it with
        // multiplication first, 12 + 6 = 18, and writes 18.0 to the cost field.
        keys(screen, R.id.num1, R.id.num2, R.id.numPlus, R.id.num3, R.id.numMultiply, R.id.num2);
        assertEquals("12+3*2", text(screen, R.id.num));
        click(screen, R.id.numHide);
        assertEquals("18.0", text(screen, R.id.cost_EditText));
        type(screen, R.id.note_EditText, "lunch");

        click(screen, R.id.save_Tab);
        confirm();

        // The record lands in Cash only, the selected account stays Bank, and the cost and
        // category fields are cleared for the next entry.
        List<HashMap<String, String>> saved = Host.records(context, "Cash");
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).get("mode"));
        assertEquals("Food", saved.get(0).get("sort"));
        assertEquals("lunch", saved.get(0).get("note"));
        assertEquals("18.0", saved.get(0).get("cost"));
        assertTrue(Host.records(context, "Bank").isEmpty());
        assertEquals("Bank", Host.selected(context));
        assertEquals("", text(screen, R.id.cost_EditText));
        assertEquals("", text(screen, R.id.sort_EditText));
    }

    @Test
    public void theCategoryPickerAddsANewCategoryThroughBuildSort() {
        BuildExpenses screen = buildExpenses(0);
        // Starting as income, the outCome tab switches the picker to expense categories, so index
        // 1 is the add entry after Food; it starts BuildSort with TabHosts 1 as an int extra.
        click(screen, R.id.outCome_Tab);
        click(screen, R.id.sort_Tab);
        choose(1);
        Intent intent = started(screen);
        assertEquals(BuildSort.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("TabHosts", -1));

        // Returning RESULT_OK with a Sort extra acts as BuildSort finishing, and the screen copies
        // the returned name into its category field.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("Sort", "Books"));
        assertEquals("Books", text(screen, R.id.sort_EditText));
    }

    @Test
    public void aBadExpressionShowsErrorAndFallsBackToTheLastResult() {
        BuildExpenses screen = buildExpenses(1);
        click(screen, R.id.cal_Tab);
        // 4 / 2 followed by equals shows 2.0; a trailing plus then equals cannot be evaluated and
        // shows error, and hiding the calculator falls back to the last good result 2.0 instead of
        // the error text.
        keys(screen, R.id.num4, R.id.numDiv, R.id.num2, R.id.numEqual);
        assertEquals("2.0", text(screen, R.id.num));
        keys(screen, R.id.numPlus, R.id.numEqual);
        assertEquals("error", text(screen, R.id.num));
        click(screen, R.id.numHide);
        assertEquals("2.0", text(screen, R.id.cost_EditText));

        // A long press on delete clears the display, since 7, 5 and one delete then leave just 7;
        // a single delete removes only the last character.
        screen.findViewById(R.id.numDel).performLongClick();
        keys(screen, R.id.num7, R.id.num5, R.id.numDel);
        assertEquals("7", text(screen, R.id.num));
    }

    @Test
    public void theSaveChecksRunInOrder() {
        BuildExpenses screen = buildExpenses(1);
        // Each row holds account, category, cost and the toast expected on save; the checks fire
        // in this order, so a blank account is reported before a blank category, a lone dot counts
        // as a blank cost, and a negative cost has its own message.
        String[][] steps = {
                {"", "", "", context.getString(R.string.fill_BlankName)},
                {"Bank", "", "", context.getString(R.string.fill_BlankSort)},
                {"Bank", "Food", "", context.getString(R.string.fill_BlankCost)},
                {"Bank", "Food", ".", context.getString(R.string.fill_BlankCost)},
                {"Bank", "Food", "-3", context.getString(R.string.inhibit_NegativeCost)}};
        for (String[] step : steps) {
            type(screen, R.id.account_EditText, step[0]);
            type(screen, R.id.sort_EditText, step[1]);
            type(screen, R.id.cost_EditText, step[2]);
            click(screen, R.id.save_Tab);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused saves may write a record.
        assertTrue(Host.records(context, "Bank").isEmpty());
    }

    @Test
    public void backWithTextAsksForASecondPress() {
        BuildExpenses screen = buildExpenses(1);
        type(screen, R.id.cost_EditText, "5");
        // With text in the cost field the first back press only shows a toast and keeps the
        // activity; the second press finishes it.
        screen.onBackPressed();
        assertEquals(context.getString(R.string.pressAgainToBack), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editExpensesSavesChangesToTheSameRecord() {
        // Two Food records share one date; the intent names id 1, so only the first may change and
        // the second keeps its note "other".
        new RecordDatabase(context).insert(new ExpenseRecord("1", "Food", "old", "4", "2026-12-01", "08:30:15", ""));
        new RecordDatabase(context).insert(new ExpenseRecord("1", "Food", "other", "9", "2026-12-01", "09:00:00", ""));
        Intent intent = new Intent(context, EditExpenses.class).putExtra("Id", "1").putExtra("TabHosts", "1")
                .putExtra("Sort", "Food").putExtra("Note", "old").putExtra("Cost", "4")
                .putExtra("Date", "2026-12-01").putExtra("Time", "08:30:15").putExtra("Img", "");
        EditExpenses screen = Robolectric.buildActivity(EditExpenses.class, intent).setup().get();
        assertEquals("old", text(screen, R.id.note_EditText));
        assertEquals("4", text(screen, R.id.cost_EditText));
        // A lone dot is refused as a blank cost here too; the cost is set back to 4 before
        // continuing.
        type(screen, R.id.cost_EditText, ".");
        click(screen, R.id.save_Tab);
        assertEquals(context.getString(R.string.fill_BlankCost), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.cost_EditText, "4");

        // Switching to the income tab with the Salary category turns the mode to 0; the calculator
        // starts from the current cost 4, so * 3 gives 12.0.
        click(screen, R.id.inCome_Tab);
        type(screen, R.id.sort_EditText, "Salary");
        click(screen, R.id.cal_Tab);
        keys(screen, R.id.numMultiply, R.id.num3);
        click(screen, R.id.numHide);
        click(screen, R.id.save_Tab);
        confirm();

        // The row keeps id 1 and its original time while mode, category and cost change, and the
        // other record is untouched.
        List<HashMap<String, String>> rows = Host.records(context, "Bank");
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).get("id"));
        assertEquals("0", rows.get(0).get("mode"));
        assertEquals("Salary", rows.get(0).get("sort"));
        assertEquals("12.0", rows.get(0).get("cost"));
        assertEquals("08:30:15", rows.get(0).get("time"));
        assertEquals("other", rows.get(1).get("note"));
    }

    @Test
    public void aTransferLeavesOneRecordInEachAccount() {
        Overview overview = Robolectric.buildActivity(Overview.class).setup().get();
        // Transfer is started from Overview's transfer card with that intent; its source account
        // defaults to the selected Bank.
        click(overview, R.id.transfer_Card);
        Transfer screen = Robolectric.buildActivity(Transfer.class, started(overview)).setup().get();
        assertEquals("Bank", text(screen, R.id.fromAccount_EditText));

        // Choosing Cash as the target fills both category fields with the transfer labels, each
        // naming the opposite account.
        click(screen, R.id.toAccount_Tab);
        choose(1);
        assertEquals(context.getString(R.string.transferTo) + " Cash", text(screen, R.id.fromSort_EditText));
        assertEquals(context.getString(R.string.transferFrom) + " Bank", text(screen, R.id.toSort_EditText));
        click(screen, R.id.cal_Tab);
        keys(screen, R.id.num5, R.id.num0);
        click(screen, R.id.numHide);
        click(screen, R.id.save_Tab);
        confirm();

        // Saving 50 writes an expense (mode 1) into Bank and an income (mode 0) of 50.0 into Cash,
        // labelled with the source account, and Bank stays selected.
        List<HashMap<String, String>> from = Host.records(context, "Bank");
        List<HashMap<String, String>> to = Host.records(context, "Cash");
        assertEquals(1, from.size());
        assertEquals(1, to.size());
        assertEquals("1", from.get(0).get("mode"));
        assertEquals("0", to.get(0).get("mode"));
        assertEquals("50.0", to.get(0).get("cost"));
        assertEquals(context.getString(R.string.transferFrom) + " Bank", to.get(0).get("sort"));
        assertEquals("Bank", Host.selected(context));
    }

    @Test
    public void aTransferRefusesANegativeOrNoAmount() {
        // Built with no extras, Transfer still works: a negative cost and a lone dot are each
        // refused with their own toast, so Cash stays empty.
        Transfer screen = Robolectric.buildActivity(Transfer.class).setup().get();
        click(screen, R.id.toAccount_Tab);
        choose(1);
        type(screen, R.id.cost_EditText, "-1");
        click(screen, R.id.save_Tab);
        assertEquals(context.getString(R.string.inhibit_NegativeCost), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.cost_EditText, ".");
        click(screen, R.id.save_Tab);
        assertEquals(context.getString(R.string.fill_BlankCost), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.records(context, "Cash").isEmpty());
    }
}
