package Adapter;

import android.content.Context;

import java.util.ArrayList;

import Model.ListModel5;

/**
 * PIN-to-PIN transfer rows: sender and receiver, date and receiver mobile, amount, and credit or
 * debit.
 */
public class CustomAdapter5 extends ReportRowAdapter<ListModel5> {

    public CustomAdapter5(Context context, ArrayList<ListModel5> list) {
        super(context, list);
    }

    @Override
    String[] row(ListModel5 item) {
        return new String[]{item.getSenderName() + " -> " + item.getReceiverName(),
                item.getTrnDate() + "  " + item.getRecMobile() + "  Id : " + item.getTrnId(),
                "SAR " + item.getAmount(), item.getType()};
    }
}
