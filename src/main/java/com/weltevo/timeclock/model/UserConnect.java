package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply shared by userConnect, userDisConnect, updateprojectselector and sendcsv.
 */
public class UserConnect {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private List<Data> data = new ArrayList<>();
    /**
     * Not part of the reply: VolleyJSONCaller stores the api name here after parsing, so one
     * handler can tell the calls apart.
     */
    private String action;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
