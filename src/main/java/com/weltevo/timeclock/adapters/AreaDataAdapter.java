/*
 * Feeds area names to a dropdown or autocomplete field and filters them by name. items is the list
 * handed to the ArrayAdapter and shown, while tempItems holds the full set that each filter pass
 * searches. nameFilter builds the matches on the filtering thread, then publishResults empties the
 * shown list and refills it with those matches. addSearchable, addAll and clearAll change both
 * lists, while insert and remove change only the shown one.
 */
package com.weltevo.timeclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.AreaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaDataAdapter extends ArrayAdapter<AreaData> {

    Context context;
    int resource, textViewResourceId;
    List<AreaData> items, tempItems, suggestions;

    public AreaDataAdapter(Context context, int resource, int textViewResourceId, List<AreaData> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<AreaData>(items); // separate copy kept as the unfiltered source
        suggestions = new ArrayList<AreaData>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dropdown_list_item, parent, false);
        }
        // Reads from items, the same list given to the ArrayAdapter constructor, so position lines
        // up with what the filter last published.
        AreaData area = items.get(position);
        if (area != null) {
            TextView lblName = view.findViewById(R.id.name);
            lblName.setText(area.getAreaName());

        }
        return view;
    }

    /**
     * Adding the area to tempItems as well keeps it within reach of later searches.
     */
    public void addSearchable(final AreaData object) {
        items.add(object);
        tempItems.add(object);
        this.notifyDataSetChanged();
    }

    @Override
    public void addAll(Collection<? extends AreaData> collection) {
        this.items.addAll(collection);
        // tempItems is rebuilt from itself plus the new entries, so areas that a search hides from
        // items at this moment stay searchable.
        this.tempItems = new ArrayList<AreaData>(tempItems);
        this.tempItems.addAll(collection);
        this.suggestions = new ArrayList<AreaData>();
        this.notifyDataSetChanged();
    }

    /**
     * Only the shown list changes. tempItems keeps its old entries, so the next filter pass
     * rebuilds the list without this insertion.
     */
    @Override
    public void insert(final AreaData object, int index) {
        items.add(index, object);
        this.notifyDataSetChanged();
    }


    /**
     * Like insert, this touches only items, so the next filter pass can bring the object back from
     * tempItems.
     */
    @Override
    public void remove(final AreaData object) {
        items.remove(object);
        this.notifyDataSetChanged();
    }

    public void clearAll() {
        items.clear();
        tempItems.clear();
        suggestions.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((AreaData) resultValue).getAreaName();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // The emptiness test uses the untrimmed text, but matching trims it. A constraint of
            // two spaces passes the test, trims to an empty string, and every area then matches.
            // Matching is a case-insensitive substring test, so "wing" finds "North Wing".
            if (constraint != null && constraint.toString().length() != 0) {
                // Each pass fills a list of its own, which is the object handed to publishResults:
                // the UI thread may still be copying the previous pass's list.
                List<AreaData> suggestions = new ArrayList<AreaData>();
                for (AreaData area : tempItems) {
                    if (area.getAreaName().toLowerCase().contains(constraint.toString().trim().toLowerCase())) {
                        suggestions.add(area);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null or empty constraint returns the whole tempItems list, which restores
                // every area.
                FilterResults filterResults = new FilterResults();
                filterResults.values = tempItems;
                filterResults.count = tempItems.size();
                return filterResults;
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<AreaData> filtered = (ArrayList<AreaData>) results.values;
            // A pass with no matches leaves the shown list as it was, so the previous entries stay
            // visible.
            if (results != null && results.count > 0) {
                clear();
                for (AreaData area : filtered) {
                    add(area);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
