/*
 * Binds the cost counts waiting to be submitted into a RecyclerView, one row per entry showing the
 * budget id and description, the quantity and an action control. The adapter keeps a reference to
 * the caller's list, so the add, update and clear methods change that same list. Each action tap
 * is forwarded through OnSubmitItemClickListener with the row's current index and its entry.
 */
package com.weltevo.timeclock.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.AddCostCount;
import com.weltevo.timeclock.util.TextViewDrawableSize;

import java.util.ArrayList;
import java.util.Collection;

public class AddCostCountSubmitAdapter extends RecyclerView.Adapter<AddCostCountSubmitAdapter.ViewHolder> {
    private ArrayList<AddCostCount> listdata;
    private OnSubmitItemClickListener onCostCountItemClickListener;

    public AddCostCountSubmitAdapter(ArrayList<AddCostCount> listdata, OnSubmitItemClickListener listener) {
        this.listdata = listdata;
        this.onCostCountItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.add_costcount_submit_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AddCostCount costCount = listdata.get(position);
        // Each bind writes the row's index into the model, so an entry carries the position it was
        // last shown at.
        costCount.setPosition(position);
        // Rows alternate white and light grey by index: position 4 is white and position 5 is
        // grey.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }

        // Any exception while binding is swallowed. A row whose budget data is missing shows its
        // cost code blank, so its text and listener still come from this entry, not from the
        // view's previous binding.
        try {
            holder.tvItem.setText(costCount.getSelectBudgetData() != null ? String.format("%s %s", costCount.getSelectBudgetData().getBudgetId(), costCount.getSelectBudgetData().getBudgetDesc()) : "");
            holder.tvQty.setText(costCount.getQuantity());
            holder.tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read when the control is tapped, not when the row is
                    // bound, so the index reflects any moves since binding.
                    onCostCountItemClickListener.onActionItemClick(holder.getAdapterPosition(), costCount);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Appends to the end of the list and rebinds every row.
     */
    public void addNewData(Collection<? extends AddCostCount> collection) {
        this.listdata.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entry at position and redraws just that row; position must lie within the list.
     */
    public void updateData(int position, AddCostCount addCostCount) {
        this.listdata.set(position, addCostCount);
        notifyItemChanged(position);
    }

    /**
     * Makes the same replacement without any notify call, so the row keeps showing its old content
     * until it is next bound.
     */
    public void updateOnlyData(int position, AddCostCount addCostCount) {
        this.listdata.set(position, addCostCount);
    }

    public void clearAllData() {
        this.listdata.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvItem, tvQty;
        public TextViewDrawableSize tvAction;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvItem = itemView.findViewById(R.id.tvItem);
            this.tvQty = itemView.findViewById(R.id.tvQty);
            this.tvAction = itemView.findViewById(R.id.tvAction);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    public interface OnSubmitItemClickListener {
        void onActionItemClick(int index, AddCostCount model);
    }
}
