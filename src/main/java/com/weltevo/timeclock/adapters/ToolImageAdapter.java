package com.weltevo.timeclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weltevo.timeclock.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Gallery of tool images. Each entry is a local file path, a content:// URI or an http(s) URL,
 * all of which Glide loads from the string. The delete icon hands the row's position and entry to
 * the listener, which decides whether and how to remove it.
 */
public class ToolImageAdapter extends RecyclerView.Adapter<ToolImageAdapter.ViewHolder> {

    private ArrayList<String> listdata;
    private OnMyToolItemClickListener onMyToolItemClickListener;
    private Context context;

    /**
     * The list is kept by reference, so the caller may change it and then notify the adapter.
     */
    public ToolImageAdapter(Context context, ArrayList<String> listdata, OnMyToolItemClickListener onMyToolItemClickListener) {
        this.context = context;
        this.listdata = listdata;
        this.onMyToolItemClickListener = onMyToolItemClickListener;
    }

    @Override
    public ToolImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tool_image_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void addNewData(Collection<? extends String> newItems) {
        listdata.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String imageItem = listdata.get(position);

        Glide.with(context).load(imageItem).placeholder(R.drawable.noimage).into(holder.ivToolImage);

        holder.ivDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyToolItemClickListener.onMyToolItemClick(holder.getAdapterPosition(), imageItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivToolImage;
        public ImageView ivDeleteImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ivToolImage = itemView.findViewById(R.id.ivToolImage);
            this.ivDeleteImage = itemView.findViewById(R.id.ivDeleteImage);
        }
    }

    public interface OnMyToolItemClickListener {
        void onMyToolItemClick(int position, String item);
    }
}
