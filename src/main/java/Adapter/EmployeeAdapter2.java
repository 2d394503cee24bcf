package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.EmployeeModel2;

/**
 * Spinner adapter over the commission packages of the commission mapping popup; shows each
 * package's name.
 */
public class EmployeeAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<EmployeeModel2> planList;

    public EmployeeAdapter2(Context context, ArrayList<EmployeeModel2> planList) {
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
        if (view == null) {
            view = inflater.inflate(R.layout.row_spinner, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(planList.get(position).getName());
        return view;
    }
}
