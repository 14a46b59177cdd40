/*
 * Runs as a JobScheduler job that periodically uploads unsynced data while the device is online
 * and prunes outdated local records on each pass. onStartJob builds the sync task once per
 * instance, guarded by syncIsRunning, and schedules it on a single background thread using the
 * stored scheduler minutes. responseResult handles replies: a successful sendcsv reply marks local
 * records synced and clears the pending list in preferences, and a successful tool reply does the
 * same for tool records. A UserConnect reply also clears syncIsRunning here and in
 * CommonFunctions, so the next onStartJob builds a new task.
 */
package com.weltevo.timeclock.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.SubmitScanToolUnSyncResponse;
import com.weltevo.timeclock.model.UserConnect;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.MySQLiteHelper;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.util.ToolSQLiteHelper;
import com.google.gson.Gson;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SyncService extends JobService implements Constants, ResponseResult {
    private Context context;
    private AppPreferences appPreferences;
    private Runnable syncRunnable;
    private ScheduledFuture syncHandle;
    /**
     * Guards building the sync task; it stays true until a UserConnect reply arrives in
     * responseResult.
     */
    private boolean syncIsRunning = false;
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public SyncService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TimeTraker", "On start command");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        context = SyncService.this;

        appPreferences = new AppPreferences(SyncService.this);
        // While the flag is set, a repeated onStartJob keeps the task already built and only
        // reschedules it.
        if (!syncIsRunning) {
            syncIsRunning = true;
            syncRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (CommonFunctions.isConnectedToInternet(context)) {
                            CommonFunctions.syncData(context);
                            CommonFunctions.sendScanToolReportUnsync(context, false);
                            // Holds the scheduler thread for 180000 ms, which is three minutes.
                            // Fixed-rate runs never overlap, so with a stored value of 2 an online
                            // run takes over three minutes, and the next run starts late, right
                            // after it, about every three minutes.
                            Thread.sleep(180000);
                        }
                        // Pruning runs on each pass, online or not, unless an earlier step threw.
                        MySQLiteHelper.getInstance(context).removeOutDatedRecords();
                    } catch (Exception e) {
                        // Catching here keeps the periodic task alive, because an exception
                        // escaping it would stop all later runs.
                        e.printStackTrace();
                        Log.d("TimeTraker", "On start Job Catch");
                    }

                }
            };
        }

        // The initial delay equals the period, so the first sync waits one full period; the stored
        // value is used as minutes, and zero disables syncing. A later onStartJob replaces the
        // earlier schedule.
        if (syncHandle != null) {
            syncHandle.cancel(false);
        }
        if (appPreferences.getSchedulerMinute() != 0) {
            syncHandle = scheduler.scheduleAtFixedRate(syncRunnable, appPreferences.getSchedulerMinute(), appPreferences.getSchedulerMinute(), TimeUnit.MINUTES);
        }
        Log.d("TimeTraker", "On start Job");

        return true; // Return true to keep the job running in the background
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Called if the job needs to stop for some reason
        // Return true if the job should be rescheduled, false if it should be removed
        return true;
    }

    @Override
    public void responseResult(Object value) {
        try {
            Log.d("TimeTraker", "response result");
            if (value instanceof UserConnect) {
                // Cleared for any UserConnect reply, success or not, so a later sync can start.
                CommonFunctions.syncIsRunning = false;
                UserConnect userConnect = (UserConnect) value;
                try {
                    AppPreferences appPreferences = new AppPreferences(SyncService.this);
                    // The break setting comes from the first data entry; a missing or empty list
                    // is ignored so the status handling still runs.
                    appPreferences.putIsBreakInfra(userConnect.getData().get(0).getIsBreakInfra());
                } catch (Exception e) {
                }
                if (userConnect.getStatus() == 1) {
                    // Announces the update with an implicit broadcast whose action is update;
                    // context here is the field set in onStartJob.
                    context.sendBroadcast(new Intent("update"));
                    if (userConnect.getAction().equals("sendcsv")) {
                        MySQLiteHelper.getInstance(context).updateSyncedRecords();
                        new AppPreferences(context).removeCurrentSyncedRecords();
                        Log.e("Sync Service:", "Updated");

                    }
                }
                syncIsRunning = false;
            } else if (value instanceof SubmitScanToolUnSyncResponse) {
                SubmitScanToolUnSyncResponse submitToolReportServiceResponse = (SubmitScanToolUnSyncResponse) value;
                Log.d("JobTool UnSync Response", new Gson().toJson(submitToolReportServiceResponse));

                if (submitToolReportServiceResponse.getStatus() == 1) {
                    ToolSQLiteHelper.getInstance(context).updateToolsSyncedRecords();
                    new AppPreferences(context).removeCurrentToolsSyncedRecords();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Sync Service", "Stopped");
        if (syncHandle != null) {
            syncHandle.cancel(true);
        }
        scheduler.shutdownNow();
    }


}
