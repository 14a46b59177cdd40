/*
 * Feeds tool categories to a LabelFilterAdapter dropdown; the base class keeps the lists and runs
 * the filtering.
 */
package com.weltevo.timeclock.adapters;

import android.content.Context;

import com.weltevo.timeclock.model.GetToolCategoryDataItem;

import java.util.List;

/**
 * Dropdown adapter for tool categories, filtered on the category name.
 */
public class ToolCategoryDataAdapter extends LabelFilterAdapter<GetToolCategoryDataItem> {

    public ToolCategoryDataAdapter(Context context, int resource, int textViewResourceId, List<GetToolCategoryDataItem> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(GetToolCategoryDataItem item) {
        // The category name is shown, searched, and put in the field when a category is picked.
        return item.getCategoryName();
    }
}
