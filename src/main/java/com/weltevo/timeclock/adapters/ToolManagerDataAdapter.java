/*
 * Shows tool records as rows of a RecyclerView and passes row taps and checkbox clicks back
 * through OnToolItemClickListener. The adapter keeps the very list it was given, so addNewData,
 * updateData and clearAllData change the caller's list and then tell RecyclerView which rows to
 * redraw. Each bind fills one row from a GetToolManagerDataItem, stamps the item with its position
 * and alternates the background colour. The checkbox never changes an item's selected flag itself:
 * it reports the wanted state, and the row only shows a new flag once the item is rebound, for
 * example after updateData.
 */
package com.weltevo.timeclock.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltevo.timeclock.R;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.GetToolManagerDataItem;
import com.weltevo.timeclock.util.TextViewDrawableSize;

import java.util.ArrayList;
import java.util.Collection;

public class ToolManagerDataAdapter extends
        RecyclerView.Adapter<ToolManagerDataAdapter.ViewHolder> {

    /**
     * Same list object the constructor received; every mutation goes straight to it, and
     * getItemCount reads its size.
     */
    private ArrayList<GetToolManagerDataItem> listdata;
    private OnToolItemClickListener onToolItemClickListener;

    public ToolManagerDataAdapter(final ArrayList<GetToolManagerDataItem> listdata, final OnToolItemClickListener onToolItemClickListener) {
        this.listdata = listdata;
        this.onToolItemClickListener = onToolItemClickListener;
    }

    @NonNull
    @Override
    public ToolManagerDataAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.tool_manager_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final GetToolManagerDataItem toolItem = listdata.get(position);
        // The item carries the position of its latest bind; after inserts or removals this is
        // stale until the row is bound again.
        toolItem.setPosition(position);

        // Striping by position: rows 0, 2 and 4 are white, rows 1, 3 and 5 light grey; both
        // branches set a colour so a recycled row never keeps its previous one.
        if (position % 2 == 0)
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        else
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));

        holder.tvToolNo.setText(toolItem.getToolCode());
        holder.tvDesc.setText(toolItem.getToolDescription());
        // Job number and job name go on two separate lines, each passed through
        // checkNullEmptyBlank first.
        holder.tvJobAssigned.setText(String.format("%s\n%s",
                CommonFunctions.checkNullEmptyBlank(toolItem.getJobNumber()),
                CommonFunctions.checkNullEmptyBlank(toolItem.getJobName())));
        holder.tvUserAssigned.setText(
                CommonFunctions.checkNullEmptyBlank(toolItem.getEmployeeName()));
        // The status icon is drawn in the top slot, above the text, at its intrinsic size: the
        // check icon when isInvStatus is true, otherwise the false icon.
        if (toolItem.isInvStatus())
            holder.tvInventoryStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.check_icon, 0, 0);
        else
            holder.tvInventoryStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.false_icon, 0, 0);

        // A tap on the row hands over the item captured at bind time; the next bind of this
        // recycled row replaces the handler with one for its new item.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolItemClickListener.onToolItemClick(toolItem);
            }
        });

        // The box is reset to the model flag on every bind, so a visual toggle the model never
        // received does not survive a rebind.
        holder.cbNo.setChecked(toolItem.isSelected());
        holder.cbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the inverse of the model flag as the wanted state, e.g. an unselected item
                // sends true; getAdapterPosition is read at click time, so it gives the row's
                // current index, and it can be RecyclerView.NO_POSITION while the row is being
                // removed.
                onToolItemClickListener.onCheckBoxChanged(holder.getAdapterPosition(), toolItem, !toolItem.isSelected());
            }
        });
    }

    /**
     * Appends after the existing rows and redraws the whole list; an empty collection leaves the
     * list unchanged but still triggers a full redraw.
     */
    public void addNewData(Collection<? extends GetToolManagerDataItem> toolItems) {
        listdata.addAll(toolItems);
        notifyDataSetChanged();
    }

    /**
     * Replaces one entry and rebinds only that row; position must lie between 0 and size-1, or
     * ArrayList.set throws IndexOutOfBoundsException.
     */
    public void updateData(int position, GetToolManagerDataItem toolItem) {
        listdata.set(position, toolItem);
        notifyItemChanged(position);
    }

    public void clearAllData() {
        listdata.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Looks up each child view once per inflated row, so that binds only set values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbNo;
        public TextView tvToolNo;
        public TextView tvDesc;
        public TextView tvJobAssigned;
        public TextView tvUserAssigned;
        public TextViewDrawableSize tvInventoryStatus;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            cbNo = itemView.findViewById(R.id.cbNo);
            tvToolNo = itemView.findViewById(R.id.tvToolNo);
            tvDesc = itemView.findViewById(R.id.tvToolDescription);
            tvJobAssigned = itemView.findViewById(R.id.tvJobAssigned);
            tvUserAssigned = itemView.findViewById(R.id.tvUserAssigned);
            tvInventoryStatus = itemView.findViewById(R.id.tvInventoryStatus);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    /**
     * onCheckBoxChanged receives the row's current adapter position, the bound item and the
     * requested new selected state.
     */
    public interface OnToolItemClickListener {
        void onToolItemClick(GetToolManagerDataItem toolItem);

        void onCheckBoxChanged(int adapterPosition, GetToolManagerDataItem toolItem, boolean selected);
    }
}
