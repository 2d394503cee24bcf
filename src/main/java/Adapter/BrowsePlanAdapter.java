/*
 * Fills each row of the plan browser from a BrowsePlanModel: RowAdapter inflates or reuses the row
 * and calls bind, which labels the talk time and validity and puts "Rs" before the amount.
 */
package Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.BrowsePlanModel;

/** Plan rows (layout custom_browse_plan): talk time, validity, description and amount. */
public class BrowsePlanAdapter extends RowAdapter<BrowsePlanModel> {

    public BrowsePlanAdapter(Context context, ArrayList<BrowsePlanModel> list) {
        super(context, list, R.layout.custom_browse_plan);
    }

    /**
     * Runs for every row that getView hands out, reused ones too, so all four texts are set each
     * time and none keeps a value from the plan shown before.
     */
    @Override
    void bind(View row, BrowsePlanModel plan) {
        ((TextView) row.findViewById(R.id.text_talk_time)).setText("Talk time : " + plan.getTalkTime());
        ((TextView) row.findViewById(R.id.text_validity)).setText("Validity : " + plan.getValidity());
        ((TextView) row.findViewById(R.id.text_description)).setText(plan.getDescription());
        ((TextView) row.findViewById(R.id.text_amount)).setText("Rs " + plan.getAmount());
    }
}
