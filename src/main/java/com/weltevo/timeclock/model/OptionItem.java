package com.weltevo.timeclock.model;

/**
 * One entry of an option list: the id the screen switches on and its label.
 */
public class OptionItem {
    private int id;
    private String description;

    public OptionItem(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
