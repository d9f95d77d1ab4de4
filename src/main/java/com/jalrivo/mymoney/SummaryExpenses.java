/*
 * Shows the income and outcome records of the current account for a chosen period, with tabs for
 * day, week, month, all and a custom from-to range. loadExpenses turns the tab mode, the period
 * offsets and the custom dates into a "yyyy-MM-dd" range, fetches the rows and both totals from
 * RecordDatabase, and stores the totals and a range label in fields. updateView then reads those
 * fields, so every refresh is updateView(loadExpenses(tabMode)) in that order. Tab clicks,
 * previous and next buttons, swipes, date pickers and the filter menu change the shared state and
 * refresh the view, onResume refreshes on return, and onPause stores the tab in preferences.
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
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SummaryExpenses extends Activity implements GestureDetector.OnGestureListener {
	/**
	 * Set to this activity in onCreate; the row, copy and image listeners use it as the context
	 * for dialogs, toasts and database objects.
	 */
	Context context;
	private GestureDetector gestureDetector;
	/**
	 * Account name read from the "AccountName" preference in onCreate; the copy listeners write it
	 * back to the preference after pointing it at another account for an insert.
	 */
	String accountName;
	/**
	 * Totals from the last loadExpenses call; updateView, the summary dialog and the PDF read them
	 * instead of querying again.
	 */
	private BigDecimal incomeTotal = BigDecimal.ZERO, outcomeTotal = BigDecimal.ZERO;
	private HorizontalScrollView scrollView;
	private LinearLayout actionBarTab, 
						 colorLine1, colorLine2, colorLine3, colorLine4, preColorTab, nextColorTab, contentTab,
						 dayTab, weekTab, monthTab, allTab, customsTab, settingTab, sumTab, slidingDrawerSpace, 
						 preTab, nextTab, fromTab, toTab, closeTab;
	private TextView sumText, incomeText, outcomeText, remainText, dateText, fromText, toText;
	private ListView listView;
	private SlidingDrawer slidingDrawer;	
	/**
	 * Current tab: 0 day, 1 week, 2 month, 3 all, 4 custom; onPause stores it as SummaryNotePage
	 * and onCreate restores it.
	 */
	int tabMode;
	/**
	 * day, month and year hold today's date with month counted from 1, set by resetToToday; the
	 * three offsets count days, weeks or months away from today for tabs 0 to 2; tipCount counts
	 * previous and next taps for the swipe tip.
	 */
	private int day, month, year, dayOffset = 0, weekOffset = 0, monthOffset = 0, tipCount = 0;
	/**
	 * filterMode is "", "0" or "1" from the display menu and goes straight to getFiltered; the
	 * from and to parts are zero-padded strings from the date pickers, with "" meaning not yet
	 * chosen; rangeText is the label loadExpenses builds for updateView.
	 */
	private String filterMode = "", rangeText, fromDay = "", fromMonth = "", fromYear = "", toDay = "", toMonth = "", toYear = "";		 
	/**
	 * The from picker reports the month counted from 0, hence the + 1 before padding and before
	 * looking up the month name.
	 */
	private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Resources res = getResources();
			LabelFormatter labelFormatter = new LabelFormatter();
			fromYear = String.valueOf(year);
			fromMonth = String.valueOf(labelFormatter.padTwoDigits(monthOfYear + 1));
			fromDay = String.valueOf(labelFormatter.padTwoDigits(dayOfMonth));
			fromText.setText(new StringBuilder()
					.append(String.format(res.getString(R.string.from)))
					.append(" ")				
					.append(fromDay)
					.append(" ")
					.append(labelFormatter.getMonthName(res, monthOfYear + 1))
					.append(" ")
					.append(fromYear));
			// The list is reloaded first and the order checked after, so a swap in checkDateOrder
			// triggers a second reload with the corrected range.
			updateView(loadExpenses(tabMode));
			checkDateOrder();
		}
	};
	/**
	 * Same steps as fromDateListener, for the end of the custom range.
	 */
	private DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Resources res = getResources();
			LabelFormatter labelFormatter = new LabelFormatter();
			toYear = String.valueOf(year);
			toMonth = String.valueOf(labelFormatter.padTwoDigits(monthOfYear + 1));
			toDay = String.valueOf(labelFormatter.padTwoDigits(dayOfMonth));
			toText.setText(new StringBuilder()
					.append(String.format(res.getString(R.string.to)))
					.append(" ")				
					.append(toDay)
					.append(" ")
					.append(labelFormatter.getMonthName(res, monthOfYear + 1))
					.append(" ")
					.append(toYear));
			updateView(loadExpenses(tabMode));
			checkDateOrder();
		}
	};	
		
	/**
	 * Scales by densityDpi over DENSITY_DEFAULT, which is 160; on a 320 dpi screen 250 dp becomes
	 * 250 * 2 = 500 px.
	 */
	final float dpToPx(float dp){		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi/(float) DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}
	
	/**
	 * Clears all three offsets, so each tab click starts from the current day, week or month; the
	 * custom from and to dates are left as they are.
	 */
	private void resetToToday() {
		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		dayOffset = 0;
		weekOffset = 0;
		monthOffset = 0;
	}
	
	/**
	 * Besides returning the rows, this sets incomeTotal, outcomeTotal and rangeText, which
	 * updateView and exportPdf read, so it has to run before them. The dated cases build
	 * "yyyy-MM-dd" from and to strings and use them both for the rows and for sumCost with 0 and
	 * 1, the same codes the income and outcome filters use.
	 */
	final ArrayList<HashMap<String, String>> loadExpenses(int tabMode){
		Resources res = getResources();
		LabelFormatter labelFormatter = new LabelFormatter();
		RecordDatabase recordDb = new RecordDatabase(context);		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Calendar calendarFrom = Calendar.getInstance();
		Calendar calendarTo = Calendar.getInstance();		
		switch (tabMode) {
		case 0: // Day Tab	
			// From and to are the same day, today moved by dayOffset; Calendar rolls month and
			// year, so an offset of -1 on the first of a month gives the last day of the month
			// before.
			calendarFrom.add(Calendar.DATE, dayOffset);
			String dayFrom = labelFormatter.padTwoDigits(calendarFrom.get(Calendar.DATE));
			String monthFrom = labelFormatter.padTwoDigits(calendarFrom.get(Calendar.MONTH) + 1);
			String yearFrom = String.valueOf(calendarFrom.get(Calendar.YEAR));
			calendarTo.add(Calendar.DATE, dayOffset);
			String dayTo = labelFormatter.padTwoDigits(calendarTo.get(Calendar.DATE));
			String monthTo = labelFormatter.padTwoDigits(calendarTo.get(Calendar.MONTH) + 1);
			String yearTo = String.valueOf(calendarTo.get(Calendar.YEAR));
			String strFrom = yearFrom + "-" + monthFrom + "-" + dayFrom;
			String strTo = yearTo + "-" + monthTo + "-" + dayTo;
			list = recordDb.getFiltered(filterMode, strFrom, strTo, context);
			incomeTotal = recordDb.sumCost(0, strFrom, strTo);
			outcomeTotal = recordDb.sumCost(1, strFrom, strTo);
			// The padded month is parsed back to a number for getMonthName, so "03" becomes 3.
			rangeText = dayFrom + " " + labelFormatter.getMonthName(res, Integer.parseInt(monthFrom)) + " " + yearFrom;
			break;
			
		case 1: // Week Tab
			// From is moved one week further back than To. Both are set to DAY_OF_WEEK 0, which the
			// lenient Calendar reads as the Saturday closing a Sunday-first week, and From is then
			// moved one day on, so the range runs from Sunday to Saturday of the week reached.
			calendarFrom.setFirstDayOfWeek(Calendar.SUNDAY);
			calendarTo.setFirstDayOfWeek(Calendar.SUNDAY);
			calendarFrom.add(Calendar.WEEK_OF_MONTH, weekOffset - 1);
			calendarFrom.set(Calendar.DAY_OF_WEEK, 0);
			calendarFrom.add(Calendar.DATE, 1);
			String dayFromWeek = labelFormatter.padTwoDigits(calendarFrom.get(Calendar.DATE));
			String monthFromWeek = labelFormatter.padTwoDigits(calendarFrom.get(Calendar.MONTH) + 1);
			String yearFromWeek = String.valueOf(calendarFrom.get(Calendar.YEAR));			
			calendarTo.add(Calendar.WEEK_OF_MONTH, weekOffset);
			calendarTo.set(Calendar.DAY_OF_WEEK, 0);
			String dayToWeek = labelFormatter.padTwoDigits(calendarTo.get(Calendar.DATE));
			String monthToWeek = labelFormatter.padTwoDigits(calendarTo.get(Calendar.MONTH) + 1);
			String yearToWeek = String.valueOf(calendarTo.get(Calendar.YEAR));
			String strFromWeek = yearFromWeek + "-" + monthFromWeek + "-" + dayFromWeek;
			String strToWeek = yearToWeek + "-" + monthToWeek + "-" + dayToWeek;
			list = recordDb.getFiltered(filterMode, strFromWeek, strToWeek, context);
			incomeTotal = recordDb.sumCost(0, strFromWeek, strToWeek);
			outcomeTotal = recordDb.sumCost(1, strFromWeek, strToWeek);
			rangeText = dayFromWeek + " " 
						+ labelFormatter.getMonthName(res, Integer.parseInt(monthFromWeek)) 				
						+ " " + yearFromWeek + " " 
						+ String.format(res.getString(R.string.to)) 
						+ " " + dayToWeek + " " 
						+ labelFormatter.getMonthName(res, Integer.parseInt(monthToWeek))
						+ " " + yearToWeek;		
			break;
			
		case 2: // Month Tab
			String dayFromFirst = "1", dayToLast = "1", mFrom = "", mTo = "", yFromMonth = "", yToMonth = "", strFromMonth = "", strToMonth = "";
			// Start day of the accounting month from the "StartDateMonth" preference, stored as a
			// string and defaulting to "1"; a value that is not a number makes parseInt throw out
			// of loadExpenses.
			int startDate = Integer.parseInt(context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE).getString("StartDateMonth", "1"));
			int monthOperator = 0;
			// monthOperator becomes 1 once today has reached the start day, so the period that
			// began this month is shown; before that day, the period that began last month is
			// shown.
			if (day >= startDate) {
				monthOperator = 1;
			}
			if (startDate == 0) {					
				calendarFrom.add(Calendar.MONTH, monthOffset);
				calendarFrom.set(Calendar.DATE, 0);
				calendarTo.add(Calendar.MONTH, monthOffset + 1);
				calendarTo.set(Calendar.DATE, -1);					
			} else {					
				// With startDate 25 and today the 10th, From is the 25th of last month and To the
				// 24th of this month. With startDate 1, From is the 1st of this month and To is
				// day 0 of next month, which the lenient Calendar reads as the last day of this
				// month.
				calendarFrom.add(Calendar.MONTH, monthOffset - 1 + monthOperator);
				calendarFrom.set(Calendar.DATE, startDate);
				calendarTo.add(Calendar.MONTH, monthOffset + monthOperator);
				calendarTo.set(Calendar.DATE, startDate - 1);
			}
			// The strings are read after Calendar has normalized the dates set above, so
			// rolled-over days and months show in the range and the label.
			dayFromFirst = labelFormatter.padTwoDigits(calendarFrom.get(Calendar.DATE));
			mFrom = labelFormatter.padTwoDigits(calendarFrom.get(Calendar.MONTH) + 1);
			yFromMonth = String.valueOf(calendarFrom.get(Calendar.YEAR));
			dayToLast = labelFormatter.padTwoDigits(calendarTo.get(Calendar.DATE));
			mTo = labelFormatter.padTwoDigits(calendarTo.get(Calendar.MONTH) + 1);
			yToMonth = String.valueOf(calendarTo.get(Calendar.YEAR));
			strFromMonth = yFromMonth + "-" + mFrom + "-" + dayFromFirst;
			strToMonth = yToMonth + "-" + mTo + "-" + dayToLast;
			list = recordDb.getFiltered(filterMode, strFromMonth, strToMonth, context);
			incomeTotal = recordDb.sumCost(0, strFromMonth, strToMonth);
			outcomeTotal = recordDb.sumCost(1, strFromMonth, strToMonth);
			rangeText = dayFromFirst + " " 
						+ labelFormatter.getMonthName(res, Integer.parseInt(mFrom))
						+ " " + yFromMonth + " "
						+ String.format(res.getString(R.string.to)) + " " 
						+ dayToLast + " "
						+ labelFormatter.getMonthName(res, Integer.parseInt(mTo))
						+ " " + yToMonth;
			break;
			
		case 3: // All Tab
			// The all tab passes empty bounds to both getFiltered and sumCost and labels the range
			// with the localized all string.
			list = recordDb.getFiltered(filterMode, "", "", context);
			incomeTotal = recordDb.sumCost(0, "", "");
			outcomeTotal = recordDb.sumCost(1, "", "");
			rangeText = String.format(res.getString(R.string.all));
			break;
			
		case 4: // Customs Tab
			// Until both ends are picked, the custom tab runs the same query as the all tab; only
			// the day strings are checked, because each picker sets day, month and year together.
			if(fromDay.equals("") || toDay.equals("")) {
				list = recordDb.getFiltered(filterMode, "", "", context);
				incomeTotal = recordDb.sumCost(0, "", "");
				outcomeTotal = recordDb.sumCost(1, "", "");
				rangeText = String.format(res.getString(R.string.all));				
			}else {
				String strFromDate = fromYear + "-" + fromMonth + "-" + fromDay;
				String strToDate = toYear + "-" + toMonth + "-" + toDay;
				list = recordDb.getFiltered(filterMode, strFromDate, strToDate, context);
				incomeTotal = recordDb.sumCost(0, strFromDate, strToDate);
				outcomeTotal = recordDb.sumCost(1, strFromDate, strToDate);
				rangeText = fromDay 
							+ " " + labelFormatter.getMonthName(res, Integer.parseInt(fromMonth))
							+ " " + fromYear + " " 
							+ String.format(res.getString(R.string.to)) + " "
							+ toDay 
							+ " " + labelFormatter.getMonthName(res, Integer.parseInt(toMonth))
							+ " " + toYear;	
			}
			break;
			
		default:
			list = recordDb.getFiltered(filterMode, "", "", context);
			incomeTotal = recordDb.sumCost(0, "", "");
			outcomeTotal = recordDb.sumCost(1, "", "");
			rangeText = String.format(res.getString(R.string.all));
			break;
		}
		return list;
	}
	
	/**
	 * Turns an EXIF orientation tag into degrees for Matrix.preRotate; only the three rotation
	 * tags give a non-zero angle, so flipped or unknown orientations get 0.
	 */
	static int exifRotation(int exifOrientation) {		
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) { return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) { return 270; }
        return 0;
    }
	
	/**
	 * Scrolls the tab strip so the selected tab's left edge comes to the start of the view. x is
	 * the sum of the widths of the children before it, for example 100 + 120 = 220 for the third
	 * of tabs 100, 120 and 90 wide; if the tab is not found, x is the width of the whole strip.
	 * Posting to the scroll view defers the measurement to a later pass of the UI thread's queue.
	 */
	private void scrollToTab(final LinearLayout selectedTab){
	    scrollView.post(new Runnable() { 
	        public void run() { 
	            int systemTabCount = ((LinearLayout)scrollView.getChildAt(0)).getChildCount(); 
	            int x = 0;
	            for(int i = 0; i < systemTabCount; i++) {
	                	View view = ((LinearLayout)scrollView.getChildAt(0)).getChildAt(i);
	                	if(view == selectedTab) {
	                		break;
	                	}
	                	x += view.getWidth();
	            } 
	            scrollView.smoothScrollTo(x, 0); 
	        } 
	    }); 
	}
	
	/**
	 * Draws the state left by the last loadExpenses: rangeText and both totals come from fields,
	 * while the row count comes from the list passed in. A new adapter and a new
	 * ExpenseItemClickListener bound to this same list are set on each call, so the positions used
	 * by the row menus index the rows on screen.
	 */
	final void updateView(ArrayList<HashMap<String, String>> list) {		
		Resources res = getResources();	
		dateText.setText(rangeText);
		DecimalFormat costFormat = new DecimalFormat();
		// Groups thousands and shows at most two fraction digits, so 1234567.5 prints as
		// 1,234,567.5 and 10 as 10, with the default locale's symbols.
		costFormat.applyPattern("###,###,###,###,###.##");
		sumText.setText(String.format(res.getString(R.string.sum)) + " (" + list.size() + ")");
		incomeText.setText(costFormat.format(incomeTotal));
		outcomeText.setText(costFormat.format(outcomeTotal));
		// compareTo returns 1 only when income is strictly greater, so equal totals, whose
		// remainder is 0, are shown in red like a deficit.
		if(incomeTotal.compareTo(outcomeTotal) == 1){
			remainText.setTextColor(context.getResources().getColor(R.color.green));
		}else {
			remainText.setTextColor(context.getResources().getColor(R.color.red));
		}
		remainText.setText(String.valueOf(costFormat.format(incomeTotal.subtract(outcomeTotal))));
		
		// One empty string per row is passed to the adapter alongside the list, so both have the
		// same size.
		ArrayList<String> imgList = new ArrayList<String>();
		for(int i = 0; i < list.size(); i++){
			imgList.add("");
		}		
		SummaryExpensesAdapter adapter = new SummaryExpensesAdapter(context, android.R.id.text1, imgList, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ExpenseItemClickListener(this, list));		
	}
	
	/**
	 * Highlights the tab for mode and scrolls to it. The custom-date sliding drawer is shown and
	 * opened only in mode 4; in the other modes it is hidden and closed. An unknown mode returns
	 * before changing anything.
	 */
	private void updateTabs(int mode) {
		LinearLayout activeTab = dayTab;
		switch(mode) {
		case 0: // Day Mode
			dayTab.setBackgroundResource(R.color.blur);
			weekTab.setBackgroundResource(R.color.transparent);
			monthTab.setBackgroundResource(R.color.transparent);
			allTab.setBackgroundResource(R.color.transparent);
			customsTab.setBackgroundResource(R.color.transparent);
			slidingDrawer.setVisibility(View.INVISIBLE);
			// Zero height takes away the drawer's reserved space in modes 0 to 3; mode 4 gives it
			// WRAP_CONTENT instead.
			slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
			slidingDrawer.close();
			activeTab = dayTab;
			break;
		case 1: // Week Mode
			dayTab.setBackgroundResource(R.color.transparent);
			weekTab.setBackgroundResource(R.color.blur);
			monthTab.setBackgroundResource(R.color.transparent);
			allTab.setBackgroundResource(R.color.transparent);
			customsTab.setBackgroundResource(R.color.transparent);
			slidingDrawer.setVisibility(View.INVISIBLE);
			slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
			slidingDrawer.close();
			activeTab = weekTab;
			break;
		case 2: // Month Mode
			dayTab.setBackgroundResource(R.color.transparent);
			weekTab.setBackgroundResource(R.color.transparent);
			monthTab.setBackgroundResource(R.color.blur);
			allTab.setBackgroundResource(R.color.transparent);
			customsTab.setBackgroundResource(R.color.transparent);
			slidingDrawer.setVisibility(View.INVISIBLE);
			slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
			slidingDrawer.close();
			activeTab = monthTab;
			break;
		case 3: // All Mode
			dayTab.setBackgroundResource(R.color.transparent);
			weekTab.setBackgroundResource(R.color.transparent);
			monthTab.setBackgroundResource(R.color.transparent);
			allTab.setBackgroundResource(R.color.blur);
			customsTab.setBackgroundResource(R.color.transparent);
			slidingDrawer.setVisibility(View.INVISIBLE);
			slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
			slidingDrawer.close();
			activeTab = allTab;
			break;
		case 4: // Customs Mode
			dayTab.setBackgroundResource(R.color.transparent);
			weekTab.setBackgroundResource(R.color.transparent);
			monthTab.setBackgroundResource(R.color.transparent);
			allTab.setBackgroundResource(R.color.transparent);
			customsTab.setBackgroundResource(R.color.blur);
			slidingDrawer.setVisibility(View.VISIBLE);
			slidingDrawerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			slidingDrawer.open();
			activeTab = customsTab;
			break;
		default:
			return;
		}
		scrollToTab(activeTab);
	}
	
	/**
	 * Two-button alert; only OK runs the listener, while Cancel just closes it.
	 */
	private void showAlert(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
		.setMessage(message)
		.setPositiveButton("OK", listener)
		.setNegativeButton("Cancel", null)
		.create()
		.show();
	}
	
	/**
	 * Swaps the custom from and to dates when from is later, comparing year, then month, then day.
	 * While either date is unset, the empty strings make parseInt throw, which is caught, so
	 * nothing happens until both are chosen. After one swap the following checks see ordered
	 * values and do not swap back.
	 */
	private void checkDateOrder() {
		try {			
			if(Integer.parseInt(fromYear) > Integer.parseInt(toYear)) {
				swapDates();
			}			
			if(Integer.parseInt(fromYear) == Integer.parseInt(toYear) && Integer.parseInt(fromMonth) > Integer.parseInt(toMonth)) {
				swapDates();
			}			
			if(Integer.parseInt(fromYear) == Integer.parseInt(toYear) && Integer.parseInt(fromMonth) == Integer.parseInt(toMonth)) {
				if(Integer.parseInt(fromDay) > Integer.parseInt(toDay)) {
					swapDates();
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Exchanges the three from strings with the three to strings, rewrites both labels and reloads
	 * the list with the new range.
	 */
	private void swapDates() {
		Resources res = getResources();	
		LabelFormatter labelFormatter = new LabelFormatter();
		String yearTmp = fromYear;
		String monthTmp = fromMonth;
		String dayTmp = fromDay;
		fromYear = toYear;
		fromMonth = toMonth;
		fromDay = toDay;
		toYear = yearTmp;
		toMonth = monthTmp;
		toDay = dayTmp;
		fromText.setText(new StringBuilder()
				.append(String.format(res.getString(R.string.from)))
				.append(" ")
				.append(fromDay)
				.append(" ")
				.append(labelFormatter.getMonthName(res, Integer.parseInt(fromMonth)))
				.append(" ")
				.append(fromYear));
		toText.setText(new StringBuilder()
				.append(String.format(res.getString(R.string.to)))
				.append(" ")
				.append(toDay)
				.append(" ")
				.append(labelFormatter.getMonthName(res, Integer.parseInt(toMonth)))
				.append(" ")
				.append(toYear));
		updateView(loadExpenses(tabMode));
	}
	
	/**
	 * ThemeColor is stored as the decimal string of an ARGB int and defaults to the themeColor
	 * resource; the same value is parsed again for each themed view.
	 */
	private void applyThemeColor() {
		SharedPreferences prefs = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
		String defaultColor = String.valueOf(getResources().getColor(R.color.themeColor));
		actionBarTab.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", defaultColor)));
		colorLine1.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", defaultColor)));
		colorLine2.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", defaultColor)));
		colorLine3.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", defaultColor)));
		colorLine4.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", defaultColor)));
		preColorTab.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", defaultColor)));
		nextColorTab.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", defaultColor)));
		contentTab.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", defaultColor)));
	}
	
	/**
	 * Writes the currently loaded range to a PDF in the MyMoney folder under external storage;
	 * inputMode 1 then opens a share chooser for it, while 0 only saves. Without the storage
	 * permission it only requests the permission and returns, so the user has to choose save again
	 * after granting it.
	 */
	void exportPdf(final int inputMode) {
		if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// When no rationale is due, an alert asks first and requests the permission on OK;
			// otherwise the request is made straight away.
			if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showAlert("You need to allow access to storage",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions((Activity) context,  new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
					}         
				});
			}else {
				ActivityCompat.requestPermissions((Activity) context,  new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);	
			}
			return;
		}
		
		// Reloading here also refreshes incomeTotal, outcomeTotal and rangeText, which the header
		// and the totals table below use.
		ArrayList<HashMap<String, String>> dataList = loadExpenses(tabMode);
		Resources res = getResources();
		LabelFormatter labelFormatter = new LabelFormatter();
		DecimalFormat costFormat = new DecimalFormat();
		costFormat.applyPattern("###,###,###,###,###.##");
	    try {
	    	Document doc = new Document();
	    	File dirPath = new File(Environment.getExternalStorageDirectory() + File.separator + "MyMoney");
	        dirPath.mkdirs();
	        final Calendar calendar = Calendar.getInstance();
	        SharedPreferences prefs = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
	        // The file name is <account>_<DDMMYYYY>_<HHMMSS>.pdf, with every part except the year
	        // padded to two digits; the same string is built again below for pdfFile, so both must
	        // stay identical.
	        String pdfNameGenerate = Environment.getExternalStorageDirectory().getPath() 
	        						+ "/MyMoney/" 
	        						+ prefs.getString("AccountName", "error") + "_" 
	        						+ labelFormatter.padTwoDigits(calendar.get(Calendar.DATE))
	        						+ labelFormatter.padTwoDigits(calendar.get(Calendar.MONTH) + 1)
	        						+ calendar.get(Calendar.YEAR) + "_" 
	        						+ labelFormatter.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
	        						+ labelFormatter.padTwoDigits(calendar.get(Calendar.MINUTE))
	        						+ labelFormatter.padTwoDigits(calendar.get(Calendar.SECOND)) + ".pdf";
	        PdfWriter.getInstance(doc, new FileOutputStream(pdfNameGenerate));	        
	        // Every paragraph and cell below uses the 8 pt font built from the bundled tahoma.ttf,
	        // embedded in the file.
	        BaseFont bfThai = BaseFont.createFont("assets/fonts/tahoma.ttf", 
					 "Identity-H", 
					 true); 
			Font thaiFont = new Font(bfThai, 8.0F);
	        // The document is opened after PdfWriter.getInstance has bound it to the output stream
	        // and before anything is added to it.
	        doc.open();
	        doc.add(new Paragraph(String.format(res.getString(R.string.account)) + " " + prefs.getString("AccountName", "error"), thaiFont));
	        doc.add(new Paragraph(" ", thaiFont));
	        doc.add(new Paragraph(String.format(res.getString(R.string.expenses)) + "  " 
	        						+ calendar.get(Calendar.DATE) 
	        						+ "/" 
	        						+ labelFormatter.getMonthName(res, calendar.get(Calendar.MONTH) + 1)
	            					+ "/"
	            					+ calendar.get(Calendar.YEAR) 
	            					+ "  " 
	            					+ calendar.get(Calendar.HOUR_OF_DAY)
	            					+ ":" 
	            					+ labelFormatter.padTwoDigits(calendar.get(Calendar.MINUTE))
	            					+ ":" 
	            					+ labelFormatter.padTwoDigits(calendar.get(Calendar.SECOND)), thaiFont));
	        doc.add(new Paragraph(" ", thaiFont));
	        doc.add(new Paragraph(String.format(res.getString(R.string.betweenDate)) + " " + rangeText, thaiFont));
	        doc.add(new Paragraph(" ", thaiFont));
	        // Six columns in widths 2:2:2:2:1:1 across 90% of the page: date, time, sort, note,
	        // income, outcome.
	        PdfPTable table = new PdfPTable(6);
	        table.setWidthPercentage(90.0F);
	        float[] colorWidths = new float[] {2f, 2f, 2f, 2f, 1f,1f};
	        table.setWidths(colorWidths);
	        new PdfPCell();
	        PdfPCell headerCellDate = new PdfPCell(new Paragraph(String.format(res.getString(R.string.date)), thaiFont));
	        headerCellDate.setPaddingRight(5.0f);
	        headerCellDate.setHorizontalAlignment(1);
	        headerCellDate.setVerticalAlignment(5);	        
	        table.addCell(headerCellDate);
	        PdfPCell headerCellTime = new PdfPCell(new Paragraph(String.format(res.getString(R.string.time)), thaiFont));	        
	        headerCellTime.setHorizontalAlignment(1);
	        headerCellTime.setVerticalAlignment(5);
	        table.addCell(headerCellTime);
	        PdfPCell headerCellSort = new PdfPCell(new Paragraph(String.format(res.getString(R.string.sort)), thaiFont));	        
	        headerCellSort.setHorizontalAlignment(1);
	        headerCellSort.setVerticalAlignment(5);
	        table.addCell(headerCellSort);
	        PdfPCell headerCellNote = new PdfPCell(new Paragraph(String.format(res.getString(R.string.note)), thaiFont));	        
	        headerCellNote.setHorizontalAlignment(1);
	        headerCellNote.setVerticalAlignment(5);
	        table.addCell(headerCellNote);
	        PdfPCell headerCellInCome = new PdfPCell(new Paragraph(String.format(res.getString(R.string.inCome)), thaiFont));	        
	        headerCellInCome.setHorizontalAlignment(1);
	        headerCellInCome.setVerticalAlignment(5);
	        table.addCell(headerCellInCome);
	        PdfPCell headerCellOutCome = new PdfPCell(new Paragraph(String.format(res.getString(R.string.outCome)), thaiFont));	        
	        headerCellOutCome.setHorizontalAlignment(1);
	        headerCellOutCome.setVerticalAlignment(5);
	        table.addCell(headerCellOutCome);	         
	        // completeRow closes the header row after its six cells; each loop pass below adds and
	        // closes one row per record.
	        table.completeRow();
	        for(int i = 0; i < dataList.size(); i++) {	        
		        // The date value has to be "yyyy-MM-dd": characters 8 to 10 are the day, 5 to 7
		        // the month and 0 to 4 the year. A shorter value throws and ends in the error
		        // toast.
		        PdfPCell cellDate = new PdfPCell(new Paragraph(dataList.get(i).get("date").substring(8, 10) + " " + labelFormatter.getMonthName(res, Integer.parseInt(dataList.get(i).get("date").substring(5, 7)))
		        		+ " " + dataList.get(i).get("date").substring(0, 4), thaiFont));
		        cellDate.setHorizontalAlignment(1);
		        cellDate.setVerticalAlignment(5);
		        table.addCell(cellDate);
		        PdfPCell cellTime = new PdfPCell(new Paragraph(dataList.get(i).get("time"), thaiFont));
		        cellTime.setHorizontalAlignment(1);
		        cellTime.setVerticalAlignment(5);
		        table.addCell(cellTime);
		        PdfPCell cellSort = new PdfPCell(new Paragraph(dataList.get(i).get("sort"), thaiFont));
		        cellSort.setHorizontalAlignment(1);
		        cellSort.setVerticalAlignment(5);
		        table.addCell(cellSort);
		        PdfPCell cellNote = new PdfPCell(new Paragraph(dataList.get(i).get("note"), thaiFont));
		        cellNote.setHorizontalAlignment(1);
		        cellNote.setVerticalAlignment(5);
		        table.addCell(cellNote);
		        // Income and outcome come from the row's separate costInCome and costOutCome keys,
		        // not from cost.
		        PdfPCell cellInCost = new PdfPCell(new Paragraph(dataList.get(i).get("costInCome"), thaiFont));
		        cellInCost.setPaddingRight(5.0f);
		        cellInCost.setHorizontalAlignment(2);
		        cellInCost.setVerticalAlignment(5);
		        table.addCell(cellInCost);
		        PdfPCell cellOutCost = new PdfPCell(new Paragraph(dataList.get(i).get("costOutCome"), thaiFont));
		        cellOutCost.setPaddingRight(5.0f);
		        cellOutCost.setHorizontalAlignment(2);
		        cellOutCost.setVerticalAlignment(5);
		        table.addCell(cellOutCost);
		        table.completeRow();		        
	        }
	        doc.add(table);
	        // Widths 8:1:1 match the first four columns (2 + 2 + 2 + 2 = 8) and the two amount
	        // columns of the table above, so the totals line up under income and outcome.
	        PdfPTable totalTable = new PdfPTable(3);
	        totalTable.setWidthPercentage(90.0F);
	        float[] totalWidths = new float[] {8f, 1f, 1f};
	        totalTable.setWidths(totalWidths);
	        PdfPCell totalFromText = new PdfPCell(new Paragraph(String.format(res.getString(R.string.sum)) + " (" + dataList.size() + ")", thaiFont));	        
	        totalFromText.setHorizontalAlignment(1);
	        totalFromText.setVerticalAlignment(5);
	        totalTable.addCell(totalFromText);	        
	        PdfPCell incomeFromText = new PdfPCell(new Paragraph(String.valueOf(costFormat.format(incomeTotal)), thaiFont));	        
	        incomeFromText.setPaddingRight(5.0f);
	        incomeFromText.setHorizontalAlignment(2);
	        incomeFromText.setVerticalAlignment(5);
	        totalTable.addCell(incomeFromText);
	        PdfPCell outcomeFromText = new PdfPCell(new Paragraph(String.valueOf(costFormat.format(outcomeTotal)), thaiFont));
	        outcomeFromText.setPaddingRight(5.0f);
	        outcomeFromText.setHorizontalAlignment(2);
	        outcomeFromText.setVerticalAlignment(5);
	        totalTable.addCell(outcomeFromText);
	        totalTable.completeRow();
	        PdfPCell remainText = new PdfPCell(new Paragraph(String.format(res.getString(R.string.remain)), thaiFont));	        
	        remainText.setHorizontalAlignment(1);
	        remainText.setVerticalAlignment(5);
	        totalTable.addCell(remainText);	        
	        // The blank middle cell puts the remainder under the outcome column.
	        totalTable.addCell("");
	        PdfPCell remainTotalText = new PdfPCell(new Paragraph(String.valueOf(costFormat.format(incomeTotal.subtract(outcomeTotal))), thaiFont));
	        remainTotalText.setPaddingRight(5.0f);
	        remainTotalText.setHorizontalAlignment(2);
	        remainTotalText.setVerticalAlignment(5);
			totalTable.addCell(remainTotalText);
			totalTable.completeRow();	        
	        doc.add(totalTable);	        
	        // close() finishes writing the file, so the existence check and the share below see
	        // the complete PDF.
	        doc.close();
	        Toast.makeText(context, String.format(res.getString(R.string.fileSaveAt)), Toast.LENGTH_SHORT).show();
	        File pdfFile = new File(Environment.getExternalStorageDirectory().getPath() 
	        					+ "/MyMoney/" 
	        					+ prefs.getString("AccountName", "error") + "_" 
	        					+ labelFormatter.padTwoDigits(calendar.get(Calendar.DATE))
	        					+ labelFormatter.padTwoDigits(calendar.get(Calendar.MONTH) + 1)
	        					+ calendar.get(Calendar.YEAR) + "_" 
	        					+ labelFormatter.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
	        					+ labelFormatter.padTwoDigits(calendar.get(Calendar.MINUTE))
	        					+ labelFormatter.padTwoDigits(calendar.get(Calendar.SECOND)) + ".pdf");
	        // Only share mode goes past saving; the chooser gets a file uri of the new PDF and a
	        // subject with the same timestamp text as the header.
	        if(inputMode == 1){
		        if(pdfFile.exists()) {
		        	Uri path = Uri.fromFile(pdfFile);
		        	Intent pdfIntent = new Intent(Intent.ACTION_SEND);
		        	pdfIntent.setType("application/pdf");
		        	pdfIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(res.getString(R.string.expenses) + " " 
								+ calendar.get(Calendar.DATE) 
								+ "/" 
								+ labelFormatter.getMonthName(res, calendar.get(Calendar.MONTH) + 1)
								+ "/"
								+ calendar.get(Calendar.YEAR) 
								+ "  " 
								+ calendar.get(Calendar.HOUR_OF_DAY)
								+ ":" 
								+ labelFormatter.padTwoDigits(calendar.get(Calendar.MINUTE))
								+ ":" 
								+ labelFormatter.padTwoDigits(calendar.get(Calendar.SECOND))));
		        	pdfIntent.putExtra(Intent.EXTRA_STREAM, path);
		        	startActivity(Intent.createChooser(pdfIntent, String.format(res.getString(R.string.save_Other))));
		        }
	        }
	    } catch (Exception e) {
	    	// Any failure from creating the file through sharing ends here, with a log entry and
	    	// the error toast.
	    	Log.e("PDF", e.getMessage());
	    	e.printStackTrace();
	    	Toast.makeText(context, String.format(res.getString(R.string.error)), Toast.LENGTH_SHORT).show();
	    }       
	}
	
	/**
	 * Back first closes an open custom-date drawer and puts its dates in order; it leaves the
	 * activity only when the drawer is already closed.
	 */
	@Override
	public void onBackPressed() {
		if(slidingDrawer.isOpened()) {
			slidingDrawer.animateClose();
			checkDateOrder();
		} else {
			super.onBackPressed();
		}        
	}
	
	/**
	 * Binds the views, restores the account name and the last tab from preferences, applies the
	 * theme and today's date, and wires every button; the list itself is first loaded in onResume,
	 * which runs after this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);
		// context is assigned first because applyThemeColor and the listeners set up below use it.
		context = this;
		gestureDetector = new GestureDetector(this, this);
		SharedPreferences prefs;		
		prefs = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);	
		
		scrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
		
		// Assign Variables
		actionBarTab = (LinearLayout)findViewById(R.id.actionBar_Tab);
		colorLine1 = (LinearLayout)findViewById(R.id.line1_Line);
		colorLine2 = (LinearLayout)findViewById(R.id.line2_Line);
		colorLine3 = (LinearLayout)findViewById(R.id.line3_Line);
		colorLine4 = (LinearLayout)findViewById(R.id.line4_Line);
		preColorTab = (LinearLayout)findViewById(R.id.preColor_Tab);
		nextColorTab = (LinearLayout)findViewById(R.id.nextColor_Tab);
		contentTab = (LinearLayout)findViewById(R.id.content_Tab);
		dayTab = (LinearLayout)findViewById(R.id.day_Tab);
		weekTab = (LinearLayout)findViewById(R.id.week_Tab);
		monthTab = (LinearLayout)findViewById(R.id.month_Tab);
		allTab = (LinearLayout)findViewById(R.id.all_Tab);
		customsTab = (LinearLayout)findViewById(R.id.customs_Tab);
		settingTab = (LinearLayout)findViewById(R.id.setting_Tab);
		sumTab = (LinearLayout)findViewById(R.id.sum_Tab);
		slidingDrawerSpace = (LinearLayout)findViewById(R.id.slidingDrawerSpace);
		preTab = (LinearLayout)findViewById(R.id.pre_Tab);
		nextTab = (LinearLayout)findViewById(R.id.next_Tab);
		fromTab = (LinearLayout)findViewById(R.id.from_Tab);
		toTab = (LinearLayout)findViewById(R.id.to_Tab);
		closeTab = (LinearLayout)findViewById(R.id.close_Tab);
		listView = (ListView)findViewById(R.id.listView);
		slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
		sumText = (TextView)findViewById(R.id.sum_Text);
		incomeText = (TextView)findViewById(R.id.sum_InCome_Text);
		outcomeText = (TextView)findViewById(R.id.sum_OutCome_Text);
		remainText = (TextView)findViewById(R.id.sum_Remain_Text);
		dateText = (TextView)findViewById(R.id.date_Text);
		fromText = (TextView)findViewById(R.id.from_Text);
		toText = (TextView)findViewById(R.id.to_Text);
		
		// Get Current Account Name
		accountName = prefs.getString("AccountName", "error");
		
		// Set TabHosts as Last Page
		tabMode = Integer.parseInt(prefs.getString("SummaryNotePage", String.valueOf(0)));
		// SummaryNotePage holds the tab saved by onPause and defaults to "0", the day tab.
		updateTabs(tabMode);
		
		// Apply Theme Color
		applyThemeColor();		
		
		// Read Today		
		resetToToday();
		
		// Day Tab
		dayTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab click resets to today's period before switching, so offsets from the
				// previous tab are not carried over.
				resetToToday();
				tabMode = 0;
				updateTabs(tabMode);
				updateView(loadExpenses(tabMode));
			}
		});
		
		// Week Tab
		weekTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetToToday();
				tabMode = 1;
				updateTabs(tabMode);
				updateView(loadExpenses(tabMode));
			}
		});
		
		// Month Tab
		monthTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetToToday();
				tabMode = 2;
				updateTabs(tabMode);
				updateView(loadExpenses(tabMode));
			}
		});
		
		// All Tab
		allTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetToToday();
				tabMode = 3;
				updateTabs(tabMode);
				updateView(loadExpenses(tabMode));
			}
		});
		
		// Customs Tab
		customsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the custom tab this opens the date drawer; until both dates are picked, the
				// list shows the same rows as the all tab.
				resetToToday();
				tabMode = 4;
				updateTabs(tabMode);
				updateView(loadExpenses(tabMode));
			}
		});	
		
		// Setting Tab
		settingTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources res = getResources();
				final AlertDialog.Builder dialog =  new AlertDialog.Builder(context);
				dialog.setTitle(String.format(res.getString(R.string.setting)));
				dialog.setCancelable(true);
				// Two items, display filter and save; each opens a second dialog that is built
				// into secondDialog and shown at the end.
				dialog.setItems(new String[] {String.format(res.getString(R.string.set_Diaplay)), String.format(res.getString(R.string.save))}, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Resources res = getResources();
						AlertDialog.Builder secondDialog;
						switch (which) {
						case 0: // Set Diaplay
							AlertDialog.Builder setDiaplayDialog =  new AlertDialog.Builder(context);
							setDiaplayDialog.setTitle(String.format(res.getString(R.string.set_Diaplay)));                        
							setDiaplayDialog.setCancelable(true);
							setDiaplayDialog.setItems(new String[] {String.format(res.getString(R.string.show_OnlyIncome)),
									String.format(res.getString(R.string.show_OnlyOutcome)),
									String.format(res.getString(R.string.show_Expenses))}, new DialogInterface.OnClickListener() {					
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
												case 0: // Filter Income
													// These values go straight to getFiltered; sumCost
													// does not get filterMode, so the totals stay the
													// same whichever filter is chosen.
													filterMode = "0";
													break;												
												case 1: // Filter Outcome												
													filterMode = "1";
													break;												
												case 2: // Show All
													filterMode = "";
													break;
												default:
													break;
											}
											updateView(loadExpenses(tabMode));
										}
									});								
							secondDialog = setDiaplayDialog;
							break;
						case 1: // Save
							AlertDialog.Builder saveDialog =  new AlertDialog.Builder(context);
							saveDialog.setTitle(String.format(res.getString(R.string.save)));
							saveDialog.setCancelable(true);
							saveDialog.setItems(new String[] {
									String.format(res.getString(R.string.save_Pdf)),
									String.format(res.getString(R.string.save_Other))
									}, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case 0: // Save Pdf
												// 0 saves the PDF only; 1 saves it and then offers
												// it through a share chooser.
												exportPdf(0);
												break;
												
											case 1: // Save Other
												exportPdf(1);
												break;	
											default:
												break;
											}
										}
							});
							secondDialog = saveDialog;
							break;
						default:
							// The default returns, so secondDialog is always assigned when it is
							// shown below.
							return;
						}
						secondDialog.create().show();
					}
				});
				dialog.create().show();
			}
		});
		
		// Summary Tab
		sumTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources res = getResources();
				DecimalFormat costFormat = new DecimalFormat();
				costFormat.applyPattern("###,###,###,###,###.##");
				AlertDialog.Builder dialog =  new AlertDialog.Builder(context);			
				dialog.setTitle(new StringBuilder()
					.append(String.format(res.getString(R.string.summary_Expenses))));
				// Uses the totals from the last loadExpenses, so the dialog matches the numbers on
				// screen.
				dialog.setMessage(new StringBuilder()
					.append(String.format(res.getString(R.string.inCome)))
					.append(" ")
					.append(costFormat.format(incomeTotal))
					.append(" ")
					.append(String.format(res.getString(R.string.currencyUnit)))
					.append("\n")
					.append(String.format(res.getString(R.string.outCome)))
					.append(" ")
					.append(costFormat.format(outcomeTotal))
					.append(" ")
					.append(String.format(res.getString(R.string.currencyUnit)))
					.append("\n")
					.append(String.format(res.getString(R.string.remain)))
					.append(" ")
					.append(costFormat.format(incomeTotal.subtract(outcomeTotal)))
					.append(" ")
					.append(String.format(res.getString(R.string.currencyUnit))));
				dialog.setCancelable(true);
				dialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		// Go Pre
		preTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Previous moves only tabs 0 to 2; in the all and custom tabs it changes nothing
				// but still counts toward the tip.
				switch (tabMode) {
				case 0:
					dayOffset--;
					updateView(loadExpenses(tabMode));
					break;
				case 1:
					weekOffset--;
					updateView(loadExpenses(tabMode));
					break;
				case 2:
					monthOffset--;
					updateView(loadExpenses(tabMode));
					break;
				default:
					break;
				}
				// tipCount is 0 to 9 during the first ten taps, so the swipe tip appears on the
				// eleventh tap of previous and next together; after that tipCount is 11 and this
				// block no longer runs.
				if(tipCount <= 10) {
					if(tipCount == 10) {
						Toast.makeText(context, R.string.swipe_Tip, Toast.LENGTH_LONG).show();
					}
					tipCount++;
				}
			}
		});
		
		// Go Next
		nextTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next mirrors previous in the opposite direction and shares the same tip counter.
				switch (tabMode) {
				case 0:
					dayOffset++;
					updateView(loadExpenses(tabMode));
					break;
				case 1:
					weekOffset++;
					updateView(loadExpenses(tabMode));
					break;
				case 2:
					monthOffset++;
					updateView(loadExpenses(tabMode));
					break;
				default:
					break;
				}
				if(tipCount <= 10) {
					if(tipCount == 10) {
						Toast.makeText(context, R.string.swipe_Tip, Toast.LENGTH_LONG).show();
					}
					tipCount++;
				}
			}
		});
		
		// Set From Date
		fromTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog(0) creates the from picker once through onCreateDialog and calls
				// onPrepareDialog before every showing.
				showDialog(0);
			}
		});
		
		// Set To Date
		toTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});
		
		// Close Customs Tab
		closeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the drawer also puts the two custom dates in order.
				slidingDrawer.animateClose();
				checkDateOrder();
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// The first date shown is today; month - 1 is needed because the picker counts months
			// from 0.
			return new DatePickerDialog(this, fromDateListener, year, month - 1, day);		
		case 1:
			return new DatePickerDialog(this, toDateListener, year, month - 1, day);
		default:
			return null;
		}
	}	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Each time a picker is shown, it is moved to the stored from or to date; while that date
		// is unset, parseInt throws, the catch skips the move and the picker keeps its last date.
		try {
			switch (id) {
			case 0:
				((DatePickerDialog)dialog).updateDate(Integer.parseInt(fromYear), Integer.parseInt(fromMonth) - 1, Integer.parseInt(fromDay));				
				break;
			case 1:
				((DatePickerDialog)dialog).updateDate(Integer.parseInt(toYear), Integer.parseInt(toMonth) - 1, Integer.parseInt(toDay));
				break;
			default:
				break;
			}        
		} catch (Exception e) {}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the activity go to the gesture detector, which calls back into the
		// GestureDetector.OnGestureListener methods below.
		return gestureDetector.onTouchEvent(event);
	}	
	@Override
	public boolean onDown(final MotionEvent e) {
		return false;
	}	
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {	
		// A fling that drifts more than 250 px vertically is ignored. Otherwise a leftward move of
		// over 120 px with horizontal speed over 100 goes to the next period and a rightward one
		// to the previous, in tabs 0 to 2.
		if (Math.abs(e1.getY() - e2.getY()) > 250) {
			return false;
		}
		
		if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
			switch (tabMode) {
			case 0:
				dayOffset++;
				break;
			case 1:
				weekOffset++;
				break;
			case 2:
				monthOffset++;
				break;
			default:
				break;
			}
		} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {
			switch (tabMode) {
			case 0:
				dayOffset--;
				break;
			case 1:
				weekOffset--;
				break;
			case 2:
				monthOffset--;
				break;
			default:
				break;
			}
		}
		// The list reloads after every fling that passed the vertical check, even one that changed
		// no offset.
		updateView(loadExpenses(tabMode));
		return true;
	}	
	@Override
	public void onLongPress(final MotionEvent arg0) {}	
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) { return false; }	
	@Override
	public void onShowPress(final MotionEvent e) {}	
	@Override
	public boolean onSingleTapUp(final MotionEvent e) { return false; }	
	
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences prefs = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the tab is stored before onPause returns.
		editor.putString("SummaryNotePage", String.valueOf(tabMode));
		editor.commit();
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		// Reloading on each resume shows changes made elsewhere, such as edits in EditExpenses,
		// when the user returns to this screen.
		updateView(loadExpenses(tabMode));
	}
}
