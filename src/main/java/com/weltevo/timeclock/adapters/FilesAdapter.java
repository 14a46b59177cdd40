/*
 * Lists strings in a striped RecyclerView and reports taps on each row's tvRelQty view, together
 * with the row's current adapter position and its string. The caller's list is held by reference
 * and changed in place by addNewData, updateData, updateOnlyData and clearAllData. All of these
 * except updateOnlyData notify the RecyclerView so that rows are rebound.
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
import com.weltevo.timeclock.util.TextViewDrawableSize;

import java.util.ArrayList;
import java.util.Collection;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder> {

    private ArrayList<String> listdata;
    private OnBuyoutItemClickListener onBuyoutItemClickListener;

    public FilesAdapter(ArrayList<String> listdata, OnBuyoutItemClickListener onBuyoutItemClickListener) {
        this.listdata = listdata;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public FilesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void addNewData(Collection<? extends String> newItems) {
        listdata.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * i must be a valid index of listdata, or ArrayList.set throws IndexOutOfBoundsException. Only
     * that one row is rebound.
     */
    public void updateData(int i, String item) {
        listdata.set(i,item);
        notifyItemChanged(i);
    }


    /**
     * Changes the stored string without notifying, so the visible row keeps its old text until it
     * is rebound, for example by scrolling or by a later notify call.
     */
    public void updateOnlyData(int i, String item) {
        listdata.set(i,item);
    }


    public void clearAllData() {
        listdata.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String item = listdata.get(position);


        // Background alternates by position: even rows get the first colour and odd rows the
        // second, so positions 0 and 2 match.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }

        holder.tvDesc.setText(item);

        holder.tvRelQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows later moves in the list. RecyclerView returns NO_POSITION (-1) while the
                // row's position is not yet known.
                onBuyoutItemClickListener.onBuyoutItemClick(holder.getAdapterPosition(),item);
            }
        });

    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDesc;
        public TextViewDrawableSize tvRelQty;
        public LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvDesc = itemView.findViewById(R.id.tvDescription);
            this.tvRelQty = itemView.findViewById(R.id.tvRelQty);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    public interface OnBuyoutItemClickListener {
        void onBuyoutItemClick(int position, String item);
    }
}
