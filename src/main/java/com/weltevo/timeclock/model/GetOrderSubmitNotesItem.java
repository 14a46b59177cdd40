/*
 * Single-note model that Gson writes as an object with a note key, and the setter lets code change
 * the text after the item is built.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrderSubmitNotesItem {
    @Expose
    @SerializedName("note")
    private String note;

    public GetOrderSubmitNotesItem(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
