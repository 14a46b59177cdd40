/*
 * Shows a list of options, each with a text and three rating thumbs, and reports which thumb was
 * tapped. Tapping a thumb swaps its image for the checked version, resets the other two to their
 * plain images and then calls the listener with the option and the rating. The adapter keeps no
 * record of the choice; the checked image lives only in the row's views.
 */
package com.weltevo.timeclock.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.OptionItem;

import java.util.ArrayList;

public class OptionItemAdapter extends RecyclerView.Adapter<OptionItemAdapter.ViewHolder> {

    private ArrayList<OptionItem> listdata;
    private OnOptionItemClickListener onOptionItemClickListener;

    public OptionItemAdapter(ArrayList<OptionItem> listdata, OnOptionItemClickListener onOptionItemClickListener) {
        this.listdata = listdata;
        this.onOptionItemClickListener = onOptionItemClickListener;
    }

    @Override
    public OptionItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // holder and optionItem are final so that the three click handlers below can use them, and
        // each handler reports the item bound at that time.
        final OptionItem optionItem = listdata.get(position);

        holder.tvOption.setText(optionItem.getDescription());

        holder.ivGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivGreen.setImageResource(R.drawable.ic_thumb_green_check);
                holder.ivYellow.setImageResource(R.drawable.ic_thumb_yellow);
                holder.ivRed.setImageResource(R.drawable.ic_thumb_red);
                // The listener runs after the images change, so the row already shows the new
                // choice when the listener is called.
                onOptionItemClickListener.onOptionItemClick(optionItem,0);
            }
        });

        // Yellow uses the same pattern as green: it checks its own thumb, resets the other two and
        // reports its rating.
        holder.ivYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivYellow.setImageResource(R.drawable.ic_thumb_yellow_check);
                holder.ivGreen.setImageResource(R.drawable.ic_thumb_green);
                holder.ivRed.setImageResource(R.drawable.ic_thumb_red);
                onOptionItemClickListener.onOptionItemClick(optionItem,1);
            }
        });

        holder.ivRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivRed.setImageResource(R.drawable.ic_thumb_red_check);
                holder.ivYellow.setImageResource(R.drawable.ic_thumb_yellow);
                holder.ivGreen.setImageResource(R.drawable.ic_thumb_green);
                onOptionItemClickListener.onOptionItemClick(optionItem,2);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The layout must hold views with the ids ivGreen, ivYellow, ivRed and tvOption, because
         * binding and the click handlers call them without null checks.
         */
        public ImageView ivGreen,ivYellow,ivRed;
        public TextView tvOption;
        public LinearLayout rlOption;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ivGreen = itemView.findViewById(R.id.ivGreen);
            this.ivYellow = itemView.findViewById(R.id.ivYellow);
            this.ivRed = itemView.findViewById(R.id.ivRed);
            this.tvOption = itemView.findViewById(R.id.tvOption);
            this.rlOption = itemView.findViewById(R.id.rlOption);
        }
    }

    /**
     * rating is 0 for green, 1 for yellow and 2 for red.
     */
    public interface OnOptionItemClickListener {
        void onOptionItemClick(OptionItem optionItem, int rating);
    }
}
