/*
 * Tests the summary screens, which list the selected account's records over a period chosen by tab
 * and show totals. record stores each date as the note, so the note column read through column
 * shows which dates a period includes. assertRange writes records one day before, at both ends and
 * one day after a range, clicks the tab, expects only the two ends, then empties the MyLists table
 * so the next range starts with no records. The month period's first day comes from the
 * StartDateMonth preference, which startDay sets before the month tab is clicked.
 */
package com.jalrivo.mymoney;

import static com.jalrivo.mymoney.Screens.choose;
import static com.jalrivo.mymoney.Screens.click;
import static com.jalrivo.mymoney.Screens.dialog;
import static com.jalrivo.mymoney.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** SummaryExpenses, SummaryExpensesFlutter and SummarySort: periods, filter, totals. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    private Context context;
    /**
     * Captured when the test instance is created, and every expected range is derived from it.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
        new ListDatabase(context).insert(new AccountRecord("Bank", ""));
        Host.select(context, "Bank");
    }

    /** A record whose note is its date. */
    private void record(String mode, String sort, String cost, LocalDate date) {
        new RecordDatabase(context).insert(new ExpenseRecord(mode, sort, date.toString(), cost, date.toString(), "10:00:00", ""));
    }

    private void startDay(String day) {
        context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE).edit().putString("StartDateMonth", day).commit();
    }

    /**
     * Builds each row view from the adapter and reads the TextView with the given id, so the texts
     * follow adapter order.
     */
    private static List<String> column(Activity screen, int column) {
        ListView list = screen.findViewById(R.id.listView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(column)).getText().toString());
        return texts;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Records on each end of a range and one day outside each, and what the list shows then. */
    private void assertRange(Activity screen, int tab, LocalDate from, LocalDate to) {
        for (LocalDate date : new LocalDate[] {from.minusDays(1), from, to, to.plusDays(1)})
            record("1", "Food", "1", date);
        click(screen, tab);
        // The message carries the tab id and start date, so a failing range can be told apart.
        assertEquals(tab + " " + from, List.of(from.toString(), to.toString()), column(screen, R.id.colNote_Text));
        // Deleting every row of MyLists, the table RecordDatabase writes, keeps one range's four
        // records out of the next check.
        new RecordDatabase(context).getWritableDatabase().delete("MyLists", null, null);
    }

    private static void pickDate(Activity screen, int tab, LocalDate date) {
        click(screen, tab);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence getMonthValue minus 1; the positive button
        // then applies the date.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void eachTabQueriesItsRange() {
        SummaryExpenses screen = Robolectric.buildActivity(SummaryExpenses.class).setup().get();

        assertRange(screen, R.id.day_Tab, today, today);
        // the week tab shows this week, Sunday to Saturday
        LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
        // getValue runs from 1 on Monday to 7 on Sunday, so the modulo gives the days since
        // Sunday, 3 on a Wednesday and 0 on a Sunday, and the range ends six days later.
        assertRange(screen, R.id.week_Tab, sunday, sunday.plusDays(6));

        // Start day 1 gives the calendar month, from the 1st to its last day.
        startDay("1");
        assertRange(screen, R.id.month_Tab, today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()));
        startDay("25");
        // With start day 25 a period runs from the 25th to the 24th of the next month; if today is
        // the 10th, it began on the 25th of the previous month.
        LocalDate start = today.getDayOfMonth() >= 25 ? today.withDayOfMonth(25) : today.minusMonths(1).withDayOfMonth(25);
        assertRange(screen, R.id.month_Tab, start, start.plusMonths(1).withDayOfMonth(24));
        // 0: from the last day of the month before to the day before this month's last day
        startDay("0");
        // In a 30-day month this is the last day of the previous month through the 29th.
        assertRange(screen, R.id.month_Tab, today.withDayOfMonth(1).minusDays(1), today.withDayOfMonth(today.lengthOfMonth()).minusDays(1));

        // A record far in the past shows only on the all tab, and since the range records were
        // deleted it is the only row.
        record("0", "Salary", "5", LocalDate.of(2001, 1, 1));
        click(screen, R.id.all_Tab);
        assertEquals(List.of("2001-01-01"), column(screen, R.id.colNote_Text));
    }

    @Test
    public void previousNextAndFlingsMoveThePeriod() {
        record("1", "Food", "1", today.minusDays(1));
        record("1", "Food", "1", today);
        SummaryExpenses screen = Robolectric.buildActivity(SummaryExpenses.class).setup().get();
        click(screen, R.id.day_Tab);
        // pre_Tab moves the day back one, leaving yesterday's record; a leftward fling from x 400
        // to 100 moves forward to today, a rightward one moves back again, and next_Tab returns to
        // today.
        click(screen, R.id.pre_Tab);
        assertEquals(List.of(today.minusDays(1).toString()), column(screen, R.id.colNote_Text));
        screen.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
                MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
        assertEquals(List.of(today.toString()), column(screen, R.id.colNote_Text));
        screen.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0),
                MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 100, 0), 1000, 0);
        click(screen, R.id.next_Tab);
        assertEquals(List.of(today.toString()), column(screen, R.id.colNote_Text));
    }

    @Test
    public void aCustomRangeIsSwappedWhenReversed() {
        LocalDate early = LocalDate.of(2026, 3, 2), late = LocalDate.of(2026, 3, 20);
        record("1", "Food", "1", early);
        record("1", "Food", "1", late);
        record("1", "Food", "1", late.plusDays(1));
        SummaryExpenses screen = Robolectric.buildActivity(SummaryExpenses.class).setup().get();
        // The from date is picked as the later day and the to date as the earlier; the screen
        // swaps them, so header and list run from the earlier to the later day and leave out the
        // day after.
        click(screen, R.id.customs_Tab);
        pickDate(screen, R.id.from_Tab, late);
        pickDate(screen, R.id.to_Tab, early);
        assertEquals("02 Mar 2026 to 20 Mar 2026", text(screen, R.id.date_Text));
        assertEquals(List.of(early.toString(), late.toString()), column(screen, R.id.colNote_Text));
    }

    @Test
    public void theFilterAndTheTotals() {
        record("0", "Salary", "1000", today);
        record("1", "Food", "250.5", today);
        SummaryExpenses screen = Robolectric.buildActivity(SummaryExpenses.class).setup().get();
        click(screen, R.id.all_Tab);
        // Income 1000 shows with a grouping comma, expense 250.5 keeps its fraction, and the
        // balance 1000 - 250.5 = 749.5 shows in green.
        assertEquals("1,000", text(screen, R.id.sum_InCome_Text));
        assertEquals("250.5", text(screen, R.id.sum_OutCome_Text));
        assertEquals("749.5", text(screen, R.id.sum_Remain_Text));
        assertEquals(context.getColor(R.color.green), ((TextView) screen.findViewById(R.id.sum_Remain_Text)).getCurrentTextColor());

        // The setting menu's entry 0 opens a type filter whose entries 0, 1 and 2 show income
        // only, expense only and both.
        click(screen, R.id.setting_Tab);
        choose(0);
        choose(0);
        assertEquals(List.of("Salary"), column(screen, R.id.colSort_Text));
        click(screen, R.id.setting_Tab);
        choose(0);
        choose(1);
        assertEquals(List.of("Food"), column(screen, R.id.colSort_Text));
        click(screen, R.id.setting_Tab);
        choose(0);
        choose(2);
        assertEquals(2, column(screen, R.id.colSort_Text).size());

        // The sum tab shows the three totals in a dialog message, each followed by a dollar sign.
        click(screen, R.id.sum_Tab);
        assertEquals("Income 1,000 $\nExpense 250.5 $\nBalance 749.5 $", shadowOf(dialog()).getMessage().toString());

        // Adding 800 of expense makes the balance 1000 - 1050.5 = -50.5, which shows in red.
        record("1", "Rent", "800", today);
        click(screen, R.id.all_Tab);
        assertEquals(context.getColor(R.color.red), ((TextView) screen.findViewById(R.id.sum_Remain_Text)).getCurrentTextColor());
    }

    @Test
    public void theLastTabComesBack() {
        record("0", "Salary", "5", LocalDate.of(2001, 1, 1));
        // After choosing all and destroying the first screen, a new instance opens on the all tab
        // and lists the old record.
        ActivityController<SummaryExpenses> first = Robolectric.buildActivity(SummaryExpenses.class).setup();
        click(first.get(), R.id.all_Tab);
        first.pause().stop().destroy();

        SummaryExpenses second = Robolectric.buildActivity(SummaryExpenses.class).setup().get();
        assertEquals(context.getString(R.string.all), text(second, R.id.date_Text));
        assertEquals(1, column(second, R.id.colNote_Text).size());
    }

    @Test
    public void summaryExpensesFlutterListsThePeriodAndShowsARowNotice() {
        record("0", "Salary", "40", today);
        record("1", "Food", "15", today);
        record("1", "Food", "99", today.minusDays(1));
        SummaryExpensesFlutter screen = Robolectric.buildActivity(SummaryExpensesFlutter.class).setup().get();
        // Only today's two records appear on the day tab, and the remainder 40 - 15 = 25 shows
        // without decimals; filtering to expenses leaves Food.
        click(screen, R.id.day_Tab);
        assertEquals(List.of("Salary", "Food"), column(screen, R.id.colSort_Text));
        assertEquals("25", text(screen, R.id.sum_Remain_Text));
        click(screen, R.id.setting_Tab);
        choose(0);
        choose(1);
        assertEquals(List.of("Food"), column(screen, R.id.colSort_Text));

        // A row tap on this screen opens a list dialog with a single entry.
        Screens.tapRow(screen.findViewById(R.id.listView), 0);
        assertEquals(1, Screens.items().length);
    }

    @Test
    public void summarySortShowsOneRowPerCategoryAndItsRecords() {
        LocalDate day = LocalDate.of(2026, 3, 5);
        // Food records of 10 and 2.5 on one day and 7 three days later give 19.5 on the all tab; a
        // dash marks a column with no amount for that category.
        record("1", "Food", "10", day);
        record("1", "Food", "2.5", day);
        record("0", "Salary", "300", day);
        record("1", "Food", "7", day.plusDays(3));
        SummarySort screen = Robolectric.buildActivity(SummarySort.class).setup().get();
        click(screen, R.id.all_Tab);
        assertEquals(List.of("Food", "Salary"), column(screen, R.id.colSort_Text));
        assertEquals(List.of("19.5", "-"), column(screen, R.id.colCostOutCome_Text));

        // A custom range of the single day drops the later 7, giving 12.5 for Food and 300 of
        // income for Salary.
        click(screen, R.id.customs_Tab);
        pickDate(screen, R.id.from_Tab, day);
        pickDate(screen, R.id.to_Tab, day);
        assertEquals(List.of("Food", "Salary"), column(screen, R.id.colSort_Text));
        assertEquals(List.of("12.5", "-"), column(screen, R.id.colCostOutCome_Text));
        assertEquals(List.of("-", "300"), column(screen, R.id.colCostInCome_Text));

        // Tapping the Food row lists its records as type, category and amount; choosing the second
        // shows its details, with the date written as day, month and year.
        Screens.tapRow(screen.findViewById(R.id.listView), 0);
        assertEquals(List.of("Expense Food 10", "Expense Food 2.5"), stringsOf(Screens.items()));
        choose(1);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Amount 2.5 $\nDate 05/03/2026"));
    }

    private static List<String> stringsOf(CharSequence[] items) {
        List<String> strings = new ArrayList<>();
        for (CharSequence item : items) strings.add(item.toString());
        return strings;
    }
}
