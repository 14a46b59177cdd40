/*
 * Holds the version strings and download or site URLs read from the version_data object, with each
 * field bound by Gson to the exact key in its @SerializedName. No field has a default, so any key
 * the server omits leaves null, and reading that value without a null check can throw. The Java
 * names mix styles, but Gson binds by the annotation value, not by the field or getter name, so
 * renaming a field or an accessor keeps the JSON mapping.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionData {

    @SerializedName("field_reporter_url")
    @Expose
    private String fieldReporterUrl;

    @SerializedName("protracker_url")
    @Expose
    private String protracker_url;

    @SerializedName("protracker_apk_url")
    @Expose
    private String protracker_apk_url;

    /**
     * The field name starts with a capital letter, so the setter assigns it without this. The
     * parameter name differs only in case, which is what keeps the assignment from being a
     * self-assignment.
     */
    @SerializedName("AndroidProtrackerVersion")
    @Expose
    private String AndroidProtrackerVersion;

    @SerializedName("iOSTCVersion")
    @Expose
    private String iOSTCVersion;

    @SerializedName("AndroidTCVersion")
    @Expose
    private String androidTCVersion;

    @SerializedName("version")
    @Expose
    private String version;

    @SerializedName("time_tracker_url")
    @Expose
    private String timeTrackerUrl;

    public String getAndroidProtrackerVersion() {
        return AndroidProtrackerVersion;
    }

    public void setAndroidProtrackerVersion(String androidProtrackerVersion) {
        AndroidProtrackerVersion = androidProtrackerVersion;
    }

    public String getProtracker_url() {
        return protracker_url;
    }

    public void setProtracker_url(String protracker_url) {
        this.protracker_url = protracker_url;
    }

    public String getProtracker_apk_url() {
        return protracker_apk_url;
    }

    public void setProtracker_apk_url(String protracker_apk_url) {
        this.protracker_apk_url = protracker_apk_url;
    }

    /**
     * getIOSTCVersion and setIOSTCVersion wrap the iOSTCVersion field. JavaBean tools would derive
     * the property name IOSTCVersion from them, while Gson uses the field itself.
     */
    public String getIOSTCVersion() {
        return iOSTCVersion;
    }

    public void setIOSTCVersion(String iOSTCVersion) {
        this.iOSTCVersion = iOSTCVersion;
    }

    public String getAndroidTCVersion() {
        return androidTCVersion;
    }

    public void setAndroidTCVersion(String androidTCVersion) {
        this.androidTCVersion = androidTCVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTimeTrackerUrl() {
        return timeTrackerUrl;
    }

    public void setTimeTrackerUrl(String timeTrackerUrl) {
        this.timeTrackerUrl = timeTrackerUrl;
    }

    public String getFieldReporterUrl() {
        return fieldReporterUrl;
    }

    public void setFieldReporterUrl(String fieldReporterUrl) {
        this.fieldReporterUrl = fieldReporterUrl;
    }
}
