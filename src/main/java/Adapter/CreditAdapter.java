package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.CreditListModel;

/**
 * ListView adapter over the credit a distributor has given: who got it, the amount, when it was
 * approved and whether it is paid back.
 */
public class CreditAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<CreditListModel> planList;

    public CreditAdapter(Context context, ArrayList<CreditListModel> planList) {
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
        CreditListModel model = planList.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.row_credit, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getFname());
        ((TextView) view.findViewById(R.id.tv_amount)).setText("SAR " + model.getanswer());
        ((TextView) view.findViewById(R.id.tv_date)).setText(model.getApDate());
        ((TextView) view.findViewById(R.id.tv_status)).setText("1".equals(model.getPStatus()) ? "Paid " + model.getP_date() : "Due");
        return view;
    }
}
