/*
 * Binds each DownlinePaidModel in order_IdList to a row from activity_downline_paid1 for a
 * RecyclerView. MyViewHolder looks up a row's TextViews once per inflated view and forwards taps
 * on the row to the ClickListener passed in. onBindViewHolder copies the dates, amounts and
 * transaction id into those views. The list is held by reference, so changes to it appear only
 * when the RecyclerView rebinds.
 */
package notification.downline.DownlinePaid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briridex.R;

import java.util.List;

import notification.ClickListener;

public class DownlinePaidAdapter extends RecyclerView.Adapter<DownlinePaidAdapter.MyViewHolder> {

	private List<DownlinePaidModel> order_IdList;
	private final ClickListener listener;
	private Context context;

	public DownlinePaidAdapter(Context context,List<DownlinePaidModel> order_IdList,
							  ClickListener listener) {
		this.order_IdList = order_IdList;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent,
										   int viewType) {
		// attachToRoot is false so that RecyclerView attaches the row itself, while the parent
		// still supplies the layout params.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.activity_downline_paid1, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// position indexes order_IdList directly, in the same range as getItemCount, which returns
		// the list's size.
		final DownlinePaidModel model = order_IdList.get(position);

		holder.tv_rqDate.setText(model.getRequested_date());
		holder.tv_approvedDate.setText(model.getApproved_date());
		holder.tv_paidDate.setText(model.getPaid_date());
		holder.tv_reqAmount.setText(model.getRequested_amount());
		holder.tv_paidAmnt.setText(model.getPaid_amount());
		holder.tv_balanceAmnt.setText(model.getBalance_amount());
		holder.tv_tranId.setText(model.getTran_id());
	}

	@Override
	public int getItemCount() {
		return order_IdList.size();
	}


	public class MyViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public TextView tv_name, tv_phone, tv_rqDate, tv_approvedDate, tv_paidDate, tv_tranId;
		public TextView tv_reqAmount, tv_paidAmnt, tv_balanceAmnt;

		public MyViewHolder(View view) {
			super(view);

			tv_name = (TextView) view.findViewById(R.id.tv_name);

			tv_phone = (TextView) view.findViewById(R.id.tv_phone);

			tv_rqDate = (TextView) view.findViewById(R.id.tv_rqDate);

			tv_approvedDate = (TextView) view.findViewById(R.id.tv_approvedDate);

			tv_paidDate = (TextView) view.findViewById(R.id.tv_paidDate);

			tv_reqAmount = (TextView) view.findViewById(R.id.tv_reqAmount);

			tv_paidAmnt = (TextView) view.findViewById(R.id.tv_paidAmnt);

			tv_balanceAmnt = (TextView) view.findViewById(R.id.tv_balanceAmnt);

			tv_tranId = (TextView) view.findViewById(R.id.tv_tranId);
			// The whole row is the click target, and the holder itself acts as the listener.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// getAdapterPosition gives the row's current adapter index. It can be
			// RecyclerView.NO_POSITION (-1) while a removal is still pending, and the listener
			// receives that value unchanged.
			listener.onPositionClicked(getAdapterPosition());
		}
	}


}
