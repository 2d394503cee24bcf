package Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.EmployeeModel2;

/**
 * Spinner adapter over the commission packages of the commission mapping popup; shows each
 * package's name.
 */
public class EmployeeAdapter2 extends RowAdapter<EmployeeModel2> {

    public EmployeeAdapter2(Context context, ArrayList<EmployeeModel2> planList) {
        super(context, planList, R.layout.row_spinner);
    }

    @Override
    void bind(View view, EmployeeModel2 model) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
    }
}
