package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the list, spinner and grid adapters whose rows are one line of text: one row per item
 * of the caller's list (kept, not copied), the item itself from getItem.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    final List<T> planList;

    TextRowAdapter(Context context, List<T> planList) {
        inflater = LayoutInflater.from(context);
        this.planList = planList;
    }

    /** The text the row of this item shows. */
    abstract String text(T item);

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(text(planList.get(position)));
        return convertView;
    }
}
