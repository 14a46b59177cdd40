/*
 * Shows dashboard entries in a RecyclerView, each row an icon and a description taken from a
 * DashboardItem, and reports a row tap to the listener given at construction. onCreateViewHolder
 * inflates the chosen layout, the ViewHolder looks up its three views once, and onBindViewHolder
 * fills them from listdata and wires the click. The list is held by reference, so changes the
 * caller makes to it appear only after the caller notifies the adapter.
 */
package com.weltevo.timeclock.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.DashboardItem;

import java.util.ArrayList;

public class DashboardItemAdapter extends RecyclerView.Adapter<DashboardItemAdapter.ViewHolder> {

    private ArrayList<DashboardItem> listdata;
    private OnDashboardItemClickListener onDashboardItemClickListener;
    /**
     * Row layout used by the two-argument constructor. A layout passed to the other constructor
     * must also contain views with the ids imageView, textView and relativeLayout, because binding
     * calls them without null checks.
     */
    private int resource = R.layout.dashboard_list_item;

    public DashboardItemAdapter(ArrayList<DashboardItem> listdata, OnDashboardItemClickListener onDashboardItemClickListener) {
        this.listdata = listdata;
        this.onDashboardItemClickListener = onDashboardItemClickListener;
    }

    public DashboardItemAdapter(ArrayList<DashboardItem> listdata, OnDashboardItemClickListener onDashboardItemClickListener, int resource) {
        this.listdata = listdata;
        this.onDashboardItemClickListener = onDashboardItemClickListener;
        this.resource = resource;
    }

    @Override
    public DashboardItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         final View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DashboardItem dashboardItem = listdata.get(position);

        holder.textView.setText(dashboardItem.getDescription());
        // getImgId is passed as a drawable resource id, so it must name an existing drawable.
        holder.imageView.setImageResource(dashboardItem.getImgId());

        // The handler captures this item rather than the position, so a tap reports the item bound
        // to the row at that moment.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDashboardItemClickListener.onDashboardItemClick(dashboardItem);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public RelativeLayout relativeLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.textView = itemView.findViewById(R.id.textView);
            this.relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }

    public interface OnDashboardItemClickListener {
        void onDashboardItemClick(DashboardItem dashboardItem);
    }
}
