/*
 * Shows buyout orders in a striped RecyclerView, with order number, description, area and PO
 * number in each row, and reports a tapped row's order to the listener. The caller's list is held
 * by reference. addNewData appends to it and clearAllData empties it, and each then calls
 * notifyDataSetChanged so that every row, including its stripe colour, is rebound.
 */
package com.weltevo.timeclock.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.GetBuyoutOrderData;

import java.util.ArrayList;
import java.util.Collection;

public class OrderBuyoutAdapter extends RecyclerView.Adapter<OrderBuyoutAdapter.ViewHolder> {

    private ArrayList<GetBuyoutOrderData> listdata;
    private OnBuyoutItemClickListener onBuyoutItemClickListener;

    public OrderBuyoutAdapter(ArrayList<GetBuyoutOrderData> listdata, OnBuyoutItemClickListener onBuyoutItemClickListener) {
        this.listdata = listdata;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public OrderBuyoutAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_buyout_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * notifyDataSetChanged rebinds all rows rather than only the appended range, which also keeps
     * the stripe pattern in step with the positions.
     */
    public void addNewData(Collection<? extends GetBuyoutOrderData> newItems) {
        listdata.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        listdata.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GetBuyoutOrderData item = listdata.get(position);


        // Even positions take the first colour and odd ones the second, so rows 0, 2 and 4 share a
        // background.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }

        // All four fields are set on every bind, so a recycled row never keeps the previous
        // order's values.
        holder.tvOrderNo.setText(item.getOrderNo());
        holder.tvDesc.setText(item.getDescription());
        holder.tvArea.setText(item.getArea());
        holder.tvPO.setText(item.getPoNo());

        // The tap reports the order captured at bind time, which is the order shown in the row.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyoutItemClickListener.onBuyoutItemClick(item);
            }
        });

    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOrderNo, tvDesc, tvArea, tvPO;
        public LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
            this.tvDesc = itemView.findViewById(R.id.tvDescription);
            this.tvArea = itemView.findViewById(R.id.tvArea);
            this.tvPO = itemView.findViewById(R.id.tvPO);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    public interface OnBuyoutItemClickListener {
        void onBuyoutItemClick(GetBuyoutOrderData item);
    }
}
