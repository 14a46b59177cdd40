/*
 * Stores clock-in and clock-out punches in one local SQLite table and prepares them for upload.
 * Writes go through insertIntoDB, which skips a punch whose employee, date, time, direction and
 * job already exist. Readers look at the newest punch to tell whether an employee is clocked in.
 * Syncing takes two calls in order: getUnsyncedRecords builds the upload JSON and saves the row
 * ids it used in AppPreferences, then updateSyncedRecords marks those same ids as synced.
 * removeOutDatedRecords deletes only synced rows whose modified date is old enough, so unsynced
 * punches are never purged.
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

import com.weltevo.timeclock.commons.CommonFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Constants brings its fields, such as DELETE_OUTDATED_RECORDS_DAYS, into scope
 * without qualification.
 */
public class MySQLiteHelper extends SQLiteOpenHelper implements Constants {

    public static final String TABLE_NAME = "tblEmpListCovid";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EMP_NUMBER = "empNumber";
    public static final String COLUMN_EMP_NAME = "empName";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_IN_OUT = "inOut";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_IS_INJURED = "isInjured";
    public static final String COLUMN_TOTAL_HOURS = "totalHours";
    public static final String COLUMN_IS_SYNCED = "isSync";
    public static final String COLUMN_MODIFIED_DATE = "modifiedDate";
    public static final String COLUMN_BENEFIT_HOURS = "benefitHours";
    public static final String COLUMN_JOB_ID = "jobID";
    public static final String COLUMN_USER_ID = "userId";
    /**
     * The stored column name is also used as the JSON key for this value in the upload payload.
     */
    public static final String COLUMN_COVID_EXPOSURE = "is_illness";
    /**
     * IS_AUTO, DEVICE_NAME and EMP_LIST are keys of the upload wrapper object, not table columns.
     */
    public static final String IS_AUTO = "IsAuto";
    public static final String DEVICE_NAME = "DeviceName";
    public static final String EMP_LIST = "EmpList";
    public static final String COLUMN_BREAK_SURVEY = "breakSurvey";
    private static final String DATABASE_NAME = "conversations_all.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases that already exist
     * with a lower version.
     */
    private static final int DATABASE_VERSION = 2;
    private static MySQLiteHelper sqliteHelper;
    /**
     * Used to show the insert-failure Toast and to build AppPreferences; it is the application
     * context when the helper comes from getInstance.
     */
    private Context context;


    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table IF NOT EXISTS "
            + TABLE_NAME + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_EMP_NUMBER + " text, "
            + COLUMN_EMP_NAME + " text, "
            + COLUMN_DATE + " text, "
            + COLUMN_IN_OUT + " text, "
            + COLUMN_TIME + " text, "
            + COLUMN_IS_INJURED + " INTEGER DEFAULT 0, "
            + COLUMN_TOTAL_HOURS + " text, "
            + COLUMN_IS_SYNCED + " INTEGER DEFAULT 0, "
            + COLUMN_MODIFIED_DATE + " text, "
            + COLUMN_BENEFIT_HOURS + " text, "
            + COLUMN_COVID_EXPOSURE + " text, "
            + COLUMN_JOB_ID + " text, "
            + COLUMN_USER_ID + " text, "
            + COLUMN_BREAK_SURVEY + " text );";

    /**
     * Lazily creates one shared helper under the class lock and gives it the application context,
     * so it holds no Activity; the public constructor still makes separate instances.
     */
    public static synchronized MySQLiteHelper getInstance(Context context) {
        if (sqliteHelper == null) {
            sqliteHelper = new MySQLiteHelper(context.getApplicationContext());
        }
        return sqliteHelper;
    }

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        Log.e("Database", "created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only for a database stored at version 1, because onUpgrade is called only when the
        // stored version is below DATABASE_VERSION. Fresh installs get breakSurvey from
        // DATABASE_CREATE instead, with no default, while upgraded tables give existing rows an
        // empty string.
        if (oldVersion < newVersion) {
            if (newVersion == 2) {
                String addColumnQuery = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BREAK_SURVEY + " TEXT DEFAULT ''";
                db.execSQL(addColumnQuery);
            }
        }
        Log.e("Upgrade", "done");
    }

