/*
 * Binds a list of DailyReportModel rows into a RecyclerView. Each row is inflated from the
 * activity_daily_report layout, and its holder looks up the four text views once, so binding only
 * copies the amount, commission, quantity and name strings into them. The list is kept by
 * reference, so whoever changes its contents must set a new adapter or notify this one.
 */
package com.briridex.DayReport;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briridex.R;

import java.util.List;

public class DailyReportAdapter extends RecyclerView.Adapter<DailyReportAdapter.MyViewHolder> {

    private List<DailyReportModel> checked_IdList;
    private Context context;


    public DailyReportAdapter(Context context, List<DailyReportModel> checked_IdList) {

        this.checked_IdList = checked_IdList;
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_daily_report, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // The position always falls in 0..size-1 because getItemCount reports the list size, so
        // get stays in range as long as the list is not changed between layout passes.
        DailyReportModel ch = checked_IdList.get(position);

        holder.tv_amount.setText(ch.getAmount());
        holder.tv_commision.setText(ch.getCommission());
        holder.tv_qty.setText(ch.getQuantity());
        holder.tv_name.setText(ch.getName());
    }

    @Override
    public int getItemCount() {
        return checked_IdList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder is then only reused
        // for the same position, never handed to a different row.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_amount, tv_commision, tv_qty, tv_name;

        public MyViewHolder(View view) {
            super(view);

            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_commision = (TextView) view.findViewById(R.id.tv_commision);
            tv_qty = (TextView) view.findViewById(R.id.tv_qty);
            tv_name = (TextView) view.findViewById(R.id.tv_name);


        }
    }

}
