/*
 * Adapts planList for a ListView. Each DownlinePaidModel becomes one row from the
 * activity_downline_paid1 layout, and a recycled row view is reused when one is passed in. The
 * constructor reads a product name from shared preferences. getView copies only the model's dates,
 * amounts and transaction id into the row's text fields.
 */
package notification.downline.DownlinePaid;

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

public class DownLinePaidAdapter1 extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<DownlinePaidModel> planList;
	private SharedPreferences sharedPreferences;
	String product_name;
	private SharedPreferences.Editor editor;

	/**
	 * These fields are shared by all rows, and each getView call reassigns them to the row it is
	 * binding. After any call they point at the views of the last bound row.
	 */
	public TextView tv_name, tv_phone, tv_rqDate, tv_approvedDate, tv_paidDate, tv_tranId;
	public TextView tv_reqAmount, tv_paidAmnt, tv_balanceAmnt;
	double convert;


	public DownLinePaidAdapter1(Context context, ArrayList<DownlinePaidModel> planList) {
		inflater = LayoutInflater.from(context);
		this.planList = planList;
		// product_name is null when "BPNAME" has not been stored.
		sharedPreferences = context.getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
		product_name = sharedPreferences.getString("BPNAME",null);
	}
	@Override
	public int getCount() {
		return planList.size();
	}
	@Override
	public Object getItem(int location) {
		return planList.get(location);
	}
	@Override
	public long getItemId(int location) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownlinePaidModel model = planList.get(position);
		// New rows are inflated without a parent. A recycled convertView is kept as it is, and
		// only its text is overwritten below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.activity_downline_paid1,
					null);

		// The views are looked up on every call, recycled rows included, because no holder caches
		// them.
		tv_name = (TextView) convertView
				.findViewById(R.id.tv_name);

		tv_phone = (TextView) convertView
				.findViewById(R.id.tv_phone);

		tv_rqDate = (TextView) convertView
				.findViewById(R.id.tv_rqDate);

		tv_approvedDate = (TextView) convertView
				.findViewById(R.id.tv_approvedDate);

		tv_paidDate = (TextView) convertView
				.findViewById(R.id.tv_paidDate);

		tv_reqAmount = (TextView) convertView
				.findViewById(R.id.tv_reqAmount);

		tv_paidAmnt = (TextView) convertView
				.findViewById(R.id.tv_paidAmnt);

		tv_balanceAmnt = (TextView) convertView
				.findViewById(R.id.tv_balanceAmnt);

		tv_tranId = (TextView) convertView
				.findViewById(R.id.tv_tranId);

		tv_rqDate.setText(model.getRequested_date());
		tv_approvedDate.setText(model.getApproved_date());
		tv_paidDate.setText(model.getPaid_date());
		tv_reqAmount.setText(model.getRequested_amount());
		tv_paidAmnt.setText(model.getPaid_amount());
		tv_balanceAmnt.setText(model.getBalance_amount());
		tv_tranId.setText(model.getTran_id());

		return convertView;
	}


}
