package Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.BTModel;

/**
 * The paired printers, one row per name; getItem returns the BTModel.
 */
public class BTAdapter extends RowAdapter<BTModel> {

    public BTAdapter(Context context, ArrayList<BTModel> list) {
        super(context, list, R.layout.custom_bt);
    }

    @Override
    void bind(View row, BTModel item) {
        ((TextView) row.findViewById(R.id.bt_name)).setText(item.getName());
    }
}
