/*
 * Lets the user edit one existing record passed in through intent extras, then save it with
 * RecordDatabase.update once a confirm dialog is accepted. onCreate finds every view, reads the
 * extras and fills the fields, and only then binds the listeners, because those listeners and
 * initFromIntent read the fields it sets. A calculator in the sliding drawer builds an expression
 * string from key presses, evaluates it with exp4j, and writes the result into the cost field when
 * the drawer is closed by the hide key or by back. The year through second fields hold the chosen
 * moment; the picker listeners change them and the save path reads them back. tabHost decides
 * which sort list is loaded and which tab is highlighted.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class EditExpenses extends Activity {
	
	/**
	 * Set to this activity in onCreate and used wherever listeners need a Context for dialogs,
	 * toasts, animations and databases.
	 */
	private Context context;
	private LinearLayout actionBarTab, saveTab, cancelTab, calTab, calculatorTab, outComeTab, inComeTab, sortTab, contentTab;
	private AutoCompleteTextView sortEditText;
	private EditText dateEditText, timeEditText, costEditText, noteEditText;
	
	/**
	 * Only 0 and 1 are handled. 0 loads sorts from InComeListDatabase and highlights inComeTab; 1
	 * uses OutComeDatabaseHelper and outComeTab. The value is saved as a string in the record's
	 * type slot.
	 */
	private int tabHost;
	/**
	 * Parsed from the "Id" extra and passed to the record given to RecordDatabase.update on save.
	 */
	private int expenseId;
	/**
	 * month is kept 1-based (1 to 12). The date picker code subtracts or adds one at each
	 * boundary, because DatePicker counts months from 0.
	 */
	private int year, month, day;
	/**
	 * second is set only from the "Time" extra. The time picker has no seconds, so a saved record
	 * keeps the seconds it arrived with.
	 */
	private int hour, minute, second;
	
	private SlidingDrawer slidingDrawer;
	
	private TextView zeroKey, oneKey, twoKey, threeKey, fourKey, fiveKey, sixKey, sevenKey, eightKey, nineKey;
	private TextView openParenKey, closeParenKey;
	private TextView deleteKey, plusKey, minusKey, multiplyKey, divideKey, equalKey, dotKey, hideKey;
	private TextView resultText;
	/**
	 * Text of the calculator display. Key presses append to it, and after a good evaluation it
	 * holds the numeric result.
	 */
	private String expression = "";
	/**
	 * Last result that evaluated without error. It starts empty and is the value restored when
	 * evaluation fails.
	 */
	private String lastExpression = "";
	
	/**
	 * Evaluates the expression as a double and replaces it with the result, so a later key press
	 * continues from the result. For example "3*4" becomes "12.0", because String.valueOf on a
	 * double always keeps a fraction part.
	 */
	private void calculate() {
		try {
			expression = String.valueOf(new ExpressionBuilder(expression).build().evaluate());
			resultText.setText(expression);
			lastExpression = expression;
		} catch (Exception e) {
			// A malformed expression such as "3+" or "(2" throws. The display shows "error", but
			// the expression falls back to the previous good result, so the next key press builds
			// on that result and not on the broken text.
			resultText.setText("error");
			expression = lastExpression;
		}
	}
	
	/**
	 * Wires the drawer opener and every calculator key. All keys share the one expression field,
	 * so their order of presses is the whole input; no syntax check happens before calculate.
	 */
	private void bindListeners() {
		
		calTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard so it does not cover the drawer's keypad.
				inputMethodManager.hideSoftInputFromWindow(costEditText.getWindowToken(), 0);
				slidingDrawer.animateOpen();
				// Seeds the calculator with the current cost text, so opening the drawer goes on
				// from the typed amount rather than from an empty expression.
				expression = costEditText.getText().toString();
				resultText.setText(expression);
			}
		});
		contentTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		oneKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("1");
			}
		});

		twoKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("2");
			}
		});

		threeKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("3");
			}
		});

		fourKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("4");
			}
		});

		fiveKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("5");
			}
		});

		sixKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("6");
			}
		});

		sevenKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("7");
			}
		});

		eightKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("8");
			}
		});

		nineKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("9");
			}
		});

		zeroKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("0");
			}
		});

		deleteKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guard so deleting from an empty expression leaves it empty instead of calling
				// substring with a negative end.
				if (expression.length() > 0) {
					expression = expression.substring(0,expression.length() - 1);
				}
				resultText.setText(expression);
			}
		});
		
		// Long press clears the whole expression. Returning false leaves the event unconsumed; if
		// a click follows, the length check above makes it harmless on the empty string.
		deleteKey.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				expression = "";
				resultText.setText(expression);
				return false;
			}

		});
		
		openParenKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("(");
			}
		});
		
		closeParenKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput(")");
			}
		});
		
		plusKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("+");
			}
		});

		minusKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("-");
			}
		});

		multiplyKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("*");
			}
		});

		divideKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput("/");
			}
		});

		// Evaluate if "=" button is pressed
		equalKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calculate();
			}
		});

		// Appending dot
		dotKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendInput(".");
			}
		});
		
		hideKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the drawer commits the calculator to the cost field: it evaluates first,
				// then copies the expression. After an error, the cost field gets the last good
				// result, or an empty string if there was none.
				slidingDrawer.animateClose();
				calculate();
				costEditText.setText(expression);
				// The shake draws the eye to the cost field that just changed.
				Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
				costEditText.startAnimation(shakeAnimation);
			}
		});
	
	}

	private void appendInput(String text) {
		// Appends raw text with no validation, so a sequence like "++" is accepted here and only
		// fails at calculate.
		expression = String.valueOf(expression + text);
		resultText.setText(expression);
	} 
	
	/**
	 * Reads the sort rows for the current tabHost field, not for any argument. Each row is a map
	 * whose "sort" key holds the label. With a tabHost other than 0 or 1, no database is read and
	 * null is returned.
	 */
	private ArrayList<HashMap<String, String>> loadSortList(){
		ArrayList<HashMap<String, String>> sortList = null;
		switch (tabHost) {
		case 0:
			InComeListDatabase inComeListDatabase = new InComeListDatabase(context);
			sortList = inComeListDatabase.getAll();
			break;
		case 1:
			OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(context);
			sortList = outComeDatabaseHelper.getAll();
			break;
		}
		return sortList;
	}
	
	/**
	 * The tabHost parameter only picks the highlight, while loadSortList reads the field. Callers
	 * must therefore set the field first, as the tab click handlers do before calling this.
	 */
	private void updateTabs(int tabHost) {
		final ArrayList<HashMap<String, String>> sortList = loadSortList();
		// Copies just the "sort" label of each row into an array for the auto-complete adapter,
		// keeping database order.
		String sorts[] = new String[sortList.size()];
		for (int i = 0; i < sortList.size(); i++) {
			sorts[i] = sortList.get(i).get("sort");
		}
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,sorts);
        sortEditText.setAdapter(adapter);
        switch (tabHost) {
		case 0:
			inComeTab.setBackgroundResource(R.color.blur);
			outComeTab.setBackgroundResource(R.color.transparent);
			break;
		case 1:
			inComeTab.setBackgroundResource(R.color.transparent);
			outComeTab.setBackgroundResource(R.color.blur);
			break;
		}
	}
	
	/**
	 * Splits the "Date" and "Time" extras by fixed character positions, so they must have the
	 * year-month-day and hour:minute:second layouts that the save path itself writes.
	 */
	private void initFromIntent() {
		LabelFormatter labelFormatter = new LabelFormatter();
		Resources resources = getResources();
		 
		// Characters 0 to 3 hold the year, 5 to 6 the month and 8 to 9 the day, so the separators
		// at positions 4 and 7 are skipped. A shorter string throws here.
		year = Integer.parseInt(this.getIntent().getExtras().getString("Date").substring(0,4));
		month = Integer.parseInt(this.getIntent().getExtras().getString("Date").substring(5,7));
		day = Integer.parseInt(this.getIntent().getExtras().getString("Date").substring(8,10));
		// Hour, minute and second sit at positions 0 to 1, 3 to 4 and 6 to 7 of the time string.
		hour = Integer.parseInt(this.getIntent().getExtras().getString("Time").substring(0,2));
		minute = Integer.parseInt(this.getIntent().getExtras().getString("Time").substring(3,5));
		second = Integer.parseInt(this.getIntent().getExtras().getString("Time").substring(6,8));
		
		dateEditText.setText(new StringBuilder().append(labelFormatter.padTwoDigits(day)).append(" ").append(labelFormatter.getMonthName(resources,month)).append(" ").append(year));
		// This replaces the raw "Time" text that onCreate put in the field just before.
		timeEditText.setText(new StringBuilder().append(hour).append(":").append(labelFormatter.padTwoDigits(minute)).append(" ").append(String.format(resources.getString(R.string.timeUnit))));
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
 		// Request code 0 is the BuildSort screen started from the sort dialog; its "Sort" result
 		// becomes the chosen sort.
 		if (requestCode == 0 && resultCode == RESULT_OK) {
 			sortEditText.setText(intent.getStringExtra("Sort"));
 		}
 		// On request code 2 with RESULT_OK, the file saved message is shown.
 		if (requestCode == 2 && resultCode == RESULT_OK) {
 			Resources resources = getResources();
 			Toast.makeText(context,String.format(resources.getString(R.string.fileSaveAt)), Toast.LENGTH_SHORT).show();
 		}
 	}
	
    @Override
	public void onBackPressed() {
	        // While the calculator is open, back commits and closes it like the hide key, and the
	        // activity stays open. Only a second back leaves.
	        if(slidingDrawer.isOpened()) {
	            slidingDrawer.animateClose();
	            calculate();
				costEditText.setText(expression);
				Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
				costEditText.startAnimation(shakeAnimation);
	        } else {
	            super.onBackPressed();
	        }
	    }
	    
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.build_expenses);
			
			// Assigned before any listener is bound, because every listener and dialog here uses
			// it.
			context = EditExpenses.this;
			SharedPreferences preferences = getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
	        
			sortEditText = (AutoCompleteTextView) findViewById(R.id.sort_EditText);
	        costEditText = (EditText) findViewById(R.id.cost_EditText);
	        noteEditText = (EditText) findViewById(R.id.note_EditText);
	        dateEditText = (EditText) findViewById(R.id.date_EditText);
	        timeEditText = (EditText) findViewById(R.id.time_EditText);
            
			actionBarTab = (LinearLayout) findViewById(R.id.actionBar_Tab);
			calculatorTab = (LinearLayout) findViewById(R.id.calculator_Tab);
			inComeTab = (LinearLayout) findViewById(R.id.inCome_Tab);	        
			outComeTab = (LinearLayout) findViewById(R.id.outCome_Tab);
	        sortTab = (LinearLayout) findViewById(R.id.sort_Tab);
	        calTab = (LinearLayout) findViewById(R.id.cal_Tab);
	        contentTab = (LinearLayout) findViewById(R.id.content);
	        
	        cancelTab = (LinearLayout) findViewById(R.id.cancle_Tab);
		    saveTab = (LinearLayout) findViewById(R.id.save_Tab);
		    
			slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
			zeroKey = (TextView) findViewById(R.id.num0);
			oneKey = (TextView) findViewById(R.id.num1);
			twoKey = (TextView) findViewById(R.id.num2);
			threeKey = (TextView) findViewById(R.id.num3);
    		fourKey = (TextView) findViewById(R.id.num4);
    		fiveKey = (TextView) findViewById(R.id.num5);
    		sixKey = (TextView) findViewById(R.id.num6);
    		sevenKey = (TextView) findViewById(R.id.num7);
    		eightKey = (TextView) findViewById(R.id.num8);
    		nineKey = (TextView) findViewById(R.id.num9);
    		deleteKey = (TextView) findViewById(R.id.numDel);
    		openParenKey = (TextView) findViewById(R.id.numOpen);
            closeParenKey = (TextView) findViewById(R.id.numClose);
            plusKey = (TextView) findViewById(R.id.numPlus);
            minusKey = (TextView) findViewById(R.id.numMinus);
            multiplyKey = (TextView) findViewById(R.id.numMultiply);
            divideKey = (TextView) findViewById(R.id.numDiv);
            equalKey = (TextView) findViewById(R.id.numEqual);
            dotKey = (TextView) findViewById(R.id.numDot);
            hideKey = (TextView) findViewById(R.id.numHide);
    		resultText = (TextView) findViewById(R.id.num);

	        //AdMob
	        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
	        AdView adView =  (AdView)findViewById(R.id.adView);adView.loadAd(new AdRequest.Builder().build());
	        
	        // The theme color is stored as the decimal string of an ARGB int. The default turns
	        // the resource color into the same form, so parseInt handles both, negative values
	        // included.
	        actionBarTab.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))));
	        calculatorTab.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))));

		    // "TabHosts" and "Id" must be present and numeric, or parseInt throws and the activity
		    // fails to start.
		    tabHost = Integer.parseInt(this.getIntent().getExtras().getString("TabHosts"));
		    expenseId = Integer.parseInt(this.getIntent().getExtras().getString("Id"));

		    sortEditText.setText(this.getIntent().getExtras().getString("Sort"));
		    costEditText.setText(this.getIntent().getExtras().getString("Cost"));
		    noteEditText.setText(this.getIntent().getExtras().getString("Note"));
		    timeEditText.setText(this.getIntent().getExtras().getString("Time"));
		    
		    // Builds the sort suggestions and the highlight for the starting tab; the field is
		    // already set, as updateTabs needs.
		    switch (tabHost) {
			case 0:
				updateTabs(0);
				break;
			case 1:
				updateTabs(1);
				break;
			}
		    
		    // Listeners are bound only after every view lookup above, since the anonymous classes
		    // use those fields.
		    bindListeners();
			initFromIntent();
			
			inComeTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tabHost = 0;
					updateTabs(0);
					// Changing the tab can make the typed sort belong to the other list, so a
					// non-empty sort field shakes as a hint to check it.
					if (sortEditText.getText().length() > 0) {
						Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
						sortEditText.startAnimation(shakeAnimation);
					}
				}
			});
			
			outComeTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tabHost = 1;
					updateTabs(1);
					if (sortEditText.getText().length() > 0) {
						Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
						sortEditText.startAnimation(shakeAnimation);
					}
				}
			});

			sortTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Resources resources = getResources();
			        final ArrayList<HashMap<String, String>> sortList = loadSortList();
			    	// One extra slot at the end holds the "add sort" entry, so the dialog shows
			    	// every stored sort plus one action item.
			    	String sorts[] = new String[sortList.size()+1];
			        
			        for (int i = 0; i < sortList.size(); i++) {
						sorts[i] = sortList.get(i).get("sort");
					}
			        sorts[sortList.size()] = String.format(resources.getString(R.string.sort_Add));
			        AlertDialog.Builder builder = new AlertDialog.Builder(context);
			        builder.setTitle(String.format(resources.getString(R.string.sort)));
			        builder.setItems(sorts, new DialogInterface.OnClickListener() {
			        	@Override
			        	public void onClick(DialogInterface dialog, int which) {
			            	// Indices below the list size are stored sorts. The one index equal to
			            	// the size is the extra entry, which opens BuildSort for result 0 with
			            	// the current tab and text.
			            	if(which < sortList.size()) {
			            		sortEditText.setText(sortList.get(which).get("sort"));
			            	} else {
			            		Intent intent = new Intent(context, BuildSort.class);
			            		intent.putExtra("TabHosts", tabHost);
			            		intent.putExtra("Sort", sortEditText.getText().toString());
			            		startActivityForResult(intent, 0);
			            	}
			            }
			        });
			        AlertDialog sortDialog = builder.create(); sortDialog.show();
				}
			});
	        
			dateEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ids 0 and 1 map to the date and time pickers in onCreateDialog.
					showDialog(0);
				}
			});
			
			timeEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(1);
				}
			});
			
			cancelTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			saveTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
					DecimalFormat decimalFormat = new DecimalFormat();
			        // Groups the integer part in threes and keeps at most two fraction digits,
			        // using the default locale's symbols. For example, a cost of "1234.5" shows as
			        // "1,234.5" in a locale with comma grouping.
			        decimalFormat.applyPattern("###,###,###,###,###.##");
			        LabelFormatter labelFormatter = new LabelFormatter();
					final Resources resources = getResources();
			        SharedPreferences preferences = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
					// The checks run in order: empty sort, then empty cost, then negative cost.
					// The first failure shakes its field and stops. A cost that is no number,
					// such as a lone ".", counts as empty.
					if (sortEditText.getText().length() <= 0) {
						sortEditText.startAnimation(shakeAnimation);
						Toast.makeText(context, R.string.fill_BlankSort, Toast.LENGTH_SHORT).show();
					} else if (!costEditText.getText().toString().matches(ExpenseRecord.COST_PATTERN)) {
						costEditText.startAnimation(shakeAnimation);
						Toast.makeText(context, R.string.fill_BlankCost, Toast.LENGTH_SHORT).show();
					} else if (Float.parseFloat(costEditText.getText().toString()) < 0) {
						costEditText.startAnimation(shakeAnimation);
						Toast.makeText(context, R.string.inhibit_NegativeCost, Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
				        builder.setTitle(new StringBuilder().append(String.format(resources.getString(R.string.save))).append(labelFormatter.getTypeLabel(resources, tabHost)));
				        // The confirm message lists the account name from preferences (or "error"
				        // if none is stored), then sort, note, formatted cost with currency unit,
				        // date and time. The user checks these before writing.
				        builder.setMessage(new StringBuilder().append(String.format(resources.getString(R.string.account))).append(" ").append(preferences.getString("AccountName", "error")).append("\n").append(String.format(resources.getString(R.string.sort))).append(" ").append(sortEditText.getText()).append("\n").append(String.format(resources.getString(R.string.note))).append(" ").append(noteEditText.getText()).append("\n").append(String.format(resources.getString(R.string.cost))).append(" ").append(decimalFormat.format(new BigDecimal(costEditText.getText().toString()))).append(" ").append(String.format(resources.getString(R.string.currencyUnit))).append("\n").append(String.format(resources.getString(R.string.date))).append(" ").append(dateEditText.getText()).append("\n").append(String.format(resources.getString(R.string.time))).append(" ").append(timeEditText.getText()));
				        builder.setCancelable(true);
				        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				        	@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				        	@Override
				        	public void onClick(DialogInterface dialog, int which) {
								Resources resources = getResources();
						        LabelFormatter labelFormatter = new LabelFormatter();
								RecordDatabase recordsDatabase = new RecordDatabase(context);
								try {
									// The cost goes through BigDecimal, so "12.0" is stored as
									// "12.0", not as a float string. Date and time are rebuilt
									// from the fields, and the "Img" extra is passed through
									// unchanged.
									recordsDatabase.update(new ExpenseRecord(
											   expenseId,
											   String.valueOf(tabHost),
											   String.valueOf(sortEditText.getText()),
											   String.valueOf(noteEditText.getText()),
											   String.valueOf(new BigDecimal(costEditText.getText().toString())),
											   year + "-" + labelFormatter.padTwoDigits(month) + "-" + labelFormatter.padTwoDigits(day),
											   labelFormatter.padTwoDigits(hour) + ":" + labelFormatter.padTwoDigits(minute) + ":" + labelFormatter.padTwoDigits(second),
											   getIntent().getExtras().getString("Img")));
							        Toast.makeText(context, String.format(resources.getString(R.string.db_Save)), Toast.LENGTH_SHORT).show();
							        // The activity closes only after a successful update, so a
							        // failed save leaves the edits on screen for another try.
							        finish();
								} catch (Exception e) {
									// Any exception from building or updating the record ends
									// here, and the screen stays open.
									Toast.makeText(context, String.format(resources.getString(R.string.db_Error)), Toast.LENGTH_SHORT).show();
								}
						    }
				        });
				        AlertDialog saveDialog = builder.create(); saveDialog.show();
					}
				}
			});
		}

	/**
	 * Stores the picked date in the shared fields. The next save uses it, and onPrepareDialog
	 * shows it again.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int curYear,
					int curMonth, int curDay) {
				Resources resources = getResources();
			    LabelFormatter labelFormatter = new LabelFormatter();
				year = curYear;
				// DatePicker gives months from 0, so adding one keeps the field in the 1 to 12
				// range; for example, a picked 0 becomes 1.
				month = curMonth + 1;
				day = curDay;
				
				dateEditText.setText(new StringBuilder().append(labelFormatter.padTwoDigits(day)).append(" ").append(labelFormatter.getMonthName(resources,month)).append(" ").append(year));
			}
		};

	private TimePickerDialog.OnTimeSetListener timeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int curHour, int curMinute) {
				Resources resources = getResources();
			    LabelFormatter labelFormatter = new LabelFormatter();
				// Only hour and minute change; second stays as read from the intent.
				hour = curHour;
				minute = curMinute;

				timeEditText.setText(new StringBuilder().append(hour).append(":").append(labelFormatter.padTwoDigits(minute)).append(String.format(resources.getString(R.string.timeUnit))));
			}
		};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Runs once per id. Later showings of the same id go through onPrepareDialog. Any other id
		// returns null.
		switch (id) {
		case 0:
			// Subtracting one turns the stored 1-based month back into the 0-based month
			// DatePicker expects; month 12 opens as 11.
			return new DatePickerDialog(this, dateSetListener, year, month - 1,
					day);
		case 1:
			// The last argument true selects the 24-hour picker, which matches the hour field,
			// saved with no AM or PM.
			return new TimePickerDialog(this, timeSetListener, hour, minute,
					true);
		default:
			break;
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Make sure that the current values are shown
		// when the dialog is brought to the forefront.
		switch (id) {
		// The same month-minus-one conversion as in onCreateDialog is needed here, or the picker
		// would open one month late.
		case 0:
			((DatePickerDialog) dialog).updateDate(year, month - 1, day);
			break;
		case 1:
			((TimePickerDialog) dialog).updateTime(hour, minute);
			break;
		default:
			break;
		}
	}
}
