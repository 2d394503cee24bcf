package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.CommissionModel;

/**
 * ListView adapter over the commission slab rows of one country: the value, its commission and the
 * commission's type.
 */
public class CommissionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<CommissionModel> planList;

    public CommissionAdapter(Context context, ArrayList<CommissionModel> planList) {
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
        CommissionModel model = planList.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.row_commission, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_commission)).setText(model.getVal());
        ((TextView) view.findViewById(R.id.tv_type)).setText(model.getType());
        return view;
    }
}
