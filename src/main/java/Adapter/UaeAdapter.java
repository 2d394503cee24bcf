package Adapter;

import Model.UaeModel;

import android.content.Context;

import java.util.ArrayList;

/**
 * UAE products, for the plan spinner and the plan list: each row shows the product's text (e.g.
 * "AED 5.00-250.00").
 */
public class UaeAdapter extends TextRowAdapter<UaeModel> {

    public UaeAdapter(Context context, ArrayList<UaeModel> planList) {
        super(context, planList);
    }

    @Override
    String text(UaeModel item) {
        return item.getValue();
    }
}
