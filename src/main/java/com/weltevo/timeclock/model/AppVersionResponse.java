/*
 * Gson reply to the app version query: status, message, and the version details, which the JSON
 * calls "data" but the getter names getVersionDataInfo.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionResponse {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null if the reply lacks "data".
     */
    @Expose
    @SerializedName("data")
    private VersionDataInfo versionDataInfo;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public VersionDataInfo getVersionDataInfo() {
        return versionDataInfo;
    }
}
