/*
 * Shows income and outcome totals grouped by sort for a chosen period: a day, a week, a month,
 * everything, or a custom from/to range. Tab clicks, the previous and next tabs, and horizontal
 * flings change currentTab or a period offset. Each change then runs loadRecords, which turns the
 * current state into year-month-day keys, queries RecordDatabase, and stores the totals,
 * rangeLabel, startKey and endKey in fields. showSummary and exportPdf read those fields, so
 * loadRecords must run before either of them. Item taps reuse the stored keys to list that sort's
 * entries, and the selected tab is saved in preferences on pause.
 */
package com.jalrivo.mymoney;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements OnGestureListener so that a horizontal fling can move the period. Only onFling does
 * any work; the other callbacks are empty or return false.
 */
public class SummarySort extends Activity implements GestureDetector.OnGestureListener{

	/**
	 * Holds this activity and is used wherever a Context is needed. exportPdf casts it back to
	 * Activity for the permission calls.
	 */
	private Context context;
	/**
	 * Only resetToToday sets these three fields, so the offsets never shift them. month is stored
	 * 1-based, which is why onCreateDialog passes month - 1 to the date picker.
	 */
	private int day;									// Current day
	private int month;									// Current month
	private int year;									// Current year

	/**
	 * 0 is day, 1 week, 2 month, 3 all and 4 custom. onPause saves it under SummarySortListsPage
	 * and onCreate reads it back.
	 */
	private int currentTab;								// Selected tab
	/**
	 * The previous and next tabs change these offsets too, and resetToToday sets all three back to
	 * zero on every tab click.
	 */
	private int dayOffset = 0;							// Day offset (for left/right swipe)
	private int weekOffset = 0;							// Week offset (for left/right swipe)
	private int monthOffset = 0;						// Month offset (for left/right swipe)
	/**
	 * Written by loadRecords and shown by showSummary in dateText; exportPdf also prints it in the
	 * PDF header.
	 */
	private String rangeLabel;
	/**
	 * loadRecords clears both keys to "" on each call, so the all tab, and the custom tab before
	 * both dates are picked, leave them empty. The item-click detail query reads them as they were
	 * at the last load.
	 */
	private String startKey;
	private String endKey;
	/**
	 * Set by loadRecords for tabs 0 to 4. The default branch leaves them at their previous values,
	 * which start at zero.
	 */
	private BigDecimal totalInCome = BigDecimal.ZERO, totalOutCome = BigDecimal.ZERO;
	/**
	 * One counter shared by the previous and next tabs that limits how often the swipe tip is
	 * shown.
	 */
	private int swipeCount = 0;
	/**
	 * Empty until the matching date picker sets them. After that, month and day hold the text
	 * returned by padTwoDigits.
	 */
	private String fromDay = "", fromMonth = "", fromYear = "";
	private String toDay = "", toMonth = "", toYear = "";
	/**
	 * Passed straight to getSortSummaries. The display dialog sets "0" for its first choice, "1"
	 * for its second and "" for its third.
	 */
	private String filterMode = "";

	/**
	 * applyThemeColor repaints the line layouts, the color tabs, actionBarLayout and contentTab.
	 * selectTab changes the backgrounds of the five period tabs.
	 */
	private LinearLayout actionBarLayout;
	private LinearLayout line1Layout;
	private LinearLayout line2Layout;
	private LinearLayout line3Layout;
	private LinearLayout line4Layout;
	private LinearLayout preColorTab;
	private LinearLayout nextColorTab;
	private LinearLayout contentTab;
	private LinearLayout dayTab;
	private LinearLayout weekTab;
	private LinearLayout monthTab;
	private LinearLayout allTab;
	private LinearLayout customsTab;
	private LinearLayout settingTab;
	private LinearLayout sumTab;
	/**
	 * selectTab gives this spacer zero height on tabs 0 to 3 and wraps its content on the custom
	 * tab, so the layout only makes room for the drawer when it is shown.
	 */
	private LinearLayout drawerSpace;
	private LinearLayout preTab;
	private LinearLayout nextTab;
	private LinearLayout fromTab;
	private LinearLayout toTab;
	private LinearLayout closeTab;
	private ListView listView;
	private SlidingDrawer slidingDrawer;
	private TextView sumText;
	private TextView sumInComeText;
	private TextView sumOutComeText;
	private TextView sumRemainText;
	private TextView dateText;
	private TextView fromText;
	private TextView toText;
	private HorizontalScrollView tabScrollView;
	private GestureDetector gestureDetector;

