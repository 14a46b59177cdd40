/*
 * Keeps an offline copy of employee records in its own SQLite database, one row per employee keyed
 * by empID. getInstance hands out one shared instance built on the application context.
 * insertIntoDB writes a row, or overwrites the row with the same empID; getEmpDetailByNumber finds
 * an employee by number within a company; updateEmployeeImage changes a stored image value;
 * deleteEmpsbyIds removes a batch of rows in one transaction.
 */
package com.weltevo.timeclock.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.weltevo.timeclock.model.GetEmployeeDataItem;
import com.google.gson.Gson;

import java.util.ArrayList;

public class EmployeeSQLiteHelper extends SQLiteOpenHelper implements Constants {

    public static final String TABLE_NAME = "tblEmployeeList";
    /**
     * empID is the integer primary key, and insertIntoDB fills it with the item's employee id, so
     * a row keeps the server's id; only when that id is null does SQLite assign the next one.
     */
    public static final String COLUMN_EMP_ID = "empID";
    public static final String COLUMN_COMPANY_ID = "companyID";
    public static final String COLUMN_USER_ID = "userID";
    public static final String COLUMN_JOB_ID = "jobID";
    public static final String COLUMN_EMP_NUMBER = "empNumber";
    public static final String COLUMN_EMP_NAME = "empName";
    public static final String COLUMN_EMP_IMAGE = "empImage";
    public static final String COLUMN_IS_OFFLINE = "isOffline";
    public static final String COLUMN_DATE = "date";

    private static final String DATABASE_NAME = "employeelist.db";
    /**
     * onUpgrade does nothing, so raising this number would leave the existing table and its rows
     * unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The shared instance, created lazily and only inside the synchronized getInstance.
     */
    private static EmployeeSQLiteHelper sqliteHelper;
    private Context context;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table IF NOT EXISTS " + TABLE_NAME
            + "(" + COLUMN_EMP_ID + " integer primary key autoincrement, "
            + COLUMN_COMPANY_ID + " text, " +
            COLUMN_USER_ID + " text, " +
            COLUMN_JOB_ID + " text, " +
            COLUMN_EMP_NUMBER + " text, " +
            COLUMN_EMP_NAME + " text, " +
            COLUMN_EMP_IMAGE + " text, " +
            COLUMN_IS_OFFLINE + " INTEGER DEFAULT 0, " +
            COLUMN_DATE + " text " +
            ");";

    public EmployeeSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * synchronized keeps two threads from both seeing null and building two helpers; the
     * application context is kept instead of the caller's, which may be short-lived.
     */
    public static synchronized EmployeeSQLiteHelper getInstance(Context context) {
        if (sqliteHelper == null) {
            sqliteHelper = new EmployeeSQLiteHelper(context.getApplicationContext());
        }
        return sqliteHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet; IF NOT EXISTS also makes
        // the statement harmless if the table is already there.
        db.execSQL(DATABASE_CREATE);
        Log.e("Emp List Database", "created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("Emp List Upgrade", "done");
    }

    public void insertIntoDB(GetEmployeeDataItem employeeDataItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_EMP_ID, employeeDataItem.getEmployeeId());
        contentValues.put(COLUMN_COMPANY_ID, employeeDataItem.getCompanyId());
        contentValues.put(COLUMN_USER_ID, employeeDataItem.getUserId());
        contentValues.put(COLUMN_JOB_ID, employeeDataItem.getJobId());
        contentValues.put(COLUMN_EMP_NUMBER, employeeDataItem.getEmployeeNumber());
        contentValues.put(COLUMN_EMP_NAME, employeeDataItem.getEmployeeName());
        contentValues.put(COLUMN_EMP_IMAGE, employeeDataItem.getEmployeeImage());
        // The boolean is stored as 1 or 0 in the INTEGER column and read back at
        // getEmpDetailByNumber as equal to 1.
        contentValues.put(COLUMN_IS_OFFLINE, employeeDataItem.isOffline() ? 1 : 0);
        contentValues.put(COLUMN_DATE, employeeDataItem.getDate());

        long res = 0;
        try {
            // insert returns a negative row id when the row cannot be added, for example when
            // empID already exists; replace then deletes the conflicting row and inserts the new
            // values, so inserting employee 42 twice leaves one row holding the second call's
            // data.
            res = getWritableDatabase().insert(TABLE_NAME, null, contentValues);
            if (res < 0)
                res = getWritableDatabase().replace(TABLE_NAME, null, contentValues);
        } catch (SQLiteConstraintException e) {
            res = getWritableDatabase().replace(TABLE_NAME, null, contentValues);
        }
        // Only success is logged; a failed replace leaves no trace here.
        if (res >= 0) {
            Log.e("Emp List Inserted", new Gson().toJson(employeeDataItem));
        }
    }

