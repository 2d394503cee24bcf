package Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the list, spinner and grid adapters whose rows are one line of text: one row per item
 * of the caller's list (kept, not copied), the item itself from getItem.
 */
public abstract class TextRowAdapter<T> extends RowAdapter<T> {

    TextRowAdapter(Context context, List<T> planList) {
        super(context, planList, android.R.layout.simple_list_item_1);
    }

    /** The text the row of this item shows. */
    abstract String text(T item);

    @Override
    void bind(View row, T item) {
        ((TextView) row).setText(text(item));
    }
}
