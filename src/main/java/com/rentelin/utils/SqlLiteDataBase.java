package com.rentelin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Events that could not be sent, kept until a batch upload succeeds. Each select counts as one
 * more attempt of the rows it returns; rows tried maxFailTimes times are no longer selected.
 */
public class SqlLiteDataBase extends SQLiteOpenHelper {
    private static final String DB_NAME = "rentelin_events.db";
    private static final String TABLE = "events";
    /** Ids of the rows handed out by the last select, oldest first. */
    private final List<Long> lastSelected = new ArrayList<>();

    public SqlLiteDataBase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " data TEXT NOT NULL, fail_times INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps one event (its params as JSON). */
    public synchronized void insert(String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Up to {@code limit} oldest rows tried fewer than {@code maxFailTimes} times, as a JSON array
     * of the events; "" when there are none.
     */
    public synchronized String select(int limit, int maxFailTimes) {
        SQLiteDatabase db = getWritableDatabase();
        lastSelected.clear();
        StringBuilder batch = new StringBuilder();
        Cursor cursor = db.rawQuery("SELECT id, data FROM " + TABLE + " WHERE fail_times < ? ORDER BY id LIMIT ?",
                new String[]{String.valueOf(maxFailTimes), String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                lastSelected.add(cursor.getLong(0));
                batch.append(batch.length() == 0 ? "[" : ",").append(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        for (Long id : lastSelected) {
            db.execSQL("UPDATE " + TABLE + " SET fail_times = fail_times + 1 WHERE id = ?", new Object[]{id});
        }
        return batch.length() == 0 ? "" : batch.append("]").toString();
    }

    /** Removes the first {@code count} rows of the last selected batch (it was sent). */
    public synchronized void delete(int count) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < count && !lastSelected.isEmpty(); i++) {
            db.delete(TABLE, "id = ?", new String[]{String.valueOf(lastSelected.remove(0))});
        }
    }
}
