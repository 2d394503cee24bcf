package Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.CommissionModel;

/**
 * ListView adapter over the commission slab rows of one country: the value, its commission and the
 * commission's type.
 */
public class CommissionAdapter extends RowAdapter<CommissionModel> {

    public CommissionAdapter(Context context, ArrayList<CommissionModel> planList) {
        super(context, planList, R.layout.row_commission);
    }

    @Override
    void bind(View view, CommissionModel model) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_commission)).setText(model.getVal());
        ((TextView) view.findViewById(R.id.tv_type)).setText(model.getType());
    }
}
