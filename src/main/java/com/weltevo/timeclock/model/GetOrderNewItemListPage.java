package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps the list of new-order items that Gson reads from the "itemList" key; the list starts
 * empty, so an absent key yields an empty list.
 */
public class GetOrderNewItemListPage {

    @Expose
    @SerializedName("itemList")
    private ArrayList<GetOrderNewItemListData> itemList = new ArrayList<>();

    public ArrayList<GetOrderNewItemListData> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<GetOrderNewItemListData> itemList) {
        this.itemList = itemList;
    }

}
