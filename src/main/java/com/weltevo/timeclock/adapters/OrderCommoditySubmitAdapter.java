/*
 * Shows order submit items as striped rows and reports taps on the part, quantity, notes and
 * action cells through OnSubmitItemClickListener. The list is shared with the caller: addNewData,
 * updateData and clearAllData change it and notify the RecyclerView, while updateOnlyData changes
 * it without a redraw. Each bind stores the row's zero-based position and one-based index in the
 * item, so other code that reads those fields sees the values from the last bind.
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
import com.weltevo.timeclock.model.GetOrderSubmitItem;
import com.weltevo.timeclock.util.TextViewDrawableSize;

import java.util.ArrayList;
import java.util.Collection;

public class OrderCommoditySubmitAdapter extends RecyclerView.Adapter<OrderCommoditySubmitAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so direct changes by the caller appear only after a notify.
     */
    private ArrayList<GetOrderSubmitItem> listdata;
    /**
     * Called directly on every tap, so it must be non-null.
     */
    private OnSubmitItemClickListener onBuyoutItemClickListener;

    public OrderCommoditySubmitAdapter(ArrayList<GetOrderSubmitItem> list_data, OnSubmitItemClickListener onBuyoutItemClickListener) {
        this.listdata = list_data;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_commodity_submit_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GetOrderSubmitItem item = listdata.get(position);
        // For example, the fifth row stores position 4 and index 5. Both values are written again
        // whenever the row is rebound.
        item.setPosition(position);
        item.setIndex(position+1);
        // Rows alternate white and light grey by position parity: rows 0 and 2 are white, row 1 is
        // grey.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }
        // Shows the same one-based number as the index, so the first row reads "1".
        holder.tvItem.setText(String.format("%d", item.getPosition() + 1));
        // An exception from any call in this block stops the rest of this row's setup.
        try {
            // A row whose part or unit is not in the loaded lists shows it blank, so its text and
            // taps still come from this item, not from the row this view was last bound to.
            holder.tvPartDesc.setText(item.getSelGetOrderNewItemListData() != null ? item.getSelGetOrderNewItemListData().getLabel() : "");
            // The position comes from getAdapterPosition() at tap time, so it reflects moves since
            // binding. It is -1 if the row is being removed.
            holder.tvPartDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyoutItemClickListener.onPartsDescItemClick(holder.getAdapterPosition(), item);
                }
            });
            // The unit cell gets text but no tap listener.
            holder.tvUOM.setText(item.getSelGetOrderUOMListData() != null ? item.getSelGetOrderUOMListData().getUnitOfMeasure() : "");
            // The quantity is shown as the item stores it, with no formatting.
            holder.tvQty.setText(item.getQuantity());
            holder.tvQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyoutItemClickListener.onQtyItemClick(holder.getAdapterPosition(), item);
                }
            });
            // Only a listener is set on the notes cell; its content is not set per item.
            holder.tvNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyoutItemClickListener.onNotesItemClick(holder.getAdapterPosition(), item);
                }
            });
            holder.tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyoutItemClickListener.onActionItemClick(holder.getAdapterPosition(), item);
                }
            });
        }catch (Exception e) {

        }

    }

    /**
     * Appends the items and redraws every row; they are numbered when first bound.
     */
    public void addNewData(Collection<? extends GetOrderSubmitItem> list_data) {
        listdata.addAll(list_data);
        notifyDataSetChanged();
    }
    /**
     * Replaces the item and rebinds only that row. pos outside 0..size-1 makes ArrayList.set
     * throw.
     */
    public void updateData(int pos, GetOrderSubmitItem item) {
        listdata.set(pos, item);
        notifyItemChanged(pos);
    }
    /**
     * Replaces the item without notifying, so the visible row stays as it was until a later
     * rebind.
     */
    public void updateOnlyData(int pos, GetOrderSubmitItem item) {
        listdata.set(pos, item);
    }
    /**
     * Clears the list that the caller shares.
     */
    public void clearAllData() {
        listdata.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Each callback gets the tap-time adapter position and the item bound to that row.
     */
    public interface OnSubmitItemClickListener {
        void onPartsDescItemClick(int pos, GetOrderSubmitItem item);
        void onQtyItemClick(int pos, GetOrderSubmitItem item);
        void onNotesItemClick(int pos, GetOrderSubmitItem item);
        void onActionItemClick(int pos, GetOrderSubmitItem item);
    }

    /**
     * The views are found by id once per inflated row; binding only changes their values and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvItem, tvPartDesc, tvUOM, tvQty;
        public TextViewDrawableSize tvNotes, tvAction;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvItem = itemView.findViewById(R.id.tvItem);
            this.tvPartDesc = itemView.findViewById(R.id.tvPartDescription);
            this.tvQty = itemView.findViewById(R.id.tvQty);
            this.tvUOM = itemView.findViewById(R.id.tvUOM);
            this.tvNotes = itemView.findViewById(R.id.tvNotes);
            this.tvAction = itemView.findViewById(R.id.tvAction);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
