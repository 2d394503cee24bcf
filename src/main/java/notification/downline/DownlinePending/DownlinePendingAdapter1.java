/*
 * ListView version of the pending-request row adapter: getView fills the requested date, amount,
 * transaction id and status of one DownlinePaidModel into a row that is reused when the ListView
 * passes one back.
 */
package notification.downline.DownlinePending;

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

public class DownlinePendingAdapter1 extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<DownlinePaidModel> planList;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    String product_name;
    double convert;
    public TextView tv_name, tv_phone, tv_rqDate, tv_approvedDate, tv_paidDate, tv_reqAmount, tv_paidAmnt, tv_balanceAmnt, tv_tranId,tv_status;

    public DownlinePendingAdapter1(Context context, ArrayList<DownlinePaidModel> planList) {
        inflater = LayoutInflater.from(context);
        this.planList = planList;
        // BPNAME is read once, at construction, so later changes to that preference are not seen
        // by this adapter instance.
        sharedPreferences = context.getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        product_name = sharedPreferences.getString("BPNAME", null);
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        final DownlinePaidModel planObj = planList.get(position);
        // The ListView hands back a scrapped row as view, and a new layout is inflated only when
        // none is available.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_downline_pending1, null);
        }

        // The lookups repeat on every call because the TextView fields are shared by all rows;
        // after each getView they point at the views of the row bound last.
        tv_rqDate = (TextView) view.findViewById(R.id.tv_rqDate);
        tv_reqAmount = (TextView) view.findViewById(R.id.tv_reqAmount);
        tv_tranId = (TextView) view.findViewById(R.id.tv_tranId);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);


        tv_rqDate.setText(planObj.getRequested_date());
        tv_reqAmount.setText(planObj.getRequested_amount());
        tv_tranId.setText(planObj.getTran_id());
        tv_status.setText(planObj.getStatus());


        return view;
    }
}
