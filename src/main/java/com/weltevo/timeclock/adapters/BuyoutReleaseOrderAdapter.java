/*
 * Shows release orders in a RecyclerView, one row per order with number, description and area, and
 * reports the order of a tapped row to the listener given at construction. The list passed in is
 * held, not copied, so addNewData and clearAllData change the caller's list too and then redraw
 * every row.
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
import com.weltevo.timeclock.model.GetBuyoutOrderData;

import java.util.ArrayList;
import java.util.Collection;

public class BuyoutReleaseOrderAdapter extends RecyclerView.Adapter<BuyoutReleaseOrderAdapter.ViewHolder> {

    private ArrayList<GetBuyoutOrderData> listdata;
    private BuyoutReleaseOrderAdapter.OnBuyoutItemClickListener onBuyoutItemClickListener;


    public BuyoutReleaseOrderAdapter(ArrayList<GetBuyoutOrderData> listdata, OnBuyoutItemClickListener onBuyoutItemClickListener) {
        this.listdata = listdata;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public BuyoutReleaseOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.buyout_release_order_list_item, parent, false);
        return new BuyoutReleaseOrderAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(BuyoutReleaseOrderAdapter.ViewHolder holder, final int position) {
        final GetBuyoutOrderData item = listdata.get(position);

        // Even positions get white and odd ones light gray; both branches set a color because a
        // recycled holder keeps the last one it was given.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));


        holder.tvOrderNo.setText(item.getOrderNo());
        holder.tvDesc.setText(item.getDescription());
        holder.tvArea.setText(item.getArea());

        // A new listener is attached on each bind, capturing the item bound now, so a tap reports
        // the order currently shown in that row.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBuyoutItemClickListener.onBuyoutItemClick(item);
            }
        });
    }

    /**
     * Appends and redraws all rows, with no per-item change notice.
     */
    public void addNewData(Collection<? extends GetBuyoutOrderData> mData) {
        listdata.addAll(mData);
        notifyDataSetChanged();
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
     * Looks up the row's views once, when the row is created, so binding only sets text and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOrderNo, tvDesc, tvArea;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
            this.tvDesc = itemView.findViewById(R.id.tvDescription);
            this.tvArea = itemView.findViewById(R.id.tvArea);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    /**
     * Receives the order of the tapped row.
     */
    public interface OnBuyoutItemClickListener {
        void onBuyoutItemClick(GetBuyoutOrderData data);
    }
}
