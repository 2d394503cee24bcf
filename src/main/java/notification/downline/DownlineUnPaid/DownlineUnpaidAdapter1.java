/*
 * ListView adapter that shows each DownlinePaidModel in planList as a row from
 * activity_downline_unpaid1. getView reuses convertView when the ListView supplies one, inflates a
 * new row otherwise, then looks up its TextViews and fills six string fields from the model. The
 * constructor also reads "BPNAME" from the app preferences into product_name.
 */
package notification.downline.DownlineUnPaid;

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

import notification.downline.DownlinePaid.DownlinePaidModel;

public class DownlineUnpaidAdapter1 extends BaseAdapter {
    /**
     * These fields are reassigned on every getView call, so they always hold the views of the row
     * bound most recently, not of any particular position.
     */
    public TextView tv_paidAmnt;
    public TextView tv_paidDate;
    public TextView tv_name;
    public TextView tv_phone;
    public TextView tv_rqDate;
    public TextView tv_approvedDate;
    public TextView tv_reqAmount;
    public TextView tv_balanceAmnt;
    public TextView tv_tranId;
    public TextView tv_status;
    double convert;
    private LayoutInflater inflater;
    private ArrayList<DownlinePaidModel> planList;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    String product_name;
    public DownlineUnpaidAdapter1(Context context, ArrayList<DownlinePaidModel> planList) {
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list by reference; getCount and getItem read it at call time.
        this.planList = planList;
        this.sharedPreferences = context.getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // product_name is null when "BPNAME" has not been stored.
        product_name=sharedPreferences.getString("BPNAME",null);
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
        // Returns 0 for every position, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DownlinePaidModel current = planList.get(position);
        // A recycled row already has the layout, so inflating is needed only when convertView is
        // null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_downline_unpaid1, null);
        }

        // The views are looked up again on every call, because no holder is kept on the row.
        tv_rqDate=(TextView)convertView.findViewById(R.id.tv_rqDate);
        tv_approvedDate=(TextView)convertView.findViewById(R.id.tv_approvedDate);
        tv_reqAmount=(TextView)convertView.findViewById(R.id.tv_reqAmount);
        tv_balanceAmnt=(TextView)convertView.findViewById(R.id.tv_balanceAmnt);
        tv_tranId=(TextView)convertView.findViewById(R.id.tv_tranId);
        tv_status=(TextView)convertView.findViewById(R.id.tv_status);
        tv_name=(TextView)convertView.findViewById(R.id.tv_name);
        tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);

        // Only six of the model's fields are shown; the name and phone views are found but their
        // text is not set here.
        tv_rqDate.setText(current.getRequested_date());
        tv_approvedDate.setText(current.getApproved_date());
        tv_reqAmount.setText(current.getRequested_amount());
        tv_balanceAmnt.setText(current.getBalance_amount());
        tv_tranId.setText(current.getTran_id());
        tv_status.setText(current.getStatus());

        return convertView;
    }

}
