package com.weltevo.timeclock.model;

/**
 * One tile of a menu screen: the id the screen switches on, the label and the icon resource.
 */
public class DashboardItem {
    private int id;
    private String description;
    private int imgId;

    public DashboardItem(int id, String description, int imgId) {
        this.id = id;
        this.description = description;
        this.imgId = imgId;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public int getImgId() {
        return imgId;
    }
}
