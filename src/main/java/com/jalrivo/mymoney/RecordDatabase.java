/*
 * Holds one account's transactions in an SQLite file whose name is read from the AccountName
 * shared preference when the helper is built. Each row stores a mode ("0" income, anything else
 * treated as outcome), a category (sort), note, cost text, date, time and img text. Methods
 * insert, update, delete and find single rows, list rows sorted by date then time with optional
 * mode and date-range filters, and total costs per mode or per category. Listing methods format
 * amounts with a grouping DecimalFormat and split each amount into costInCome/costOutCome keys,
 * using "-" for the other side and "error" for unreadable values. getFiltered and getSortSummaries
 * also open InComeListDatabase and OutComeDatabaseHelper to fetch each category's colour.
 */
package com.jalrivo.mymoney;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordDatabase extends SQLiteOpenHelper {

    /**
     * Key under which the current account's database file name is kept in the MyMoney preferences.
     */
    private final static String ACCOUNT_NAME_KEY="AccountName";
    /**
     * onUpgrade drops the table, so raising this discards every record in the account file.
     */
    private final static int DATABASE_VERSION=1;

    private final static String TABLE_ACCOUNT="MyLists";
    private final static String COLUMN_ID_ACCOUNT="id";
    private final static String COLUMN_MODE="mode";
    private final static String COLUMN_SORT="sort";
    private final static String COLUMN_NOTE="note";
    private final static String COLUMN_COST="cost";
    private final static String COLUMN_DATE="date";
    private final static String COLUMN_TIME="time";
    private final static String COLUMN_IMG="img";

    public RecordDatabase(Context context) {
        // The file name is read once, here, and SQLiteOpenHelper keeps it, so changing the
        // AccountName preference later only affects helpers built afterwards. With no stored name,
        // the file is called error.
        super(context, getAccountName(context), null, DATABASE_VERSION);
    }

    private static String getAccountName(Context context) {
        SharedPreferences settings=context.getSharedPreferences("MyMoney",Context.MODE_PRIVATE);
        return settings.getString(ACCOUNT_NAME_KEY,"error");
    }

    /** Copies an account's database file, whole, to another path. */
    public static void copyFile(String sourcePath, String targetPath) throws IOException {
        try (InputStream input = new FileInputStream(sourcePath);
             OutputStream output = new FileOutputStream(targetPath)) {
            // Reads 1 KB at a time until read() returns -1. FileOutputStream truncates an existing
            // target first, and try-with-resources closes both streams even when a read or write
            // throws.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0)
                output.write(buffer, 0, length);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Cost is TEXT, so sums depend on SQLite converting numeric text inside SUM. Date and time
        // are ordered and range-filtered by comparing the stored values directly, with no date
        // parsing.
        db.execSQL("CREATE TABLE "+TABLE_ACCOUNT+
                " ("+COLUMN_ID_ACCOUNT+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +COLUMN_MODE+" TEXT NOT NULL,"
                +COLUMN_SORT+" TEXT NOT NULL,"
                +COLUMN_NOTE+" TEXT NOT NULL,"
                +COLUMN_COST+" TEXT NOT NULL,"
                +COLUMN_DATE+" DATE NOT NULL,"
                +COLUMN_TIME+" TIME NOT NULL,"
                +COLUMN_IMG+" TEXT NOT NULL"
                +" );");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_ACCOUNT);
        onCreate(db);
    }

    public void insert(ExpenseRecord expenseRecord){
        // The id comes from AUTOINCREMENT; the record's getId() is not used.
        SQLiteDatabase db = getWritableDatabase();
       ContentValues v=new ContentValues(  );
        v.put(COLUMN_MODE,expenseRecord.getMode());
        v.put(COLUMN_SORT,expenseRecord.getSort());
        v.put(COLUMN_NOTE,expenseRecord.getNote());
        v.put(COLUMN_COST,expenseRecord.getCost());
        v.put(COLUMN_DATE,expenseRecord.getDate());
        v.put(COLUMN_TIME,expenseRecord.getTime());
        v.put(COLUMN_IMG,expenseRecord.getImg());
        db.insert(TABLE_ACCOUNT, null, v);
        db.close();
    }

    public void deleteById(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_ACCOUNT, COLUMN_ID_ACCOUNT + " = ?", new String[] { id });
        db.close();
    }

    // id of the matching record whose cost is closest to the given one (less than 1.0 apart), or -1
    public int findIdByCost(String mode,String cost,String sort,String note,String date,String timeStart,String timeEnd){
        int match_id=-1;
        // Starting the best difference at 1.0 makes it a cut-off: a row whose cost is 1.0 or more
        // away from the given one can never match.
        double cost_diff=1.0;
        SQLiteDatabase db = getWritableDatabase();

        // mode, sort, note and date must be equal, and time must fall inside [timeStart, timeEnd],
        // with both ends included.
        String query="SELECT * FROM "+TABLE_ACCOUNT+" WHERE "+COLUMN_MODE+ " = ? AND "
                +COLUMN_SORT+ " = ? AND "
                +COLUMN_NOTE+ " = ? AND "
                +COLUMN_DATE+ " = ? AND "
                +COLUMN_TIME+ " BETWEEN ? AND ?";
        Cursor cursor=db.rawQuery(query, new String[]{mode,sort,note,date,timeStart,timeEnd});
        if(cursor!=null&&cursor.moveToFirst()){
            do{
                // Strict less-than keeps the earlier row on ties. For cost "10.5" with rows
                // costing 10.0 (id 3) and then 10.8 (id 7), id 3 matches first with a difference
                // of 0.5, then id 7 replaces it with 0.3, so 7 is returned. A cost that is not a
                // number makes Double.parseDouble throw NumberFormatException out of this method.
                if(Math.abs(Double.parseDouble(cost)-Double.parseDouble(cursor.getString(4)))<cost_diff){
                    cost_diff=Math.abs(Double.parseDouble(cost)-cursor.getDouble(4));
                    match_id=Integer.parseInt(cursor.getString(0));
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return match_id;
    }

    /**
     * Rows come sorted by date, then time; the img column is left out of each map.
     */
    public ArrayList<HashMap<String,String>> getAll(){
        ArrayList<HashMap<String,String>> accountList=new ArrayList<>( );
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery=" SELECT * FROM "+TABLE_ACCOUNT+" ORDER BY "+COLUMN_DATE+","+COLUMN_TIME;
        Cursor cursor=db.rawQuery(selectQuery, null);
        if(cursor!=null&&cursor.moveToFirst()){
            do{
                HashMap<String,String> map=new HashMap<>();
                map.put(COLUMN_ID_ACCOUNT,cursor.getString(0));
                map.put(COLUMN_MODE,cursor.getString(1));
                map.put(COLUMN_SORT,cursor.getString(2));
                map.put(COLUMN_NOTE,cursor.getString(3));
                map.put(COLUMN_COST,cursor.getString(4));
                map.put(COLUMN_DATE,cursor.getString(5));
                map.put(COLUMN_TIME,cursor.getString(6));
                accountList.add(map);
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return accountList;
    }

    public ArrayList<HashMap<String,String>> getFiltered(String mode,String dateStart,String dateEnd,Context context){
        ArrayList<HashMap<String,String>> accountList=new ArrayList<>( );
        //mode "0"(inCome) or "1"(outCome) filters by mode; any other value is put into the query as it is
        DecimalFormat mformat=new DecimalFormat( );

        // Groups the integer part and keeps at most two decimals with no trailing zeros, using the
        // default locale's symbols; with comma grouping, 1234.5 prints as 1,234.5.
        mformat.applyPattern("###,###,###,###,###.##");

        SQLiteDatabase db = getWritableDatabase();
        String selectQuery="";
        String[] selectArgs=null;
        // A date range is used only when both dates are given; if either is empty, all dates are
        // taken.
        if(dateStart.equals("")||dateEnd.equals(""))
            selectQuery = " SELECT * FROM "+TABLE_ACCOUNT
                    +((mode.equals("0")||mode.equals("1"))? " WHERE "+COLUMN_MODE + " = "+ mode : mode)
                    +" ORDER BY "+ COLUMN_DATE+","+COLUMN_TIME;
        else {
            // Trace: mode "" gives " WHERE date BETWEEN ? AND ?" and lists rows of every mode,
            // while mode "1" gives " WHERE mode = 1 AND date BETWEEN ? AND ?". The unquoted 1
            // still matches the TEXT column because SQLite applies the column's text affinity to
            // the literal.
            selectQuery = " SELECT * FROM "+TABLE_ACCOUNT
                    +" WHERE"+((mode.equals("0")||mode.equals("1"))? " "+COLUMN_MODE + " = "+ mode+" AND" : mode)
                    +" "+COLUMN_DATE+" BETWEEN ? AND ?"
                    +" ORDER BY "+ COLUMN_DATE+","+COLUMN_TIME;
            selectArgs=new String[]{dateStart,dateEnd};
        }
        Cursor cursor=db.rawQuery(selectQuery, selectArgs);
        if(cursor!=null&&cursor.moveToFirst()){
            do{
                HashMap<String,String> map=new HashMap<>();
                map.put(COLUMN_ID_ACCOUNT,cursor.getString(0));
                map.put(COLUMN_MODE,cursor.getString(1));
                map.put(COLUMN_SORT,cursor.getString(2));
                map.put(COLUMN_NOTE,cursor.getString(3));
                map.put(COLUMN_COST,cursor.getString(4));
                // Income rows ("0") put the amount under costInCome and "-" under costOutCome;
                // every other mode is shown as outcome. An empty cost, or any exception while
                // formatting, gives "error".
                if(cursor.getString(1).equals("0")){
                    try {
                        if(!cursor.getString( 4 ).equals("")) {
                            // new BigDecimal(double) holds the exact binary value. For example,
                            // 0.1 becomes 0.1000000000000000055..., which the two-decimal pattern
                            // prints as 0.1.
                            BigDecimal b = new BigDecimal(cursor.getDouble(4));
                            map.put("costInCome", mformat.format(b));
                        }else
                            map.put("costInCome","error");
                    } catch (Exception e) {
                        map.put("costInCome","error");
                    }
                    map.put("costOutCome","-");
                }else{
                    map.put("costInCome","-");
                    try {
                        if(!cursor.getString( 4 ).equals("")) {
                            BigDecimal b = new BigDecimal(cursor.getDouble(4));
                            map.put("costOutCome", mformat.format(b));
                        }else
                            map.put("costOutCome","error");
                    } catch (Exception e) {
                        map.put("costOutCome","error");
                    }
                }
                map.put(COLUMN_DATE,cursor.getString(5));
                map.put(COLUMN_TIME,cursor.getString(6));
                map.put(COLUMN_IMG,cursor.getString(7));
                // Colour stays 0 when the lookup fails. This happens, for example, when the
                // category is missing from its list, so getBySort returns null and indexing it
                // throws. A new helper is opened for each row.
                int tmpColor=0;
                try {
                    if(cursor.getString(1).equals("0") ) {
                        InComeListDatabase db2 = new InComeListDatabase(context);
                        tmpColor = Integer.parseInt(db2.getBySort(cursor.getString(2))[2]);
                    }else{
                        OutComeDatabaseHelper db2 = new OutComeDatabaseHelper(context);
                        tmpColor = Integer.parseInt(db2.getBySort(cursor.getString(2))[2]);
                    }
                } catch (Exception ignored) {

                }
                map.put("color",Integer.toString(tmpColor));
                accountList.add(map);
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return accountList;
    }

    /**
     * Lists each distinct category in the filtered rows, with its income and outcome totals summed
     * separately by sumCostBySort over the same dates. A category with both kinds of rows
     * therefore shows both totals, even when mode selects only one of them.
     */
    public ArrayList<HashMap<String,String>> getSortSummaries(String mode,String dateStart,String dateEnd,Context context){
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery="";
        String[] selectArgs=null;
        DecimalFormat mformat=new DecimalFormat( );

        mformat.applyPattern("###,###,###,###,###.##");

        ArrayList<HashMap<String,String>> accountList=new ArrayList<>( );
        // Mode handling matches getFiltered: 0 or 1 becomes a WHERE clause, and any other value is
        // spliced in as written.
        if(dateStart.equals("")||dateEnd.equals(""))
            selectQuery = "SELECT DISTINCT "+COLUMN_SORT+" "
                    + "FROM "+TABLE_ACCOUNT
                    +((mode.equals("0")||mode.equals("1"))? " WHERE "+COLUMN_MODE + " = "+ mode : mode)
                    +" ORDER BY "+ COLUMN_DATE+","+COLUMN_TIME;
        else {
            selectQuery = "SELECT DISTINCT "+COLUMN_SORT+" "
                    + "FROM "+TABLE_ACCOUNT
                    +" WHERE"+((mode.equals("0")||mode.equals("1"))? " "+COLUMN_MODE + " = "+ mode+" AND" : mode)
                    +" "+COLUMN_DATE+" BETWEEN ? AND ?"
                    +" ORDER BY "+ COLUMN_DATE+","+COLUMN_TIME;
            selectArgs=new String[]{dateStart,dateEnd};
        }
        Cursor cursor=db.rawQuery(selectQuery, selectArgs);

        if(cursor!=null&&cursor.moveToFirst()){
            do{
                HashMap<String,String> map=new HashMap<>();
                map.put(COLUMN_SORT,cursor.getString(0));

                // BigDecimal.ZERO prints as "0" and marks an empty total: with no matching rows,
                // SUM is NULL, getString returns null, and sumCostBySort falls back to ZERO. A
                // real sum of zero prints as "0.0", so it is formatted rather than shown as "-".
                if(sumCostBySort(0,cursor.getString(0),dateStart,dateEnd).toString().equals("0")){
                    map.put("costInCome","-");
                }else {
                    try {
                        // This tests the category name in column 0, not the cost, so only an empty
                        // category name yields "error" here.
                        if(!cursor.getString( 0 ).equals("")) {
                            BigDecimal b = new BigDecimal(sumCostBySort(0,cursor.getString(0),dateStart,dateEnd).toString());
                            map.put("costInCome", mformat.format(b));
                        }else
                            map.put("costInCome","error");
                    } catch (Exception e) {
                        map.put("costInCome","error");
                    }
                }

                if(sumCostBySort(1,cursor.getString(0),dateStart,dateEnd).toString().equals("0")){
                    map.put("costOutCome","-");
                }else {
                    try {
                        if(!cursor.getString( 0 ).equals("")) {
                            BigDecimal b = new BigDecimal(sumCostBySort(1,cursor.getString(0),dateStart,dateEnd).toString());
                            map.put("costOutCome", mformat.format(b));
                        }else
                            map.put("costOutCome","error");
                    } catch (Exception e) {
                        map.put("costOutCome","error");
                    }
                }

                // Tries the income list first. If that throws, for example because getBySort found
                // no row and returned null, it tries the outcome list, and otherwise keeps 0.
                int tmpColor=0;
                try {
                    InComeListDatabase db2=new InComeListDatabase(context);
                    tmpColor=Integer.parseInt( db2.getBySort(cursor.getString(0))[2]) ;
                } catch (Exception e1) {
                    try {
                        OutComeDatabaseHelper db2=new OutComeDatabaseHelper(context);
                        tmpColor=Integer.parseInt( db2.getBySort(cursor.getString(0))[2]) ;
                    } catch (Exception e2) {
                    }
                }
                map.put("color", Integer.toString(tmpColor));

                accountList.add(map);
            }while(cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return accountList;
    }

    /**
     * Returns the rows of one category, optionally limited to a date range and sorted by date and
     * time; unlike getFiltered, the maps carry no id and no color.
     */
    public ArrayList<HashMap<String,String>> getBySort(String sort,String dateStart,String dateEnd){

        SQLiteDatabase db = getWritableDatabase();

        DecimalFormat mformat=new DecimalFormat( );
        mformat.applyPattern("###,###,###,###,###.##");

        ArrayList<HashMap<String,String>> accountList=new ArrayList<>( );

        Cursor cursor=null;
        if(dateStart.equals("")||dateEnd.equals("")){
            String selectQuery = "SELECT * FROM "+TABLE_ACCOUNT+" WHERE "+COLUMN_SORT + " = ? ORDER BY "+ COLUMN_DATE+","+COLUMN_TIME;
            cursor=db.rawQuery(selectQuery, new String[]{sort});
        }else{
            String selectQuery = "SELECT * FROM "+TABLE_ACCOUNT+" WHERE "+COLUMN_SORT + " = ? AND "+COLUMN_DATE+" BETWEEN ? AND ? ORDER BY "+ COLUMN_DATE+","+COLUMN_TIME;
            cursor=db.rawQuery(selectQuery, new String[]{sort,dateStart,dateEnd});
        }
        if(cursor!=null&&cursor.moveToFirst()){
            do{
                HashMap<String,String> map=new HashMap<>();
                map.put(COLUMN_MODE,cursor.getString(1));
                map.put(COLUMN_SORT,cursor.getString(2));
                map.put(COLUMN_NOTE,cursor.getString(3));

                if(cursor.getString(1).equals("0")){
                    try {
                        if(!cursor.getString( 4 ).equals("")) {
                            BigDecimal b = new BigDecimal( cursor.getDouble( 4 ) );
                            map.put("costInCome", mformat.format(b));
                        }else
                            map.put("costInCome","error");
                    } catch (Exception e) {
                        map.put("costInCome","error");
                    }
                    map.put("costOutCome","-");
                }else{
                    map.put("costInCome","-");
                    try {
                        if(!cursor.getString( 4 ).equals("")) {
                            BigDecimal b = new BigDecimal( cursor.getDouble( 4 ) );
                            map.put("costOutCome", mformat.format(b));
                        }else
                            map.put("costOutCome","error");
                    } catch (Exception e) {
                        map.put("costOutCome","error");
                    }
                }
                map.put(COLUMN_DATE,cursor.getString(5));
                map.put(COLUMN_TIME,cursor.getString(6));
                map.put(COLUMN_IMG,cursor.getString(7));

                accountList.add(map);
            }while(cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return accountList;
    }

    /**
     * Sums cost for one mode, rounded to two places by SQL ROUND; mode is quoted, so it compares
     * as text. Example: costs "0.1" and "0.2" sum to 0.30000000000000004, ROUND makes that 0.3,
     * and String.valueOf gives a BigDecimal of 0.3. With no matching rows, SUM is NULL, getString
     * returns null, the call on it throws, and ZERO is returned.
     */
    public BigDecimal sumCost(int mode,String dateStart,String dateEnd){
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor=null;
        if(dateStart.equals("")||dateEnd.equals("")){
            String query="SELECT ROUND(SUM("+COLUMN_COST+"),2) FROM "+TABLE_ACCOUNT +" WHERE "+COLUMN_MODE + " = '"+ mode+"'";
            cursor=db.rawQuery(query,null);
        }else{
            String query="SELECT ROUND(SUM("+COLUMN_COST+"),2) FROM "
                    +TABLE_ACCOUNT +" WHERE "+COLUMN_MODE + " = '"+ mode+"'"
                    +" AND "+COLUMN_DATE+" BETWEEN ? AND ?";
            cursor=db.rawQuery(query,new String[]{dateStart,dateEnd});
        }
        BigDecimal total = BigDecimal.ZERO;
        if (cursor != null&&cursor.moveToFirst()) {
            try {
                if(!cursor.getString(0).equals(""))
                    total =new BigDecimal(String.valueOf(cursor.getDouble(0)));
                else
                    total = BigDecimal.ZERO;
            }catch (Exception e){
                total = BigDecimal.ZERO;
            }
        }
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Works like sumCost but for one category and without ROUND, so 0.1 + 0.2 comes back as
     * 0.30000000000000004; the two-decimal pattern in getSortSummaries prints it as 0.3.
     */
    public BigDecimal sumCostBySort(int mode,String sort,String dateStart,String dateEnd){

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;

        if(dateStart.equals("")||dateEnd.equals("")){
            String query = "SELECT SUM(" + COLUMN_COST + ") FROM "
                    + TABLE_ACCOUNT + " WHERE " + COLUMN_MODE + " = '"+ mode+"' AND "+ COLUMN_SORT + " = ?";
             cursor = db.rawQuery(query, new String[]{sort});
        }else {
            String query = "SELECT SUM(" + COLUMN_COST + ") FROM "
                    + TABLE_ACCOUNT + " WHERE " + COLUMN_MODE + " = '"+ mode+"' AND "+ COLUMN_SORT + " = ? AND "
                    +COLUMN_DATE+" BETWEEN ? AND ?" ;
             cursor = db.rawQuery(query, new String[]{sort,dateStart,dateEnd});
        }

        BigDecimal total = BigDecimal.ZERO;
        if (cursor != null&&cursor.moveToFirst()) {
            try {
                if(!cursor.getString(0).equals(""))
                    total =new BigDecimal(String.valueOf(cursor.getDouble(0)));
                else
                    total = BigDecimal.ZERO;
            }catch (Exception e){
                total = BigDecimal.ZERO;
            }
        }
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Matches on getId(), rewrites every other column, and returns the number of rows changed,
     * which is 0 when the id is absent.
     */
    public int update(ExpenseRecord expenseRecord){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v=new ContentValues(  );
        v.put(COLUMN_MODE,expenseRecord.getMode());
        v.put(COLUMN_SORT,expenseRecord.getSort());
        v.put(COLUMN_NOTE,expenseRecord.getNote());
        v.put(COLUMN_COST,expenseRecord.getCost());
        v.put(COLUMN_DATE,expenseRecord.getDate());
        v.put(COLUMN_TIME,expenseRecord.getTime());
        v.put(COLUMN_IMG,expenseRecord.getImg());

        return db.update(TABLE_ACCOUNT, v, COLUMN_ID_ACCOUNT + " = ?",
                new String[] { String.valueOf(expenseRecord.getId()) });

    }
}
