package Adapter;

import Model.InternationalModel;

import android.content.Context;

import java.util.ArrayList;

import layout.InternationalFragment;

/**
 * Plan grid of the international screen: each cell shows a plan's display text and validity. The
 * fragment's own item-click listener takes the taps.
 */
public class CustomAdapter_List extends TextRowAdapter<InternationalModel> {

    public CustomAdapter_List(Context context, InternationalFragment fragment, ArrayList<InternationalModel> planList, String sarValue) {
        super(context, planList);
    }

    @Override
    String text(InternationalModel item) {
        return item.getKey() + "\n" + item.getValidity();
    }
}
