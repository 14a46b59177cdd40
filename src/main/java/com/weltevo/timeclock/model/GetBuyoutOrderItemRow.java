/*
 * Gson fills the server keys, the notes list among them; newReleaseQty and the tick flag are the
 * only fields the app changes through setters, all others have getters only.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The row of a buyout order item. Quantities are whole numbers; newReleaseQty is the quantity the
 * user is about to release (0 until set).
 */
public class GetBuyoutOrderItemRow {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("item_name")
    private String itemName;
    @Expose
    @SerializedName("item_no")
    private String itemNo;
    @Expose
    @SerializedName("lead_time")
    private String leadTime;
    @Expose
    @SerializedName("material_item_id")
    private String materialItemId;
    @Expose
    @SerializedName("pid")
    private String pid;
    /**
     * Read as int, so an absent key gives 0, and a fractional value such as 2.5 makes Gson fail
     * the decode rather than round it.
     */
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("release_qty")
    private int releaseQty;
    /**
     * new_release_qty is also a reply key, so a value the server sends replaces the 0 default
     * until setNewReleaseQty changes it.
     */
    @Expose
    @SerializedName("new_release_qty")
    private int newReleaseQty;
    /**
     * Empty by default, so a row without notes iterates zero times; an explicit JSON null still
     * sets it to null.
     */
    @Expose
    @SerializedName("notes")
    private ArrayList<GetOrderSubmitNotesItem> notes = new ArrayList<>();
    /**
     * Not in the reply: whether the row is ticked for release.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNo() {
        return itemNo;
    }

    public String getLeadTime() {
        return leadTime;
    }

    public String getMaterialItemId() {
        return materialItemId;
    }

    public String getPid() {
        return pid;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getReleaseQty() {
        return releaseQty;
    }

    public int getNewReleaseQty() {
        return newReleaseQty;
    }

    /**
     * Stores the value as given; the reply's release_qty is left unchanged, so both figures stay
     * available side by side.
     */
    public void setNewReleaseQty(int newReleaseQty) {
        this.newReleaseQty = newReleaseQty;
    }

    public ArrayList<GetOrderSubmitNotesItem> getNotes() {
        return notes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
