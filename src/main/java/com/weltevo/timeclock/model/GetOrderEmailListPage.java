package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps the list that Gson reads from the "emailList" key; it starts empty, so a missing key still
 * gives callers a usable list.
 */
public class GetOrderEmailListPage {

    @Expose
    @SerializedName("emailList")
    private ArrayList<GetOrderEmailListData> emailList = new ArrayList<>();

    public ArrayList<GetOrderEmailListData> getEmailList() {
        return emailList;
    }

    public void setEmailList(ArrayList<GetOrderEmailListData> emailList) {
        this.emailList = emailList;
    }
}
