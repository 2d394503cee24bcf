package Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

/**
 * A report list row (layout report_row): a title, a detail line, the amount and the status, filled
 * by the subclass from one item of the caller's list.
 */
public abstract class ReportRowAdapter<T> extends BaseAdapter {

    private static final int[] VIEWS = {R.id.row_title, R.id.row_detail, R.id.row_amount, R.id.row_status};

    private final Context context;
    private final ArrayList<T> list;

    ReportRowAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
    }

    /** The four texts of the row: title, detail, amount, status. */
    abstract String[] row(T item);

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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.report_row, parent, false);
        }
        String[] texts = row(getItem(position));
        for (int i = 0; i < VIEWS.length; i++) {
            ((TextView) convertView.findViewById(VIEWS[i])).setText(texts[i]);
        }
        return convertView;
    }
}
