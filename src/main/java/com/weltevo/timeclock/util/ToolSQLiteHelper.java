/*
 * Keeps a local SQLite table of tool records on the device and converts between its rows and
 * GetToolAllToolDataItem objects. Callers share one helper through getInstance. insertIntoDB
 * writes an item, adding a row or overwriting one. The query methods rebuild items from rows
 * filtered by code, id, user, job, employee or the offline flag. The bulk update methods rewrite
 * one or two columns for matching rows inside a transaction. Offline rows are read with
 * getUnsyncedToolRecords, and updateToolsSyncedRecords later clears that flag for row ids held in
 * AppPreferences and then purges rows whose scan type is "addTool".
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

import com.weltevo.timeclock.model.GetToolAllToolDataItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema, row mapping and queries live together here. Flags are stored as integer 0/1 columns and
 * the descriptive fields as text. Every reader compares a flag with == 1, so any stored value
 * other than 1 reads back as false.
 */
public class ToolSQLiteHelper extends SQLiteOpenHelper implements Constants {

    public static final String TABLE_NAME = "tblToolList";
    /**
     * Integer primary key with autoincrement. insertIntoDB writes the item's id here unless it is
     * "0". Readers turn it back into a decimal string, so row 42 becomes "42".
     */
    public static final String COLUMN_TOOL_ID = "toolId";

    public static final String COLUMN_COMPANY_ID = "companyID";
    public static final String COLUMN_USER_ID = "userID";
    public static final String COLUMN_JOB_ID = "jobID";

    public static final String COLUMN_TOOL_CODE = "toolCode";
    public static final String COLUMN_TOOL_CONDITION = "toolCondition";
    public static final String COLUMN_TOOL_DESC = "toolDescription";

    /**
     * May hold several image entries separated by commas; each reader splits the value into the
     * item's image list.
     */
    public static final String COLUMN_TOOL_IMAGE = "toolImage";
    public static final String COLUMN_LAST_SYNC_DATE = "lastSyncDate";
    public static final String COLUMN_IS_ASSIGNED = "isAssigned";
    public static final String COLUMN_IS_OFFLINE = "isOffline";
    /**
     * Stored as 1 or 0 but carried on the item as the text "yes" or "no". insertIntoDB maps "yes"
     * in any letter case to 1, and readers map 1 back to lowercase "yes".
     */
    public static final String COLUMN_RESCAN_REQUIRED = "reScanRequired";
    public static final String COLUMN_IS_RETURNED = "isReturned";

    public static final String COLUMN_EMPLOYEE_ID = "empID";
    public static final String COLUMN_USER_NAME = "userName";
    public static final String COLUMN_EMP_NAME = "empName";
    /**
     * Filled from the item's created-on value. The list queries sort by it, and because the column
     * is declared text the sort compares strings.
     */
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_CONDITION_STATUS = "toolConditionStatus";
    public static final String COLUMN_SCAN_TYPE = "scanType";
    /**
     * Columns from here through purchaseDate arrived at schema version 2, and categoryId at
     * version 3. onUpgrade adds them to older databases, while DATABASE_CREATE already contains
     * them for new installs.
     */
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_SRNO = "srNo";
    public static final String COLUMN_COST = "cost";
    public static final String COLUMN_EQNO = "eqNumber";
    public static final String COLUMN_PO = "purchaseOrder";
    public static final String COLUMN_PO_DATE = "purchaseDate";
    public static final String COLUMN_CATEGORY_ID = "categoryId";

    private static final String DATABASE_NAME = "toollist.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database, passing the
     * stored version as oldVersion. A new column therefore needs both an entry in DATABASE_CREATE
     * and a matching oldVersion branch in onUpgrade.
     */
    private static final int DATABASE_VERSION = 3;
    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table IF NOT EXISTS "
            + TABLE_NAME
            + "("
            + COLUMN_TOOL_ID + " integer primary key autoincrement, "
            + COLUMN_COMPANY_ID + " text, "
            + COLUMN_USER_ID + " text, "
            + COLUMN_JOB_ID + " text, "
            + COLUMN_TOOL_CODE + " text, "
            + COLUMN_TOOL_CONDITION + " text, "
            + COLUMN_CONDITION_STATUS + " text, "
            + COLUMN_TOOL_DESC + " text, "
            + COLUMN_TOOL_IMAGE + " text, "
            + COLUMN_LAST_SYNC_DATE + " text, "
            + COLUMN_IS_ASSIGNED + " INTEGER DEFAULT 0, "
            + COLUMN_IS_OFFLINE + " INTEGER DEFAULT 0, "
            + COLUMN_RESCAN_REQUIRED + " INTEGER DEFAULT 0, "
            + COLUMN_IS_RETURNED + " INTEGER DEFAULT 0, "
            + COLUMN_EMPLOYEE_ID + " text, "
            + COLUMN_USER_NAME + " text, "
            + COLUMN_EMP_NAME + " text, "
            + COLUMN_DATE + " text, "
            + COLUMN_SCAN_TYPE + " text, "
            + COLUMN_DESCRIPTION + " text, "
            + COLUMN_SRNO + " text, "
            + COLUMN_COST + " text, "
            + COLUMN_EQNO + " text, "
            + COLUMN_PO + " text, "
            + COLUMN_PO_DATE + " text, "
            + COLUMN_CATEGORY_ID + " text "
            + ");";

