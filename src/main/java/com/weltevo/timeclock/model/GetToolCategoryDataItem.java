package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tool category, also a row of the local category table. An id of "0" lets the table assign one.
 */
public class GetToolCategoryDataItem {
    @Expose
    @SerializedName("id")
    private String id = "0";
    @Expose
    @SerializedName("categoryName")
    private String categoryName = "";
    @Expose
    @SerializedName("companyId")
    private String companyId = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
