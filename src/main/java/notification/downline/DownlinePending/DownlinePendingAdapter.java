/*
 * RecyclerView adapter for pending requests. Each row shows the requested date, requested amount,
 * transaction id and status of one DownlinePaidModel from the list the constructor stores.
 */
package notification.downline.DownlinePending;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briridex.R;

import java.util.List;

import notification.downline.DownlinePaid.DownlinePaidModel;

public class DownlinePendingAdapter extends RecyclerView.Adapter<DownlinePendingAdapter.MyViewHolder> {
    private List<DownlinePaidModel> checked_IdList;


    public DownlinePendingAdapter(Context context, List<DownlinePaidModel> checked_IdList) {
        this.checked_IdList = checked_IdList;
        this.context = context;

    }

    private Context context;

    @Override
    public DownlinePendingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_downline_pending1, parent, false);

        return new DownlinePendingAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final DownlinePendingAdapter.MyViewHolder holder, int position) {


        // The position indexes the stored list directly, so the list must not shrink between
        // getItemCount and binding.
        final DownlinePaidModel model = checked_IdList.get(position);


        holder.tv_rqDate.setText(model.getRequested_date());
        holder.tv_reqAmount.setText(model.getRequested_amount());
        holder.tv_tranId.setText(model.getTran_id());
        holder.tv_status.setText(model.getStatus());


    }

    @Override
    public int getItemCount() {

        return checked_IdList.size();
    }

    /**
     * Returning the position as the view type gives every row its own type. RecyclerView only
     * reuses a holder for the same type, so each new position inflates its own row layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Views are looked up once, when the holder is created. Only four of them are written in
     * onBindViewHolder, and tv_balanceAmnt, tv_paidAmnt, tv_paidDate and tv_approvedDate are never
     * assigned.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_rqDate, tv_reqAmount, tv_tranId, tv_status,tv_balanceAmnt, tv_paidAmnt, tv_paidDate, tv_approvedDate, tv_name, tv_phone;

        public MyViewHolder(View view) {
            super(view);

            tv_rqDate = (TextView) view.findViewById(R.id.tv_rqDate);
            tv_reqAmount = (TextView) view.findViewById(R.id.tv_reqAmount);
            tv_tranId = (TextView) view.findViewById(R.id.tv_tranId);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);

        }
    }

    }
