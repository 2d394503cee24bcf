/*
 * Shows pending payout requests in a ListView through a BaseAdapter over an ArrayList of
 * NotificationPendingModel. getView reuses the recycled row view when one is passed in and
 * inflates activity_user_pending only otherwise. It then looks up six text views and fills them
 * from the model at that position.
 */
package notification.UserPending;

import Global.GlobalDeclarations;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;
import java.util.List;

import notification.UserPaid.Noti8ficationPaidModel;

public class UserPendingAdapter1 extends BaseAdapter {

    private List<Noti8ficationPaidModel> checked_IdList;
    /**
     * These view fields are shared by all rows and overwritten on every getView call, so they only
     * refer to the most recently bound row.
     */
    public TextView tv_rqDate;
    public TextView tv_status,tv_tanId,tv_tranId,tv_name,tv_phone;
    public TextView tv_paidAmnt,tv_balanceAmnt,tv_reqAmnt;

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<NotificationPendingModel> planList;
    private SharedPreferences sharedPreferences;

    /**
     * The caller's list is held directly; changes to it appear after notifyDataSetChanged.
     */
    public UserPendingAdapter1(Context context,ArrayList<NotificationPendingModel> planList) {
        inflater = LayoutInflater.from(context);
        this.planList = planList;
        this.sharedPreferences = context.getSharedPreferences(GlobalDeclarations.MY_PREFERENCE,
                Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final NotificationPendingModel checked_model = planList.get(position);
        // A non-null view is a recycled row from the ListView and is filled again instead of
        // inflating a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_user_pending, null);
        }
        // Views are looked up on each call, whether the row was just inflated or reused.
        tv_rqDate=(TextView)view.findViewById(R.id.tv_rqDate) ;
        tv_status=(TextView)view.findViewById(R.id.tv_status) ;
        tv_tanId=(TextView)view.findViewById(R.id.tv_tanId) ;
        tv_reqAmnt=(TextView)view.findViewById(R.id.tv_reqAmnt) ;
        tv_phone=(TextView)view.findViewById(R.id.tv_phone) ;
        tv_name=(TextView)view.findViewById(R.id.tv_name) ;


        // All six fields are set every time so a reused row shows none of its previous item's
        // text.
        tv_rqDate.setText(checked_model.getRequested_date());
        tv_status.setText(checked_model.getStatus());
        tv_tanId.setText(checked_model.getTran_id());
        tv_reqAmnt.setText(checked_model.getRequested_amount());
        tv_name.setText(checked_model.getName());
        tv_phone.setText(checked_model.getPhone());

        return view;
    }
}
