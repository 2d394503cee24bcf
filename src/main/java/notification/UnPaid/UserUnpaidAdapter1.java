/*
 * ListView adapter showing the same unpaid-request cards as the RecyclerView version, backed by
 * the list passed to the constructor. getView reuses the recycled row view when ListView supplies
 * one and inflates activity_user_unpaid otherwise. On every call it looks up the eight text views
 * again and fills them from the model at that index. The looked-up views are stored in
 * adapter-wide fields rather than per row, so those fields only ever refer to the most recently
 * bound row.
 */
package notification.UnPaid;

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

import notification.UserPending.NotificationPendingModel;

public class UserUnpaidAdapter1 extends BaseAdapter {

    private SharedPreferences sharedPreferences;
    public TextView tv_rqDate,tv_approveDate,tv_reqAmnt,tv_balanceAmnt,tv_tranId,tv_status,tv_name,tv_phone;
    public TextView tv_paidAmnt,tv_paidDate;
    private LayoutInflater inflater;
    private ArrayList<NotificationPendingModel> planList;
    private List<NotificationPendingModel> checked_IdList;
    private Context context;

    /**
     * The list is kept by reference; getCount, getItem and getView all read it at call time.
     */
    public UserUnpaidAdapter1(Context context, ArrayList<NotificationPendingModel> planList) {

        inflater = LayoutInflater.from(context);
        this.planList = planList;

        sharedPreferences = context.getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
    }


    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int i) {
        return planList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final NotificationPendingModel rowItem = planList.get(i);


        // A recycled view already has the right layout, so inflation happens only when ListView
        // has none to reuse; inflating with a null parent means the layout root's XML layout
        // params are not applied.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_user_unpaid, null);
        }


        // Lookups run on every call because no holder is cached on the row view; each call
        // overwrites the shared fields with this row's views.
        tv_rqDate = (TextView) view.findViewById(R.id.tv_rqDate);
        tv_approveDate = (TextView) view.findViewById(R.id.tv_approveDate);
        tv_reqAmnt = (TextView) view.findViewById(R.id.tv_reqAmnt);
        tv_balanceAmnt = (TextView) view.findViewById(R.id.tv_balanceAmnt);
        tv_tranId = (TextView) view.findViewById(R.id.tv_tranId);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);


        tv_rqDate.setText(rowItem.getRequested_date());
        tv_approveDate.setText(rowItem.getApprove_date());
        tv_reqAmnt.setText(rowItem.getRequested_amount());
        tv_balanceAmnt.setText(rowItem.getBalance_amnt());
        tv_tranId.setText(rowItem.getTran_id());
        tv_status.setText(rowItem.getStatus());
        tv_name.setText(rowItem.getName());
        tv_phone.setText(rowItem.getPhone());

        return view;
    }




}
