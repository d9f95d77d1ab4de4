/*
 * Keeps income categories in their own SQLite file: each row is an auto-numbered id, a category
 * name (sort) and, in the favorite column, a colour int written as decimal text. Each method gets
 * the database from the helper, runs one insert, delete, query or update, and returns plain
 * strings, a boolean or a row count. RecordDatabase turns element 2 of getBySort's array into an
 * int to colour income rows and category summaries.
 */
package com.jalrivo.mymoney;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;

public class InComeListDatabase extends SQLiteOpenHelper {

    private final static String DATABASE_NAME="MyListsInCome";
    /**
     * Raising this number runs onUpgrade, which drops the table, so every stored category and
     * colour would be lost.
     */
    private final static int DATABASE_VERSION=1;

    private final static String TABLE_SORT="MyListsInCome";
    private final static String COLUMN_ID="id";
    private final static String COLUMN_SORT="sort";
    private final static String COLUMN_FAVORITE="favorite";

    public InComeListDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both text columns are NOT NULL, so a record whose getSort() or getFavorite() is null is
        // refused, and SQLiteDatabase.insert then returns -1, a value insert() does not check.
        db.execSQL("CREATE TABLE "+TABLE_SORT+
                " ("
                + COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_SORT+" TEXT NOT NULL,"
                + COLUMN_FAVORITE+" TEXT NOT NULL "
                +");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SORT);
        onCreate(db);
    }

    public void insert(InComeRecord inComeRecord){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SORT,inComeRecord.getSort());
        values.put(COLUMN_FAVORITE,inComeRecord.getFavorite());
        db.insert(TABLE_SORT, null, values);
        db.close();
    }

    public void deleteById(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_SORT, COLUMN_ID + " = ?", new String[] { id });
        db.close();
    }

    /**
     * sort has no unique constraint, so this removes every row carrying that exact name, not just
     * the first.
     */
    public void deleteBySort(String sort) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_SORT, COLUMN_SORT + " = ?", new String[] { sort });
        db.close();
    }

    /**
     * True when at least one row matches; the comparison is exact and case-sensitive under
     * SQLite's default collation.
     */
    public boolean containsSort(String name){
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery="SELECT * FROM "+TABLE_SORT+" WHERE "+COLUMN_SORT + " = ?";
        Cursor cursor = db.rawQuery(selectQuery,new String[] { name });
        boolean contains;
        if(cursor!=null&&cursor.moveToFirst())
            contains=true;
        else
            contains=false;
        cursor.close();
        db.close();
        return contains;
    }

    /**
     * Returns one map per row with the keys id, sort and color; an empty table gives an empty
     * list.
     */
    public ArrayList<HashMap<String,String>> getAll(){
        ArrayList<HashMap<String,String>> inCome_list=new ArrayList<>( );
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery="SELECT * FROM "+TABLE_SORT;
        Cursor cursor=db.rawQuery(selectQuery, null);
        if(cursor!=null&&cursor.moveToFirst()){
            do{
                HashMap<String,String> map=new HashMap<>();
                map.put(COLUMN_ID,cursor.getString(0));
                map.put(COLUMN_SORT,cursor.getString(1));
                // The favorite column is exposed under the key color because it holds a colour int
                // as decimal text.
                map.put("color",cursor.getString(2));
                inCome_list.add(map);
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return inCome_list;
    }

    /**
     * Only the first matching row is read, as [id, sort, favorite]; no match gives null, which
     * RecordDatabase handles by catching the resulting exception and falling back to colour 0.
     */
    public String[] getBySort(String sort){
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery="SELECT * FROM "+TABLE_SORT+" WHERE "+COLUMN_SORT + " = ?";
        Cursor cursor = db.rawQuery(selectQuery,new String[]{ sort });

        String[] record;
        if (cursor != null&&cursor.moveToFirst()) {
            record = new String[cursor.getColumnCount()];
            record[0] =cursor.getString(0);
            record[1] =cursor.getString(1);
            record[2] =cursor.getString(2);
        }else
            record=null;
        cursor.close();
        db.close();
        return record;
    }

    /**
     * Matches on getId(), overwrites sort and favorite, and returns the number of rows changed,
     * which is 0 when the id is absent.
     */
    public int update(InComeRecord inComeRecord){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_SORT, inComeRecord.getSort());
        values.put(COLUMN_FAVORITE,inComeRecord.getFavorite());

        return db.update(TABLE_SORT, values, COLUMN_ID + " = ?",
                new String[] { String.valueOf(inComeRecord.getId()) });

    }

    /**
     * Renames every row called oldSort and resets its colour. Color.WHITE is the int -1, so
     * favorite becomes "-1"; renaming "Salary" to "Wages" leaves each former Salary row as
     * ("Wages", "-1").
     */
    public int updateSort(String sort, String oldSort){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SORT, sort);
        values.put(COLUMN_FAVORITE, String.valueOf(Color.WHITE));
        return db.update(TABLE_SORT, values, COLUMN_SORT + " = ?",
                new String[] { String.valueOf(oldSort) });

    }

}
