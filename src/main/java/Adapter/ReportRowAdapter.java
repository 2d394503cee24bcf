package Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

/**
 * A report list row (layout report_row): a title, a detail line, the amount and the status, filled
 * by the subclass from one item of the caller's list.
 */
public abstract class ReportRowAdapter<T> extends RowAdapter<T> {

    private static final int[] VIEWS = {R.id.row_title, R.id.row_detail, R.id.row_amount, R.id.row_status};

    ReportRowAdapter(Context context, ArrayList<T> list) {
        super(context, list, R.layout.report_row);
    }

    /** The four texts of the row: title, detail, amount, status. */
    abstract String[] row(T item);

    @Override
    void bind(View row, T item) {
        String[] texts = row(item);
        for (int i = 0; i < VIEWS.length; i++) {
            ((TextView) row.findViewById(VIEWS[i])).setText(texts[i]);
        }
    }
}
