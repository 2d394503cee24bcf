/*
 * Binds one card per row for the card screens and is the base of the entertainment and offer
 * adapters, which add their own behaviour on top. Each bind sets the name and price, then starts
 * an image load with Glide only when the card has an image URL.
 */
package Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briridex.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import Model.DataCCModel;
import Service.HTTPUtil;

/**
 * Card rows: the card's image, name and price; getItem returns the DataCCModel.
 */
public class CardAdapter extends RowAdapter<DataCCModel> {

    public CardAdapter(Context context, ArrayList<DataCCModel> list) {
        super(context, list, R.layout.custom_card);
    }

    @Override
    void bind(View row, DataCCModel model) {
        ImageView image = (ImageView) row.findViewById(R.id.card_image);
        TextView name = (TextView) row.findViewById(R.id.card_name);
        TextView amount = (TextView) row.findViewById(R.id.card_amount);
        name.setText(model.getCardName());
        // An empty or null amount leaves the price blank instead of a bare "SAR "; an amount of
        // "25" shows as "SAR 25".
        amount.setText(TextUtils.isEmpty(model.getAmount()) ? "" : "SAR " + model.getAmount());
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            // The stored path goes through HTTPUtil.serverUrl before loading, and the
            // loading_image drawable shows until Glide has the picture.
            Glide.with(context).load(HTTPUtil.serverUrl(model.getImageUrl()))
                    .placeholder(R.drawable.loading_image).into(image);
        }
    }
}
