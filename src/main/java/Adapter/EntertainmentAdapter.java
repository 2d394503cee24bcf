/*
 * Reuses CardAdapter's row unchanged and adds a click that passes the card's name, amount and card
 * value to the fragment's ShowDetails.
 */
package Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import Model.DataCCModel;
import layout.EntertainmentFragment;

/**
 * Entertainment card rows; a tap shows the card's details.
 */
public class EntertainmentAdapter extends CardAdapter {

    private final EntertainmentFragment fragment;

    public EntertainmentAdapter(Context context, EntertainmentFragment fragment, ArrayList<DataCCModel> list) {
        super(context, list);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The model is read once here and held final, so the listener reports the card bound at
        // this position even after the row view is reused; each getView replaces the row's earlier
        // listener.
        final DataCCModel model = list.get(position);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.ShowDetails(model.getCardName(), model.getAmount(), model.getCard());
            }
        });
        return row;
    }
}
