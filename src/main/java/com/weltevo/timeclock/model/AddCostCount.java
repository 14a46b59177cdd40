package com.weltevo.timeclock.model;

/**
 * Holds one cost-count entry being edited: a quantity kept as text, the chosen budget item and a
 * position number.
 */
public class AddCostCount {
    /**
     * Kept as a String, so callers must parse it before doing arithmetic; it starts as "0", not
     * empty.
     */
    private String quantity = "0";
    /**
     * Null until a budget item is chosen through the setter.
     */
    private BudgetData selectBudgetData;
    private Integer position = 0;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public BudgetData getSelectBudgetData() {
        return selectBudgetData;
    }

    public void setSelectBudgetData(BudgetData selectBudgetData) {
        this.selectBudgetData = selectBudgetData;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
