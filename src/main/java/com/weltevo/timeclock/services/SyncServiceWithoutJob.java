/*
 * Runs sync as a started Android service on a single-thread scheduled executor instead of
 * WorkManager. Each start command replaces the schedule with one that fires every stored scheduler
 * minute, syncing when online and purging outdated database records on every run. responseResult
 * handles UserConnect replies: it stores the break flag, broadcasts "update" on success, and for a
 * "sendcsv" action marks rows synced and drops the remembered row IDs. onDestroy cancels the
 * schedule and shuts the executor down.
 */
package com.weltevo.timeclock.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.Data;
import com.weltevo.timeclock.model.UserConnect;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.MySQLiteHelper;
import com.weltevo.timeclock.util.ResponseResult;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SyncServiceWithoutJob extends Service implements Constants, ResponseResult {

    /**
     * A single thread means one sync run never overlaps the next.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private Context context;
    private AppPreferences appPreferences;
    private Runnable syncRunnable;
    /**
     * Holds the current schedule so that a repeated start replaces it instead of stacking a second
     * one.
     */
    private ScheduledFuture syncHandle;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appPreferences = new AppPreferences(context);

        syncRunnable = new Runnable() {

            @Override
            public void run() {
                // The catch keeps an exception from ending the repeating schedule, because a
                // ScheduledExecutorService suppresses all later runs once a run throws.
                try {

                    if (CommonFunctions.isConnectedToInternet(context)) {
                        CommonFunctions.syncData(context);
                    }

                    // Runs whether or not the device is online.
                    MySQLiteHelper.getInstance(context).removeOutDatedRecords();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (syncHandle != null) {
            // false lets a run already in progress finish while the old schedule is dropped.
            syncHandle.cancel(false);
        }
        // The stored minutes are both the initial delay and the period: with the default 2, the
        // first run comes two minutes after start and then every two minutes. A value of zero
        // leaves nothing scheduled.
        if (appPreferences.getSchedulerMinute() != 0) {
            syncHandle = scheduler.scheduleAtFixedRate(syncRunnable, appPreferences.getSchedulerMinute(), appPreferences.getSchedulerMinute(), TimeUnit.MINUTES);
        }

        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void responseResult(Object value) {

        try {

            if (value instanceof UserConnect) {

                UserConnect userConnect = ((UserConnect) value);

                // Missing or empty data skips only the break flag; the status handling below still
                // runs.
                try {

                    new AppPreferences(this).putIsBreakInfra(userConnect.getData().get(0).getIsBreakInfra());

                } catch (Exception e) {
                }
                if (userConnect.getStatus() == 1) {
                    context.sendBroadcast(new Intent("update"));

                    // Cleanup applies only to a successful sendcsv reply; other successful actions
                    // just broadcast.
                    if (userConnect.getAction().equals("sendcsv")) {
                        MySQLiteHelper.getInstance(context).updateSyncedRecords();
                        AppPreferences appPreferences = new AppPreferences(context);
                        appPreferences.removeCurrentSyncedRecords();
                        Log.e("Sync Service:", "Updated");
                    }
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
            // true interrupts a run in progress, and shutdownNow then stops the thread.
            syncHandle.cancel(true);
        }
        scheduler.shutdownNow();
    }
}
