/*
 * Lists email recipients, each row with a checkbox, a name and an address, and reports checkbox
 * taps to a listener. The list given at construction is held directly, so every add, update and
 * clear also changes the caller's list. addNewData and addNewSingleData redraw all rows,
 * updateData redraws one, and updateOnlyData redraws none.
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
import com.weltevo.timeclock.model.GetBuyoutOrderEmailsListData;

import java.util.ArrayList;
import java.util.Collection;

public class BuyoutReleaseOrderEmailAdapter extends RecyclerView.Adapter<BuyoutReleaseOrderEmailAdapter.ViewHolder> {

    private ArrayList<GetBuyoutOrderEmailsListData> listdata;
    private BuyoutReleaseOrderEmailAdapter.OnBuyoutItemClickListener onBuyoutItemClickListener;


    public BuyoutReleaseOrderEmailAdapter(ArrayList<GetBuyoutOrderEmailsListData> listdata, OnBuyoutItemClickListener onBuyoutItemClickListener) {
        this.listdata = listdata;
        this.onBuyoutItemClickListener = onBuyoutItemClickListener;
    }

    @Override
    public BuyoutReleaseOrderEmailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.buyout_release_email_list_item, parent, false);
        return new BuyoutReleaseOrderEmailAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(BuyoutReleaseOrderEmailAdapter.ViewHolder holder, final int position) {
        final GetBuyoutOrderEmailsListData item = listdata.get(position);
        // Writes the bound position into the item, overwriting whatever position it carried
        // before.
        item.setPosition(position);

        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F1F2F4"));

        // Set on each bind so a recycled row doesn't keep the previous recipient's check state.
        holder.cbNo.setChecked(item.isSelected());
        holder.cbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the opposite of the stored flag as the requested state and leaves the
                // model unchanged; the position is read at tap time, so it tracks rows that have
                // moved since binding.
                onBuyoutItemClickListener.onCheckBoxChanged(holder.getAdapterPosition(), item, !item.isSelected());
            }
        });

        holder.tvName.setText(item.getName());
        holder.tvEmail.setText(item.getEmail());
    }

    public void addNewData(Collection<? extends GetBuyoutOrderEmailsListData> mData) {
        listdata.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Appends one recipient but redraws all rows rather than only the new one.
     */
    public void addNewSingleData(GetBuyoutOrderEmailsListData mData) {
        listdata.add(mData);
        notifyDataSetChanged();
    }

    public void updateData(int mPosition, GetBuyoutOrderEmailsListData mData) {
        listdata.set(mPosition, mData);
        notifyItemChanged(mPosition);
    }

    public void updateOnlyData(int mPosition, GetBuyoutOrderEmailsListData mData) {
        // Swaps the entry without notifying the view, so the row shows old data until rebound.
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

    /**
     * Finds the four row views once per created row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvEmail;
        public CheckBox cbNo;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.cbNo = itemView.findViewById(R.id.cbNo);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.tvEmail = itemView.findViewById(R.id.tvEmail);
            this.linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    public interface OnBuyoutItemClickListener {
        void onBuyoutItemClick(int mPosition, GetBuyoutOrderEmailsListData data);

        void onCheckBoxChanged(int mPosition, GetBuyoutOrderEmailsListData data, boolean currentState);
    }
}
