/*
 * Keeps background sync scheduled through WorkManager under two tags. One is a periodic request
 * that repeats every 15 minutes; the other is a one-time request delayed by the stored scheduler
 * minutes. Each ensure method asks WorkManager for work carrying its tag and blocks until the
 * answer arrives. It enqueues a new request only when none of the matching entries is ENQUEUED or
 * RUNNING. Both request kinds run SyncServiceUsingWorker and need a connected network, and
 * stopWork cancels both, so the next ensure call enqueues fresh work.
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
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SyncServiceUsingWorkerHelper {

    /**
     * Marks the periodic request; stopWork cancels by this tag.
     */
    private static final String WORK_TAG = "TIME_INOUT_WORK";
    /**
     * Serves as both the tag and the unique work name of the one-time request, so the status query
     * by tag and the cancel by unique name address the same request.
     */
    private static final String WORK_IMMEDIATE_TAG = "TIME_INOUT_IMMEDIATE_WORK";
    private static final String TAG = "SyncServiceUsingWorkerHelper";

    public static void ensureWorkRunning(Context context) {

        Log.d(TAG, "🔍 Checking if WorkManager is running...");

        try {
            ListenableFuture<List<WorkInfo>> listenableFuture = WorkManager.getInstance(context)
                    .getWorkInfosByTag(WORK_TAG);

            // get() blocks the calling thread until WorkManager answers; an interruption or a
            // failed query lands in the catch below and nothing is enqueued.
            List<WorkInfo> workInfoList = listenableFuture.get();

            if (workInfoList == null || workInfoList.isEmpty()) {
                Log.d(TAG, "⚠️ WorkManager is NOT running.");
                startWork(context);
            } else {
                // The list can also hold succeeded, failed and cancelled entries for the tag; only
                // ENQUEUED or RUNNING counts as live, and a periodic request sits in ENQUEUED
                // between its runs.
                for (WorkInfo workInfo : workInfoList) {
                    WorkInfo.State state = workInfo.getState();
                    Log.d(TAG, "🔍 Current WorkManager Status: " + state.name());

                    if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) {
                        Log.d(TAG, "✅ WorkManager is Active.");

                          return ;

                    }
                }

                // Reached when every entry for the tag has ended, for example after stopWork
                // cancelled the periodic request.
                Log.d(TAG, "⚠️ WorkManager is NOT running.");
                startWork(context);
            }
        } catch (Exception e) {
            Log.e(TAG, "❌ Error fetching WorkManager status", e);
        }
    }

    public static void ensureWorkImmediateRunning(Context context) {

        Log.d(TAG, "🔍 Checking if WorkManager I is running...");

        try {
            ListenableFuture<List<WorkInfo>> listenableFuture = WorkManager.getInstance(context)
                    .getWorkInfosByTag(WORK_IMMEDIATE_TAG);

            List<WorkInfo> workInfoList = listenableFuture.get();

            if (workInfoList == null || workInfoList.isEmpty()) {
                Log.d(TAG, "⚠️ WorkManager I is NOT running.");
                startImmediateWork(context);
            } else {
                // Same check for the one-time request; once it has run and reached SUCCEEDED, the
                // next call enqueues another one.
                for (WorkInfo workInfo : workInfoList) {
                    WorkInfo.State state = workInfo.getState();
                    Log.d(TAG, "🔍 Current WorkManager I Status: " + state.name());

                    if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) {
                        Log.d(TAG, "✅ WorkManager I is Active.");

                          return ;

                    }
                }

                Log.d(TAG, "⚠️ WorkManager I is NOT running.");
                startImmediateWork(context);
            }
        } catch (Exception e) {
            Log.e(TAG, "❌ Error fetching WorkManager I status", e);
        }
    }


    /**
     * Uses plain enqueue rather than unique work, so each call adds one more periodic request;
     * ensureWorkRunning avoids extra copies only by checking the tag first.
     */
    private static void startWork(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .build();

        // 15 minutes is WorkManager's minimum periodic interval.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest
                .Builder(SyncServiceUsingWorker.class, 15L, TimeUnit.MINUTES)
                .addTag(WORK_TAG)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(context)
                .enqueue(periodicWorkRequest);

        Log.d(TAG, "🚀 WorkManager Task Enqueued.");
    }


    /**
     * With nothing stored, getSchedulerMinute returns 2, so the worker runs about two minutes
     * after enqueueing, once the network constraint holds.
     */
    private static void startImmediateWork(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .build();

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncServiceUsingWorker.class)
                .setInitialDelay(new AppPreferences(context).getSchedulerMinute(), TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(WORK_IMMEDIATE_TAG)
                .build();

        // KEEP leaves a pending or running request under this name in place and drops the new one.
        WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_IMMEDIATE_TAG,
                ExistingWorkPolicy.KEEP,
                oneTimeWorkRequest
        );

        Log.d(TAG, "🚀 WorkManager startImmediateWork Task Enqueued.");
    }

    /**
     * Cancels the periodic request by tag and the one-time request by unique name.
     */
    public static void stopWork(Context context) {

        WorkManager.getInstance(context).cancelAllWorkByTag(WORK_TAG);
        WorkManager.getInstance(context).cancelUniqueWork(WORK_IMMEDIATE_TAG);

    }
}
