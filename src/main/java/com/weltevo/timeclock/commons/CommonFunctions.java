package com.weltevo.timeclock.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.GetTimesheetDataItem;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;
import com.weltevo.timeclock.model.GetToolCategoryDataItem;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.MySQLiteHelper;
import com.weltevo.timeclock.util.ToolCategorySQLiteHelper;
import com.weltevo.timeclock.util.ToolSQLiteHelper;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

/**
 * Helpers shared by the screens, services and receivers, and the background sync calls. Calls
 * made without an Activity (services, workers, receivers, the application) go through
 * VolleyJSONCaller.executeWithoutLoader, whose reply reaches the given context's ResponseResult.
 */
public class CommonFunctions implements Constants {

    /**
     * Set while a background punch upload (sendcsv) waits for its reply; reset by the receiver of
     * the reply.
     */
    public static volatile boolean syncIsRunning = false;
    /**
     * Set while a background tool upload (scanUnSyncTool) waits for its reply.
     */
    public static volatile boolean syncToolIsRunning = false;
    /**
     * Set while a getTimeSheetData request waits for its reply.
     */
    public static volatile boolean syncTimesheetIsRunning = false;

    /**
     * Sent with every server punch and tool date: "yyyy-MM-dd HH:mm:ss".
     */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * When the running getTimeSheetData request was sent; stored as the last sync date once its
     * rows are saved.
     */
    private static String timesheetSyncStartedAt;

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void displayDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The token sent as "token" with every request: ENCRYPTION_TEXT encrypted with AES/CBC/PKCS5
     * (key and IV the UTF-8 bytes of ENCRYPTION_KEY and ENCRYPTION_IV, cut or zero-padded to 16
     * bytes), in Base64 without line breaks. An empty string if the platform has no AES.
     */
    public static String getSessionToken(Context context) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(ENCRYPTION_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(ENCRYPTION_IV.getBytes(StandardCharsets.UTF_8), 16)));
            byte[] token = cipher.doFinal(ENCRYPTION_TEXT.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(token, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", the form the server gets date_time in.
     */
    public static String getCurrentDateINLogFormat() {
        return new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(new Date());
    }

    /**
     * Now as "MM/dd/yyyy hh:mm:ss a", the prefix of the app's log lines.
     */
    public static String getCurrentDateINFormat() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
    }

    /**
     * The employee id of a badge ("employeeId;employeeName") is its employee number: digits only.
     */
    public static boolean isCorrectQRFormat(String employeeId) {
        return employeeId != null && employeeId.matches("[0-9]+");
    }

    /**
     * Manufacturer and model, e.g. "Google Pixel 7"; only the model when it already starts with
     * the manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return model;
        }
        return Character.toUpperCase(manufacturer.charAt(0)) + manufacturer.substring(1) + " " + model;
    }

    /**
     * Whole days from in to out, rounded, so a daylight-saving day still counts as one.
     */
    public static int getDaysDifference(Date in, Date out) {
        return (int) Math.round((out.getTime() - in.getTime()) / (24d * 60 * 60 * 1000));
    }

    /**
     * Sets the typeface on the view and, for a ViewGroup, on every TextView inside it.
     */
    public static void replaceFonts(View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                replaceFonts(group.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    /**
     * The last path segment: "https://host/uploads/12-abc.jpg" gives "12-abc.jpg".
     */
    public static String getFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static void showChatSupport(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SUPPORT_URL));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The text to show for a value: "" for null, empty or blank, otherwise the value.
     */
    public static String checkNullEmptyBlank(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        return value;
    }

    /**
     * Tells the server this user is on the job (userConnect). The reply, a UserConnect with action
     * "userConnect", goes to the context's ResponseResult.
     */
    public static void connectUserJob(Context context, String jobId) {
        AppPreferences appPreferences = new AppPreferences(context);
        Map<String, String> params = new HashMap<>();
        params.put("action", USER_CONNECT_ACTION);
        params.put("user_id", appPreferences.getUserId());
        params.put("company_id", appPreferences.getCompanyId());
        params.put("job_id", jobId);
        params.put("token", getSessionToken(context));
        new VolleyJSONCaller(context, USER_CONNECT_ACTION, URL, params, Request.Method.POST).executeWithoutLoader();
    }

    /**
     * Background upload of the unsynced punches (IsAuto "1"). The row ids sent are kept in
     * preferences by getUnsyncedRecords, so the "sendcsv" reply can mark exactly those synced.
     */
    public static void syncData(Context context) {
        if (syncIsRunning) {
            return;
        }
        JSONArray records = MySQLiteHelper.getInstance(context).getUnsyncedRecords(1);
        if (records.length() == 0) {
            return;
        }
        syncIsRunning = true;
        sendCsvCaller(context, records).executeWithoutLoader();
    }

    /**
     * Upload of the unsynced punches asked for by the user (IsAuto "0"), with the spinner; the
     * Activity gets the "sendcsv" reply. False when there is nothing to send.
     */
    public static boolean syncManualData(Context context) {
        JSONArray records = MySQLiteHelper.getInstance(context).getUnsyncedRecords(0);
        if (records.length() == 0) {
            return false;
        }
        sendCsvCaller(context, records).execute();
        return true;
    }

    private static VolleyJSONCaller sendCsvCaller(Context context, JSONArray records) {
        AppPreferences appPreferences = new AppPreferences(context);
        Map<String, String> params = new HashMap<>();
        params.put("action", SEND_CSV_ACTION);
        params.put("user_id", appPreferences.getUserId());
        params.put("company_id", appPreferences.getCompanyId());
        params.put("data", records.toString());
        params.put("token", getSessionToken(context));
        return new VolleyJSONCaller(context, SEND_CSV_ACTION, IMPORT_CSV_URL, params, Request.Method.POST);
    }

    /**
     * Asks for the company's punches changed since the last fetch, so an employee clocked in on
     * another device can clock out here. Nothing is asked while no user is logged in.
     */
    public static void syncTimesheetData(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        if (syncTimesheetIsRunning || appPreferences.getUserId().isEmpty()) {
            return;
        }
        syncTimesheetIsRunning = true;
        timesheetSyncStartedAt = new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(new Date());
        Map<String, String> params = new HashMap<>();
        params.put("action", GET_TIMESHEET_DATA_ACTION);
        params.put("user_id", appPreferences.getUserId());
        params.put("company_id", appPreferences.getCompanyId());
        params.put("last_sync_date", appPreferences.getTimesheetLastDataSync());
        params.put("token", getSessionToken(context));
        new VolleyJSONCaller(context, GET_TIMESHEET_DATA_ACTION, URL, params, Request.Method.POST).executeWithoutLoader();
    }

    /**
     * Stores the server's punches as already synced rows (the local duplicate check drops the ones
     * this device has), then remembers when they were asked for.
     */
    public static void saveTimesheetData(Context context, ArrayList<GetTimesheetDataItem> items) {
        MySQLiteHelper helper = MySQLiteHelper.getInstance(context);
        if (items != null) {
            for (GetTimesheetDataItem item : items) {
                int isInjured = "true".equalsIgnoreCase(item.getIsInjured()) || "1".equals(item.getIsInjured()) ? 1 : 0;
                helper.insertIntoDB(item.getEmpNumber(), item.getEmpName(), item.getDate(), item.getInOut(),
                        item.getTime(), isInjured, "", 1, item.getModifiedDate(), "", item.getJobId(),
                        item.getUserId(), item.getIsIllness(), "");
            }
        }
        if (timesheetSyncStartedAt != null) {
            new AppPreferences(context).putTimesheetLastDataSync(timesheetSyncStartedAt);
        }
    }

    /**
     * Uploads the tool scans, removals and new tools kept offline (scanUnSyncTool). With
     * withLoader the Activity shows the spinner and gets the reply; otherwise it is a background
     * send guarded by syncToolIsRunning. True when an upload was started.
     */
    public static boolean sendScanToolReportUnsync(Context context, boolean withLoader) {
        if (syncToolIsRunning) {
            return false;
        }
        ArrayList<GetToolAllToolDataItem> records = ToolSQLiteHelper.getInstance(context).getUnsyncedToolRecords();
        if (records.isEmpty()) {
            return false;
        }
        List<Integer> toolIds = new ArrayList<>();
        List<Map<String, String>> toolDataArray = new ArrayList<>();
        for (GetToolAllToolDataItem item : records) {
            toolIds.add(Integer.parseInt(item.getToolId()));
            Map<String, String> row = new LinkedHashMap<>();
            row.put("toolId", item.getToolId());
            row.put("userId", item.getUserId());
            row.put("createdOn", item.getCreatedOn());
            row.put("scanDate", item.getCreatedOn());
            row.put("jobId", item.getJobId());
            row.put("employeeId", item.getEmployeeId());
            row.put("assignBy", item.getUserId());
            row.put("scanType", item.getScanType());
            row.put("companyId", item.getCompanyId());
            row.put("toolCode", item.getToolCode());
            row.put("description", item.getDescription());
            row.put("srNo", item.getSrNo());
            row.put("cost", item.getCost());
            row.put("eqNumber", item.getEqNumber());
            row.put("purchaseOrder", item.getPurchaseOrder());
            row.put("purchaseDate", item.getPurchaseDate());
            row.put("categoryId", item.getCategoryId());
            toolDataArray.add(row);
        }
        // Kept so the reply marks exactly these rows synced.
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.currentSyncedToolIds(toolIds);

        Map<String, String> params = new HashMap<>();
        params.put("action", SCAN_UNSYNC_TOOL_ACTION);
        params.put("userId", appPreferences.getUserId());
        params.put("toolDataArray", new Gson().toJson(toolDataArray));
        params.put("token", getSessionToken(context));
        VolleyJSONCaller caller = new VolleyJSONCaller(context, SCAN_UNSYNC_TOOL_ACTION, URL_TOOL_TRACKER, params, Request.Method.POST);
        if (withLoader) {
            caller.execute();
        } else {
            syncToolIsRunning = true;
            caller.executeWithoutLoader();
        }
        return true;
    }

    /**
     * Asks for the company's tool categories (getToolCategory); the Activity gets the
     * GetToolCategoryListInfo. Offline the local list is used, so nothing is asked.
     */
    public static void getToolCategoryList(Context context) {
        if (!isConnectedToInternet(context)) {
            return;
        }
        AppPreferences appPreferences = new AppPreferences(context);
        Map<String, String> params = new HashMap<>();
        params.put("action", GET_TOOL_CATEGORY_LIST_ACTION);
        params.put("userId", appPreferences.getUserId());
        params.put("companyId", appPreferences.getCompanyId());
        params.put("token", getSessionToken(context));
        new VolleyJSONCaller(context, GET_TOOL_CATEGORY_LIST_ACTION, URL_TOOL_TRACKER, params, Request.Method.POST).execute();
    }

    /**
     * Replaces the local category list with the server's.
     */
    public static void saveToolCategoryList(Context context, ArrayList<GetToolCategoryDataItem> items) {
        ToolCategorySQLiteHelper helper = ToolCategorySQLiteHelper.getInstance(context);
        helper.deleteAllToolsCat();
        if (items != null) {
            for (GetToolCategoryDataItem item : items) {
                helper.insertIntoDB(item);
            }
        }
    }
}
