/*
 * Application subclass that sets up preferences and network monitoring when the process starts and
 * serves as the ResponseResult callback for background sync replies. responseResult chooses a
 * branch by the runtime type of the result: a UserConnect carrying the CSV-send action updates the
 * break flag and, on status 1, broadcasts UPDATE_LOG and marks local time records synced; a
 * SubmitScanToolUnSyncResponse marks local tool records synced; a GetTimesheetDataInfo stores
 * timesheet data. The CSV, tool and timesheet branches each clear their CommonFunctions running
 * flag whatever the status, and the timesheet branch restarts the immediate sync work 20 seconds
 * later.
 */
package com.weltevo.timeclock.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.Data;
import com.weltevo.timeclock.model.GetTimesheetDataInfo;
import com.weltevo.timeclock.model.SubmitScanToolUnSyncResponse;
import com.weltevo.timeclock.model.UserConnect;
import com.weltevo.timeclock.services.SyncServiceUsingWorkerHelper;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

public class CustomApplication extends Application implements ResponseResult, com.weltevo.timeclock.util.Constants {

    /**
     * Created in onCreate; responseResult reads it, so it is only usable after onCreate has run.
     */
    private AppPreferences appPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        appPreferences = new AppPreferences(context);
        mNetworkMonitoringUtil = new NetworkMonitoringUtil(context);
        // The current network state is checked once before the callbacks are registered, both on
        // the one instance stored in the field below.
        mNetworkMonitoringUtil.checkNetworkState();
        mNetworkMonitoringUtil.registerNetworkCallbackEvents();
    }

    /**
     * Public so other code can reach the monitor through the Application object; it stays null
     * until onCreate assigns it.
     */
    public NetworkMonitoringUtil mNetworkMonitoringUtil;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void responseResult(Object result) {
        try {
            Log.d(TAG, "response result");
            if (result instanceof UserConnect) {
                UserConnect model = (UserConnect) result;
                // A connect response is only logged; it changes no flag or record.
                if (model.getAction().equals(USER_CONNECT_ACTION))
                    Log.e("Connected :", "from application job");

                if (model.getAction().equals(SEND_CSV_ACTION)) {
                    try {
                        // The empty catch swallows any failure here, such as an empty data list
                        // making get(0) throw, so the status check and flag reset below still run.
                        appPreferences.putIsBreakInfra(model.getData().get(0).getIsBreakInfra());
                    } catch (Exception e) {
                    }
                    if (model.getStatus() == 1) {
                        sendBroadcast(new Intent(UPDATE_LOG));
                        MySQLiteHelper.getInstance(this).updateSyncedRecords();
                        appPreferences.removeCurrentSyncedRecords();
                        Log.e(TAG, "Updated");
                    }
                    // Reset whatever the status, so a failed CSV send does not block the next sync
                    // attempt.
                    CommonFunctions.syncIsRunning = false;

                }

            } else if (result instanceof SubmitScanToolUnSyncResponse) {
                SubmitScanToolUnSyncResponse model = (SubmitScanToolUnSyncResponse) result;
                Log.d("JobTool UnSync Response", new Gson().toJson(model));
                if (model.getStatus() == 1) {
                    ToolSQLiteHelper.getInstance(this).updateToolsSyncedRecords();
                    appPreferences.removeCurrentToolsSyncedRecords();
                }
                // As with the CSV branch, the tool sync flag is cleared even when status is not 1.
                CommonFunctions.syncToolIsRunning = false;
            } else if (result instanceof GetTimesheetDataInfo) {
                GetTimesheetDataInfo model = (GetTimesheetDataInfo) result;
                Log.d("Timesheet Data Response", new Gson().toJson(model));
                if (model.getStatus() == 1) {
                    try {
                        appPreferences.putIsBreakInfra(model.getData().getIsBreakInfra());
                    } catch (Exception e) {
                    }
                    // Timesheet data is saved only on status 1; the break flag update before it
                    // may fail silently without stopping the save.
                    CommonFunctions.saveTimesheetData(this, model.getData().getTimesheetData());
                }

                CommonFunctions.syncTimesheetIsRunning = false;

                // Restart the immediate sync work after a 20 second delay
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // CustomApplication.this is required because plain this inside the
                        // anonymous class refers to the TimerTask.
                        SyncServiceUsingWorkerHelper.ensureWorkImmediateRunning(CustomApplication.this);
                    }
                }, 20000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
