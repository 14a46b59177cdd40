/*
 * Model of one e-mail list entry: Gson fills id, name and email from the reply, while the tick
 * state and position are set only by code.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One address of the order e-mail distribution list.
 */
public class GetOrderEmailListData {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * Not in the reply: whether the address is ticked as a recipient.
     */
    private boolean isSelected;
    private int position;

    /**
     * Lets code build an entry outside Gson parsing, with its tick state given up front; position
     * keeps its default of 0.
     */
    public GetOrderEmailListData(String id, String name, String email, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.isSelected = isSelected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * False unless the constructor or setSelected made it true.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
