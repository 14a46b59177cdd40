package com.weltevo.timeclock.model;

/**
 * One row of the navigation drawer: an icon resource and its label.
 */
public class DrawerItem {
    private int imageResourceId;
    private String itemName;

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
