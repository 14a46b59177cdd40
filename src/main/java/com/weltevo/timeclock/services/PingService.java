/*
 * Runs as a JobScheduler job that, once started, pings the server on its own thread every so many
 * minutes, read from preferences. Each ping checks connectivity, reads the selected job as JSON
 * from preferences and, if its id is not empty, calls CommonFunctions.connectUserJob. onStartJob
 * builds the ping task and schedules it, keeping the returned handle so a later start can cancel
 * it. onDestroy cancels the handle and stops the executor. responseResult is a result callback
 * that only logs a successful userConnect reply.
 */
package com.weltevo.timeclock.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.UserConnect;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PingService extends JobService implements Constants, ResponseResult {
    private Context context;
    private AppPreferences appPreferences;
    private Runnable pingRunnable;
    /**
     * Handle of the current fixed-rate schedule; it stays null until the first schedule with a
     * non-zero minute value is made.
     */
    private ScheduledFuture pingHandle;
    /**
     * One thread, so pings run one after another on a thread apart from the main one.
     */
    private final ScheduledExecutorService pingScheduler = Executors.newScheduledThreadPool(1);

    public PingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        context = PingService.this;
        appPreferences = new AppPreferences(PingService.this);

        pingRunnable = new Runnable() {
            @Override
            public void run() {
                if (CommonFunctions.isConnectedToInternet(context)) {
                    // Parsing errors and failures of connectUserJob are caught inside the task,
                    // because a periodic task that throws has all its later runs suppressed by the
                    // executor.
                    try {
                        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
                            JobData selectedJob = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
                            if (selectedJob != null) {
                                try {
                                    if (!selectedJob.getJobId().isEmpty()) {
                                        CommonFunctions.connectUserJob(context, selectedJob.getJobId());
                                        Log.e("Ping Service", selectedJob.getJobId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Zero disables pinging. The stored value is used as minutes with no initial delay, so 30
        // means the first ping runs at once and then every 30 minutes. A later onStartJob replaces
        // the earlier schedule.
        if (pingHandle != null) {
            pingHandle.cancel(false);
        }
        if (appPreferences.getPingMinute() != 0) {
            pingHandle = pingScheduler.scheduleAtFixedRate(pingRunnable, 0, appPreferences.getPingMinute(), TimeUnit.MINUTES);
        }
        // True tells JobScheduler that the work goes on after this method returns, on the executor
        // thread.
        return true;
    }

    /**
     * Returning true asks for a reschedule; the executor is shut down only in onDestroy.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        //do nothing
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This only matters if the service is also started with startService; the system then does
        // not recreate it after killing the process.
        return START_NOT_STICKY;
    }

    @Override
    public void responseResult(Object value) {
        try {
            if (value instanceof UserConnect) {
                UserConnect userConnect = (UserConnect) value;
                // Only a status of 1 with the action userConnect is logged; any exception on the
                // way, such as from a null action, is printed and dropped.
                if (userConnect.getStatus() == 1) {
                    if (userConnect.getAction().equals("userConnect")) {
                        Log.e("Ping Service:", "Updated");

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
        Log.e("Ping Service", "Stopped");
        if (pingHandle != null) {
            // cancel(true) interrupts a ping that is running, and after shutdownNow the executor
            // takes no new tasks.
            pingHandle.cancel(true);
        }
        pingScheduler.shutdownNow();
    }


}
