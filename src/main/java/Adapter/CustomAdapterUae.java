package Adapter;

import Model.HomeModel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import layout.UaeFragment;

/**
 * Quick-option grid of the UAE screen: a tapped option tops up its receive value for
 * its send value through the fragment's Quick.
 */
public class CustomAdapterUae extends TextRowAdapter<HomeModel> {
    private final UaeFragment fragment;

    public CustomAdapterUae(Context context, UaeFragment fragment, ArrayList<HomeModel> planList) {
        super(context, planList);
        this.fragment = fragment;
    }

    @Override
    String text(HomeModel item) {
        return item.getText();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.Quick(list.get(position).getRecieve(), list.get(position).getSend());
            }
        });
        return row;
    }
}
