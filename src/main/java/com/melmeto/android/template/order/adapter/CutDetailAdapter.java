/*
 * Lists an order's activity discounts in a RecyclerView, one row per ActivityCutDetail. setData
 * swaps in the whole list and redraws, and a null list shows no rows. Each bound row logs
 * freeMoney, activityName and title, then shows the amount with a leading minus and the activity
 * name.
 */
package com.melmeto.android.template.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.ActivityCutDetail;

import java.util.List;

public class CutDetailAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<ActivityCutDetail> activityCuts;

    public CutDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CutDetailHolder) holder, position);
    }

    public CutDetailHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row gets no parent layout params at inflate time.
        View view = View.inflate(context, R.layout.order_active_layout, null);
        CutDetailHolder holder = new CutDetailHolder(view);
        return holder;
    }

    /**
     * Keeps the given list itself and calls notifyDataSetChanged, so every row is rebound.
     */
    public void setData(List<ActivityCutDetail> list) {
        this.activityCuts = list;
        notifyDataSetChanged();
    }

    public void bindHolder(CutDetailHolder holder, int position) {
        Logger.log("MELMETO", "onBindViewHolder  " + activityCuts.get(position).freeMoney);
        Logger.log("MELMETO", "onBindViewHolder  " + activityCuts.get(position).activityName);
        Logger.log("MELMETO", "onBindViewHolder  " + activityCuts.get(position).title);
        // The freeMoney string is formatted by PriceFormatter and prefixed with a minus sign so it
        // reads as an amount taken off.
        holder.moneyView.setText("-" + PriceFormatter.formatYuanFromString(activityCuts.get(position).freeMoney));
        holder.titleView.setText(activityCuts.get(position).activityName);
    }

    @Override
    public int getItemCount() {
        return activityCuts == null ? 0 : activityCuts.size();
    }

    class CutDetailHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;

        public TextView titleView;

        /**
         * contentView and itemLayout are looked up in the holder, but bindHolder leaves them as
         * the layout sets them.
         */
        public TextView contentView;

        public TextView moneyView;

        public CutDetailHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.actTitleTV);
            moneyView = (TextView) itemView.findViewById(R.id.cutDetailTV);
            contentView = (TextView) itemView.findViewById(R.id.actContentTV);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemRL);
        }
    }
}
