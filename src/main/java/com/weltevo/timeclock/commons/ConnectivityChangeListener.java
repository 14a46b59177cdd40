/*
 * Callback receiving the new connectivity state and a connection-type code.
 */
package com.weltevo.timeclock.commons;

public interface ConnectivityChangeListener {
    void onNetworkConnectionChanged(boolean isConnected, int connectionType);
}
