/*
 * Binds pending payout requests to rows of a RecyclerView and reports taps by position.
 * onCreateViewHolder inflates activity_user_pending, and MyViewHolder looks up its text views once
 * per inflated row. onBindViewHolder copies date, status, transaction id, requested amount, name
 * and phone from the model at that position. A tap on a row passes its adapter position to the
 * ClickListener given to the constructor.
 */
package notification.UserPending;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briridex.R;

import java.util.List;

import notification.ClickListener;

public class UserPendingAdapter extends RecyclerView.Adapter<UserPendingAdapter.MyViewHolder> {

    private List<NotificationPendingModel> order_IdList;
    private final ClickListener listener;

    private Context context;

    /**
     * The caller's list object is kept as is, so later changes to it show up once the caller
     * notifies this adapter.
     */
    public UserPendingAdapter(Context context,List<NotificationPendingModel> order_IdList,  ClickListener listener) {
        this.order_IdList = order_IdList;
        this.listener = listener;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_user_pending, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Holders are recycled, so every shown field is set on each bind to replace the previous
        // row's text.
        NotificationPendingModel checked_model = order_IdList.get(position);
        holder.tv_rqDate.setText(checked_model.getRequested_date());
        holder.tv_status.setText(checked_model.getStatus());
        holder.tv_tanId.setText(checked_model.getTran_id());
        holder.tv_reqAmnt.setText(checked_model.getRequested_amount());
        holder.tv_name.setText(checked_model.getName());
        holder.tv_phone.setText(checked_model.getPhone());
    }

    @Override
    public int getItemCount() {
        return order_IdList.size();
    }


    /**
     * Declared as an inner class so onClick can reach the adapter's listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_rqDate;
        public TextView tv_status,tv_tanId,tv_tranId,tv_name,tv_phone;
        public TextView tv_paidAmnt,tv_balanceAmnt,tv_reqAmnt;

        public MyViewHolder(View view) {
            super(view);
            tv_rqDate = (TextView)view.findViewById(R.id.tv_rqDate);
            tv_status =(TextView)view.findViewById(R.id.tv_status);
            tv_tanId =(TextView)view.findViewById(R.id.tv_tanId);
            tv_reqAmnt=(TextView)view.findViewById(R.id.tv_reqAmnt);
            tv_phone =(TextView)view.findViewById(R.id.tv_phone);
            tv_name =(TextView)view.findViewById(R.id.tv_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
            // longer bound to an item, and that value is passed on unchanged.
            listener.onPositionClicked(getAdapterPosition());

        }
    }
}
