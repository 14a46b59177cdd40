/*
 * Lists editable rows that pair a BOM field with a quantity field. Each row's action icon is
 * chosen from that row's content, and taps on the icon go to OnSubmitItemClickListener. The
 * adapter shares the caller's list; the add, update, delete and clear methods change it and notify
 * the RecyclerView, while updateOnlyData changes it silently. Binding writes position and index
 * into each item. No text listeners are attached to the fields here.
 */
package com.weltevo.timeclock.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.GetOrderBuyoutQtyData;
import com.weltevo.timeclock.util.TextViewDrawableSize;

import java.util.ArrayList;
import java.util.Collection;

public class OrderBuyoutSubmitQtyAdapter extends RecyclerView.Adapter<OrderBuyoutSubmitQtyAdapter.ViewHolder> {
    private ArrayList<GetOrderBuyoutQtyData> listdata;
    private OnSubmitItemClickListener onBuyoutItemClickListener;

    public OrderBuyoutSubmitQtyAdapter(ArrayList<GetOrderBuyoutQtyData> list_data, OnSubmitItemClickListener onBuyoutItemClickListener) {
        this.listdata = list_data;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_buyout_submit_qty_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Marks the holder as not recyclable on every bind, so RecyclerView does not give this
        // row's views, with their enabled states and typed text, to another item.
        holder.setIsRecyclable(false);
        final GetOrderBuyoutQtyData item = listdata.get(position);
        item.setPosition(position);
        item.setIndex(position+1);
        try {
            // The three cases are checked in order. A BOM equal to "original" in any letter case
            // locks the BOM field and hides the action icon. A row where BOM and quantity are both
            // empty (null or "") gets the add icon. Anything else gets the remove icon. For
            // example, BOM "Original" locks the BOM field, BOM "" with quantity "" shows the plus
            // icon, and BOM "" with quantity "4" shows the cross icon.
            if("original".equalsIgnoreCase(item.getBOM())){
                holder.etBOM.setEnabled(false);
                holder.etQty.setEnabled(true);
                // INVISIBLE keeps the icon's space in the layout, which GONE would not.
                holder.tvAction.setVisibility(View.INVISIBLE);
            }else if(TextUtils.isEmpty(item.getBOM()) && TextUtils.isEmpty(item.getQuantity())) {
                holder.etBOM.setEnabled(true);
                holder.etQty.setEnabled(true);
                holder.tvAction.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_plus, 0, 0);
                holder.tvAction.setVisibility(View.VISIBLE);
            }else {
                holder.etBOM.setEnabled(true);
                holder.etQty.setEnabled(true);
                holder.tvAction.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cross_circle, 0, 0);
                holder.tvAction.setVisibility(View.VISIBLE);
            }
            // The text is set again from the item on every bind, so a rebound row shows the item's
            // stored values rather than leftover typing.
            holder.etBOM.setText(item.getBOM());
            holder.etQty.setText(item.getQuantity());

            // One callback serves both the add icon and the remove icon; the listener has to tell
            // them apart from the item's content.
            holder.tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyoutItemClickListener.onActionItemClick(holder.getAdapterPosition(), item);
                }
            });
        } catch (Exception e) {

        }

    }

    public void addNewData(Collection<? extends GetOrderBuyoutQtyData> list_data) {
        listdata.addAll(list_data);
        notifyDataSetChanged();
    }

    /**
     * Appends one row but redraws every row, so every row's icon state is worked out again.
     */
    public void addData(GetOrderBuyoutQtyData list_data) {
        listdata.add(list_data);
        notifyDataSetChanged();
    }

    public void updateData(int pos, GetOrderBuyoutQtyData item) {
        listdata.set(pos, item);
        notifyItemChanged(pos);
    }
    public void updateOnlyData(int pos, GetOrderBuyoutQtyData item) {
        listdata.set(pos, item);
    }

    /**
     * Removes the row at pos and redraws everything. Later rows shift down one place: deleting row
     * 1 of 3 gives the old row 2 position 1 and index 2 on its next bind.
     */
    public void deleteItem(int pos) {
        listdata.remove(pos);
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

    public interface OnSubmitItemClickListener {
        void onActionItemClick(int pos, GetOrderBuyoutQtyData item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public EditText etBOM, etQty;
        public TextViewDrawableSize tvAction;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.etBOM = itemView.findViewById(R.id.etBOM);
            this.etQty = itemView.findViewById(R.id.etQTY);
            this.tvAction = itemView.findViewById(R.id.tvAction);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
