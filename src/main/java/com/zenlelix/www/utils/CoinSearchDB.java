/*
 * Keeps search terms in a single SQLite table. The autoincrement _id records insertion order, and
 * a UNIQUE constraint on name keeps one row per term. queryData reads names by descending _id, so
 * a repeated search moves to the top.
 */
package com.zenlelix.www.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Coin search history in SQLite, newest first, one row per term. */
public class CoinSearchDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "coin_search.db";
    private static final String TABLE = "history";

    public CoinSearchDB(Context context) {
        // Version 1; onCreate runs only when the database file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<String> queryData() {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM " + TABLE + " ORDER BY _id DESC", null)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    /** Adds the term at the front; an existing equal term is moved there instead of duplicated. */
    public void insertData(String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting first avoids the UNIQUE violation a plain insert would hit, and gives the
            // term a new, highest _id.
            db.delete(TABLE, "name = ?", new String[]{name});
            ContentValues values = new ContentValues();
            values.put("name", name);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached, for example after an exception, the
            // delete is rolled back too.
            db.endTransaction();
        }
    }
}
