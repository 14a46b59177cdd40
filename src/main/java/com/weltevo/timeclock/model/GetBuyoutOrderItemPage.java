package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds the three lists that one buyout-order item response carries: the order items, the default
 * email addresses and the full email list. Each is mapped by Gson to a camelCase JSON key and
 * starts as an empty ArrayList. A response that omits one of the keys therefore still yields a
 * non-null list, and getters return the stored list itself, not a copy.
 */
public class GetBuyoutOrderItemPage {

    @Expose
    @SerializedName("orderItems")
    private ArrayList<GetBuyoutOrderItemData> orderItems = new ArrayList<>();
    @Expose
    @SerializedName("defaultEmails")
    private ArrayList<GetBuyoutOrderDefaultEmailsData> defaultEmails = new ArrayList<>();
    /**
     * This key is "emailsList", with an s in the middle, unlike "emailList" in the order email
     * page, so the two must not be swapped.
     */
    @Expose
    @SerializedName("emailsList")
    private ArrayList<GetBuyoutOrderEmailsListData> emailsList = new ArrayList<>();

    public ArrayList<GetBuyoutOrderItemData> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<GetBuyoutOrderItemData> orderItems) {
        this.orderItems = orderItems;
    }

    public ArrayList<GetBuyoutOrderDefaultEmailsData> getDefaultEmails() {
        return defaultEmails;
    }

    public void setDefaultEmails(ArrayList<GetBuyoutOrderDefaultEmailsData> defaultEmails) {
        this.defaultEmails = defaultEmails;
    }

    public ArrayList<GetBuyoutOrderEmailsListData> getEmailsList() {
        return emailsList;
    }

    public void setEmailsList(ArrayList<GetBuyoutOrderEmailsListData> emailsList) {
        this.emailsList = emailsList;
    }
}
