/*
 * Backs an auto-complete dropdown of floors and filters it by name. items is the shown list,
 * shared with ArrayAdapter, while tempItems holds every floor the adapter knows of and is the
 * source each search reads. nameFilter runs performFiltering on a worker thread, and
 * publishResults copies the matches into items on the UI thread. A floor matches when its
 * lowercase name contains the trimmed, lowercase query.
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
import com.weltevo.timeclock.model.FloorData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FloorDataAdapter extends ArrayAdapter<FloorData> {
    Context context;
    int resource, textViewResourceId;
    List<FloorData> items, tempItems, suggestions;


    public FloorDataAdapter(Context context, int resource, int textViewResourceId, List<FloorData> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<FloorData>(items);
        suggestions = new ArrayList<FloorData>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and otherwise inflates dropdown_list_item, not the
        // resource passed to the constructor, so that layout must contain a TextView with the id
        // name.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dropdown_list_item, parent, false);
        }
        FloorData floor = items.get(position);
        if (floor != null) {
            TextView lblName = view.findViewById(R.id.name);
            lblName.setText(floor.getFloorName());
        }
        return view;
    }

    /**
     * Appends to the shown list and to tempItems, so later searches include the new floors and
     * keep the ones a search hides at this moment.
     */
    public void addAll(Collection<? extends FloorData> items) {
        this.items.addAll(items);
        // A fresh copy is made before appending, so a search still iterating the old tempItems on
        // the worker thread is not changed under it.
        tempItems = new ArrayList<FloorData>(tempItems);
        tempItems.addAll(items);
        suggestions = new ArrayList<FloorData>();
        notifyDataSetChanged();

    }
    /**
     * insert and remove change only the shown list and leave tempItems untouched. The next search
     * or empty query rebuilds items from tempItems, so it will lack an inserted floor and still
     * include a removed one.
     */
    public void insert(FloorData floor,int index) {
        items.add(index,floor);
        notifyDataSetChanged();
    }
    public void remove(FloorData floor) {
        items.remove(floor);
        notifyDataSetChanged();
    }

    public void clearAll() {
        items.clear();
        tempItems.clear();
        suggestions.clear();
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Makes the text field show the floor's name when a suggestion is picked, rather than
            // the object's toString.
            return ((FloorData) resultValue).getFloorName();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // The length check uses the untrimmed text, so a query of only spaces passes it, trims
            // to an empty string and matches every floor.
            if (constraint != null && constraint.toString().length() != 0) {
                List<FloorData> suggestions = new ArrayList<FloorData>();
                for (FloorData floor : tempItems) {
                    if (floor.getFloorName().toLowerCase().contains(constraint.toString().trim().toLowerCase())) {
                        suggestions.add(floor);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // suggestions is a new list for each search. Filtering runs on the filter's worker
                // thread, and publishResults copies the matches into items on the UI thread, so
                // the next search must not refill the list being copied.
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                FilterResults filterResults = new FilterResults();
                filterResults.values = tempItems;
                filterResults.count = tempItems.size();
                return filterResults;
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<FloorData> filterList = (ArrayList<FloorData>) results.values;
            // When a search finds nothing, count is 0 and items is left as it was, so the dropdown
            // keeps the previous matches. For example, if "gr" shows one floor, typing "grx" still
            // shows that floor.
            if (results != null && results.count > 0) {
                items.clear();
                items.addAll(filterList);
                notifyDataSetChanged();
            }
        }
    };
}
