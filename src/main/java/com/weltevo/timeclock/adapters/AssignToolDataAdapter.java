/*
 * Lists tools in a RecyclerView, one row per tool with a cross icon, its code and description, and
 * a thumbnail from its first image. Row taps and taps on the cross are forwarded to
 * OnMyToolItemClickListener, the cross tap with the row's current index so the caller can remove
 * that entry. The adapter holds the caller's list, so addNewData and clearAllData change that same
 * list before redrawing.
 */
package com.weltevo.timeclock.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;

import java.util.ArrayList;
import java.util.Collection;

public class AssignToolDataAdapter extends RecyclerView.Adapter<AssignToolDataAdapter.ViewHolder> {
    private ArrayList<GetToolAllToolDataItem> listdata;
    private Context context;
    private OnMyToolItemClickListener onMyToolItemClickListener;

    public AssignToolDataAdapter(Context context, ArrayList<GetToolAllToolDataItem> listdata, OnMyToolItemClickListener listener) {
        this.context = context;
        this.listdata = listdata;
        this.onMyToolItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.tool_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GetToolAllToolDataItem toolItem = listdata.get(position);
        // Even positions get a white background and odd ones light grey; for example, position 2
        // is white.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }
        // Every row shows the cross icon at its left.
        holder.tvCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cross_circle, 0, 0, 0);
        holder.tvDesc.setText(toolItem.getToolCode() + " " + toolItem.getToolDescription());
        try {
            // Only the first entry of the image list is loaded, via Glide with the camera icon as
            // placeholder. With no images the camera icon is set directly, which also replaces any
            // thumbnail left from a recycled row. An exception here skips only the image, and the
            // click listeners below are still set.
            if (toolItem.getToolImageArr() != null && toolItem.getToolImageArr().size() > 0) {
                Glide.with(context).load(toolItem.getToolImageArr().get(0)).placeholder(R.drawable.camera_icon).into(holder.tvCamera);
            } else {
                holder.tvCamera.setImageResource(R.drawable.camera_icon);
            }
        } catch (Exception ex) {
        }
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyToolItemClickListener.onMyToolItemClick(toolItem);
            }
        });
        holder.tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at tap time via getAdapterPosition, so it matches the row's
                // place after earlier removals.
                onMyToolItemClickListener.onRemoveItemClick(holder.getAdapterPosition(), toolItem);
            }
        });
    }

    /**
     * Appends to the list and redraws every row.
     */
    public void addNewData(Collection<? extends GetToolAllToolDataItem> collection) {
        this.listdata.addAll(collection);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        this.listdata.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCheck, tvDesc;
        public ImageView tvCamera;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvCheck = itemView.findViewById(R.id.tvCheck);
            this.tvDesc = itemView.findViewById(R.id.tvDescription);
            this.tvCamera = itemView.findViewById(R.id.tvCamera);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    public interface OnMyToolItemClickListener {
        void onMyToolItemClick(GetToolAllToolDataItem model);

        void onRemoveItemClick(int index, GetToolAllToolDataItem model);
    }
}
