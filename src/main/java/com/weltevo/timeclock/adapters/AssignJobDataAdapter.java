/*
 * Supplies assignable jobs to a dropdown or autocomplete field, showing each job's combined number
 * and name and filtering on that text. The shown list, items, is the one passed to the
 * ArrayAdapter, while tempItems keeps every job so each search starts from the full set.
 * publishResults swaps the matches into items on the UI thread.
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
import com.weltevo.timeclock.model.AssignJobData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AssignJobDataAdapter extends ArrayAdapter<AssignJobData> {

    Context context;
    int resource, textViewResourceId;
    List<AssignJobData> items, tempItems, suggestions;

   public AssignJobDataAdapter(Context context, int resource, int textViewResourceId, List<AssignJobData> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<AssignJobData>(items); // separate copy kept as the unfiltered source
        suggestions = new ArrayList<AssignJobData>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dropdown_list_item, parent, false);
        }
        // Each row shows getJob_number_name, the same text that convertResultToString puts in the
        // field when a row is picked.
        AssignJobData job = items.get(position);
        if (job != null) {
            TextView lblName = view.findViewById(R.id.name);
            lblName.setText(job.getJob_number_name());

        }
        return view;
    }

    /**
     * New jobs go both into the shown list and into the full set used for searches, and
     * suggestions is replaced by an empty list.
     */
    @Override
    public void addAll(Collection<? extends AssignJobData> collection) {
        this.items.addAll(collection);
        // tempItems is rebuilt from its own entries plus the new ones, not from items, which a
        // search may have narrowed.
        List<AssignJobData> all = new ArrayList<AssignJobData>(tempItems);
        all.addAll(collection);
        this.tempItems = all;
        this.suggestions = new ArrayList<AssignJobData>();
        this.notifyDataSetChanged();
    }

    /**
     * insert and remove change only the shown list. tempItems is untouched, so the next filter
     * pass shows the full set as it was.
     */
    @Override
    public void insert(final AssignJobData object, int index) {
        items.add(index, object);
        this.notifyDataSetChanged();
    }

    @Override
    public void remove(final AssignJobData object) {
        items.remove(object);
        this.notifyDataSetChanged();
    }

    /**
     * Empties all three lists, so later searches find nothing until addAll adds jobs again.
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
            return ((AssignJobData) resultValue).getJob_number_name();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Whitespace-only input counts as non-empty here but trims to an empty string, which
            // every name contains, so all jobs match. Otherwise matching is a case-insensitive
            // substring test; for example, "12" finds "1203 Plant Expansion".
            if (constraint != null && constraint.toString().length() != 0) {
                // Each pass fills a new suggestions list, which is also the object handed to
                // publishResults, so a later pass cannot change a list still being published.
                suggestions = new ArrayList<AssignJobData>();
                for (AssignJobData job : tempItems) {
                    if (job.getJob_number_name().toLowerCase().contains(constraint.toString().trim().toLowerCase())) {
                        suggestions.add(job);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                FilterResults filterResults = new FilterResults();
                // With no text, tempItems itself is returned, so publishResults copies the full
                // set back into items.
                filterResults.values = tempItems;
                filterResults.count = tempItems.size();
                return filterResults;
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<AssignJobData> filtered = (ArrayList<AssignJobData>) results.values;
            // When nothing matches, count is 0 and items keeps showing the previous results.
            if (results != null && results.count > 0) {
                items.clear();
                items.addAll(filtered);
                notifyDataSetChanged();
            }
        }
    };
}
