/*
 * A RecyclerView adapter that binds each Noti8ficationPaidModel in the supplied list to a row
 * inflated from R.layout.activity_user_paid. Each row has one TextView per field: the three dates,
 * the three amounts, the transaction id, the name and the phone. The list is kept as the same
 * reference the caller passed in, and getItemCount and onBindViewHolder read it directly.
 */
package notification.UserPaid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briridex.R;

import java.util.List;

public class UserPaidAdapter extends RecyclerView.Adapter<UserPaidAdapter.MyViewHolder> {

    /**
     * The caller's list, not a copy. Item count and binding follow its current contents.
     */
    private List<Noti8ficationPaidModel> checked_IdList;
    private Context context;

    /**
     * The holder looks up the nine TextViews once when its row is inflated, so binding only sets
     * text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_rqDate, tv_approveDate, tv_paidDate, tv_reqAmnt, tv_paidAmnt, tv_balanceAmnt, tv_tranId,tv_name,tv_phone;

        public MyViewHolder(View view) {
            super(view);

            tv_rqDate = (TextView) view.findViewById(R.id.tv_rqDate);
            tv_approveDate = (TextView) view.findViewById(R.id.tv_approveDate);
            tv_paidDate = (TextView) view.findViewById(R.id.tv_paidDate);
            tv_reqAmnt = (TextView) view.findViewById(R.id.tv_reqAmnt);
            tv_paidAmnt = (TextView) view.findViewById(R.id.tv_paidAmnt);
            tv_balanceAmnt = (TextView) view.findViewById(R.id.tv_balanceAmnt);
            tv_tranId = (TextView) view.findViewById(R.id.tv_tranId);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);

        }
    }

    public UserPaidAdapter(Context context, List<Noti8ficationPaidModel> checked_IdList) {
        this.checked_IdList = checked_IdList;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_user_paid, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position comes from RecyclerView and lies within 0 to getItemCount() - 1.
        Noti8ficationPaidModel contact = checked_IdList.get(position);

        holder.tv_rqDate.setText(contact.getRequested_date());
        holder.tv_approveDate.setText(contact.getApproved_date());
        holder.tv_paidDate.setText(contact.getPaid_date());
        holder.tv_reqAmnt.setText(contact.getRequested_amount());
        holder.tv_paidAmnt.setText(contact.getPaid_amount());
        holder.tv_balanceAmnt.setText(contact.getBalance_amount());
        holder.tv_tranId.setText(contact.getTran_id());
        holder.tv_name.setText(contact.getName());
        holder.tv_phone.setText(contact.getPhone());

    }

    /**
     * Returning the position makes each row its own view type. A holder is only recycled for the
     * same position, so onCreateViewHolder runs once per distinct position; 20 rows means up to 20
     * view types.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        return checked_IdList.size();
    }
}
