package com.weltevo.timeclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.AssignUserData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Custom Adapter Class to show assign users data to AutoCompleteTextview
 */
public class AssignUserDataAdapter extends ArrayAdapter<AssignUserData> {
    Context context;
    int resource, textViewResourceId;
    /**
     * items is the same list passed to the superclass, so changing it changes what the dropdown
     * shows. tempItems is a separate copy holding every entry the filter searches. suggestions is
     * the matches of the last filter pass.
     */
    List<AssignUserData> items, tempItems, suggestions;

    public AssignUserDataAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<AssignUserData> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = objects;
        this.tempItems = new ArrayList<AssignUserData>(items);
        this.suggestions = new ArrayList<AssignUserData>();
    }


    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dropdown_list_item, parent, false);
        }
        AssignUserData item = items.get(position);
        if (item != null) {

            TextView nameView = convertView.findViewById(R.id.name);
            nameView.setText(item.getName());
        }
        return convertView;
    }

    /**
     * Appends to the shown list and to a new search copy, so the new entries become searchable
     * and entries a search has narrowed out of the shown list stay searchable.
     */
    @Override
    public void addAll(@NonNull Collection<? extends AssignUserData> collection) {
        this.items.addAll(collection);
        List<AssignUserData> all = new ArrayList<AssignUserData>(tempItems);
        all.addAll(collection);
        this.tempItems = all;
        this.suggestions = new ArrayList<AssignUserData>();
        notifyDataSetChanged();
    }

    /**
     * Unlike addAll, this and remove change only the shown list. The search copy keeps its old
     * contents.
     */
    @Override
    public void insert(@Nullable AssignUserData object, int index) {
        this.items.add(index, object);
        notifyDataSetChanged();
    }

    @Override
    public void remove(@Nullable AssignUserData object) {
        items.remove(object);
        notifyDataSetChanged();
    }


    public void clearAll() {
        items.clear();
        tempItems.clear();
        suggestions.clear();
        notifyDataSetChanged();
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            AssignUserData user = (AssignUserData) resultValue;
            return user.getName();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Emptiness is tested before trimming. A constraint of only spaces trims to an empty
            // string, which every name contains, so all entries match.
            if (constraint != null && constraint.toString().length() != 0) {
                // A new list each pass, so a later pass cannot change one still being published.
                suggestions = new ArrayList<AssignUserData>();
                for (AssignUserData user : tempItems) {
                    if (user.getName().toLowerCase().contains(constraint.toString().trim().toLowerCase())) {
                        suggestions.add(user);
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
            ArrayList<AssignUserData> filterList = (ArrayList<AssignUserData>) results.values;
            // Only a non-empty result replaces the shown list. A search with no matches leaves the
            // previous entries in place.
            if(results != null && results.count > 0){
                items.clear();
                items.addAll(filterList);
                notifyDataSetChanged();
            }
        }
    };

    @Nullable
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

}
