package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Splits an employee sync response into two lists of the same item type: records added or updated,
 * and records deleted. Both start empty, so a response that lacks either key still gives a usable
 * list.
 */
public class GetEmployeeAllData {
    @Expose
    @SerializedName("added_updated")
    private ArrayList<GetEmployeeDataItem> added_updated = new ArrayList<>();

    @Expose
    @SerializedName("deleted")
    private ArrayList<GetEmployeeDataItem> deleted = new ArrayList<>();

    public ArrayList<GetEmployeeDataItem> getAdded_updated() {
        return added_updated;
    }

    public void setAdded_updated(ArrayList<GetEmployeeDataItem> added_updated) {
        this.added_updated = added_updated;
    }

    public ArrayList<GetEmployeeDataItem> getDeleted() {
        return deleted;
    }

    public void setDeleted(ArrayList<GetEmployeeDataItem> deleted) {
        this.deleted = deleted;
    }
}
