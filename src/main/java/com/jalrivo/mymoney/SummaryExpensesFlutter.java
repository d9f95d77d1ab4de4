/*
 * Shows an account's income and outcome records for one period, totals them, and can export the
 * same view to a PDF file. The period comes from a view mode (day, week, month, all, custom range)
 * plus an offset for each of the first three modes. loadRecords turns these into year-MM-dd
 * bounds, queries RecordDatabase for the rows and the two sums, and sets periodLabel. showRecords
 * then pushes the shared totals and label to the screen. Tabs, prev/next buttons, flings and the
 * custom-range date pickers each change that state and then repeat the load-then-show pair. The
 * mode is saved to preferences in onPause and read back in onCreate.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lowagie.text.Paragraph;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import io.flutter.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The activity is its own gesture listener, so onTouchEvent can hand raw touches to
 * gestureDetector and get onFling back in this same class.
 */
public class SummaryExpensesFlutter extends Activity implements GestureDetector.OnGestureListener{

	//#region Declaration

    /*
    Slide right : get before
    Slide left : get after
    _______________________________________________
    viewMode 0 Day
    Slide range 1 day
    e.g. 1Jan | 2Jan | 3Jan | 4Jan | 5Jan
    _______________________________________________
    viewMode 1 Week
    Slide range 1 week (Sunday - Saturday)
    _______________________________________________
    viewMode 2 Month
    Slide range 1 month, starting on the account's start day (StartDateMonth)
    _______________________________________________
    viewMode 3 All
    _______________________________________________
    viewMode 4 Customs
    */

    private String periodLabel;
    /**
     * Number of days, weeks or months away from today for modes 0, 1 and 2, where negative means
     * the past. resetToToday zeroes all three, so switching tabs starts from the current period.
     * Prev/next and flings change only the offset of the current mode.
     */
    private int dayOffset, weekOffset, monthOffset;

    /**
     * Set to this activity in onCreate, and every dialog, preference and database call goes
     * through it, so none of those can run before onCreate.
     */
    private Context context;
    /**
     * Built in onCreate with this activity as listener; onTouchEvent feeds it, and it answers
     * through onFling and the other callbacks below.
     */
    private GestureDetector gestureDetector;
    /**
     * Horizontal strip holding the mode tabs, which scrollToTab scrolls so the selected tab comes
     * into view.
     */
    private HorizontalScrollView scrollView;

    /**
     * Bar and separators that applyThemeColor paints with the stored theme colour.
     */
    private LinearLayout actionBarTab;
    private LinearLayout line1Layout, line2Layout, line3Layout, line4Layout;
    private LinearLayout preColorTab, nextColorTab, contentTab;

    /**
     * Mode tabs, the setting and sum buttons, prev/next, and the from/to/close controls inside the
     * custom-range drawer.
     */
    private LinearLayout dayTab, weekTab, monthTab, allTab, customsTab, settingTab, sumTab, slidingDrawerSpace, preTab, nextTab, fromTab, toTab, closeTab;

    private ListView recordList;
    /**
     * Drawer holding the custom-range controls; selectTab shows and opens it only in mode 4.
     */
    private SlidingDrawer slidingDrawer;

    /**
     * fromText and toText show the custom range and are rewritten by the date listeners and by
     * swapDates.
     */
    private TextView sumText, sumInComeText, sumOutComeText, sumRemainText, dateText, fromText, toText;

    /**
     * Written by every branch of loadRecords and read by showRecords, the sum dialog and
     * exportPdf, so they always reflect the range loadRecords computed last.
     */
    private BigDecimal totalIncome = BigDecimal.ZERO;
    private BigDecimal totalOutcome = BigDecimal.ZERO;

    /**
     * 0 day, 1 week, 2 month, 3 all, 4 custom. It is stored as a string under SummaryNotePage when
     * the activity pauses.
     */
    private int viewMode;
    /**
     * Today with a 1-based month, taken by resetToToday. Mode 2 compares todayDay with the start
     * day, and the pickers open on this date.
     */
    private int todayDay, todayMonth, todayYear;
    /**
     * Taps on prev/next, counted only up to the point where the swipe tip has been shown.
     */
    private int swipeCount = 0;

    //Custom range (viewMode 4) dates
    private String fromDay = "", fromMonth = "", fromYear = "";
    /**
     * Empty means not yet picked. The pickers store day and month as two-digit strings, and
     * loadRecords mode 4 falls back to all records while either day is empty.
     */
    private String toDay = "", toMonth = "", toYear = "";


    /**
     * "" lists every record, while "0" or "1" from the display dialog narrows the list passed
     * through getFiltered. The totals from sumCost never receive it, so they stay unfiltered.
     */
    private String typeFilter = "";
    //#endregion

    private void resetToToday() {
        // The month is stored 1-based because Calendar.MONTH counts from 0. The pickers subtract
        // the 1 again when they open.
        Calendar cal = Calendar.getInstance();
        todayYear = cal.get(Calendar.YEAR);
        todayMonth = cal.get(Calendar.MONTH) + 1;
        todayDay = cal.get(Calendar.DAY_OF_MONTH);
        // All three offsets are cleared together, so coming back to any mode lands on the period
        // containing today.
        dayOffset = 0;
        weekOffset = 0;
        monthOffset = 0;
    }

