/*
 * Keeps account names in the MyListsDB SQLite file, one row per name with an auto-numbered id and
 * a favorite text column. Callers add, delete, test for and rename names, and read them back
 * either as a list of id/name maps or as a two-element [id, name] array. A rename can target one
 * row by id, keeping favorite, or every row with a given name, clearing favorite.
 */
package com.jalrivo.mymoney;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ListDatabase extends SQLiteOpenHelper {

    private final static String DATABASE_NAME="MyListsDB";
    /**
     * At version 2, a file still at version 1 is passed to onUpgrade, which adds the favorite
     * column; new files get that column from onCreate.
     */
    private final static int DATABASE_VERSION=2;

    private final static String TABLE_ACCOUNT="MyListsDB";
    private final static String COLUMN_ID_ACCOUNT="id";
    private final static String COLUMN_NAME="name";
    private final static String COLUMN_FAVORITE="favorite";

    public ListDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE "+TABLE_ACCOUNT+
                " ("
                + COLUMN_ID_ACCOUNT+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_NAME+" TEXT NOT NULL,"
                + COLUMN_FAVORITE+" TEXT NOT NULL"
                +" );");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion can only be 2 here, so this runs for every version-1 file. The added column
        // has no type and no NOT NULL, so rows that already existed keep favorite as NULL.
        if(newVersion>1){
            db.execSQL("ALTER TABLE "+TABLE_ACCOUNT+" ADD favorite NULL");
        }
    }

    public void insert(AccountRecord accountRecord){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The name column is filled from the record's getSort().
        values.put(COLUMN_NAME,accountRecord.getSort());
        values.put(COLUMN_FAVORITE,accountRecord.getFavorite());
        db.insert(TABLE_ACCOUNT, null, values);
        db.close();
    }

    public void deleteById(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_ACCOUNT, COLUMN_ID_ACCOUNT + " = ?", new String[] { id });
        db.close();
    }

    /**
     * Removes every row with exactly this name, duplicates included.
     */
    public void deleteByName(String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_ACCOUNT, COLUMN_NAME + " = ?", new String[] { name });
        db.close();
    }

    public boolean containsName(String name){
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery="SELECT * FROM "+TABLE_ACCOUNT+" WHERE "+COLUMN_NAME + " = ?";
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
     * Each map carries only id and name; favorite is not read, and an empty table yields an empty
     * list.
     */
    public ArrayList<HashMap<String,String>> getAll(){
        ArrayList<HashMap<String,String>> accountList=new ArrayList<>( );
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery="SELECT * FROM "+TABLE_ACCOUNT;
        Cursor cursor=db.rawQuery(selectQuery, null);
        if(cursor!=null&&cursor.moveToFirst()){
            do{
                HashMap<String,String> map=new HashMap<>();
                map.put(COLUMN_ID_ACCOUNT,cursor.getString(0));
                map.put(COLUMN_NAME,cursor.getString(1));
                accountList.add(map);
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return accountList;
    }

    /**
     * The projection limits the cursor to id and name, so getColumnCount() is 2 and the array is
     * [id, name]. Only the first match is used, and no match returns null.
     */
    public String[] getByName(String name) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_ACCOUNT, new String[] { COLUMN_ID_ACCOUNT,
                        COLUMN_NAME }, COLUMN_NAME + " = ?", new String[] { name }, null, null,
                null, null);
        String[] record;
        if (cursor != null&&cursor.moveToFirst()) {
            record = new String[cursor.getColumnCount()];
            record[0] =cursor.getString(0);
            record[1] =cursor.getString(1);
        }else
            record=null;
        cursor.close();
        return record;
    }

    /**
     * Only name changes and favorite is kept. Rows are matched by getId(), and the number of
     * changed rows is returned.
     */
    public int updateName(AccountRecord accountRecord){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, accountRecord.getSort());

        return db.update(TABLE_ACCOUNT, values, COLUMN_ID_ACCOUNT + " = ?",
                new String[] { String.valueOf(accountRecord.getId()) });

    }

    /**
     * Renames every row called name and clears favorite to the empty string. For example, renaming
     * "Cash" to "Wallet" turns each ("Cash", x) row into ("Wallet", "").
     */
    public int updateByName(String newName, String name){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, newName);
        values.put(COLUMN_FAVORITE, "");
        return db.update(TABLE_ACCOUNT, values, COLUMN_NAME + " = ?",
                new String[] { String.valueOf(name) });

    }

}
