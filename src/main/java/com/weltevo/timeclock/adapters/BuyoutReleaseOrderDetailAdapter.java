/*
 * Lists the items of a release order, each with a selection checkbox, a name and a new release
 * quantity, and hands taps on the checkbox or the quantity to a listener. The adapter does not
 * change selection or quantity itself: the listener gets the position and item, and changes come
 * back through updateData, which replaces the row and redraws it, or updateOnlyData, which
 * replaces it without a redraw. The list given at construction is held directly, so every change
 * here also changes the caller's list.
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
import com.weltevo.timeclock.model.GetBuyoutOrderItemData;
import com.weltevo.timeclock.util.TextViewDrawableSize;

import java.util.ArrayList;
import java.util.Collection;

public class BuyoutReleaseOrderDetailAdapter extends RecyclerView.Adapter<BuyoutReleaseOrderDetailAdapter.ViewHolder> {

    private ArrayList<GetBuyoutOrderItemData> listdata;
    private BuyoutReleaseOrderDetailAdapter.OnBuyoutItemClickListener onBuyoutItemClickListener;


    public BuyoutReleaseOrderDetailAdapter(ArrayList<GetBuyoutOrderItemData> listdata, OnBuyoutItemClickListener onBuyoutItemClickListener) {
        this.listdata = listdata;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public BuyoutReleaseOrderDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.buyout_release_detail_list_item, parent, false);
        return new BuyoutReleaseOrderDetailAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(BuyoutReleaseOrderDetailAdapter.ViewHolder holder, final int position) {
        final GetBuyoutOrderItemData item = listdata.get(position);
        // Records on the item itself the position it was last bound at.
        item.setPosition(position);

        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));

        // The box is set from the model on every bind because a recycled row would otherwise show
        // the previous item's state.
        holder.cbNo.setChecked(item.getRow().isSelected());
        holder.cbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the opposite of the stored flag as the new state, and the position at tap
                // time rather than the captured bind position, which can be stale after inserts or
                // removals.
                onBuyoutItemClickListener.onCheckBoxChanged(holder.getAdapterPosition(), item, !item.getRow().isSelected());
            }
        });

        holder.tvDesc.setText(item.getRow().getItemName());
        // Zero shows as a dash; other values use grouping separators from the default locale, so
        // 1500 shows as 1,500 in English.
        holder.tvRelQty.setText(item.getRow().getNewReleaseQty() == 0 ? "-" : String.format("%,d", item.getRow().getNewReleaseQty()));

        holder.tvRelQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBuyoutItemClickListener.onBuyoutItemClick(holder.getAdapterPosition(), item);
            }
        });
    }

    public void addNewData(Collection<? extends GetBuyoutOrderItemData> mData) {
        listdata.addAll(mData);
        notifyDataSetChanged();
    }

    public void updateData(int mPosition, GetBuyoutOrderItemData mData) {
        listdata.set(mPosition, mData);
        notifyItemChanged(mPosition);
    }

    /**
     * Replaces the entry without a notification, so the visible row keeps its old contents until
     * it is bound again.
     */
    public void updateOnlyData(int mPosition, GetBuyoutOrderItemData mData) {
        listdata.set(mPosition, mData);
    }

    public void clearAllData() {
        listdata.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDesc;
        public CheckBox cbNo;
        public TextViewDrawableSize tvRelQty;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.cbNo = itemView.findViewById(R.id.cbNo);
            this.tvDesc = itemView.findViewById(R.id.tvDescription);
            this.tvRelQty = itemView.findViewById(R.id.tvRelQty);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    public interface OnBuyoutItemClickListener {
        void onBuyoutItemClick(int mPosition, GetBuyoutOrderItemData data);

        void onCheckBoxChanged(int mPosition, GetBuyoutOrderItemData data, boolean currentState);
    }
}
