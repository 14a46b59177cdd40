/*
 * Gson reply listing users for assignment: status, message and the AssignUserData list under
 * "data".
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssignUserInfo {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Empty by default, so an absent "data" key yields an empty list rather than null; an explicit
     * JSON null still sets it to null.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<AssignUserData> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<AssignUserData> getData() {
        return data;
    }
}
