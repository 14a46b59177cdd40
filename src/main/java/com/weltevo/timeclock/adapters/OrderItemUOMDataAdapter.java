/*
 * Feeds units of measure to a LabelFilterAdapter dropdown; the base class keeps the lists and runs
 * the filtering.
 */
package com.weltevo.timeclock.adapters;

import android.content.Context;

import com.weltevo.timeclock.model.GetOrderUOMListData;

import java.util.List;

/**
 * Dropdown adapter for units of measure, filtered on the unit.
 */
public class OrderItemUOMDataAdapter extends LabelFilterAdapter<GetOrderUOMListData> {

    public OrderItemUOMDataAdapter(Context context, int resource, int textViewResourceId, List<GetOrderUOMListData> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(GetOrderUOMListData item) {
        // The unit is shown, searched, and put in the field when one is picked.
        return item.getUnitOfMeasure();
    }
}