	/**
	 * Binds every view, restores the saved tab, applies the theme color, sets today's date and
	 * attaches the click listeners. No list is loaded here, because onResume runs next and calls
	 * loadRecords and showSummary.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);
		// Must be set before selectTab, applyThemeColor or any listener runs, since they all read
		// context.
		context = this;

		// Gesture detection
		gestureDetector = new GestureDetector(this,this);

		// Get shared preferences
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MyMoney", Context.MODE_PRIVATE);

		// GUI
		tabScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		actionBarLayout = (LinearLayout) findViewById(R.id.actionBar_Tab);
		line1Layout = (LinearLayout) findViewById(R.id.line1_Line);
		line2Layout = (LinearLayout) findViewById(R.id.line2_Line);
		line3Layout = (LinearLayout) findViewById(R.id.line3_Line);
		line4Layout = (LinearLayout) findViewById(R.id.line4_Line);
		preColorTab = (LinearLayout) findViewById(R.id.preColor_Tab);
		nextColorTab = (LinearLayout) findViewById(R.id.nextColor_Tab);
		contentTab = (LinearLayout) findViewById(R.id.content_Tab);
		dayTab = (LinearLayout) findViewById(R.id.day_Tab);
		weekTab = (LinearLayout) findViewById(R.id.week_Tab);
		monthTab = (LinearLayout) findViewById(R.id.month_Tab);
		allTab = (LinearLayout) findViewById(R.id.all_Tab);
		customsTab = (LinearLayout) findViewById(R.id.customs_Tab);
		settingTab = (LinearLayout) findViewById(R.id.setting_Tab);
		sumTab = (LinearLayout) findViewById(R.id.sum_Tab);
		drawerSpace = (LinearLayout) findViewById(R.id.slidingDrawerSpace);
		preTab = (LinearLayout) findViewById(R.id.pre_Tab);
		nextTab = (LinearLayout) findViewById(R.id.next_Tab);
		fromTab = (LinearLayout) findViewById(R.id.from_Tab);
		toTab = (LinearLayout) findViewById(R.id.to_Tab);
		closeTab = (LinearLayout) findViewById(R.id.close_Tab);
		listView = (ListView) findViewById(R.id.listView);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		sumText = (TextView) findViewById(R.id.sum_Text);
		sumInComeText = (TextView) findViewById(R.id.sum_InCome_Text);
		sumOutComeText = (TextView) findViewById(R.id.sum_OutCome_Text);
		sumRemainText = (TextView) findViewById(R.id.sum_Remain_Text);
		dateText = (TextView) findViewById(R.id.date_Text);
		fromText = (TextView) findViewById(R.id.from_Text);
		toText = (TextView) findViewById(R.id.to_Text);

		// Selected tab
		currentTab = Integer.parseInt(sharedPreferences.getString("SummarySortListsPage", String.valueOf(0)));
		// Runs before resetToToday. A saved value outside 0 to 4 reaches the default branch, which
		// returns without changing any background or scrolling. For the custom tab, this call
		// opens the drawer at once.
		selectTab(currentTab);

		// Apply theme color
		applyThemeColor();

		// Initialize date to TODAY
		resetToToday();

		// Click day
		dayTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tab click goes back to today and zero offsets before reloading, so
				// choosing a tab again always starts at the current period.
				resetToToday();
				currentTab = 0;
				selectTab(currentTab);
				showSummary(loadRecords(currentTab));
			}

		});

		// Click week
		weekTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetToToday();
				currentTab = 1;
				selectTab(currentTab);
				showSummary(loadRecords(currentTab));
			}

		});

		// Click month
		monthTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetToToday();
				currentTab = 2;
				selectTab(currentTab);
				showSummary(loadRecords(currentTab));
			}

		});

		// Click all
		allTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetToToday();
				currentTab = 3;
				selectTab(currentTab);
				showSummary(loadRecords(currentTab));
			}

		});

		// Click customs
		customsTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// resetToToday does not clear fromDay, toDay and the rest, so dates picked earlier
				// on the custom tab are kept and used again here.
				resetToToday();
				currentTab = 4;
				selectTab(currentTab);
				showSummary(loadRecords(currentTab));
			}

		});

		// Click setting
		settingTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Settings menu with two items: the display filter, and saving the summary as a
				// PDF.
				final Resources res = getResources();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(String.format(res
						.getString(R.string.setting)));
				builder.setCancelable(true);
				String[] items = { String.format(res
						.getString(R.string.set_Diaplay)),
						String.format(res
								.getString(R.string.save))
						};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					// items onClick
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							AlertDialog.Builder builder2 = new AlertDialog.Builder(
									context);
							builder2.setTitle(String.format(res
									.getString(R.string.set_Diaplay)));
							builder2.setCancelable(true);
							String[] items2 = {
									String.format(res
											.getString(R.string.show_OnlyIncome)),
									String.format(res
											.getString(R.string.show_OnlyOutcome)),
									String.format(res
											.getString(R.string.show_Expenses))
									 };
							builder2.setItems(items2,
									new DialogInterface.OnClickListener() {
										// items onClick
										public void onClick(
												DialogInterface dialog,
												int which) {
											// which follows the order of items2. Each choice
											// stores filterMode and reloads the same tab and
											// offsets with the new filter.
											switch (which) {
											case 0:
												filterMode = "0";
												showSummary(loadRecords(currentTab));
												break;
											case 1:
												filterMode = "1";
												showSummary(loadRecords(currentTab));
												break;
											case 2:
												filterMode = "";
												showSummary(loadRecords(currentTab));
												break;
											}
										}
									});
							builder2.create().show();
							break;
						case 1:
							AlertDialog.Builder saveBuilder = new AlertDialog.Builder(
									context);
							saveBuilder.setTitle(String.format(res
									.getString(R.string.save)));
							saveBuilder.setCancelable(true);
							String[] saveItems = {
									String.format(res
											.getString(R.string.save_Pdf)),
									String.format(res
											.getString(R.string.save_Other))
											};
							saveBuilder.setItems(saveItems,
									new DialogInterface.OnClickListener() {
										// items onClick
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 0 writes the PDF and opens it in a viewer. 1 writes
											// it and offers it to a share chooser.
											switch (which) {
											case 0:
												exportPdf(0);
												break;
											case 1:
												exportPdf(1);
												break;
											}
										}
									});
							saveBuilder.create().show();
							break;
						}
					}
				});
				builder.create().show();
			}

		});

		// Click sum
		sumTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Resources res = getResources();
				// The pattern groups the integer part in thousands and keeps at most two decimals,
				// with trailing zeros dropped. In an English locale, 1234567.5 prints as
				// 1,234,567.5 and 10.00 as 10. The same pattern is built again wherever amounts
				// are shown.
				DecimalFormat fmt = new DecimalFormat();
				String pat = "###,###,###,###,###.##";
				fmt.applyPattern(pat);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(new StringBuilder()
						.append(String.format(res
								.getString(R.string.summary_Expenses)))			
						.toString());
				// Uses the totals from the last loadRecords call, so the dialog always matches the
				// period on screen, not the whole database.
				builder.setMessage(new StringBuilder()
						.append(String.format(res
								.getString(R.string.inCome))).append(" ")
						.append(fmt.format(totalInCome))
						.append(" ")
						.append(String.format(res
								.getString(R.string.currencyUnit)))
						.append("\n")
						.append(String.format(res
								.getString(R.string.outCome)))
						.append(" ")
						.append(fmt.format(totalOutCome))
						.append(" ")
						.append(String.format(res
								.getString(R.string.currencyUnit)))
						.append("\n")
						.append(String.format(res
								.getString(R.string.remain)))
						.append(" ")
						.append(fmt.format(totalInCome.subtract(totalOutCome)))
						.append(" ")
						.append(String.format(res
								.getString(R.string.currencyUnit))).toString());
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

		// Pre-tab
		preTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the day, week and month tabs have offsets. On the all and custom tabs there
				// is no matching case, so the click does not reload and only updates the tip
				// counter.
				switch (currentTab) {
				case 0:
					dayOffset--;
					showSummary(loadRecords(currentTab));
					break;
				case 1:
					weekOffset--;
					showSummary(loadRecords(currentTab));
					break;
				case 2:
					monthOffset--;
					showSummary(loadRecords(currentTab));
					break;
				}
				// Show the swipe tip once, on the tenth click
				if (swipeCount >= 10) {
					if (swipeCount != 10) {
						return;
					}
					Toast.makeText(context, R.string.swipe_Tip, Toast.LENGTH_LONG).show();
				}
				swipeCount++;
			}

		});

		// Next-tab
		nextTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (currentTab) {
				case 0:
					dayOffset++;
					showSummary(loadRecords(currentTab));
					break;
				case 1:
					weekOffset++;
					showSummary(loadRecords(currentTab));
					break;
				case 2:
					monthOffset++;
					showSummary(loadRecords(currentTab));
					break;
				}
				// Show the swipe tip once, on the tenth click
				if (swipeCount >= 10) {
					if (swipeCount != 10) {
						return;
					}
					Toast.makeText(context, R.string.swipe_Tip, Toast.LENGTH_LONG).show();
				}
				swipeCount++;
			}

		});

		// From-tab
		fromTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Id 0 makes onCreateDialog build the from-picker. onPrepareDialog then loads any
				// date already picked into it.
				showDialog(0);
			}

		});

		// To-tab
		toTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1);
			}

		});

		// Close-tab
		closeTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the drawer also swaps the two dates if the from-date lies after the
				// to-date.
				slidingDrawer.animateClose();
				checkDateOrder();
			}

		});

	}

	/**
	 * Touches that reach the activity go to the gesture detector, which calls onFling below for
	 * swipes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	// Close the date range drawer on back button
	@Override
	public void onBackPressed() {
		// While the drawer is open, back closes it and checks the date order instead of leaving
		// the activity.
		if (slidingDrawer.isOpened()) {
			slidingDrawer.animateClose();
			checkDateOrder();
		} else {
			super.onBackPressed();
		}
	}
	
	// Auto scroll menu position
	private void scrollToTab(final LinearLayout tab) {
		// Posted to the view's queue so the loop runs after layout, when child widths are known.
		// It adds up the widths of the children before the target. With tabs 100 and 120 px wide
		// ahead of it, the target scrolls to x = 220. A tab that is not found scrolls to the total
		// width.
		tabScrollView.post(new Runnable() {

			public void run() {
				int tabChildCount = ((LinearLayout) tabScrollView.getChildAt(0)).getChildCount();
				int scrollX = 0;
				for (int i = 0; i < tabChildCount; i++) {
					View tabChild = ((LinearLayout) tabScrollView.getChildAt(0)).getChildAt(i);
					if (tabChild == tab) {
						break;
					} else {
						scrollX += tabChild.getWidth();
					}
				}
				tabScrollView.smoothScrollTo(scrollX, 0);
			}

		});

	}

	// Reset date info to Today
	private void resetToToday() {
		// Calendar.MONTH counts from 0, so 1 is added to store a 1-based month.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		dayOffset = 0;
		weekOffset = 0;
		monthOffset = 0;
	}

	/**
	 * Computes the period for the given tab, runs the sort summary query and both sumCost queries,
	 * and sets rangeLabel, startKey, endKey and the two totals as side effects. It returns only
	 * the list, so callers must read the other results from the fields. A new RecordDatabase is
	 * made on each call.
	 */
	private ArrayList<HashMap<String, String>> loadRecords(int currentTab) {
		final Resources res = getResources();
		LabelFormatter labelFormatter = new LabelFormatter();
		RecordDatabase rd = new RecordDatabase(context);
		ArrayList<HashMap<String, String>> sortLists;
		// Both calendars start at the current moment, and each case moves them to the period's
		// first and last day.
		Calendar c_StartDate = Calendar.getInstance();
		Calendar c_EndDate = Calendar.getInstance();
		startKey = "";
		endKey = "";
		switch (currentTab) {
		case 0:
			// Both ends move by the same dayOffset, so start and end are the same date. On 1 March
			// 2024 with dayOffset -1, both keys name 29 February 2024. The label shows that single
			// date.
			c_StartDate.add(Calendar.DATE, dayOffset);
			String startDay = labelFormatter.padTwoDigits(c_StartDate.get(Calendar.DAY_OF_MONTH));
			String startMonth = labelFormatter.padTwoDigits((c_StartDate.get(Calendar.MONTH) + 1));
			String startYear = String.valueOf(c_StartDate.get(Calendar.YEAR));
			c_EndDate.add(Calendar.DATE, dayOffset);
			String endDay = labelFormatter.padTwoDigits(c_EndDate.get(Calendar.DAY_OF_MONTH));
			String endMonth = labelFormatter.padTwoDigits((c_EndDate.get(Calendar.MONTH) + 1));
			String endYear = String.valueOf(c_EndDate.get(Calendar.YEAR));
			// Keys are year, month and day joined by hyphens. This is the same shape the custom
			// tab builds from the picked dates.
			startKey = startYear + "-" + startMonth + "-" + startDay;
			endKey = endYear + "-" + endMonth + "-" + endDay;
			sortLists = rd.getSortSummaries(filterMode, startKey, endKey, context);
			// sumCost mode 0 feeds the income total and mode 1 the outcome total, over the same
			// key range as the list.
			totalInCome = rd.sumCost(0, startKey, endKey);
			totalOutCome = rd.sumCost(1, startKey, endKey);
			rangeLabel = startDay + " "
						+ labelFormatter.getMonthName(res, Integer.parseInt(startMonth)) + " "
						+ startYear;
			break;
		case 1:
			// The end below is pinned to day 0 of the week reached by weekOffset, and the start to
			// day 0 of the week before it plus one day. Day 0 lies one before Calendar.SUNDAY (1),
			// so the lenient Calendar resolves it to the Saturday closing the Sunday-first week.
			// The span is therefore always seven days. For example, with today a Wednesday,
			// weekOffset 0 gives start = Sunday 3 days back and end = Saturday 3 days ahead.
			c_StartDate.setFirstDayOfWeek(Calendar.SUNDAY);
			c_EndDate.setFirstDayOfWeek(Calendar.SUNDAY);
			c_StartDate.add(Calendar.WEEK_OF_MONTH, weekOffset - 1);
			c_StartDate.set(Calendar.DAY_OF_WEEK, 0);
			c_StartDate.add(Calendar.DATE, 1);
			startDay = labelFormatter.padTwoDigits(c_StartDate.get(Calendar.DAY_OF_MONTH));
			startMonth = labelFormatter.padTwoDigits((c_StartDate.get(Calendar.MONTH) + 1));
			startYear = String.valueOf(c_StartDate.get(Calendar.YEAR));
			c_EndDate.add(Calendar.WEEK_OF_MONTH, weekOffset);
			c_EndDate.set(Calendar.DAY_OF_WEEK, 0);
			endDay = labelFormatter.padTwoDigits(c_EndDate.get(Calendar.DAY_OF_MONTH));
			endMonth = labelFormatter.padTwoDigits((c_EndDate.get(Calendar.MONTH) + 1));
			endYear = String.valueOf(c_EndDate.get(Calendar.YEAR));
			startKey = startYear + "-" + startMonth + "-" + startDay;
			endKey = endYear + "-" + endMonth + "-" + endDay;
			sortLists = rd.getSortSummaries(filterMode, startKey, endKey, context);
			totalInCome = rd.sumCost(0, startKey, endKey);
			totalOutCome = rd.sumCost(1, startKey, endKey);
			// Shows both ends, joined by the localized R.string.to word.
			rangeLabel = startDay + " "
						+ labelFormatter.getMonthName(res, Integer.parseInt(startMonth)) + " "
						+ startYear + " "
						+ String.format(res.getString(R.string.to)) + " "
						+ endDay
						+ " "
						+ labelFormatter.getMonthName(res, Integer.parseInt(endMonth)) + " "
						+ endYear;
			break;
		case 2:
			// StartDateMonth holds the day of the month on which a month period starts, with "1"
			// as the default. 0 selects the branch below.
			int startMonthTest = Integer.parseInt(context.getSharedPreferences(
					"MyMoney", Context.MODE_PRIVATE).getString("StartDateMonth",
							"1"));
			boolean startIsThisMonth = false;
			int startDaySetting = startMonthTest;
			// Compares the setting with the stored day, which is today's date and not moved by
			// monthOffset. With a setting of 25, a day of 10 puts the period start in the previous
			// month.
			if (day >= startDaySetting) {
				startIsThisMonth = true;
			} else {
				startIsThisMonth = false;
			}
			// A setting of 0 is never above day, so startIsThisMonth is not used in this branch.
			if (startDaySetting == 0) { // Startday = last day of month
				c_StartDate.add(Calendar.MONTH, monthOffset);
				// Day 0 resolves to the last day of the month before. Day -1 of the following
				// month resolves to the second-to-last day of the current one. In May 2024 with
				// offset 0, the keys name 30 April and 30 May.
				c_StartDate.set(Calendar.DAY_OF_MONTH, 0);
				c_EndDate.add(Calendar.MONTH, monthOffset + 1);
				c_EndDate.set(Calendar.DAY_OF_MONTH, -1);
			} else { // Startday = 1-31
				// Trace with setting 25 and offset 0: on 10 May, start is 25 April and end is day
				// 24 of May. On 27 May, start is 25 May and end is 24 June. With setting 1, the
				// end is day 0 of the next month, which is the current month's last day.
				c_StartDate.add(Calendar.MONTH, monthOffset - 1
						+ (startIsThisMonth ? 1 : 0));
				// The calendar is lenient, so a start day past the month's length rolls forward.
				// For example, 31 in April resolves to 1 May.
				c_StartDate.set(Calendar.DAY_OF_MONTH, startDaySetting);
				c_EndDate.add(Calendar.MONTH, monthOffset
						+ (startIsThisMonth ? 1 : 0));
				c_EndDate.set(Calendar.DAY_OF_MONTH, startDaySetting - 1);
			}
			startDay = labelFormatter.padTwoDigits(c_StartDate.get(Calendar.DAY_OF_MONTH));
			startMonth = labelFormatter.padTwoDigits((c_StartDate.get(Calendar.MONTH) + 1));
			startYear = String.valueOf(c_StartDate.get(Calendar.YEAR));
			endDay = labelFormatter.padTwoDigits(c_EndDate.get(Calendar.DAY_OF_MONTH));
			endMonth = labelFormatter.padTwoDigits((c_EndDate.get(Calendar.MONTH) + 1));
			endYear = String.valueOf(c_EndDate.get(Calendar.YEAR));
			startKey = startYear + "-" + startMonth + "-" + startDay;
			endKey = endYear + "-" + endMonth + "-" + endDay;
			sortLists = rd.getSortSummaries(filterMode, startKey, endKey, context);
			totalInCome = rd.sumCost(0, startKey, endKey);
			totalOutCome = rd.sumCost(1, startKey, endKey);
			rangeLabel = startDay + " "
						+ labelFormatter.getMonthName(res, Integer.parseInt(startMonth)) + " "
						+ startYear + " "
						+ String.format(res.getString(R.string.to)) + " "
						+ endDay + " "
						+ labelFormatter.getMonthName(res, Integer.parseInt(endMonth)) + " "
						+ endYear;
			break;
		case 3:
			sortLists = rd.getSortSummaries(filterMode, "", "", context);
			totalInCome = rd.sumCost(0, "", "");
			totalOutCome = rd.sumCost(1, "", "");
			rangeLabel = String.format(res.getString(R.string.all));
			break;
		case 4:
			// Until both custom dates are picked, the custom tab behaves exactly like the all tab.
			if (fromDay.equals("") || toDay.equals("")) {
				sortLists = rd.getSortSummaries(filterMode, "", "", context);
				totalInCome = rd.sumCost(0, "", "");
				totalOutCome = rd.sumCost(1, "", "");
				rangeLabel = String.format(res.getString(R.string.all));
				break;
			}
			String fromYearText = fromYear;
			String fromMonthText = fromMonth;
			String fromDayText = fromDay;
			String toYearText = toYear;
			String toMonthText = toMonth;
			String toDayText = toDay;
			// The stored picker strings are reused as is, so the custom keys have the same
			// year-month-day shape as the other tabs.
			startKey = fromYearText + "-" + fromMonthText + "-" + fromDayText;
			endKey = toYearText + "-" + toMonthText + "-" + toDayText;
			sortLists = rd.getSortSummaries(filterMode, startKey, endKey, context);
			totalInCome = rd.sumCost(0, startKey, endKey);
			totalOutCome = rd.sumCost(1, startKey, endKey);
			rangeLabel = fromDayText
						+ " "
						+ labelFormatter.getMonthName(res, Integer.parseInt(fromMonthText)) + " "
						+ fromYearText
						+ " "
						+ String.format(res.getString(R.string.to))
						+ " "
						+ toDayText + " " 
						+ labelFormatter.getMonthName(res, Integer.parseInt(toMonthText))
						+ " " + toYearText;
			break;
		// Reached only for a tab outside 0 to 4. The totals are not recomputed here.
		default:
			rangeLabel = String.format(res.getString(R.string.all));
			sortLists = rd.getSortSummaries(filterMode, "", "", context);
			break;
		}
		return sortLists;
	}

