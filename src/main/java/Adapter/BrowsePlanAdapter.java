package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.BrowsePlanModel;

/** Plan rows (layout custom_browse_plan): talk time, validity, description and amount. */
public class BrowsePlanAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BrowsePlanModel> list;

    public BrowsePlanAdapter(Context context, ArrayList<BrowsePlanModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BrowsePlanModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_browse_plan, parent, false);
        }
        BrowsePlanModel plan = getItem(position);
        ((TextView) convertView.findViewById(R.id.text_talk_time)).setText("Talk time : " + plan.getTalkTime());
        ((TextView) convertView.findViewById(R.id.text_validity)).setText("Validity : " + plan.getValidity());
        ((TextView) convertView.findViewById(R.id.text_description)).setText(plan.getDescription());
        ((TextView) convertView.findViewById(R.id.text_amount)).setText("Rs " + plan.getAmount());
        return convertView;
    }
}
