/*
 * Reacts to connectivity broadcasts by deciding whether a network is up, reporting that to one
 * static listener, and then acting on the result. When connected, it reconnects the user to the
 * job stored in preferences and calls SyncServiceUsingWorkerHelper.ensureWorkImmediateRunning with
 * the application context. When disconnected, it records in preferences that no internet is
 * present.
 */
package com.weltevo.timeclock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.commons.ConnectivityChangeListener;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.services.SyncServiceUsingWorkerHelper;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.google.gson.Gson;

public class ConnectivityChangeReceiver extends BroadcastReceiver implements Constants {

    /**
     * Static, so it is shared by every receiver instance and holds one listener at a time; when it
     * is null the notice is skipped.
     */
    public static ConnectivityChangeListener connectivityReceiverListener;

    public ConnectivityChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here, and having no active
        // network counts as disconnected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (connectivityReceiverListener != null) {
            // The second argument is the ConnectivityManager network type, or -1 when there is no
            // active network.
            connectivityReceiverListener.onNetworkConnectionChanged(
                isConnected,
                activeNetwork != null ? activeNetwork.getType() : -1
            );
        }

        AppPreferences preferences = new AppPreferences(context);

        if (isConnected) {
            if (preferences.getSelectedJob() != null && !preferences.getSelectedJob().isEmpty()) {
                JobData selectedJob = new Gson().fromJson(preferences.getSelectedJob(), JobData.class);
                CommonFunctions.connectUserJob(context.getApplicationContext(), selectedJob.getJobId());
                Log.e("Internet broadcast", selectedJob.getJobId());
            }
            SyncServiceUsingWorkerHelper.ensureWorkImmediateRunning(context.getApplicationContext());
        } else {
            preferences.setIsInternetPresent(false);
            Log.e("Internet broadcast", "internet gone");
        }
    }

}
