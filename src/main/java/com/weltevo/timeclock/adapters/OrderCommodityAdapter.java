/*
 * Shows orders as striped rows with order number, description and PO number, and passes the whole
 * order to OnBuyoutItemClickListener when a row is tapped. The adapter shares the caller's list;
 * its add and clear methods change that list and redraw every row. Binding writes nothing back
 * into the items.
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
import com.weltevo.timeclock.model.GetOrderData;

import java.util.ArrayList;
import java.util.Collection;

public class OrderCommodityAdapter extends RecyclerView.Adapter<OrderCommodityAdapter.ViewHolder> {
    private ArrayList<GetOrderData> listdata;
    private OnBuyoutItemClickListener onBuyoutItemClickListener;

    public OrderCommodityAdapter(ArrayList<GetOrderData> list_data, OnBuyoutItemClickListener onBuyoutItemClickListener) {
        this.listdata = list_data;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_commodity_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GetOrderData item = listdata.get(position);
        // Even rows are white and odd rows are light grey, so the first row is white.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }
        // An isTempOrder value of exactly 1 adds " (Temp) " after the number, so order "A12" shows
        // as "A12 (Temp) "; any other value shows the number alone.
        holder.tvOrderNo.setText(item.getIsTempOrder() == 1 ? item.getOrderNo()+" (Temp) " : item.getOrderNo());
        holder.tvDesc.setText(item.getDescription());
        holder.tvPO.setText(item.getPoNo());
        // The whole row is the tap target. The callback receives the item captured at bind time,
        // with no position.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyoutItemClickListener.onBuyoutItemClick(item);
            }
        });
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void addNewData(Collection<? extends GetOrderData> list_data) {
        listdata.addAll(list_data);
        notifyDataSetChanged();
    }
    /**
     * Empties the caller's list as well, since the list is shared.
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
        void onBuyoutItemClick(GetOrderData item);
    }

    /**
     * Looks up the three text views and the row container by id once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOrderNo, tvDesc, tvPO;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
            this.tvDesc = itemView.findViewById(R.id.tvDescription);
            this.tvPO = itemView.findViewById(R.id.tvPO);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
