package Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class CardAdapter extends BaseAdapter {

    protected final Context context;
    protected final ArrayList<DataCCModel> list;

    public CardAdapter(Context context, ArrayList<DataCCModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_card, parent, false);
        }
        DataCCModel model = list.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.card_image);
        TextView name = (TextView) convertView.findViewById(R.id.card_name);
        TextView amount = (TextView) convertView.findViewById(R.id.card_amount);
        name.setText(model.getCardName());
        amount.setText(TextUtils.isEmpty(model.getAmount()) ? "" : "SAR " + model.getAmount());
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            Glide.with(context).load(HTTPUtil.serverUrl(model.getImageUrl()))
                    .placeholder(R.drawable.loading_image).into(image);
        }
        return convertView;
    }
}
