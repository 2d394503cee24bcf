/*
 * Shows each BundleModel as a row of four text views and reports row taps back through a
 * ClickListener. The adapter keeps the caller's list object, so its rows follow that list's
 * contents. Each holder registers itself as its row's click handler and hands the tapped position
 * to the listener.
 */
package com.briridex.InterBrowsePlan.Bundle;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briridex.R;

import java.util.List;

public class BundleAdapter extends RecyclerView.Adapter<BundleAdapter.MyViewHolder>{
    private List<BundleModel> order_IdList;
    private Context context;
    private final ClickListener listener;

    public BundleAdapter(FragmentActivity activity, List<BundleModel>order_IdList, ClickListener listener) {
        this.order_IdList = order_IdList;
        this.listener=listener;
        this.context =activity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_browse_plan, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Plan, validity and description are shown as they are; the amount view gets the label,
        // not the numeric amount.
        BundleModel bundleModel= order_IdList.get(position);
        holder.tv_talkTime.setText(bundleModel.getPlan());
        holder.tv_Validity.setText(bundleModel.getValidity());
        holder.tv_discription.setText(bundleModel.getDiscription());
        holder.tv_Amnt.setText(bundleModel.getLabel());

    }

    @Override
    public int getItemCount() {
        return order_IdList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_talkTime,tv_Validity,tv_discription,tv_Amnt;

        public MyViewHolder(View view) {
            super(view);

            tv_talkTime = (TextView) view.findViewById(R.id.text_talk_time);
            tv_Validity= (TextView) view.findViewById(R.id.text_validity);
            tv_discription = (TextView) view.findViewById(R.id.text_description);
            tv_Amnt = (TextView) view.findViewById(R.id.text_amount);
            view.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so it gives the row's current place in the
            // list rather than a position saved when the holder was created.
            listener.onPositionClicked(getAdapterPosition());
        }
    }

}