    /**
     * Lazily built shared instance returned by getInstance, and only assigned inside that
     * synchronized method.
     */
    private static ToolSQLiteHelper sqliteHelper;
    /**
     * Kept for updateToolsSyncedRecords, which needs it to open AppPreferences. When the helper is
     * built through getInstance, this is the application context.
     */
    private Context context;

    /**
     * Only records the settings. SQLiteOpenHelper opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call, and that is when onCreate or onUpgrade
     * runs.
     */
    public ToolSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates the helper on the first call and returns the same object afterwards, so the context
     * passed on later calls is ignored. Because the method is synchronized, two threads calling at
     * once cannot each build their own helper.
     */
    public static synchronized ToolSQLiteHelper getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sqliteHelper == null) {
            sqliteHelper = new ToolSQLiteHelper(context.getApplicationContext());
        }
        return sqliteHelper;
    }

    /**
     * Runs only when the database file does not exist yet, so a fresh install gets the full
     * version 3 table in one step and onUpgrade is never called for it. Unlike on the upgrade
     * path, the later columns here have no default, so they hold null unless a value is written.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        Log.e("Tool List Database", "created");
    }

    /**
     * Called when the stored version is below DATABASE_VERSION. Each step only adds columns, so
     * existing tool rows keep their data through an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {

            // Each branch adds the columns introduced at that schema version, and every version
            // the database is older than runs in turn, so version 1 goes through both. The added
            // text columns default to an empty string, so rows that existed before the upgrade
            // read back as "" rather than null.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SCAN_TYPE + " TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DESCRIPTION + " TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SRNO + " TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COST + " TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_EQNO + " TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PO + " TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PO_DATE + " TEXT DEFAULT ''");
            }
            if (oldVersion < 3) {
                // A version 2 database runs only this step, since it already has the version 2
                // columns.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CATEGORY_ID + " TEXT DEFAULT ''");
            }
        }

        Log.e("Tool List Upgrade", "done");
    }

    /**
     * Writes one item as a row and returns its row id, or a negative value if both insert and
     * replace fail. getToolId and getReScanRequired must not return null, because both are
     * dereferenced before any database call. Every column except the key is put, so a replaced row
     * takes all of its values from this item.
     */
    public long insertIntoDB(GetToolAllToolDataItem toolItem) {
        ContentValues values = new ContentValues();
        // An id of "0" means the item has no local row yet, so the key is left out and SQLite
        // assigns the next autoincrement id. Any other id, for example "17", is written as row 17.
        if (!toolItem.getToolId().equalsIgnoreCase("0")) {
            values.put(COLUMN_TOOL_ID, toolItem.getToolId());
        }

        values.put(COLUMN_COMPANY_ID, toolItem.getCompanyId());
        values.put(COLUMN_USER_ID, toolItem.getUserId());
        values.put(COLUMN_JOB_ID, toolItem.getJobId());

        values.put(COLUMN_TOOL_CODE, toolItem.getToolCode());
        values.put(COLUMN_TOOL_CONDITION, toolItem.getToolCondition());
        values.put(COLUMN_CONDITION_STATUS, toolItem.getToolConditionStatus());
        values.put(COLUMN_TOOL_DESC, toolItem.getToolDescription());

        values.put(COLUMN_TOOL_IMAGE, toolItem.getToolImage());

        values.put(COLUMN_LAST_SYNC_DATE, toolItem.getLastSyncDate());
        values.put(COLUMN_IS_ASSIGNED, toolItem.isAssigned() ? 1 : 0);
        values.put(COLUMN_IS_OFFLINE, toolItem.isOffline() ? 1 : 0);
        // Only "yes" in any letter case counts as required; "no", "" or any other text stores 0.
        values.put(COLUMN_RESCAN_REQUIRED, toolItem.getReScanRequired().equalsIgnoreCase("yes") ? 1 : 0);
        values.put(COLUMN_IS_RETURNED, toolItem.isReturned() ? 1 : 0);

        values.put(COLUMN_EMPLOYEE_ID, toolItem.getEmployeeId());
        values.put(COLUMN_USER_NAME, toolItem.getUserName());
        values.put(COLUMN_EMP_NAME, toolItem.getEmployeeName());
        values.put(COLUMN_DATE, toolItem.getCreatedOn());

        values.put(COLUMN_SCAN_TYPE, toolItem.getScanType());
        values.put(COLUMN_DESCRIPTION, toolItem.getDescription());
        values.put(COLUMN_SRNO, toolItem.getSrNo());
        values.put(COLUMN_COST, toolItem.getCost());
        values.put(COLUMN_EQNO, toolItem.getEqNumber());
        values.put(COLUMN_PO, toolItem.getPurchaseOrder());
        values.put(COLUMN_PO_DATE, toolItem.getPurchaseDate());

        values.put(COLUMN_CATEGORY_ID, toolItem.getCategoryId());

        long rowId;

        try {
            // SQLiteDatabase.insert reports a failure, such as a primary key already in use, by
            // returning -1 instead of throwing, and that negative result is what leads to replace
            // here.
            rowId = getWritableDatabase().insert(
                    TABLE_NAME, null, values);
            if (rowId < 0) {
                // replace deletes the row that conflicts on the key and inserts these values. An
                // item with id "17" therefore overwrites row 17 in full instead of failing.
                rowId = getWritableDatabase().replace(TABLE_NAME, null, values);
            }
        } catch (SQLiteConstraintException e) {
            // Handles a constraint failure that surfaces as an exception instead of -1; the
            // fallback is the same replace.
            rowId = getWritableDatabase().replace(TABLE_NAME, null, values);
        }

        // Logs the whole item as JSON, but only when a row was actually written.
        if (rowId >= 0) {
            Log.e("Tool List Inserted", new Gson().toJson(toolItem));
        }
        return rowId;
    }

    /**
     * Returns the lowest-id row whose tool code and company id both match exactly, or null when
     * none does. Only the first eighteen columns are selected, so scan type, description, serial
     * number, cost, equipment number, purchase order, purchase date and category are never set on
     * this item.
     */
    public GetToolAllToolDataItem getToolDetailByCode(String toolCode, String companyId) {
        GetToolAllToolDataItem toolItem = null;
        Cursor cursor = null;
        // LIMIT 1 is appended to the orderBy string, which ends the generated SQL. At most one row
        // comes back, so the loop below runs at most once.
        cursor = getReadableDatabase().query(TABLE_NAME, new String[] {
                        COLUMN_TOOL_ID,
                        COLUMN_COMPANY_ID,
                        COLUMN_USER_ID,
                        COLUMN_JOB_ID,
                        COLUMN_TOOL_CODE,
                        COLUMN_TOOL_CONDITION,
                        COLUMN_CONDITION_STATUS,
                        COLUMN_TOOL_DESC,
                        COLUMN_TOOL_IMAGE,
                        COLUMN_LAST_SYNC_DATE,
                        COLUMN_IS_ASSIGNED,
                        COLUMN_IS_OFFLINE,
                        COLUMN_RESCAN_REQUIRED,
                        COLUMN_IS_RETURNED,

                        COLUMN_EMPLOYEE_ID,
                        COLUMN_USER_NAME,
                        COLUMN_EMP_NAME,
                        COLUMN_DATE},
                COLUMN_TOOL_CODE + "=? AND " + COLUMN_COMPANY_ID + "=?",
                new String[]{toolCode, companyId}, null, null, COLUMN_TOOL_ID + " ASC LIMIT 1");

        // On an empty cursor moveToFirst just returns false; the count check then skips mapping,
        // and the method returns null.
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            toolItem = new GetToolAllToolDataItem();
            while (!cursor.isAfterLast()) {

                // getInt plus string concatenation turns the integer key back into text, so row 42
                // reads as "42".
                toolItem.setToolId(cursor.getInt(cursor.getColumnIndex(COLUMN_TOOL_ID)) + "");
                toolItem.setCompanyId(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY_ID)));
                toolItem.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
                toolItem.setJobId(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_ID)));

                toolItem.setToolCode(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CODE)));
                toolItem.setToolCondition(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CONDITION)));
                toolItem.setToolConditionStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CONDITION_STATUS)));
                toolItem.setToolDescription(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_DESC)));

                toolItem.setToolImage(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_IMAGE)));
                try {
                    // Splits the stored value on commas, so "a.jpg,b.jpg" becomes two entries,
                    // while an empty string gives one empty entry. If getToolImage returns null,
                    // the split throws inside the try and the image list is not set.
                    toolItem.setToolImageArr(new ArrayList<>(Arrays.asList(toolItem.getToolImage().split(","))));
                } catch (Exception ignore) { }

                toolItem.setLastSyncDate(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_SYNC_DATE)));

                toolItem.setAssigned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ASSIGNED)) == 1);
                toolItem.setOffline(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OFFLINE)) == 1);
                // Converts the integer flag back to the text that insertIntoDB reads: 1 gives
                // "yes", and 0 or any other value gives "no".
                toolItem.setReScanRequired(cursor.getInt(cursor.getColumnIndex(COLUMN_RESCAN_REQUIRED)) == 1 ? "yes" : "no");
                toolItem.setReturned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_RETURNED)) == 1);

                toolItem.setEmployeeId(cursor.getString(cursor.getColumnIndex(COLUMN_EMPLOYEE_ID)));
                toolItem.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                toolItem.setEmployeeName(cursor.getString(cursor.getColumnIndex(COLUMN_EMP_NAME)));
                toolItem.setCreatedOn(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return toolItem;
    }

    /**
     * Looks up one row by local id and returns a fully mapped item, or null. userId and jobId must
     * be non-null, since isEmpty is called on both. When both are non-empty, the row must also
     * belong to that user and job; if either is empty, only the id is matched. For example, ("17",
     * "u1", "") ignores user and job and returns row 17 if it exists.
     */
    public GetToolAllToolDataItem getToolDetailById(String toolId, String userId, String jobId) {
        GetToolAllToolDataItem toolItem = null;
        Cursor cursor;
        if (!userId.isEmpty() && !jobId.isEmpty()) {
            cursor = getReadableDatabase().query(TABLE_NAME, new String[] {
                            COLUMN_TOOL_ID,
                            COLUMN_COMPANY_ID,
                            COLUMN_USER_ID,
                            COLUMN_JOB_ID,
                            COLUMN_TOOL_CODE,
                            COLUMN_TOOL_CONDITION,
                            COLUMN_CONDITION_STATUS,
                            COLUMN_TOOL_DESC,
                            COLUMN_TOOL_IMAGE,
                            COLUMN_LAST_SYNC_DATE,
                            COLUMN_IS_ASSIGNED,
                            COLUMN_IS_OFFLINE,
                            COLUMN_RESCAN_REQUIRED,
                            COLUMN_IS_RETURNED,

                            COLUMN_EMPLOYEE_ID,
                            COLUMN_USER_NAME,
                            COLUMN_EMP_NAME,
                            COLUMN_DATE,
                            COLUMN_SCAN_TYPE,
                            COLUMN_DESCRIPTION,
                            COLUMN_SRNO,
                            COLUMN_COST,
                            COLUMN_EQNO,
                            COLUMN_PO,
                            COLUMN_PO_DATE,
                            COLUMN_CATEGORY_ID},
                    COLUMN_TOOL_ID + "=? AND " + COLUMN_USER_ID + "=? AND " + COLUMN_JOB_ID + "=?",
                    new String[]{toolId, userId, jobId}, null, null, COLUMN_TOOL_ID + " ASC LIMIT 1");
        } else {
            // Reached when the user or the job is empty; the user and job of the row are not
            // checked.
            cursor = getReadableDatabase().query(TABLE_NAME, new String[] {
                            COLUMN_TOOL_ID,
                            COLUMN_COMPANY_ID,
                            COLUMN_USER_ID,
                            COLUMN_JOB_ID,
                            COLUMN_TOOL_CODE,
                            COLUMN_TOOL_CONDITION,
                            COLUMN_CONDITION_STATUS,
                            COLUMN_TOOL_DESC,
                            COLUMN_TOOL_IMAGE,
                            COLUMN_LAST_SYNC_DATE,
                            COLUMN_IS_ASSIGNED,
                            COLUMN_IS_OFFLINE,
                            COLUMN_RESCAN_REQUIRED,
                            COLUMN_IS_RETURNED,

                            COLUMN_EMPLOYEE_ID,
                            COLUMN_USER_NAME,
                            COLUMN_EMP_NAME,
                            COLUMN_DATE,
                            COLUMN_SCAN_TYPE,
                            COLUMN_DESCRIPTION,
                            COLUMN_SRNO,
                            COLUMN_COST,
                            COLUMN_EQNO,
                            COLUMN_PO,
                            COLUMN_PO_DATE,
                            COLUMN_CATEGORY_ID},
                    COLUMN_TOOL_ID + "=?", new String[]{toolId}, null, null,
                    COLUMN_TOOL_ID + " ASC LIMIT 1");
        }

        // The id is the primary key, so at most one row can match in either branch, and the loop
        // makes a single pass.
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            toolItem = new GetToolAllToolDataItem();
            while (!cursor.isAfterLast()) {

                toolItem.setToolId(cursor.getInt(cursor.getColumnIndex(COLUMN_TOOL_ID)) + "");
                toolItem.setCompanyId(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY_ID)));
                toolItem.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
                toolItem.setJobId(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_ID)));

                toolItem.setToolCode(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CODE)));
                toolItem.setToolCondition(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CONDITION)));
                toolItem.setToolConditionStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CONDITION_STATUS)));
                toolItem.setToolDescription(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_DESC)));

                toolItem.setToolImage(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_IMAGE)));
                try {
                    // Same comma split as in getToolDetailByCode; when getToolImage returns null,
                    // the list is not set.
                    toolItem.setToolImageArr(new ArrayList<>(Arrays.asList(toolItem.getToolImage().split(","))));
                } catch (Exception ignore) { }

                toolItem.setLastSyncDate(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_SYNC_DATE)));

                toolItem.setAssigned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ASSIGNED)) == 1);
                toolItem.setOffline(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OFFLINE)) == 1);
                toolItem.setReScanRequired(cursor.getInt(cursor.getColumnIndex(COLUMN_RESCAN_REQUIRED)) == 1 ? "yes" : "no");
                toolItem.setReturned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_RETURNED)) == 1);

                toolItem.setEmployeeId(cursor.getString(cursor.getColumnIndex(COLUMN_EMPLOYEE_ID)));
                toolItem.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                toolItem.setEmployeeName(cursor.getString(cursor.getColumnIndex(COLUMN_EMP_NAME)));
                toolItem.setCreatedOn(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));

                // Unlike getToolDetailByCode, this reader also fills the version 2 and version 3
                // fields, from scan type through category id.
                toolItem.setScanType(cursor.getString(cursor.getColumnIndex(COLUMN_SCAN_TYPE)));
                toolItem.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
                toolItem.setSrNo(cursor.getString(cursor.getColumnIndex(COLUMN_SRNO)));
                toolItem.setCost(cursor.getString(cursor.getColumnIndex(COLUMN_COST)));
                toolItem.setEqNumber(cursor.getString(cursor.getColumnIndex(COLUMN_EQNO)));
                toolItem.setPurchaseOrder(cursor.getString(cursor.getColumnIndex(COLUMN_PO)));
                toolItem.setPurchaseDate(cursor.getString(cursor.getColumnIndex(COLUMN_PO_DATE)));

                toolItem.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return toolItem;
    }

    /**
     * Builds a list of items for one job, returning an empty list rather than null when nothing
     * matches. The filter is chosen in this order. With isReScanTab, it returns rows of the user
     * and job that are flagged for rescan, sorted by date. Otherwise, with an empty userId, it
     * returns every row of the job regardless of user, sorted by tool id. Otherwise it returns
     * rows of the user and job, sorted by date. userId must be non-null when isReScanTab is false.
     */
    public ArrayList<GetToolAllToolDataItem> getToolReScanListByJob(String userId, String jobId, boolean isReScanTab) {
        ArrayList<GetToolAllToolDataItem> toolList = new ArrayList<>();
        Cursor cursor;

        if (isReScanTab) {
            // The flag is matched against the bound text "1". SQLite applies the integer column's
            // affinity to that text, so it compares equal to the stored 1.
            cursor = getReadableDatabase().query(TABLE_NAME, new String[]{
                            COLUMN_TOOL_ID,
                            COLUMN_COMPANY_ID,
                            COLUMN_USER_ID,
                            COLUMN_JOB_ID,
                            COLUMN_TOOL_CODE,
                            COLUMN_TOOL_CONDITION,
                            COLUMN_CONDITION_STATUS,
                            COLUMN_TOOL_DESC,
                            COLUMN_TOOL_IMAGE,
                            COLUMN_LAST_SYNC_DATE,
                            COLUMN_IS_ASSIGNED,
                            COLUMN_IS_OFFLINE,
                            COLUMN_RESCAN_REQUIRED,
                            COLUMN_IS_RETURNED,

                            COLUMN_EMPLOYEE_ID,
                            COLUMN_USER_NAME,
                            COLUMN_EMP_NAME,
                            COLUMN_DATE,
                            COLUMN_SCAN_TYPE},
                    COLUMN_RESCAN_REQUIRED + "=? AND " + COLUMN_USER_ID + "=? AND " + COLUMN_JOB_ID + "=?",
                    new String[]{"1", userId, jobId}, null, null, COLUMN_DATE + " ASC");
        } else {
            // An empty user widens the match to all users on the job, and the sort switches to
            // tool id. That order follows insertion order for ids that SQLite assigned itself.
            if (userId.isEmpty()) {
                cursor = getReadableDatabase().query(TABLE_NAME, new String[]{
                                COLUMN_TOOL_ID,
                                COLUMN_COMPANY_ID,
                                COLUMN_USER_ID,
                                COLUMN_JOB_ID,
                                COLUMN_TOOL_CODE,
                                COLUMN_TOOL_CONDITION,
                                COLUMN_CONDITION_STATUS,
                                COLUMN_TOOL_DESC,
                                COLUMN_TOOL_IMAGE,
                                COLUMN_LAST_SYNC_DATE,
                                COLUMN_IS_ASSIGNED,
                                COLUMN_IS_OFFLINE,
                                COLUMN_RESCAN_REQUIRED,
                                COLUMN_IS_RETURNED,

                                COLUMN_EMPLOYEE_ID,
                                COLUMN_USER_NAME,
                                COLUMN_EMP_NAME,
                                COLUMN_DATE,
                                COLUMN_SCAN_TYPE},
                        COLUMN_JOB_ID + "=?", new String[]{jobId}, null, null, COLUMN_TOOL_ID + " ASC");
            } else {
                // The date column is text, so ASC compares the stored strings character by
                // character rather than as points in time.
                cursor = getReadableDatabase().query(TABLE_NAME, new String[]{
                                COLUMN_TOOL_ID,
                                COLUMN_COMPANY_ID,
                                COLUMN_USER_ID,
                                COLUMN_JOB_ID,
                                COLUMN_TOOL_CODE,
                                COLUMN_TOOL_CONDITION,
                                COLUMN_CONDITION_STATUS,
                                COLUMN_TOOL_DESC,
                                COLUMN_TOOL_IMAGE,
                                COLUMN_LAST_SYNC_DATE,
                                COLUMN_IS_ASSIGNED,
                                COLUMN_IS_OFFLINE,
                                COLUMN_RESCAN_REQUIRED,
                                COLUMN_IS_RETURNED,

                                COLUMN_EMPLOYEE_ID,
                                COLUMN_USER_NAME,
                                COLUMN_EMP_NAME,
                                COLUMN_DATE,
                                COLUMN_SCAN_TYPE},
                        COLUMN_USER_ID + "=? AND " + COLUMN_JOB_ID + "=?",
                        new String[]{userId, jobId}, null, null, COLUMN_DATE + " ASC");
            }
        }

        // The list readers select nineteen columns ending at scan type, so description through
        // category id are never set on these items.
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            while (!cursor.isAfterLast()) {
                GetToolAllToolDataItem toolItem = new GetToolAllToolDataItem();

                toolItem.setToolId(cursor.getInt(cursor.getColumnIndex(COLUMN_TOOL_ID)) + "");
                toolItem.setCompanyId(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY_ID)));
                toolItem.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
                toolItem.setJobId(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_ID)));

                toolItem.setToolCode(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CODE)));
                toolItem.setToolCondition(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CONDITION)));
                toolItem.setToolConditionStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CONDITION_STATUS)));
                toolItem.setToolDescription(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_DESC)));

                toolItem.setToolImage(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_IMAGE)));
                try {
                    // If the split fails, the stack trace is printed and the loop carries on, so
                    // the item is still added without an image list.
                    toolItem.setToolImageArr(new ArrayList<>(Arrays.asList(toolItem.getToolImage().split(","))));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                toolItem.setLastSyncDate(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_SYNC_DATE)));

                toolItem.setAssigned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ASSIGNED)) == 1);
                toolItem.setOffline(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OFFLINE)) == 1);
                toolItem.setReScanRequired(cursor.getInt(cursor.getColumnIndex(COLUMN_RESCAN_REQUIRED)) == 1 ? "yes" : "no");
                toolItem.setReturned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_RETURNED)) == 1);

                toolItem.setEmployeeId(cursor.getString(cursor.getColumnIndex(COLUMN_EMPLOYEE_ID)));
                toolItem.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                toolItem.setEmployeeName(cursor.getString(cursor.getColumnIndex(COLUMN_EMP_NAME)));
                toolItem.setCreatedOn(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
                toolItem.setScanType(cursor.getString(cursor.getColumnIndex(COLUMN_SCAN_TYPE)));

                toolList.add(toolItem);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return toolList;
    }

    /**
     * Returns the rows of one user and job that carry the given employee id, sorted by the date
     * text, or an empty list when none match. All three values are matched exactly, so an empty
     * empId finds only rows whose employee id is the empty string, not rows where it is null.
     */
    public ArrayList<GetToolAllToolDataItem> getToolListByEmpId(String userId, String jobId, String empId) {
        ArrayList<GetToolAllToolDataItem> toolList = new ArrayList<>();
        Cursor cursor;

        cursor = getReadableDatabase().query(TABLE_NAME, new String[] {
                        COLUMN_TOOL_ID,
                        COLUMN_COMPANY_ID,
                        COLUMN_USER_ID,
                        COLUMN_JOB_ID,
                        COLUMN_TOOL_CODE,
                        COLUMN_TOOL_CONDITION,
                        COLUMN_CONDITION_STATUS,
                        COLUMN_TOOL_DESC,
                        COLUMN_TOOL_IMAGE,
                        COLUMN_LAST_SYNC_DATE,
                        COLUMN_IS_ASSIGNED,
                        COLUMN_IS_OFFLINE,
                        COLUMN_RESCAN_REQUIRED,
                        COLUMN_IS_RETURNED,

                        COLUMN_EMPLOYEE_ID,
                        COLUMN_USER_NAME,
                        COLUMN_EMP_NAME,
                        COLUMN_DATE,
                        COLUMN_SCAN_TYPE},
                COLUMN_USER_ID + "=? AND " + COLUMN_JOB_ID + "=? AND " + COLUMN_EMPLOYEE_ID + "=?",
                new String[]{userId, jobId, empId}, null, null, COLUMN_DATE + " ASC");

        // Same mapping and the same nineteen columns as getToolReScanListByJob.
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            while (!cursor.isAfterLast()) {
                GetToolAllToolDataItem toolItem = new GetToolAllToolDataItem();

                toolItem.setToolId(cursor.getInt(cursor.getColumnIndex(COLUMN_TOOL_ID)) + "");
                toolItem.setCompanyId(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY_ID)));
                toolItem.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
                toolItem.setJobId(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_ID)));

                toolItem.setToolCode(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CODE)));
                toolItem.setToolCondition(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CONDITION)));
                toolItem.setToolConditionStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CONDITION_STATUS)));
                toolItem.setToolDescription(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_DESC)));

                toolItem.setToolImage(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_IMAGE)));
                try {
                    toolItem.setToolImageArr(new ArrayList<>(Arrays.asList(toolItem.getToolImage().split(","))));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                toolItem.setLastSyncDate(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_SYNC_DATE)));

                toolItem.setAssigned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ASSIGNED)) == 1);
                toolItem.setOffline(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OFFLINE)) == 1);
                toolItem.setReScanRequired(cursor.getInt(cursor.getColumnIndex(COLUMN_RESCAN_REQUIRED)) == 1 ? "yes" : "no");
                toolItem.setReturned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_RETURNED)) == 1);

                toolItem.setEmployeeId(cursor.getString(cursor.getColumnIndex(COLUMN_EMPLOYEE_ID)));
                toolItem.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                toolItem.setEmployeeName(cursor.getString(cursor.getColumnIndex(COLUMN_EMP_NAME)));
                toolItem.setCreatedOn(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
                toolItem.setScanType(cursor.getString(cursor.getColumnIndex(COLUMN_SCAN_TYPE)));

                toolList.add(toolItem);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return toolList;
    }

    /**
     * Collects every row whose offline flag is 1, earliest date text first, and maps every column,
     * including the version 2 and version 3 fields. A row leaves this result only when its flag is
     * cleared, which updateToolsSyncedRecords does for the ids it reads from AppPreferences.
     */
    public ArrayList<GetToolAllToolDataItem> getUnsyncedToolRecords() {
        ArrayList<GetToolAllToolDataItem> toolList = new ArrayList<>();
        // This overload takes a trailing limit argument, and null means no limit.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME,
                new String[]{
                        COLUMN_TOOL_ID,
                        COLUMN_COMPANY_ID,
                        COLUMN_USER_ID,
                        COLUMN_JOB_ID,
                        COLUMN_TOOL_CODE,
                        COLUMN_TOOL_CONDITION,
                        COLUMN_CONDITION_STATUS,
                        COLUMN_TOOL_DESC,
                        COLUMN_TOOL_IMAGE,
                        COLUMN_LAST_SYNC_DATE,
                        COLUMN_IS_ASSIGNED,
                        COLUMN_IS_OFFLINE,
                        COLUMN_RESCAN_REQUIRED,
                        COLUMN_IS_RETURNED,
                        COLUMN_EMPLOYEE_ID,
                        COLUMN_USER_NAME,
                        COLUMN_EMP_NAME,
                        COLUMN_DATE,
                        COLUMN_SCAN_TYPE,
                        COLUMN_DESCRIPTION,
                        COLUMN_SRNO,
                        COLUMN_COST,
                        COLUMN_EQNO,
                        COLUMN_PO,
                        COLUMN_PO_DATE,
                        COLUMN_CATEGORY_ID
                },
                COLUMN_IS_OFFLINE + "=?", new String[]{"1"}, null, null, COLUMN_DATE + " ASC", null);

        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            while (!cursor.isAfterLast()) {
                GetToolAllToolDataItem toolItem = new GetToolAllToolDataItem();

                toolItem.setToolId(cursor.getInt(cursor.getColumnIndex(COLUMN_TOOL_ID)) + "");
                toolItem.setCompanyId(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY_ID)));
                toolItem.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
                toolItem.setJobId(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_ID)));

                toolItem.setToolCode(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CODE)));
                toolItem.setToolCondition(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_CONDITION)));
                toolItem.setToolConditionStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CONDITION_STATUS)));
                toolItem.setToolDescription(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_DESC)));

                toolItem.setToolImage(cursor.getString(cursor.getColumnIndex(COLUMN_TOOL_IMAGE)));
                try {
                    toolItem.setToolImageArr(new ArrayList<>(Arrays.asList(toolItem.getToolImage().split(","))));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                toolItem.setLastSyncDate(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_SYNC_DATE)));

                toolItem.setAssigned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ASSIGNED)) == 1);
                toolItem.setOffline(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OFFLINE)) == 1);
                toolItem.setReScanRequired(cursor.getInt(cursor.getColumnIndex(COLUMN_RESCAN_REQUIRED)) == 1 ? "yes" : "no");
                toolItem.setReturned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_RETURNED)) == 1);

                toolItem.setEmployeeId(cursor.getString(cursor.getColumnIndex(COLUMN_EMPLOYEE_ID)));
                toolItem.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                toolItem.setEmployeeName(cursor.getString(cursor.getColumnIndex(COLUMN_EMP_NAME)));

                toolItem.setCreatedOn(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));

                toolItem.setScanType(cursor.getString(cursor.getColumnIndex(COLUMN_SCAN_TYPE)));
                toolItem.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
                toolItem.setSrNo(cursor.getString(cursor.getColumnIndex(COLUMN_SRNO)));
                toolItem.setCost(cursor.getString(cursor.getColumnIndex(COLUMN_COST)));
                toolItem.setEqNumber(cursor.getString(cursor.getColumnIndex(COLUMN_EQNO)));
                toolItem.setPurchaseOrder(cursor.getString(cursor.getColumnIndex(COLUMN_PO)));
                toolItem.setPurchaseDate(cursor.getString(cursor.getColumnIndex(COLUMN_PO_DATE)));

                toolItem.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));

                toolList.add(toolItem);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return toolList;
    }

    /**
     * Clears the offline flag for each row id that AppPreferences returns, then deletes every row
     * whose scan type is "addTool". The delete runs even when the id list is null or empty, so
     * each call removes those rows.
     */
    public void updateToolsSyncedRecords() {
        AppPreferences appPreferences = new AppPreferences(context);
        List<Integer> toolIds = appPreferences.getCurrentToolsSyncedRowIds();
        if (toolIds != null && toolIds.size() > 0) {
            SQLiteDatabase db = this.getWritableDatabase();
            // Every flag update commits together at setTransactionSuccessful and endTransaction,
            // instead of one commit per statement.
            db.beginTransaction();
            // One compiled statement is reused for every id. Binding parameter 1 again replaces
            // the previous id before each execute.
            String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_IS_OFFLINE + "=0 WHERE " + COLUMN_TOOL_ID + "=?";
            SQLiteStatement statement = db.compileStatement(sql);

            for (int i = 0; i < toolIds.size(); i++) {
                // Ids are bound as integers, so they compare directly with the integer primary
                // key.
                statement.bindLong(1, toolIds.get(i));
                statement.execute();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            Log.e("update", "done");
        }

        // Runs after the flag update has been committed, so the update and the delete are separate
        // transactions.
        deleteToolsbyScanType("addTool");
    }

    /**
     * Sets the rescan flag on every row of the given user and job at once, not on a single tool.
     * Readers treat only 1 as required, so passing 2 would read back as "no". userId and jobId
     * must be non-null, because bindString rejects null.
     */
    public void updateReScanStatus(int isRescanRequired, String userId, String jobId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_RESCAN_REQUIRED + " =? "
                + " WHERE " + COLUMN_USER_ID + " =? " + " AND " + COLUMN_JOB_ID + " =? ";
        SQLiteStatement statement = db.compileStatement(sql);

        statement.bindLong(1, isRescanRequired);
        statement.bindString(2, userId);
        statement.bindString(3, jobId);
        statement.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
        Log.e("Update ReScan", "done");
    }

    /**
     * Sets the assigned flag on every row of the user and job. updateAssignandDateStatus is the
     * variant that targets one tool and also writes its date.
     */
    public void updateAssignStatus(int isAssigned, String userId, String jobId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_IS_ASSIGNED + " =? "
                + " WHERE " + COLUMN_USER_ID + " =? " + " AND " + COLUMN_JOB_ID + " =? ";
        SQLiteStatement statement = db.compileStatement(sql);

        statement.bindLong(1, isAssigned);
        statement.bindString(2, userId);
        statement.bindString(3, jobId);
        statement.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
        Log.e("Update ReScan", "done");
    }

    /**
     * Sets the returned flag on every row of the user and job. As with the other flags, only 1
     * reads back as true.
     */
    public void updateReturnedStatus(int isReturned, String userId, String jobId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_IS_RETURNED + " =? "
                + " WHERE " + COLUMN_USER_ID + " =? " + " AND " + COLUMN_JOB_ID + " =? ";
        SQLiteStatement statement = db.compileStatement(sql);

        statement.bindLong(1, isReturned);
        statement.bindString(2, userId);
        statement.bindString(3, jobId);
        statement.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
        Log.e("Update ReScan", "done");
    }

    /**
     * Points every row of the user and job at one employee id, which getToolListByEmpId then
     * matches on. All three arguments must be non-null, because bindString rejects null.
     */
    public void updateEmployeeId(String empId, String userId, String jobId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_EMPLOYEE_ID + " =? "
                + " WHERE " + COLUMN_USER_ID + " =? " + " AND " + COLUMN_JOB_ID + " =? ";
        SQLiteStatement statement = db.compileStatement(sql);

        statement.bindString(1, empId);
        statement.bindString(2, userId);
        statement.bindString(3, jobId);
        statement.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
        Log.e("Update Employee", "done");
    }

    /**
     * Updates one tool only if it also belongs to the given user and job. When the tool id matches
     * but the user or job differs, nothing changes and no error is raised. The date written here
     * replaces the value that the list readers sort by.
     */
    public void updateAssignandDateStatus(int isAssigned, String date, String userId, String jobId, String toolId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_IS_ASSIGNED + " =?, " + COLUMN_DATE + " =? "
                + " WHERE " + COLUMN_USER_ID + " =? " + " AND " + COLUMN_JOB_ID + " =? "
                + " AND " + COLUMN_TOOL_ID + " =? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindLong(1, isAssigned);
        statement.bindString(2, date);
        statement.bindString(3, userId);
        statement.bindString(4, jobId);
        // toolId is bound as text but compared with the integer key. SQLite applies the column's
        // integer affinity to the bound value, so "42" matches row 42.
        statement.bindString(5, toolId);
        statement.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
        Log.e("Update Assign&Date", "done");
    }

    /**
     * Moves one tool to another job by id, whichever user owns it. After this, the tool appears
     * under the new job in the job-filtered queries.
     */
    public void updateToolJobId(String newJobId, String toolId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_JOB_ID + " =? "
                + " WHERE " + COLUMN_TOOL_ID + " =? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, newJobId);
        statement.bindString(2, toolId);
        statement.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
        Log.e("Update Tool by job", "done");
    }

    /**
     * Deletes the rows named by each item's deleted id, not its tool id, in one transaction. If
     * any bind or delete throws, for example on a null deleted id that bindString rejects, the
     * exception is swallowed and setTransactionSuccessful is skipped. endTransaction then rolls
     * back every delete in the batch. An id with no matching row changes nothing.
     */
    public void deleteToolsbyIds(ArrayList<GetToolAllToolDataItem> deletedTools) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_TOOL_ID + " = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (GetToolAllToolDataItem tool : deletedTools) {
                // Clears the previous tool's value before the next one is bound.
                statement.clearBindings();
                statement.bindString(1, tool.getDeletedId());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception ignore) {
        } finally {
            // Runs in finally so the transaction is closed on both paths; it commits only if
            // setTransactionSuccessful ran.
            db.endTransaction();
        }
        Log.e("Tool delete", "done");
    }

    /**
     * Removes every row with exactly this scan type in one statement. A failure is swallowed and
     * rolled back, leaving the table unchanged. updateToolsSyncedRecords calls this with
     * "addTool".
     */
    public void deleteToolsbyScanType(String scanType) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_SCAN_TYPE + " = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            statement.bindString(1, scanType);
            statement.execute();
            db.setTransactionSuccessful();
        } catch (Exception ignore) {
        } finally {
            db.endTransaction();
        }
        Log.e("Tool ScanType delete", "done");
    }
}
