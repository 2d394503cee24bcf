package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list, spinner and grid adapters: one row of the given layout per item of the
 * caller's list (kept, not copied), the item itself from getItem; the subclass fills a row from
 * its item.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

    final Context context;
    final List<T> list;
    private final int layout;

    RowAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    /** Fills the views of the row from its item. */
    abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowView(position, convertView, parent, layout);
    }

    /** The row of the item at position, inflated from the layout when there is no view to reuse. */
    View rowView(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        bind(convertView, getItem(position));
        return convertView;
    }
}
