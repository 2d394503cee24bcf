package Adapter;

import android.content.Context;

import java.util.ArrayList;

import Model.AllModel;

/**
 * Recharge history rows: provider and number, date and transaction id, amount, and the status
 * word of the status code ("0" failed, "1" success, "2" pending, any other reversed).
 */
public class AllAdapter extends ReportRowAdapter<AllModel> {

    public AllAdapter(Context context, ArrayList<AllModel> list) {
        super(context, list);
    }

    @Override
    String[] row(AllModel item) {
        String status = item.getStatus();
        String word = "0".equals(status) ? "FAILED" : "1".equals(status) ? "SUCCESS"
                : "2".equals(status) ? "PENDING" : "REVERSED";
        return new String[]{item.getProvider() + " " + item.getNumber(),
                item.getDate() + "  Trn Id : " + item.getTrnId(), "SAR " + item.getAmount(), word};
    }
}
