/*
 * Wraps the version_data JSON object so Gson can parse a response whose version details sit under
 * that key. versionData stays null when the key is missing.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionDataInfo {

    @SerializedName("version_data")
    @Expose
    private VersionData versionData;

    public VersionData getVersionData() {
        return versionData;
    }

    public void setVersionData(VersionData versionData) {
        this.versionData = versionData;
    }
}
