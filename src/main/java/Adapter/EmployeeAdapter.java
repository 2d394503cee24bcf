package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;
import java.util.Locale;

import Model.EmployeeModel;

/**
 * ListView adapter over the downline users of the commission mapping screen. It holds the caller's
 * list of loaded users and shows those that match the search text of filter.
 */
public class EmployeeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<EmployeeModel> planList;
    private ArrayList<EmployeeModel> shown = new ArrayList<EmployeeModel>();
    private String text = "";

    public EmployeeAdapter(Context context, ArrayList<EmployeeModel> planList) {
        inflater = LayoutInflater.from(context);
        this.planList = planList;
        filter(text);
    }

    /** Keeps the users whose name, phone or user id holds the text (ignoring case); all when it is empty. */
    public void filter(String text) {
        this.text = text.toLowerCase(Locale.getDefault());
        shown.clear();
        for (EmployeeModel model : planList) {
            if ((model.getName() + " " + model.getPhone() + " " + model.getUser()).toLowerCase(Locale.getDefault()).contains(this.text)) {
                shown.add(model);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        filter(text);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EmployeeModel model = shown.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.row_employee, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(model.getPhone());
        ((TextView) view.findViewById(R.id.tv_package)).setText(model.getCommissionPackage());
        return view;
    }
}
