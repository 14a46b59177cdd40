package com.weltevo.timeclock.model;

import java.util.ArrayList;

/**
 * Holds one line of an order as the user builds it, before submission. It keeps the ids sent on
 * submit (id, item_id, ptid, uom_id) together with the list entries the user picked from, a
 * quantity, notes, a lead time, a release quantity and a deletion flag. No field has a Gson
 * annotation. Defaults make a fresh line usable at once: id "0", quantity "0", index 1, an empty
 * notes list and is_deleted "0". item_id, ptid, uom_id and both selected entries stay null until
 * set.
 */
public class GetOrderSubmitItem {
    /**
     * Starts as "0"; that value is the default for a line that has not been given another id.
     */
    private String id = "0";
    private String item_id;
    /**
     * Kept as a String, so "3" must be parsed before arithmetic; compare releaseQty, which is an
     * Integer.
     */
    private String quantity = "0";
    private String ptid;
    private String uom_id;
    private ArrayList<GetOrderSubmitNotesItem> notes = new ArrayList<>();
    /**
     * position starts at 0 and index at 1, so code that uses them as counters must allow for the
     * different starting values.
     */
    private Integer position = 0;
    private Integer index = 1;
    /**
     * The selected item and UOM are separate from item_id and uom_id, and the setters do not keep
     * them in step, so code that changes one must update the other.
     */
    private GetOrderNewItemListData selGetOrderNewItemListData = null;
    private GetOrderUOMListData selGetOrderUOMListData = null;
    private String leadTime = "";
    private Integer releaseQty = 0;
    /**
     * A String flag that defaults to "0"; a line is marked deleted by changing this value rather
     * than by removing the object.
     */
    private String is_deleted = "0";

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPtid() {
        return ptid;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    public String getUom_id() {
        return uom_id;
    }

    public void setUom_id(String uom_id) {
        this.uom_id = uom_id;
    }

    public ArrayList<GetOrderSubmitNotesItem> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<GetOrderSubmitNotesItem> notes) {
        this.notes = notes;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public GetOrderNewItemListData getSelGetOrderNewItemListData() {
        return selGetOrderNewItemListData;
    }

    public void setSelGetOrderNewItemListData(GetOrderNewItemListData selGetOrderNewItemListData) {
        this.selGetOrderNewItemListData = selGetOrderNewItemListData;
    }

    public GetOrderUOMListData getSelGetOrderUOMListData() {
        return selGetOrderUOMListData;
    }

    public void setSelGetOrderUOMListData(GetOrderUOMListData selGetOrderUOMListData) {
        this.selGetOrderUOMListData = selGetOrderUOMListData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeadTime() {
        return leadTime;
    }

    public void setLeadTime(String leadTime) {
        this.leadTime = leadTime;
    }

    public Integer getReleaseQty() {
        return releaseQty;
    }

    public void setReleaseQty(Integer releaseQty) {
        this.releaseQty = releaseQty;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }
}
