/*
 * Lists tool entries, each row with an assigned or not-assigned icon, the tool code and
 * description, a photo thumbnail and a remove option. Binding picks the icon from the assigned
 * flag, loads the first image with Glide, and shows remove only for entries created within the
 * last ten minutes, judged by parsing the creation time at bind time. A tap on remove reports the
 * row's current position and its tool to the listener, while addNewData and clearAllData change
 * the caller's list, held without copying, and redraw every row.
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
import com.weltevo.timeclock.util.TextViewDrawableSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class CheckoutToolDataAdapter extends RecyclerView.Adapter<CheckoutToolDataAdapter.ViewHolder> {

    private ArrayList<GetToolAllToolDataItem> listdata;
    private OnMyToolItemClickListener onMyToolItemClickListener;
    private Context context;
    /**
     * One formatter shared by every bind; it parses creation times in the device's default time
     * zone.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CheckoutToolDataAdapter(Context context, ArrayList<GetToolAllToolDataItem> listdata, OnMyToolItemClickListener onMyToolItemClickListener) {
        this.context = context;
        this.listdata = listdata;
        this.onMyToolItemClickListener = onMyToolItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.checkout_tool_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GetToolAllToolDataItem toolItem = listdata.get(position);

        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }

        // Both icons are set explicitly so a recycled row never keeps the previous tool's icon.
        if (toolItem.isAssigned()) {
            holder.tvCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon, 0, 0, 0);
        } else {
            holder.tvCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.false_icon, 0, 0, 0);
        }

        holder.tvDesc.setText(toolItem.getToolCode() + " " + toolItem.getToolDescription());
        try {
            // With at least one image, the first is loaded and the camera icon shows until it
            // arrives; with a null or empty image list the camera icon is shown directly. Any
            // exception here is dropped so binding continues.
            if (toolItem.getToolImageArr() != null && toolItem.getToolImageArr().size() > 0) {
                Glide.with(context).load(toolItem.getToolImageArr().get(0)).placeholder(R.drawable.camera_icon).into(holder.tvCamera);
            } else {
                holder.tvCamera.setImageResource(R.drawable.camera_icon);
            }
        } catch (Exception ignored) {
        }

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The remove option is offered only within 10 minutes of creation
        try {
            // A missing or malformed creation time throws and falls through to hiding remove.
            Date date = dateTimeFormat.parse(toolItem.getCreatedOn());
            // Whole minutes by integer division: 10 minutes 59 seconds gives 10 and keeps remove
            // visible, 11 minutes gives 11 and hides it. A creation time in the future gives a
            // negative value and also shows remove.
            long elapsedMinutes = (new Date().getTime() - date.getTime()) / 1000 / 60;
            // The check runs only when the row is bound, so a row already on screen keeps its
            // remove option past ten minutes until it is rebound.
            if (elapsedMinutes <= 10) {
                holder.tvRemove.setVisibility(View.VISIBLE);
            } else {
                holder.tvRemove.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.tvRemove.setVisibility(View.GONE);
        }

        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it matches the row's current place in the
                // list.
                onMyToolItemClickListener.onRemoveItemClick(holder.getAdapterPosition(), toolItem);
            }
        });
    }

    public void addNewData(Collection<? extends GetToolAllToolDataItem> mData) {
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextViewDrawableSize tvCheck;
        public TextView tvDesc;
        public TextViewDrawableSize tvRemove;
        public ImageView tvCamera;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvCheck = itemView.findViewById(R.id.tvCheck);
            this.tvDesc = itemView.findViewById(R.id.tvDescription);
            this.tvCamera = itemView.findViewById(R.id.tvCamera);
            this.tvRemove = itemView.findViewById(R.id.tvRemove);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    public interface OnMyToolItemClickListener {
        void onMyToolItemClick(GetToolAllToolDataItem item);

        void onRemoveItemClick(int position, GetToolAllToolDataItem item);
    }
}
