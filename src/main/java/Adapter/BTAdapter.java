package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.BTModel;

/**
 * The paired printers, one row per name; getItem returns the BTModel.
 */
public class BTAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BTModel> list;

    public BTAdapter(Context context, ArrayList<BTModel> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_bt, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.bt_name)).setText(list.get(position).getName());
        return convertView;
    }
}
