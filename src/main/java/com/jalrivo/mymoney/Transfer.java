/*
 * Screen that records a transfer between two accounts as a pair of records, one tagged "1" for the
 * source account and one tagged "0" for the destination account, after a confirmation dialog.
 * onCreate binds the views, fills in the source account from the "AccountName" preference, sets
 * default labels, wires an in-page calculator drawer and stamps the current date and time. The
 * calculator keeps its own expression string. It is evaluated with exp4j and copied into the
 * amount field when the drawer closes, either by its hide key or by Back. Date and time live in
 * int fields, with month 1-based; the picker dialogs read and write them, and the save path
 * formats them into both records. Saving rewrites the "AccountName" preference before each insert
 * and afterwards restores the value read at creation.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * All state lives in instance fields shared by the many anonymous listeners created in onCreate
 * and bindKeys.
 */
public class Transfer extends Activity{

	/**
	 * Set to the activity itself in onCreate; dialogs, toasts, animations and database helpers are
	 * built with it.
	 */
	private Context context;
	private LinearLayout saveTab, cancelTab, contentTab, fromAccountTab, toAccountTab, calTab;
	private EditText costEdit;
	private AutoCompleteTextView fromSortEdit, toSortEdit;
	private EditText fromAccountEdit, toAccountEdit, fromNoteEdit, toNoteEdit;
	private EditText dateEdit, timeEdit;
	/**
	 * Date both records are stamped with; month is 1-based (1 to 12), unlike Calendar and
	 * DatePicker, which count from 0.
	 */
	private int year, month, day;
	/**
	 * Time both records are stamped with, in 24-hour form; the time picker sets only hour and
	 * minute, so second keeps the value from the last initDateTime call.
	 */
	private int hour, minute, second;
	/**
	 * Last label text generated for each side; an account pick replaces the label field showing it
	 * only while that field is empty or still equals this text, so a label the user typed is kept.
	 */
	private StringBuilder fromLabel, toLabel;
	/**
	 * Value of the "AccountName" preference when the screen was created, or "error" if unset;
	 * written back to the preference after every confirmed save.
	 */
	private String accountName;
	/**
	 * Time in ms of the last Back press with an amount entered; static, so all instances share it,
	 * and it starts at 0, which makes the first press only warn.
	 */
	private static long lastBackPressed;
	
	/*===== 數字鍵盤 =====*/
	private SlidingDrawer calculatorDrawer;
	private TextView zeroKey, 
					 oneKey, 
					 twoKey, 
					 threeKey, 
					 fourKey, 
					 fiveKey, 
					 sixKey, 
					 sevenKey, 
					 eightKey, 
					 nineKey, 
					 deleteKey,
					 
					 openParenKey, 
					 closeParenKey,
					 
					 plusKey, 
					 minusKey, 
					 multiplyKey,
					 divideKey,
					 equalKey,
					 
					 dotKey,
					 hideKey;
	/**
	 * Shows the calculator expression, the last result, or "error".
	 */
	private TextView display;
	/**
	 * Expression being typed in the calculator; keys append to it and evaluate replaces it with
	 * the result, so further keys continue from that result.
	 */
	private String expression = "";
	/**
	 * Last successful result that evaluate falls back to on failure; starts empty and is not
	 * cleared when the drawer is reopened.
	 */
	private String lastResult = "";
	
