/*
 * Gson model of a reply with an int status and a data array of GetToolCategoryDataItem entries.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetToolCategoryListInfo {
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * The list is initialized empty, so a reply without data gives an empty list rather than null.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<GetToolCategoryDataItem> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public ArrayList<GetToolCategoryDataItem> getData() {
        return data;
    }
}
