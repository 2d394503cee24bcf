package Adapter;

import Model.InternationalModel;

import android.content.Context;

import java.util.ArrayList;

/**
 * International plan list: each row shows the plan's display text (e.g. "500 PKR" or "100-10000 PKR").
 */
public class InterAdapter extends TextRowAdapter<InternationalModel> {

    public InterAdapter(Context context, ArrayList<InternationalModel> planList) {
        super(context, planList);
    }

    @Override
    String text(InternationalModel item) {
        return item.getKey();
    }
}
