package com.weltevo.timeclock.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.receivers.ConnectivityChangeReceiver;
import com.weltevo.timeclock.services.SyncServiceUsingWorkerHelper;
import com.google.gson.Gson;

/**
 * Keeps the isInternetPresent preference in step with the default network. When the network comes
 * back after being gone, it does what ConnectivityChangeReceiver does on connect: pings the stored
 * job and starts the immediate sync work.
 */
public class NetworkMonitoringUtil extends ConnectivityManager.NetworkCallback {

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final AppPreferences appPreferences;

    public NetworkMonitoringUtil(Context context) {
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.appPreferences = new AppPreferences(context);
    }

    /**
     * Stores the current state, so the first callback can tell a reconnect from the network that
     * was already there.
     */
    public void checkNetworkState() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        appPreferences.setIsInternetPresent(activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Also registers ConnectivityChangeReceiver, which keeps the clock's network icon: connectivity
     * broadcasts reach only receivers registered at run time (Android 7 and later).
     */
    public void registerNetworkCallbackEvents() {
        connectivityManager.registerDefaultNetworkCallback(this);
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new ConnectivityChangeReceiver(), connectivityFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new ConnectivityChangeReceiver(), connectivityFilter);
        }
    }

    @Override
    public void onAvailable(Network network) {
        boolean wasPresent = appPreferences.getIsInternetPresent();
        appPreferences.setIsInternetPresent(true);
        if (wasPresent) {
            return;
        }
        Log.e("Network callback", "internet back");
        String selectedJob = appPreferences.getSelectedJob();
        if (selectedJob != null && !selectedJob.isEmpty()) {
            JobData jobData = new Gson().fromJson(selectedJob, JobData.class);
            CommonFunctions.connectUserJob(context, jobData.getJobId());
        }
        SyncServiceUsingWorkerHelper.ensureWorkImmediateRunning(context);
    }

    @Override
    public void onLost(Network network) {
        appPreferences.setIsInternetPresent(false);
        Log.e("Network callback", "internet gone");
    }
}
