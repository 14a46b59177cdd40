package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One buyout order item: the row itself and the row's place in the list on screen.
 */
public class GetBuyoutOrderItemData {
    @Expose
    @SerializedName("row")
    private GetBuyoutOrderItemRow row;
    /**
     * Not in the reply: the adapter records the list position here on each bind.
     */
    private int position;

    public GetBuyoutOrderItemRow getRow() {
        return row;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
