/*
 * Shows recipients as striped rows with a checkbox, name and email, and reports checkbox taps to
 * OnBuyoutItemClickListener together with the requested new state. The tick shown comes from
 * item.isSelected() on each bind. This adapter never changes that flag, so updating the item and
 * redrawing the row are left to the listener, for example through updateData. Binding stores the
 * row's position in each item; no index is set. The list is shared with the caller, and each
 * method except updateOnlyData notifies after changing it.
 */
package com.weltevo.timeclock.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.GetOrderEmailListData;

import java.util.ArrayList;
import java.util.Collection;

public class OrderEmailAdapter extends RecyclerView.Adapter<OrderEmailAdapter.ViewHolder> {
    private ArrayList<GetOrderEmailListData> listdata;
    private OnBuyoutItemClickListener onBuyoutItemClickListener;

    public OrderEmailAdapter(ArrayList<GetOrderEmailListData> list_data, OnBuyoutItemClickListener onBuyoutItemClickListener) {
        this.listdata = list_data;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_email_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GetOrderEmailListData item = listdata.get(position);
        // Only the position is stored, so after a bind the item records which row it is in.
        item.setPosition(position);

        // Even rows are white and odd rows are light grey.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }
        // The tick is reset from the item on every bind, so a rebound row shows the item's flag
        // rather than the box's last visual state.
        holder.cbNo.setChecked(item.isSelected());
        holder.cbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested state is the inverse of the item's flag, not read from the
                // checkbox: an unselected item reports true. The CheckBox has already toggled
                // itself when onClick runs, so the two stay in step only while the item's flag
                // matches the box.
                onBuyoutItemClickListener.onCheckBoxChanged(holder.getAdapterPosition(), item, !item.isSelected());
            }
        });
        holder.tvName.setText(item.getName());
        holder.tvEmail.setText(item.getEmail());


    }

    public void addNewData(Collection<? extends GetOrderEmailListData> list_data) {
        listdata.addAll(list_data);
        notifyDataSetChanged();
    }
    /**
     * Appends one recipient and redraws every row.
     */
    public void addNewSingleData(GetOrderEmailListData list_data) {
        listdata.add(list_data);
        notifyDataSetChanged();
    }
    /**
     * Replaces the item and rebinds that row, which also resets its tick from isSelected().
     */
    public void updateData(int pos, GetOrderEmailListData item) {
        listdata.set(pos, item);
        notifyItemChanged(pos);
    }
    /**
     * Replaces the item without a redraw, so the shown tick may not match the new item until a
     * later rebind.
     */
    public void updateOnlyData(int pos, GetOrderEmailListData item) {
        listdata.set(pos, item);
    }
    /**
     * Empties the caller's shared list too.
     */
    public void clearAllData() {
        listdata.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public interface OnBuyoutItemClickListener {
        void onBuyoutItemClick(int pos, GetOrderEmailListData item);
        void onCheckBoxChanged(int pos, GetOrderEmailListData item, boolean check);
    }

    /**
     * The row's views are looked up by id once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvEmail;
        public CheckBox cbNo;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.cbNo = itemView.findViewById(R.id.cbNo);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.tvEmail = itemView.findViewById(R.id.tvEmail);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