    /*===== Key Binding =====*/
	private void bindKeys() {
		// Opening the calculator first hides the soft keyboard for the amount field's window, then
		// loads the current amount text as the expression, so 12 in the field followed by the keys
		// *3 builds 12*3.
		calTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	inputManager.hideSoftInputFromWindow(costEdit.getWindowToken(), 0);
		    	
				calculatorDrawer.animateOpen();
				expression = costEdit.getText().toString();
				display.setText(expression);
			}
		});
		
		contentTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}
		});
		

		// Each digit, operator, parenthesis and dot key only appends its symbol through
		// appendInput; nothing checks that the text stays a well-formed expression until evaluate
		// runs.
		oneKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("1");
			}
		});
		twoKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("2");
			}
		});
		threeKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("3");
			}
		});

		fourKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("4");
			}
		});
		fiveKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("5");
			}
		});
		sixKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("6");
			}
		});

		sevenKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("7");
			}
		});
		eightKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("8");
			}
		});
		nineKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("9");
			}
		});
		zeroKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("0");
			}
		});
		
		
		// Removes the last character; the length guard makes a press on an empty expression do
		// nothing.
		deleteKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (expression.length() > 0)
					expression = expression.substring(0, expression.length() - 1);
				display.setText(expression);
			}
		});
		// Long press clears the expression; returning false lets the click also be delivered on
		// release, which then finds the expression empty and does nothing.
		deleteKey.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				expression = "";
				display.setText(expression);
				return false;
			}
		});
		openParenKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("(");
			}
		});
		closeParenKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput(")");
			}
		});
		
		plusKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("+");
			}
		});
		minusKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("-");
			}
		});
		multiplyKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("*");
			}
		});
		divideKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput("/");
			}
		});
		
		// Replaces the expression with its value but leaves the amount field unchanged until the
		// drawer is closed.
		equalKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				evaluate();
			}
		});

		dotKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				appendInput(".");
			}
		});

		// Closing by this key evaluates first and copies the expression into the amount field;
		// after a failed evaluation that is lastResult, so typing 1+ with no earlier result
		// empties the amount field.
		hideKey.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				calculatorDrawer.animateClose();
				evaluate();
				costEdit.setText(expression);
				
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
				costEdit.startAnimation(shake);
			}
		});

	}
	
	
	/*===== 取得資料庫帳戶名稱 =====*/
	private String[] getAccountNames(){	
		// Each row from ListDatabase.getAll() is a map whose "name" entry becomes one item, in
		// list order, so a dialog position maps straight back to a row.
		ArrayList<HashMap<String, String>> leftData = new ListDatabase(context).getAll();
		
		String[] accountsItems = new String[leftData.size()];
		for (int i = 0; i < leftData.size(); i++)
			accountsItems[i] = leftData.get(i).get("name");
		return accountsItems;
	}
	
	/*===== 加上下一個鍵盤輸入 =====*/
	private void appendInput(String text) {
		expression += text;
		display.setText(expression);
	}
	
	/*===== 表達式評估 =====*/
	private void evaluate() {
		try {
			// exp4j evaluates to a double and String.valueOf always writes a decimal point, so
			// 12*3 becomes 36.0 and 7/2 becomes 3.5.
			expression = String.valueOf(new ExpressionBuilder(expression).build().evaluate());
			display.setText(expression);
			lastResult = expression;
		} catch (Exception e) {
			// Any exception while building or evaluating, such as unbalanced parentheses or an
			// empty expression, shows "error" and resets the expression to the last good result,
			// so later keys do not extend the broken text.
			display.setText("error");
			expression = lastResult;
		}
	}

	
	/**
	 * Stamps the fields with the current clock; called from onCreate and after each successful
	 * save. The date label is day, month name and year; the time label is the unpadded hour, the
	 * padded minute, a space and the timeUnit string.
	 */
	private void initDateTime(){
		LabelFormatter labelFormatter = new LabelFormatter();
		Calendar calendar = Calendar.getInstance();
		Resources resources = getResources();
		/*===== 日期格式 =====*/
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts January as 0, so March arrives as 2 and is stored as 3; the
		// pickers subtract 1 again.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		dateEdit.setText(new StringBuilder()
			.append(labelFormatter.padTwoDigits(day)).append(" ")
			.append(labelFormatter.getMonthName(resources, month)).append(" ")
			.append(year));
		
		/*===== 時間格式 =====*/
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		
		timeEdit.setText(new StringBuilder()
			.append(hour).append(":")
			.append(labelFormatter.padTwoDigits(minute)).append(" ")
			.append(String.format(resources.getString(R.string.timeUnit))));
	}
	
	/*===== 當按下手機 Back 鍵盤的動作 =====*/
	public void onBackPressed() {
		// Back first closes an open calculator, evaluating and copying the result like the hide
		// key. Otherwise, with an amount typed, leaving takes two presses within 2000 ms; with an
		// empty amount it leaves at once.
		final Resources resources = getResources();
		//如果數字鍵盤開啟
		if( calculatorDrawer.isOpened()){
			calculatorDrawer.animateClose();
			evaluate();
			costEdit.setText(expression);
			
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
			costEdit.startAnimation(shake);
			
		//否則
		} else {
			//如果有輸入，需在兩秒內再按一次才會返回
			if (costEdit.getText().length() > 0){
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
				
				if (costEdit.getText().length() > 0)
					costEdit.startAnimation(shake);
				
				// Example: presses at 10000 and 11500 ms give 10000 + 2000 > 11500, so the second
				// press leaves; a gap of 2500 ms only shows the toast again.
				if (lastBackPressed + 2000 > System.currentTimeMillis())
				    super.onBackPressed();
				else 
					Toast.makeText(context, resources.getString(R.string.pressAgainToBack), Toast.LENGTH_SHORT).show();
				
				// Updated on every press that reaches this branch, so the 2000 ms window is always
				// measured from the previous press.
				lastBackPressed = System.currentTimeMillis();
				
			//如果都沒輸入則直接返回
			} else
				super.onBackPressed();
		}
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.transfer);
		
		context = this;
		final Resources resources = getResources();
		// Same preference file that the save path rewrites and restores.
		final SharedPreferences pref = context.getSharedPreferences("MyMoney",
				Activity.MODE_PRIVATE);
		
				
		fromSortEdit = (AutoCompleteTextView)findViewById(R.id.fromSort_EditText);
		toSortEdit = (AutoCompleteTextView)findViewById(R.id.toSort_EditText);
		fromAccountEdit = (EditText) findViewById(R.id.fromAccount_EditText);
		toAccountEdit = (EditText)findViewById(R.id.toAccount_EditText);
		fromNoteEdit = (EditText) findViewById(R.id.fromNote_EditText);
		toNoteEdit= (EditText)findViewById(R.id.toNote_EditText);
		costEdit = (EditText) findViewById(R.id.cost_EditText);
		dateEdit = (EditText) findViewById(R.id.date_EditText);
		timeEdit = (EditText)findViewById(R.id.time_EditText);
		
		fromAccountTab = (LinearLayout)findViewById(R.id.fromAccount_Tab);
		toAccountTab = (LinearLayout)findViewById(R.id.toAccount_Tab);
		calTab = (LinearLayout)findViewById(R.id.cal_Tab);
		contentTab = (LinearLayout)findViewById(R.id.content);
		cancelTab = (LinearLayout)findViewById(R.id.cancle_Tab);
		saveTab = (LinearLayout)findViewById(R.id.save_Tab);
		
		calculatorDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
		zeroKey = (TextView)findViewById(R.id.num0);
		oneKey = (TextView)findViewById(R.id.num1);
		twoKey = (TextView)findViewById(R.id.num2);
		threeKey = (TextView)findViewById(R.id.num3);
		fourKey = (TextView)findViewById(R.id.num4);
		fiveKey = (TextView)findViewById(R.id.num5);
		sixKey = (TextView)findViewById(R.id.num6);
		sevenKey = (TextView)findViewById(R.id.num7);
		eightKey = (TextView)findViewById(R.id.num8);
		nineKey = (TextView)findViewById(R.id.num9);
		deleteKey = (TextView)findViewById(R.id.numDel);
		
		openParenKey = (TextView)findViewById(R.id.numOpen);
		closeParenKey = (TextView)findViewById(R.id.numClose);
		
		plusKey = (TextView)findViewById(R.id.numPlus);
		minusKey = (TextView)findViewById(R.id.numMinus);
		multiplyKey = (TextView)findViewById(R.id.numMultiply);
		divideKey = (TextView)findViewById(R.id.numDiv);
		equalKey = (TextView)findViewById(R.id.numEqual);
		
		dotKey = (TextView)findViewById(R.id.numDot);
		hideKey = (TextView)findViewById(R.id.numHide);
		
		display = (TextView)findViewById(R.id.num);

		/*===== Ad =====*/
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
		AdView adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		
		/*===== 從Sharedpreferences取出帳戶名稱 =====*/
		accountName = pref.getString("AccountName", "error");
		// The account named in "AccountName" becomes the default source; the destination starts
		// empty.
		fromAccountEdit.setText(accountName);
		
		/*===== AutoComplete EditText的Label格式化 =====*/
		toLabel = new StringBuilder().append(resources.getString(R.string.transferTo));
		// toLabel is the bare transferTo text because no destination is picked yet; fromLabel
		// already carries the source account name.
		fromLabel = new StringBuilder().append(resources.getString(R.string.transferFrom)).append(" ").append(accountName);
		// fromSortEdit shows toLabel and toSortEdit shows fromLabel; the account pickers and the
		// save path keep this same pairing.
		fromSortEdit.setText(toLabel);
		toSortEdit.setText(fromLabel);
		
		/*===== 綁定數字鍵盤 =====*/
		bindKeys();
		
		/*===== 設置DateTime =====*/
		initDateTime();

		/*===== 監聽器 =====*/
		fromAccountEdit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

		    	// Lists every account name from the database; the dialog title comes from the
		    	// account string.
		    	AlertDialog.Builder dialog_bulider = new AlertDialog.Builder(context);
		    	dialog_bulider.setTitle(String.format(resources.getString(R.string.account)));
		    	dialog_bulider.setItems(getAccountNames(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// getAccountNames is called again here, re-reading ListDatabase, and
						// indexed by the tapped position.
						fromAccountEdit.setText(getAccountNames()[whichButton]);
						
						// If toSortEdit still reads transferFrom plus the old account, picking
						// account B turns it into transferFrom B; a label the user typed stays as
						// it is.
						if (toSortEdit.length() <= 0 || toSortEdit.getText().toString().equals(String.valueOf(fromLabel))){
							fromLabel = new StringBuilder().append(resources.getString(R.string.transferFrom)).append(" ").append(getAccountNames()[whichButton]);
							toSortEdit.setText(fromLabel);
						}
					}
		    	});
		    	
		    	dialog_bulider.create().show();
			}
		});
		// Same picker as the source text field, so a tap anywhere on the tab opens it.
		fromAccountTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
		    	AlertDialog.Builder dialog_bulider = new AlertDialog.Builder(context);
		    	dialog_bulider.setTitle(String.format(resources.getString(R.string.account)));
		    	dialog_bulider.setItems(getAccountNames(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						fromAccountEdit.setText(getAccountNames()[whichButton]);
						
						if (toSortEdit.length() <= 0 || toSortEdit.getText().toString().equals(String.valueOf(fromLabel))){
							fromLabel = new StringBuilder().append(resources.getString(R.string.transferFrom)).append(" ").append(getAccountNames()[whichButton]);
							toSortEdit.setText(fromLabel);
						}
					}
		    	});
		    	
		    	dialog_bulider.create().show();
			}
		});

		// Destination picker; it mirrors the source picker but sets toAccountEdit and, under the
		// same empty-or-unchanged rule, the toLabel shown in fromSortEdit.
		toAccountEdit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				AlertDialog.Builder dialog_bulider = new AlertDialog.Builder(context);
				dialog_bulider.setTitle(String.format(resources.getString(R.string.account)));
				dialog_bulider.setItems(getAccountNames(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						toAccountEdit.setText(getAccountNames()[whichButton]);
						// The first unedited pick replaces the bare starting transferTo text,
						// because the regenerated toLabel gains the account name.
						if (fromSortEdit.length() <= 0 || fromSortEdit.getText().toString().equals(String.valueOf(toLabel))){
							toLabel = new StringBuilder().append(resources.getString(R.string.transferTo)).append(" ").append(getAccountNames()[whichButton]);
							fromSortEdit.setText(toLabel);
						}
					}
				});

				dialog_bulider.create().show();
			}
		});
		// Same destination picker as the text field, for taps on the tab.
		toAccountTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				AlertDialog.Builder dialog_bulider = new AlertDialog.Builder(context);
				dialog_bulider.setTitle(String.format(resources.getString(R.string.account)));
				dialog_bulider.setItems(getAccountNames(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						toAccountEdit.setText(getAccountNames()[whichButton]);
						if (fromSortEdit.length() <= 0 || fromSortEdit.getText().toString().equals(String.valueOf(toLabel))){
							toLabel = new StringBuilder().append(resources.getString(R.string.transferTo)).append(" ").append(getAccountNames()[whichButton]);
							fromSortEdit.setText(toLabel);
						}
					}
				});

				dialog_bulider.create().show();
			}
		});

		dateEdit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Id 0 is the date picker and id 1 the time picker, matching onCreateDialog and
				// onPrepareDialog.
				showDialog(0);
			}
		});
		timeEdit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});
		
		cancelTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Leaves without saving and without the two-press Back check.
				finish();
			}
		});
		
		/*===== 儲存 =====*/
		saveTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				/*===== 設定Animation =====*/
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
				
				/*===== 設定DecimalFormat =====*/
				DecimalFormat decimalFormat = new DecimalFormat();  
				// Thousands grouping with at most two fraction digits, used only in the
				// confirmation text: 1234.5 shows as 1,234.5 and 36.0 as 36.
				decimalFormat.applyPattern("###,###,###,###,###.##"); 
				
				final Resources resources = getResources();
				final SharedPreferences pref = context.getSharedPreferences("MyMoney", Activity.MODE_PRIVATE);
				
				// Type codes given to ExpenseRecord: the source account's record gets "1" and the
				// destination's gets "0".
				final String TYPE_IN = "1";
				final String TYPE_OUT = "0";
				
				String title = "";
				String message = "";
				
				// Checked in order: source account, destination account, both labels, then amount.
				// Only the first empty field is shaken and reported. An amount that is no number,
				// such as a lone ".", counts as empty.
				if (fromAccountEdit.getText().length() > 0){
					if (toAccountEdit.getText().length() > 0){
						if (fromSortEdit.getText().length() > 0){
							if (toSortEdit.getText().length() > 0){
								if (costEdit.getText().toString().matches(ExpenseRecord.COST_PATTERN)){
									// The float parse only serves the sign check; the stored
									// amount is rebuilt from the text as a BigDecimal, so 36.0 is
									// kept as written.
									final float cost = Float.parseFloat(costEdit.getText().toString());
									// Zero passes; only a value below 0 is refused.
									if (!(cost < 0)){
										
										title = new StringBuilder().append(String.format(resources.getString(R.string.transfer))).toString();
										
										// The confirmation lists source, destination and the
										// formatted amount with the currency unit; nothing is
										// stored until Yes is pressed.
										message = new StringBuilder().append(resources.getString(R.string.from)).append(" ").append(fromAccountEdit.getText()).append("\n")
																	 .append(resources.getString(R.string.to)).append(" ").append(toAccountEdit.getText()).append("\n")
																	 .append(String.format(resources.getString(R.string.cost))).append(" ").append(decimalFormat.format(new BigDecimal(costEdit.getText().toString()))).append(" ").append(String.format(resources.getString(R.string.currencyUnit))).toString();
										
									    AlertDialog.Builder builder = new AlertDialog.Builder(context);
									    builder.setTitle(title);
									    builder.setMessage(message);
									    builder.setCancelable(true);
									    // No only dismisses the dialog; the form keeps everything
									    // entered.
									    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
									        public void onClick(DialogInterface dialog, int id) {
									    	        dialog.dismiss();
									        }
									    });
									    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
									    	public void onClick(DialogInterface dialog, int id) {	
									    		
									    		LabelFormatter labelFormatter = new LabelFormatter();
									    		Resources resources = getResources();
									    	    try {
								    	    		// AccountName is committed as the source account
								    	    		// before the first insert and as the destination
								    	    		// before the second, so each insert runs while the
								    	    		// preference names the account of its own record.
								    	    		SharedPreferences.Editor editor = pref.edit();
								    	    		editor.putString("AccountName", fromAccountEdit.getText().toString());
								    	    		editor.commit();
													// The source record carries fromSortEdit's text,
													// fromNoteEdit's note and the amount text; it is
													// dated year-month-day and timed hour:minute:second,
													// with month, day and each time part passed through
													// padTwoDigits.
													new RecordDatabase(context).insert(new ExpenseRecord(TYPE_IN, String.valueOf(fromSortEdit.getText()), String.valueOf(fromNoteEdit.getText()), String.valueOf(new BigDecimal(costEdit.getText().toString())) ,
													year + "-" + labelFormatter.padTwoDigits(month) + "-" + labelFormatter.padTwoDigits(day), 
													labelFormatter.padTwoDigits(hour) + ":" + labelFormatter.padTwoDigits(minute) + ":" + labelFormatter.padTwoDigits(second), ""));
													
								    	    		editor.putString("AccountName", toAccountEdit.getText().toString());
								    	    		editor.commit();
													// Amount, date and time are the same as in the
													// source record; only the type, label and note
													// differ.
													new RecordDatabase(context).insert(new ExpenseRecord(TYPE_OUT, String.valueOf(toSortEdit.getText()), String.valueOf(toNoteEdit.getText()), String.valueOf(new BigDecimal(costEdit.getText().toString())) ,
														year + "-" + labelFormatter.padTwoDigits(month) + "-" + labelFormatter.padTwoDigits(day), 
														labelFormatter.padTwoDigits(hour) + ":" + labelFormatter.padTwoDigits(minute) + ":" + labelFormatter.padTwoDigits(second), ""));
													
													// After both inserts the form resets for the next
													// transfer: clock restamped, labels regenerated from
													// the chosen accounts, notes and amount cleared,
													// account fields kept.
													initDateTime();
													toLabel = new StringBuilder().append(resources.getString(R.string.transferTo)).append(" ").append(toAccountEdit.getText().toString());
													fromLabel = new StringBuilder().append(resources.getString(R.string.transferFrom)).append(" ").append(fromAccountEdit.getText().toString());
													fromSortEdit.setText(toLabel);
													toSortEdit.setText(fromLabel);
													fromNoteEdit.setText("");
													toNoteEdit.setText("");
													costEdit.setText("");
														
													Toast.makeText(context, String.format(resources.getString(R.string.db_Save)), Toast.LENGTH_SHORT).show();
												} catch (Exception e) {
													// An exception stops the sequence at that step and
													// leaves the form as it was, so the entry can be
													// sent again.
													Toast.makeText(context, String.format(resources.getString(R.string.db_Error)), Toast.LENGTH_SHORT).show();
												} 
										        // Runs after success and failure alike, returning
										        // AccountName to its value from when the screen was
										        // created.
										        SharedPreferences.Editor editor = pref.edit();
										        editor.putString("AccountName", accountName);
										        editor.commit();
									    	}
									    });
									    AlertDialog alert = builder.create();
									    alert.show();
									}else {
										// Negative amounts get their own message.
										costEdit.startAnimation(shake);
										Toast.makeText(context,R.string.inhibit_NegativeCost, Toast.LENGTH_SHORT).show();
									}
								}else{
									costEdit.startAnimation(shake);
									Toast.makeText(context,R.string.fill_BlankCost, Toast.LENGTH_SHORT).show();
								}
							}else{
								toSortEdit.startAnimation(shake);
								Toast.makeText(context, R.string.fill_BlankCost, Toast.LENGTH_SHORT).show();
							}
						}else{
							fromSortEdit.startAnimation(shake);
							Toast.makeText(context, R.string.fill_BlankCost, Toast.LENGTH_SHORT).show();
						}
					}else{
						toAccountEdit.startAnimation(shake);
						Toast.makeText(context, R.string.fill_BlankCost, Toast.LENGTH_SHORT).show();
					}
				}else {
					// Only an empty source account shows fill_BlankSort; an empty destination or
					// label field shows fill_BlankCost, like a blank amount.
					fromAccountEdit.startAnimation(shake);
					Toast.makeText(context, R.string.fill_BlankSort, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/********************
	 * 日期時間選擇器
	 ********************/
	private DatePickerDialog.OnDateSetListener dateListener = new  DatePickerDialog.OnDateSetListener(){

		// DatePicker reports a 0-based month, so it is stored plus one: March arrives as 2 and
		// becomes 3. The label uses the 1-based month for the month name.
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			Resources resources = getResources();
			LabelFormatter labelFormatter = new LabelFormatter();
			
			Transfer.this.year = year;
			Transfer.this.month = month + 1;
			Transfer.this.day = dayOfMonth;
			
			dateEdit.setText(new StringBuilder()
				.append(labelFormatter.padTwoDigits(day)).append(" ")
				.append(labelFormatter.getMonthName(resources, Transfer.this.month)).append(" ")
				.append(year));
		}
	};
	/**
	 * Only hour and minute are taken; second stays as set by the last initDateTime, and a saved
	 * record carries that value.
	 */
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
			Resources resources = getResources();
			LabelFormatter labelFormatter = new LabelFormatter();
			
			hour = hourOfDay;
			minute = minuteOfHour;
			timeEdit.setText(new StringBuilder()
				.append(hour).append(":")
				.append(labelFormatter.padTwoDigits(minute))
				.append(String.format(resources.getString(R.string.timeUnit))));
		}
	};
	/**
	 * Each picker is built once per id and reused on later showDialog calls, which is why
	 * onPrepareDialog refreshes it. The date picker gets month-1 for its 0-based month, the time
	 * picker runs in 24-hour mode, and any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			DatePickerDialog d = new DatePickerDialog(this, dateListener, year,month-1,day);
			return d;
		case 1:
			TimePickerDialog t = new TimePickerDialog(this, timeListener, hour,minute,true);
			return t;
		}
		return null;
	}
	/**
	 * Runs before every show, so after a save restamps the fields through initDateTime, the
	 * reopened picker shows the new values and not those it was built with.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			((DatePickerDialog) dialog).updateDate(year, month-1, day);
			break;
		case 1:
			((TimePickerDialog) dialog).updateTime(hour, minute);
			break;
		}
	}
	
}
