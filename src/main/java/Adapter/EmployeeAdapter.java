package Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;
import java.util.Locale;

import Model.EmployeeModel;

/**
 * ListView adapter over the downline users of the commission mapping screen. It holds the caller's
 * list of loaded users and shows those that match the search text of filter.
 */
public class EmployeeAdapter extends RowAdapter<EmployeeModel> {

    private ArrayList<EmployeeModel> planList;
    private String text = "";

    public EmployeeAdapter(Context context, ArrayList<EmployeeModel> planList) {
        super(context, new ArrayList<EmployeeModel>(), R.layout.row_employee);
        this.planList = planList;
        filter(text);
    }

    /** Keeps the users whose name, phone or user id holds the text (ignoring case); all when it is empty. */
    public void filter(String text) {
        this.text = text.toLowerCase(Locale.getDefault());
        list.clear();
        for (EmployeeModel model : planList) {
            if ((model.getName() + " " + model.getPhone() + " " + model.getUser()).toLowerCase(Locale.getDefault()).contains(this.text)) {
                list.add(model);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        filter(text);
        super.notifyDataSetChanged();
    }

    @Override
    void bind(View view, EmployeeModel model) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(model.getPhone());
        ((TextView) view.findViewById(R.id.tv_package)).setText(model.getCommissionPackage());
    }
}
