package com.weltevo.timeclock.adapters;

import android.content.Context;

import com.weltevo.timeclock.model.SubSystemData;

import java.util.List;

/**
 * Dropdown adapter for sub systems, filtered on the sub system name.
 */
public class SubSystemDataAdapter extends LabelFilterAdapter<SubSystemData> {

    public SubSystemDataAdapter(Context context, int resource, int textViewResourceId, List<SubSystemData> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(SubSystemData item) {
        return item.getSubSystemName();
    }

    /**
     * Adds to both lists, so the new entry stays searchable after the next filter pass.
     */
    public void addSearchable(final SubSystemData object) {
        items.add(object);
        tempItems.add(object);
        this.notifyDataSetChanged();
    }
}
