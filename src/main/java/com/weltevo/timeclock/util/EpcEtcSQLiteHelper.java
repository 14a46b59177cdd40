/*
 * Records in its own SQLite database each combination of user, job, budget, floor, area, system
 * and date that has been added, so callers can ask whether a combination already exists for a
 * date. Rows are only inserted, counted by the two check methods and purged by date; no stored
 * value is read back. getInstance hands out one shared instance built on the application context.
 */
package com.weltevo.timeclock.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

public class EpcEtcSQLiteHelper extends SQLiteOpenHelper implements Constants {

    public static final String TABLE_NAME = "tblEpcEtc";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "userID";
    public static final String COLUMN_JOB_ID = "jobID";
    public static final String COLUMN_BUDGET_ID = "budgetID";
    public static final String COLUMN_FLOOR_ID = "floorID";
    public static final String COLUMN_AREA_ID = "areaID";
    public static final String COLUMN_SYSTEM_ID = "systemID";
    /**
     * Dates are text and deleteOldRecords compares them with <, so they must be in a form whose
     * text order matches time order; zero-padded year-month-day sorts correctly, day-first text
     * does not.
     */
    public static final String COLUMN_DATE = "date";


    private static final String DATABASE_NAME = "epcetc.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The shared instance, created lazily inside the synchronized getInstance.
     */
    private static EpcEtcSQLiteHelper sqliteHelper;
    private Context context;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table IF NOT EXISTS " + TABLE_NAME
            + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_USER_ID + " text, "
            + COLUMN_JOB_ID + " text, "
            + COLUMN_BUDGET_ID + " text, "
            + COLUMN_FLOOR_ID + " text, "
            + COLUMN_AREA_ID + " text, "
            + COLUMN_SYSTEM_ID + " text, "
            + COLUMN_DATE + " text "
            + ");";

    public EpcEtcSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized EpcEtcSQLiteHelper getInstance(Context context) {
        if (sqliteHelper == null) {
            sqliteHelper = new EpcEtcSQLiteHelper(context.getApplicationContext());
        }
        return sqliteHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        Log.e("Database", "created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("Upgrade", "done");
    }

    /**
     * The table has no unique constraint, so the same combination can be stored more than once;
     * callers avoid duplicates by asking checkAddedToday first. A failed insert shows a long toast
     * through the stored context.
     */
    public void insertIntoDB(String userId, String jobId, String budgetId, String floorId, String areaId, String systemId, String date) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_USER_ID, userId);
        contentValues.put(COLUMN_JOB_ID, jobId);
        contentValues.put(COLUMN_BUDGET_ID, budgetId);
        contentValues.put(COLUMN_FLOOR_ID, floorId);
        contentValues.put(COLUMN_AREA_ID, areaId);
        contentValues.put(COLUMN_SYSTEM_ID, systemId);
        contentValues.put(COLUMN_DATE, date);

        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(TABLE_NAME, null, contentValues);
        if (res < 0) {
            Toast.makeText(context, "Error updating the db", Toast.LENGTH_LONG).show();
        } else {
            Log.e("Values EPC ETC Inserted", userId + "," + jobId + "," + budgetId + "," + floorId + "," + areaId + "," + systemId + "," + date);
        }
    }

    /**
     * True when at least one row matches all seven values exactly. Every argument must be
     * non-null, because the selection arguments are bound as strings and a null one makes the
     * query throw IllegalArgumentException.
     */
    public boolean checkAddedToday(String userId, String jobId, String budgetId, String floorId, String areaId, String systemId, String date) {
        String[] columns = new String[]{COLUMN_ID};

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, columns, COLUMN_USER_ID + "=? AND " + COLUMN_JOB_ID + "=? " +
                        "AND " + COLUMN_BUDGET_ID + "=? AND " + COLUMN_FLOOR_ID + "=? AND " + COLUMN_AREA_ID + "=? AND " + COLUMN_SYSTEM_ID + "=? AND " + COLUMN_DATE + "=?",
                new String[]{userId, jobId, budgetId, floorId, areaId, systemId, date}, null, null, COLUMN_ID + " DESC");
        // The result of moveToFirst is ignored; the row count alone decides the answer, and the
        // cursor is closed on both paths.
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Leaves out floor and area, so a row for the same user, job, budget, system and date matches
     * whatever floor and area it holds.
     */
    public boolean checkSSAddedToday(String userId, String jobId, String budgetId, String systemId, String date) {
        String[] columns = new String[]{COLUMN_ID};

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, columns, COLUMN_USER_ID + "=? AND " + COLUMN_JOB_ID + "=? " +
                        "AND " + COLUMN_BUDGET_ID + "=? AND " + COLUMN_SYSTEM_ID + "=? AND " + COLUMN_DATE + "=?",
                new String[]{userId, jobId, budgetId, systemId, date}, null, null, COLUMN_ID + " DESC");
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Uses strict <, so rows dated exactly the given date are kept and only earlier ones are
     * removed.
     */
    public void deleteOldRecords(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // try-with-resources closes the statement; if execute throws, setTransactionSuccessful is
        // skipped, endTransaction rolls back, and the exception propagates.
        try (SQLiteStatement stmt = db.compileStatement("DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_DATE + " < ?")) {
            stmt.bindString(1, date);
            stmt.execute();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Log.e("delete", "done");
    }
}
