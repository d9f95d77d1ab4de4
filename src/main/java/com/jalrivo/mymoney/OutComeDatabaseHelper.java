package com.jalrivo.mymoney;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stores outcome sorts in their own database file. Each row holds an autoincrement id, a sort name
 * and a favorite color kept as decimal text.
 */
public class OutComeDatabaseHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "MyListsOutCome";

    // Outcome sorts table name
    private static final String TABLE_SORT = "MyListsOutCome";

    public OutComeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The index-based reads below depend on the column order id, sort, favorite. Both text
        // columns are NOT NULL, so a record with a null sort or favorite is not inserted.
        String createTable = "CREATE TABLE " + TABLE_SORT + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sort" + " TEXT NOT NULL,"
                + "favorite" + " TEXT NOT NULL" + " );" ;
        db.execSQL(createTable);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SORT);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    // Get all sorts
    public ArrayList<HashMap<String, String>> getAll() {

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SORT, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("id", cursor.getString(0));
                map.put("sort", cursor.getString(1));
                // The favorite column is exposed under the key "color", which is the key the list
                // adapters read.
                map.put("color", cursor.getString(2));

                data.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return sort list
        return data;
    }

    /**
     * Returns only the first row with this name, as {id, sort, favorite}, or null when no row
     * matches.
     */
    public String[] getBySort(String sort) {

        String[] row = null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SORT + " WHERE sort = ?" , new String[] { sort });

        if (cursor != null && cursor.moveToFirst()) {
            row = new String[cursor.getColumnCount()];
            row[0] = cursor.getString(0);
            row[1] = cursor.getString(1);
            row[2] = cursor.getString(2);
        }
        cursor.close();
        db.close();

        return row;
    }

    // Add new sort
    public void insert(OutComeRecord record) {
        // The record's id is ignored because AUTOINCREMENT assigns a new one. Nothing prevents
        // duplicate sort names.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sort", record.getSort());
        values.put("favorite", record.getFavorite());

        // Inserting Row
        db.insert(TABLE_SORT, null, values);
        db.close(); // Closing database connection
    }

    // Updating single sort
    public int update(OutComeRecord record) {
        // Matches by id and returns the number of rows changed, which is 0 when no row has that
        // id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sort", record.getSort());
        values.put("favorite", record.getFavorite());

        // updating row
        return db.update(TABLE_SORT, values, "id" + " = ?",
                new String[] { String.valueOf(record.getId()) });
    }

    // Renames a sort and resets its color to white
    public int updateFavoriteBySort(String sort, String oldSort) {
        // sort is the new name and oldSort is the old name being matched, so every row with the
        // old name changes. Color.WHITE is -1 and is stored as "-1", which the
        // adapters treat as no color.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sort", sort);
        values.put("favorite",  String.valueOf(Color.WHITE));

        // updating row
        return db.update(TABLE_SORT, values, "sort" + " = ?",
                new String[] { String.valueOf(oldSort) });
    }

    // Deleting single sort
    public void deleteById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SORT, "id" + " = ?",
                new String[] { id });
        db.close();
    }

    // Deleting sorts by name
    public void deleteBySort(String sort) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SORT, "sort" + " = ?",
                new String[] { sort });
        db.close();
    }

    // checking whether a sort exists
    public boolean existsBySort(String sort) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SORT + " WHERE sort = ?" , new String[] { sort });

        boolean exists = cursor != null && cursor.moveToFirst();

        cursor.close();
        db.close();

        return exists;
    }
}
