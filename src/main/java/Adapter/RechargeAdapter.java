/*
 * Backs a recharge spinner: the closed spinner uses the platform's simple_spinner_item row and the
 * open list uses its dropdown row, and bind fills text1 of both with the model's value.
 */
package Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import Model.RechargeModel;

/** Spinner rows showing each RechargeModel's value; getItem gives the model back. */
public class RechargeAdapter extends RowAdapter<RechargeModel> {

    public RechargeAdapter(Context context, ArrayList<RechargeModel> list) {
        super(context, list, android.R.layout.simple_spinner_item);
    }

    /**
     * Goes through rowView with the dropdown layout, so a row is inflated from that layout only
     * when no view is given to reuse.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    void bind(View row, RechargeModel item) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getValue());
    }
}