    /**
     * Returns every row, newest first by _id, as one comma-joined string per row in the order of
     * the columns array.
     */
    public List<String> getDBValuesList() {
        List<String> list = new ArrayList<String>();
        String[] columns = new String[]{COLUMN_EMP_NUMBER, COLUMN_EMP_NAME, COLUMN_DATE, COLUMN_TIME, COLUMN_IN_OUT, COLUMN_JOB_ID, COLUMN_BREAK_SURVEY, COLUMN_IS_SYNCED};

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, columns, null, null, null, null, MySQLiteHelper.COLUMN_ID + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // isSync is read as text, so the stored integer 0 becomes "false" and any other value,
            // such as 1, becomes "true".
            list.add(cursor.getString(0) + ", " + cursor.getString(1) + ", " + cursor.getString(2) + ", " +
                    cursor.getString(3) + ", " + cursor.getString(4) + ", " + cursor.getString(5) + ", " +
                    cursor.getString(6) + ", " + (cursor.getString(7).equals("0") ? "false" : "true"));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Same query and order as getDBValuesList, but each entry starts with a newline and labels
     * every field, for a readable log dump.
     */
    public List<String> getDBValuesListForLog() {
        List<String> list = new ArrayList<String>();
        String[] columns = new String[]{COLUMN_EMP_NUMBER, COLUMN_EMP_NAME, COLUMN_DATE, COLUMN_TIME, COLUMN_IN_OUT, COLUMN_JOB_ID, COLUMN_BREAK_SURVEY, COLUMN_IS_SYNCED};

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, columns, null, null, null, null, MySQLiteHelper.COLUMN_ID + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add("\nempNumber: " + cursor.getString(0) + ", empName: " + cursor.getString(1) +
                    ", date: " + cursor.getString(2) + ", time: " +
                    cursor.getString(3) + ", inOut: " + cursor.getString(4) +
                    ", jobID: " + cursor.getString(5) +
                    ", breakSurvey: " + cursor.getString(6) +
                    ", isSync: " + (cursor.getString(7).equals("0") ? "false" : "true"));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public void insertIntoDB(String number, String name, String date, String inOut, String time,
                             int isInjured, String totalHrs, int isSync, String modDate, String benefitHrs, String jobId,
                             String userId, String covidExposure, String breakSurvey) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_EMP_NUMBER, number);
        values.put(COLUMN_EMP_NAME, name);
        values.put(COLUMN_DATE, date);
        values.put(COLUMN_IN_OUT, inOut);
        values.put(COLUMN_TIME, time);
        values.put(COLUMN_IS_INJURED, isInjured);
        values.put(COLUMN_TOTAL_HOURS, totalHrs);
        values.put(COLUMN_IS_SYNCED, isSync);
        values.put(COLUMN_MODIFIED_DATE, modDate);
        values.put(COLUMN_BENEFIT_HOURS, benefitHrs);
        values.put(COLUMN_JOB_ID, jobId);
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_COVID_EXPOSURE, covidExposure);
        values.put(COLUMN_BREAK_SURVEY, breakSurvey);

