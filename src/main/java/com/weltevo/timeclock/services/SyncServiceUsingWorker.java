/*
 * WorkManager worker that runs one sync pass. When the device is online, it syncs timesheet data,
 * other data and the unsynced tool report through CommonFunctions, then waits fifteen seconds. It
 * then prunes outdated local records.
 */
package com.weltevo.timeclock.services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.MySQLiteHelper;

public class SyncServiceUsingWorker extends Worker implements Constants {

    private static final String TAG = "SyncServiceUsingWorker";
    private Context context;

    public SyncServiceUsingWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "✅ doWork Started");

        try {
            if (CommonFunctions.isConnectedToInternet(context)) {
                // Timesheet data goes first, then the other data, then the tool report.
                CommonFunctions.syncTimesheetData(context);
                CommonFunctions.syncData(context);
                CommonFunctions.sendScanToolReportUnsync(context, false);

                Thread.sleep(15000);
            }
            // Pruning also runs when offline; an interrupted wait skips it and asks WorkManager to
            // retry the work.
            MySQLiteHelper.getInstance(context).removeOutDatedRecords();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return Result.retry();
        }

        Log.d(TAG, "✅ doWork Ended");
        return Result.success();
    }
}
