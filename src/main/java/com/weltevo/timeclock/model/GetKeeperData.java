package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the server's reply about job-only and gate-keeper status together with a message to show
 * the user, all as Strings under snake_case JSON keys.
 */
public class GetKeeperData {
    /**
     * The field names use the same snake_case as the keys, and the values are not interpreted
     * here.
     */
    @Expose
    @SerializedName("is_job_only")
    private String is_job_only;
    @Expose
    @SerializedName("is_gate_keeper_status")
    private String is_gate_keeper_status;
    @Expose
    @SerializedName("msg")
    private String msg;

    public String getIs_job_only() {
        return is_job_only;
    }

    public void setIs_job_only(String is_job_only) {
        this.is_job_only = is_job_only;
    }

    public String getIs_gate_keeper_status() {
        return is_gate_keeper_status;
    }

    public void setIs_gate_keeper_status(String is_gate_keeper_status) {
        this.is_gate_keeper_status = is_gate_keeper_status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
