/*
 * Backs a dropdown of budget entries that narrows as the user types. The list given to the
 * constructor is the shown list, shared with the superclass, while a copy made at construction is
 * what the filter searches. Each filter pass matches the typed text against budget id and
 * description, then replaces the contents of the shown list with the matches, so getView reads the
 * same list the superclass counts. addAll grows both lists, insert and remove touch only the shown
 * list, and clearAll empties all three.
 */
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
import com.weltevo.timeclock.model.BudgetData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BudgetDataAdapter extends ArrayAdapter<BudgetData> {
    Context context;
    int resource, textViewResourceId;
    /**
     * items is the same list passed to the superclass, so changing it changes what the dropdown
     * shows. tempItems is a separate copy holding every entry the filter searches. Each filter pass
     * fills a suggestions list of its own.
     */
    List<BudgetData> items, tempItems, suggestions;

    public BudgetDataAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<BudgetData> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = objects;
        // A separate copy, so clearing the shown list while publishing filter results leaves the
        // searchable entries intact.
        this.tempItems = new ArrayList<BudgetData>(items);
        this.suggestions = new ArrayList<BudgetData>();
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates the budget row layout only
        // otherwise.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.budget_list_item, parent, false);
        }
        // Indexes the shown list, which holds only the matches after a search, so position lines
        // up with the count the superclass reports.
        BudgetData item = items.get(position);
        if (item != null) {
            TextView nameView = convertView.findViewById(R.id.budgetName);
            TextView descView = convertView.findViewById(R.id.budgetDesc);

            nameView.setText(item.getBudgetId());
            descView.setText(item.getBudgetDesc());
            // Visibility is set in both branches because a recycled row keeps whatever the
            // previous entry left; an empty description hides the second line so only the id
            // shows.
            if(item.getBudgetDesc().isEmpty()) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void addAll(@NonNull Collection<? extends BudgetData> collection) {
        this.items.addAll(collection);
        // Copies into a new list before appending, so a results object from an empty-text pass,
        // which holds the old search list itself, is not changed under it.
        this.tempItems = new ArrayList<BudgetData>(tempItems);
        this.tempItems.addAll(collection);
        this.suggestions = new ArrayList<BudgetData>();
        notifyDataSetChanged();
    }

    /**
     * Unlike addAll, this and remove change only the shown list. The search copy keeps its old
     * contents.
     */
    @Override
    public void insert(@Nullable BudgetData object, int index) {
        this.items.add(index, object);
        notifyDataSetChanged();
    }

    @Override
    public void remove(@Nullable BudgetData object) {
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
            // The text put into the box on selection is id and description joined by one space,
            // for example id 100 with description Labor gives "100 Labor".
            BudgetData budget = (BudgetData) resultValue;
            return budget.getBudgetId() + " " + budget.getBudgetDesc();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A null or empty query yields every searchable entry; otherwise matching is a
            // case-insensitive substring test on id or description with the query trimmed, so "
            // lab" matches "Labor".
            if (constraint != null && constraint.toString().length() != 0) {
                List<BudgetData> suggestions = new ArrayList<BudgetData>();
                for (BudgetData budget : tempItems) {
                    if (budget.getBudgetId().toLowerCase().contains(constraint.toString().trim().toLowerCase()) ||
                            budget.getBudgetDesc().toLowerCase().contains(constraint.toString().trim().toLowerCase())) {
                        suggestions.add(budget);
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
            ArrayList<BudgetData> filterList = (ArrayList<BudgetData>) results.values;
            // A pass with no matches leaves the shown list as it was; otherwise its contents are
            // replaced in place, which keeps the superclass reading the same list object.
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