    //#region Function
    // Load records for the given mode and typeFilter.
    // Returns the filtered list and computes totalIncome/totalOutcome and periodLabel.
    private ArrayList<HashMap<String, String>> loadRecords(int mode) {
        // Each call builds a new formatter and database helper and reads no cached rows, so every
        // refresh goes back to the database.
        Resources res = getResources();
        LabelFormatter fmt = new LabelFormatter();
        RecordDatabase rd = new RecordDatabase(context);
        // Both calendars start at the current moment, not at the today fields, so ranges follow
        // the clock at the time of the call.
        Calendar temporaryCal = Calendar.getInstance();
        Calendar temporaryCal2 = Calendar.getInstance();
        String dateFrom = "", month = "", year = "";
        String dateTo = "", month2 = "", year2 = "";
        // Every dated case ends with the same steps: build year-MM-dd bounds with two-digit day
        // and month, fetch the rows, fill both totals, and set periodLabel. Any new mode has to do
        // the same, or the screen shows stale totals.
        switch (mode) {
            case 0: {
                // Both calendars move by the same dayOffset, so from and to are the same day. For
                // example, dayOffset -1 makes both bounds yesterday.
                temporaryCal.add(Calendar.DAY_OF_MONTH, dayOffset);
                dateFrom = fmt.padTwoDigits(temporaryCal.get(Calendar.DAY_OF_MONTH));
                month = fmt.padTwoDigits(temporaryCal.get(Calendar.MONTH) + 1);
                year = String.valueOf(temporaryCal.get(Calendar.YEAR));
                temporaryCal2.add(Calendar.DAY_OF_MONTH, dayOffset);
                dateTo = fmt.padTwoDigits(temporaryCal2.get(Calendar.DAY_OF_MONTH));
                month2 = fmt.padTwoDigits(temporaryCal2.get(Calendar.MONTH) + 1);
                year2 = String.valueOf(temporaryCal2.get(Calendar.YEAR));
                String fullFrom = year + "-" + month + "-" + dateFrom;
                String fullTo = year2 + "-" + month2 + "-" + dateTo;
                // sumCost with 0 feeds totalIncome and with 1 feeds totalOutcome, over the same
                // bounds as the list.
                ArrayList<HashMap<String, String>> r = rd.getFiltered(typeFilter, fullFrom, fullTo, context);
                totalIncome = rd.sumCost(0, fullFrom, fullTo);
                totalOutcome = rd.sumCost(1, fullFrom, fullTo);
                // The padded month string is parsed back to a number for getMonthName, so "03"
                // becomes 3.
                periodLabel = dateFrom + " " + fmt.getMonthName(res, Integer.parseInt(month)) + " " + year;
                return r;
            }
            case 1: {
                // Adds weekOffset - 1 weeks, then sets day-of-week to 0, one below the lowest
                // valid value. Calendar's default lenient mode resolves that to the Saturday that
                // closes the Sunday-first week, and the add of one day below lands on the Sunday
                // after it. Weeks start on Sunday whatever the locale.
                temporaryCal.setFirstDayOfWeek(Calendar.SUNDAY);
                temporaryCal2.setFirstDayOfWeek(Calendar.SUNDAY);
                temporaryCal.add(Calendar.WEEK_OF_MONTH, weekOffset - 1);
                temporaryCal.set(Calendar.DAY_OF_WEEK, 0);
                temporaryCal.add(Calendar.DATE, 1);
                dateFrom = fmt.padTwoDigits(temporaryCal.get(Calendar.DAY_OF_MONTH));
                month = fmt.padTwoDigits(temporaryCal.get(Calendar.MONTH) + 1);
                year = String.valueOf(temporaryCal.get(Calendar.YEAR));
                // The end adds weekOffset weeks and uses the same day-of-week 0, without the extra
                // day. It is the Saturday closing that week, so the range covers exactly the week
                // the start falls in.
                temporaryCal2.add(Calendar.WEEK_OF_MONTH, weekOffset);
                temporaryCal2.set(Calendar.DAY_OF_WEEK, 0);
                dateTo = fmt.padTwoDigits(temporaryCal2.get(Calendar.DAY_OF_MONTH));
                month2 = fmt.padTwoDigits(temporaryCal2.get(Calendar.MONTH) + 1);
                year2 = String.valueOf(temporaryCal2.get(Calendar.YEAR));
                String fullFrom = year + "-" + month + "-" + dateFrom;
                String fullTo = year2 + "-" + month2 + "-" + dateTo;
                ArrayList<HashMap<String, String>> r = rd.getFiltered(typeFilter, fullFrom, fullTo, context);
                totalIncome = rd.sumCost(0, fullFrom, fullTo);
                totalOutcome = rd.sumCost(1, fullFrom, fullTo);
                // Each end carries its own month and year because a Sunday-to-Saturday week can
                // cross a month or year boundary.
                periodLabel = dateFrom + " " + fmt.getMonthName(res, Integer.parseInt(month)) + " " + year + " " + String.format(res.getString(R.string.to)) + " " + dateTo + " " + fmt.getMonthName(res, Integer.parseInt(month2)) + " " + year2;
                return r;
            }
            case 2: {
                // Same private preference file, "MyMoney", that the rest of the activity uses.
                SharedPreferences preferences = context.getSharedPreferences("MyMoney", 0);
                // Day of the month on which a summary month begins
                int startDayComparator = Integer.parseInt(preferences.getString("StartDateMonth", "1"));

                int nextOrNot = 0; // 1 once today has reached the start day

                // Example: with start day 25 and today the 10th, nextOrNot stays 0 and the range
                // is the 25th of last month to the 24th of this month. If today is the 27th, it is
                // 1 and the range moves one month forward.
                if (todayDay >= startDayComparator) {nextOrNot = 1;}

                if (startDayComparator == 0) {
                    temporaryCal.add(Calendar.MONTH, monthOffset  );
                    temporaryCal.set(Calendar.DAY_OF_MONTH, startDayComparator);

                    temporaryCal2.add(Calendar.MONTH, monthOffset + 1 );
                    temporaryCal2.set(Calendar.DAY_OF_MONTH, startDayComparator - 1);
                } else {
                    /* from the start day to the day before it in the next month */
                    temporaryCal.add(Calendar.MONTH, monthOffset - 1 + nextOrNot  );
                    temporaryCal.set(Calendar.DAY_OF_MONTH, startDayComparator);

                    // Setting day startDay - 1 relies on lenient Calendar. With start day 1,
                    // nextOrNot is always 1, the start is day 1 of this month, and the end is day
                    // 0 of next month, which rolls back to the last day of this month, giving a
                    // plain calendar month.
                    temporaryCal2.add(Calendar.MONTH, monthOffset + nextOrNot );
                    temporaryCal2.set(Calendar.DAY_OF_MONTH, startDayComparator - 1);
                }

                dateFrom = fmt.padTwoDigits(temporaryCal.get(Calendar.DAY_OF_MONTH));
                month = fmt.padTwoDigits(temporaryCal.get(Calendar.MONTH) + 1);
                year = String.valueOf(temporaryCal.get(Calendar.YEAR));

                dateTo = fmt.padTwoDigits(temporaryCal2.get(Calendar.DAY_OF_MONTH));
                month2 = fmt.padTwoDigits(temporaryCal2.get(Calendar.MONTH) + 1);
                year2 = String.valueOf(temporaryCal2.get(Calendar.YEAR));

                String fullFrom = year + "-" + month + "-" + dateFrom;
                String fullTo = year2 + "-" + month2 + "-" + dateTo;
                ArrayList<HashMap<String, String>> r = rd.getFiltered(typeFilter, fullFrom, fullTo, context);
                totalIncome = rd.sumCost(0, fullFrom, fullTo);
                totalOutcome = rd.sumCost(1, fullFrom, fullTo);
                periodLabel = dateFrom + " " + fmt.getMonthName(res, Integer.parseInt(month)) + " " + year + " " + String.format(res.getString(R.string.to)) + " " + dateTo + " " + fmt.getMonthName(res, Integer.parseInt(month2)) + " " + year2;
                return r;

            }
            case 3: {
                // Empty bounds are what all the all-records paths pass to both getFiltered and
                // sumCost.
                ArrayList<HashMap<String, String>> r = rd.getFiltered(typeFilter, "", "", context);
                totalIncome = rd.sumCost(0, "", "");
                totalOutcome = rd.sumCost(1, "", "");
                periodLabel = String.format(res.getString(R.string.all));
                return r;
            }
            case 4: {
                // Only the days are checked, because each picker listener and swapDates set day,
                // month and year together, so a set day implies its month and year are set too.
                if (fromDay.equals("") || toDay.equals("")) {
                    ArrayList<HashMap<String, String>> r = rd.getFiltered(typeFilter, "", "", context);
                    totalIncome = rd.sumCost(0, "", "");
                    totalOutcome = rd.sumCost(1, "", "");
                    periodLabel = String.format(res.getString(R.string.all));
                    return r;
                }

                // The pickers have already padded these strings, so no formatter is needed here.
                String fullFrom = fromYear + "-" + fromMonth + "-" + fromDay;
                String fullTo = toYear + "-" + toMonth + "-" + toDay;
                ArrayList<HashMap<String, String>> r = rd.getFiltered(typeFilter, fullFrom, fullTo, context);
                totalIncome = rd.sumCost(0, fullFrom, fullTo);
                totalOutcome = rd.sumCost(1, fullFrom, fullTo);
                periodLabel = fromDay + " " + fmt.getMonthName(res, Integer.parseInt(fromMonth)) + " " + fromYear + " " + String.format(res.getString(R.string.to)) + " " + toDay + " " + fmt.getMonthName(res, Integer.parseInt(toMonth)) + " " + toYear;
                return r;
            }
            // Any mode outside 0–4, such as an odd stored preference, loads like mode 3 here,
            // though selectTab returns early for it and highlights no tab.
            default: {
                ArrayList<HashMap<String, String>> r = rd.getFiltered(typeFilter, "", "", context);
                totalIncome = rd.sumCost(0, "", "");
                totalOutcome = rd.sumCost(1, "", "");
                periodLabel = String.format(res.getString(R.string.all));
                return r;
            }
        }
    }

