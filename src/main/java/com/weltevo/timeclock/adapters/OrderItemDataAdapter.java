/*
 * Feeds order parts to a LabelFilterAdapter dropdown; the base class keeps the lists and runs the
 * filtering.
 */
package com.weltevo.timeclock.adapters;

import android.content.Context;

import com.weltevo.timeclock.model.GetOrderNewItemListData;

import java.util.List;

/**
 * Dropdown adapter for order parts, filtered on the label.
 */
public class OrderItemDataAdapter extends LabelFilterAdapter<GetOrderNewItemListData> {

    public OrderItemDataAdapter(Context context, int resource, int textViewResourceId, List<GetOrderNewItemListData> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(GetOrderNewItemListData item) {
        // The label is shown, searched, and put in the field when a part is picked.
        return item.getLabel();
    }
}
