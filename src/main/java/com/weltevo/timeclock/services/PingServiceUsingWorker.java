/*
 * WorkManager worker that performs one ping. It reads the selected job JSON from preferences and,
 * when the job id is not empty, calls CommonFunctions.connectUserJob. It then waits five seconds
 * before reporting success. PingServiceUsingWorkerHelper schedules it both as periodic work and as
 * one-off immediate work, each with a connected-network constraint.
 */
package com.weltevo.timeclock.services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.google.gson.Gson;

public class PingServiceUsingWorker extends Worker implements Constants {

    private static final String TAG = "PingServiceUsingWorker";
    private Context context;
    private AppPreferences appPreferences;

    public PingServiceUsingWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
        this.appPreferences = new AppPreferences(context);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "✅ doWork Started");

        try {
            if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
                JobData selectedJob = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
                if (selectedJob != null) {
                    try {
                        // Failures of the id check or of connectUserJob are logged and swallowed,
                        // so the worker still reports success.
                        if (!selectedJob.getJobId().isEmpty()) {
                            CommonFunctions.connectUserJob(context, selectedJob.getJobId());
                            Log.e(TAG, selectedJob.getJobId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait asks WorkManager to run this work again later instead of marking
            // it done.
            return Result.retry();
        }

        Log.d(TAG, "✅ doWork Ended");
        return Result.success();
    }

}
