/*
 * Splits a tool sync payload into two lists of GetToolAllToolDataItem under the added_updated and
 * deleted keys. Both lists start empty, so a missing key gives an empty list, but a JSON null or a
 * null passed to a setter leaves null. The getters hand out the live lists, so changes made
 * through them alter this object.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetToolAllToolData {
    @SerializedName("added_updated")
    @Expose
    private ArrayList<GetToolAllToolDataItem> added_updated = new ArrayList<>();

    @SerializedName("deleted")
    @Expose
    private ArrayList<GetToolAllToolDataItem> deleted = new ArrayList<>();

    public ArrayList<GetToolAllToolDataItem> getAdded_updated() {
        return added_updated;
    }

    public void setAdded_updated(ArrayList<GetToolAllToolDataItem> added_updated) {
        this.added_updated = added_updated;
    }

    public ArrayList<GetToolAllToolDataItem> getDeleted() {
        return deleted;
    }

    public void setDeleted(ArrayList<GetToolAllToolDataItem> deleted) {
        this.deleted = deleted;
    }
}
