/*
 * Binds a list of order-item notes to a RecyclerView, one text row per note. The adapter and its
 * caller share one list: addNewData and clearAllData change it in place and then redraw every row,
 * and getItemCount reads its current size. Taps go to the listener given at construction.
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
import com.weltevo.timeclock.model.GetOrderSubmitNotesItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lists the notes of one order item with alternating row backgrounds. A row tap hands its
 * position and note text to the listener.
 */
public class OrderNotesAdapter extends RecyclerView.Adapter<OrderNotesAdapter.ViewHolder> {

    private ArrayList<GetOrderSubmitNotesItem> listdata;
    private OnBuyoutItemClickListener onBuyoutItemClickListener;

    /**
     * The list is kept by reference. addNewData copies into it and clearAllData empties it, so
     * pass a list of the adapter's own, not an item's notes list.
     */
    public OrderNotesAdapter(ArrayList<GetOrderSubmitNotesItem> listdata, OnBuyoutItemClickListener onBuyoutItemClickListener) {
        this.listdata = listdata;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public OrderNotesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_notes_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void addNewData(Collection<? extends GetOrderSubmitNotesItem> newItems) {
        listdata.addAll(newItems);
        // The new notes go after the current ones, and notifyDataSetChanged redraws every row
        // because no changed range is tracked.
        notifyDataSetChanged();
    }

    public void clearAllData() {
        listdata.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GetOrderSubmitNotesItem notesItem = listdata.get(position);

        // Even positions get the first colour and odd ones the second, so positions 0, 1, 2 read
        // first, second, first. Both branches set a colour because a recycled row keeps whichever
        // colour it had before.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }

        holder.tvNote.setText(notesItem.getNote());

        // A new listener is set on each bind, replacing the one left from the row's previous note.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from bind, since rows may have
                // shifted since binding. It can be RecyclerView.NO_POSITION (-1) while an update
                // is pending; the note text is the one captured at bind.
                onBuyoutItemClickListener.onBuyoutItemClick(holder.getAdapterPosition(), notesItem.getNote());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNote;
        public LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvNote = itemView.findViewById(R.id.tvNote);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    public interface OnBuyoutItemClickListener {
        void onBuyoutItemClick(int position, String value);
    }
}
