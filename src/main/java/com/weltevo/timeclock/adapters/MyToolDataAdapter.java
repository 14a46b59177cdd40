/*
 * Shows tools in a striped RecyclerView. Each row holds the tool code and description, an assigned
 * or unassigned icon, and the tool's first image loaded with Glide, and a tap on the row reports
 * the tool to the listener. When the adapter is built with isMyJob true, the text also gets the
 * initials of the person linked to the tool. The caller's list is held by reference; addNewData
 * and clearAllData change it and then rebind every row.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;

import java.util.ArrayList;
import java.util.Collection;

public class MyToolDataAdapter extends RecyclerView.Adapter<MyToolDataAdapter.ViewHolder> {

    private ArrayList<GetToolAllToolDataItem> listdata;
    private OnMyToolItemClickListener onMyToolItemClickListener;
    /**
     * Needed by Glide to load the tool image in onBindViewHolder.
     */
    private Context context;
    /**
     * Only the four-argument constructor can set this. The three-argument one leaves it false, so
     * its rows show no initials.
     */
    private boolean isMyJob = false;

    public MyToolDataAdapter(Context context, ArrayList<GetToolAllToolDataItem> listdata, OnMyToolItemClickListener onMyToolItemClickListener) {
        this.context = context;
        this.listdata = listdata;
        this.onMyToolItemClickListener = onMyToolItemClickListener;
    }

    public MyToolDataAdapter(Context context, ArrayList<GetToolAllToolDataItem> listdata,boolean isMyJob, OnMyToolItemClickListener onMyToolItemClickListener) {
        this.context = context;
        this.listdata = listdata;
        this.isMyJob = isMyJob;
        this.onMyToolItemClickListener = onMyToolItemClickListener;
    }

    @Override
    public MyToolDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tool_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void addNewData(Collection<? extends GetToolAllToolDataItem> newItems) {
        listdata.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        listdata.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An exception anywhere in this block stops binding for the row at that step and is not
        // reported, so later steps, such as setting the click listener, are skipped for that row.
        try {
            final GetToolAllToolDataItem toolItem = listdata.get(position);

            if (position % 2 == 0) {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));
            }

            if(isMyJob) {
                String name = "";

                // An empty id or the id "0" takes the initials from getUserName, and any other id
                // takes them from getEmployeeName. For example, the name "ab cd" gives "A C ",
                // shown as "CODE DESC (A C)" after trimming.
                if(toolItem.getEmployeeId().isEmpty() || toolItem.getEmployeeId().equals("0")) {
                    String[] nameArr = toolItem.getUserName().split(" ");
                    for (String s : nameArr) {
                        try {
                            // charAt(0) throws on the empty pieces that split(" ") yields for
                            // doubled or leading spaces. Catching the exception skips those
                            // pieces, so "ab  cd" still gives "A C ".
                            name += Character.toUpperCase(s.charAt(0)) + " ";
                        } catch (Exception e) {
                        }
                    }
                }else{
                    String[] nameArr = toolItem.getEmployeeName().split(" ");
                    for (String s : nameArr) {
                        try {
                            name += Character.toUpperCase(s.charAt(0)) + " ";
                        } catch (Exception e) {
                        }
                    }
                }

                // name stays empty when every piece was empty, as with an empty name, and the
                // parentheses are then left out.
                if(!name.isEmpty()){
                    holder.tvDesc.setText(toolItem.getToolCode()+" "+toolItem.getToolDescription() + " ("+name.trim()+")");
                }else{
                    holder.tvDesc.setText(toolItem.getToolCode()+" "+toolItem.getToolDescription());
                }

            }else{
                holder.tvDesc.setText(toolItem.getToolCode()+" "+toolItem.getToolDescription());
            }

            if (toolItem.isAssigned()) {
                holder.tvCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon, 0, 0, 0);
            } else {
                holder.tvCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.false_icon, 0, 0, 0);
            }

            try {
                // Only the first image is shown. The camera icon is the placeholder while that
                // image loads, and it is the image itself when the list is null or empty.
                if (toolItem.getToolImageArr() != null && toolItem.getToolImageArr().size() > 0) {
                    Glide.with(context).load(toolItem.getToolImageArr().get(0)).placeholder(R.drawable.camera_icon).into(holder.tvCamera);
                } else {
                    holder.tvCamera.setImageResource(R.drawable.camera_icon);
                }
            } catch (Exception e) {
            }

            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMyToolItemClickListener.onMyToolItemClick(toolItem);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCheck;
        public TextView tvDesc;
        public ImageView tvCamera;
        public LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvCheck = itemView.findViewById(R.id.tvCheck);
            this.tvDesc = itemView.findViewById(R.id.tvDescription);
            this.tvCamera = itemView.findViewById(R.id.tvCamera);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }

    }

    public interface OnMyToolItemClickListener {
        void onMyToolItemClick(GetToolAllToolDataItem toolItem);
    }

}
