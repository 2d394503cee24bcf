/*
 * RecyclerView adapter that binds each DownlinePaidModel in the caller's list to a row inflated
 * from activity_downline_unpaid1. It copies six string fields into TextViews. It keeps a reference
 * to the caller's list rather than a copy, so its count and contents follow whatever the caller
 * puts in that list.
 */
package notification.downline.DownlineUnPaid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briridex.R;

import java.util.List;

import notification.downline.DownlinePaid.DownlinePaidModel;

public class DownlineUnpaidAdapter extends RecyclerView.Adapter<DownlineUnpaidAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private List<DownlinePaidModel> checked_IdList;
    private Context context;

    public DownlineUnpaidAdapter(Context context, List<DownlinePaidModel> checked_IdList) {
        inflater = LayoutInflater.from(context);
        this.checked_IdList = checked_IdList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent's context and attachToRoot false, because the RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_downline_unpaid1, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Fills requested date, approved date, requested amount, balance, transaction id and
        // status. A null field is passed to setText as it is.
        DownlinePaidModel current = checked_IdList.get(position);
        holder.tv_rqDate.setText(current.getRequested_date());
        holder.tv_approvedDate.setText(current.getApproved_date());
        holder.tv_reqAmount.setText(current.getRequested_amount());
        holder.tv_balanceAmnt.setText(current.getBalance_amount());
        holder.tv_tranId.setText(current.getTran_id());
        holder.tv_status.setText(current.getStatus());
    }

    @Override
    public int getItemCount() {
        return checked_IdList.size();
    }

    /**
     * Returns the position as the view type, so each position is its own type, and a holder is
     * recycled only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name, tv_phone, tv_rqDate, tv_approvedDate, tv_reqAmount, tv_balanceAmnt, tv_tranId, tv_status, tv_paidAmnt, tv_paidDate;

        /**
         * Looks up the TextViews once, when the holder is created, so onBindViewHolder only sets
         * text.
         */
        public MyViewHolder(View view) {
            super(view);

            tv_rqDate = (TextView) view.findViewById(R.id.tv_rqDate);
            tv_approvedDate = (TextView) view.findViewById(R.id.tv_approvedDate);
            tv_reqAmount = (TextView) view.findViewById(R.id.tv_reqAmount);
            tv_balanceAmnt = (TextView) view.findViewById(R.id.tv_balanceAmnt);
            tv_tranId = (TextView) view.findViewById(R.id.tv_tranId);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        }
    }
}