	/**
	 * Fills the header texts and the list from the fields set by the preceding loadRecords call,
	 * then attaches the item handler. Always call it right after loadRecords.
	 */
	private void showSummary(ArrayList<HashMap<String, String>> sortLists) {
		final ArrayList<HashMap<String, String>> VvsortLists = sortLists;
		final Resources res = getResources();
		dateText.setText(rangeLabel);
		DecimalFormat fmt = new DecimalFormat();
		String pat = "###,###,###,###,###.##";
		fmt.applyPattern(pat);
		// The count in brackets is the number of sort rows returned, not the number of records.
		sumText.setText(String.format(res.getString(R.string.sum)) + " (" + VvsortLists.size() + ")");
		sumInComeText.setText(fmt.format(totalInCome));
		sumOutComeText.setText(fmt.format(totalOutCome));
		// BigDecimal.compareTo returns -1, 0 or 1, so green is used only when income is strictly
		// larger. Equal totals, such as 100 and 100.00, show in red.
		if (totalInCome.compareTo(totalOutCome) == 1) {
			sumRemainText.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			sumRemainText.setTextColor(context.getResources().getColor(R.color.red));
		}
		sumRemainText.setText(String.valueOf(fmt.format(totalInCome.subtract(totalOutCome))));

		// The adapter gets one empty string per summary row, so its own list has the same count as
		// the data list it draws from.
		final ArrayList<String> spinnerEmpty = new ArrayList<String>();
		for (int i = 0; i < VvsortLists.size(); i++) {
			spinnerEmpty.add("");
		}
		SummarySortAdapter summaryArrayAdapter = new SummarySortAdapter(context, android.R.id.text1, spinnerEmpty, VvsortLists);
		listView.setAdapter(summaryArrayAdapter);
		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						RecordDatabase rd = new RecordDatabase(context);
						DecimalFormat fmt = new DecimalFormat();
						String pat = "###,###,###,###,###.##";
						fmt.applyPattern(pat);
						final Resources res = getResources();

						// Loads the individual entries for the tapped sort within the keys of the
						// current period. For the all tab, both keys are "".
						final ArrayList<HashMap<String, String>> details = rd.getBySort(
								VvsortLists
										.get(position).get("sort"),
								startKey, endKey);
						// Each entry becomes one line. When costOutCome is not "-", its text
						// replaces any income text. An entry whose two costs are both "-" leaves
						// its slot null.
						String[] detailString = new String[details.size()];
						for (int i = 0; i < details.size(); i++) {
							if (!details.get(i).get("costInCome")
									.equals("-")) {
								detailString[i] = String
										.format(res.getString(R.string.inCome))
										+ " "
										+ details.get(i).get("sort")
										+ " "
										+ details.get(i)
												.get("costInCome");
							}
							if (!details.get(i).get("costOutCome")
									.equals("-")) {
								detailString[i] = String
										.format(res.getString(R.string.outCome))
										+ " "
										+ details.get(i).get("sort")
										+ " "
										+ details.get(i)
												.get("costOutCome");
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(VvsortLists.get(position).get("sort"));
						builder.setCancelable(true);
						builder.setItems(detailString, new DialogInterface.OnClickListener() {
							// items onClick
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Tapping one entry opens its full record. A mode of "0" shows
								// costInCome as the cost, and any other mode shows costOutCome.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								SharedPreferences sharedPreferences = context.getSharedPreferences(
										"MyMoney", Context.MODE_PRIVATE);
								builder.setTitle(details.get(which).get("sort"));
								if (details.get(which).get("mode").equals("0")) {
									// The date is taken apart by position, so it needs the stored
									// year-month-day form of at least ten characters. "2024-03-05"
									// shows as 05/03/2024. A shorter date throws
									// StringIndexOutOfBoundsException.
									builder.setMessage(new StringBuilder()
											.append(String
													.format(res
															.getString(R.string.account)))
											.append(" ")
											.append(sharedPreferences
													.getString("AccountName",
															"error"))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.sort)))
											.append(" ")
											.append(detailsget(details, which,
													"sort"))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.note)))
											.append(" ")
											.append(detailsget(details, which,
													"note"))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.cost)))
											.append(" ")
											.append(detailsget(details, which,
													"costInCome"))
											.append(" ")
											.append(String
													.format(res
															.getString(R.string.currencyUnit)))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.date)))
											.append(" ")
											.append(detailsget(details, which,
													"date").substring(8, 10))
											.append("/")
											.append(detailsget(details, which,
													"date").substring(5, 7))
											.append("/")
											.append(detailsget(details, which,
													"date").substring(0, 4))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.time)))
											.append(" ")
											.append(detailsget(details, which,
													"time")));
								} else {
									builder.setMessage(new StringBuilder()
											.append(String
													.format(res
															.getString(R.string.account)))
											.append(" ")
											.append(sharedPreferences
													.getString("AccountName",
															"error"))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.sort)))
											.append(" ")
											.append(detailsget(details, which,
													"sort"))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.note)))
											.append(" ")
											.append(detailsget(details, which,
													"note"))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.cost)))
											.append(" ")
											.append(detailsget(details, which,
													"costOutCome"))
											.append(" ")
											.append(String
													.format(res
															.getString(R.string.currencyUnit)))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.date)))
											.append(" ")
											.append(detailsget(details, which,
													"date").substring(8, 10))
											.append("/")
											.append(detailsget(details, which,
													"date").substring(5, 7))
											.append("/")
											.append(detailsget(details, which,
													"date").substring(0, 4))
											.append("\n")
											.append(String
													.format(res
															.getString(R.string.time)))
											.append(" ")
											.append(detailsget(details, which,
													"time")));
								}
								builder.setCancelable(true);
								builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
								builder.show();
							}
						});
						AlertDialog Adetails = builder.create();
						Adetails.show();
					}

					// Looks up one field of one detail entry, keeping the long message builders
					// shorter.
					private String detailsget(
							final ArrayList<HashMap<String, String>> details,
							int which, String key) {
						return details.get(which).get(key);
					}

				});
	}

	// Highlight the selected tab and show or hide the date range drawer
	private void selectTab(int selectedTab) {
		// Highlights one of the five period tabs with R.color.blur and clears the others. Tabs 0
		// to 3 hide and close the date drawer and collapse its spacer, and tab 4 shows and opens
		// it. Then the tab strip scrolls to the chosen tab.
		LinearLayout textSelected;
		switch (selectedTab) {
		case 0:
			dayTab
					.setBackgroundResource(R.color.blur);
			weekTab
					.setBackgroundResource(R.color.transparent);
			monthTab
					.setBackgroundResource(R.color.transparent);
			allTab
					.setBackgroundResource(R.color.transparent);
			customsTab
					.setBackgroundResource(R.color.transparent);
			slidingDrawer
					.setVisibility(View.INVISIBLE);
			drawerSpace
					.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							0));
			slidingDrawer.close();
			textSelected = dayTab;
			break;
		case 1:
			dayTab
					.setBackgroundResource(R.color.transparent);
			weekTab
					.setBackgroundResource(R.color.blur);
			monthTab
					.setBackgroundResource(R.color.transparent);
			allTab
					.setBackgroundResource(R.color.transparent);
			customsTab
					.setBackgroundResource(R.color.transparent);
			slidingDrawer
					.setVisibility(View.INVISIBLE);
			drawerSpace
					.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							0));
			slidingDrawer.close();
			textSelected = weekTab;
			break;
		case 2:
			dayTab
					.setBackgroundResource(R.color.transparent);
			weekTab
					.setBackgroundResource(R.color.transparent);
			monthTab
					.setBackgroundResource(R.color.blur);
			allTab
					.setBackgroundResource(R.color.transparent);
			customsTab
					.setBackgroundResource(R.color.transparent);
			slidingDrawer
					.setVisibility(View.INVISIBLE);
			drawerSpace
					.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							0));
			slidingDrawer.close();
			textSelected = monthTab;
			break;
		case 3:
			dayTab
					.setBackgroundResource(R.color.transparent);
			weekTab
					.setBackgroundResource(R.color.transparent);
			monthTab
					.setBackgroundResource(R.color.transparent);
			allTab
					.setBackgroundResource(R.color.blur);
			customsTab
					.setBackgroundResource(R.color.transparent);
			slidingDrawer
					.setVisibility(View.INVISIBLE);
			drawerSpace
					.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							0));
			slidingDrawer.close();
			textSelected = allTab;
			break;
		case 4:
			dayTab
					.setBackgroundResource(R.color.transparent);
			weekTab
					.setBackgroundResource(R.color.transparent);
			monthTab
					.setBackgroundResource(R.color.transparent);
			allTab
					.setBackgroundResource(R.color.transparent);
			customsTab
					.setBackgroundResource(R.color.blur);
			slidingDrawer
					.setVisibility(View.VISIBLE);
			drawerSpace
					.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			slidingDrawer.open();
			textSelected = customsTab;
			break;
		default:
			return;
		}
		scrollToTab(textSelected);
	}

	/**
	 * Two-button dialog. OK runs the given callback, and Cancel passes null, so it only dismisses.
	 */
	private void showConfirmDialog(String msg, DialogInterface.OnClickListener yesOnClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg).setPositiveButton("OK", yesOnClick).setNegativeButton("Cancel", null);
        builder.create().show();
    }

	// Export to PDF
	private void exportPdf(final int open) {
		// The export only proceeds when storage write permission is already granted. Otherwise it
		// asks for it with request code 123 and returns without writing, so the user must choose
		// save again after granting. When the system advises no rationale, the request is first
		// wrapped in a confirm dialog.
		int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showConfirmDialog("You need to allow access to storage", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
                    }
                });
			} else {
				// "Permission not accessed: requesting it."
				ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
			}
			return;
		}

		// Reloads the current tab so that rangeLabel and the totals written to the PDF match the
		// list it contains.
		final ArrayList<HashMap<String, String>> VvsortLists = loadRecords(currentTab);
		final Resources res = getResources();
		LabelFormatter labelFormatter = new LabelFormatter();
		DecimalFormat fmt = new DecimalFormat();
		String pat = "###,###,###,###,###.##";
		fmt.applyPattern(pat);
		try {
			Document document = new Document();

			// Create dir: <external storage>/MyMoney
			File sdcardDirDownload = new File(
					Environment.getExternalStorageDirectory() + File.separator
							+ "MyMoney");
			sdcardDirDownload.mkdirs();
			Calendar c = Calendar.getInstance();
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"MyMoney", Context.MODE_PRIVATE);
			// The name is the account name, an underscore, day, month and year, another
			// underscore, then hour, minute and second, ending in .pdf. The same Calendar instance
			// is reused below to rebuild this exact path.
			String filePathName = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/MyMoney/"
					+ sharedPreferences.getString("AccountName", "error")
					+ "_"
					+ labelFormatter.padTwoDigits(c.get(Calendar.DAY_OF_MONTH))
					+ labelFormatter.padTwoDigits(c.get(Calendar.MONTH) + 1)
					+ c.get(Calendar.YEAR)
					+ "_"
					+ labelFormatter.padTwoDigits(c.get(Calendar.HOUR_OF_DAY))
					+ labelFormatter.padTwoDigits(c.get(Calendar.MINUTE))
					+ labelFormatter.padTwoDigits(c.get(Calendar.SECOND))
					+ ".pdf";
			PdfWriter.getInstance(document,
					new FileOutputStream(filePathName));
			// The font comes from the assets path with Identity-H encoding and is embedded (true),
			// so Unicode labels and sort names can be drawn in the PDF.
			BaseFont bf = BaseFont.createFont("assets/fonts/tahoma.ttf",
					"Identity-H", true);
			Font normalFont = new Font(
					bf, 8.0F);
			// The writer must be attached by getInstance before open, and content can only be
			// added after open.
			document.open();
			document.add(new Paragraph(new StringBuilder()
					.append(String.format(res
							.getString(R.string.account)))
					.append(" ")
					.append(sharedPreferences
							.getString("AccountName", "error"))
					.toString(), normalFont));
			document.add(new Paragraph(" ",normalFont));
			// The day and hour here are not padded, unlike the minute and second, and the month is
			// shown by name.
			document.add(new Paragraph(
					String.format(res.getString(R.string.expenses)) + "  "
							+ c.get(Calendar.DAY_OF_MONTH) + "/"
							+ labelFormatter.getMonthName(res, c.get(Calendar.MONTH) + 1) + "/"
							+ c.get(Calendar.YEAR) + "  "
							+ c.get(Calendar.HOUR_OF_DAY) + ":"
							+ labelFormatter.padTwoDigits(c.get(Calendar.MINUTE)) + ":"
							+ labelFormatter.padTwoDigits(c.get(Calendar.SECOND)),
							normalFont));
			document.add(new Paragraph(" ",normalFont));
			document.add(new Paragraph(new StringBuilder()
					.append(String.format(res
							.getString(R.string.betweenDate)))
					.append(" ")
					.append(rangeLabel)
					.toString(),normalFont));
			document.add(new Paragraph(" ",normalFont));
			// end:header

			// begin:table
			PdfPTable pdftable = new PdfPTable(3);
			pdftable.setWidthPercentage(90.0F);
			float width[] = { 1.0F, 1.0F, 1.0F };
			pdftable.setWidths(width);
			PdfPCell pdfcell = new PdfPCell();
			pdfcell = new PdfPCell(new Paragraph(String.format(res
					.getString(R.string.sort)), normalFont));
			// In this library, horizontal 1 is center and 2 is right, and vertical 5 is middle.
			// Sort names are centered and amounts are right-aligned with 5 pt padding.
			pdfcell.setHorizontalAlignment(1);
			pdfcell.setVerticalAlignment(5);
			pdftable.addCell(pdfcell);
			pdfcell = new PdfPCell(new Paragraph(String.format(res
					.getString(R.string.inCome)), normalFont));
			pdfcell.setHorizontalAlignment(1);
			pdfcell.setVerticalAlignment(5);
			pdftable.addCell(pdfcell);
			pdfcell = new PdfPCell(new Paragraph(String.format(res
					.getString(R.string.outCome)),normalFont));
			pdfcell.setHorizontalAlignment(1);
			pdfcell.setVerticalAlignment(5);
			pdftable.addCell(pdfcell);
			// Ends the row before the data rows start. Each sort adds exactly three cells, one
			// row.
			pdftable.completeRow();
			for (int i = 0; i < VvsortLists.size(); i++) {
				pdfcell = new PdfPCell(new Paragraph(VvsortLists
						.get(i).get("sort"),normalFont));
				pdfcell.setHorizontalAlignment(1);
				pdfcell.setVerticalAlignment(5);
				pdftable.addCell(pdfcell);
				pdfcell = new PdfPCell(new Paragraph(VvsortLists
						.get(i).get("costInCome"),normalFont));
				pdfcell.setPaddingRight(5.0F);
				pdfcell.setHorizontalAlignment(2);
				pdfcell.setVerticalAlignment(5);
				pdftable.addCell(pdfcell);
				pdfcell = new PdfPCell(new Paragraph(VvsortLists
						.get(i).get("costOutCome"),normalFont));
				pdfcell.setPaddingRight(5.0F);
				pdfcell.setHorizontalAlignment(2);
				pdfcell.setVerticalAlignment(5);
				pdftable.addCell(pdfcell);
				pdftable.completeRow();
			}
			document.add(pdftable);
			// A second table of the same shape holds the totals. One row gives the count with
			// income and outcome, and the next gives the remain value, with a blank middle cell.
			PdfPTable pdftableSum = new PdfPTable(3);
			pdftableSum.setWidthPercentage(90.0F);
			float widthSum[] = { 1.0F, 1.0F, 1.0F };
			pdftableSum.setWidths(widthSum);
			pdfcell = new PdfPCell(new Paragraph(String.format(res
					.getString(R.string.sum))
					+ " ("
					+ VvsortLists.size() + ")",normalFont));
			pdfcell.setHorizontalAlignment(1);
			pdfcell.setVerticalAlignment(5);
			pdftableSum.addCell(pdfcell);
			pdfcell = new PdfPCell(new Paragraph(String.valueOf(fmt.format(totalInCome)),
					normalFont));
			pdfcell.setPaddingRight(5.0F);
			pdfcell.setHorizontalAlignment(2);
			pdfcell.setVerticalAlignment(5);
			pdftableSum.addCell(pdfcell);
			pdfcell = new PdfPCell(new Paragraph(String.valueOf(fmt.format(totalOutCome)),
					normalFont));
			pdfcell.setPaddingRight(5.0F);
			pdfcell.setHorizontalAlignment(2);
			pdfcell.setVerticalAlignment(5);
			pdftableSum.addCell(pdfcell);
			pdftableSum.completeRow();
			pdfcell = new PdfPCell(new Paragraph(String.format(res
					.getString(R.string.remain)),normalFont));
			pdfcell.setHorizontalAlignment(1);
			pdfcell.setVerticalAlignment(5);
			pdftableSum.addCell(pdfcell);
			pdftableSum.addCell("");
			pdfcell = new PdfPCell(new Paragraph(String.valueOf(fmt.format(totalInCome
					.subtract(totalOutCome))),normalFont));
			pdfcell.setPaddingRight(5.0F);
			pdfcell.setHorizontalAlignment(2);
			pdfcell.setVerticalAlignment(5);
			pdftableSum.addCell(pdfcell);
			pdftableSum.completeRow();
			document.add(pdftableSum);
			// close writes the rest of the file. It must come before the file is checked for or
			// handed to another app.
			document.close();
			Toast.makeText(
					context,
					String.format(res
							.getString(R.string.fileSaveAt)),
					Toast.LENGTH_SHORT).show();

			// open file
			File pdffile = new File(Environment.getExternalStorageDirectory()
					.getPath()
					+ "/MyMoney/"
					+ sharedPreferences.getString("AccountName", "error")
					+ "_"
					+ labelFormatter.padTwoDigits(c.get(Calendar.DAY_OF_MONTH))
					+ labelFormatter.padTwoDigits(c.get(Calendar.MONTH) + 1)
					+ c.get(Calendar.YEAR)
					+ "_"
					+ labelFormatter.padTwoDigits(c.get(Calendar.HOUR_OF_DAY))
					+ labelFormatter.padTwoDigits(c.get(Calendar.MINUTE))
					+ labelFormatter.padTwoDigits(c.get(Calendar.SECOND)) + ".pdf");
			// pdffile is rebuilt from the same Calendar, so it names the file just written. It is
			// opened or shared only if that file exists.
			if (open == 0 && pdffile.exists()) {
				Uri path = Uri.fromFile(pdffile);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(path, "application/pdf");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					// Without an app that can show PDFs, the error is caught and a toast is shown.
					// The file stays saved.
					startActivity(i);
				} catch (ActivityNotFoundException a) {
					Toast.makeText(context, R.string.unOpenPDF,
							Toast.LENGTH_SHORT).show();
				}
			}
			if (open == 1 && pdffile.exists()) {
				Uri uri = Uri.fromFile(pdffile);
				Intent intent = new Intent(Intent.ACTION_SEND);

				// Set MIME type to PDF. Note that, MIME type is file specific.
				intent.setType("application/pdf");

				// The share subject repeats the header's export time stamp.
				intent.putExtra(Intent.EXTRA_SUBJECT, String.format(res
						.getString(R.string.expenses)
						+ " "
						+ c.get(Calendar.DAY_OF_MONTH) + "/"
						+ labelFormatter.getMonthName(res, c.get(Calendar.MONTH) + 1) + "/"
						+ c.get(Calendar.YEAR) + "  "
						+ c.get(Calendar.HOUR_OF_DAY) + ":"
						+ labelFormatter.padTwoDigits(c.get(Calendar.MINUTE)) + ":"
						+ labelFormatter.padTwoDigits(c.get(Calendar.SECOND))));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(intent, String.format(res.getString(R.string.save_Other))));
			}

		} catch (Exception e) {
			// Any failure in the directory, file, font or PDF steps ends here with a stack trace
			// and an error toast. Nothing after the failing step runs.
			e.printStackTrace();
			Toast.makeText(
					context,
					String.format(res
							.getString(R.string.error)),
					Toast.LENGTH_SHORT).show();
		}
	}

	// Swap the range if the from-date lies after the to-date
	private void checkDateOrder() {
		// Compares year, then month, then day as integers and swaps at most once, since each swap
		// makes the later checks false. From 2024-05-10 and to 2024-03-01 swap on the month test.
		// Before both dates are picked, parsing "" throws and nothing happens.
		try {
			if (Integer.parseInt(fromYear) > Integer.parseInt(toYear)) {
				swapDateRange();
			}
			if (Integer.parseInt(fromYear) == Integer.parseInt(toYear)) {
				if (Integer.parseInt(fromMonth) > Integer.parseInt(toMonth)) {
					swapDateRange();
				}
			}
			if (Integer.parseInt(fromYear) == Integer.parseInt(toYear)) {
				if (Integer.parseInt(fromMonth) == Integer.parseInt(toMonth)) {
					if (Integer.parseInt(fromDay) > Integer.parseInt(toDay)) {
						swapDateRange();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// Swap from-date and to-date and reload
	private void swapDateRange() {
		// Swaps the three parts together, rewrites both drawer labels in the new order and reloads
		// with the corrected range.
		final Resources res = getResources();
		LabelFormatter labelFormatter = new LabelFormatter();
		String temp = fromYear;
		fromYear = toYear;
		toYear = temp;
		temp = fromMonth;
		fromMonth = toMonth;
		toMonth = temp;
		temp = fromDay;
		fromDay = toDay;
		toDay = temp;
		fromText.setText(new StringBuilder()
				.append(String.format(res.getString(R.string.from)))
				.append(" ")
				.append(fromDay)
				.append("-")
				.append(labelFormatter.getMonthName(res,
								Integer.parseInt(fromMonth))).append("-")
				.append(fromYear));
		toText.setText(new StringBuilder().append(
				String.format(res.getString(R.string.to))).append(" ").append(toDay)
				.append(
						"-" + labelFormatter.getMonthName(res,
								Integer.parseInt(toMonth))).append("-")
				.append(toYear));
		showSummary(loadRecords(currentTab));
	}

	// Store the picked from-date
	private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yearSelected,
				int monthOfYear, int dayOfMonth) {
			final Resources res = getResources();
			LabelFormatter labelFormatter = new LabelFormatter();
			fromYear = String.valueOf(yearSelected);
			fromMonth = String.valueOf(labelFormatter.padTwoDigits(monthOfYear + 1));
			fromDay = String.valueOf(labelFormatter.padTwoDigits(dayOfMonth));
			fromText.setText(new StringBuilder()
					.append(String.format(res.getString(R.string.from)))
					.append(" ")
					.append(fromDay + "-" + labelFormatter.getMonthName(res, monthOfYear + 1))
					.append("-").append(fromYear));
			showSummary(loadRecords(currentTab));
			checkDateOrder();
		}
	};

	// Store the picked to-date
	private DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yearSelected,
				int monthOfYear, int dayOfMonth) {
			final Resources res = getResources();
			LabelFormatter labelFormatter = new LabelFormatter();
			toYear = String.valueOf(yearSelected);
			toMonth = String.valueOf(labelFormatter.padTwoDigits(monthOfYear + 1));
			toDay = String.valueOf(labelFormatter.padTwoDigits(dayOfMonth));
			toText.setText(new StringBuilder()
					.append(String.format(res.getString(R.string.to)))
					.append(" ")
					.append(toDay)
					.append("-").append(labelFormatter.getMonthName(res, monthOfYear + 1))
					.append("-")
					.append(toYear));
			showSummary(loadRecords(currentTab));
			checkDateOrder();
		}
	};

	// Show DatePickerDialog
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each managed dialog is built once per id, starting at the year, month and day of the
		// last resetToToday. The 1-based month goes back to 0-based here.
		switch (id) {
		case 0:
			return new DatePickerDialog(this, fromDateListener, year, month - 1, day);
		case 1:
			return new DatePickerDialog(this, toDateListener, year, month - 1, day);
		}
		return null;
	}

	// Update date to picker
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs on every showDialog, so a reused picker jumps to the last picked date. The stored
		// 1-based month is turned back into the picker's 0-based value.
		try {
			switch (id) {
			case 0:
				((DatePickerDialog) dialog).updateDate(Integer.parseInt(fromYear),
						Integer.parseInt(fromMonth) - 1,
						Integer.parseInt(fromDay));
				break;
			case 1:
				((DatePickerDialog) dialog).updateDate(Integer.parseInt(toYear),
						Integer.parseInt(toMonth) - 1,
						Integer.parseInt(toDay));
				break;
			}
		} catch (Exception e) {
			// No date picked yet: keep the dialog's initial date
		}
	}

	// Apply theme color
	private void applyThemeColor() {
		// ThemeColor is kept as the decimal text of an ARGB int. Opaque colors are negative ints,
		// and parseInt reads the "-" form that String.valueOf writes. Without a stored value, the
		// themeColor resource is used. Every themed view gets the same color.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MyMoney", Context.MODE_PRIVATE);
		actionBarLayout.setBackgroundColor(Integer.parseInt(sharedPreferences
				.getString("ThemeColor", String.valueOf(getResources()
						.getColor(R.color.themeColor)))));
		line1Layout.setBackgroundColor(Integer.parseInt(sharedPreferences
				.getString("ThemeColor", String.valueOf(getResources()
						.getColor(R.color.themeColor)))));
		line2Layout.setBackgroundColor(Integer.parseInt(sharedPreferences
				.getString("ThemeColor", String.valueOf(getResources()
						.getColor(R.color.themeColor)))));
		line3Layout.setBackgroundColor(Integer.parseInt(sharedPreferences
				.getString("ThemeColor", String.valueOf(getResources()
						.getColor(R.color.themeColor)))));
		line4Layout.setBackgroundColor(Integer.parseInt(sharedPreferences
				.getString("ThemeColor", String.valueOf(getResources()
						.getColor(R.color.themeColor)))));
		preColorTab.setBackgroundColor(Integer.parseInt(sharedPreferences
				.getString("ThemeColor", String.valueOf(getResources()
						.getColor(R.color.themeColor)))));
		nextColorTab.setBackgroundColor(Integer.parseInt(sharedPreferences
				.getString("ThemeColor", String.valueOf(getResources()
						.getColor(R.color.themeColor)))));
		contentTab.setBackgroundColor(Integer.parseInt(sharedPreferences
				.getString("ThemeColor", String.valueOf(getResources()
						.getColor(R.color.themeColor)))));
	}

	// Save selected sorts lists page
	@Override
	protected void onPause() {
		// Saves only the tab. commit writes at once and returns its result. The offsets and custom
		// dates are not stored, so a new instance starts from today.
		super.onPause();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MyMoney", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("SummarySortListsPage", String.valueOf(currentTab));
		editor.commit();
	}

	// Reload summary
	@Override
	protected void onResume() {
		// Runs after onCreate and on each return to the activity, so the list shows records
		// changed elsewhere while keeping the current tab and offsets.
		super.onResume();
		showSummary(loadRecords(currentTab));
	}

	/**
	 * Returns false for the down event, which the detector passes back from onTouchEvent for that
	 * event.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// Gesture detection
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// -- Up/down
		if (Math.abs(e1.getY() - e2.getY()) > 250) {
			// A fling that moves more than 250 px vertically is not treated as a period swipe and
			// leaves the range and list unchanged.
			return false;
		}
		// Needs more than 120 px of horizontal travel and more than 100 px/s. Dragging from x 400
		// to x 200 moves 200 px right to left and steps to the next period. The opposite direction
		// steps back. Tabs 3 and 4 have no offset to change.
		if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) { // -- Right to left
			switch (currentTab) {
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
		} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) { // -- Left to right
			switch (currentTab) {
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
		// Every fling that passes the vertical test reloads and returns true, even when it was too
		// short or slow to change an offset.
		showSummary(loadRecords(currentTab));
		return true;
	}

	/**
	 * The remaining gesture callbacks do nothing, and onScroll and onSingleTapUp return false,
	 * leaving those events unhandled.
	 */
	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
