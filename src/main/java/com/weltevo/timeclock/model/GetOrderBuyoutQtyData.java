package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of an item's quantity breakdown. A new line has id "0" (not on the server yet) and an
 * empty BOM and quantity, which the screen treats as the blank entry line. The BOM "original" marks
 * the item's original quantity. Sent back to the server as Gson JSON (itemDetails.details).
 */
public class GetOrderBuyoutQtyData {
    @Expose
    @SerializedName("id")
    private String id = "0";
    @Expose
    @SerializedName("bom")
    private String BOM = "";
    @Expose
    @SerializedName("quantity")
    private String quantity = "";
    @Expose
    @SerializedName("is_deleted")
    private String isDeleted;
    /**
     * Not in the reply: the 1-based line number and the list position, set by the adapter.
     */
    private int index;
    private int position;

    public String getId() {
        return id;
    }

    public String getBOM() {
        return BOM;
    }

    public void setBOM(String BOM) {
        this.BOM = BOM;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
