package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One budget (cost code). id is the key sent back as budget_id; budgetId is the cost-code text shown.
 * budgetDesc is read without a null check, so replies must carry budget_desc.
 */
public class BudgetData {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("budget_id")
    private String budgetId;
    @Expose
    @SerializedName("budget_desc")
    private String budgetDesc;

    public BudgetData(String id, String budgetId, String budgetDesc) {
        this.id = id;
        this.budgetId = budgetId;
        this.budgetDesc = budgetDesc;
    }

    public String getId() {
        return id;
    }

    public String getBudgetId() {
        return budgetId;
    }

    public String getBudgetDesc() {
        return budgetDesc;
    }
}
