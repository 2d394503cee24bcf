/*
 * RecyclerView adapter that shows one card per NotificationPendingModel using the
 * activity_user_unpaid layout. Each holder looks up its eight text views once, when RecyclerView
 * creates it. onBindViewHolder then copies the string fields of the model at the given position
 * into those views. The list given to the constructor is the one read for the count and for
 * binding, so the caller and this adapter share it.
 */
package notification.UnPaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;
import java.util.List;

import notification.UserPending.NotificationPendingModel;

public class UserUnpaidAdapter extends RecyclerView.Adapter<UserUnpaidAdapter.MyViewHolder> {

    private SharedPreferences sharedPreferences;
    private LayoutInflater inflater;
    private ArrayList<NotificationPendingModel> planList;
    private List<NotificationPendingModel> checked_IdList;
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy, so later additions or clears by the
     * caller change what getItemCount and binding see.
     */
    public UserUnpaidAdapter(Context context, List<NotificationPendingModel> checked_IdList) {
        this.checked_IdList = checked_IdList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_user_unpaid, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // position always lies in 0..getItemCount()-1, so it indexes the shared list directly.
        NotificationPendingModel model = checked_IdList.get(position);

        holder.tv_rqDate.setText(model.getRequested_date());
        holder.tv_approveDate.setText(model.getApprove_date());
        holder.tv_reqAmnt.setText(model.getRequested_amount());
        holder.tv_balanceAmnt.setText(model.getBalance_amnt());
        holder.tv_tranId.setText(model.getTran_id());
        holder.tv_status.setText(model.getStatus());
        holder.tv_name.setText(model.getName());
        holder.tv_phone.setText(model.getPhone());

    }

    @Override
    public int getItemCount() {
        return checked_IdList.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position and each distinct row gets its own holder.
     */
    public int getItemViewType(int position) {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_paidAmnt,tv_paidDate;
        public TextView tv_rqDate,tv_approveDate,tv_reqAmnt,tv_balanceAmnt,tv_tranId,tv_status,tv_name,tv_phone;

        /**
         * Each view is found once here, so binding only sets text and needs no lookups.
         */
        public MyViewHolder(View view) {
            super(view);

            tv_rqDate=(TextView)view.findViewById(R.id.tv_rqDate);
            tv_approveDate=(TextView)view.findViewById(R.id.tv_approveDate);
            tv_reqAmnt=(TextView)view.findViewById(R.id.tv_reqAmnt);
            tv_balanceAmnt=(TextView)view.findViewById(R.id.tv_balanceAmnt);
            tv_tranId=(TextView)view.findViewById(R.id.tv_tranId);
            tv_status=(TextView)view.findViewById(R.id.tv_status);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_phone=(TextView)view.findViewById(R.id.tv_phone);


        }
    }
}
