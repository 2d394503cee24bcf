/*
 * A ListView adapter that shows Noti8ficationPaidModel entries from planList with the same row
 * layout and nine text fields as the RecyclerView adapter. getView reuses the convertView it is
 * given, but it looks up all nine TextViews again on every call. The results go into public fields
 * that are overwritten per row, so they refer only to the most recently bound row.
 */
package notification.UserPaid;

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

public class UserPaidAdapter1  extends BaseAdapter
{
    private List<Noti8ficationPaidModel> checked_IdList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor; getCount, getItem and getView all read this list.
     */
    private ArrayList<Noti8ficationPaidModel> planList;
    private SharedPreferences sharedPreferences;
    public TextView tv_rqDate, tv_approveDate, tv_paidDate, tv_reqAmnt, tv_paidAmnt, tv_balanceAmnt,
            tv_tranId,tv_name,tv_phone;


    public UserPaidAdapter1(Context context, ArrayList<Noti8ficationPaidModel> planList) {
        inflater = LayoutInflater.from(context);
        this.planList = planList;
        // Reading preferences here requires a non-null context at construction time.
        sharedPreferences = context.getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);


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
        // Every row reports id 0, so the ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Noti8ficationPaidModel contact = planList.get(position);

        // A new row is inflated only when the ListView has no recycled view to offer. Inflating
        // with a null parent means the root's layout_ attributes have no parent to resolve
        // against.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_user_paid, null);
        }

        // These lookups run on every getView call, for recycled and new rows alike, because no
        // holder is cached on the view.
        tv_rqDate = (TextView)convertView.findViewById(R.id.tv_rqDate);
        tv_approveDate = (TextView)convertView.findViewById(R.id.tv_approveDate);
        tv_paidDate = (TextView)convertView.findViewById(R.id.tv_paidDate);
        tv_reqAmnt = (TextView)convertView.findViewById(R.id.tv_reqAmnt);
        tv_paidAmnt = (TextView)convertView.findViewById(R.id.tv_paidAmnt);
        tv_balanceAmnt = (TextView)convertView.findViewById(R.id.tv_balanceAmnt);
        tv_tranId = (TextView)convertView.findViewById(R.id.tv_tranId);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);



        tv_rqDate.setText(contact.getRequested_date());
        tv_approveDate.setText(contact.getApproved_date());
        tv_paidDate.setText(contact.getPaid_date());
        tv_reqAmnt.setText(contact.getRequested_amount());
        tv_paidAmnt.setText(contact.getPaid_amount());
        tv_balanceAmnt.setText(contact.getBalance_amount());
        tv_tranId.setText(contact.getTran_id());
        tv_name.setText(contact.getName());
        tv_phone.setText(contact.getPhone());



        return convertView;
    }



}