    /**
     * Returns null when no employee matches; otherwise a new item built from the single matching
     * row.
     */
    public GetEmployeeDataItem getEmpDetailByNumber(String empNumber, String companyId) {
        GetEmployeeDataItem employeeDataItem = null;
        String[] columns = new String[]{COLUMN_EMP_ID, COLUMN_COMPANY_ID, COLUMN_USER_ID, COLUMN_JOB_ID, COLUMN_EMP_NUMBER,
                COLUMN_EMP_NAME, COLUMN_EMP_IMAGE, COLUMN_IS_OFFLINE, COLUMN_DATE};

        // The LIMIT is appended to the order-by text, so at most one row comes back, the one with
        // the lowest empID, and the loop below runs at most once.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, columns, COLUMN_EMP_NUMBER + "=? AND " + COLUMN_COMPANY_ID + "=?",
                new String[]{empNumber, companyId}, null, null, COLUMN_EMP_ID + " ASC LIMIT 1");
        // moveToFirst on an empty cursor returns false; the count check that follows is what
        // guards the reads.
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            employeeDataItem = new GetEmployeeDataItem();
            while (!cursor.isAfterLast()) {
                // The integer key is turned back into a string because the item holds ids as text.
                employeeDataItem.setEmployeeId(cursor.getInt(0) + "");
                employeeDataItem.setCompanyId(cursor.getString(1));
                employeeDataItem.setUserId(cursor.getString(2));
                employeeDataItem.setJobId(cursor.getString(3));
                employeeDataItem.setEmployeeNumber(cursor.getString(4));
                employeeDataItem.setEmployeeName(cursor.getString(5));
                employeeDataItem.setEmployeeImage(cursor.getString(6));
                employeeDataItem.setOffline(cursor.getInt(7) == 1);
                employeeDataItem.setDate(cursor.getString(8));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return employeeDataItem;
    }

    public void updateEmployeeImage(String imageUrl, String employeeId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // empID has integer affinity, so a bound text id such as "42" still matches the stored
        // integer 42.
        String updateSql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_EMP_IMAGE + " =?  WHERE " + COLUMN_EMP_ID + " =? ";
        SQLiteStatement statement = db.compileStatement(updateSql);
        statement.bindString(1, imageUrl);
        statement.bindString(2, employeeId);
        statement.execute();
        // The single update is committed only when setTransactionSuccessful is reached before
        // endTransaction.
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.e("Update Employee Image", "done");
    }

    /**
     * Deletes by each item's getDeletedId, not its employee id; all deletes share one transaction,
     * so either every row goes or, if any step throws, none do. An empty list commits nothing.
     */
    public void deleteEmpsbyIds(ArrayList<GetEmployeeDataItem> employeeDataItemArrayList) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String selection = COLUMN_EMP_ID + " = ?";
        SQLiteStatement statement = db.compileStatement("DELETE FROM " + TABLE_NAME + " WHERE " + selection);
        try {
            for (GetEmployeeDataItem item : employeeDataItemArrayList) {
                // The one compiled statement is reused for every item; clearBindings drops the
                // previous id before the next is bound.
                statement.clearBindings();
                statement.bindString(1, item.getDeletedId());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        Log.e("Emp delete", "done");
    }
}