        // The duplicate check runs before the writable database is opened, so a repeated punch is
        // dropped silently with no Toast and no log.
        boolean isDuplicate = checkTimesheetData(number, date, time, inOut, jobId);
        if (!isDuplicate) {
            SQLiteDatabase database = this.getWritableDatabase();
            long id = database.insert(TABLE_NAME, null, values);
            // SQLiteDatabase.insert returns -1 when the row could not be written, and that case is
            // shown to the user as a Toast.
            if (id < 0)
                Toast.makeText(context, "Error updating the db", Toast.LENGTH_LONG).show();
            else {
                Log.e("Values Inserted", number + "," + name + "," + date + "," + inOut + "," + time + "," + isInjured + "," + totalHrs + "," + isSync + "," + modDate + "," + benefitHrs + "," + jobId + "," + userId + "," + breakSurvey);
            }
        }
    }

    /**
     * Returns true when at least one row matches all five fields exactly. The comparison is on
     * stored text, so "in" and "IN" count as different punches here.
     */
    public boolean checkTimesheetData(String empNumber, String date, String time, String inOut, String jobId) {
        boolean retValue = false;
        String[] columns = new String[]{COLUMN_EMP_NUMBER};

        SQLiteDatabase database = this.getReadableDatabase();
        // Only the row count matters, so a single column is fetched.
        Cursor cursor = database.query(TABLE_NAME, columns, COLUMN_EMP_NUMBER + "=? AND " + COLUMN_DATE + "=? AND " + COLUMN_TIME + "=? AND " + COLUMN_IN_OUT + "=? AND " + COLUMN_JOB_ID + "=?", new String[]{empNumber, date, time, inOut, jobId}, null, null, MySQLiteHelper.COLUMN_ID + " ASC");
        cursor.moveToFirst();
        int count = cursor.getCount();
        if (count != 0)
            retValue = true;

        cursor.close();
        return retValue;
    }

    /**
     * Looks at the newest punch for this employee and job. With no rows it returns null. If that
     * punch is IN in any letter case, it returns date and time joined by a space, for example "D
     * T". Any other direction returns the literal "false".
     */
    public String queryEmployeeStatus(String empNum, String jobId) {
        String retValue = null;
        String[] columns = new String[]{COLUMN_IN_OUT, COLUMN_DATE, COLUMN_TIME};

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, columns, COLUMN_EMP_NUMBER + "=? AND " + COLUMN_JOB_ID + "=?", new String[]{empNum, jobId}, null, null, MySQLiteHelper.COLUMN_ID + " DESC");
        cursor.moveToFirst();
        int count = cursor.getCount();
        if (count != 0) {
            String inOutStatus = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_IN_OUT));
            if (inOutStatus.equalsIgnoreCase("IN")) {
                String date = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_DATE));
                String time = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_TIME));
                retValue = date + " " + time;
            } else
                retValue = "false";
        }
        cursor.close();
        return retValue;
    }

    /**
     * Like queryEmployeeStatus but across all jobs: it returns "date time jobID" when the newest
     * punch is IN, and null both when there are no rows and when the newest punch is not IN.
     */
    public String queryLastEmployeeStatus(String empNum) {
        String retValue = null;
        String[] columns = new String[]{COLUMN_IN_OUT, COLUMN_DATE, COLUMN_TIME, COLUMN_JOB_ID};

        SQLiteDatabase database = this.getReadableDatabase();
        // The limit is appended to the orderBy text, so the SQL ends in "ORDER BY _id DESC limit
        // 1" and the cursor holds at most one row.
        Cursor cursor = database.query(TABLE_NAME, columns, COLUMN_EMP_NUMBER + "=?", new String[]{empNum}, null, null, MySQLiteHelper.COLUMN_ID + " DESC limit 1");
        cursor.moveToFirst();
        int count = cursor.getCount();
        if (count != 0) {
            String inOutStatus = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_IN_OUT));
            if (inOutStatus.equalsIgnoreCase("IN")) {
                String date = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_DATE));
                String time = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_TIME));
                String jobId = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_JOB_ID));
                retValue = date + " " + time + " " + jobId;
            }
        }
        cursor.close();
        return retValue;
    }

    /**
     * Returns an empty array when nothing is unsynced. Otherwise it returns a one-element array
     * whose object carries IsAuto as a string (1 becomes "1"), the device name, and EmpList with
     * one object per unsynced row.
     */
    public JSONArray getUnsyncedRecords(int isAuto) {
        JSONArray array = new JSONArray();

        List<Integer> rowIds = new ArrayList<Integer>();
        JSONObject object = new JSONObject();
        try {
            object.put(IS_AUTO, "" + isAuto);
            object.put(DEVICE_NAME, CommonFunctions.getDeviceName());
            object.put(EMP_LIST, getUnsyncedJobRecords("" + 0, rowIds));

            // The rowIds list is filled as a side effect of the getUnsyncedJobRecords call above,
            // so its size tells whether any row was included.
            if (rowIds.size() > 0)
                array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppPreferences pref = new AppPreferences(context);
        // The id list is handed to preferences even when empty; updateSyncedRecords later marks
        // exactly the ids stored here.
        pref.currentSyncedRowIds(rowIds);

        return array;
    }

    /**
     * Builds one JSON object per row whose isSync is 0 and appends each row's _id to rowIds, which
     * the caller uses for the later sync update.
     */
    private JSONArray getUnsyncedJobRecords(String isSync, List<Integer> rowIds) {
        SQLiteDatabase database = this.getReadableDatabase();

        // A null projection returns every column, including _id, so each getColumnIndex lookup
        // below finds its column.
        Cursor c = database.query(TABLE_NAME, null, COLUMN_IS_SYNCED + "=?",
                new String[]{"" + 0}, null, null, null);

        JSONArray array = new JSONArray();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            JSONObject object = new JSONObject();
            try {
                object.put("job_id", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_JOB_ID)));
                object.put("user_id", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_USER_ID)));
                object.put("EmpNumber", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_EMP_NUMBER)));
                object.put("EmpName", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_EMP_NAME)));
                object.put("date", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_DATE)));
                object.put("inOut", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_IN_OUT)));
                object.put("time", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_TIME)));
                object.put(COLUMN_COVID_EXPOSURE, c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_COVID_EXPOSURE)));

                // The stored 0 or 1 is sent as the string "false" or "true", not as a JSON
                // boolean.
                int isInjured = c.getInt(c.getColumnIndex(MySQLiteHelper.COLUMN_IS_INJURED));
                if (isInjured == 0)
                    object.put("isInjured", "false");
                else
                    object.put("isInjured", "true");

                object.put("break_survey", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_BREAK_SURVEY)));
                object.put("benefit", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_BENEFIT_HOURS)));
                object.put("modified_date", c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_MODIFIED_DATE)));
                array.put(object);
                // The id is recorded only after the object is added to the array, so a row that
                // throws JSONException stays out of the payload, keeps isSync 0 and is retried on
                // the next sync.
                rowIds.add(c.getInt(c.getColumnIndex(MySQLiteHelper.COLUMN_ID)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            c.moveToNext();
        }
        c.close();
        return array;
    }

    /**
     * Finds rows whose jobID equals id and returns the time of the last one the cursor visits. No
     * ORDER BY is given, so SQLite decides the order. It returns "" when no row matches.
     */
    public String getColumnDate(Integer id) {
        String sColumns = "";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_JOB_ID + "=?", new String[]{id.toString()}, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                sColumns = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_TIME));
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();

        return sColumns;
    }

    /**
     * Completes the sync handshake by setting isSync to 1 for the ids saved by getUnsyncedRecords.
     * It does nothing when no ids are stored, and an id listed twice just sets the same flag
     * again.
     */
    public void updateSyncedRecords() {
        AppPreferences pref = new AppPreferences(context);
        List<Integer> ids = pref.getCurrentSyncedRowIds();
        if (ids != null && ids.size() > 0) {
            SQLiteDatabase database = this.getWritableDatabase();
            // All updates share one transaction, so they are committed together instead of once
            // per statement, and the compiled statement is reused by rebinding the id each time.
            database.beginTransaction();

            String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_IS_SYNCED + "=" + 1 + " WHERE " + COLUMN_ID + "=?";
            SQLiteStatement update = database.compileStatement(sql);

            for (int i = 0; i < ids.size(); i++) {
                int id = ids.get(i);
                update.bindLong(1, id);
                update.execute();
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            Log.e("update", "done");
        }
    }

    /**
     * Reads only rows already marked synced, measures whole days from their modifiedDate to today,
     * and collects the _id of each row at or past DELETE_OUTDATED_RECORDS_DAYS for a single
     * batched delete.
     */
    public void removeOutDatedRecords() {
        List<Integer> outDatedIds = new ArrayList<Integer>();
        String[] columns = new String[]{COLUMN_MODIFIED_DATE, COLUMN_ID};

        SQLiteDatabase database = this.getReadableDatabase();
        // Unsynced rows are never selected, so a punch that has not been uploaded is kept however
        // old it is.
        Cursor cursor = database.query(TABLE_NAME, columns, COLUMN_IS_SYNCED + "=?", new String[]{"" + 1}, null, null, null, null);
        cursor.moveToFirst();

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // Formatting today and parsing it back drops the time of day, so both dates being compared
        // are local midnights and the difference is a whole number of days apart from
        // daylight-saving shifts.
        String currentDate = sdf.format(new Date());
        try {
            Date today = sdf.parse(currentDate);
            long diff = 0;
            while (!cursor.isAfterLast()) {
                // modifiedDate must be in MM/dd/yyyy. A value that fails to parse throws
                // ParseException, which ends the scan, but ids collected before it are still
                // deleted below.
                Date modifiedDate = sdf.parse(cursor.getString(0));
                diff = today.getTime() - modifiedDate.getTime();
                // Whole days, rounded to the nearest so a daylight-saving hour doesn't count: a row
                // modified two calendar days ago gives 2 and is deleted, one from yesterday gives 1
                // and is kept.
                long daysSinceModified = TimeUnit.DAYS.convert(diff + TimeUnit.HOURS.toMillis(12), TimeUnit.MILLISECONDS);
                if (daysSinceModified >= DELETE_OUTDATED_RECORDS_DAYS)
                    outDatedIds.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Deletes run in one transaction with a reused compiled statement; the list is empty when
        // no synced row is old enough, and then nothing is written.
        if (outDatedIds.size() > 0) {
            database = this.getWritableDatabase();
            database.beginTransaction();
            String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + "=?";
            SQLiteStatement delete = database.compileStatement(sql);

            for (int i = 0; i < outDatedIds.size(); i++) {
                int id = outDatedIds.get(i);
                delete.bindLong(1, id);
                delete.execute();
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            Log.e("DELETE", "done");
        }
    }
}
