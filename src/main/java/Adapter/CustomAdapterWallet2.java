package Adapter;

import android.content.Context;

import java.util.ArrayList;

import Model.ListModel_wallet;

/**
 * Card sale (and wallet history) rows: name, code with date and customer, amount, and commission.
 */
public class CustomAdapterWallet2 extends ReportRowAdapter<ListModel_wallet> {

    public CustomAdapterWallet2(Context context, ArrayList<ListModel_wallet> list) {
        super(context, list);
    }

    @Override
    String[] row(ListModel_wallet item) {
        return new String[]{item.getDetails(), item.getOld() + "  " + item.getdate() + "  " + item.getRecMobile(),
                "SAR " + item.getAmount(), "Commission : " + item.getCommission()};
    }
}