    /**
     * The measuring is posted so it runs after layout. Before layout, for example during onCreate,
     * every width reads 0.
     */
    private void scrollToTab(final LinearLayout tab) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int w = 0;
                // Adds the widths of the tabs before the target to get its left edge. For example,
                // tabs 100 and 120 wide before it give a scroll to 220. If the target is not in
                // the strip, it scrolls past all of them.
                for (int i = 0; i < ((LinearLayout) scrollView.getChildAt(0)).getChildCount(); i++) {
                    View v = ((LinearLayout) scrollView.getChildAt(0)).getChildAt(i);
                    if (v == tab) break;
                    w += v.getWidth();
                }
                scrollView.smoothScrollTo(w, 0);
            }
        });
    }

    /**
     * Reads periodLabel and the totals, so loadRecords has to run just before it, as every caller
     * does through showRecords(loadRecords(viewMode)).
     */
    private void showRecords(ArrayList<HashMap<String, String>> records) {
        Resources res = getResources();
        dateText.setText(periodLabel);
        java.text.DecimalFormat df = new java.text.DecimalFormat();
        // Groups by thousands and keeps at most two decimals. For example, 1234567.891 is shown as
        // 1,234,567.89.
        df.applyPattern("###,###,###,###,###.##");
        sumText.setText(String.format(res.getString(R.string.sum)) + " (" + records.size() + ")");
        sumInComeText.setText(df.format(totalIncome));
        sumOutComeText.setText(df.format(totalOutcome));
        // BigDecimal.compareTo returns exactly -1, 0 or 1, so green needs income strictly above
        // outcome. Equal totals show the remainder in red.
        if (totalIncome.compareTo(totalOutcome) == 1) {
            sumRemainText.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            sumRemainText.setTextColor(context.getResources().getColor(R.color.red));
        }
        sumRemainText.setText(String.valueOf(df.format(totalIncome.subtract(totalOutcome))));

        // One placeholder string per record keeps the adapter's base list the same size as
        // records, which the adapter receives alongside it.
        ArrayList<String> templatesL = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) templatesL.add("");
        recordList.setAdapter(new SummaryExpensesAdapter(context, android.R.id.text1, templatesL, records));
        // Each tap on a row only opens an information dialog with a single item.
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Resources res = getResources();
                final String[] itemsOption = {"แก้ไขหรือลบ ได้ในสรุปรายการรูปแบบใหม่ครับ (สรุปรายการอันที่สองในหน้าแรก)"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("แก้ไข หรือ ลบ");
                builder.setCancelable(true);
                builder.setItems(itemsOption, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Highlights one mode tab and clears the other four. Modes 0–3 hide and close the drawer and
     * collapse its spacer to height 0. Mode 4 shows and opens the drawer and lets the spacer wrap
     * its content.
     */
    private void selectTab(int mode) {
        LinearLayout temp = null;
        switch (mode) {
            case 0:
                dayTab.setBackgroundResource(R.color.blur);
                weekTab.setBackgroundResource(R.color.transparent);
                monthTab.setBackgroundResource(R.color.transparent);
                allTab.setBackgroundResource(R.color.transparent);
                customsTab.setBackgroundResource(R.color.transparent);
                slidingDrawer.setVisibility(View.INVISIBLE);
                slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
                slidingDrawer.close();
                temp = dayTab;
                break;
            case 1:
                dayTab.setBackgroundResource(R.color.transparent);
                weekTab.setBackgroundResource(R.color.blur);
                monthTab.setBackgroundResource(R.color.transparent);
                allTab.setBackgroundResource(R.color.transparent);
                customsTab.setBackgroundResource(R.color.transparent);
                slidingDrawer.setVisibility(View.INVISIBLE);
                slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
                slidingDrawer.close();
                temp = weekTab;
                break;
            case 2:
                dayTab.setBackgroundResource(R.color.transparent);
                weekTab.setBackgroundResource(R.color.transparent);
                monthTab.setBackgroundResource(R.color.blur);
                allTab.setBackgroundResource(R.color.transparent);
                customsTab.setBackgroundResource(R.color.transparent);
                slidingDrawer.setVisibility(View.INVISIBLE);
                slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
                slidingDrawer.close();
                temp = monthTab;
                break;
            case 3:
                dayTab.setBackgroundResource(R.color.transparent);
                weekTab.setBackgroundResource(R.color.transparent);
                monthTab.setBackgroundResource(R.color.transparent);
                allTab.setBackgroundResource(R.color.blur);
                customsTab.setBackgroundResource(R.color.transparent);
                slidingDrawer.setVisibility(View.INVISIBLE);
                slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
                slidingDrawer.close();
                temp = allTab;
                break;
            case 4:
                dayTab.setBackgroundResource(R.color.transparent);
                weekTab.setBackgroundResource(R.color.transparent);
                monthTab.setBackgroundResource(R.color.transparent);
                allTab.setBackgroundResource(R.color.transparent);
                customsTab.setBackgroundResource(R.color.blur);
                slidingDrawer.setVisibility(View.VISIBLE);
                slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                slidingDrawer.open();
                temp = customsTab;
                break;
            default:
                // Out-of-range modes leave every tab as it was and return before temp, still null,
                // can reach scrollToTab.
                return;
        }
        scrollToTab(temp);
    }

    /**
     * Cancel has no listener, so it only dismisses. OK runs the given listener.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Compares year, then month, then day, each as a number, and each lower level is reached only
     * when the higher ones tie, so at most one swap happens. If either date is still unset,
     * parsing "" throws and the range is left as it is.
     */
    private void ensureDateOrder() {
        try {
            // Example: from the 15th and to the 10th of the same month and year tie on year and
            // month, then the day check swaps them.
            if (Integer.parseInt(fromYear) > Integer.parseInt(toYear)) swapDates();
            if (Integer.parseInt(fromYear) == Integer.parseInt(toYear)) {
                if (Integer.parseInt(fromMonth) > Integer.parseInt(toMonth)) swapDates();
                if (Integer.parseInt(fromMonth) == Integer.parseInt(toMonth)) {
                    if (Integer.parseInt(fromDay) > Integer.parseInt(toDay)) swapDates();
                }
            }
        } catch (Exception _ignored) {
            // some fields may be empty when user hasn't selected both dates yet
        }
    }

    /**
     * Exchanges all three parts so each date stays whole, then rewrites both labels and reloads.
     * When called from a date listener, this is the second reload, now over the ordered range.
     */
    private void swapDates() {
        Resources res = getResources();
        LabelFormatter fmt = new LabelFormatter();
        String tempFromYear = fromYear;
        String tempFromMonth = fromMonth;
        String tempFromDay = fromDay;
        fromYear = toYear;
        fromMonth = toMonth;
        fromDay = toDay;
        toYear = tempFromYear;
        toMonth = tempFromMonth;
        toDay = tempFromDay;
        fromText.setText(String.format(res.getString(R.string.from)) + " " + fromDay + " " + fmt.getMonthName(res, Integer.parseInt(fromMonth)) + " " + fromYear);
        toText.setText(String.format(res.getString(R.string.to)) + " " + toDay + " " + fmt.getMonthName(res, Integer.parseInt(toMonth)) + " " + toYear);
        showRecords(loadRecords(viewMode));
    }

    /**
     * The colour is stored as the decimal string of an ARGB int. The default converts the theme
     * resource colour the same way, so parseInt works on both, including negative values for
     * opaque colours.
     */
    private void applyThemeColor() {
        SharedPreferences preferences = context.getSharedPreferences("MyMoney", 0);
        String defaultThemeColor = String.valueOf(getResources().getColor(R.color.themeColor));
        actionBarTab.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", defaultThemeColor)));
        line1Layout.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", defaultThemeColor)));
        line2Layout.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", defaultThemeColor)));
        line3Layout.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", defaultThemeColor)));
        line4Layout.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", defaultThemeColor)));
        preColorTab.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", defaultThemeColor)));
        nextColorTab.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", defaultThemeColor)));
        contentTab.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", defaultThemeColor)));
    }

    /**
     * mode 0 only writes the file, and mode 1 also offers it through a share chooser. Either way
     * the content comes from the current viewMode, not from this parameter.
     */
    void exportPdf(final int mode) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        final int permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");

        if (permissionCheck != 0) {

            // When no rationale is due, a confirmation dialog comes before the system request.
            // Otherwise the request is made at once. Both paths return on this call without
            // writing anything.
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showConfirmDialog("You need to allow access to storage", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
                    }
                });
            } else {

                androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);

            }
            return;
        }
        // Reloading with the on-screen mode refreshes periodLabel and the totals, so the PDF
        // matches the screen even if the data changed.
        ArrayList<HashMap<String, String>> records = loadRecords(viewMode);
        Resources res = getResources();
        LabelFormatter fmt = new LabelFormatter();
        java.text.DecimalFormat df = new java.text.DecimalFormat();
        df.applyPattern("###,###,###,###,###.##");
        try {
            Document document = new Document();
            // Creates the MyMoney folder under external storage if needed. The result is ignored,
            // since an existing folder is also fine.
            new File(Environment.getExternalStorageDirectory() + File.separator + "MyMoney").mkdirs();
            Calendar calendar = Calendar.getInstance();
            SharedPreferences preferences = context.getSharedPreferences("MyMoney", 0);
            // Name is the account name, then ddMMyyyy, then HHmmss. Two exports within the same
            // second build the same path, and FileOutputStream replaces the earlier file.
            String pdfFileName = Environment.getExternalStorageDirectory().getPath() + "/MyMoney/"
                    + preferences.getString("AccountName", "error") + "_"
                    + fmt.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
                    + fmt.padTwoDigits(calendar.get(Calendar.MONTH) + 1)
                    + calendar.get(Calendar.YEAR) + "_"
                    + fmt.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                    + fmt.padTwoDigits(calendar.get(Calendar.MINUTE))
                    + fmt.padTwoDigits(calendar.get(Calendar.SECOND))
                    + ".pdf";
            PdfWriter.getInstance(document, new FileOutputStream(pdfFileName));
            // Identity-H with an embedded TrueType font lets the PDF hold any Unicode text from
            // month names and notes, not only Latin-1.
            BaseFont fontName = BaseFont.createFont("assets/fonts/tahoma.ttf", "Identity-H", true);
            Font font = new Font(fontName, 8.0F);
            // The document has to be opened before any content is added, and after the writer is
            // attached.
            document.open();
            document.add(new Paragraph(String.format(res.getString(R.string.account)) + " " + preferences.getString("AccountName", "error"), font));
            document.add(new Paragraph(" ", font));
            document.add(new Paragraph(String.format(res.getString(R.string.expenses)) + "  " + calendar.get(Calendar.DAY_OF_MONTH)
                    + "/" + fmt.getMonthName(res, calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR)
                    + "  " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + fmt.padTwoDigits(calendar.get(Calendar.MINUTE))
                    + ":" + fmt.padTwoDigits(calendar.get(Calendar.SECOND)), font));
            document.add(new Paragraph(" ", font));
            document.add(new Paragraph(String.format(res.getString(R.string.betweenDate)) + " " + periodLabel, font));
            document.add(new Paragraph(" ", font));

            // Relative widths 2:2:2:2:1:1 sum to 10, so each amount column takes a tenth of the
            // table.
            PdfPTable table = new PdfPTable(6);
            table.setWidthPercentage(90.0F);
            table.setWidths(new float[]{2, 2, 2, 2, 1, 1});
            new PdfPCell();
            PdfPCell dateCell = new PdfPCell(new Paragraph(String.format(res.getString(R.string.date)), font));
            dateCell.setPaddingRight(5f);
            // In iText, alignment 1 is centre, 2 is right and 5 is vertical middle. Headers and
            // text cells are centred, and amounts are right-aligned.
            dateCell.setHorizontalAlignment(1);
            dateCell.setVerticalAlignment(5);
            table.addCell(dateCell);
            PdfPCell timeCell = new PdfPCell(new Paragraph(String.format(res.getString(R.string.time)), font));
            timeCell.setHorizontalAlignment(1);
            timeCell.setVerticalAlignment(5);
            table.addCell(timeCell);
            PdfPCell sortCell = new PdfPCell(new Paragraph(String.format(res.getString(R.string.sort)), font));
            sortCell.setHorizontalAlignment(1);
            sortCell.setVerticalAlignment(5);
            table.addCell(sortCell);
            PdfPCell noteCell = new PdfPCell(new Paragraph(String.format(res.getString(R.string.note)), font));
            noteCell.setHorizontalAlignment(1);
            noteCell.setVerticalAlignment(5);
            table.addCell(noteCell);
            PdfPCell amountInCell = new PdfPCell(new Paragraph(String.format(res.getString(R.string.inCome)), font));
            amountInCell.setHorizontalAlignment(1);
            amountInCell.setVerticalAlignment(5);
            table.addCell(amountInCell);
            PdfPCell amountOutCell = new PdfPCell(new Paragraph(String.format(res.getString(R.string.outCome)), font));
            amountOutCell.setHorizontalAlignment(1);
            amountOutCell.setVerticalAlignment(5);
            table.addCell(amountOutCell);
            table.completeRow();
            for (int i = 0; i < records.size(); i++) {
                // Relies on the stored date being exactly year-MM-dd: characters 8–10 are the day,
                // 5–7 the month and 0–4 the year. A shorter value throws, and the catch below
                // turns that into the error toast.
                PdfPCell c = new PdfPCell(new Paragraph(records.get(i).get("date").substring(8, 10) + " " + fmt.getMonthName(res, Integer.parseInt(records.get(i).get("date").substring(5, 7))) + " " + records.get(i).get("date").substring(0, 4), font));
                c.setHorizontalAlignment(1);
                c.setVerticalAlignment(5);
                table.addCell(c);
                c = new PdfPCell(new Paragraph(records.get(i).get("time"), font));
                c.setHorizontalAlignment(1);
                c.setVerticalAlignment(5);
                table.addCell(c);
                c = new PdfPCell(new Paragraph(records.get(i).get("sort"), font));
                c.setHorizontalAlignment(1);
                c.setVerticalAlignment(5);
                table.addCell(c);
                c = new PdfPCell(new Paragraph(records.get(i).get("note"), font));
                c.setHorizontalAlignment(1);
                c.setVerticalAlignment(5);
                table.addCell(c);
                // Amounts go in as stored strings, not through df, unlike the totals below.
                c = new PdfPCell(new Paragraph(records.get(i).get("costInCome"), font));
                c.setPaddingRight(5f);
                c.setHorizontalAlignment(2);
                c.setVerticalAlignment(5);
                table.addCell(c);
                c = new PdfPCell(new Paragraph(records.get(i).get("costOutCome"), font));
                c.setPaddingRight(5f);
                c.setHorizontalAlignment(2);
                c.setVerticalAlignment(5);
                table.addCell(c);
                table.completeRow();
            }
            document.add(table);
            // Widths 8:1:1 match the first table's 8 tenths for the text columns, so the two
            // totals sit under the income and outcome columns.
            table = new PdfPTable(3);
            table.setWidthPercentage(90.0F);
            table.setWidths(new float[]{8, 1, 1});
            PdfPCell sumCell = new PdfPCell(new Paragraph(String.format(res.getString(R.string.sum)) + " (" + records.size() + ")", font));
            sumCell.setHorizontalAlignment(1);
            sumCell.setVerticalAlignment(5);
            table.addCell(sumCell);
            sumCell = new PdfPCell(new Paragraph(String.valueOf(df.format(totalIncome)), font));
            sumCell.setPaddingRight(5f);
            sumCell.setHorizontalAlignment(2);
            sumCell.setVerticalAlignment(5);
            table.addCell(sumCell);
            sumCell = new PdfPCell(new Paragraph(String.valueOf(df.format(totalOutcome)), font));
            sumCell.setPaddingRight(5f);
            sumCell.setHorizontalAlignment(2);
            sumCell.setVerticalAlignment(5);
            table.addCell(sumCell);
            table.completeRow();
            sumCell = new PdfPCell(new Paragraph(String.format(res.getString(R.string.remain)), font));
            sumCell.setHorizontalAlignment(1);
            sumCell.setVerticalAlignment(5);
            table.addCell(sumCell);
            // Empty cell under the income column, so the remainder lines up under outcome.
            table.addCell("");
            sumCell = new PdfPCell(new Paragraph(String.valueOf(df.format(totalIncome.subtract(totalOutcome))), font));
            sumCell.setPaddingRight(5f);
            sumCell.setHorizontalAlignment(2);
            sumCell.setVerticalAlignment(5);
            table.addCell(sumCell);
            table.completeRow();
            document.add(table);
            // Closing finishes and flushes the file, which has to happen before it is shared
            // below.
            document.close();
            Toast.makeText(context, String.format(res.getString(R.string.fileSaveAt)), Toast.LENGTH_SHORT).show();
            // Rebuilt from the same calendar and preferences, so it names the same file as
            // pdfFileName.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/MyMoney/"
                    + preferences.getString("AccountName", "error") + "_"
                    + fmt.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
                    + fmt.padTwoDigits(calendar.get(Calendar.MONTH) + 1)
                    + calendar.get(Calendar.YEAR) + "_"
                    + fmt.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                    + fmt.padTwoDigits(calendar.get(Calendar.MINUTE))
                    + fmt.padTwoDigits(calendar.get(Calendar.SECOND))
                    + ".pdf");
            // Sharing happens only for mode 1 and only if the file was actually written.
            if (mode == 1 && (file.exists())) {
                Uri path = Uri.fromFile(file);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("application/pdf");
                i.putExtra(Intent.EXTRA_SUBJECT, String.format(res.getString(R.string.expenses) + " " + calendar.get(Calendar.DAY_OF_MONTH)
                        + "/" + fmt.getMonthName(res, calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR)
                        + "  " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + fmt.padTwoDigits(calendar.get(Calendar.MINUTE))
                        + ":" + fmt.padTwoDigits(calendar.get(Calendar.SECOND))));
                i.putExtra(Intent.EXTRA_STREAM, path);
                startActivity(Intent.createChooser(i, String.format(res.getString(R.string.save_Other))));
            }
        } catch (Exception e) {
            // Any failure along the way, such as a font, file, permission or date-parsing error,
            // ends here with an error toast. Whatever was already written to disk stays there.
            Log.e("PDF", e.getMessage());
            e.printStackTrace();
            Toast.makeText(context, String.format(res.getString(R.string.error)), Toast.LENGTH_SHORT).show();
        }
    }
    //#endregion

    @Override
    public void onBackPressed() {
        // With the drawer open, back first closes it and orders the custom dates, and a second
        // back leaves the activity.
        if (slidingDrawer.isOpened()) {
            slidingDrawer.animateClose();
            ensureDateOrder();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.summary);

        //#region Load Variable
        this.context = this;
        gestureDetector = new GestureDetector(this, this);

        SharedPreferences preferences = context.getSharedPreferences("MyMoney", 0);
        
        scrollView = findViewById(R.id.horizontalScrollView);

        actionBarTab = findViewById(R.id.actionBar_Tab);
        line1Layout = findViewById(R.id.line1_Line);
        line2Layout = findViewById(R.id.line2_Line);
        line3Layout = findViewById(R.id.line3_Line);
        line4Layout = findViewById(R.id.line4_Line);
        preColorTab = findViewById(R.id.preColor_Tab);
        nextColorTab = findViewById(R.id.nextColor_Tab);
        contentTab = findViewById(R.id.content_Tab);

        dayTab = findViewById(R.id.day_Tab);
        weekTab = findViewById(R.id.week_Tab);
        monthTab = findViewById(R.id.month_Tab);
        allTab = findViewById(R.id.all_Tab);
        customsTab = findViewById(R.id.customs_Tab);
        settingTab = findViewById(R.id.setting_Tab);
        sumTab = findViewById(R.id.sum_Tab);
        slidingDrawerSpace = findViewById(R.id.slidingDrawerSpace);
        preTab = findViewById(R.id.pre_Tab);
        nextTab = findViewById(R.id.next_Tab);
        fromTab = findViewById(R.id.from_Tab);
        toTab = findViewById(R.id.to_Tab);
        closeTab = findViewById(R.id.close_Tab);

        recordList = findViewById(R.id.listView);
        slidingDrawer = findViewById(R.id.slidingDrawer);
        sumText = findViewById(R.id.sum_Text);
        sumInComeText = findViewById(R.id.sum_InCome_Text);
        sumOutComeText = findViewById(R.id.sum_OutCome_Text);
        sumRemainText = findViewById(R.id.sum_Remain_Text);
        dateText = findViewById(R.id.date_Text);
        fromText = findViewById(R.id.from_Text);
        toText = findViewById(R.id.to_Text);

        //#endregion
        preferences.getString("AccountName", "error");

        // Restores the last mode, defaulting to day. No records load here, because onResume always
        // follows onCreate and loads them.
        viewMode = Integer.parseInt(preferences.getString("SummaryNotePage", String.valueOf(0)));
        // selectTab runs before resetToToday because it does not read the today fields or the
        // offsets.
        selectTab(viewMode);
        applyThemeColor(); 
        resetToToday();

        /*#region Event Tabs*/
        dayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab resets today and the offsets, so a tab tap returns to the current
                // period. The custom-range strings are kept across tab changes.
                resetToToday();
                viewMode = 0;
                selectTab(viewMode);
                showRecords(loadRecords(viewMode));
            }
        });
        
        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToToday();
                viewMode = 1;
                selectTab(viewMode);
                showRecords(loadRecords(viewMode));
            }
        });
        
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToToday();
                viewMode = 2;
                selectTab(viewMode);
                showRecords(loadRecords(viewMode));
            }
        });
        
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToToday();
                viewMode = 3;
                selectTab(viewMode);
                showRecords(loadRecords(viewMode));
            }
        });
        
        customsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToToday();
                viewMode = 4;
                selectTab(viewMode);
                showRecords(loadRecords(viewMode));
            }
        });
        
        settingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a two-level menu. The first choice picks a list filter, and the second
                // picks how to export.
                final Resources res = getResources();
                final String[] items = {
                        String.format(res.getString(R.string.set_Diaplay)),
                        String.format(res.getString(R.string.save))};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(String.format(res.getString(R.string.setting)));
                builder.setCancelable(true);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                final String[] items = {
                                        String.format(res.getString(R.string.show_OnlyIncome)),
                                        String.format(res.getString(R.string.show_OnlyOutcome)),
                                        String.format(res.getString(R.string.show_Expenses))};
                                AlertDialog.Builder builder0 = new AlertDialog.Builder(context);
                                builder0.setTitle(String.format(res.getString(R.string.set_Diaplay)));
                                builder0.setCancelable(true);
                                builder0.setItems(items, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // Only the list is narrowed, because loadRecords
                                                // never passes typeFilter to sumCost.
                                                typeFilter = "0";
                                                break;
                                            case 1:
                                                typeFilter = "1";
                                                break;
                                            case 2:
                                                typeFilter = "";
                                                break;
                                        }
                                        // Reloads over the same range with the new filter,
                                        // whichever item was chosen.
                                        showRecords(loadRecords(viewMode));
                                    }
                                });
                                builder0.create().show();
                                break;
                            case 1:
                                final String[] items2 = {
                                        String.format(res.getString(R.string.save_Pdf)),
                                        String.format(res.getString(R.string.save_Other))};
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                builder1.setTitle(String.format(res.getString(R.string.save)));
                                builder1.setCancelable(true);
                                builder1.setItems(items2, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // 0 writes the PDF only, and 1 writes it and opens
                                                // the share chooser.
                                                exportPdf(0);
                                                break;
                                            case 1:
                                                exportPdf(1);
                                                break;
                                        }
                                    }
                                });
                                builder1.create().show();
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        });
        
        sumTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = getResources();
                final java.text.DecimalFormat df = new java.text.DecimalFormat();
                df.applyPattern("###,###,###,###,###.##");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(String.format(res.getString(R.string.summary_Expenses)));
                // Shows the totals from the last load, each followed by the currency unit, with
                // the remainder as income minus outcome.
                builder.setMessage(String.format(res.getString(R.string.inCome)) + " " + df.format(totalIncome) + " " + String.format(res.getString(R.string.currencyUnit))
                        + "\n" + String.format(res.getString(R.string.outCome)) + " " + df.format(totalOutcome) + " " + String.format(res.getString(R.string.currencyUnit))
                        + "\n" + String.format(res.getString(R.string.remain)) + " " + df.format(totalIncome.subtract(totalOutcome)) + " " + String.format(res.getString(R.string.currencyUnit)));
                builder.setCancelable(true);
                builder.setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
        
        preTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modes 3 and 4 have no offset, so nothing reloads for them and only the tip
                // counter moves.
                switch (viewMode){
                    case 0:
                        dayOffset--;
                        showRecords(loadRecords(viewMode));
                        break;
                    case 1:
                        weekOffset--;
                        showRecords(loadRecords(viewMode));
                        break;
                    case 2:
                        monthOffset--;
                        showRecords(loadRecords(viewMode));
                        break;
                }

                // show the swipe tip once, on the tenth tap
                if (swipeCount <= 10) {
                    // The counter starts at 0, so the toast shows on the tap that finds it at 10,
                    // which is the eleventh tap. It then stays at 11 and the block is skipped from
                    // then on.
                    if (swipeCount == 10) Toast.makeText(context, R.string.swipe_Tip, Toast.LENGTH_LONG).show();
                    swipeCount++;
                }
            }
        });
        
        nextTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (viewMode){
                    case 0:
                        dayOffset++;
                        showRecords(loadRecords(viewMode));
                        break;
                    case 1:
                        weekOffset++;
                        showRecords(loadRecords(viewMode));
                        break;
                    case 2:
                        monthOffset++;
                        showRecords(loadRecords(viewMode));
                        break;
                }
                
                // Shares swipeCount with preTab, so taps on either button count toward the tip.
                if (swipeCount <= 10) {
                    if (swipeCount == 10) Toast.makeText(context, R.string.swipe_Tip, Toast.LENGTH_LONG).show();
                    swipeCount++;
                }
            }
        });
        
        fromTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first call runs onCreateDialog(0), and every call runs onPrepareDialog to
                // move the picker to the stored from date.
                showDialog(0);
            }
        });
        
        toTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1);
            }
        });
        
        closeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same closing step as back, so the range is ordered whichever way the drawer is
                // closed.
                slidingDrawer.animateClose();
                ensureDateOrder();
            }
        });
        /*#endregion*/
    }

    //#region Date Picker Dialog
    private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        // The picker month is 0-based, so 1 is added before padding. The reload runs before
        // ensureDateOrder, and a swap there triggers a second reload over the ordered range.
        public void onDateSet(DatePicker view, int y, int m, int d) {
            Resources res = getResources();
            LabelFormatter fmt = new LabelFormatter();
            fromYear = String.valueOf(y);
            fromMonth = String.valueOf(fmt.padTwoDigits(m + 1));
            fromDay = String.valueOf(fmt.padTwoDigits(d));
            fromText.setText(String.format(res.getString(R.string.from)) + " " + fromDay + " " + fmt.getMonthName(res, m + 1) + " " + fromYear);
            showRecords(loadRecords(viewMode));
            ensureDateOrder();
        }
    };
    private DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        // Mirror of fromDateListener for the end date: stores padded parts, relabels, reloads,
        // then orders the range.
        public void onDateSet(DatePicker view, int y, int m, int d) {
            Resources res = getResources();
            LabelFormatter fmt = new LabelFormatter();
            toYear = String.valueOf(y);
            toMonth = String.valueOf(fmt.padTwoDigits(m + 1));
            toDay = String.valueOf(fmt.padTwoDigits(d));
            toText.setText(String.format(res.getString(R.string.to)) + " " + toDay + " " + fmt.getMonthName(res, m + 1) + " " + toYear);
            showRecords(loadRecords(viewMode));
            ensureDateOrder();
        }
    };

    /**
     * The activity caches the dialog per id after the first creation, so these today values only
     * set the date shown the first time. DatePickerDialog takes a 0-based month, hence the minus
     * 1.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new DatePickerDialog(this, fromDateListener, todayYear, todayMonth - 1, todayDay);
            case 1:
                return new DatePickerDialog(this, toDateListener, todayYear, todayMonth - 1, todayDay);
        }
        return null;
    }

    /**
     * Runs before every show of a cached dialog. While the date is unset, parsing "" throws, the
     * catch swallows it, and the picker keeps whatever date it last showed.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 0:
                try {
                    ((DatePickerDialog) dialog).updateDate(Integer.parseInt(fromYear), Integer.parseInt(fromMonth) - 1, Integer.parseInt(fromDay));
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    ((DatePickerDialog) dialog).updateDate(Integer.parseInt(toYear), Integer.parseInt(toMonth) - 1, Integer.parseInt(toDay));
                } catch (Exception e) {
                }
                break;
        }
    }
    //#endregion

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so the mode is stored before the pause finishes.
        SharedPreferences.Editor preferencesEditor = context.getSharedPreferences("MyMoney", 0).edit();
        preferencesEditor.putString("SummaryNotePage", String.valueOf(viewMode));
        preferencesEditor.commit();
    }

    //#region GestureDetector
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view in the layout consumes reach the activity, so flings are seen
        // only where nothing else takes the gesture.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Rejects drags that drift more than 250 px vertically. A horizontal move of over 120 px
        // at over 100 px/s counts. For example, moving from x 400 to x 250 is 150 px leftward,
        // which goes to the next period.
        if (Math.abs(e1.getY() - e2.getY()) > 250) return false;
        if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
            switch (viewMode){
                case 0:
                    dayOffset++;
                    break;
                case 1:
                    weekOffset++;
                    break;
                case 2:
                    monthOffset++;
                    break;
            }
        } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {
            switch (viewMode){
                case 0:
                    dayOffset--;
                    break;
                case 1:
                    weekOffset--;
                    break;
                case 2:
                    monthOffset--;
                    break;
            }
        }
        // Runs even when neither direction qualified, in which case it reloads the unchanged range
        // and still reports the fling as handled.
        showRecords(loadRecords(viewMode));
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, so records changed elsewhere
        // show up, and this is the first load after onCreate.
        showRecords(loadRecords(viewMode));
    }
    //#endregion
}
