package com.weltevo.timeclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.weltevo.timeclock.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dropdown adapter filtered by a case-insensitive substring match on each item's label, as
 * AreaDataAdapter is. items is the list handed to ArrayAdapter and holds what is shown; tempItems
 * is searched when filtering. Subclasses name the label.
 */
public abstract class LabelFilterAdapter<T> extends ArrayAdapter<T> {

    Context context;
    int resource, textViewResourceId;
    List<T> items, tempItems, suggestions;

    public LabelFilterAdapter(Context context, int resource, int textViewResourceId, List<T> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
    }

    /** The text shown and searched for an item. */
    protected abstract String label(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dropdown_list_item, parent, false);
        }
        T item = items.get(position);
        if (item != null) {
            TextView lblName = view.findViewById(R.id.name);
            lblName.setText(label(item));
        }
        return view;
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        this.items.addAll(collection);
        this.tempItems = new ArrayList<>(items);
        this.suggestions = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    /**
     * Empties all three lists, whereas ArrayAdapter.clear() empties only items.
     */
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
            return label((T) resultValue);
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // An empty constraint returns the whole list; otherwise a case-insensitive substring
            // match on the trimmed text, so the placeholder space matches everything.
            if (constraint != null && constraint.toString().length() != 0) {
                // A list of its own for each pass: publishResults may still be copying the last one.
                List<T> suggestions = new ArrayList<>();
                for (T item : tempItems) {
                    if (label(item).toLowerCase().contains(constraint.toString().trim().toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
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
            List<T> filtered = (ArrayList<T>) results.values;
            // A result with no matches leaves the current list shown unchanged.
            if (results != null && results.count > 0) {
                items.clear();
                items.addAll(filtered);
                notifyDataSetChanged();
            }
        }
    };
}
