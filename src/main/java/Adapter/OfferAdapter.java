/*
 * Shows offer cards just as CardAdapter does; the fragment argument is not stored, so rows get no
 * tap handling here.
 */
package Adapter;

import android.content.Context;

import java.util.ArrayList;

import Model.DataCCModel;
import layout.OfferFragment;

/**
 * Offer rows: the offer's image.
 */
public class OfferAdapter extends CardAdapter {

    public OfferAdapter(Context context, OfferFragment fragment, ArrayList<DataCCModel> list) {
        super(context, list);
    }
}
