package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps the units-of-measure list that Gson reads from the "uomList" key; it starts empty, so a
 * missing key gives an empty list.
 */
public class GetOrderUOMListPage {

    @Expose
    @SerializedName("uomList")
    private ArrayList<GetOrderUOMListData> uomList = new ArrayList<>();

    public ArrayList<GetOrderUOMListData> getUomList() {
        return uomList;
    }

    public void setUomList(ArrayList<GetOrderUOMListData> uomList) {
        this.uomList = uomList;
    }

}
