package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.NotificationModel;

/**
 * ListView adapter of wallet-request rows: who asked, the message, the amount, the status and the
 * date of the request.
 */
public class NotificationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<NotificationModel> planList;

    public NotificationAdapter(Context context, ArrayList<NotificationModel> planList) {
        inflater = LayoutInflater.from(context);
        this.planList = planList;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NotificationModel model = planList.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_notification, parent, false);
        }
        ((TextView) view.findViewById(R.id.n_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.n_message)).setText(model.getMessage());
        ((TextView) view.findViewById(R.id.n_amount)).setText(model.getanswer() + " SAR");
        ((TextView) view.findViewById(R.id.n_status)).setText(model.getStatus());
        ((TextView) view.findViewById(R.id.n_date)).setText(model.getdate());
        return view;
    }
}
