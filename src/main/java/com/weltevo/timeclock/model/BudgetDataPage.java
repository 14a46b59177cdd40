package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The data object of a budget list reply (budgetlist, getFloorBudget).
 */
public class BudgetDataPage {
    @Expose
    @SerializedName("budget_data")
    private List<BudgetData> budgetData = new ArrayList<>();

    public List<BudgetData> getBudgetData() {
        return budgetData;
    }
}
