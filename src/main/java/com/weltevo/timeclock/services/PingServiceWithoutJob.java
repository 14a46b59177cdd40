/*
 * Runs the same ping loop as PingService, but as a plain started service rather than a scheduled
 * job. onCreate builds the ping task once; the task reads the selected job JSON from preferences
 * and calls CommonFunctions.connectUserJob when the device is online and the job id is not empty.
 * Each onStartCommand cancels any earlier schedule and starts a new fixed-rate one from the stored
 * minutes. onDestroy cancels the schedule and shuts the executor down.
 */
package com.weltevo.timeclock.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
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

public class PingServiceWithoutJob extends Service implements Constants , ResponseResult{
    private Context context;
    private AppPreferences appPreferences;
    private Runnable pingRunnable;
    /**
     * Holds the schedule made by the latest start command, so the next command can cancel it.
     */
    private ScheduledFuture pingHandle;
    /**
     * A single thread, so pings run one at a time off the main thread.
     */
    private final ScheduledExecutorService pingScheduler = Executors.newScheduledThreadPool(1);


    public PingServiceWithoutJob() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = PingServiceWithoutJob.this;
        appPreferences = new AppPreferences(PingServiceWithoutJob.this);
        // Built once per service instance; every start command reschedules this same task.
        pingRunnable = new Runnable() {
            @Override
            public void run()
            {
                if (CommonFunctions.isConnectedToInternet(context)) {
                    // Errors are caught inside the task because an exception escaping a fixed-rate
                    // task stops all its later runs.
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
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Zero disables pinging. The value is used as minutes with no initial delay, so the first
        // ping runs at once. A later start command replaces the earlier schedule.
        if (pingHandle != null) {
            pingHandle.cancel(false);
        }
        if (appPreferences.getPingMinute() != 0) {
            pingHandle = pingScheduler.scheduleAtFixedRate(pingRunnable, 0, appPreferences.getPingMinute(), TimeUnit.MINUTES);
        }
        // If the process is killed, the system does not restart the service; it pings again only
        // after another start command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void responseResult(Object value) {
        try {
            if (value instanceof UserConnect) {
                UserConnect userConnect = (UserConnect) value;
                // Only a successful userConnect reply is logged; any exception here, such as from
                // a null action, is printed and dropped.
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
            pingHandle.cancel(true);
        }
        pingScheduler.shutdownNow();
    }

}
