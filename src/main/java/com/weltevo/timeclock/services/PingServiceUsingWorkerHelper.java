/*
 * Schedules PingServiceUsingWorker through WorkManager in two forms: periodic work found by a tag,
 * and one-off immediate work kept unique under a name. Each ensure method queries the work under
 * its tag and returns if any entry is ENQUEUED or RUNNING; otherwise it enqueues a new request.
 * stopWork cancels both kinds. The immediate form uses the same string as its tag and its unique
 * name, so the tag query and the unique enqueue refer to the same work.
 */
package com.weltevo.timeclock.services;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weltevo.timeclock.util.AppPreferences;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PingServiceUsingWorkerHelper {

    private static final String WORK_TAG = "USER_CONNECT_WORK";
    private static final String WORK_IMMEDIATE_TAG = "USER_CONNECT_IMMEDIATE_WORK";
    private static final String TAG = "PingServiceUsingWorkerHelper";

    public static void ensureWorkRunning(Context context) {
        Log.d(TAG, "🔍 Checking if WorkManager is running...");

        try {
            // get() blocks the calling thread until WorkManager answers; any failure, including
            // interruption, ends in the catch below and nothing is enqueued.
            List<WorkInfo> workInfos = WorkManager.getInstance(context).getWorkInfosByTag(WORK_TAG).get();

            if (workInfos == null || workInfos.isEmpty()) {
                Log.d(TAG, "⚠️ WorkManager is NOT running.");
                startWork(context);
                return;
            }

            // Finished entries can remain under the tag, so the whole list is scanned. For
            // example, entries that are only SUCCEEDED and CANCELLED fall through to a new
            // enqueue, while one ENQUEUED entry among them returns early.
            for (WorkInfo workInfo : workInfos) {
                WorkInfo.State state = workInfo.getState();
                Log.d(TAG, "🔍 Current WorkManager Status: " + state.name());

                if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) {
                    Log.d(TAG, "✅ WorkManager is Active.");
                    return;
                }
            }

            Log.d(TAG, "⚠️ WorkManager is NOT running.");
            startWork(context);

        } catch (Exception e) {
            Log.e(TAG, "❌ Error fetching WorkManager status", e);
        }
    }

    public static void ensureWorkImmediateRunning(Context context) {
        Log.d(TAG, "🔍 Checking if WorkManager I is running...");

        try {
            List<WorkInfo> workInfos = WorkManager.getInstance(context).getWorkInfosByTag(WORK_IMMEDIATE_TAG).get();

            if (workInfos == null || workInfos.isEmpty()) {
                Log.d(TAG, "⚠️ WorkManager I is NOT running.");
                startImmediateWork(context);
                return;
            }

            for (WorkInfo workInfo : workInfos) {
                WorkInfo.State state = workInfo.getState();
                Log.d(TAG, "🔍 Current WorkManager I Status: " + state.name());

                if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) {
                    Log.d(TAG, "✅ WorkManager I is Active.");
                    return;
                }
            }

            Log.d(TAG, "⚠️ WorkManager I is NOT running.");
            startImmediateWork(context);

        } catch (Exception e) {
            Log.e(TAG, "❌ Error fetching WorkManager I status", e);
        }
    }

    private static void startWork(Context context) {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .build();

        // The ping minutes from preferences become the repeat interval. WorkManager raises an
        // interval below its 15-minute minimum, so a stored 5 runs about every 15 minutes.
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
                PingServiceUsingWorker.class,
                new AppPreferences(context).getPingMinute(), TimeUnit.MINUTES)
                .addTag(WORK_TAG)
                .setConstraints(constraints)
                .build();

        // A plain enqueue adds a new periodic request on each call, so the state check in
        // ensureWorkRunning is what keeps a second one from being added while one is active.
        WorkManager.getInstance(context).enqueue(workRequest);
        Log.d(TAG, "🚀 WorkManager Task Enqueued.");
    }

    private static void startImmediateWork(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PingServiceUsingWorker.class)
                .setConstraints(constraints)
                .addTag(WORK_IMMEDIATE_TAG)
                .build();

        // KEEP leaves pending work with this name in place and drops the new request, so a call
        // made while one is pending adds no second ping.
        WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_IMMEDIATE_TAG,
                ExistingWorkPolicy.KEEP,
                workRequest
        );
        Log.d(TAG, "🚀 WorkManager startImmediateWork Task Enqueued.");
    }

    public static void stopWork(Context context) {
        // Periodic work is cancelled by its tag and immediate work by its unique name.
        WorkManager.getInstance(context).cancelAllWorkByTag(WORK_TAG);
        WorkManager.getInstance(context).cancelUniqueWork(WORK_IMMEDIATE_TAG);
    }

}
