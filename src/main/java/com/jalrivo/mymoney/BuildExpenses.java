/*
 * Lets the user enter one income or expense entry: account, category ("sort"), cost, note, date
 * and time. A calculator in a sliding drawer builds an arithmetic string in calcInput, evaluates
 * it with exp4j and copies the result into the cost field. tabType (0 or 1) chooses which category
 * database feeds the suggestions and the pick list, and it is stored as the record's type. The
 * year to second fields are shared by resetDateTime, the picker listeners and the save handler.
 * Saving checks the fields, asks for confirmation and then inserts an ExpenseRecord into
 * RecordDatabase.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class BuildExpenses extends Activity {

    /**
     * Calculator expression as typed, shown in resultView; calculate replaces it with the
     * evaluated result, and the hide key or Back copies it into the cost field.
     */
    private String calcInput = "";
    /**
     * Last successfully evaluated result, restored into calcInput when evaluation fails; it starts
     * empty, so a failure before any success clears the expression.
     */
    private String lastValidInput = "";
    /**
     * Account name read from preferences in onCreate and shown as the initial account.
     */
    private String savedAccountName;

    /**
     * month is kept 1-based (Calendar.MONTH + 1) and turned back to 0-based only when handed to
     * the date picker; second is set only by resetDateTime, because the time picker has no
     * seconds.
     */
    private int tabType, year, month, day, hour, minute, second;

    private AutoCompleteTextView sortEditText;
    private EditText accountEditText, costEditText, noteEditText, dateEditText, timeEditText;

    private LinearLayout actionBarTab, calculatorTab, incomeTab, outcomeTab, accountTab, sortTab, calTab, contentTab, cancelTab, saveTab;

    private SlidingDrawer slidingDrawer;

    private TextView digit0View, digit1View, digit2View, digit3View,
            digit4View, digit5View, digit6View, digit7View,
            digit8View, digit9View,
            deleteView, openParenView, closeParenView,
            plusView, minusView, multiplyView, divideView,
            equalView, dotView, hideView, resultView;
    /**
     * Static, so the two-press exit window is shared by Back and the cancel tab: a press on either
     * within 2000 ms of the other exits.
     */
    private static long lastBackPressTime;
    private Context context;

    /**
     * exp4j evaluates to a double, so "5+7" becomes "12.0" and later input is appended to that
     * text. Any exception, such as one from unbalanced parentheses or a trailing operator, shows
     * "error" and rolls calcInput back to the last good result.
     */
    private void calculate() {
        try {
            calcInput = String.valueOf(new ExpressionBuilder(calcInput).build().evaluate());
            resultView.setText(calcInput);
            lastValidInput = calcInput;
        } catch (Exception e) {
            resultView.setText("error");
            calcInput = lastValidInput;
        }
    }

    private void setupListeners() {
        // Opening the calculator hides the soft keyboard first and seeds the expression from the
        // current cost text, so a typed amount can be extended, e.g. "50" then "+20".
        calTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(costEditText.getWindowToken(), 0);

                slidingDrawer.animateOpen();
                calcInput = costEditText.getText().toString();
                resultView.setText(calcInput);
            }
        });
        // Registering a listener makes the drawer content clickable, so taps on it are taken by
        // this empty handler rather than by views behind it.
        contentTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Digit and operator keys only append. Nothing checks the syntax while typing, so
        // malformed input is caught only when calculate runs.
        digit1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("1");
            }
        });
        digit2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("2");
            }
        });
        digit3View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("3");
            }
        });
        digit4View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("4");
            }
        });
        digit5View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("5");
            }
        });
        digit6View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("6");
            }
        });
        digit7View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("7");
            }
        });
        digit8View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("8");
            }
        });
        digit9View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("9");
            }
        });
        digit0View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("0");
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check avoids substring(0, -1) on an empty expression, which would
                // throw.
                if (calcInput.length() > 0)
                    calcInput = calcInput.substring(0, calcInput.length() - 1);
                resultView.setText(calcInput);
            }
        });
        // Returning false leaves the long press unconsumed, so the ordinary click may also fire.
        // It finds the string already empty and does nothing because of the guard above.
        deleteView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                calcInput = "";
                resultView.setText(calcInput);
                return false;
            }
        });
        openParenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("(");
            }
        });
        closeParenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput(")");
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("+");
            }
        });
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("-");
            }
        });
        multiplyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("*");
            }
        });
        divideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput("/");
            }
        });
        // Evaluates in place; the result stays in calcInput, so further keys continue from it.
        equalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
        dotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendToCalcInput(".");
            }
        });
        // Commits the calculator: evaluates, closes the drawer and writes the result to the cost
        // field. On an error the field gets lastValidInput instead, which is "" if nothing
        // evaluated yet.
        hideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingDrawer.animateClose();
                calculate();
                costEditText.setText(calcInput);

                Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                costEditText.startAnimation(animation);
            }
        });
    }

    /**
     * The suggestions come from the tabType field, not the argument, so callers set tabType before
     * calling, as the tab listeners do. tabType must be 0 or 1, because getSortRecords returns
     * null otherwise and size() would then throw.
     */
    private void updateSortTab(int type) {
        ArrayList<HashMap<String, String>> sorts = getSortRecords();
        String[] spinnerNames = new String[sorts.size()];
        // Each record map supplies its category name under the "sort" key.
        for (int i = 0; i < sorts.size(); i++) spinnerNames[i] = sorts.get(i).get("sort");
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spinnerNames);
        sortEditText.setAdapter(sortAdapter);

        // The argument only drives the highlight: 0 marks the income tab, 1 the outcome tab, and
        // any other value leaves both backgrounds unchanged.
        switch (type) {
            case 0:
                incomeTab.setBackgroundResource(R.color.blur);
                outcomeTab.setBackgroundResource(R.color.transparent);
                break;
            case 1:
                incomeTab.setBackgroundResource(R.color.transparent);
                outcomeTab.setBackgroundResource(R.color.blur);
                break;
        }
    }

    private void appendToCalcInput(String string) {
        calcInput += string;
        resultView.setText(calcInput);
    }

    /**
     * Opens a new database helper on each call and returns every row as a list of maps. Only
     * tabType 0 and 1 are mapped; any other value yields null.
     */
    private ArrayList<HashMap<String, String>> getSortRecords() {
        switch (tabType) {
            case 0:
                InComeListDatabase inComeListDatabase = new InComeListDatabase(context);
                return inComeListDatabase.getAll();
            case 1:
                OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(context);
                return outComeDatabaseHelper.getAll();
        }
        return null;
    }

    /**
     * Captures the current moment into the shared fields and redraws both text fields. For
     * example, Calendar.MONTH 0 is stored as month 1, and 9:05 is shown as "9:05 " plus the
     * time-unit string, with the hour left unpadded. Seconds are stored for saving but never
     * shown.
     */
    private void resetDateTime() {
        final LabelFormatter format = new LabelFormatter();

        Calendar now = Calendar.getInstance();
        final Resources resources = getResources();

        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);

        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);

        dateEditText.setText(format.padTwoDigits(day) + " "
                + format.getMonthName(resources, month) + " " + year);
        timeEditText.setText(hour + ":" + format.padTwoDigits(minute) + " "
                + String.format(resources.getString(R.string.timeUnit)));
    }

    /**
     * Request code 0 comes from the category dialog's final "add" entry, which starts BuildSort.
     * On success its "Sort" extra becomes the category text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Resources resources = getResources();
        if (requestCode == 0 && resultCode == RESULT_OK)
            sortEditText.setText(data.getStringExtra("Sort"));
    }

    /**
     * With the drawer open, Back commits the calculator the same way the hide key does. Otherwise,
     * if category or cost hold text, the first press only shakes those fields and shows a toast,
     * and a second press within 2000 ms leaves. Example: a press at t=0 shows the toast, and a
     * press at t=1500 passes 0+2000 > 1500 and exits. The timestamp is updated on every press, so
     * presses spaced more than 2000 ms apart keep showing the toast.
     */
    @Override
    public void onBackPressed() {
        final Resources resources = getResources();

        if (slidingDrawer.isOpened()) {
            slidingDrawer.animateClose();
            calculate();
            costEditText.setText(calcInput);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
            costEditText.startAnimation(animation);
        } else {
            if (sortEditText.getText().length() > 0 || costEditText.getText().length() > 0) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                if (sortEditText.getText().length() > 0) sortEditText.startAnimation(animation);
                if (costEditText.getText().length() > 0) costEditText.startAnimation(animation);

                if (lastBackPressTime + 2000 > System.currentTimeMillis())
                    super.onBackPressed();
                else {
                    Toast.makeText(context, resources.getString(R.string.pressAgainToBack), Toast.LENGTH_SHORT).show();
                }
                lastBackPressTime = System.currentTimeMillis();
            } else super.onBackPressed();
        }
    }

    /**
     * setContentView must run before the findViewById calls, and every view must be bound before
     * setupListeners and resetDateTime touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.build_expenses);

        context = BuildExpenses.this;
        final Resources resources = getResources();
        SharedPreferences prefs = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);

        sortEditText = (AutoCompleteTextView) findViewById(R.id.sort_EditText);
        accountEditText = (EditText) findViewById(R.id.account_EditText);
        costEditText = (EditText) findViewById(R.id.cost_EditText);
        noteEditText = (EditText) findViewById(R.id.note_EditText);
        dateEditText = (EditText) findViewById(R.id.date_EditText);
        timeEditText = (EditText) findViewById(R.id.time_EditText);

        actionBarTab = (LinearLayout) findViewById(R.id.actionBar_Tab);
        calculatorTab = (LinearLayout) findViewById(R.id.calculator_Tab);
        incomeTab = (LinearLayout) findViewById(R.id.inCome_Tab);
        outcomeTab = (LinearLayout) findViewById(R.id.outCome_Tab);
        accountTab = (LinearLayout) findViewById(R.id.account_Tab);
        sortTab = (LinearLayout) findViewById(R.id.sort_Tab);
        calTab = (LinearLayout) findViewById(R.id.cal_Tab);
        contentTab = (LinearLayout) findViewById(R.id.content);
        cancelTab = (LinearLayout) findViewById(R.id.cancle_Tab);
        saveTab = (LinearLayout) findViewById(R.id.save_Tab);

        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        digit0View = (TextView) findViewById(R.id.num0);
        digit1View = (TextView) findViewById(R.id.num1);
        digit2View = (TextView) findViewById(R.id.num2);
        digit3View = (TextView) findViewById(R.id.num3);
        digit4View = (TextView) findViewById(R.id.num4);
        digit5View = (TextView) findViewById(R.id.num5);
        digit6View = (TextView) findViewById(R.id.num6);
        digit7View = (TextView) findViewById(R.id.num7);
        digit8View = (TextView) findViewById(R.id.num8);
        digit9View = (TextView) findViewById(R.id.num9);
        deleteView = (TextView) findViewById(R.id.numDel);
        openParenView = (TextView) findViewById(R.id.numOpen);
        closeParenView = (TextView) findViewById(R.id.numClose);
        plusView = (TextView) findViewById(R.id.numPlus);
        minusView = (TextView) findViewById(R.id.numMinus);
        multiplyView = (TextView) findViewById(R.id.numMultiply);
        divideView = (TextView) findViewById(R.id.numDiv);
        equalView = (TextView) findViewById(R.id.numEqual);
        dotView = (TextView) findViewById(R.id.numDot);
        hideView = (TextView) findViewById(R.id.numHide);
        resultView = (TextView) findViewById(R.id.num);

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // The theme colour is stored in preferences as the decimal string of an int colour; the
        // default is the themeColor resource, turned into the same string form.
        actionBarTab.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))));
        calculatorTab.setBackgroundColor(Integer.parseInt(prefs.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))));

        // The launching intent must carry extras; a missing "TabHosts" key gives 0 from getInt.
        // Only 0 and 1 reach updateSortTab, so any other value leaves suggestions and highlighting
        // unset.
        tabType = getIntent().getExtras().getInt("TabHosts");
        switch (tabType) {
            case 0:
                updateSortTab(0);
                break;
            case 1:
                updateSortTab(1);
                break;
        }

        // When no account has been saved yet, the field shows the literal text "error".
        String defaultAccountName = "error";
        savedAccountName = prefs.getString("AccountName", defaultAccountName);
        accountEditText.setText(savedAccountName);

        // Calculator listeners are wired before the date and time fields are filled, and both
        // steps need the views bound above.
        setupListeners();

        resetDateTime();

        // Switching type reloads suggestions from the other category table but keeps the category
        // text already typed; the shake flags that leftover value.
        incomeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tabType = 0;
                updateSortTab(tabType);
                if (sortEditText.getText().length() > 0) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                    sortEditText.startAnimation(animation);
                }
            }
        });
        outcomeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tabType = 1;
                updateSortTab(tabType);
                if (sortEditText.getText().length() > 0) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                    sortEditText.startAnimation(animation);
                }
            }
        });
        // Tapping the account field opens a list of every account "name" from ListDatabase;
        // picking one replaces the field text. The account tab below repeats the same steps.
        accountEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListDatabase accountListDatabaseHandler = new ListDatabase(context);
                ArrayList<HashMap<String, String>> accounts = accountListDatabaseHandler.getAll();
                String[] names = new String[accounts.size()];
                for (int i = 0; i < accounts.size(); i++) names[i] = accounts.get(i).get("name");

                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                adb.setTitle(String.format(resources.getString(R.string.account)));
                adb.setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // id is the position in the list
                        accountEditText.setText(names[id]);
                    }
                });
                AlertDialog alert = adb.create();
                alert.show();

            }
        });
        // Same chooser as the account field, reached from the surrounding tab.
        accountTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListDatabase accountListDatabaseHandler = new ListDatabase(context);
                ArrayList<HashMap<String, String>> accounts = accountListDatabaseHandler.getAll();
                String[] names = new String[accounts.size()];
                for (int i = 0; i < accounts.size(); i++) names[i] = accounts.get(i).get("name");

                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                adb.setTitle(String.format(resources.getString(R.string.account)));
                adb.setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // id is the position in the list
                        accountEditText.setText(names[id]);
                    }
                });
                AlertDialog alert = adb.create();
                alert.show();
            }
        });
        // The list holds every category for the current type plus one final "add" entry. With 3
        // categories, names has 4 slots: ids 0–2 fill the field, and id 3 starts BuildSort with
        // the type and current text under request code 0, which onActivityResult handles.
        sortTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Resources resources = getResources();
                final ArrayList<HashMap<String, String>> sorts = getSortRecords();
                String[] names = new String[sorts.size() + 1];

                for (int i = 0; i < sorts.size(); i++) names[i] = sorts.get(i).get("sort");
                names[sorts.size()] = String.format(resources.getString(R.string.sort_Add));

                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                adb.setTitle(String.format(resources.getString(R.string.sort)));
                adb.setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // id is the position in the list
                        if (id < sorts.size())
                            sortEditText.setText(sorts.get(id).get("sort"));
                        else {
                            Intent intent = new Intent(context, BuildSort.class);
                            intent.putExtra("TabHosts", tabType);
                            intent.putExtra("Sort", sortEditText.getText().toString());
                            startActivityForResult(intent, 0);
                        }
                    }
                });
                AlertDialog alert = adb.create();
                alert.show();
            }
        });
        // Dialog ids 0 (date) and 1 (time) must match the cases in onCreateDialog and
        // onPrepareDialog.
        dateEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(0);
            }
        });
        timeEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(1);
            }
        });

        // Same two-press rule as onBackPressed, sharing the static timestamp, but it calls
        // finish() directly.
        cancelTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Resources resources = getResources();

                if (sortEditText.getText().length() > 0 || costEditText.getText().length() > 0) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                    if (sortEditText.getText().length() > 0) sortEditText.startAnimation(animation);
                    if (costEditText.getText().length() > 0) costEditText.startAnimation(animation);

                    if (lastBackPressTime + 2000 > System.currentTimeMillis())
                        BuildExpenses.this.finish();
                    else {
                        Toast.makeText(context, resources.getString(R.string.pressAgainToBack), Toast.LENGTH_SHORT).show();
                    }
                    lastBackPressTime = System.currentTimeMillis();
                } else BuildExpenses.this.finish();
            }
        });

        // Checks run in order (account, category, cost format, negative cost), and only the first
        // failure is shaken and reported. The confirmation dialog appears only when all pass.
        saveTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                DecimalFormat df = new DecimalFormat();
                // Groups thousands with commas and keeps at most two optional decimals:
                // "1234567.891" shows as "1,234,567.89", and "12.0" as "12".
                df.applyPattern("###,###,###,###,###.##");
                final LabelFormatter format = new LabelFormatter();
                final Resources resources = getResources();
                final SharedPreferences prefs = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);

                if (accountEditText.getText().length() <= 0) {
                    accountEditText.startAnimation(animation);
                    Toast.makeText(context, R.string.fill_BlankName, Toast.LENGTH_SHORT).show();
                } else if (sortEditText.getText().length() <= 0) {
                    sortEditText.startAnimation(animation);
                    Toast.makeText(context, R.string.fill_BlankSort, Toast.LENGTH_SHORT).show();
                } else if (!costEditText.getText().toString().matches(ExpenseRecord.COST_PATTERN)) {
                    // A cost that is no number, such as a lone ".", counts as empty.
                    costEditText.startAnimation(animation);
                    Toast.makeText(context, R.string.fill_BlankCost, Toast.LENGTH_SHORT).show();
                } else if (Float.parseFloat(costEditText.getText().toString()) < 0) {
                    costEditText.startAnimation(animation);
                    Toast.makeText(context, R.string.inhibit_NegativeCost, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(context);
                    // Title is the save label followed by the label for the current tabType.
                    adb.setTitle(String.format(resources.getString(R.string.save)) + format.getTypeLabel(resources, tabType));
                    adb.setMessage(
                            String.format(resources.getString(R.string.account)) + " " + accountEditText.getText() + "\n" +
                                    String.format(resources.getString(R.string.sort)) + " " + sortEditText.getText() + "\n" +
                                    String.format(resources.getString(R.string.note)) + " " + noteEditText.getText() + "\n" +
                                    String.format(resources.getString(R.string.cost)) + " " + df.format(new BigDecimal(costEditText.getText().toString())) + " " + String.format(resources.getString(R.string.currencyUnit)) + "\n" +
                                    String.format(resources.getString(R.string.date)) + " " + dateEditText.getText() + "\n" +
                                    String.format(resources.getString(R.string.time)) + " " + timeEditText.getText()
                    );
                    adb.setCancelable(true);
                    adb.setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    // On confirm, the account name goes to preferences and the record is inserted.
                    // The type is stored as "0" or "1", and the cost is normalised through
                    // BigDecimal, so "012" becomes "12". The date is year-MM-dd and the time
                    // HH:mm:ss, zero-padded, so month 3 becomes "03".
                    adb.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    LabelFormatter format = new LabelFormatter();
                                    final Resources resources = getResources();

                                    try {
                                        SharedPreferences.Editor edit = prefs.edit();
                                        edit.putString("AccountName", accountEditText.getText().toString());
                                        edit.commit();

                                        RecordDatabase db = new RecordDatabase(context);
                                        db.insert(new ExpenseRecord(
                                                String.valueOf(tabType),
                                                String.valueOf(sortEditText.getText()),
                                                String.valueOf(noteEditText.getText()),
                                                String.valueOf(new BigDecimal(costEditText.getText().toString())),
                                                year + "-" + format.padTwoDigits(month) + "-" + format.padTwoDigits(day),
                                                format.padTwoDigits(hour) + ":" + format.padTwoDigits(minute) + ":" + format.padTwoDigits(second),
                                                ""));

                                        Log.d("date", year + "-" + format.padTwoDigits(month) + "-" + format.padTwoDigits(day));
                                        Log.d("time", format.padTwoDigits(hour) + ":" + format.padTwoDigits(minute) + ":" + format.padTwoDigits(second));
                                        // Only after a successful insert are category, cost and
                                        // note cleared and date and time reset to now; the account
                                        // stays for the next entry. If the insert throws, the
                                        // error toast shows and all fields keep their values.
                                        sortEditText.setText("");
                                        costEditText.setText("");
                                        noteEditText.setText("");
                                        resetDateTime();

                                        Toast.makeText(context, String.format(resources.getString(R.string.db_Save)), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(context, String.format(resources.getString(R.string.db_Error)), Toast.LENGTH_SHORT).show();
                                    }

                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putString("AccountName", savedAccountName);
                                    edit.commit();
                                }
                            });
                    adb.show();
                }
            }
        });
    }

    /**
     * Each dialog is built once per id with the current fields. The stored 1-based month goes back
     * to the picker's 0-based form, and the time picker uses 24-hour mode.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new DatePickerDialog(this, dateSetListener, year, month - 1, day);
            case 1:
                return new TimePickerDialog(this, timeSetListener, hour, minute, true);
        }
        return null;
    }

    /**
     * Runs before every showing of a cached dialog, so after resetDateTime or an earlier pick the
     * picker opens on the current field values rather than those from its first build.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 0:
                ((DatePickerDialog) dialog).updateDate(year, month - 1, day);
                break;
            case 1:
                ((TimePickerDialog) dialog).updateTime(hour, minute);
                break;
        }
    }

    /**
     * The parameter year shadows the field, hence BuildExpenses.this. month is not shadowed and
     * gets the picker's 0-based month plus one. Inside the builder, day refers to the field just
     * set.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            final Resources resources = getResources();
            final LabelFormatter format = new LabelFormatter();
            BuildExpenses.this.year = year;
            month = monthOfYear + 1;
            BuildExpenses.this.day = dayOfMonth;
            dateEditText.setText((new StringBuilder()
                    .append(format.padTwoDigits(day)).append(" ")
                    .append(format.getMonthName(resources, month)).append(" ")
                    .append(BuildExpenses.this.year)));
        }
    };

    /**
     * minute shadows the field, hence BuildExpenses.this.minute. second is left at the value from
     * the last resetDateTime.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            final Resources resources = getResources();
            final LabelFormatter format = new LabelFormatter();
            hour = hourOfDay;
            BuildExpenses.this.minute = minute;
            timeEditText.setText((new StringBuilder()
                    .append(hour).append(":")
                    .append(format.padTwoDigits(BuildExpenses.this.minute)).append(" ")
                    .append(String.format(resources.getString(R.string.timeUnit)))));
        }
    };

}
