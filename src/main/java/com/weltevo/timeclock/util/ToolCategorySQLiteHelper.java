/*
 * Caches tool categories in a local SQLite table and filters them by company id. getInstance hands
 * out one shared helper built on the application context, and onCreate builds the table the first
 * time the database is opened. insertIntoDB writes one item and falls back to a replace when the
 * plain insert fails. getToolCatList reads one company's rows sorted by name. deleteAllToolsCat
 * empties the table and clears its autoincrement counter.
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

import com.weltevo.timeclock.model.GetToolCategoryDataItem;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ToolCategorySQLiteHelper extends SQLiteOpenHelper implements Constants {

    public static final String TABLE_NAME = "tblToolCatList";
    public static final String COLUMN_CAT_ID = "catId";
    public static final String COLUMN_CAT_NAME = "catName";
    public static final String COLUMN_COMPANY_ID = "companyId";

    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static ToolCategorySQLiteHelper sqliteHelper;
    private static final String DATABASE_NAME = "tootcatlist.db";
    private static final int DATABASE_VERSION = 1;

    private Context context;

    /**
     * catId is the integer primary key, so inserting an existing id breaks the key and sends
     * insertIntoDB down its replace path.
     */
    private static final String DATABASE_CREATE = "create table "
            + "IF NOT EXISTS " + TABLE_NAME + "(" +
            COLUMN_CAT_ID + " integer primary key autoincrement, " +
            COLUMN_CAT_NAME + " text, " + COLUMN_COMPANY_ID + " text " + ");";


    public ToolCategorySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so two threads calling at once cannot each create a helper; the application
     * context keeps the long-lived singleton from holding an Activity.
     */
    public static synchronized ToolCategorySQLiteHelper getInstance(Context context) {
        if (sqliteHelper == null) {
            sqliteHelper = new ToolCategorySQLiteHelper(context.getApplicationContext());
        }
        return sqliteHelper;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        Log.e("Tool Cat List Database", "created");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("Tool Cat List Upgrade", "done");
    }


    /* Inserts the category; if the row already exists it is replaced instead. */
    public long insertIntoDB(GetToolCategoryDataItem getToolCategoryDataItem) {
        long _id = 0;
        ContentValues values = new ContentValues();
        // An id of "0" leaves catId out so SQLite assigns the next autoincrement value; any other
        // id is stored as given. getId() must not be null here.
        if (!getToolCategoryDataItem.getId().equalsIgnoreCase("0")) {
            values.put(COLUMN_CAT_ID, getToolCategoryDataItem.getId());
        }
        values.put(COLUMN_CAT_NAME, getToolCategoryDataItem.getCategoryName());
        values.put(COLUMN_COMPANY_ID, getToolCategoryDataItem.getCompanyId());
        try {
            // insert returns -1 on failure instead of throwing, so a negative result also falls
            // back to replace, which deletes the conflicting row and writes this one. Example:
            // inserting id "7" a second time conflicts, and replace stores the new name under id
            // 7.
            _id = this.getWritableDatabase().insert(TABLE_NAME, null, values);
            if (_id < 0) {
                _id = this.getWritableDatabase().replace(TABLE_NAME, null, values);
            }
        } catch (SQLiteConstraintException sqle) {
            _id = this.getWritableDatabase().replace(TABLE_NAME, null, values);
        }
        if (_id >= 0)
            Log.e("Tool Cat List Inserted", new Gson().toJson(getToolCategoryDataItem));

        return _id;

    }

    public ArrayList<GetToolCategoryDataItem> getToolCatList(String companyId) {
        ArrayList<GetToolCategoryDataItem> categoryList = new ArrayList<GetToolCategoryDataItem>();

        String[] projection = {
                COLUMN_CAT_ID,
                COLUMN_CAT_NAME,
                COLUMN_COMPANY_ID,

        };

        // Only rows whose company id matches exactly are returned, ordered by name; the column
        // indexes 0, 1 and 2 below follow the projection order.
        Cursor c = this.getReadableDatabase().query(TABLE_NAME, projection, COLUMN_COMPANY_ID + "=?", new String[]{companyId}, null, null, COLUMN_CAT_NAME + " ASC");
        c.moveToFirst();
        // With no matching rows the loop is skipped and an empty list is returned, never null.
        if (c.getCount() != 0) {
            while (!c.isAfterLast()) {
                GetToolCategoryDataItem category = new GetToolCategoryDataItem();
                category.setId(c.getInt(0) + "");
                category.setCategoryName(c.getString(1));
                category.setCompanyId(c.getString(2));
                categoryList.add(category);
                c.moveToNext();
            }
        }
        c.close();

        return categoryList;

    }


    public void deleteAllToolsCat() {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        // Deleting every row does not reset the autoincrement counter, so the second step below is
        // needed for that.
        SQLiteStatement stmt = sqLiteDatabase.compileStatement("DELETE FROM " + TABLE_NAME);
        try {
            stmt.execute();
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            sqLiteDatabase.endTransaction();
        }

        // Reset the autoincrement counter of the table
        SQLiteDatabase sequenceDatabase = this.getWritableDatabase();
        sequenceDatabase.beginTransaction();
        // SQLITE_SEQUENCE holds the highest id handed out for each autoincrement table, and
        // removing this table's entry makes generated ids start over. The two deletes run in
        // separate transactions, so the first can commit even if this one fails.
        SQLiteStatement sequenceStmt = sequenceDatabase.compileStatement("DELETE FROM SQLITE_SEQUENCE WHERE name='" + TABLE_NAME + "'");
        try {
            sequenceStmt.execute();
            sequenceDatabase.setTransactionSuccessful();

        } catch (Exception e) {

        } finally {
            sequenceDatabase.endTransaction();
        }
        Log.e("Tools Cat delete", "done");
    }

}
